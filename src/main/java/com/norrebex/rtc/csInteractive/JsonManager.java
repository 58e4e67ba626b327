/*
 * Reads typed values out of a JSONObject, turning a missing key or a JSON null into a fixed
 * default (empty string, -1, false or null) instead of an exception; a present value of the wrong
 * type still throws JSONException from org.json. One lazily created instance is shared through
 * getInstance.
 */
package com.norrebex.rtc.csInteractive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager
{
    private String TAG = "JsonManager";

    private static JsonManager instance = null;

    private JsonManager()
    {

    }

    public static JsonManager getInstance()
    {
        // Created on the first call; every later call returns that same object.
        if(instance == null)
        {
            instance = new JsonManager();
        }
        return instance;
    }

    public String getJsonString(JSONObject obj, String name) throws JSONException {
        String value = null;
        if(obj.isNull(name)) {
            value = "";
        } else {
            value = obj.getString(name);
       }
        return value;
    }

    public int getJsonInt(JSONObject obj, String name) throws JSONException {
        // A stored value of -1 cannot be told apart from a missing or null key.
        int pvalue = -1;
        if(obj.isNull(name)) {
            pvalue = -1;
        } else {
            pvalue = obj.getInt(name);
        }
        return pvalue;
    }

    public Boolean getJsonBoolean(JSONObject obj, String name) throws JSONException {
        Boolean pvalue = false;
        if(obj.isNull(name)) {
            pvalue = false;
        } else {
            pvalue = obj.getBoolean(name);
        }
        return pvalue;
    }

    public JSONArray getJSONArray(JSONObject obj, String name) throws JSONException {
        JSONArray pvalue = null;
        if(obj.isNull(name)) {
            pvalue = null;
        } else {
            pvalue = obj.getJSONArray(name);
        }
        return pvalue;
    }

}
