/*
 * Static helpers for reading and writing app-private SharedPreferences. The
 * get/put/remove/clear/contains family all use the file named by FILE_NAME. The two-argument
 * setBoolean and getBoolean use a separate file called "preference", so a flag written by
 * setBoolean is not seen by the three-argument getBoolean. The order helpers store one order per
 * caller-named file. Writes in the FILE_NAME family go through commitOrApply, which uses
 * Editor.apply found once by reflection and falls back to commit.
 */
package com.quavanor.com.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具类
 */
public class PreferenceUtil {
    /**
     * Name of the shared file used by every method except setBoolean, the two-argument getBoolean
     * and the order helpers.
     */
    public static final String FILE_NAME = "share_data";

    public static final String SHOW_GUIDE = "showguide";
    public static final String ORDER_ONE = "order_one";
    public static final String ORDER_TWO = "order_two";
    public static final String ORDER_THREE = "order_three";

    /**
     * Writes to the "preference" file with a synchronous commit, not to FILE_NAME.
     */
    public static void setBoolean(Context context, String name, boolean state) {
        SharedPreferences preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, state);
        editor.commit();
    }

    /**
     * Reads from the "preference" file and returns false when the key is absent.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Reads from FILE_NAME, so it cannot see values stored by setBoolean.
     */
    public static boolean getBoolean(Context mContext, String key, boolean defaultValue){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getBoolean(key,defaultValue);
    }

    /**
     * Returns an empty string, not null, when the key is absent.
     */
    public static String get(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getString(key,"");
    }

    /**
     * Returns 1, not 0, when the key is absent.
     */
    public static int getInt(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getInt(key,1);
    }

    /**
     * Picks the typed getter from the default's simple class name; for example, a default of 0
     * autoboxes to Integer and selects getInt. defaultObject must be non-null because getClass()
     * is called on it, and any type other than the five listed, such as Double, returns null.
     */
    public static Object get(Context mContext, String key, Object defaultObject){
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);

        if( "String".equals( type ) ){
            return sp.getString(key,(String)defaultObject);
        }else if( "Integer".equals( type )){
            return sp.getInt(key,(Integer)defaultObject);
        }else if( "Boolean".equals( type )){
            return sp.getBoolean(key,(Boolean)defaultObject);
        }else if( "Float".equals( type )){
            return sp.getFloat(key,(Float)defaultObject);
        }else if( "Long".equals( type )){
            return sp.getLong(key,(Long)defaultObject);
        }
        return null;
    }

    public static void put(Context mContext, String key, String object){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,object);
        commitOrApply(editor);
    }

    /**
     * The Boolean argument is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public static void put(Context mContext, String key, Boolean object){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key,object);
        commitOrApply(editor);
    }

    public static void put(Context mContext, String key, float object){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key,object);
        commitOrApply(editor);
    }

    public static void put(Context mContext, String key, int object){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key,object);
        commitOrApply(editor);
    }

    public static void put(Context mContext, String key, long object){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key,object);
        commitOrApply(editor);
    }

    public static void remove(Context mContext, String key){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        commitOrApply(editor);
    }

    /**
     * Removes every key in FILE_NAME only; the "preference" file and the order files stay as they
     * are.
     */
    public static void clear(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        commitOrApply(editor);
    }

    public static boolean contains(Context mContext, String key){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Resolved once when the class loads; null means the Editor class has no apply method.
     */
    private static final Method APPLY_METHOD = findApplyMethod();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Method findApplyMethod() {
        try {
            Class cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            L.d("Failed to retrieve Editor.apply(); probably doesn't exist on this phone's OS." +
                    "  Using Editor.commit() instead.");
        }
        return null;
    }
    /**
     * apply writes to disk asynchronously and returns at once, while commit writes synchronously.
     * If apply is missing or the reflective invoke throws, the code falls through to commit, so
     * the edit is still saved.
     */
    public static void commitOrApply(SharedPreferences.Editor editor) {
        if (APPLY_METHOD != null) {
            try {
                APPLY_METHOD.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
            } catch (IllegalAccessException unused2) {
            }
            L.d("Failed while using Editor.apply().  Using Editor.commit() instead.");
        }
        editor.commit();
    }
    //<editor-fold desc="SharePreference set/get newOrder 方法">
    /**
     * 保存新来的order
     */
    public static void saveOrder(String name, Context context, String orderTitle, String orderDestination, String orderDescription, float orderMoney, int orderGender, int autoAssign) {
        // Stores the order fields in a file named by the caller, together with the current time in
        // milliseconds under "time", and commits synchronously.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("orderTitle", orderTitle);
        edit.putString("orderDestination", orderDestination);
        edit.putString("orderDescription", orderDescription);
        edit.putFloat("orderMoney", orderMoney);
        edit.putInt("orderGender", orderGender);
        edit.putInt("autoAssign", autoAssign);
        edit.putLong("time", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * 获取order 的时间
     */
    public static long getOrderTime(String name,Context context) {
        // Returns 0 when no order has been saved under this file name.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getLong("time", 0);
    }

    /**
     * Returns exactly six entries at fixed positions: title, destination, description, money,
     * gender, autoAssign. If nothing was saved, the first three are null and the rest read "2.0",
     * "3" and "1", because the numeric defaults go through String.valueOf.
     */
    public static List<String> getSavedOrder(String name, Context context) {
        List<String> list = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        list.add(0,sp.getString("orderTitle", null));
        list.add(1,sp.getString("orderDestination", null));
        list.add(2,sp.getString("orderDescription", null));
        list.add(3,String.valueOf(sp.getFloat("orderMoney", 2)));
        list.add(4,String.valueOf(sp.getInt("orderGender", 3)));
        list.add(5,String.valueOf(sp.getInt("autoAssign", 1)));
        return list;
    }
    //</editor-fold>
}
