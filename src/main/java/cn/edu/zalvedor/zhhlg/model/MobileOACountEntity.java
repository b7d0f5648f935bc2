/*
 * Holds several count strings and a url from a response. Only getDyCount changes its value on
 * read; the rest are plain accessors.
 */
package cn.edu.zalvedor.zhhlg.model;

public class MobileOACountEntity {


    private String runCount;
    private String hiCount;
    private String myExeCount;
    private String url;
    private String dyCount;

    public String getRunCount() {
        return runCount;
    }

    public void setRunCount(String runCount) {
        this.runCount = runCount;
    }

    public String getHiCount() {
        return hiCount;
    }

    public void setHiCount(String hiCount) {
        this.hiCount = hiCount;
    }

    public String getMyExeCount() {
        return myExeCount;
    }

    public void setMyExeCount(String myExeCount) {
        this.myExeCount = myExeCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Caps the stored count for display. "5" gives "5", "250" gives "99+", and any value
     * containing "+" counts as 100, so "12+" gives "99+". Leading zeros drop, so "007" gives "7".
     * Null or empty values, and text that fails to parse such as "abc", come back unchanged.
     */
    public String getDyCount() {
        try {
            if (dyCount != null && !dyCount.isEmpty()) {
                int par = 0;
                if(dyCount.contains("+")){
                    par = 100;
                }else {
                    par = Integer.parseInt(this.dyCount);
                }
                if (par > 99) {
                    return "99+";
                } else {
                    return par + "";
                }
            }
        } catch (Exception e) {

        }

        return dyCount;
    }

    public void setDyCount(String dyCount) {
        this.dyCount = dyCount;
    }
}
