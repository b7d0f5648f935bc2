/*
 * Reads fields from a reply JSON text, parsing the text again on every call; text that is not a
 * JSON object becomes an empty object, so each getter then returns false or the empty string
 * instead of throwing.
 */
package cn.edu.zalvedor.zhhlg.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口回复 {"flag":..,"msg":..,"data":..}；无法解析时 flag 为 false，其余为 ""
 */
public class InterfaceParsUtil {

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean isFlag(String json) {
        return parse(json).optBoolean("flag");
    }

    public static String getMsg(String json) {
        return parse(json).optString("msg");
    }

    /**
     * data 的文本：对象/数组为其 JSON，数值为其字面
     */
    public static String getData(String json) {
        return parse(json).optString("data");
    }

    /**
     * Example: with {"data":{"id":7}} and key id this returns "7"; a missing or non-object data
     * gives the empty string.
     */
    public static String getDataParam(String json, String key) {
        JSONObject data = parse(json).optJSONObject("data");
        return data == null ? "" : data.optString(key);
    }
}
