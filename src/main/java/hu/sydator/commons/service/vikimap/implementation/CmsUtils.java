package hu.sydator.commons.service.vikimap.implementation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for CMS entries: JSON objects whose "_meta" object holds their "id", and whose
 * reference fields hold the ids of other entries, one or an array of them.
 */
public class CmsUtils {

	private static final String META = "_meta";

	private CmsUtils() {
	}

	/**
	 * @return the ids held by the entry's field key (a single id or an array), or an empty list
	 */
	public static List<String> getIdList(JSONObject entry, String key) {
		List<String> ids = new ArrayList<>();
		addIds(entry.opt(key), ids);
		return ids;
	}

	/**
	 * @return the ids held by the field key of all the entries, each once, in order of appearance
	 */
	public static List<String> getIdList(JSONArray entries, String key) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i);
			if (entry != null) {
				addIds(entry.opt(key), ids);
			}
		}
		return ids;
	}

	private static void addIds(Object value, List<String> ids) {
		if (value instanceof String && !ids.contains(value)) {
			ids.add((String) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				addIds(array.opt(i), ids);
			}
		}
	}

	/**
	 * Returns a copy of entry in which every string equal to the id of one of the given entries
	 * is replaced by (a resolved copy of) that entry, at any depth. A reference back to an entry
	 * that is already being resolved on the same path would never end; it is left out. Null
	 * arrays are skipped.
	 */
	public static JSONObject unwrapIds(JSONObject entry, JSONArray... entryArrays) throws JSONException {
		Map<String, JSONObject> byId = new HashMap<>();
		for (JSONArray entries : entryArrays) {
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject candidate = entries.optJSONObject(i);
				String id = getId(candidate);
				if (id != null) {
					byId.put(id, candidate);
				}
			}
		}
		Set<String> path = new HashSet<>();
		String id = getId(entry);
		if (id != null) {
			path.add(id);
		}
		return resolveObject(entry, byId, path);
	}

	private static String getId(JSONObject entry) {
		JSONObject meta = entry == null ? null : entry.optJSONObject(META);
		return meta == null ? null : meta.optString("id", null);
	}

	private static JSONObject resolveObject(JSONObject object, Map<String, JSONObject> byId, Set<String> path) throws JSONException {
		JSONObject result = new JSONObject();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = object.get(key);
			Object resolved = META.equals(key) ? value : resolve(value, byId, path);
			if (resolved != null) {
				result.put(key, resolved);
			}
		}
		return result;
	}

	/**
	 * @return the resolved value, or null for a reference that closes a cycle
	 */
	private static Object resolve(Object value, Map<String, JSONObject> byId, Set<String> path) throws JSONException {
		if (value instanceof String && byId.containsKey(value)) {
			if (!path.add((String) value)) {
				return null;
			}
			JSONObject resolved = resolveObject(byId.get(value), byId, path);
			path.remove(value);
			return resolved;
		} else if (value instanceof JSONObject) {
			return resolveObject((JSONObject) value, byId, path);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JSONArray result = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				Object resolved = resolve(array.get(i), byId, path);
				if (resolved != null) {
					result.put(resolved);
				}
			}
			return result;
		}
		return value;
	}
}
