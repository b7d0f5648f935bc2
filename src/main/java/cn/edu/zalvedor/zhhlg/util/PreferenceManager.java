/*
 * Wraps one SharedPreferences file, saveInfo, in a process-wide singleton: init builds it once
 * from the application context, and getInstance hands it out, throwing if init has not run.
 * Boolean flags live under fixed keys; the two first-visit flags read true until set, and all the
 * others read false. Two search histories are stored as JSON string arrays through Gson, newest
 * first and capped at ten entries. Writes use apply, so they return at once and reach disk later.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置：隐私协议、指纹解锁开关、首次访问标记、搜索历史。使用前由 Application 调用 init
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "saveInfo";
    /**
     * Longest history kept; entries past this count are dropped when a new one is added.
     */
    private static final int MAX_HISTORY = 10;

    private static final String KEY_AGREE_RESPONSE_PRIVACY = "agree_response_privacy";
    private static final String KEY_FINGER_UNLOCK_SWITCH = "finger_unlock_switch";
    private static final String KEY_FINGER_UNLOCK_LAUNCH = "finger_unlock_launch";
    private static final String KEY_FINGER_UNLOCK_SALARY = "finger_unlock_salary";
    private static final String KEY_FINGER_UNLOCK_ACHIEVEMENT = "finger_unlock_achievement";
    private static final String KEY_FIRST_SALARY = "first_salary";
    private static final String KEY_FIRST_ACHIEVEMENT = "first_achievement";
    private static final String KEY_HOME_SEARCH_HISTORY = "home_search_history";
    private static final String KEY_FRIEND_SEARCH_HISTORY = "friend_search_history";

    /**
     * Set once by init and never replaced, so later init calls with other contexts have no effect.
     */
    private static PreferenceManager mPreferenceManager;
    private final SharedPreferences mSharedPreferences;

    private PreferenceManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (mPreferenceManager == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // an activity.
            mPreferenceManager = new PreferenceManager(context.getApplicationContext());
        }
    }

    public static synchronized PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            // A getter called before init fails here with a clear message instead of with a null
            // pointer later.
            throw new RuntimeException("please init first!");
        }
        return mPreferenceManager;
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getAgreeResponsePrivacy() {
        return mSharedPreferences.getBoolean(KEY_AGREE_RESPONSE_PRIVACY, false);
    }

    public void setAgreeResponsePrivacy(boolean agree) {
        putBoolean(KEY_AGREE_RESPONSE_PRIVACY, agree);
    }

    public boolean getFingerUnlockSwitch() {
        return mSharedPreferences.getBoolean(KEY_FINGER_UNLOCK_SWITCH, false);
    }

    public void setFingerUnlockSwitch(boolean open) {
        putBoolean(KEY_FINGER_UNLOCK_SWITCH, open);
    }

    public boolean getFingerUnlockLaunch() {
        return mSharedPreferences.getBoolean(KEY_FINGER_UNLOCK_LAUNCH, false);
    }

    public void setFingerUnlockLaunch(boolean open) {
        putBoolean(KEY_FINGER_UNLOCK_LAUNCH, open);
    }

    public boolean getFingerUnlockSalary() {
        return mSharedPreferences.getBoolean(KEY_FINGER_UNLOCK_SALARY, false);
    }

    public void setFingerUnlockSalary(boolean open) {
        putBoolean(KEY_FINGER_UNLOCK_SALARY, open);
    }

    public boolean getFingerUnlockAchievement() {
        return mSharedPreferences.getBoolean(KEY_FINGER_UNLOCK_ACHIEVEMENT, false);
    }

    public void setFingerUnlockAchievement(boolean open) {
        putBoolean(KEY_FINGER_UNLOCK_ACHIEVEMENT, open);
    }

    /**
     * Defaults to true, so a key that was never written reads as a first visit until false is
     * stored.
     */
    public boolean getFirstSalary() {
        return mSharedPreferences.getBoolean(KEY_FIRST_SALARY, true);
    }

    public void setFirstSalary(boolean first) {
        putBoolean(KEY_FIRST_SALARY, first);
    }

    public boolean getFirstAchievement() {
        return mSharedPreferences.getBoolean(KEY_FIRST_ACHIEVEMENT, true);
    }

    public void setFirstAchievement(boolean first) {
        putBoolean(KEY_FIRST_ACHIEVEMENT, first);
    }

    public List<String> getHomeSearchHistory() {
        return getHistory(KEY_HOME_SEARCH_HISTORY);
    }

    public void addHomeSearchHistory(String text) {
        addHistory(KEY_HOME_SEARCH_HISTORY, text);
    }

    /**
     * Removing the key makes the next read fall back to the empty array.
     */
    public void clearHomeSearchHistory() {
        mSharedPreferences.edit().remove(KEY_HOME_SEARCH_HISTORY).apply();
    }

    public List<String> getFriendSearchHistory() {
        return getHistory(KEY_FRIEND_SEARCH_HISTORY);
    }

    public void addFriendSearchHistory(String text) {
        addHistory(KEY_FRIEND_SEARCH_HISTORY, text);
    }

    public void clearFriendSearchHistory() {
        mSharedPreferences.edit().remove(KEY_FRIEND_SEARCH_HISTORY).apply();
    }

    private List<String> getHistory(String key) {
        // A missing key parses from [] to an empty list; Gson builds an ArrayList, which
        // addHistory then edits in place.
        List<String> list = new Gson().fromJson(mSharedPreferences.getString(key, "[]"),
                new TypeToken<List<String>>() {
                }.getType());
        // Gson returns null for an empty stored string, so that case also yields a fresh empty
        // list.
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 最新的在最前，重复的只保留一条，最多 MAX_HISTORY 条
     */
    private void addHistory(String key, String text) {
        List<String> list = getHistory(key);
        // Example: history [a, b, c] plus b removes the old b and inserts it at the front, giving
        // [b, a, c]; an eleventh distinct entry pushes the oldest one off the end.
        list.remove(text);
        list.add(0, text);
        if (list.size() > MAX_HISTORY) {
            list = list.subList(0, MAX_HISTORY);
        }
        mSharedPreferences.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
