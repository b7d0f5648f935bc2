/*
 * Persists the logged-in user's details and a few app flags as string entries in one private
 * SharedPreferences file, through static getters and setters that each fetch the file from
 * IFlyApp.iFlyApp. Every setter commits at once. Search history is stored under a key built from
 * the saved user code, so the user code should be saved before the history. A bulk save writes the
 * main login fields together, and a clear wipes the whole file.
 */
package com.iflytek.practicemanage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDetailShare {

    /**
     * Name of the one preferences file every method here reads and writes, so clearing it affects
     * every key below.
     */
    private static String SHARENAME = "loginUser";

    public static String getUserCode() {
        // Returns "" when no user code has been saved, for example before login or after
        // clearUserDetail.
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userCode", "");
    }

    public static void saveUserCode(String userCode) {
        // commit() writes synchronously, so the value is on disk before this method returns.
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("userCode", userCode).commit();
    }

    public static String getUserToken() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("token", "");
    }

    public static void saveUserToken(String token) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public static String getSearchHistory() {
        // The key includes the current user code, so each user gets a separate history; with no
        // saved code the key is just "SearchHistory_".
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("SearchHistory_" + getUserCode(), "");
    }

    public static void saveSearchHistory(String searchHistory) {
        // Any exception is printed and swallowed, so callers continue even if the history was not
        // written.
        try {
            IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("SearchHistory_" + getUserCode(), searchHistory).commit();
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    public static String getUserType() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userType", "");
    }

    public static void saveUserType(String userType) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("userType", userType).commit();
    }

    public static void saveUserStatus(String status) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("status", status).commit();
    }

    public static String getUserStatus() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("status", "");
    }

    public static void saveUserIMPassword(String password) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("password", password).commit();
    }

    public static String getUserIMPassword() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("password", "");
    }

    public static void saveAppId(String appId) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("appId", appId).commit();
    }

    public static String getAppId() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("appId", "");
    }

    public static String getIsFrist() {
        // Defaults to "1" when the flag was never set, so a fresh install, or a file just cleared,
        // reads as first run.
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("isFrist", "1");
    }

    public static void setIsFrist(String isFrist) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("isFrist", isFrist).commit();
    }

    public static String getIsZPFrist() {
        return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("isZPFrist", "1");
    }

    public static void setIsZPFrist(String isZPFrist) {
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().putString("isZPFrist", isZPFrist).commit();
    }

    public static void clearUserDetail() {

        // Removes every key in the file, including both first-run flags and every user's search
        // history, so those flags read "1" again afterwards.
        IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void saveUserDetail(String token, String userCode, String userType, String IMPassword, String appId) {
        // One editor gathers all five values into a single commit; status and the first-run flags
        // are left as they were.
        SharedPreferences.Editor editor = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putString("userType", userType);
        editor.putString("token", token);
        editor.putString("userCode", userCode);
        editor.putString("password", IMPassword);
        editor.putString("appId", appId);
        editor.commit();
    }

}
