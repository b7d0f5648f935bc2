/*
 * Holds one update record: string fields and a boolean news flag, all behind plain accessors with
 * no checks. banben has its own field, and no code here relates it to the others.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * 更新实体类
 *
 */
public class UpdateEntity {

    private String xt;
    private String gxlx;
    private String bb;
    private String gxrz;
    /**
     * Stored as plain text; nothing here checks that it forms a usable URL.
     */
    private String fileUrl;
    private String banben;
    //重大更新
    private boolean news;

    public String getBanben() {
        return banben;
    }

    public void setBanben(String banben) {
        this.banben = banben;
    }

    public String getXt() {
        return xt;
    }

    public void setXt(String xt) {
        this.xt = xt;
    }

    public String getGxlx() {
        return gxlx;
    }

    public void setGxlx(String gxlx) {
        this.gxlx = gxlx;
    }

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }

    public String getGxrz() {
        return gxrz;
    }

    public void setGxrz(String gxrz) {
        this.gxrz = gxrz;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }
}
