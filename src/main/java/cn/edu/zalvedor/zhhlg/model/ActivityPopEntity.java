/*
 * Plain holder of six string fields with getters and setters and no logic. Each getter returns
 * exactly what its setter stored, or null if it was never set.
 */
package cn.edu.zalvedor.zhhlg.model;

public class ActivityPopEntity {
    private String fwxmc;
    private String fwdz;
    /**
     * id and fwxId are separate fields; setting one never changes the other.
     */
    private String id;
    /**
     * 服务项id
     */
    private String fwxId;
    private String tzlj;
    private String url;

    public String getFwxmc() {
        return fwxmc;
    }

    public void setFwxmc(String fwxmc) {
        this.fwxmc = fwxmc;
    }

    public String getFwdz() {
        return fwdz;
    }

    public void setFwdz(String fwdz) {
        this.fwdz = fwdz;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTzlj() {
        return tzlj;
    }

    public void setTzlj(String tzlj) {
        this.tzlj = tzlj;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFwxId() {
        return fwxId;
    }

    public void setFwxId(String fwxId) {
        this.fwxId = fwxId;
    }
}
