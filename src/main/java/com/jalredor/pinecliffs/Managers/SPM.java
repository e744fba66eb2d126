/*
 * Stores and reads single login, push-token, locale, news and location values in the application's
 * default SharedPreferences, obtained through the parent's getDefaultSharedPreferences. Each
 * setter opens an editor, puts one value and calls apply(). Each getter reads that key with a null
 * default, or false for the boolean. No call order is needed between the pairs.
 */
package com.jalredor.pinecliffs.Managers;

import android.content.Context;
import android.content.SharedPreferences;

public class SPM extends SPManager {

    /**
     * Public key names for callers. Only KEY_CURRENT_LOCALE and KEY_NEWS are also read or written
     * by the accessors in this class.
     */
    public static final String KEY_SECTIONS = "keySections";
    public static final String KEY_OBJECTS = "keyCategories";
    public static final String KEY_FEATURES = "keyFeatures";
    public static final String KEY_OBJECTS_DATA = "keyCategoriesData";
    public static final String KEY_CAT_OBS_ALL = "keyCatObsAll";
    public static final String ALL_CATEGORIES = "AllCategories";
    public static final String KEY_NEWS = "keyNews";
    public static final String KEY_CAT_MENUS = "keyCatMenus";
    public static final String KEY_SUB_CAT_MENUS = "keySubCatMenus";
    public static final String KEY_LOCALE = "key_locale";
    public static final String KEY_CURRENT_LOCALE = "current_locale";
    /**
     * Private keys, reachable only through the typed accessors below, so these values always live
     * in the default preferences.
     */
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_PN_TOKEN = "pn_token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SKIP_LOGIN = "skip_login";
    private static final String KEY_LOCATIONS = "locations";

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after sees the new locale. A failed disk write is not reported to the
     * caller.
     */
    public static void setCurrentLocale(Context context, String locale) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_CURRENT_LOCALE, locale);
        editor.apply();
    }

    /**
     * Returns null until a locale has been stored, so callers must handle a missing value.
     */
    public static String getCurrentLocale(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_CURRENT_LOCALE, null);
    }

    public static void setLoginToken(Context context, String token) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_LOGIN_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns null when no token has been saved yet.
     */
    public static String getLoginToken(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_LOGIN_TOKEN, null);
    }

    public static void setPNToken(Context context, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_PN_TOKEN, value);
        editor.apply();
    }

    public static String getPNToken(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_PN_TOKEN, null);
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_USERNAME, username);
        editor.apply();
    }

    public static String getUsername(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_USERNAME, null);
    }

    public static void setSkipLogin(Context context, boolean skipLogin) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_SKIP_LOGIN, skipLogin);
        editor.apply();
    }

    /**
     * The result is boxed, but it comes from getBoolean with a false default, so it is never null.
     * An absent key reads as false, meaning the login is not skipped.
     */
    public static Boolean getSkipLogin(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_SKIP_LOGIN, false);
    }

    /**
     * The news payload is kept as one string. It is neither parsed nor validated here, and an
     * empty or null value is stored as given.
     */
    public static void setNews(Context context, String news) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_NEWS, news);
        editor.apply();
    }

    public static String getNews(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_NEWS, null);
    }

    /**
     * Like setNews, this saves the whole locations payload as one string under a single key,
     * overwriting the previous one.
     */
    public static void setLocations(Context context, String locations) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_LOCATIONS, locations);
        editor.apply();
    }

    public static String getLocations(Context context) {
        SharedPreferences settings = getDefaultSharedPreferences(context);
        return settings.getString(KEY_LOCATIONS, null);
    }
}
