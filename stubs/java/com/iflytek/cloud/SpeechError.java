// Stand-in for the iFlytek MSC SDK: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int code;

    public SpeechError(int code) {
        super(describe(code));
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }

    /**
     * Has text for only four codes and shows any other code as its bare number, unlike the SDK's
     * own table of descriptions.
     */
    private static String describe(int code) {
        switch (code) {
            case 10116:
                return "未找到注册数据";
            case 10118:
                return "没有检测到声音";
            case 11700:
                return "图像检测失败";
            case 20006:
                return "录音失败";
            default:
                return "错误码" + code;
        }
    }
}
