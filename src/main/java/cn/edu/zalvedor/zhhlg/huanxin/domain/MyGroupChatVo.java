/*
 * The outer class has no fields. DataBean is one category holding its name, its list of group
 * chats and an isExpand flag. DifferGroupVosBean is one group chat and implements Serializable,
 * which lets it be put into Intent extras or Bundles.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import java.io.Serializable;
import java.util.List;

/**
 * myGroupChat.do：按类别分组的群聊
 */
public class MyGroupChatVo {

    public static class DataBean {
        private String groupName;
        /**
         * Null unless set, and returned as is by getDifferGroupVos.
         */
        private List<DifferGroupVosBean> differGroupVos;
        // 界面状态：是否展开
        private boolean isExpand;

        public String getGroupName() {
            return groupName;
        }

        public List<DifferGroupVosBean> getDifferGroupVos() {
            return differGroupVos;
        }

        public boolean isExpand() {
            return isExpand;
        }

        /**
         * This is the only setter on DataBean, so callers can flip expansion without rebuilding
         * the list.
         */
        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        /**
         * Only this nested class is Serializable; DataBean is not.
         */
        public static class DifferGroupVosBean implements Serializable {
            private String groupId;
            private String imGroupId;
            private String groupName;
            // "1" 班级 "2"/"5" 课程 "3" 部门 "4" 自建
            private String groupType;

            public String getGroupId() {
                return groupId;
            }

            public String getImGroupId() {
                return imGroupId;
            }

            public String getGroupName() {
                return groupName;
            }

            /**
             * groupName is the one field here that can be changed after construction.
             */
            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupType() {
                return groupType;
            }
        }
    }
}
