/*
 * Stores and reads the logged-in user's fields in the private SharedPreferences file "loginUser",
 * reached through MyApplicationIml.iFlyApp. Each getter returns an empty string when its key is
 * missing, and each setter writes synchronously with commit. saveUserDetail writes several fields
 * in one commit, and clearUserDetail removes every key.
 */
package cn.edu.zalvedor.zhhlg.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.classroomattendance.application.MyApplicationIml;

public class UserDetailShare {
    private static String SHARENAME = "loginUser";

    // === 用户Code ===

    public static String getUserCode(){
        // The "" + prefix guarantees a non-null String; the other getters follow the same pattern.
        String userCode = ""+ MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userCode","");
        return userCode;
    }

    public static void saveUserCode(String userCode){
        // commit writes on the calling thread and blocks until the write finishes, unlike apply.
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("userCode",userCode).commit();
    }

    // === 用户Token ===

    public static String getUserToken(){
        String token = ""+MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("token","");
        return token;
    }

    public static void saveUserToken(String token){
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("token",token).commit();
    }

    // === 用户类型 ===

    public static String getUserType(){
        String userType = ""+MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userType","");
        return userType;
    }

    public static void saveUserType(String userType){
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("userType",userType).commit();
    }

    // === 用户状态 ===

    public static void saveUserStatus(String status){
        // Written by the login-status check in ServiceItemJumpHelper with the server's status
        // value.
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("status",status).commit();
    }

    public static String getUserStatus(){
        String status = ""+MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("status","");
        return status;
    }

    // === 用户即时通讯密码 ===

    public static void saveUserIMPassword(String password){
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("password",password).commit();
    }

    public static String getUserIMPassword(){
        String password = ""+MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("password","");
        return password;
    }

    // === appId ===

    public static void saveAppId(String appId){
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit()
                .putString("appId",appId).commit();
    }

    public static String getAppId(){
        String appId = ""+MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("appId","");
        return appId;
    }

    public static void clearUserDetail(){
        // clear removes every key in the file, including status and password, not only the fields
        // saveUserDetail writes.
        MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit().clear().commit();
    }


    /**
     *
     * @param token 用户token
     * @param userCode 用户codeId
     * @param userType 用户类型
     * @param password 密码
     * @param appId appId
     */
    public static void saveUserDetail(String token,String userCode,String userType,String password,String appId){
        // token, userCode and appId are always written, and a null value removes the key. userType
        // and password are left unchanged when the new value is empty, so a login without them
        // keeps the earlier ones.
        SharedPreferences.Editor editor = MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        if (!TextUtils.isEmpty(userType)) {
            editor.putString("userType",userType);
        }
        editor.putString("token",token);
        editor.putString("userCode",userCode);
        if (!TextUtils.isEmpty(password)) {
            editor.putString("password",password);
        }
        editor.putString("appId",appId);
        editor.commit();
    }

}
