/*
 * Read-only activity attendance row: name, start and end dates, status and its individual signs.
 * It implements KaoqinInfo so it can share a list with lesson rows, and its nested RecordListBean
 * is also the base of KaoqinRecordInfo1's sign type.
 */
package com.iflytek.classroomattendance.entity;

import java.util.List;

/**
 * 活动考勤记录 (queryActivityByStudent.do rows).
 */
public class ActivityInfo1 implements KaoqinInfo {

    private String activityName;
    private String activityStartDate;
    private String activityEndDate;
    private String status;
    /**
     * Null unless the source supplies a list; the getter returns this same list, not a copy.
     */
    private List<RecordListBean> recordList;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityStartDate() {
        return activityStartDate;
    }

    public String getActivityEndDate() {
        return activityEndDate;
    }

    public String getStatus() {
        return status;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * One sign of the activity; status "1" is a successful sign.
     */
    public static class RecordListBean {
        private String status;
        private String signDate;
        private String statusName;

        public String getStatus() {
            return status;
        }

        public String getSignDate() {
            return signDate;
        }

        public String getStatusName() {
            return statusName;
        }
    }
}
