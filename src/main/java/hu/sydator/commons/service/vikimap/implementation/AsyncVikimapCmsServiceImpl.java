/*
 * Adapts a blocking VikimapCmsService to the callback interface. Each method builds a
 * CallbackAsyncTask from the two callbacks, puts the blocking lookup in its call method, and
 * returns what executeAndReturn gives as the Cancellable.
 */
package hu.sydator.commons.service.vikimap.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.service.vikimap.AsyncVikimapCmsService;
import hu.sydator.commons.service.vikimap.VikimapCmsService;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.Page;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

public class AsyncVikimapCmsServiceImpl implements AsyncVikimapCmsService {

	/**
	 * The blocking service that every task created here calls into.
	 */
	private VikimapCmsService vikimapCmsService;

	public AsyncVikimapCmsServiceImpl(VikimapCmsService vikimapCmsService) {
		this.vikimapCmsService = vikimapCmsService;
	}

	@Override
	public Cancellable getMenu(final Context context, final String id, Callback<Menu> callback, Callback<AppGridException> errorCallback) {
		// The context and id are final so the anonymous task can capture them. Anything call
		// returns or throws goes to the CallbackAsyncTask built with both callbacks.
		return new CallbackAsyncTask<Menu, AppGridException>(callback, errorCallback) {

			@Override
			public Menu call(Void... params) throws Exception {
				return vikimapCmsService.getMenu(context, id);
			}
		}.executeAndReturn();
	}

	@Override
	public Cancellable getPage(final Context context, final String id, Callback<Page> callback, Callback<AppGridException> errorCallback) {
		return new CallbackAsyncTask<Page, AppGridException>(callback, errorCallback) {

			@Override
			public Page call(Void... params) throws Exception {
				// Same pattern as getMenu, only with the page lookup.
				return vikimapCmsService.getPage(context, id);
			}
		}.executeAndReturn();
	}
}
