/*
 * A value object with six private strings that are set one by one. It has no getters, so its
 * values can only be read back by reflection.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 群成员展示数据
 */
public class UserDetailVO {

    private String name;
    private String jid;
    private String photo;
    private String belongGroupName;
    private String belongGroupCode;
    private String zymc;

    public void setName(String name) {
        this.name = name;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setBelongGroupName(String belongGroupName) {
        this.belongGroupName = belongGroupName;
    }

    public void setBelongGroupCode(String belongGroupCode) {
        this.belongGroupCode = belongGroupCode;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }
}
