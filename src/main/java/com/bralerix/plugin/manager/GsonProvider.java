/*
 * Lazily creates one shared Gson configured with serializeNulls, so null fields are written as
 * JSON null rather than skipped; the synchronized getInstance gives concurrent first callers the
 * same instance.
 */
package com.bralerix.plugin.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    private static GsonProvider instance;

    private Gson gson = null;

    private GsonProvider() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            gson = gsonBuilder.create();
        }
    }

    public static synchronized GsonProvider getInstance() {
        if (instance == null) {
            instance = new GsonProvider();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
