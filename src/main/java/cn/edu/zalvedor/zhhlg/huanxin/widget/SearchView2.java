package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/** The search box: a one-line EditText whose IME action is "search". */
public class SearchView2 extends AppCompatEditText {
    public SearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
