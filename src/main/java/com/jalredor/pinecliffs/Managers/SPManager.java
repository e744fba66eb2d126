package com.jalredor.pinecliffs.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalredor.pinecliffs.Models.CategoryMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs the operations of the SharedPrefsManager to store and retreive a List of JSONObjects.
 */
public class SPManager {

    private static final String TAG = "SPManager";
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Storage layout for a list under key K: K + "_Ids" holds the set of ids, and K + "_id_" + id
     * holds each object's JSON string. Every method below must keep the two in step.
     */
    private static final String KEY_IDS = "_Ids";
    private static final String KEY_SINGLE = "_id_";

    /**
     * Get the MyPrefsFile
     *
     * @param context Context from where it is called
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // List data lives in this private file, separate from the default preferences used by SPM.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get the default SharedPreferences of the application
     *
     * @param context Context from where it is called
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Empty set when nothing is stored. The returned set comes straight from SharedPreferences and
     * must not be modified, which is why the writers below copy it before changing it.
     */
    public static Set<String> getIds(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        key += KEY_IDS;
        return settings.getStringSet(key, new HashSet<String>(0));
    }

    /**
     * Remove any existing Set of JSONObjects from Sp, and saves the new data as a Set of data from Array
     *
     * @param context Context from where it is called
     * @param key     the key
     * @param array   Set of JSONObjects to save
     * @param idKey   the key for the id of a JSONObject in the set, e.g.: "circuit_id"
     * @throws JSONException
     */
    public static void saveAll(Context context, String key, JSONArray array, String idKey) throws JSONException {
        SharedPreferences settings = getSharedPreferences(context);
        // Removals and new puts share one editor and one apply. A JSONException from a malformed
        // element is thrown before apply, so the stored list stays untouched.
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;

        //get the keys being erased
        Set<String> ids = settings.getStringSet(IdsKey, new HashSet<String>(0));

        //remove all the keys
        for (String i : ids) {
            editor.remove(SingleEndKey + i);
        }

        //create a new Set<String> for the new keys
        ids = new HashSet<String>();
        //get the objects to save and it's keys
        for (int i = 0; i < array.length(); i++) {
            JSONObject currObject = array.getJSONObject(i);
            // Throws when an element lacks idKey. With duplicate ids the last object wins, and the
            // id appears once in the set.
            String newId = currObject.getString(idKey); //"checkpoint_id"

            editor.putString(SingleEndKey + newId, currObject.toString());
            ids.add(newId);
        }

        editor.putStringSet(IdsKey, ids);
        editor.apply();
    }

    /**
     * Clear the stored information pointed to by the key
     * Also removes all the single items pointed to all the keys previously "under the set" before the removal
     *
     * @param context Context from where it is called
     * @param key     the key
     */
    public static void clearAll(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;

        Set<String> ids = settings.getStringSet(IdsKey, new HashSet<String>(0));

        for (String i : ids) {
            editor.remove(SingleEndKey + i);
        }

        // The id set is removed in the same edit, so afterwards getIds and getAll see an empty
        // list.
        editor.remove(IdsKey);
        editor.apply();
    }

    /**
     * Save a single JSONObject with data in String form to SP by the key, overwriting any existing one
     *
     * @param context Context from where it is called
     * @param key     the key of the object
     * @param string  the String containing the data of a JSONObject to save
     * @param id      the id of the JSONObject in the set
     * @throws JSONException
     */
    public static void addSingle(Context context, String key, String string, String id) throws JSONException {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;
        // Copied because the set returned by getStringSet must not be changed in place.
        Set<String> ids = new HashSet<String>(settings.getStringSet(IdsKey, new HashSet<String>()));

        // An existing id is overwritten, and the set gains the id only once.
        editor.putString(SingleEndKey + id, string);
        ids.add(id);

        editor.putStringSet(IdsKey, ids);
        editor.apply();
    }

    /**
     * Saves/updates on SP a set of JSONObjects with
     * data in String form to SP
     *
     * @param context Context from where it is called
     * @param key     the key of the object
     * @param array   the JSONArray containing the data of a previously created JSONObjects to save
     * @param idKey   the key for the id of a JSONObject in the set, e.g.: "circuit_id"
     * @throws JSONException
     */
    public static void addMultiple(Context context, String key, JSONArray array, String idKey) throws JSONException {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;
        // Copied for the same reason as in addSingle.
        Set<String> ids = new HashSet<String>(settings.getStringSet(IdsKey, new HashSet<String>()));

        // Unlike saveAll, ids missing from array stay stored and matching ids are overwritten. A
        // JSONException partway through writes nothing.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String id = object.getString(idKey);

            editor.putString(SingleEndKey + id, object.toString());
            ids.add(id);
        }

        editor.putStringSet(IdsKey, ids);
        editor.apply();
    }

    /**
     * removes the object with the given id in Sp
     *
     * @param context Context from where it is called
     * @param key     the key for the data
     * @param id      the id of the JSONObject to remove
     */
    public static void removeSingle(Context context, String key, String id) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;
        // Copied for the same reason as in addSingle.
        Set<String> ids = new HashSet<String>(settings.getStringSet(IdsKey, new HashSet<String>()));

        // Removing an id that is not stored still rewrites the id set, unchanged.
        editor.remove(SingleEndKey + id);
        ids.remove(id);

        editor.putStringSet(IdsKey, ids);
        editor.apply();
    }

    /**
     * removes the objects with the given id's in sp
     *
     * @param context Context from where it is called
     * @param key     the key for the data
     * @param ids     the id's of the JSONObjects to remove
     */
    public static void removeMultiple(Context context, String key, Collection ids) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String IdsKey = key + KEY_IDS;
        String SingleEndKey = key + KEY_SINGLE;
        // Copied for the same reason as in addSingle.
        Set<String> idsFinal = new HashSet<String>(settings.getStringSet(IdsKey, new HashSet<String>()));

        // Ids are matched by toString, so an Integer 5 removes id "5"; a null element throws.
        for (Object i : ids) {
            editor.remove(SingleEndKey + i.toString());
            idsFinal.remove(i.toString());
        }

        editor.putStringSet(IdsKey, idsFinal);
        editor.apply();
    }

    /**
     * get a single object in String form based on keys;
     * if not found return null
     *
     * @param context Context from where it is called
     * @param key     the key
     * @param id      the id of object to be retreived
     */
    public static String getSingle(Context context, String key, String id) {
        SharedPreferences settings = getSharedPreferences(context);

        // Returns null when the id is not stored. The id set is not consulted.
        key += KEY_SINGLE;
        return settings.getString(key + id, null);
    }

    /**
     * gets a collection of single object in String form based on keys;
     * if any is not found returns null
     *
     * @param context Context from where it is called
     * @param key     the key for the data
     * @param ids     the id's to retreive
     */
    public static Collection<String> getMultiple(Context context, String key, Collection<String> ids) {
        SharedPreferences settings = getSharedPreferences(context);
        key += KEY_SINGLE;

        // All or nothing: one missing id makes the whole result null. The order follows the
        // iteration order of ids.
        ArrayList<String> list = new ArrayList<String>(ids.size());

        for (String i : ids) {
            String s = settings.getString(key + i, null);

            if (s == null) {
                return null;
            } else {
                list.add(s);
            }
        }

        return list;
    }

    /**
     * return a collection containing all the Strings of the objects's string with data
     *
     * @param context Context from where it is called
     * @param key     the prefix key used in the stored Set
     */
    public static Collection<String> getAll(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);

        String idsKey = key + KEY_IDS;
        String singleKey = key + KEY_SINGLE;
        // The order follows the HashSet, not insertion. An id listed in the set without its entry
        // adds null to the list.
        Set<String> ids = new HashSet<String>(settings.getStringSet(idsKey, new HashSet<String>()));

        ArrayList<String> list = new ArrayList<String>(ids.size());

        for (String i : ids) {
            String s = settings.getString(singleKey + i, null);
            list.add(s);
        }

        return list;
    }

    //simple setter functions
    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setFloatValue(Context context, String key, float value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setStringSetValues(Context context, String key, Set<String> values) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Null and types not listed here, Double for example, are ignored and nothing is stored. A Set
     * must hold Strings.
     */
    public static void setValue(Context context, String key, Object value) {
        if (value instanceof String) {
            setStringValue(context, key, (String) value);
        } else if (value instanceof Integer) {
            setIntValue(context, key, (Integer) value);
        } else if (value instanceof Boolean) {
            setBooleanValue(context, key, (Boolean) value);
        } else if (value instanceof Long) {
            setLongValue(context, key, (Long) value);
        } else if (value instanceof Float) {
            setFloatValue(context, key, (Float) value);
        } else if (value instanceof Set) {
            setStringSetValues(context, key, (Set) value);
        }
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getString(key, defaultValue);
    }

    /**
     * Stores a list of objects as JSON under the given key
     * @param context Context from where it is called
     * @param key The key to save the list to
     * @param objList The list of objects to store
     * @param <T> The type of the stored objects
     */
    public static <T> void setListValue(Context context, String key, List<T> objList) {
        // getListValue reads this back only as CategoryMenu, whatever T was.
        String json = new Gson().toJson(objList);
        set(context, key, json);
    }

    /**
     * Stores the data for a given key
     * @param context The application context
     * @param key The key to save the contents to
     * @param data The data to store
     */
    public static void set(Context context, String key, String data){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, data);
        // commit writes synchronously, unlike the other setters, which use apply.
        editor.commit();
    }

    /**
     * Gets the list of category menus stored as JSON under the given key
     * @param key The key the list was stored with
     * @return The stored list
     */
    public static List<CategoryMenu> getListValue(Context context, String key) {
        String json = get(context, key);
        Type type = new TypeToken<List<CategoryMenu>>() {}.getType();
        // With nothing stored, json is null and Gson returns null, not an empty list.
        return new Gson().fromJson(json, type);
    }

    /**
     * Gets the data for a given key
     * @param context The application context
     * @param key The key to get the data
     * @return The data for a given key
     */
    public static String get(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getString(key, null);
    }
}
