/*
 * EditText subclass with only the code and XML constructors. All input behavior comes unchanged
 * from AppCompatEditText.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索输入框
 */
public class SearchView2 extends AppCompatEditText {

    public SearchView2(Context context) {
        super(context);
    }

    public SearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
