/*
 * One message list item. The id, icon type, read status and paging flag have setters, so a caller
 * can, for example, mark an item as read locally by setting readStatus. content and extend are
 * read-only. hasNextPage defaults to false.
 */
package cn.edu.zalvedor.zhhlg.model;

public class MessageEntity {

    private String id;
    private String content;
    // 消息图标类型 "1".."6"
    private String sysImgType;
    // "1" 已读
    private String readStatus;
    private String extend;
    private boolean hasNextPage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getSysImgType() {
        return sysImgType;
    }

    public void setSysImgType(String sysImgType) {
        this.sysImgType = sysImgType;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getExtend() {
        return extend;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
