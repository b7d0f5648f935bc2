/*
 * Groups a week string, a classWeek string and a list of MemorandumEntity items. The list is
 * stored and returned as the same reference, and it is null until set.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

public class MemorandumHomeVo {

    private String week;
    private String classWeek;

    private List<MemorandumEntity> memorandumList;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getClassWeek() {
        return classWeek;
    }

    public void setClassWeek(String classWeek) {
        this.classWeek = classWeek;
    }

    public List<MemorandumEntity> getMemorandumList() {
        return memorandumList;
    }

    public void setMemorandumList(List<MemorandumEntity> memorandumList) {
        this.memorandumList = memorandumList;
    }
}
