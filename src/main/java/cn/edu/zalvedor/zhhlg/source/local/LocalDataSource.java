/*
 * Empty DataSource kept as one shared instance per process. getInstance creates it lazily with
 * double-checked locking over a volatile field. clearInstance drops it, so the next getInstance
 * builds a new one with the executors it is then given. Every data method returns at once without
 * calling its callback, so a request sent only here never completes.
 */
package cn.edu.zalvedor.zhhlg.source.local;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.source.DataSource;
import cn.edu.zalvedor.zhhlg.source.utils.AppExecutors;

import com.iflytek.core.volley.VolleyHelper.OnResponseCallback;

/**
 * The app keeps none of this data on the device: every request is answered by the remote source,
 * so the local source takes each call and does nothing with it.
 */
public class LocalDataSource implements DataSource {
    /**
     * volatile lets the unlocked first check safely see a fully built instance that another thread
     * created.
     */
    private static volatile LocalDataSource INSTANCE = null;
    private final AppExecutors mAppExecutors;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private LocalDataSource(AppExecutors appExecutors) {
        mAppExecutors = appExecutors;
    }

    /**
     * The executors argument matters only on the first call, or the first call after
     * clearInstance. Later calls return the existing instance and ignore the argument.
     */
    public static LocalDataSource getInstance(AppExecutors appExecutors) {
        // This first check runs without the lock, which keeps calls cheap once the instance
        // exists.
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                // The second check, under the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSource(appExecutors);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * After this, the next getInstance builds a fresh instance. References already handed out
     * still point to the old one.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Returns without sending anything. The phone number is ignored and the callback is never
     * called, and the same holds for every override below.
     */
    @Override
    public void sms(Context context, String phone, OnResponseCallback callback) {
    }

    @Override
    public void addMainLikes(Context context, String id, String userid, String usertype, OnResponseCallback callback) {
    }

    /**
     * The credentials are dropped unread, and nothing is kept for a later login.
     */
    @Override
    public void login(Context context, String phoneNumber, String password, OnResponseCallback callback) {
    }

    @Override
    public void valicodeLogin(Context context, String phoneNumber, String valicode, OnResponseCallback callback) {
    }

    /**
     * No token is stored or refreshed here, so all token handling happens outside this class.
     */
    @Override
    public void refreshToken(Context context, OnResponseCallback callback) {
    }

    @Override
    public void validToken(Context context, OnResponseCallback callback) {
    }

    @Override
    public void logout(Context context, OnResponseCallback callback) {
    }

    /**
     * Unlike the remote path, no advertisement reply is ever produced here, so showAdv in
     * SplashPresenter is never reached through this source.
     */
    @Override
    public void getAdvertisment(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getMessages(Context context, int sysusertype, OnResponseCallback callback) {
    }

    @Override
    public void getMessageNotReadCount(Context context, OnResponseCallback callback) {
    }

    /**
     * The message id is ignored, and no read state is recorded on the device.
     */
    @Override
    public void readMessage(Context context, String messageId, OnResponseCallback callback) {
    }

    @Override
    public void checkVersion(Context context, String version, OnResponseCallback callback) {
    }

    @Override
    public void getNewsThree(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getActivityPopWinList(Context context, OnResponseCallback callback) {
    }

    /**
     * pageIndex is an int in this signature, while other paged calls below take it as a String.
     */
    @Override
    public void findCommunityRecommend(Context context, int pageIndex, OnResponseCallback callback) {
    }

    @Override
    public void queryNewActivity(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getServiceList(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getBannerList(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getAppServiceHome(Context context, OnResponseCallback callback) {
    }

    @Override
    public void queryNewFriends(Context context, String userId, String pageIndex, String status, OnResponseCallback callback) {
    }

    @Override
    public void queryFriendDetail(Context context, String id, String friendId, OnResponseCallback callback) {
    }

    /**
     * MyGroupChatPresenter gets neither a group list nor an error from this source, because the
     * callback stays untouched.
     */
    @Override
    public void getmyGroupChat(Context context, OnResponseCallback callback) {
    }

    @Override
    public void addFriend(Context context, String id, String friendId, String groupName, String remark, String reason, OnResponseCallback callback) {
    }

    @Override
    public void deleteFriend(Context context, String friendId, OnResponseCallback callback) {
    }

    @Override
    public void newFriendList(Context context, OnResponseCallback callback) {
    }

    @Override
    public void newFriendCount(Context context, OnResponseCallback callback) {
    }

    @Override
    public void mailListGroupHomePage(Context context, OnResponseCallback callback) {
    }

    @Override
    public void creatGroupChat(Context context, String id, String groupName, OnResponseCallback callback) {
    }

    /**
     * In this signature the page index arrives as a String.
     */
    @Override
    public void getGroupDetails(Context context, String pageIndex, String id, String chatId, OnResponseCallback callback) {
    }

    @Override
    public void getGroupInfo(Context context, String chatId, OnResponseCallback callback) {
    }

    @Override
    public void updateGroupName(Context context, String groupName, String transactionId, String id, String chatId, OnResponseCallback callback) {
    }

    @Override
    public void querySetDetail(Context context, String id, OnResponseCallback callback) {
    }

    @Override
    public void myGroupList(Context context, OnResponseCallback callback) {
    }

    /**
     * The json argument is dropped without being parsed.
     */
    @Override
    public void addMyGroup(Context context, String json, OnResponseCallback callback) {
    }

    @Override
    public void deleteMyGroup(Context context, String id, OnResponseCallback callback) {
    }

    @Override
    public void newMyGroup(Context context, String name, String id, String groupName, OnResponseCallback callback) {
    }

    @Override
    public void removeMyGroup(Context context, String id, String transactionId, String id1, OnResponseCallback callback) {
    }

    @Override
    public void listGroupNotice(Context context, String pageIndex, OnResponseCallback callback) {
    }

    @Override
    public void createGroupNotice(Context context, String groupId, String sendContent, OnResponseCallback callback) {
    }

    @Override
    public void deleteGroupNotice(Context context, String id, OnResponseCallback callback) {
    }

    @Override
    public void groupNoticeDetail(Context context, String id, OnResponseCallback callback) {
    }

    @Override
    public void deleteGroupChat(Context context, String id, String transactionId, String id1, OnResponseCallback callback) {
    }

    @Override
    public void removeMembers(Context context, String id, String transactionId, String removeUserId, String id1, OnResponseCallback callback) {
    }

    @Override
    public void exitGroupChat(Context context, String id, String transactionId, String id1, OnResponseCallback callback) {
    }

    @Override
    public void queryMembers(Context context, String id, String transactionId, String id1, OnResponseCallback callback) {
    }

    @Override
    public void addMember(Context context, String id, String transactionId, String id1, String invited, OnResponseCallback callback) {
    }

    /**
     * All six identifying arguments are ignored.
     */
    @Override
    public void setAdministrators(Context context, String appGroupId, String groupMemberJobTitle, String userid, String userid2, String userType, OnResponseCallback callback) {
    }

    @Override
    public void friendsList(Context context, String id, String nickName, OnResponseCallback callback) {
    }

    /**
     * No login status is kept on the device, so none is reported.
     */
    @Override
    public void getLoginStatus(Context context, OnResponseCallback callback) {
    }

    @Override
    public void queryMemorandumOne(Context context, OnResponseCallback callback) {
    }

    @Override
    public void queryMemorandumList(Context context, OnResponseCallback callback) {
    }

    @Override
    public void queryHome(Context context, String id, OnResponseCallback callback) {
    }

    @Override
    public void getMobileOACount(Context context, OnResponseCallback callback) {
    }

    @Override
    public void getPushMessage(Context context, String id, OnResponseCallback callback) {
    }

    /**
     * SplashPresenter's token lookup would never finish through this source, since neither
     * onResponse nor onError is called.
     */
    @Override
    public void getNewUserinfo(Context context, String token, OnResponseCallback callback) {
    }

    /**
     * No app id is produced, so a stored APP_ID preference is left as it was.
     */
    @Override
    public void queryAppid(Context context, OnResponseCallback callback) {
    }

    /**
     * The code is not exchanged for a token; that exchange needs another source.
     */
    @Override
    public void getTokenByCode(Context context, String code, OnResponseCallback callback) {
    }
}
