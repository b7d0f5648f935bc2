package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;

/** A news page: the web container with the news title. */
public class NewsWebActivity extends WebActivity {
    public static void loadUrl(Context context, String url) {
        context.startActivity(new Intent(context, NewsWebActivity.class).putExtra("URL", url).putExtra("TITLE", "新闻"));
    }
}
