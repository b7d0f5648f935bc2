/*
 * A read-only holder for one group notice: id, content, creator code and name, creation date and
 * fileAddress. All are strings exposed through getters with no setters.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 群公告
 */
public class GroupNoticeEntity {

    private String id;
    private String content;
    private String createUser;
    private String createUserName;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String createDate;
    // 发布人头像
    private String fileAddress;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFileAddress() {
        return fileAddress;
    }
}
