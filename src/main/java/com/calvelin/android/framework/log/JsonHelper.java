/*
 * Fluent builder for an org.json JSONObject, nested in an otherwise empty interface. Each put
 * returns the same builder for chaining and swallows JSONException, so a rejected entry is simply
 * left out.
 */
package com.calvelin.android.framework.log;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonHelper {

    class JsonBuilder {

        protected JSONObject json;

        public JsonBuilder() {
            this.json = new JSONObject();
        }

        /**
         * Returns the live object, not a copy, so later puts still change it.
         */
        public JSONObject getJson() {
            return this.json;
        }

        public JsonBuilder put(String key, String value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        public JsonBuilder put(String key, int value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * JSONObject has no float overload, so the value widens to double; for example, 0.1f is
         * stored as 0.10000000149011612.
         */
        public JsonBuilder put(String key, float value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        public JsonBuilder put(String key, boolean value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * JSONObject rejects NaN and infinite doubles with JSONException, which is swallowed here,
         * so such a key is not written.
         */
        public JsonBuilder put(String key, double value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * On Android's org.json a null value removes any existing mapping for the key.
         */
        public JsonBuilder put(String key, Object value) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * Each string in the collection becomes one array element, in the collection's iteration
         * order.
         */
        public JsonBuilder putArray(String key, Collection<String> value) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                this.json.put(key, jsonArray);
            } catch (JSONException e) {
            }
            return this;
        }

    }

}
