package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the app's own pages (privacy text, message and community tabs). */
public class LoginWebView extends WebView {
    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
