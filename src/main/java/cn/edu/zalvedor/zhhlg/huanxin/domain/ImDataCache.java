/*
 * A static cache of contacts and group chats for the whole process, plus search and lookup helpers
 * over it. loadContactGroupList fetches contact groups, and doImDataCache replaces mUserGroupList
 * and the flattened mUserList. loadChatRoomGroupList does the same through doChatRoomCache for
 * mChatRoomGroupList and mChatRoomList. Each helper reads whatever lists are in place at call
 * time, so searches come back empty and lookups return null until the matching load callback has
 * run. Searches return LinkedHashMaps keyed by section, which keep their entries in the order the
 * source lists give.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import android.text.TextUtils;

import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImDataCache {

    /**
     * 会议联系人
     */
    public static List<UserDetailEntity> mUserList = new ArrayList<>();

    /**
     * 会议群列表
     */
    public static List<UserGroupEntity> mUserGroupList = new ArrayList<>();


    /**
     * Every chat room from every group in mChatRoomGroupList, flattened into one list and rebuilt
     * by doChatRoomCache.
     */
    public static List<MyGroupChatVo.DataBean.DifferGroupVosBean> mChatRoomList = new ArrayList<>();

    /**
     * Chat-room groups as the server returned them, each holding its own list of rooms.
     */
    public static List<MyGroupChatVo.DataBean> mChatRoomGroupList = new ArrayList<>();


    /**
     * 通讯录单位个数
     */
    public static int mOrganizationNumber = 0;

    /**
     * For each group in mUserGroupList that has a member list, collects the members whose xm
     * contains the filter and keys them by group id. Groups with no matches are left out. If two
     * groups share an id, the later list replaces the earlier one but keeps the earlier position.
     * For example, filter "王" over groups A[王二, 李四] and B[张三] gives {A=[王二]}.
     */
    public static LinkedHashMap<String, List<UserDetailEntity>> searchUser(String filterStr) {
        // A null filter becomes "", which every string contains, so an empty filter returns all
        // members group by group.
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<UserDetailEntity>> searchMap = new LinkedHashMap<>();
        List<UserDetailEntity> resultList;
        for (UserGroupEntity entity : mUserGroupList) {
            if (entity.mailListGroupShowVoList == null) {
                continue;
            }
            resultList = new ArrayList<>();
            for (UserDetailEntity e : entity.mailListGroupShowVoList) {

                if (e.xm.contains(filterStr)) {
                    resultList.add(e);
                }
            }
            if (resultList.size() > 0) searchMap.put(entity.id, resultList);
        }
        return searchMap;
    }

    /**
     * Works like searchUser but over the list the caller passes in.
     */
    public static LinkedHashMap<String, List<UserDetailEntity>> searchUser(List<UserGroupEntity> data, String filterStr) {
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<UserDetailEntity>> searchMap = new LinkedHashMap<>();
        List<UserDetailEntity> resultList;
        for (UserGroupEntity entity : data) {
            if (entity.mailListGroupShowVoList == null) {
                continue;
            }
            resultList = new ArrayList<>();
            for (UserDetailEntity e : entity.mailListGroupShowVoList) {

                if (e.xm.contains(filterStr)) {
                    resultList.add(e);
                }
            }
            // A null group id is replaced by the group name on the caller's entity itself, even
            // when nothing matched. Matches are then keyed by that name.
            if (entity.id == null) {
                entity.id = entity.name;
            }
            if (resultList.size() > 0) searchMap.put(entity.id, resultList);
        }
        return searchMap;
    }

    /**
     * Linear scan of mUserList that returns the first user whose userCode equals code. A user
     * listed in several groups is therefore found in the first group's copy.
     */
    public static UserDetailEntity getUserDetailWithCode(String code) {
        if (mUserList == null) {
            return null;
        }
        for (int i = 0; i < mUserList.size(); i++) {
            if (mUserList.get(i).userCode.equals(code)) {
                return mUserList.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first cached group whose id equals code, or null.
     */
    public static UserGroupEntity getUserGroupWithGroupCode(String code) {
        if (mUserGroupList == null) {
            return null;
        }
        for (int i = 0; i < mUserGroupList.size(); i++) {
            if (mUserGroupList.get(i).id.equals(code)) {
                return mUserGroupList.get(i);
            }
        }
        return null;
    }

    /**
     * Matches on the group name, not a code, and returns the first chat-room group with that name.
     */
    public static MyGroupChatVo.DataBean getChatRoomGroupWithGroupCode(String groupname) {
        if (mChatRoomGroupList == null) {
            return null;
        }
        for (int i = 0; i < mChatRoomGroupList.size(); i++) {
            if (mChatRoomGroupList.get(i).getGroupName().equals(groupname)) {
                return mChatRoomGroupList.get(i);
            }
        }
        return null;
    }

    /**
     * Same filtering as searchUser, but over chat rooms, keyed by the owning group's name. Rooms
     * whose name contains the filter are kept.
     */
    public static LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> searchChatRoom(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> searchMap = new LinkedHashMap<>();
        List<MyGroupChatVo.DataBean.DifferGroupVosBean> resultList;
        for (MyGroupChatVo.DataBean entity : mChatRoomGroupList) {
            if (entity.getDifferGroupVos() == null) {
                continue;
            }
            resultList = new ArrayList<>();
            for (MyGroupChatVo.DataBean.DifferGroupVosBean e : entity.getDifferGroupVos()) {

                if (e.getGroupName().contains(filterStr)) {
                    resultList.add(e);
                }
            }
            if (resultList.size() > 0) searchMap.put(entity.getGroupName(), resultList);
        }
        return searchMap;
    }

    /**
     * Builds up to two sections. "联系人" (contacts) comes from mUserList, so a user in two contact
     * groups yields two items. "群聊" (group chats) comes from mChatRoomList. Contact items carry xm
     * and userCode. Chat items carry the group name, IM group id and group type. A section is
     * added only when it has at least one match.
     */
    public static LinkedHashMap<String, List<SearchItem>> searchMemberAndChatroom(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<SearchItem>> searchMap = new LinkedHashMap<>();

        List<SearchItem> resultList = new ArrayList<>();
        for (UserDetailEntity e : mUserList) {
            if (e.xm.contains(filterStr)) {
                SearchItem item = new SearchItem();
                item.name = e.xm;
                item.code = e.userCode;
                resultList.add(item);
            }
        }
        // Putting contacts first makes them come first when the map is iterated.
        if (resultList.size() > 0) searchMap.put("联系人", resultList);

        List<SearchItem> chatRoomInfos = new ArrayList<>();
        for (MyGroupChatVo.DataBean.DifferGroupVosBean e : mChatRoomList) {
            if (e.getGroupName().contains(filterStr)) {
                SearchItem item = new SearchItem();
                item.name = e.getGroupName();
                item.code = e.getImGroupId();
                item.type = e.getGroupType();
                chatRoomInfos.add(item);
            }
        }
        if (chatRoomInfos.size() > 0) searchMap.put("群聊", chatRoomInfos);

        return searchMap;
    }

    /**
     * The contacts half of searchMemberAndChatroom on its own.
     */
    public static LinkedHashMap<String, List<SearchItem>> searchOnlyMember(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<SearchItem>> searchMap = new LinkedHashMap<>();

        List<SearchItem> resultList = new ArrayList<>();
        for (UserDetailEntity e : mUserList) {
            if (e.xm.contains(filterStr)) {
                SearchItem item = new SearchItem();
                item.name = e.xm;
                item.code = e.userCode;
                resultList.add(item);
            }
        }
        if (resultList.size() > 0) searchMap.put("联系人", resultList);
        return searchMap;
    }

    /**
     * Looks up a room by its IM group id. getGroupInfo below matches the other id, getGroupId.
     * Rooms whose id is null are skipped in both.
     */
    public static MyGroupChatVo.DataBean.DifferGroupVosBean getGroupImInfo(String id) {
        if (mChatRoomList == null) {
            return null;
        }
        for (MyGroupChatVo.DataBean.DifferGroupVosBean info : mChatRoomList) {
            if (info.getImGroupId() != null && info.getImGroupId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    public static MyGroupChatVo.DataBean.DifferGroupVosBean getGroupInfo(String id) {
        if (mChatRoomList == null) {
            return null;
        }
        for (MyGroupChatVo.DataBean.DifferGroupVosBean info : mChatRoomList) {
            if (info.getGroupId() != null && info.getGroupId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The chat-room half of searchMemberAndChatroom on its own.
     */
    public static LinkedHashMap<String, List<SearchItem>> searchOnlyChatRoom(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) filterStr = "";

        LinkedHashMap<String, List<SearchItem>> searchMap = new LinkedHashMap<>();

        List<SearchItem> chatRoomInfos = new ArrayList<>();
        for (MyGroupChatVo.DataBean.DifferGroupVosBean e : mChatRoomList) {
            if (e.getGroupName().contains(filterStr)) {
                SearchItem item = new SearchItem();
                item.name = e.getGroupName();
                item.code = e.getImGroupId();
                item.type = e.getGroupType();
                chatRoomInfos.add(item);
            }
        }
        if (chatRoomInfos.size() > 0) searchMap.put("群聊", chatRoomInfos);

        return searchMap;
    }

    /**
     * Merges the member lists of the first two MembersBean entries and sorts matching members into
     * two sections. Role "3" goes to "成员" (members), and any other role goes to "群主和管理员" (owner
     * and admins). Items with a null role or xm are dropped. For example, role "1" with xm "张三"
     * and filter "张" lands in the owner-and-admins section. Any exception is printed and the map
     * is returned as it stands.
     */
    public static LinkedHashMap<String, List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> searchChatroomUserList(String filterStr, List<ChatGroupDetail.DataBean.MembersBean> membersBeen) {
        LinkedHashMap<String, List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> searchMap = new LinkedHashMap<>();
        try {
            if (TextUtils.isEmpty(filterStr)) filterStr = "";

            if (membersBeen.size() <= 0) {
                return searchMap;
            }

            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = new ArrayList<>();

            // Only indices 0 and 1 are read. Further MembersBean entries are not searched.
            if (membersBeen.size() > 0 && membersBeen.get(0) != null) {
                mailListGroupShowVoList.addAll(membersBeen.get(0).getMailListGroupShowVoList());
            }
            if (membersBeen.size() > 1 && membersBeen.get(1) != null) {
                mailListGroupShowVoList.addAll(membersBeen.get(1).getMailListGroupShowVoList());
            }

            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> managertList = new ArrayList<>();
            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberList = new ArrayList<>();
            for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean item : mailListGroupShowVoList) {
                if (item != null && item.getRole() != null && item.getXm() != null) {
                    if (!item.getRole().equals("3") && item.getXm().contains(filterStr)) {
                        managertList.add(item);
                    } else if (item.getRole().equals("3") && item.getXm().contains(filterStr)) {
                        memberList.add(item);
                    }
                }
            }

            if (managertList.size() > 0) searchMap.put("群主和管理员", managertList);
            if (memberList.size() > 0) searchMap.put("成员", memberList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchMap;
    }

    /**
     * Asynchronous request. The callback fills the cache only when InterfaceParsUtil.isFlag
     * accepts the response, and it parses the data into UserGroupEntity objects. On a rejected
     * flag the old cache stays. On a request error a "网络异常" (network error) toast is shown and the
     * cache also stays.
     */
    public static void loadContactGroupList() {
        RemoteDataSource.getInstance().mailListGroupHomePage(SocialApplication.applicationContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (!InterfaceParsUtil.isFlag(result)) {
                    return;
                }
                doImDataCache(ParseUtils.jsonToList(InterfaceParsUtil.getData(result), UserGroupEntity.class));
            }

            @Override
            public void onError(String e) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * mUserList flattens every group's members, so a user in several groups appears once per
     * group. Groups with a null member list are skipped.
     */
    private static void doImDataCache(List<UserGroupEntity> data) {
        // Assigns new lists instead of clearing the old ones, so a caller already holding the
        // previous list keeps its old snapshot unchanged.
        mUserGroupList = new ArrayList<>();
        mUserGroupList.addAll(data);

        //清空联系人数据
        mUserList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).mailListGroupShowVoList != null) {
                mUserList.addAll(data.get(i).mailListGroupShowVoList);
            }
        }
    }

    /**
     * Same flow as loadContactGroupList, but the data is parsed into chat-room groups and handed
     * to doChatRoomCache.
     */
    public static void loadChatRoomGroupList() {
        RemoteDataSource.getInstance().getmyGroupChat(SocialApplication.applicationContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (!InterfaceParsUtil.isFlag(result)) {
                    return;
                }
                doChatRoomCache(ParseUtils.jsonToList(InterfaceParsUtil.getData(result), MyGroupChatVo.DataBean.class));
            }

            @Override
            public void onError(String e) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * Flattens every group's chat rooms into mChatRoomList. A null getDifferGroupVos is
     * skipped.
     */
    private static void doChatRoomCache(List<MyGroupChatVo.DataBean> data) {
        // As in doImDataCache, both lists are replaced by new instances rather than cleared in
        // place.
        mChatRoomGroupList = new ArrayList<>();
        mChatRoomGroupList.addAll(data);

        mChatRoomList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDifferGroupVos() != null) {
                mChatRoomList.addAll(data.get(i).getDifferGroupVos());
            }
        }
    }
}
