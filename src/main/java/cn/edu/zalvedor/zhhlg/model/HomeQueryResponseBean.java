/*
 * Holds a home query result as three lists: news, services and contacts. Each list's element is a
 * static nested bean of plain fields with accessors. No method holds logic, and every setter
 * stores the reference it is given, which the getter returns unchanged. Beyond the first level,
 * ServiceVoBean nests ServiceEntity children, so deeper service levels use that model type.
 * MultiAdapterEntity carries these same three nested list types.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

public class HomeQueryResponseBean {

    /**
     * Each list starts null rather than empty and stays null unless its setter is called. Setters
     * keep the given list itself, not a copy.
     */
    private List<NewsVoBean> newsVo;
    private List<ServiceVoBean> serviceVo;
    private List<ContactsVoBean> contactsVo;

    public List<NewsVoBean> getNewsVo() {
        return newsVo;
    }

    public void setNewsVo(List<NewsVoBean> newsVo) {
        this.newsVo = newsVo;
    }

    public List<ServiceVoBean> getServiceVo() {
        return serviceVo;
    }

    public void setServiceVo(List<ServiceVoBean> serviceVo) {
        this.serviceVo = serviceVo;
    }

    public List<ContactsVoBean> getContactsVo() {
        return contactsVo;
    }

    public void setContactsVo(List<ContactsVoBean> contactsVo) {
        this.contactsVo = contactsVo;
    }

    /**
     * A news item of string fields plus a list of strings. publishTime is held as text, so nothing
     * here parses or orders it.
     */
    public static class NewsVoBean {

        private String id;
        private String bt;
        private String content;
        private String publishPerson;
        private String publishTime;
        /**
         * content and contentExceptPic are independent fields; setting one neither derives nor
         * updates the other.
         */
        private String contentExceptPic;
        private List<String> urlList;
        /**
         * Stored as a string rather than a boolean, and returned exactly as stored.
         */
        private String collect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBt() {
            return bt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublishPerson() {
            return publishPerson;
        }

        public void setPublishPerson(String publishPerson) {
            this.publishPerson = publishPerson;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getContentExceptPic() {
            return contentExceptPic;
        }

        public void setContentExceptPic(String contentExceptPic) {
            this.contentExceptPic = contentExceptPic;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }
    }

    /**
     * Mixes private fields with two public ones. onlineFlag and parentFlag can be set directly or
     * through their setters with the same effect, since the setters only assign.
     */
    public static class ServiceVoBean {
        /**
         * 服务项id
         */
        private String id;
        /**
         * 服务名称
         */
        private String mc;
        public String onlineFlag;
        public String parentFlag;
        private String tpUrl;
        public String getMc() {
            return mc;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public String getId() {
            return id;
        }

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

        public void setId(String id) {
            this.id = id;
        }
        /**
         * Declared between methods, which Java allows; tpdz behaves like any other private field
         * here.
         */
        private String tpdz;
        public String getTpUrl() {
            return tpUrl;
        }

        public void setTpUrl(String tpUrl) {
            this.tpUrl = tpUrl;
        }
        //图片在 assets 中的名称

        public String getTpdz() {
            return tpdz;
        }
        public void setTpdz(String tpdz) {
            this.tpdz = tpdz;
        }

        /**
         * 地址
         */
        private String sjdfwdz;

        public String getSjdfwdz() {
            return sjdfwdz;
        }

        public void setSjdfwdz(String sjdfwdz) {
            this.sjdfwdz = sjdfwdz;
        }
        /**
         * 是否是服务项
         */
        private int sfysfw;

        public int getSfysfw() {
            return sfysfw;
        }

        public void setSfysfw(int sfysfw) {
            this.sfysfw = sfysfw;
        }

        /**
         * 下级服务菜单
         *
         */
        private List<ServiceEntity> children;

        public List<ServiceEntity> getChildren() {
            return children;
        }

        public void setChildren(List<ServiceEntity> children) {
            this.children = children;
        }
    }


    /**
     * Eight string fields whose accessors keep the capitalised field names unchanged, such as
     * getDW and setDW. None is validated or derived.
     */
    public static class ContactsVoBean {

        private String DW;
        private String XM;
        private String ZP;
        private String ZGH;
        private String LXFS;
        private String YX;
        private String XH;
        private String BJMC;

        public String getDW() {
            return DW;
        }

        public void setDW(String DW) {
            this.DW = DW;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String XM) {
            this.XM = XM;
        }

        public String getZP() {
            return ZP;
        }

        public void setZP(String ZP) {
            this.ZP = ZP;
        }

        public String getZGH() {
            return ZGH;
        }

        public void setZGH(String ZGH) {
            this.ZGH = ZGH;
        }

        public String getLXFS() {
            return LXFS;
        }

        public void setLXFS(String LXFS) {
            this.LXFS = LXFS;
        }

        public String getYX() {
            return YX;
        }

        public void setYX(String YX) {
            this.YX = YX;
        }

        public String getXH() {
            return XH;
        }

        public void setXH(String XH) {
            this.XH = XH;
        }

        public String getBJMC() {
            return BJMC;
        }

        public void setBJMC(String BJMC) {
            this.BJMC = BJMC;
        }
    }
}
