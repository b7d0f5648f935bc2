/*
 * Holds three strings (id, reserveState, activityName) with plain accessors. reserveState is
 * stored as text, and this class neither validates nor interprets it.
 */
package cn.edu.zalvedor.zhhlg.model;

public class ActivityVO {

    private String id;
    private String reserveState;

    private String activityName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReserveState() {
        return reserveState;
    }

    public void setReserveState(String reserveState) {
        this.reserveState = reserveState;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
