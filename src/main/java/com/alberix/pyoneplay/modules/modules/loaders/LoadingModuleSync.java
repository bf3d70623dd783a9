/*
 * Specialises the loader so a subclass only returns its finished module list from getModules,
 * which runs inside a SafeAsyncTask. On success every returned module is inserted before the
 * loader and the loader is removed. Any exception shows the error row with retry. The inherited
 * add and remove helpers are overridden to throw, so subclasses cannot insert on their own, and
 * the task reaches the base versions through LoadingModuleSync.super.
 */
package com.alberix.pyoneplay.modules.modules.loaders;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.SafeAsyncTask;
import hu.sydator.commons.widgets.modular.Module;

import java.util.List;

public abstract class LoadingModuleSync extends LoadingModule {

    public abstract List<Module> getModules(ViewHolderLoading viewHolder) throws Exception;

    @Override
    public Cancellable fetch(final ViewHolderLoading viewHolder) {
        SafeAsyncTask<Void, Void, List<Module>> task = new SafeAsyncTask<Void, Void, List<Module>>() {

            @Override
            public List<Module> call(Void... params) throws Exception {
                return getModules(viewHolder);
            }

            @Override
            public void onSuccess(List<Module> modules) {
                // Uses the base methods because this class's overrides throw. Inserting before
                // removing matters, since insertBefore anchors on this loader's position.
                LoadingModuleSync.super.addLoadedModules(modules);
                LoadingModuleSync.super.removeThisLoader();
            }

            @Override
            public void onFailure(Exception exception) {
                // Reached for any exception thrown by getModules.
                showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
            }
        };

        // The base class keeps this handle, so detaching the view cancels the task.
        return task.executeAndReturn();
    }

    @Override
    protected void addLoadedModule(Module module) {
        throw new UnsupportedOperationException("This is handled by the sync loader.");
    }

    @Override
    protected void addLoadedModules(List<Module> modules) {
        throw new UnsupportedOperationException("This is handled by the sync loader.");
    }

    @Override
    protected void removeThisLoader() {
        throw new UnsupportedOperationException("This is handled by the sync loader.");
    }

}
