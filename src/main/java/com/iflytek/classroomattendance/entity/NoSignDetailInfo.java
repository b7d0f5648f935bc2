/*
 * Read-only row for an activity not yet signed. All fields are text except signFlag and type,
 * which are int and therefore 0 unless set; activityId identifies the activity.
 */
package com.iflytek.classroomattendance.entity;

/**
 * An activity still to be signed off (queryActivityNoSign.do rows). jwd is "lng,lat", dwbj the radius.
 */
public class NoSignDetailInfo {

    private String kcmc;
    private String kssj;
    private String jssj;
    private String skjs;
    private String jwd;
    private int signFlag;
    private String dwbj;
    private String activityId;
    private int type;

    public String getKcmc() {
        return kcmc;
    }

    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public String getSkjs() {
        return skjs;
    }

    public String getJwd() {
        return jwd;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public String getDwbj() {
        return dwbj;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getType() {
        return type;
    }
}
