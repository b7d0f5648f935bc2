/*
 * Carries a move request and its result. userName and the old and new group codes have setters
 * only, while flag and msg have getters only.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 把好友移到另一分组：请求参数与结果
 */
public class RosterMemberOperateVO {

    private String userName;
    private String oldRosterGroupCode;
    private String newRosterGroupCode;
    /**
     * Stays false until a result fills it, so an object that only holds the request reads as not
     * successful.
     */
    private boolean flag;
    private String msg;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOldRosterGroupCode(String oldRosterGroupCode) {
        this.oldRosterGroupCode = oldRosterGroupCode;
    }

    public void setNewRosterGroupCode(String newRosterGroupCode) {
        this.newRosterGroupCode = newRosterGroupCode;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
