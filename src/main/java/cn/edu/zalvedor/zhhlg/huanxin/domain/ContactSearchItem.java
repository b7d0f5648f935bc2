/*
 * One row of a contact search. The server fields are read through getters only, while item_type
 * and totalRecords are the only values with setters, so callers can tag rows for the list.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * queryNewFriends.do 的一条结果；item_type、totalRecords 供列表头部使用
 */
public class ContactSearchItem {

    private String userCode;
    private String name;
    // 组织机构
    private String zzjg;
    private String tx;
    // "1" 还不是好友
    private String newFriend;
    private int isSameOrganization;

    /**
     * Defaults to 0 until setItem_type is called.
     */
    private int item_type;
    /**
     * Also 0 until set. It is only meaningful on the rows whose setter was called.
     */
    private int totalRecords;

    public String getUserCode() {
        return userCode;
    }

    public String getName() {
        return name;
    }

    public String getZzjg() {
        return zzjg;
    }

    public String getTx() {
        return tx;
    }

    public String getNewFriend() {
        return newFriend;
    }

    public int getIsSameOrganization() {
        return isSameOrganization;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
