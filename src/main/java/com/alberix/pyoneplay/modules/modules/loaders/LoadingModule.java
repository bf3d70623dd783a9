/*
 * Base for placeholder rows that show a spinner while a subclass's fetch runs, and an error text
 * with a retry button when it fails. Attaching the view starts a fetch. Detaching it or removing
 * the module from its adapter cancels the pending one through the stored handle. Subclasses hand
 * over results with the add helpers, which insert before this placeholder, and then drop the
 * placeholder with removeThisLoader. All three helpers do nothing while no adapter is attached.
 */
package com.alberix.pyoneplay.modules.modules.loaders;

import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.ThreadingTools;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.List;

public abstract class LoadingModule extends Module<ViewHolderLoading> {

    /**
     * Handle of the latest fetch. Each new fetch overwrites it, so only the most recent one can be
     * cancelled.
     */
    private Cancellable cancellable;

    @Override
    public void onBindViewHolder(final ViewHolderLoading viewHolder) {
        viewHolder.buttonEmpty.setText(I18N.getString(R.string.error_tryagain));
        // Retry puts the row back into spinner state and starts a fresh fetch, keeping its handle
        // for later cancellation.
        viewHolder.buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRefreshView(viewHolder);
                cancellable = fetch(viewHolder);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ViewHolderLoading viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // A recycled view may still show an earlier error, so the spinner state is restored before
        // fetching.
        hideRefreshView(viewHolder);
        // Cancelling before starting keeps a reattach from leaving two fetches that both insert
        // modules.
        ThreadingTools.tryCancel(cancellable);
        cancellable = fetch(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderLoading viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        ThreadingTools.tryCancel(cancellable);
    }

    @Override
    public void onRemovedFromAdapter(ModuleAdapter adapter) {
        super.onRemovedFromAdapter(adapter);
        ThreadingTools.tryCancel(cancellable);
    }

    /**
     * Must start the load, return a cancellable handle, and call showRefreshView on failure so the
     * retry button appears.
     */
    public abstract Cancellable fetch(ViewHolderLoading viewHolder);

    @Override
    public ViewHolderLoading onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderLoading(moduleView);
    }

    protected void showRefreshView(ViewHolderLoading viewHolder, String str) {
        viewHolder.textViewEmpty.setVisibility(View.VISIBLE);
        viewHolder.buttonEmpty.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.textViewEmpty.setText(str);
    }

    /**
     * Same as the two-argument form, but also stores modulePageL as this module's tag.
     */
    protected void showRefreshView(ViewHolderLoading viewHolder, String str, String modulePageL) {
        viewHolder.textViewEmpty.setVisibility(View.VISIBLE);
        viewHolder.buttonEmpty.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.textViewEmpty.setText(str);
        setTag(modulePageL);
    }

    protected void hideRefreshView(ViewHolderLoading viewHolder) {
        viewHolder.textViewEmpty.setVisibility(View.GONE);
        viewHolder.buttonEmpty.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loaded content lands where the placeholder sits because this module is the insertion anchor.
     * Without an attached adapter the module is dropped.
     */
    protected void addLoadedModule(Module module) {
        if (getAttachedAdapter() != null) {
            getAttachedAdapter().insertBefore(this, module);
        }
    }

    protected void addLoadedModules(List<Module> modules) {
        if (getAttachedAdapter() != null) {
            getAttachedAdapter().insertBefore(this, modules);
        }
    }

    protected void removeThisLoader() {
        if (getAttachedAdapter() != null) {
            getAttachedAdapter().removeModule(this);
        }
    }

}
