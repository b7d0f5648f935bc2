/*
 * Read-only record of three strings. SplashPresenter hands one to showAdv, or hands null when the
 * request fails.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * 启动页广告：url 图片地址，tzlj 跳转链接
 */
public class SplashEntity {

    private String id;
    private String url;
    private String tzlj;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTzlj() {
        return tzlj;
    }
}
