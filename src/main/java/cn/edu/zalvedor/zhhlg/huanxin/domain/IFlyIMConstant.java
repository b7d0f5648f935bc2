/*
 * Storage paths and resource class names for the messaging module. Every path hangs off one root
 * folder on external storage.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import android.os.Environment;

public class IFlyIMConstant {

    /**
     * Computed once when the class loads, and it ends in "/", so each directory constant below
     * also ends in "/".
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iflytek/";
    // 用户数据根目录
    public static final String USER_PATH = ROOT_PATH + "%s/";
    // 日志存储路径
    public static final String LOG_DIR = ROOT_PATH + "log/";
    // 图片存储路径
    public static final String IMG_DIR = ROOT_PATH + "img/";
    // 语音文件存储路径
    public static final String VOICE_DIR = ROOT_PATH + "voice/";
    // 临时文件存储路径
    public static final String TMP_DIR = ROOT_PATH + "tmp/";

    // 字符串资源文件R类
    public static final String STRING_R = "com.iflytek.im.R$string";
    public static final String DRAWABLE_R = "com.iflytek.im.R$drawable";

    public static final String DB_SEPARTOR = ",";

    // 会议群聊天室通信接口帐号后缀
    public static final String CONFERENCE_FIELD = "@conference";

    private static final String R = "com.iflytek.im.R";
}
