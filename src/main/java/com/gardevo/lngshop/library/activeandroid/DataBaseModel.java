package com.gardevo.lngshop.library.activeandroid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of every model, request and response. Subclasses read and write their own fields and call
 * super first; this level has no fields, so fromJson does nothing (also for null) and toJson gives
 * an empty object.
 */
public abstract class DataBaseModel {

    public void fromJson(JSONObject jsonObject) throws JSONException {
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }
}
