/*
 * Static settings shared by the app: server base URLs, an H5 page URL derived from SERVER_URL,
 * request options, message attribute keys and network error codes. The nested interfaces group
 * related codes, and NETWORK_ERROR_CODE and NETWORK_ERROR_TEXT use the same field names so each
 * code is paired with its message by name.
 */
package com.iflytek.practicemanage.config;

public class Constant {


    // 服务器地址
    public static final String PROTAL_IP = "http://ims.school.example/";

    // http接口
    public static final String SERVER_URL = "http://ims.school.example/";

    /**
     * Built once at class load by concatenation, so it becomes SERVER_URL followed by
     * "dist/index.html#" and page routes can be appended after the hash.
     */
    public static final String h5_url = SERVER_URL + "dist/index.html#";
    // 请求参数
    public static final boolean IS_SECURITY = false;// 请求参数是否加密
    public static final String APP_ID = "APP_ID";// app_id需替换为实际生成的


    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    //网络错误码
    public interface NETWORK_ERROR_CODE {
        String UNKNOWEN_ERROR = "100000"; //未知错误
        String CONNECT_ERROR = "100001"; // 连接错误
        String SOCKET_ERROR = "100002"; // IP不可访问地址
        String TIMEOUT_ERROR = "100003"; // 连接超时错误
    }

    //网络错误码对应错误文字
    public interface NETWORK_ERROR_TEXT {
        String UNKNOWEN_ERROR = "未知的错误，请联系管理员！"; //未知错误
        String CONNECT_ERROR = "服务端连接错误"; // 连接错误
        String SOCKET_ERROR = "服务器地址无法访问"; // IP不可访问地址
        String TIMEOUT_ERROR = "服务器连接超时，请检查网络"; // 连接超时错误
    }


    //请求码
    public interface REQUEST_CODE {
        int TESTCODE = 100;
    }

    public interface REQUEST_METHODID {
        String TESTMETHOD = "ROBOT1001";
    }


}
