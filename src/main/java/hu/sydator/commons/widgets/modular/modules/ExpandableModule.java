/*
 * Keeps a list of sub-modules and, while expanded, mirrors it into the attached adapter directly
 * after this module. The adapter hooks drive it: being added inserts the sub-modules if expanded,
 * and being removed takes them out again. trigger and the sub-module edits update the adapter only
 * while the module is both expanded and attached.
 */
package hu.sydator.commons.widgets.modular.modules;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A module with sub-modules: while expanded they stand right after it in its adapter.
 * {@link #trigger()} expands or collapses it.
 */
public abstract class ExpandableModule<VH extends ModuleAdapter.ViewHolderBase> extends Module<VH> {

    protected boolean isExpanded;
    private final List<Module> subModules = new ArrayList<>();

    public ExpandableModule(boolean initiallyExpanded) {
        this.isExpanded = initiallyExpanded;
    }

    @Override
    public void onBindViewHolder(VH viewHolder) {
    }

    /**
     * Toggles the state, inserting or removing the sub-modules.
     */
    public void trigger() {
        // The flag flips even when detached, so a later addition to an adapter uses the new state.
        isExpanded = !isExpanded;
        ModuleAdapter adapter = getAttachedAdapter();
        if (adapter == null) return;
        if (isExpanded) {
            adapter.insertAfter(this, subModules);
        } else {
            for (Module subModule : subModules) adapter.removeModule(subModule);
        }
    }

    public void addSubModules(List<Module> modules) {
        // New sub-modules go after the last current one, or after this module when there are none,
        // so the adapter order matches the list order.
        Module last = subModules.isEmpty() ? this : subModules.get(subModules.size() - 1);
        subModules.addAll(modules);
        if (isShown()) getAttachedAdapter().insertAfter(last, modules);
    }

    public List<Module> getSubModules() {
        return subModules;
    }

    /**
     * Puts the modules among the sub-modules before the given one.
     */
    public void insertBefore(Module subModule, List<Module> modules) {
        int index = subModules.indexOf(subModule);
        // An anchor not in the list appends the modules, as ModuleAdapter.insertBefore does.
        subModules.addAll(index < 0 ? subModules.size() : index, modules);
        if (isShown()) getAttachedAdapter().insertBefore(subModule, modules);
    }

    public void removeSubModule(Module subModule) {
        subModules.remove(subModule);
        if (isShown()) getAttachedAdapter().removeModule(subModule);
    }

    @Override
    public void onAddedToAdapter(ModuleAdapter adapter) {
        super.onAddedToAdapter(adapter);
        if (isExpanded) adapter.insertAfter(this, subModules);
    }

    @Override
    public void onRemovedFromAdapter(ModuleAdapter adapter) {
        super.onRemovedFromAdapter(adapter);
        // Each sub-module is removed whether expanded or not; ModuleAdapter skips any it does not
        // hold.
        for (Module subModule : new ArrayList<>(subModules)) adapter.removeModule(subModule);
    }

    private boolean isShown() {
        return isExpanded && getAttachedAdapter() != null;
    }
}
