/*
 * Reads and writes strings, booleans, longs and Java-serialized objects in the app's default
 * SharedPreferences. Every call gets the preferences through the application context, and every
 * write commits synchronously, so a value is on disk by the time the setter returns. Objects are
 * serialized with ObjectOutputStream, Base64-encoded and stored as strings, and readObject
 * reverses those steps.
 */
package com.bellator.order.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences工具类,使用应用默认的SharedPreferences
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Using the application context means any context, including an activity, reaches the same
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread and its boolean result is ignored.
        // apply would write in the background instead.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    /**
     * This is the setter that pairs with getPrefLong, even though the name prefix differs.
     */
    public static void setSettingLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * 保存可序列化对象:Java序列化后Base64编码存为字符串
     *
     * @param object 需实现Serializable,传null则清除
     */
    public static void saveObject(Context context, Object object, String key) {
        if (object == null) {
            // null removes the key, so readObject then falls back to defaultValue.
            getPreferences(context).edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffered data into baos before its bytes are
            // read. Without it, the bytes would be incomplete.
            oos.close();
            // Base64.DEFAULT adds line breaks, which decode accepts again. An object that is not
            // serializable throws NotSerializableException, an IOException, which is logged and
            // nothing is written.
            String value = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            getPreferences(context).edit().putString(key, value).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取saveObject保存的对象
     *
     * @param defaultValue 未保存时读到的字符串
     * @return 未保存或读取失败时返回null
     */
    public static Object readObject(Context context, String key, String defaultValue) {
        String value = getPreferences(context).getString(key, defaultValue);
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            // decode throws IllegalArgumentException for text that is not Base64, which is why it
            // is caught along with the stream errors. A defaultValue that is not a saved object
            // therefore reads as null.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The caller must cast the result. A class changed since saving can throw
            // InvalidClassException, which is an IOException, and then reads as null.
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
