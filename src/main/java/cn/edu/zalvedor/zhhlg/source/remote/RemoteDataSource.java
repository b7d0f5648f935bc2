/*
 * Sends the app's server calls as HTTP requests through VolleyHelper, one method per endpoint,
 * from a single shared instance. Most methods build a parameter map, let addCommonParams add the
 * session fields read from GlobalPreference, and wrap the caller's callback in checkToken, which
 * reads the response's "code" field and turns session failures into logout or error calls before
 * passing anything else through. Login, verification-code login and refreshToken parse the
 * returned token object and write tokens and user fields into GlobalPreference and
 * UserDetailShare. addCommonParams later reads those same preference keys, so the session-stamped
 * calls carry real values only after a login or refresh has stored them. Logout blanks the stored
 * tokens once the server answers.
 */
package cn.edu.zalvedor.zhhlg.source.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.activity.LoginActivity;
import cn.edu.zalvedor.zhhlg.source.DataSource;

import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.core.volley.VolleyHelper.OnResponseCallback;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no instance fields. All session state lives in GlobalPreference, so any instance
 * behaves the same as any other, and the request methods can be called from anywhere that holds a
 * Context.
 */
public class RemoteDataSource implements DataSource {
    private static final String APP_ID_ROBOT = "YOUR_ROBOT_APP_ID";
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object rather than a reference whose construction may not yet be visible
     * to them.
     */
    private static volatile RemoteDataSource INSTANCE = null;

    /**
     * The private constructor forces callers to go through getInstance.
     */
    private RemoteDataSource() {
    }

    /**
     * The first check skips the lock once the instance exists, so most calls never synchronize.
     * The second check, made inside the lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static RemoteDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (RemoteDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteDataSource();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Drops the reference without taking the lock, and the next getInstance call builds a new
     * object. Because the class keeps no per-instance state, stored tokens and user fields in
     * GlobalPreference are untouched by this.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Sends only the phone number. The call has no session fields and no checkToken wrapper, so
     * the caller gets the raw response and any session error code in it unfiltered. This fits a
     * call made before anyone is logged in.
     */
    @Override
    public void sms(Context context, String phoneNo, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-information/mobile/sms.do", params, onResponseCallback);
    }

    /**
     * Sends the three like fields plus the session fields. The response goes through checkToken,
     * so session-expiry codes are handled before the caller sees anything.
     */
    @Override
    public void addMainLikes(Context context, String relationId, String relationType, String likesPerson, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("relationId", relationId);
        params.put("relationType", relationType);
        params.put("likesPerson", likesPerson);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/mainLikes/addMainLikes.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/mainLikes/addMainLikes.do", params.toString(), onResponseCallback));
    }

    /**
     * Password login. It sends no session fields because no token exists yet. dealLogin stores the
     * returned session before the caller's callback runs, so the caller can start authenticated
     * calls as soon as it sees success.
     */
    @Override
    public void login(Context context, String userCode, String password, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("password", password);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-information/mobile/getToken.do", params, dealLogin(context, password, onResponseCallback));
    }

    /**
     * Uses the same endpoint and keys as login and adds only loginType. The value passed as
     * password is sent under the "password" key, and it is also handed to dealLogin, which stores
     * it through UserDetailShare on success.
     */
    @Override
    public void valicodeLogin(Context context, String userCode, String password, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("password", password);
        params.put("loginType", "verificationCode");
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-information/mobile/getToken.do", params, dealLogin(context, password, onResponseCallback));

    }

    /**
     * Builds the callback shared by both login paths. On a true "flag" it copies fields from
     * data.token into storage and then forwards the untouched response. If the body fails JSON
     * parsing, the exception is printed and the response is still forwarded, so callers must read
     * "flag" themselves to tell success from failure.
     */
    private OnResponseCallback dealLogin(Context context, String password, OnResponseCallback onResponseCallback) {
        return new OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optBoolean logs false when "flag" is missing or not a boolean. The
                    // getBoolean on the next line throws in that same case, which skips storage
                    // and drops to the catch.
                    Logger.d("apilog", "login flag: " + object.optBoolean("flag"));
                    boolean success = object.getBoolean("flag");
                    if (success) {
                        JSONObject data = object.optJSONObject("data");
                        JSONObject jsonObject = data.optJSONObject("token");
                        String userCode = jsonObject.optString("userCode");
                        String userName = jsonObject.optString("userName");
                        String userType = jsonObject.optString("userType");
                        // expires_in and fileAddress are read from the token object here.
                        // expires_in is not written anywhere in this method.
                        String expires_in = jsonObject.optString("expires_in");

                        String access_token = jsonObject.optString("access_token");
                        String fileAddress = jsonObject.optString("fileAddress");
                        String refresh_token = jsonObject.optString("refresh_token");

                        // The last argument is the same fixed string that addCommonParams sends as
                        // appId, so UserDetailShare and the request parameters carry matching
                        // values.
                        UserDetailShare.saveUserDetail(access_token, userCode, userType, password, "11111111111111111111111111111111");
                        GlobalPreference.putString(context, "refresh_token", refresh_token);
                        GlobalPreference.putString(context, "access_token", access_token);
                        GlobalPreference.putString(context, "userCode", userCode);
                        GlobalPreference.putString(context, "userName", userName);
                        GlobalPreference.putString(context, "userType", userType);
                        // userType is written under two keys. addCommonParams reads userTypeNew
                        // for _userType, while refreshToken rewrites only userType, so after a
                        // refresh the value sent as _userType is still the one saved at login.
                        GlobalPreference.putString(context, "userTypeNew", userType);
                        // The file-server base is prefixed only when the server returned a path. A
                        // path "a/b.png" becomes base + "a/b.png", and an empty path is stored as
                        // "" rather than as the bare base.
                        GlobalPreference.putString(context, "fileAddress", TextUtils.isEmpty(fileAddress) ? "" : "http://fs.school.example/" + fileAddress);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs whether "flag" was true, false or unparseable, so each HTTP success
                // reaches the caller exactly once.
                onResponseCallback.onResponse(response);
            }

            @Override
            public void onError(String error) {
                // Network or request errors pass through with no storage changes, so any
                // previously stored session stays in place.
                onResponseCallback.onError(error);
            }
        };
    }

    // Refreshes the token when the response reports code 602, then reruns the task.
    private boolean checkToken(Context context, String response, Runnable runnable) {
        // Starts as true, meaning "no refresh needed". It stays true if the response isn't valid
        // JSON, so an unparseable body is treated as a normal response and the task is not rerun.
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            flag = !TextUtils.equals("602", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refresh is asynchronous. The method returns false at once, and the runnable runs
        // later, only if the refresh response carries code "200".
        if (!flag) {
            refreshToken(context, new OnResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        // This handler reads userCode, userName and access_token from the top
                        // level of the refresh response. The handler inside refreshToken has
                        // already stored the copies from data.token before this one runs.
                        if (TextUtils.equals("200", code)) {
                            String userCode = object.optString("userCode");
                            String userName = object.optString("userName");
                            String accessToken = object.optString("access_token");
                            GlobalPreference.putString(context, "access_token", accessToken);
                            GlobalPreference.putString(context, "userCode", userCode);
                            GlobalPreference.putString(context, "userName", userName);
                            // Runs only after the new access token has been written, so a rerun
                            // that calls addCommonParams picks up the fresh token rather than the
                            // expired one.
                            runnable.run();
                        } else {
                            // Any refresh response whose code is not "200" opens LoginActivity
                            // from the Context given here, and the runnable is not run.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Refresh errors end the attempt silently. The runnable is not rerun and the login
                // screen is not opened; this includes the immediate error that refreshToken raises
                // when no refresh token is stored.
                @Override
                public void onError(String error) {
                }
            });
        }
        return flag;
    }

    /**
     * With no stored refresh token, it reports an error at once and sends nothing. Otherwise it
     * sends only refresh_token, without the common session fields, because the access token those
     * fields carry may be the one that expired.
     */
    @Override
    public void refreshToken(Context context, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        String refreshToken = GlobalPreference.getString(context, "refresh_token");
        if (TextUtils.isEmpty(refreshToken)) {
            // The error text starts with "refreshToken:", followed by a fixed message, so callers
            // can tell this local failure apart from a network error.
            onResponseCallback.onError("refreshToken:\u4e0d\u5b58\u5728");
        } else {
            params.put("refresh_token", refreshToken);
            new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-information/mobile/refresh.do", params, new OnResponseCallback() {
                @Override
                public void onResponse(String response) {
                    Logger.d("apilog", String.format("url: %s", "https://app.school.example/zhxy-information/mobile/refresh.do"));
                    try {
                        JSONObject object = new JSONObject(response);
                        // getBoolean throws when "flag" is missing, which skips storage, just as
                        // in dealLogin. The response is forwarded either way.
                        boolean success = object.getBoolean("flag");
                        if (success) {
                            JSONObject data = object.optJSONObject("data");
                            JSONObject tokenObject = data.optJSONObject("token");

                            String userCode = tokenObject.optString("userCode");
                            String userType = tokenObject.optString("userType");
                            String fileAddress = tokenObject.optString("fileAddress");
                            String userName = tokenObject.optString("userName");

                            String access_token = tokenObject.optString("access_token");
                            String refresh_token = tokenObject.optString("refresh_token");

                            // Unlike login, the user type and password slots are filled with empty
                            // strings here, so UserDetailShare holds blanks for those two fields
                            // after a refresh.
                            UserDetailShare.saveUserDetail(access_token, userCode, "", "", "11111111111111111111111111111111");
                            // The server issues a new refresh token with each successful refresh,
                            // and it replaces the stored one, so the next refresh sends the newer
                            // value.
                            GlobalPreference.putString(context, "refresh_token", refresh_token);
                            GlobalPreference.putString(context, "access_token", access_token);
                            GlobalPreference.putString(context, "userCode", userCode);
                            GlobalPreference.putString(context, "userName", userName);
                            // Only userType is updated here, not userTypeNew. addCommonParams
                            // therefore keeps sending the type stored at login.
                            GlobalPreference.putString(context, "userType", userType);
                            GlobalPreference.putString(context, "fileAddress", TextUtils.isEmpty(fileAddress) ? "" : "http://fs.school.example/" + fileAddress);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Forwarded after storage, whatever the flag value, so callers such as the
                    // checkToken refresh handler see the same body that was just parsed.
                    onResponseCallback.onResponse(response);
                }

                @Override
                public void onError(String error) {
                    onResponseCallback.onError(error);
                }
            });
        }
    }

    /**
     * access_token and userCode go in first, and addCommonParams then writes the same access_token
     * again and copies userCode under _userCode and userId. With token "t" and code "u", the
     * request carries access_token=t, userCode=u, _userCode=u and userId=u. The response is not
     * wrapped in checkToken, so the caller sees session error codes directly.
     */
    @Override
    public void validToken(Context context, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        params.put("access_token", access_token);
        params.put("userCode", userCode);
        new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-information/mobile/valid.do", addCommonParams(context, params), onResponseCallback);
    }

    /**
     * Stored tokens are blanked only when the server answers. On a request error they stay in
     * place and the caller gets the error. userCode and userName are not cleared.
     */
    @Override
    public void logout(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-information/mobile/logout", addCommonParams(context), new OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Blank strings make later addCommonParams calls send an empty access_token, and
                // make refreshToken take its no-token error path instead of sending a request.
                GlobalPreference.putString(context, "access_token", "");
                GlobalPreference.putString(context, "refresh_token", "");
                GlobalPreference.getString(context, "userCode");
                onResponseCallback.onResponse(response);
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    /**
     * Sends only session fields. The checkToken wrapper is given "" for its params argument
     * because no extra parameters exist.
     */
    @Override
    public void getAdvertisment(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/guide/getAdvertisment.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/guide/getAdvertisment.do", "", onResponseCallback));
    }

    /**
     * The page size is fixed at 10, and the page number is sent as given. Page 3 asks for items
     * 21–30, if the server counts pages from 1.
     */
    @Override
    public void getMessages(Context context, int page, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/msgCenter/msgList.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/msgCenter/msgList.do", params.toString(), onResponseCallback));
    }

    /**
     * Sends no parameters beyond the session fields. Session-expiry codes are filtered by
     * checkToken.
     */
    @Override
    public void getMessageNotReadCount(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/msgCenter/notReadCount.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/msgCenter/notReadCount.do", "", onResponseCallback));
    }

    /**
     * The message id is sent under the key "id".
     */
    @Override
    public void readMessage(Context context, String messageId, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", messageId);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/msgCenter/read.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/msgCenter/read.do", params.toString(), onResponseCallback));
    }

    /**
     * system is fixed at "1", the same value that updateUserVersion sends as systemType.
     */
    @Override
    public void checkVersion(Context context, String currentVersion, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("currentVersion", currentVersion);
        params.put("system", "1");
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/appInfo/checkVersion.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/appInfo/checkVersion.do", params.toString(), onResponseCallback));
    }

    /**
     * A session-only request filtered by checkToken. The same shape is used by getServiceList,
     * getBannerList and getActivityPopWinList below.
     */
    @Override
    public void getNewsThree(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/homePage/getNewsThree.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/homePage/getNewsThree.do", "", onResponseCallback));
    }

    /**
     * A session-only request. Its response is routed through checkToken like the home-page calls
     * around it.
     */
    @Override
    public void getServiceList(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/homePage/getServiceList.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/homePage/getServiceList.do", "", onResponseCallback));
    }

    /**
     * A session-only request filtered by checkToken.
     */
    @Override
    public void getBannerList(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/homePage/getBannerList.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/homePage/getBannerList.do", "", onResponseCallback));
    }

    /**
     * A session-only request filtered by checkToken.
     */
    @Override
    public void getActivityPopWinList(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/guide/getActivityPopWinList.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/guide/getActivityPopWinList.do", "", onResponseCallback));
    }

    /**
     * Uses requetGet, unlike the POST calls around it, with a fixed page size of 10. The session
     * fields are sent through the same map.
     */
    @Override
    public void findCommunityRecommend(Context context, int page, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-scps/groupPersonal/findCommunityRecommend.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/groupPersonal/findCommunityRecommend.do", params.toString(), onResponseCallback));
    }

    /**
     * Skips addCommonParams and sends one combined token instead. A userCode of "u1" and an access
     * token of "abc" give token "u1_abc". Responses still pass through checkToken.
     */
    @Override
    public void queryNewActivity(Context context, OnResponseCallback onResponseCallback) {
        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        Map<String, String> params = new HashMap<>();
        params.put("token", userCode + "_" + access_token);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-attendance/studentMobile/queryNewActivity.do", params, checkToken(context, "https://app.school.example/zhxy-attendance/studentMobile/queryNewActivity.do", "", onResponseCallback));
    }

    @Override
    public void getAppServiceHome(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/appService/getNewAppServiceHome.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/appService/getNewAppServiceHome.do", "", onResponseCallback));
    }

    /**
     * The page size here is 20, not 10, and the page arrives as a string, so the caller decides
     * its format. The code argument is sent under the key "type".
     */
    @Override
    public void queryNewFriends(Context context, String code, String friendCode, String nextPage, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", code);
        params.put("friendCode", friendCode);
        params.put("currentPage", nextPage);
        params.put("pageSize", "20");
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/im/queryNewFriends.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/im/queryNewFriends.do", params.toString(), onResponseCallback));
    }

    /**
     * The friend's code goes under "userCode". That key is separate from the _userCode and userId
     * keys that addCommonParams fills with the logged-in user, so both identities reach the
     * server.
     */
    @Override
    public void queryFriendDetail(Context context, String friendCode, String code, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", friendCode);
        params.put("userType", code);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/im/queryFriendDetail.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/im/queryFriendDetail.do", params.toString(), onResponseCallback));
    }

    /**
     * No checkToken wrapper here, so session error codes such as "S0010013" reach the caller as
     * normal responses.
     */
    @Override
    public void getmyGroupChat(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/im/myGroupChat.do", addCommonParams(context, new HashMap<String, String>()), onResponseCallback);
    }

    /**
     * The arguments are renamed on the wire: friendCode becomes userCode, usertype becomes
     * userType, type becomes addType, groupId becomes beforeGroupId and memo becomes remark.
     */
    @Override
    public void addFriend(Context context, String friendCode, String usertype, String type, String groupId, String memo, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", friendCode);
        params.put("userType", usertype);
        params.put("addType", type);
        params.put("beforeGroupId", groupId);
        params.put("remark", memo);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/im/addFriend.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/im/addFriend.do", params.toString(), onResponseCallback));
    }

    /**
     * The id argument is sent under "friendCode".
     */
    @Override
    public void deleteFriend(Context context, String id, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("friendCode", id);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/im/deleteFriend.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/im/deleteFriend.do", params.toString(), onResponseCallback));
    }

    /**
     * The empty map is filled only by addCommonParams, so the request carries just the session
     * fields.
     */
    @Override
    public void newFriendList(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        HashMap<String, String> requestMap = new HashMap<>();
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/newFriendList.do", addCommonParams(context, requestMap), checkToken(context, "https://app.school.example/zhxy-scps/im/newFriendList.do", requestMap.toString(), onResponseCallback));
    }

    /**
     * Same session-only shape as newFriendList.
     */
    @Override
    public void newFriendCount(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        HashMap<String, String> requestMap = new HashMap<>();
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/newFriendCount.do", addCommonParams(context, requestMap), checkToken(context, "https://app.school.example/zhxy-scps/im/newFriendCount.do", requestMap.toString(), onResponseCallback));
    }

    /**
     * Same session-only shape, against the contacts group home endpoint.
     */
    @Override
    public void mailListGroupHomePage(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        HashMap<String, String> requestMap = new HashMap<>();
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/mailListGroupHomePage.do", addCommonParams(context, requestMap), checkToken(context, "https://app.school.example/zhxy-scps/im/mailListGroupHomePage.do",
                requestMap.toString(), onResponseCallback));
    }

    /**
     * memberInfo is sent as one opaque string, and its format is left to the caller.
     */
    @Override
    public void creatGroupChat(Context context, String name, String memberInfo, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupName", name);
        map.put("memberInfo", memberInfo);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/createGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/createGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The type argument is sent under "groupType". Three group identifiers are sent together:
     * imGroupId, groupType and groupId.
     */
    @Override
    public void getGroupDetails(Context context, String imGroupId, String type, String groupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("imGroupId", imGroupId);
        map.put("groupType", type);
        map.put("groupId", groupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/groupDetail.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/groupDetail.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Looks up a group by its imGroupId alone.
     */
    @Override
    public void getGroupInfo(Context context, String imGroupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("imGroupId", imGroupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/queryGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/queryGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Sends the same three keys as exitGroupChat. Only the endpoint differs.
     */
    @Override
    public void deleteGroupChat(Context context, String groupType, String groupId, String imGroupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("imGroupId", imGroupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/deleteGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/deleteGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Sends the same keys as deleteGroupChat but to the removeMember endpoint.
     */
    @Override
    public void exitGroupChat(Context context, String groupType, String groupId, String imGroupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("imGroupId", imGroupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/removeMember.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/removeMember.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The type argument is sent as-is under "type", next to the two group keys.
     */
    @Override
    public void queryMembers(Context context, String groupType, String groupId, String type, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("type", type);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/queryMembers.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/queryMembers.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The same four keys as removeMembers, sent to the add endpoint.
     */
    @Override
    public void addMember(Context context, String groupType, String groupId, String imGroupId, String memberInfo, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("imGroupId", imGroupId);
        map.put("memberInfo", memberInfo);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/addMember.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/addMember.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The target user goes under "userCode", and bs is passed through unchanged. The logged-in
     * user is still identified by _userCode and userId.
     */
    @Override
    public void setAdministrators(Context context, String userCode, String groupType, String groupId, String imGroupId, String bs, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("imGroupId", imGroupId);
        map.put("bs", bs);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/setAdministrators.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/setAdministrators.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The same four keys as addMember, sent to the removal endpoint.
     */
    @Override
    public void removeMembers(Context context, String groupType, String groupId, String imGroupId, String memberInfo, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        map.put("imGroupId", imGroupId);
        map.put("memberInfo", memberInfo);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/removeMembers.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/removeMembers.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The arguments arrive as groupId then groupType, but they go into a map, so the order of the
     * calls does not change the request.
     */
    @Override
    public void friendsList(Context context, String groupId, String groupType, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupType", groupType);
        map.put("groupId", groupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/friendsList.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/friendsList.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Sent to a different host from the other endpoints, yet with the same session fields and
     * checkToken handling.
     */
    @Override
    public void getLoginStatus(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://ims.school.example/sxxxMobile/find.do", addCommonParams(context), checkToken(context, "https://ims.school.example/sxxxMobile/find.do", "", onResponseCallback));
    }

    /**
     * A session-only request filtered by checkToken.
     */
    @Override
    public void queryMemorandumOne(Context context, OnResponseCallback onResponseCallback) {
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/memorandum/queryMemorandumOne.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/memorandum/queryMemorandumOne.do",
                "", onResponseCallback));
    }

    /**
     * Sends only the fields from addCommonParams. The local map and userCode are not added to the
     * request.
     */
    @Override
    public void queryMemorandumList(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        HashMap<String, String> map = new HashMap<>();
        String userCode = GlobalPreference.getString(context, "userCode");
        helper.requetPost(context, "https://app.school.example/zhxy-scps/memorandum/memorandum.do", addCommonParams(context), checkToken(context, "https://app.school.example/zhxy-scps/memorandum/memorandum.do",
                "", onResponseCallback));
    }


    /**
     * No checkToken wrapper, so the caller handles any session error codes itself.
     */
    @Override
    public void updateGroupName(Context context, String groupId, String groupName, String groupType, String imGroupId,
                                OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        map.put("groupType", groupType);
        map.put("imGroupId", imGroupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/updateGroupName.do", addCommonParams(context, map),
                onResponseCallback);
    }

    /**
     * No checkToken wrapper. The userCode argument names the user whose settings are queried,
     * separate from the session's _userCode.
     */
    @Override
    public void querySetDetail(Context context, String userCode, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("userCode", userCode);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/querySetDetail.do", addCommonParams(context, map),
                onResponseCallback);
    }

    /**
     * The empty map is filled by addCommonParams, so only session fields are sent.
     */
    @Override
    public void myGroupList(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        HashMap<String, String> map = new HashMap<>();
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/myGroupList.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/myGroupList.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Creates a contact group from its name alone.
     */
    @Override
    public void addMyGroup(Context context, String name, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupName", name);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/addMyGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/addMyGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The id argument is sent under "groupId".
     */
    @Override
    public void deleteMyGroup(Context context, String id, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", id);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/deleteMyGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/deleteMyGroup.do",
                map.toString(), onResponseCallback));
    }

    public void updateMyGroup(Context context, String groupId, String groupName, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/updateMyGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/updateMyGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * groupId is sent under "oldGroupId", and name under "groupName".
     */
    @Override
    public void newMyGroup(Context context, String friendCode, String groupId, String name, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("friendCode", friendCode);
        map.put("oldGroupId", groupId);
        map.put("groupName", name);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/newMyGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/newMyGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Moves a friend between groups. The old and new group ids are sent under separate keys.
     */
    @Override
    public void removeMyGroup(Context context, String friendCode, String oldGroupId, String newGroupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("friendCode", friendCode);
        map.put("oldGroupId", oldGroupId);
        map.put("newGroupId", newGroupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/removeMyGroup.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/removeMyGroup.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Lists notices for one group, with the group id under "groupId".
     */
    @Override
    public void listGroupNotice(Context context, String groupId, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/listGroupNotice.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/listGroupNotice.do",
                map.toString(), onResponseCallback));
    }

    /**
     * content is sent unchanged in the form parameters.
     */
    @Override
    public void createGroupNotice(Context context, String groupId, String content, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("content", content);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/createGroupNotice.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/createGroupNotice.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The notice id is sent under "id".
     */
    @Override
    public void deleteGroupNotice(Context context, String id, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/deleteGroupNotice.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/deleteGroupNotice.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The notice id is sent under "id", the same key used when deleting a notice.
     */
    @Override
    public void groupNoticeDetail(Context context, String id, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/im/groupNoticeDetail.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/im/groupNoticeDetail.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The type argument is sent under the key "name". userType is read from preferences but not
     * added to the request.
     */
    @Override
    public void queryHome(Context context, String type, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("name", type);
        String userType = GlobalPreference.getString(context, "userType");
        helper.requetPost(context, "https://app.school.example/zhxy-scps/appService/homeQuery.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/appService/homeQuery.do",
                map.toString(), onResponseCallback));
    }

    public void querySingleHome(Context context, String name, String type, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("type", type);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/appService/homeQuery.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/appService/homeQuery.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The int click type is sent as its decimal string, so 2 becomes "2".
     */
    public void whetherClick(Context context, int type, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("clickType", String.valueOf(type));
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/appService/whetherClick.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/appService/whetherClick.do",
                params.toString(), onResponseCallback));
    }

    /**
     * Reports the app's version name and version code plus the Android release and device model.
     * The empty string appended to the version code turns the number into text.
     */
    public void updateUserVersion(Context context, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", ApplicationUtils.getAppVersionName());
        params.put("versionCode", ApplicationUtils.getAppVersionCode() + "");
        params.put("systemType", "1");
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);

        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-scps/userLogin/updateUserVersion.do", addCommonParams(context, params), checkToken(context, "https://app.school.example/zhxy-scps/userLogin/updateUserVersion.do",
                params.toString(), onResponseCallback));
    }

    /**
     * userCode is put in explicitly and is then repeated by addCommonParams under _userCode and
     * userId with the same stored value.
     */
    @Override
    public void getMobileOACount(Context context, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("userCode", GlobalPreference.getString(context, "userCode"));
        helper.requetPost(context, "https://app.school.example/zhxy-scps/message/countTodoAndApply.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/message/countTodoAndApply.do",
                map.toString(), onResponseCallback));
    }

    /**
     * Fetches one push message by its id.
     */
    @Override
    public void getPushMessage(Context context, String id, OnResponseCallback onResponseCallback) {
        VolleyHelper helper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        helper.requetPost(context, "https://app.school.example/zhxy-scps/msgCenter/getPushMessage.do", addCommonParams(context, map), checkToken(context, "https://app.school.example/zhxy-scps/msgCenter/getPushMessage.do",
                map.toString(), onResponseCallback));
    }

    /**
     * The token comes from the caller, not from storage, and goes under "token". addCommonParams
     * still adds the stored access_token, and there is no checkToken wrapper.
     */
    @Override
    public void getNewUserinfo(Context context, String access_token, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", access_token);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-information/mobile/userProfile", addCommonParams(context, params), onResponseCallback);
    }

    /**
     * Sends an empty map with no session fields and no checkToken, so it can run before any login.
     */
    @Override
    public void queryAppid(Context context, OnResponseCallback onResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        new VolleyHelper().requetGet(context, "https://app.school.example/zhxy-information/mobile/getAppId", params, onResponseCallback);
    }

    /**
     * The wrapper checks only that the body parses as JSON. It stores nothing, and it does not
     * look at "flag" or "code".
     */
    @Override
    public void getTokenByCode(Context context, String code, OnResponseCallback onResponseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        new VolleyHelper().requetPost(context, "https://app.school.example/zhxy-information/mobile/getTokenByCode", addCommonParams(context, params), new OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    new JSONObject(response);
                } catch (Exception e) {
                    // On a parse failure it shows a toast and returns without calling either
                    // caller callback, so the caller hears nothing back.
                    Toast.makeText(context, "getTokenByCode\u5931\u8d25:" + e.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                onResponseCallback.onResponse(response);
            }

            @Override
            public void onError(String error) {
                // Errors show a toast and are then forwarded, so in that case the caller does get
                // a callback.
                Toast.makeText(context, "getTokenByCode\u5931\u8d25:" + error.toString(), Toast.LENGTH_SHORT).show();
                onResponseCallback.onError(error);
            }
        });
    }


    /**
     * Passes null so that the two-argument form creates a fresh map.
     */
    private Map<String, String> addCommonParams(Context context) {
        return addCommonParams(context, null);
    }

    /**
     * A non-null map is changed in place and returned. Java evaluates arguments left to right, so
     * the params.toString() that callers pass to checkToken after this call already includes these
     * session keys.
     */
    private Map<String, String> addCommonParams(Context context, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }

        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        String userName = GlobalPreference.getString(context, "userName");
        String aiit_userType = GlobalPreference.getString(context, "userTypeNew");

        try {
            // The name is URL-encoded as UTF-8, so "A B" becomes "A+B". UTF-8 is a required
            // charset on every Java platform, so the catch is not expected to run.
            userName = URLEncoder.encode(userName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A missing or empty userTypeNew, as before any login, is sent as the default "2".
        String userType = TextUtils.isEmpty(aiit_userType) ? "2" : aiit_userType;
        // These puts overwrite any same-named keys already in the caller's map, so session values
        // win over caller values for these five keys.
        map.put("access_token", access_token);
        map.put("_userCode", userCode);
        // The same stored userCode is sent under both _userCode and userId.
        map.put("userId", userCode);
        map.put("_userName", userName);
        map.put("_userType", userType);
        // appId is a fixed constant, the same string that the login and refresh handlers pass to
        // UserDetailShare.
        map.put("appId", "11111111111111111111111111111111");
        return map;
    }

    // Handles session error codes before passing the response on.
    private OnResponseCallback checkToken(Context context, String url, String params, OnResponseCallback onResponseCallback) {
        // This wrapper decides between four outcomes: a logout with a toast, an error with one of
        // two messages, or a plain forward. In the logout case the caller's callback is never
        // called.
        return new OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Logs the URL and the full response body on each successful request.
                Logger.d("apilog", String.format("url: %s, \nresponse: %s", url, response));
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // Both codes end the session through LoginActivity.logout. The Runnable shows
                    // a long toast, which LoginActivity.logout presumably runs once the logout is
                    // done.
                    if ("B0000046".equals(code) || "S0010012".equals(code)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LoginActivity.logout(context, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong("Token\u5931\u6548\u8bf7\u91cd\u65b0\u767b\u5f55\u8d26\u53f7\uff01");
                            }
                        });
                        // Returning here skips the forward at the bottom, so the caller gets
                        // neither onResponse nor onError.
                        return;
                    } else if ("S0010013".equals(code)) {
                        // This code is turned into an error carrying a fixed message, so the
                        // caller's onError runs in place of onResponse.
                        onResponseCallback.onError("token\u5931\u6548");
                        return;
                    } else if ("S0010011".equals(code)) {
                        // A second fixed error message, used for this code only.
                        onResponseCallback.onError("\u975e\u6cd5\u8bbf\u95ee");
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached when "code" is any other value or is absent, or when the body isn't
                // JSON, because the empty catch falls through to here.
                onResponseCallback.onResponse(response);
            }

            @Override
            public void onError(String error) {
                // Network errors are logged with the URL and passed on unchanged. No session
                // handling runs for them.
                Logger.d("apilog", String.format("url: %s\nerror: %s", url, error));
                onResponseCallback.onError(error);
            }
        };
    }
}
