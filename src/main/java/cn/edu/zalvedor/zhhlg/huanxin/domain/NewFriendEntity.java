/*
 * Plain public-field holder for one friend entry, with its user code, names, user type, friend
 * state, remark and group id.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

public class NewFriendEntity {
    public String userCode;
    public String tx;
    public String name;
    public String dwName;
    public int userType;
    public int friendState;
    public String remark;
    public String groupId;
}
