/*
 * Implements DataSource as a process-wide singleton that forwards every request to the remote data
 * source. Arguments keep their order and values, and the caller's Volley callback is handed
 * straight through, so results arrive however that source delivers them. getInstance builds the
 * single instance on first use from the two sources it is given and ignores its arguments after
 * that. destroyInstance clears both source singletons and the instance, so the next getInstance
 * builds a new one. Beyond the constructor's null checks no argument is validated here, so
 * behaviour on null or empty input is that of the remote source.
 */
package cn.edu.zalvedor.zhhlg.source;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.source.local.LocalDataSource;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.volley.VolleyHelper;

public class Repository implements DataSource {
    /**
     * This is volatile so that a thread seeing a non-null INSTANCE in getInstance's unlocked first
     * check also sees a fully constructed Repository; without it, double-checked locking could
     * publish a half-built object.
     */
    private static volatile Repository INSTANCE = null;
    /**
     * Every DataSource call in this class goes to this source. It is set once in the constructor
     * and never replaced for the life of the instance.
     */
    private final DataSource mRemoteDataSource;
    /**
     * Set once in the constructor and fixed for the life of the instance; it must be supplied even
     * though requests are routed to the remote source.
     */
    private final DataSource mLocalDataSource;

    /**
     * Each source passes through Assertions.checkNotNull, which returns the reference it checks,
     * before being stored in its final field.
     */
    private Repository(DataSource remoteDataSource, DataSource localDataSource){
        mRemoteDataSource = Assertions.checkNotNull(remoteDataSource);
        mLocalDataSource = Assertions.checkNotNull(localDataSource);
    }



    /**
     * Uses double-checked locking: the unlocked test skips synchronization once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building one. The arguments matter only on the first call, or the first after
     * destroyInstance; later calls return the existing Repository even if they pass different
     * sources.
     */
    public static Repository getInstance(DataSource remoteDataSource, DataSource localDataSource){
        if(INSTANCE == null)
        {
            synchronized (Repository.class){
                if(INSTANCE == null)
                {
                    INSTANCE = new Repository(remoteDataSource,localDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Clears the remote and local singletons before dropping INSTANCE, so the next getInstance
     * constructs a new Repository from whatever sources it is passed. This reset is not
     * synchronized, so a getInstance running at the same moment on another thread may still return
     * the old instance.
     */
    public static void destroyInstance() {
        RemoteDataSource.clearInstance();
        LocalDataSource.clearInstance();
        INSTANCE = null;
    }

    /**
     * The phone number is forwarded as given; no format check happens here, so a malformed number
     * reaches the remote source unchanged.
     */
    @Override
    public void sms(Context context, String phone, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.sms(context, phone, callback);
    }

    @Override
    public void addMainLikes(Context context, String id, String userid, String usertype, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.addMainLikes(context, id, userid, usertype, callback);
    }

    /**
     * This layer does not hash or encode the password; it forwards the string exactly as received.
     */
    @Override
    public void login(Context context, String phoneNumber, String password, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.login(context, phoneNumber, password, callback);
    }

    @Override
    public void valicodeLogin(Context context, String phoneNumber, String valicode, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.valicodeLogin(context, phoneNumber, valicode, callback);
    }

    @Override
    public void refreshToken(Context context, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.refreshToken(context, callback);
    }

    @Override
    public void validToken(Context context, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.validToken(context, callback);
    }

    @Override
    public void logout(Context context, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.logout(context, callback);
    }

    @Override
    public void getAdvertisment(Context context , VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.getAdvertisment(context ,callback);
    }

    /**
     * sysusertype is passed through unchecked, so any int, including ones the interface does not
     * document, reaches the remote source as is.
     */
    @Override
    public void getMessages(Context context, int sysusertype, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.getMessages(context, sysusertype, callback);
    }

    @Override
    public void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.getMessageNotReadCount(context, callback);
    }

    @Override
    public void readMessage(Context context, String messageId, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.readMessage(context, messageId, callback);
    }

    /**
     * The interface calls this argument version; here it is named client, but it is the same
     * string, forwarded in the same position.
     */
    @Override
    public void checkVersion(Context context,String client,VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.checkVersion(context,client,callback);
    }

    @Override
    public void getNewsThree(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getNewsThree(context,callback);
    }

    @Override
    public void getServiceList(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getServiceList(context,callback);
    }

    @Override
    public void getBannerList(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource. getBannerList(context,callback);
    }

    @Override
    public void getActivityPopWinList(Context context,VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource. getActivityPopWinList(context,callback);
    }

    /**
     * pageIndex is an int here, whereas the new-friends, group-details and notice queries take
     * their page index as a String.
     */
    @Override
    public void findCommunityRecommend(Context context, int pageIndex, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource. findCommunityRecommend(context,pageIndex,callback);
    }

    @Override
    public void queryNewActivity(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryNewActivity(context,callback);
    }

    @Override
    public void getAppServiceHome(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getAppServiceHome(context,callback);
    }

    /**
     * The first parameter is named id here where the interface says userId; it is forwarded in the
     * same position, followed by the page index and status strings.
     */
    @Override
    public void queryNewFriends(Context context, String id, String pageIndex, String status, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryNewFriends(context,id,pageIndex,status,callback);
    }

    @Override
    public void queryFriendDetail(Context context, String id, String friendId, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryFriendDetail(context,id,friendId,callback);
    }

    /**
     * This is distinct from myGroupList, and each forwards to its own remote method of the same
     * name.
     */
    @Override
    public void getmyGroupChat(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getmyGroupChat(context,callback);
    }

    @Override
    public void addFriend(Context context, String id, String friendId, String groupName, String remark, String reason, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.addFriend(context, id, friendId, groupName, remark, reason, callback);
    }

    @Override
    public void deleteFriend(Context context, String friendId, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.deleteFriend(context, friendId, callback);
    }

    @Override
    public void newFriendList(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.newFriendList(context, callback);
    }

    @Override
    public void newFriendCount(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.newFriendCount(context, callback);
    }

    @Override
    public void mailListGroupHomePage(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.mailListGroupHomePage(context, callback);
    }

    @Override
    public void creatGroupChat(Context context, String id, String groupName, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.creatGroupChat(context, id, groupName, callback);
    }

    /**
     * Here pageIndex comes before id and chatId, unlike the group calls that start with id.
     * Because all of them are Strings, swapping them at a call site compiles but sends the wrong
     * values.
     */
    @Override
    public void getGroupDetails(Context context, String pageIndex, String id, String chatId, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getGroupDetails(context, pageIndex, id, chatId, callback);
    }

    @Override
    public void getGroupInfo(Context context, String chatId, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getGroupInfo(context, chatId, callback);
    }

    /**
     * groupName comes first, ahead of transactionId, id and chatId; all are Strings, so a
     * misordered call still compiles.
     */
    @Override
    public void updateGroupName(Context context, String groupName, String transactionId, String id, String chatId, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.updateGroupName(context, groupName, transactionId, id, chatId, callback);
    }

    @Override
    public void querySetDetail(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.querySetDetail(context, id, callback);
    }

    @Override
    public void myGroupList(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.myGroupList(context, callback);
    }

    /**
     * The interface declares this parameter as json; it is named id here but forwarded unchanged
     * as the same second argument.
     */
    @Override
    public void addMyGroup(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.addMyGroup(context, id, callback);
    }

    @Override
    public void deleteMyGroup(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.deleteMyGroup(context, id, callback);
    }

    @Override
    public void newMyGroup(Context context, String name, String id, String groupName, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.newMyGroup(context, name, id, groupName, callback);
    }

    /**
     * removeMyGroup, deleteGroupChat, exitGroupChat and queryMembers share the id, transactionId,
     * id1 shape, and each forwards to its own remote method of the same name.
     */
    @Override
    public void removeMyGroup(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.removeMyGroup(context, id, transactionId, id1, callback);
    }

    @Override
    public void listGroupNotice(Context context, String pageIndex, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.listGroupNotice(context, pageIndex, callback);
    }

    @Override
    public void createGroupNotice(Context context, String groupId, String sendContent, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.createGroupNotice(context, groupId, sendContent, callback);
    }

    @Override
    public void deleteGroupNotice(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.deleteGroupNotice(context, id, callback);
    }

    @Override
    public void groupNoticeDetail(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.groupNoticeDetail(context, id, callback);
    }

    @Override
    public void deleteGroupChat(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.deleteGroupChat(context, id, transactionId, id1, callback);
    }

    /**
     * removeUserId sits between transactionId and id1, so this order differs from the other id,
     * transactionId, id1 group calls.
     */
    @Override
    public void removeMembers(Context context, String id, String transactionId, String removeUserId, String id1, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.removeMembers(context, id, transactionId, removeUserId, id1, callback);
    }

    @Override
    public void exitGroupChat(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.exitGroupChat(context, id, transactionId, id1, callback);
    }

    @Override
    public void queryMembers(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryMembers(context, id, transactionId, id1, callback);
    }

    /**
     * invited comes after id1, the reverse of removeMembers, where the extra user argument comes
     * before id1.
     */
    @Override
    public void addMember(Context context, String id, String transactionId, String id1, String invited, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.addMember(context, id, transactionId, id1, invited, callback);
    }

    /**
     * Six Strings are forwarded in order. userid and userid2 have the same type, so mixing them up
     * at a call site is not caught at compile time.
     */
    @Override
    public void setAdministrators(Context context, String appGroupId, String groupMemberJobTitle, String userid, String userid2, String userType, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.setAdministrators(context, appGroupId, groupMemberJobTitle, userid, userid2, userType, callback);
    }

    @Override
    public void friendsList(Context context, String id, String nickName, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.friendsList(context, id, nickName, callback);
    }

    @Override
    public void getLoginStatus(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getLoginStatus(context, callback);
    }

    @Override
    public void queryMemorandumOne(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryMemorandumOne(context, callback);
    }

    @Override
    public void queryMemorandumList(Context context, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryMemorandumList(context, callback);
    }

    @Override
    public void queryHome(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.queryHome(context, id, callback);
    }

    @Override
    public void getMobileOACount(Context context , VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.getMobileOACount(context,callback);
    }

    @Override
    public void getPushMessage(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getPushMessage(context, id, callback);
    }

    /**
     * Unlike most calls here, this one takes a token explicitly and passes it on exactly as given.
     */
    @Override
    public void getNewUserinfo(Context context, String token, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getNewUserinfo(context, token, callback);
    }

    @Override
    public void queryAppid(Context context, VolleyHelper.OnResponseCallback callback){
        mRemoteDataSource.queryAppid(context,callback);
    }

    /**
     * The code string is forwarded unchanged, and nothing is cached in this class, so repeated
     * calls with the same code all reach the remote source.
     */
    @Override
    public void getTokenByCode(Context context, String code, VolleyHelper.OnResponseCallback callback) {
        mRemoteDataSource.getTokenByCode(context,code, callback);
    }


}
