/*
 * Read-only notification record: title, content, creation date and jump url strings, plus a
 * boolean read through needHandle(), which is false when the source leaves it unset.
 */
package cn.edu.zalvedor.zhhlg.model;

public class PushNotificationMessage {

    private String title;
    private String content;
    private String createDate;
    private String jumpUrl;
    // 事项是否仍待处理
    private boolean needHandle;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean needHandle() {
        return needHandle;
    }
}
