/*
 * Maps one cached attendance day to the tb_my_sign table through OrmLite annotations. Only
 * firstAttendanceStatus can be changed after loading. The other columns are read through getters,
 * and name has no accessor.
 */
package com.iflytek.practicemanage.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One day of the attendance report (getSignStuReport.do rows), cached in the local database.
 */
@DatabaseTable(tableName = "tb_my_sign")
public class MySignBean {

    @DatabaseField(generatedId = true)
    private int localId;
    @DatabaseField
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String attendanceDate;//yyyy-MM-dd
    @DatabaseField
    private String attendanceType;//"001" 工作日
    @DatabaseField
    private String firstAttendanceStatus;
    @DatabaseField
    private String firstAttendanceTime;

    public String getId() {
        return id;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public String getFirstAttendanceStatus() {
        return firstAttendanceStatus;
    }

    public void setFirstAttendanceStatus(String firstAttendanceStatus) {
        this.firstAttendanceStatus = firstAttendanceStatus;
    }

    public String getFirstAttendanceTime() {
        return firstAttendanceTime;
    }
}
