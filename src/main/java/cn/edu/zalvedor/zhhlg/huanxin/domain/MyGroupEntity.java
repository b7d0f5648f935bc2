/*
 * Holds one friend group's id and name as read-only strings.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 我的好友分组
 */
public class MyGroupEntity {

    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
