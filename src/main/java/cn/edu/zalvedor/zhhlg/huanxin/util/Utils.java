/*
 * Two static UI helpers. highlight colors each case-insensitive match of a key within a window of
 * the text that skips start characters at the front and end characters at the back. hideKeyBoard
 * closes the soft keyboard for the focused view of an Activity.
 */
package cn.edu.zalvedor.zhhlg.huanxin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class Utils {

    /**
     * 把 text 中出现的每个 key（不分大小写）染成 color；start、end 为首尾跳过的字符数
     */
    public static SpannableString highlight(String text, String key, String color, int start, int end) {
        // A null text still gives an empty, non-null spannable. A null or empty key returns the
        // text with no color.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(key)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        // Example: text "AbcAbc", key "abc", start 0 and end 3 give a limit of 3. The match at 0
        // ends at 3 and is colored. The next match, at 3, would end at 6, so the loop stops.
        int limit = text.length() - end;
        int index = lowerText.indexOf(lowerKey, start);
        while (index >= 0 && index + key.length() <= limit) {
            // The color string is parsed once for each match, so a bad color throws only when some
            // match falls inside the window.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), index, index + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each search resumes at the end of the last match, so matches never overlap.
            index = lowerText.indexOf(lowerKey, index + key.length());
        }
        return spannable;
    }

    public static void hideKeyBoard(Context context) {
        // A context that is not an Activity has no focused view to ask for, so the call does
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
