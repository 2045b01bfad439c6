package com.calvelin.android.framework.log;

import com.google.gson.Gson;

public class GsonHolder {

    private static Gson gson;

    /**
     * Creates the shared Gson on first use and locks only while it is still null.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

}
