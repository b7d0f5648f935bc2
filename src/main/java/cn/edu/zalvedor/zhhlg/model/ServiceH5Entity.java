/*
 * Carries a subset of ServiceEntity's fields without a child list: id, mc, onlineFlag, parentFlag,
 * sjdfwdz and sfysfw. The first four are public and also have accessors that only read or assign
 * them.
 */
package cn.edu.zalvedor.zhhlg.model;

public class ServiceH5Entity {
    public String id;// 接口返回，菜单id
    public String mc;// 接口返回
    public String onlineFlag;// 接口返回
    public String parentFlag;// 接口返回
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getParentFlag() {
        return parentFlag;
    }

    public void setParentFlag(String parentFlag) {
        this.parentFlag = parentFlag;
    }

    public String getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(String onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    /**
     * sfysfw is an int here as in ServiceEntity, so an unset value reads 0 rather than null.
     */
    private int sfysfw;//是否有子菜单
    private String sjdfwdz;//地址

    public String getSjdfwdz() {
        return sjdfwdz;
    }

    public void setSjdfwdz(String sjdfwdz) {
        this.sjdfwdz = sjdfwdz;
    }

    public int getSfysfw() {
        return sfysfw;
    }

    public void setSfysfw(int sfysfw) {
        this.sfysfw = sfysfw;
    }
}
