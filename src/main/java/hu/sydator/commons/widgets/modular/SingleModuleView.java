/*
 * A ModuleView bound to its own ModuleAdapter from construction; setModule swaps the adapter's
 * content for the given module.
 */
package hu.sydator.commons.widgets.modular;

import android.content.Context;
import android.util.AttributeSet;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * A {@link ModuleView} that shows exactly one module, set with {@link #setModule(Module)}.
 */
public class SingleModuleView extends ModuleView {

    private final ModuleAdapter moduleAdapter = new ModuleAdapter();

    public SingleModuleView(Context context) {
        this(context, null);
    }

    public SingleModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(moduleAdapter);
    }

    /**
     * Replaces the module shown.
     */
    public void setModule(Module module) {
        // Clearing calls onRemovedFromAdapter on the old modules and refreshes the whole list
        // before the new module is inserted.
        moduleAdapter.clear();
        moduleAdapter.addModule(module);
    }
}
