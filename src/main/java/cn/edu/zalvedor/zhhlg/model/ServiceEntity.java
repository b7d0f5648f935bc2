/*
 * Describes one service entry and, through children, a tree of nested ServiceEntity objects. Every
 * field is a plain string except the int sfysfw and the child list. No method validates or derives
 * anything, so fwlb holds its raw code text rather than an enum.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

public class ServiceEntity {

    private String onlineFlag;
    private String parentFlag;
    private String id;
    /**
     * 1 单位动态
     * 2 应用服务（业务办理）
     * 3 常用服务
     */
    private String fwlb;
    private String mc;
    private String fwdz;
    private String sjdfwdz;
    private String isOutAdd;
    /**
     * isOutAdd and isHandle are strings, not booleans, so their getters return the stored text
     * unchanged.
     */
    private String isHandle;
    //图片地址
    private String tpUrl;
    /**
     * tpdz is a separate field from tpUrl, and nothing here fills one from the other.
     */
    private String tpdz;
    /**
     * 是否有子菜单
     */
    private int sfysfw;

    public String getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(String onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public String getParentFlag() {
        return parentFlag;
    }

    public void setParentFlag(String parentFlag) {
        this.parentFlag = parentFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }


    public String getFwdz() {
        return fwdz;
    }

    public void setFwdz(String fwdz) {
        this.fwdz = fwdz;
    }

    public String getTpUrl() {
        return tpUrl;
    }

    public void setTpUrl(String tpUrl) {
        this.tpUrl = tpUrl;
    }

    public String getSjdfwdz() {
        return sjdfwdz;
    }

    public void setSjdfwdz(String sjdfwdz) {
        this.sjdfwdz = sjdfwdz;
    }

    public String getTpdz() {
        return tpdz;
    }

    public void setTpdz(String tpdz) {
        this.tpdz = tpdz;
    }

    public String getIsOutAdd() {
        return isOutAdd;
    }

    public void setIsOutAdd(String isOutAdd) {
        this.isOutAdd = isOutAdd;
    }

    public String getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(String isHandle) {
        this.isHandle = isHandle;
    }

    public int getSfysfw() {
        return sfysfw;
    }

    public void setSfysfw(int sfysfw) {
        this.sfysfw = sfysfw;
    }

    /**
     * Each child is another ServiceEntity and may hold children of its own. The class never walks
     * this tree itself, and no code here bounds its depth.
     */
    private List<ServiceEntity> children;

    public List<ServiceEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ServiceEntity> children) {
        this.children = children;
    }
}
