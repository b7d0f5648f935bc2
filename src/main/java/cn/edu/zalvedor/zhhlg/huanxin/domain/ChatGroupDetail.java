/*
 * Describes the shape of the group detail response. The outer class has no fields; DataBean holds
 * the group, MembersBean wraps one list of entries, and MailListGroupShowVoListBean is one member.
 * Every field is private and read through getters. The only setters are setXm and setRole on a
 * member entry, so those are the only values callers can rewrite after an object is built.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import java.util.List;

/**
 * groupDetail.do：群详情；members[0] 为群主和管理员，members[1] 为其他成员
 */
public class ChatGroupDetail {

    /**
     * The group's data plus the current user's role in it, with all fields read through getters.
     */
    public static class DataBean {
        private String groupName;
        private String groupType;
        private String imGroupId;
        // 我在群里的角色 "1" 群主 "2" 管理员 "3" 成员
        private String role;
        private String groupNotice;
        private String instructorName;
        private String deptName;
        private String courseTeacherName;
        private String yearItem;
        private String organizationHeadName;
        private String organizationHeadDept;
        private String createUserName;
        private String createDate;
        /**
         * Null unless it has been set. getMembers hands back this list itself, so callers should
         * check for null and the size before indexing into its buckets.
         */
        private List<MembersBean> members;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getImGroupId() {
            return imGroupId;
        }

        public String getRole() {
            return role;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public String getInstructorName() {
            return instructorName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getCourseTeacherName() {
            return courseTeacherName;
        }

        public String getYearItem() {
            return yearItem;
        }

        public String getOrganizationHeadName() {
            return organizationHeadName;
        }

        public String getOrganizationHeadDept() {
            return organizationHeadDept;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        /**
         * One bucket of members; its list is also null unless set.
         */
        public static class MembersBean {
            private List<MailListGroupShowVoListBean> mailListGroupShowVoList;

            public List<MailListGroupShowVoListBean> getMailListGroupShowVoList() {
                return mailListGroupShowVoList;
            }

            /**
             * A single member of the group, together with that member's own role and isOwner
             * marker.
             */
            public static class MailListGroupShowVoListBean {
                private String userCode;
                private String userType;
                private String xm;
                private String tx;
                private String role;
                // 自己那一条为 "我"
                private String isOwner;

                public String getUserCode() {
                    return userCode;
                }

                public String getUserType() {
                    return userType;
                }

                public String getXm() {
                    return xm;
                }

                /**
                 * Overwrites xm in place, so every holder of this entry sees the new value.
                 */
                public void setXm(String xm) {
                    this.xm = xm;
                }

                public String getTx() {
                    return tx;
                }

                public String getRole() {
                    return role;
                }

                /**
                 * Changes only this local entry; the group on the server is untouched.
                 */
                public void setRole(String role) {
                    this.role = role;
                }

                /**
                 * Returned as a String, so comparing it against the marker value needs equals.
                 */
                public String getIsOwner() {
                    return isOwner;
                }
            }
        }
    }
}
