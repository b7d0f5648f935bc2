/*
 * Serializable holder for a lesson or activity to sign in to: a type, a verificationCode and the
 * attendance details in a nested AttendanceVoBean. All fields are strings with getters only. Being
 * Serializable lets the whole object, nested bean included, travel as an Intent extra.
 */
package com.iflytek.classroomattendance.entity;

import java.io.Serializable;

/**
 * A lesson or activity to sign in to, handed to LocationActivity as extra "info".
 */
public class StudentLessonInfo2 implements Serializable {

    private String type;
    private String verificationCode;
    /**
     * The nested class must stay Serializable: serializing the outer object writes this field too
     * and throws NotSerializableException otherwise.
     */
    private AttendanceVoBean attendanceVo;

    public String getType() {
        return type;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public AttendanceVoBean getAttendanceVo() {
        return attendanceVo;
    }

    /**
     * The attendance: type "1" a lesson, else an activity.
     */
    public static class AttendanceVoBean implements Serializable {
        private String id;
        private String type;
        /**
         * Counts are held as text; arithmetic on them needs parsing first.
         */
        private String attendanceNum;
        private String signNum;
        private String kcmc;
        private String skjs;
        private String ksjc;
        private String jsjc;
        private String sj;
        private String xq;
        private String hdsj;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getAttendanceNum() {
            return attendanceNum;
        }

        public String getSignNum() {
            return signNum;
        }

        public String getKcmc() {
            return kcmc;
        }

        public String getSkjs() {
            return skjs;
        }

        public String getKsjc() {
            return ksjc;
        }

        public String getJsjc() {
            return jsjc;
        }

        public String getSj() {
            return sj;
        }

        public String getXq() {
            return xq;
        }

        public String getHdsj() {
            return hdsj;
        }
    }
}
