/*
 * Declares non-blocking lookups of a CMS menu or page by id. Each returns a Cancellable handle and
 * takes one callback for the result and one for an AppGridException.
 */
package hu.sydator.commons.service.vikimap;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.Page;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

public interface AsyncVikimapCmsService {
	Cancellable getMenu(Context context, String id, Callback<Menu> callback, Callback<AppGridException> errorCallback);
	Cancellable getPage(Context context, String id, Callback<Page> callback, Callback<AppGridException> errorCallback);
}
