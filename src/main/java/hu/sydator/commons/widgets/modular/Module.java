package hu.sydator.commons.widgets.modular;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * One row (or cell) of a {@link ModuleView}: it creates its view holder and binds its data into it.
 * Modules are kept in a {@link ModuleAdapter}; the layout set with {@link #setModuleLayout} places
 * the module's view, and modules sharing one layout instance are placed together (e.g. one grid).
 *
 * @param <VH> the view holder type of the module
 */
public abstract class Module<VH extends ModuleAdapter.ViewHolderBase> {

    private ModuleLayoutManager.ModuleLayout moduleLayout;
    private String contentDescription;
    private Object tag;
    private ModuleAdapter attachedAdapter;

    public abstract VH onCreateViewHolder(ModuleView parent);

    public abstract void onBindViewHolder(VH viewHolder);

    /**
     * Called once after the bound view was measured and placed, so its size is known.
     */
    public void onViewMeasured(VH viewHolder) {
    }

    public void onViewAttachedToWindow(VH viewHolder) {
    }

    public void onViewDetachedFromWindow(VH viewHolder) {
    }

    public void onAddedToAdapter(ModuleAdapter adapter) {
        attachedAdapter = adapter;
    }

    public void onRemovedFromAdapter(ModuleAdapter adapter) {
        if (attachedAdapter == adapter) attachedAdapter = null;
    }

    /**
     * The adapter this module is in, or null.
     */
    public ModuleAdapter getAttachedAdapter() {
        return attachedAdapter;
    }

    /**
     * Modules of the same view type share view holders. The default is one non-zero type per class.
     */
    public int getItemViewType() {
        int type = getClass().getName().hashCode();
        return type == 0 ? 1 : type;
    }

    public Module<VH> setModuleLayout(ModuleLayoutManager.ModuleLayout moduleLayout) {
        this.moduleLayout = moduleLayout;
        return this;
    }

    public ModuleLayoutManager.ModuleLayout getModuleLayout() {
        return moduleLayout;
    }

    /**
     * Set on the module's view when bound (QA id).
     */
    public Module<VH> setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
        return this;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Module<VH> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }
}
