package com.iflytek.classroomattendance.entity;

/**
 * A row of the attendance record list: a lesson record or an activity record.
 */
public interface KaoqinInfo {
}
