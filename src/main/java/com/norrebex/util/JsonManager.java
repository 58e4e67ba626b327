/*
 * Parses the stored JSON text again on every lookup and returns one top-level string field, or
 * "-1" when parsing or the lookup fails.
 */
package com.norrebex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {
	private String jsonStr;

	public JsonManager(String jsonStr){
		this.jsonStr = jsonStr;
	}

	public String getJsonStr(String type){
		String result = "-1";
		try {
			JSONObject mJSONObject = new JSONObject(jsonStr);
			result = mJSONObject.getString(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
