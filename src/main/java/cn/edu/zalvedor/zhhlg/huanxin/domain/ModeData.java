/*
 * Builds fixed sample member lists in memory without any network call. getChatRoomUserList returns
 * nine UserDetailVO objects: five under "我的部门" with code "-777" and four under "我的班级" with code
 * "-888". loadChatRoomUserList returns five member beans, all with role "3".
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import java.util.ArrayList;
import java.util.List;

public class ModeData {
    public static List<UserDetailVO> getChatRoomUserList() {
        List<UserDetailVO> data = new ArrayList<>();
        UserDetailVO groupMemberVO;
        String userName;
        String customerLevel;
        // Each jid is the current time in milliseconds with the index appended. For example,
        // millis 1000 and i = 2 give "10002". The photo field gets the index as a string.
        for (int i = 0; i < 5; i++) {
            userName = "" + System.currentTimeMillis() + i;
            customerLevel = i + "";
            groupMemberVO = new UserDetailVO();
            groupMemberVO.setName("周小尼");
            groupMemberVO.setJid(userName);
            groupMemberVO.setPhoto(customerLevel);
            groupMemberVO.setBelongGroupName("我的部门");
            groupMemberVO.setBelongGroupCode("-777");
            groupMemberVO.setZymc("教务处");
            data.add(groupMemberVO);
        }

        // If both loops run within the same millisecond, the first four jids of this loop repeat
        // those of the first loop.
        for (int i = 0; i < 4; i++) {
            userName = "" + System.currentTimeMillis() + i;
            customerLevel = i + "";
            groupMemberVO = new UserDetailVO();
            groupMemberVO.setName("王二");
            groupMemberVO.setJid(userName);
            groupMemberVO.setPhoto(customerLevel);
            groupMemberVO.setBelongGroupName("我的班级");
            groupMemberVO.setBelongGroupCode("-888");
            groupMemberVO.setZymc("教务处");

            data.add(groupMemberVO);
        }

        return data;
    }

    /**
     * The returned list holds only the five beans from the first loop. Their role "3" places them
     * in the "成员" section when searchChatroomUserList sorts them. The ChatRoomMemberVO objects
     * built after that loop are never added to the list.
     */
    public static List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> loadChatRoomUserList() {
        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> groupMemberVOs = new ArrayList<>();
        ChatRoomMemberVO groupMemberVO;
        String userName;
        for (int i = 0; i < 5; i++) {
            userName = "" + System.currentTimeMillis();
            ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean bean = new ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean();
            bean.setXm("周小尼");
            bean.setRole("3");
            groupMemberVOs.add(bean);
        }

        for (int i = 0; i < 5; i++) {
            userName = "" + System.currentTimeMillis() + i;
            groupMemberVO = new ChatRoomMemberVO(userName);
            groupMemberVO.setNick("王二");
            groupMemberVO.setLvl(3);
        }

        groupMemberVO = new ChatRoomMemberVO("20170581231213");
        groupMemberVO.setNick("张三");
        groupMemberVO.setLvl(1);

        groupMemberVO = new ChatRoomMemberVO("2017058");
        groupMemberVO.setNick("Thui");
        groupMemberVO.setLvl(2);


        groupMemberVO = new ChatRoomMemberVO("20170581231321");
        groupMemberVO.setNick("张三");
        groupMemberVO.setLvl(2);

        return groupMemberVOs;
    }
}
