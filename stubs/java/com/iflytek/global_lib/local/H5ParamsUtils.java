// Stand-in for the maker's global_lib web-page helper: the signed-in user's query parameters for H5 pages.
package com.iflytek.global_lib.local;

import android.content.Context;
import android.net.Uri;

public class H5ParamsUtils {

    private static final String[][] PARAMS = {{"access_token", "access_token"}, {"_userCode", "userCode"},
            {"userId", "userCode"}, {"_userName", "userName"}, {"_userType", "userTypeNew"}};

    public static String getH5Params(Context context) {
        return getH5Params("", context);
    }

    /** Leaves out the parameters the url already carries. */
    public static String getH5Params(String url, Context context) {
        StringBuilder sb = new StringBuilder();
        for (String[] p : PARAMS) {
            if (!url.contains(p[0] + "=")) {
                sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=')
                        .append(Uri.encode(GlobalPreference.getString(context, p[1])));
            }
        }
        return sb.toString();
    }
}
