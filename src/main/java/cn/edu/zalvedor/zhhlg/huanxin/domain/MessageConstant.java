/*
 * Integer codes for send status, conversation type and content type, with helpers that classify
 * codes or turn a status into a display label.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

public class MessageConstant {

    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final long SHOWTIME_INTERVAL = 2 * 60 * 1000;

    public static final int STATUS_ACCEPT = 1;
    public static final int STATUS_SENDING = 2;//发送中
    public static final int STATUS_SENT = 3;//发送成功
    public static final int STATUS_TIMEOUT = 4;//发送超时
    public static final int STATUS_REJECT = 5;

    public static final int TYPE_NORMAL = 1;//普通消息
    public static final int TYPE_GROUP = 2;//群组消息
    public static final int TYPE_PUSH = 3;//推送消息

    public static final int MIME_INFO = -1;//系统消息
    public static final int MIME_TEXT = 0;//文本
    public static final int MIME_IMAGE = 1;//图片
    public static final int MIME_VOICE = 2;//语音
    public static final int MIME_FILE = 3;//文件
    public static final int MIME_SERVICE_ITEM = 4;//便民服务项目
    public static final int MIME_SHARE = 5;//分享

    public static final float MAX_RECORD_TIME = 60f;

    public static final String PREFIX_THUMB = "_thumbnail";

    public static final String PREFIX_MIDDLE = "_middle";


    /**
     * True only for content types 0 to 5 (text, image, voice, file, service item, share).
     * MIME_INFO (-1) and any other value give false.
     */
    public static boolean isNormalMessage(int type) {
        if (type == MIME_TEXT || type == MIME_IMAGE || type == MIME_VOICE
                || type == MIME_FILE
                || type == MIME_SHARE
                || type == MIME_SERVICE_ITEM) {
            return true;
        }
        return false;
    }

    /**
     * True only for TYPE_NORMAL. Group and push types give false.
     */
    public static boolean isMessageRecv(int type) {
        if (type == TYPE_NORMAL) {
            return true;
        }
        return false;
    }

    /**
     * Maps a status to a Chinese label. STATUS_REJECT (5) has no case, so it falls through to "未知"
     * (unknown), like any unlisted value.
     */
    public static String parseSendStatus(int status) {
        switch (status) {
            case STATUS_SENT:
                return "发送成功";
            case STATUS_SENDING:
                return "发送中";
            case STATUS_TIMEOUT:
                return "发送超时";
            case STATUS_ACCEPT:
                return "接收";
            default:
                return "未知";
        }
    }
}
