/*
 * The result of looking up a friend's group: flag reports success, msg carries the message, and
 * the group's name and code follow.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 好友所在分组的查询结果
 */
public class RosterGroupReturnVO {

    /**
     * Defaults to false, so an unfilled object reads as a failure.
     */
    private boolean flag;
    private String msg;
    private String rosterGroupName;
    private String rosterGroupCode;

    public boolean isFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getRosterGroupName() {
        return rosterGroupName;
    }

    public String getRosterGroupCode() {
        return rosterGroupCode;
    }
}
