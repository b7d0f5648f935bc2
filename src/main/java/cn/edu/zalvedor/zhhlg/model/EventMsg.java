/*
 * Plain mutable carrier of an int id and two strings. The accessors do no checks, so id defaults
 * to 0 and both strings to null until they are set.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * EventBus 消息：id 区分事件，data 为内容，isHuodong 为 "1" 时是校园活动
 */
public class EventMsg {

    private int id;
    private String data;
    private String isHuodong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIsHuodong() {
        return isHuodong;
    }

    public void setIsHuodong(String isHuodong) {
        this.isHuodong = isHuodong;
    }
}
