/*
 * Describes one group chat by its id, name, avatar and member count, with an optional list of
 * members and the group it is filed under. getTeamId and getTeamName read and write the code and
 * name fields. When Gson is set to require @Expose, desc, adminId and members are not serialized.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ChatRoomVO {
    /**
     * 群聊ID
     */
    @Expose
    private String code;

    /**
     * 群聊名称
     */
    @Expose
    private String name;

    /**
     * 群聊头像
     */
    @Expose
    private String photo;


    /**
     * 群聊成员个数
     */
    @Expose
    private int memberSize;

    /**
     * 群简介 或者 群公告
     */
    private String desc;

    /**
     * 群创建者
     */
    private String adminId;

    /**
     * 群聊成员列表
     */
    private String members;

    /**
     * The member objects for the room, read and written through getGroupMemberVO and
     * setGroupMemberVO. This is separate from the members string, and nothing here keeps the two
     * in step or matches either one to memberSize.
     */
    @Expose
    private List<ChatRoomMemberVO> chatRoomMemberVOS;

    /**
     * belongGroupName and belongGroupCode record the grouping the chat is listed under.
     */
    @Expose
    private String belongGroupName;

    @Expose
    private String belongGroupCode;

    public ChatRoomVO(String code, String name, String photo, int memberSize) {
        this.code = code;
        this.name = name;
        this.photo = photo;
        this.memberSize = memberSize;
    }

    public ChatRoomVO(String code) {
        this.code = code;
    }

    /**
     * Leaves every reference field null and memberSize at 0.
     */
    public ChatRoomVO() {

    }

    /**
     * Returns the code field, which is the chat's id.
     */
    public String getTeamId() {
        return code;
    }

    public void setTeamId(String code) {
        this.code = code;
    }

    public String getTeamName() {
        return name;
    }

    public void setTeamName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMemberSize() {
        return memberSize;
    }

    public void setMemberSize(int memberSize) {
        this.memberSize = memberSize;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public List<ChatRoomMemberVO> getGroupMemberVO() {
        return chatRoomMemberVOS;
    }

    public void setGroupMemberVO(List<ChatRoomMemberVO> chatRoomMemberVOS) {
        this.chatRoomMemberVOS = chatRoomMemberVOS;
    }

    public String getBelongGroupName() {
        return belongGroupName;
    }

    public void setBelongGroupName(String belongGroupName) {
        this.belongGroupName = belongGroupName;
    }

    public String getBelongGroupCode() {
        return belongGroupCode;
    }

    public void setBelongGroupCode(String belongGroupCode) {
        this.belongGroupCode = belongGroupCode;
    }
}
