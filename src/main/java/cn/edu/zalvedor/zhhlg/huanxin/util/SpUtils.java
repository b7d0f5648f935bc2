/*
 * Static wrapper around one SharedPreferences file that chooses the getter or setter by the
 * value's runtime class and stores other objects as Gson JSON. getInstance(context, fileName) must
 * run first to open the file. Contact groups are stored as a single string of
 * name+CONTACT_SEPARATOR+code entries, each followed by GROUP_SEPARATRO. saveContactGroupData
 * writes that string, and the two list getters parse it.
 */
package cn.edu.zalvedor.zhhlg.huanxin.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.zalvedor.zhhlg.huanxin.domain.RosterGroupReturnVO;

import com.google.gson.Gson;
import com.iflytek.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * sp工具类
 */
public class SpUtils {
    private static final String TAG = "SpUtils";
    public final static String SP_NAME = "im_contact_group_sp";
    public static final String CONTACT_SEPARATOR = "contact_separator";
    public static final String GROUP_SEPARATRO = "group_separator";
    public static final String FRIENDGROUPINFO = "friend_group_info";
    /**
     * Set by the constructor and shared by every static method; until it is set, the methods
     * dereference null.
     */
    private static SharedPreferences sp;
    private static SpUtils util;

    private SpUtils(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns nothing; only the first call opens a file, and later calls with another fileName are
     * ignored.
     */
    public static void getInstance(Context context, String fileName) {
        if (util == null) {
            util = new SpUtils(context, fileName);
        }
    }

    /**
     * 存值
     *
     * @param key
     * @param obj
     */
    public static boolean putData(String key, Object obj) {
        SharedPreferences.Editor editor = sp.edit();
        // A null obj throws here, before the try. Any type other than the five boxed primitives
        // and String is saved as a JSON string, e.g. a list becomes "[...]" text.
        String type = obj.getClass().getSimpleName();
        boolean flag = false;
        try {
            switch (type) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) obj);
                    break;
                case "Long":
                    editor.putLong(key, (Long) obj);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) obj);
                    break;
                case "String":
                    editor.putString(key, (String) obj);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) obj);
                    break;
                default:
                    editor.putString(key, new Gson().toJson(obj));
                    break;
            }
            // Reached only if the put succeeded, but apply still runs either way and writes to
            // disk asynchronously.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return flag;
    }

    /**
     * 获得所有分组名称
     */
    public static List<String> getGroupNameList() {
        // The "" default sends getData down its String branch, so the cast is valid.
        String string = (String) SpUtils.getData(FRIENDGROUPINFO, "");
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmpty(string)) {
            // String.split treats the separator as a regex, and these words contain no
            // metacharacters. Trailing empty pieces are dropped, so the final separator written by
            // saveContactGroupData adds no extra entry.
            String[] split = string.split(GROUP_SEPARATRO);
            // A stored string made only of separators splits to length 0, so both an empty value
            // and such a string yield null rather than an empty list.
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    String[] groupInfo = split[i].split(CONTACT_SEPARATOR);
                    list.add(groupInfo[0]);
                    // Every entry must contain CONTACT_SEPARATOR followed by a code, otherwise
                    // index 1 throws. For example, "我的部门contact_separator-777" gives name "我的部门"
                    // and code "-777".
                    UnicLog.d(TAG, "name = " + groupInfo[0] + " code = " + groupInfo[1]);

                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return list;
    }

    /**
     * 获得所有分组名code
     */
    public static List<String> getGroupCodeList() {
        String string = (String) SpUtils.getData(FRIENDGROUPINFO, "");
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmpty(string)) {
            String[] split = string.split(GROUP_SEPARATRO);
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    String[] groupInfo = split[i].split(CONTACT_SEPARATOR);
                    // Same parsing and null rules as getGroupNameList, keeping the code part; with
                    // the saved data the result is "-777", "-888", "-999".
                    list.add(groupInfo[1]);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return list;
    }

    //TODO 数据从网络获取
    public static void saveContactGroupData(RosterGroupReturnVO groupReturnVO) {
        StringBuilder builder = new StringBuilder();

        // Writes three fixed groups in this order and ignores groupReturnVO, replacing any earlier
        // value under FRIENDGROUPINFO.
        builder.append("我的部门" + CONTACT_SEPARATOR + "-777" + GROUP_SEPARATRO);
        builder.append("我的班级" + CONTACT_SEPARATOR + "-888" + GROUP_SEPARATRO);
        builder.append("我的好友" + CONTACT_SEPARATOR + "-999" + GROUP_SEPARATRO);
        SpUtils.putData(FRIENDGROUPINFO, builder.toString());
    }


    /**
     * 取值
     *
     * @param key
     * @param defValue
     */
    public static Object getData(String key, Object defValue) {
        // The default value's class picks the getter, so a null defValue throws before the try. If
        // the stored type differs, for example an int read with a Long default, SharedPreferences
        // throws ClassCastException.
        String type = defValue.getClass().getSimpleName();
        Object value = null;
        try {
            switch (type) {
                case "Boolean":
                    value = sp.getBoolean(key, (Boolean) defValue);
                    break;
                case "Long":
                    value = sp.getLong(key, (Long) defValue);
                    break;
                case "Float":
                    value = sp.getFloat(key, (Float) defValue);
                    break;
                case "String":
                    value = sp.getString(key, (String) defValue);
                    break;
                case "Integer":
                    value = sp.getInt(key, (Integer) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    String beanInfo = sp.getString(key, "");
                    if (!beanInfo.equals("") && beanInfo.length() > 0) {
                        // The JSON is rebuilt as defValue's class; a missing or empty entry
                        // returns defValue itself.
                        value = gson.fromJson(beanInfo, defValue.getClass());
                    } else {
                        value = defValue;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure returns null instead of defValue, so callers that cast the result must
            // handle null.
            value = null;
            e.printStackTrace();
        }
        return value;
    }
}
