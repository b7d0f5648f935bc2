/*
 * One contact group: public id, name and peopleNum strings, a member list and an expand flag.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import java.util.List;

/**
 * 通讯录分组
 */
public class UserGroupEntity {

    public String id;
    public String name;
    public String peopleNum;
    public List<UserDetailEntity> mailListGroupShowVoList;
    // 界面状态：是否展开
    public boolean isExpand;
}
