package com.iflytek.practicemanage.config;

public class ConstantSetting {


	public static final String REGKEY = "REGKEY";//注册的key，用于判断是否注册过

	public static final String VOICESUCC = "VOICESUCC";//语音识别成功
	public static final String FACESUCC = "FACESUCC";//人脸识别成功

	public static final String FRIST = "FRIST";//签到
	public static final String NOFRIST = "NOFRIST";//签退


	/**
	 * Codes go by value, not suffix: 1104 is unused, INT_CODE7 is 1107 and there is no INT_CODE6.
	 */
	public static final int INT_CODE1 = 1101;//声纹签到成功
	public static final int INT_CODE2 = 1102;//人脸签到成功
	public static final int INT_CODE3 = 1103;//二维码签到成功
	public static final int INT_CODE4 = 1105;//gps签到成功
	public static final int INT_CODE5 = 1106;//wifi签到成功
	public static final int INT_CODE7 = 1107;//签到刷新

	public static final int REFRESHLOCATION = 1108;//定时刷新定位
	public static final int GPSPOINT = 1109;//gps打点

	public static final int STARTGETLOCATION = 2001;//开始获取定位
	public static final int STOPGETLOCATION = 2002;//结束获取定位

	public static final String SIGNRECORDACTION = "SIGNRECORDACTION";//签到记录刷新

	/**
	 * Mutable, process-wide flag that any class can flip.
	 */
	public static boolean RFRESHRECORD_SIGN = false;//是否刷新首页签到信息

	public static String SCAPTURERESULT;//课堂考勤: 签到的课程或活动id
	public static int DETAIL_TYPE;//课堂考勤: 签到类型


}
