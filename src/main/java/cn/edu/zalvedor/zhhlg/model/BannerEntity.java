/*
 * Read-only record of a banner's three strings. The class never assigns them, so they stay null
 * until filled from outside.
 */
package cn.edu.zalvedor.zhhlg.model;

public class BannerEntity {

    private String url;
    // 是否有服务，按 ServiceItemJumpHelper.jumpUrl 的类型跳转
    private String sfysfw;
    // 手机端服务地址
    private String sjdfwdz;

    public String getUrl() {
        return url;
    }

    public String getSfysfw() {
        return sfysfw;
    }

    public String getSjdfwdz() {
        return sjdfwdz;
    }
}
