package hu.sydator.commons.widgets.modular.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.R;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of a {@link ModuleView}: holds the modules in order, shows those its {@link Filter}
 * allows, and lets each module create and bind its own view holder. Positions, counts and
 * {@link #getModule(int)} refer to the shown (filtered) modules.
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolderBase> {

    /**
     * Decides which modules are shown. Re-run it with {@link #notifyFilteringChanged()}.
     */
    public interface Filter {
        boolean isModuleAllowed(Module module);
    }

    /**
     * Base of every module view holder: inflates the module's layout inside the parent ModuleView.
     */
    public static class ViewHolderBase extends RecyclerView.ViewHolder {
        public final ModuleView parent;

        public ViewHolderBase(ModuleView parent, @LayoutRes int layoutResId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            this.parent = parent;
            itemView.setTag(R.id.bound, false);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    /**
     * Modules without a layout are stacked full size.
     */
    private static final ModuleLayoutManager.ModuleLayout DEFAULT_LAYOUT = new GridModuleLayout();

    private final List<Module> modules = new ArrayList<>();
    private final List<Module> shownModules = new ArrayList<>();
    private final SparseArray<Module> viewTypeModules = new SparseArray<>();
    private Filter filter;

    public void addModule(Module module) {
        insert(modules.size(), Collections.singletonList(module));
    }

    public void addModules(List<? extends Module> modules) {
        insert(this.modules.size(), modules);
    }

    public void insertBefore(Module anchor, Module module) {
        insertBefore(anchor, Collections.singletonList(module));
    }

    /**
     * An anchor that is not in the adapter appends the modules.
     */
    public void insertBefore(Module anchor, List<? extends Module> modules) {
        int index = indexOf(this.modules, anchor);
        insert(index < 0 ? this.modules.size() : index, modules);
    }

    public void insertAfter(Module anchor, List<? extends Module> modules) {
        int index = indexOf(this.modules, anchor);
        insert(index < 0 ? this.modules.size() : index + 1, modules);
    }

    public void removeModule(Module module) {
        remove(Collections.singletonList(module));
    }

    /**
     * Removes every module whose tag equals the given one.
     */
    public void removeModules(Object tag) {
        List<Module> tagged = new ArrayList<>();
        for (Module module : modules) {
            if (tag.equals(module.getTag())) tagged.add(module);
        }
        remove(tagged);
    }

    public void clear() {
        List<Module> removed = new ArrayList<>(modules);
        modules.clear();
        shownModules.clear();
        notifyDataSetChanged();
        for (Module module : removed) module.onRemovedFromAdapter(this);
    }

    public Module getModule(int position) {
        return shownModules.get(position);
    }

    public int getModuleIndex(Module module) {
        return indexOf(shownModules, module);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        notifyFilteringChanged();
    }

    /**
     * Runs the filter again over every module and redraws.
     */
    public void notifyFilteringChanged() {
        shownModules.clear();
        for (Module module : modules) {
            if (isAllowed(module)) shownModules.add(module);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownModules.size();
    }

    @Override
    public int getItemViewType(int position) {
        Module module = shownModules.get(position);
        int viewType = module.getItemViewType();
        // The holder of a view type is created by the latest module asked for it.
        viewTypeModules.put(viewType, module);
        return viewType;
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypeModules.get(viewType).onCreateViewHolder((ModuleView) parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        Module module = shownModules.get(position);
        View view = holder.itemView;
        view.setTag(R.id.module, module);
        view.setTag(R.id.modulelayout, module.getModuleLayout() != null ? module.getModuleLayout() : DEFAULT_LAYOUT);
        view.setTag(R.id.viewholder, holder);
        view.setTag(R.id.bound, Boolean.TRUE);
        view.setContentDescription(module.getContentDescription());
        module.onBindViewHolder(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(ViewHolderBase holder) {
        Module module = (Module) holder.itemView.getTag(R.id.module);
        if (module != null) module.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(ViewHolderBase holder) {
        Module module = (Module) holder.itemView.getTag(R.id.module);
        if (module != null) module.onViewDetachedFromWindow(holder);
    }

    private void insert(int index, List<? extends Module> added) {
        added = new ArrayList<>(added);
        modules.addAll(index, added);
        // Shown modules keep the order of all modules, so the new ones go after the shown ones
        // that come before index.
        int shownIndex = 0;
        for (int i = 0; i < index && shownIndex < shownModules.size(); i++) {
            if (modules.get(i) == shownModules.get(shownIndex)) shownIndex++;
        }
        int count = 0;
        for (Module module : added) {
            if (isAllowed(module)) shownModules.add(shownIndex + count++, module);
        }
        if (count > 0) notifyItemRangeInserted(shownIndex, count);
        for (Module module : added) module.onAddedToAdapter(this);
    }

    private void remove(List<Module> removed) {
        for (Module module : removed) {
            int index = indexOf(modules, module);
            // Already gone, e.g. a sub-module its group took out.
            if (index < 0) continue;
            modules.remove(index);
            int shownIndex = indexOf(shownModules, module);
            if (shownIndex >= 0) {
                shownModules.remove(shownIndex);
                notifyItemRemoved(shownIndex);
            }
            module.onRemovedFromAdapter(this);
        }
    }

    private boolean isAllowed(Module module) {
        return filter == null || filter.isModuleAllowed(module);
    }

    private static int indexOf(List<Module> list, Module module) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == module) return i;
        }
        return -1;
    }
}
