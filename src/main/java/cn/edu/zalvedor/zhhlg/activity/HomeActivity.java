package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
    public static HomeActivity homeActivity;

    public static void showShareDialog(Context context, Runnable onShare) {
    }

    public void showHJ() {
    }

    public void hideHJ() {
    }
}
