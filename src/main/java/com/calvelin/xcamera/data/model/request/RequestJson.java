package com.calvelin.xcamera.data.model.request;

import com.calvelin.android.framework.log.GsonHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import xhey.com.network.model.IRequestObject;

/**
 * The JSON body of a request to the backend: parameters are put one by one, then build() turns
 * them into a Retrofit request body. An IRequestObject value goes in as its JSON form, a list or an
 * object array as a JSON array.
 */
public class RequestJson {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final JSONObject jsonObject = new JSONObject();

    public RequestJson putParams(String key, Object value) {
        try {
            jsonObject.put(key, toJsonValue(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public RequestJson putLisParams(String key, List<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(toJsonValue(value));
            }
        }
        return putParams(key, array);
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public RequestBody build() {
        return RequestBody.create(JSON_TYPE, jsonObject.toString());
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Object[]) {
            return toJsonValue(Arrays.asList((Object[]) value));
        }
        if (value instanceof IRequestObject) {
            try {
                return new JSONObject(GsonHolder.getGson().toJson(value));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }
}
