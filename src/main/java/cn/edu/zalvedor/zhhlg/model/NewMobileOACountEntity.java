/*
 * Holds four counts as strings rather than ints, so any arithmetic on them needs parsing and must
 * allow for null or non-numeric text. All four counts can be set after construction.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * countTodoAndApply.do：待办总数、已办、在办、申请数
 */
public class NewMobileOACountEntity {

    private String total;
    private String finishCount;
    private String doingCount;
    private String applyTotal;

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(String finishCount) {
        this.finishCount = finishCount;
    }

    public String getDoingCount() {
        return doingCount;
    }

    public void setDoingCount(String doingCount) {
        this.doingCount = doingCount;
    }

    public String getApplyTotal() {
        return applyTotal;
    }

    public void setApplyTotal(String applyTotal) {
        this.applyTotal = applyTotal;
    }
}
