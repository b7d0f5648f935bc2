/*
 * Read-only lesson attendance row with text fields kcmc, ksjc, jsjc, kssj, jssj and zt plus its
 * signs; as a KaoqinInfo it can sit in one list with ActivityInfo1 rows.
 */
package com.iflytek.classroomattendance.entity;

import java.util.List;

/**
 * 课堂考勤记录 (getAttendanceRecord.do rows).
 */
public class KaoqinRecordInfo1 implements KaoqinInfo {

    private String kcmc;
    private String ksjc;
    private String jsjc;
    private String kssj;
    private String jssj;
    private String zt;
    /**
     * The element type adds nothing to ActivityInfo1.RecordListBean, so signs of both row kinds
     * are read through the same getters.
     */
    private List<RecordListBean> recordList;

    public String getKcmc() {
        return kcmc;
    }

    public String getKsjc() {
        return ksjc;
    }

    public String getJsjc() {
        return jsjc;
    }

    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public String getZt() {
        return zt;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * One sign of the lesson: the same fields as an activity's sign.
     */
    public static class RecordListBean extends ActivityInfo1.RecordListBean {
    }
}
