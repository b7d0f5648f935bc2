package cn.edu.zalvedor.zhhlg.huanxin.domain;

import java.io.Serializable;

/**
 * 联系人详情（queryFriendDetail.do、通讯录分组成员）
 */
public class UserDetailEntity implements Serializable {

    public String userCode;
    // 学号/工号
    public String code;
    // 姓名
    public String xm;
    // 昵称
    public String nc;
    // 性别
    public String xb;
    // 头像
    public String tx;
    // 联系方式
    public String lxfs;
    public String email;
    // 院系
    public String yx;
    // 班级/职务
    public String bjzw;
    // "1" 学生
    public String userType;
    // "0" 已是好友
    public String newFriend;
    // 1 同一组织
    public int isSameOrganization;
}
