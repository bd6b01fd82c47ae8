/*
 * Reads and writes the app's values in one private SharedPreferences file, each under its own key.
 * The token is stored as the JSON from APIToken.toString and parsed again with Gson on every read,
 * so its received time survives restarts. Writes use apply, which updates the in-memory values at
 * once and writes the file in the background.
 */
package com.valvanor.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valvanor.client.model.json.response.APIToken;

/**
 * The app's stored values: session token, vehicle plate, current country.
 */
public class BPSharedPreferences {

    private static final String PREFERENCES = "valvanor";
    private static final String API_TOKEN = "api_token";
    private static final String VEHICLE_PLATE = "vehicle_plate";
    private static final String CURRENT_COUNTRY = "current_country";
    private static final String HAS_PAYMENT_METHODS = "has_payment_methods";

    /**
     * The same file name gives the same SharedPreferences object, so every method here sees the
     * others' writes.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A null token removes the stored one.
     */
    public static void saveAPIToken(Context context, APIToken apiToken) {
        get(context).edit().putString(API_TOKEN, apiToken == null ? null : apiToken.toString()).apply();
    }

    /**
     * @return the stored token, or null when none is stored
     */
    public static APIToken getAPIToken(Context context) {
        // A token saved as null removes the key, so it reads back as null.
        String json = get(context).getString(API_TOKEN, null);
        return json == null ? null : new Gson().fromJson(json, APIToken.class);
    }

    public static void saveUserVehiclePlate(Context context, String plate) {
        get(context).edit().putString(VEHICLE_PLATE, plate).apply();
    }

    /**
     * @return the stored plate, or "" when none is stored
     */
    public static String getUserVehiclePlate(Context context) {
        // Callers get "" rather than null when no plate has been saved.
        return get(context).getString(VEHICLE_PLATE, "");
    }

    public static void saveCurrentCountry(Context context, String country) {
        get(context).edit().putString(CURRENT_COUNTRY, country).apply();
    }

    public static String getCurrentCountry(Context context) {
        // Null until saveCurrentCountry has run, for example when no location was known on the
        // map.
        return get(context).getString(CURRENT_COUNTRY, null);
    }

    /**
     * Only ever set to true here; the key is removed only by clearAllData.
     */
    public static void setUserHasPaymentMethods(Context context) {
        get(context).edit().putBoolean(HAS_PAYMENT_METHODS, true).apply();
    }

    /**
     * Removes every key, the token included, so getAPIToken gives null afterwards.
     */
    public static void clearAllData(Context context) {
        get(context).edit().clear().apply();
    }
}
