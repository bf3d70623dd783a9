/*
 * Loads CMS entries through AppGridService and assembles them into Menu and Page objects. It
 * fetches a root entry, then the entries named in its id lists, combines them with
 * CmsUtils.unwrapIds and parses the result with Gson. Preview is set on the OptionalParams from
 * the app's entity edit mode flag before each request. Failures other than AppGridException are
 * logged and rethrown as INVALID_RESPONSE, so callers see one exception type.
 */
package hu.sydator.commons.service.vikimap.implementation;

import android.content.Context;
import android.util.Log;

import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.cms.OptionalParams;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.vikimap.AsyncVikimapCmsService;
import hu.sydator.commons.service.vikimap.VikimapCmsService;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.Page;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VikimapCmsServiceImpl implements VikimapCmsService {
	
	private AppGridService appGridService;

	public VikimapCmsServiceImpl(AppGridService appGridService) {
		this.appGridService = appGridService;
	}

	@Override
	public Menu getMenu(Context context, String id) throws AppGridException {
		// Delegates with new default OptionalParams.
		return getMenu(context, id, new OptionalParams());
	}

	@Override
	public Menu getMenu(Context context, String id, OptionalParams optionalParams) throws AppGridException {
		boolean isPreview = ServiceHolder.appInitService.getAppgridMetadata().isEntityEditMode();
		try {
			// Menus take three fetches: the menu entry, the entries listed under its "items", then
			// the entries listed under those entries' "menuitems".
			JSONObject entry = appGridService.cms().getEntry(context, id, optionalParams.setPreview(isPreview));
			JSONArray entries = appGridService.cms().getEntries(context, CmsUtils.getIdList(entry, "items"), optionalParams.setPreview(isPreview));
			// Each fetched item's "page" key is renamed to "pageId" before the arrays are
			// combined.
			entries = duplicateMenuItemIds(entries);
			JSONArray emptyEntries = new JSONArray();
			List<String> menuIds = CmsUtils.getIdList(entries, "menuitems");
			// When no item lists a menu item, the third request is skipped and an empty array is
			// used, so unwrapIds always gets a non-null array here.
			JSONArray menuEntries = menuIds.isEmpty() ? emptyEntries : appGridService.cms().getEntries(context, menuIds, optionalParams.setPreview(isPreview));
			menuEntries = duplicateMenuItemIds(menuEntries);
			entry = CmsUtils.unwrapIds(entry, entries, menuEntries);
			
			// Parse JSON to Menu class
			Gson gson = new Gson();
			Menu pageObject = gson.fromJson(entry.toString(), new TypeToken<Menu>() {}.getType());
			return pageObject;
		} catch (AppGridException e) {
			// An AppGridException is rethrown as is so its status code survives. Otherwise the
			// broader catch below would wrap it as INVALID_RESPONSE.
			throw e;
		} catch (Exception e) {
			L.w(e);
			throw new AppGridException(AppGridException.StatusCode.INVALID_RESPONSE, e);
		}
	}

	@Override
	public Page getPage(Context context, String id) throws AppGridException {
		return getPage(context, id, new OptionalParams());
	}

	@Override
	public Page getPage(Context context, String id, OptionalParams optionalParams) throws AppGridException {
		boolean isPreview = ServiceHolder.appInitService.getAppgridMetadata().isEntityEditMode();
		try {
			JSONObject entry = appGridService.cms().getEntry(context, id, optionalParams.setPreview(isPreview));
			// Pages take two levels: the containers under "containers", then the entries under
			// those containers' "items". Unlike menus, no page-to-pageId rename is applied.
			JSONArray entries = appGridService.cms().getEntries(context, CmsUtils.getIdList(entry, "containers"), optionalParams.setPreview(isPreview));
			List<String> menuIds = CmsUtils.getIdList(entries, "items");
			// With no item ids, no request is made and null is passed to unwrapIds.
			JSONArray menuEntries = menuIds.isEmpty() ? null : appGridService.cms().getEntries(context, menuIds, optionalParams.setPreview(isPreview));
			entry = CmsUtils.unwrapIds(entry, entries, menuEntries);
			
			// Parse JSON to Page class
			Log.d("ABK", "VikiMapCmsServiceImpl page resp="+entry.toString());
			Gson gson = new Gson();
			Page pageObject = gson.fromJson(entry.toString(), new TypeToken<Page>() {}.getType());
			return pageObject;
		} catch (AppGridException e) {
			throw e;
		} catch (Exception e) {
			L.w(e);
			throw new AppGridException(AppGridException.StatusCode.INVALID_RESPONSE, e);
		}
	}
	
	@Override
	public Menu getVikimap(Context context, String id) throws AppGridException {
		return getVikimap(context, id, new OptionalParams());
	}

	@Override
	public Menu getVikimap(Context context, String vikimapName, OptionalParams optionalParams) throws AppGridException {
		// A null name is rejected up front with INVALID_PARAMETERS, before any request.
		if (vikimapName == null) {
			throw new AppGridException(AppGridException.StatusCode.INVALID_PARAMETERS, "\"id\" can not be null.");
		}

		try {
			boolean isPreview = ServiceHolder.appInitService.getAppgridMetadata().isEntityEditMode();
			// Fetches every entry in one call and picks the first whose _meta id equals
			// vikimapName, ignoring case. For example, "Main" matches an entry with id "main".
			JSONArray entriesInContentType = appGridService.cms().getAllEntries(context, optionalParams.setPreview(isPreview));
			JSONObject vikmap = null;
			for (int i=0; i<entriesInContentType.length(); i++) {
				JSONObject obj = entriesInContentType.getJSONObject(i);
				String key = null;
				JSONObject meta = obj.getJSONObject("_meta");
				if (meta != null) {
					key = meta.getString("id");
				}

				if (key.equalsIgnoreCase(vikimapName)) {
					vikmap = obj;
					break;
				}
			}

			if (vikmap != null) {
				// The whole fetched list is passed so the references of the matched entry are
				// resolved from the same batch.
				vikmap = CmsUtils.unwrapIds(vikmap, entriesInContentType);
			}
			else {
				// When nothing matches, the exception is KEY_NOT_FOUND with the full entry list as
				// its message.
				throw new AppGridException(AppGridException.StatusCode.KEY_NOT_FOUND, entriesInContentType.toString());
			}
			// Parse JSON to Menu class
			Gson gson = new Gson();
			Menu vikimapObj = gson.fromJson(vikmap.toString(), new TypeToken<Menu>() {}.getType());

			return vikimapObj;
		} catch (AppGridException e) {
			throw e;
		} catch (Exception e) {
			L.w(e);
			throw new AppGridException(AppGridException.StatusCode.INVALID_RESPONSE, e);
		}
	}

	@Override
	public AsyncVikimapCmsService async() {
		// Returns a new wrapper on each call, backed by this same service.
		return new AsyncVikimapCmsServiceImpl(this);
	}

	/**
	 * Maps menu item's "page" property to "pageId"
	 */
	private JSONArray duplicateMenuItemIds(JSONArray jsonArray) throws JSONException {
		// The new array holds the same entry objects, which are changed in place. Because putOpt
		// skips null values, an entry with no "page" gets no "pageId".
		JSONArray result = new JSONArray();
		for (int i=0 ; i<jsonArray.length(); i++) {
			JSONObject entry = jsonArray.getJSONObject(i);
			entry.putOpt("pageId", entry.opt("page"));
			entry.remove("page");
			result.put(entry);
		}
		return result;
	}
}
