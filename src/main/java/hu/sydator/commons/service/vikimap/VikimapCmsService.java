package hu.sydator.commons.service.vikimap;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.cms.OptionalParams;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.Page;

/**
 * Menus and pages built from CMS entries, with the entries' id references resolved. Each call
 * blocks; errors arrive as AppGridException.
 */
public interface VikimapCmsService {

	Menu getMenu(Context context, String id) throws AppGridException;

	Menu getMenu(Context context, String id, OptionalParams optionalParams) throws AppGridException;

	Page getPage(Context context, String id) throws AppGridException;

	Page getPage(Context context, String id, OptionalParams optionalParams) throws AppGridException;

	/**
	 * @param id the "_meta" id of the menu entry, compared ignoring case
	 * @return the menu with every reference inlined from the whole set of entries
	 */
	Menu getVikimap(Context context, String id) throws AppGridException;

	Menu getVikimap(Context context, String id, OptionalParams optionalParams) throws AppGridException;

	AsyncVikimapCmsService async();
}
