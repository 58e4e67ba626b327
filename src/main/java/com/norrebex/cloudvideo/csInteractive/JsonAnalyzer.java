/*
 * Reads values from a JSONObject for a given key. When the key is absent or JSON null it returns a
 * fixed default ("", -1, false or null); otherwise it delegates to the typed JSONObject getter,
 * which throws JSONException on a wrong type.
 */
package com.norrebex.cloudvideo.csInteractive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalyzer {
	private String TAG = "UMSInteractive";

	/**
	 * Created on the first getInstance call.
	 */
	private static JsonAnalyzer instance;

	private JsonAnalyzer() {

	}

	public static JsonAnalyzer getInstance() {
		if (instance == null) {
			instance = new JsonAnalyzer();
		}
		return instance;
	}

	/**
	 * 当键值为NULL的时候直接回复默认数值,空字符串,-1,false
	 */
	public String getJsonString(JSONObject o, String key) throws JSONException {
		if (o.isNull(key)) {
			return "";
		}
		return o.getString(key);
	}

	public int getJsonInt(JSONObject o, String key) throws JSONException {

		// A stored value of -1 cannot be told apart from a missing key.
		if (o.isNull(key)) {
			return -1;
		}
		return o.getInt(key);
	}

	public Boolean getJsonBoolean(JSONObject o, String key)
			throws JSONException {
		if (o.isNull(key)) {
			return false;
		}
		return o.getBoolean(key);
	}
	
	public JSONArray getJSONArray(JSONObject o, String key)
			throws JSONException {
		if (o.isNull(key)) {
			return null;
		}
		return o.getJSONArray(key);
	}

}
