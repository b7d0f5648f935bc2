package cn.edu.zalvedor.zhhlg.source;

import android.content.Context;

import com.iflytek.core.volley.VolleyHelper;

/**
 * Contract for every server call the app makes. Each method takes a Context and a
 * VolleyHelper.OnResponseCallback and returns void, so results arrive only through the callback.
 * Repository implements it, and the sources Repository holds are typed as DataSource too, so a
 * Repository can stand in wherever a DataSource is expected. Adding a method here means adding it
 * to Repository and to every other implementation, or they stop compiling. Paging arguments differ
 * by method. findCommunityRecommend takes pageIndex as an int, while queryNewFriends,
 * getGroupDetails and listGroupNotice take it as a String, so callers must convert to match.
 * getMessages picks the list by sysusertype: 1 for system messages, 2 for private messages. The
 * group methods that take id, transactionId and id1 pass three separate identifiers, so keep their
 * order when calling or implementing them.
 */
public interface DataSource {

    /**
     * 获取验证码
     *
     * @param context
     * @param phone
     * @param callback
     */
    void sms(Context context, String phone, VolleyHelper.OnResponseCallback callback);

    /**
     * 点赞
     *
     * @param context
     * @param id
     * @param userid
     * @param usertype
     * @param callback
     */
    void addMainLikes(Context context, String id, String userid, String usertype, VolleyHelper.OnResponseCallback callback);

    /**
     * 账号密码登录
     *
     * @param context
     * @param phoneNumber
     * @param password
     * @param callback
     */
    void login(Context context, String phoneNumber, String password, VolleyHelper.OnResponseCallback callback);

    /**
     * 短信验证码登录
     *
     * @param context
     * @param phoneNumber
     * @param valicode
     * @param callback
     */
    void valicodeLogin(Context context, String phoneNumber, String valicode, VolleyHelper.OnResponseCallback callback);

    /**
     * 刷新token
     *
     * @param context
     * @param callback
     */
    void refreshToken(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 验证token是否有效接口
     *
     * @param context
     * @param callback
     */
    void validToken(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 注销接口
     *
     * @param context
     * @param callback
     */
    void logout(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 首页轮播图接口
     *
     * @param context
     * @param callback
     */
    void getAdvertisment(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取消息列表
     *
     * @param context
     * @param sysusertype  系统消息、私信消息（1、系统消息，2、私信消息）
     * @param callback
     */
    void getMessages(Context context, int sysusertype, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取未读消息个数
     *
     * @param context
     * @param callback
     */
    void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 阅读消息
     *
     * @param context
     * @param messageId
     * @param callback
     */
    void readMessage(Context context, String messageId, VolleyHelper.OnResponseCallback callback);

    /**
     * 检测客户端版本
     *
     * @param context
     * @param version
     * @param callback
     */
    void checkVersion(Context context, String version, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取最新3条新闻接口
     *
     * @param context
     * @param callback
     */
    void getNewsThree(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 取最新活动类型表中最新两个。
     *
     * @param context
     * @param callback
     */
    void getActivityPopWinList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 根据用户的区域id和活动的集团id查询后台推荐的最新社区列表
     *
     * @param context
     * @param callback
     */
    void findCommunityRecommend(Context context, int pageIndex, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询根据活动申报状态和标题查询活动列表
     *
     * @param context
     * @param callback
     */
    void queryNewActivity(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询应用列表
     *
     * @param context
     * @param callback
     */
    void getServiceList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取轮播
     *
     * @param context
     * @param callback
     */
    void getBannerList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 今日黄Logo应用列表
     *
     * @param context
     * @param callback
     */
    void getAppServiceHome(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询新朋友列表
     *
     * @param context
     * @param userId
     * @param pageIndex
     * @param status
     * @param callback
     */
    void queryNewFriends(Context context, String userId, String pageIndex, String status, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询新朋友详情与查询朋友信息详情
     *
     * @param context
     * @param id
     * @param friendId
     * @param callback
     */
    void queryFriendDetail(Context context, String id, String friendId, VolleyHelper.OnResponseCallback callback);
    // 查询这个用户所加入的群

    void getmyGroupChat(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 添加好友
     *
     * @param context
     * @param id
     * @param friendId
     * @param groupName
     * @param remark
     * @param reason
     * @param callback
     */
    void addFriend(Context context, String id, String friendId, String groupName, String remark, String reason, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除好友
     *
     * @param context
     * @param friendId
     * @param callback
     */
    void deleteFriend(Context context, String friendId, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取新朋友列表
     *
     * @param context
     * @param callback
     */
    void newFriendList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取新朋友数量
     *
     * @param context
     * @param callback
     */
    void newFriendCount(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 通讯录首页数据查询
     *
     * @param context
     * @param callback
     */
    void mailListGroupHomePage(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 通讯录加入好友查询组
     *
     * @param context
     * @param id
     * @param groupName
     * @param callback
     */
    void creatGroupChat(Context context, String id, String groupName, VolleyHelper.OnResponseCallback callback);

    /**
     * 历史聊天记录
     *
     * @param context
     * @param pageIndex
     * @param id
     * @param chatId
     * @param callback
     */
    void getGroupDetails(Context context, String pageIndex, String id, String chatId, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询群信息
     *
     * @param context
     * @param chatId
     * @param callback
     */
    void getGroupInfo(Context context, String chatId, VolleyHelper.OnResponseCallback callback);

    /**
     * 修改群昵称
     *
     * @param context
     * @param groupName
     * @param transactionId
     * @param id
     * @param chatId
     * @param callback
     */
    void updateGroupName(Context context, String groupName, String transactionId, String id, String chatId, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询群设置
     *
     * @param context
     * @param id
     * @param callback
     */
    void querySetDetail(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 我的群聊
     *
     * @param context
     * @param callback
     */
    void myGroupList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 增加我的群聊
     *
     * @param context
     * @param callback
     */
    void addMyGroup(Context context, String json, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除我的群聊
     *
     * @param context
     * @param id
     * @param callback
     */
    void deleteMyGroup(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 创建群组
     *
     * @param context
     * @param name
     * @param id
     * @param groupName
     * @param callback
     */
    void newMyGroup(Context context, String name, String id, String groupName, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除群（解散群）
     *
     * @param context
     * @param id
     * @param transactionId
     * @param id1
     * @param callback
     */
    void removeMyGroup(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback);

    /**
     * 群公告分页列表
     *
     * @param context
     * @param pageIndex
     * @param callback
     */
    void listGroupNotice(Context context, String pageIndex, VolleyHelper.OnResponseCallback callback);

    /**
     * 创建群公告
     *
     * @param context
     * @param groupId
     * @param sendContent
     * @param callback
     */
    void createGroupNotice(Context context, String groupId, String sendContent, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除群公告
     *
     * @param context
     * @param id
     * @param callback
     */
    void deleteGroupNotice(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询群公告详情
     *
     * @param context
     * @param id
     * @param callback
     */
    void groupNoticeDetail(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除群聊
     *
     * @param context
     * @param id
     * @param transactionId
     * @param id1
     * @param callback
     */
    void deleteGroupChat(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback);

    /**
     * 删除群里的成员
     *
     * @param context
     * @param id
     * @param transactionId
     * @param removeUserId
     * @param id1
     * @param callback
     */
    void removeMembers(Context context, String id, String transactionId, String removeUserId, String id1, VolleyHelper.OnResponseCallback callback);

    /**
     * 发起人退出群聊
     *
     * @param context
     * @param id
     * @param transactionId
     * @param id1
     * @param callback
     */
    void exitGroupChat(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询群成员数量
     *
     * @param context
     * @param id
     * @param transactionId
     * @param id1
     * @param callback
     */
    void queryMembers(Context context, String id, String transactionId, String id1, VolleyHelper.OnResponseCallback callback);

    /**
     * 群成员新增
     *
     * @param context
     * @param id
     * @param transactionId
     * @param id1
     * @param invited
     * @param callback
     */
    void addMember(Context context, String id, String transactionId, String id1, String invited, VolleyHelper.OnResponseCallback callback);

    /**
     * 设置管理员
     *
     * @param context
     * @param appGroupId
     * @param groupMemberJobTitle
     * @param userid
     * @param userid2
     * @param userType
     * @param callback
     */
    void setAdministrators(Context context, String appGroupId, String groupMemberJobTitle, String userid, String userid2, String userType, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询好友
     *
     * @param context
     * @param id
     * @param nickName
     * @param callback
     */
    void friendsList(Context context, String id, String nickName, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询用户登录状态
     *
     * @param context
     * @param callback
     */
    void getLoginStatus(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 随机获取一条备忘录
     *
     * @param context
     * @param callback
     */
    void queryMemorandumOne(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取所有备忘录
     *
     * @param context
     * @param callback
     */
    void queryMemorandumList(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 首页数据查询
     *
     * @param context
     * @param id
     * @param callback
     */
    void queryHome(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 获取登录账号对应的OA家查询地址和家查询帐户和密码
     *
     * @param context
     * @param callback
     */
    void getMobileOACount(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 推送消息
     *
     * @param context
     * @param id
     * @param callback
     */
    void getPushMessage(Context context, String id, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询用户最新的用户信息
     *
     * @param context
     * @param token
     * @param callback
     */
    void getNewUserinfo(Context context, String token, VolleyHelper.OnResponseCallback callback);

    /**
     * 查询当前APP唯一标识APPID，给toC消息接收需要使用
     *
     * @param context
     * @param callback
     */
    void queryAppid(Context context, VolleyHelper.OnResponseCallback callback);

    /**
     * 通过调用tc接口授权code获取access_token
     *
     * @param context
     * @param code
     * @param callback
     */
    void getTokenByCode(Context context, String code, VolleyHelper.OnResponseCallback callback);
}
