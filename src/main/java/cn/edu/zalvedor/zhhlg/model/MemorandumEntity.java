/*
 * Read-only record of seven values: title, start, end, place, a period string, an int event type
 * and a time string. It has only getters, so every value comes from outside the class.
 */
package cn.edu.zalvedor.zhhlg.model;

public class MemorandumEntity {

    private String title;
    private String startTime;
    private String endTime;
    private String place;
    // 节次
    private String jc;
    // 事件类型 1-5
    private int sjlxCode;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPlace() {
        return place;
    }

    public String getJc() {
        return jc;
    }

    public int getSjlxCode() {
        return sjlxCode;
    }

    public String getTime() {
        return time;
    }
}
