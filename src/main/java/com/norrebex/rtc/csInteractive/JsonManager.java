package com.norrebex.rtc.csInteractive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that turn a missing or JSON-null field into a default instead of throwing; a present
 * value of the wrong type still throws JSONException.
 */
public class JsonManager
{
    private String TAG = "JsonManager";

    private static JsonManager instance = null;

    private JsonManager()
    {

    }

    public static JsonManager getInstance()
    {
        if(instance == null)
        {
            instance = new JsonManager();
        }
        return instance;
    }

    public String getJsonString(JSONObject obj, String ParmName) throws JSONException {
        String pname = null;
        // isNull is true both for an absent key and for an explicit JSON null, so either yields
        // "".
        if(obj.isNull(ParmName)) {
            pname = "";
        } else {
            pname = obj.getString(ParmName);
       }
        return pname;
    }

    public int getJsonInt(JSONObject obj, String ParmName) throws JSONException {
        int pvalue = -1;
        // -1 doubles as the "absent" marker, so a field whose real value is -1 cannot be told
        // apart from a missing one.
        if(obj.isNull(ParmName)) {
            pvalue = -1;
        } else {
            pvalue = obj.getInt(ParmName);
        }
        return pvalue;
    }

    public Boolean getJsonBoolean(JSONObject obj, String ParmName) throws JSONException {
        Boolean pvalue = false;
        if(obj.isNull(ParmName)) {
            pvalue = false;
        } else {
            pvalue = obj.getBoolean(ParmName);
        }
        return pvalue;
    }

    public JSONArray getJSONArray(JSONObject obj, String ParmName) throws JSONException {
        JSONArray pvalue = null;
        // Callers must null-check the result; an absent array is returned as null, not as an empty
        // array.
        if(obj.isNull(ParmName)) {
            pvalue = null;
        } else {
            pvalue = obj.getJSONArray(ParmName);
        }
        return pvalue;
    }

}
