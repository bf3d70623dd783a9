package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.cms.OptionalParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CMS entries of the configuration store. Each entry is a JSON object whose "_meta" object holds
 * its "id"; fields that reference other entries hold their ids.
 */
public interface AppGridCmsService {

    /**
     * @return the entry with the given id; KEY_NOT_FOUND when there is none
     */
    JSONObject getEntry(Context context, String id, OptionalParams optionalParams) throws AppGridException;

    /**
     * @return the entries with the given ids, in the order the store keeps them
     */
    JSONArray getEntries(Context context, List<String> ids, OptionalParams optionalParams) throws AppGridException;

    JSONArray getAllEntries(Context context, OptionalParams optionalParams) throws AppGridException;
}
