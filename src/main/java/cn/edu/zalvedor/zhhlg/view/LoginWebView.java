package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.practicemanage.x5webview.X5WebView;

/** The X5 web view of the app's own pages (privacy text, message and community tabs). */
public class LoginWebView extends X5WebView {
    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
