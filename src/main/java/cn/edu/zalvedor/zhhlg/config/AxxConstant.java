package cn.edu.zalvedor.zhhlg.config;

public class AxxConstant {

    public static final String HINT_PERMISSIONS_MSG = "该内容未通过审核，暂不能操作";

    // 考勤/运动页返回给 AttActivity 的结果码
    public static final int ATT_RESULT = 1001;

    public static final String FINISH_STATE = "FINISH_STATE";
    public static final String MEXERCISEID = "exerciseId";
    public static final String MEMBERID = "memberId";
    public static final String MIXONCEMILE = "mixOnceMile";
}
