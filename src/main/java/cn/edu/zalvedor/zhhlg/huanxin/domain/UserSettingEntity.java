/*
 * A read-only view of a friend's settings: names, tx, group id and name, and newFriend, all
 * strings with getters only.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * querySetDetail.do：好友设置页
 */
public class UserSettingEntity {

    private String name;
    private String nc;
    private String tx;
    private String groupId;
    private String groupName;
    // "0" 已是好友
    private String newFriend;

    public String getName() {
        return name;
    }

    public String getNc() {
        return nc;
    }

    public String getTx() {
        return tx;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNewFriend() {
        return newFriend;
    }
}
