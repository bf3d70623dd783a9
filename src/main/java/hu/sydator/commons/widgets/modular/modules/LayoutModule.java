/*
 * Shows a fixed layout resource as one entry of a modular list: the holder is inflated from the
 * stored resource id, binding does nothing, and the view type mixes that id into the base type.
 */
package hu.sydator.commons.widgets.modular.modules;

import androidx.annotation.LayoutRes;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * A module showing a static layout; nothing is bound.
 */
public class LayoutModule extends Module<ModuleAdapter.ViewHolderBase> {

    @LayoutRes
    private final int layoutResId;

    public LayoutModule(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public ModuleAdapter.ViewHolderBase onCreateViewHolder(ModuleView parent) {
        return new ModuleAdapter.ViewHolderBase(parent, layoutResId);
    }

    /**
     * Nothing to bind: everything shown comes from the inflated layout.
     */
    @Override
    public void onBindViewHolder(ModuleAdapter.ViewHolderBase viewHolder) {
    }

    @Override
    public int getItemViewType() {
        // Each layout gets its own holders.
        return super.getItemViewType() * layoutResId;
    }
}
