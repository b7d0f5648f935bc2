/*
 * Hosts the attendance screen as a two-tab TabActivity: tab 0 runs LocationActivity with the extra
 * "scenes" set to "mix", and tab 1 runs SignRecordActivity. A custom bottom bar of two layouts
 * switches the tabs, and on each switch setImageResources and setTextViewColor restyle the bar. In
 * both helpers the first argument always styles the sign item and the second the record item. The
 * bar is held in a static field so other code can hide or show it through showBottonView or
 * through the handler's messages. onDestroy clears the field only when the bar belongs to the
 * instance being destroyed.
 */
package com.iflytek.practicemanage.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;

/**
 * 考勤界面
 */

public class KaoqinMainActivity extends TabActivity implements View.OnClickListener {

    private TabHost tabHost;
    private LinearLayout mSignLayout, mSignRecordLayout;
    private static final String HOME = "打卡";
    private static final String SETTING = "我的";
    private static final String RECORD = "记录";
    private TextView mSignText, mSignRecordText;
    private ImageView mSignimg, mSignRecordImg;
    /**
     * Static so that showBottonView can reach the bar without an instance; it is null until
     * initView runs and again after the owning instance is destroyed.
     */
    private static LinearLayout mMainBottonView;
    private long mLstbackTime = -1000;//上次按下返回键的时间
    private String Tag = "MainActivity";

    private IFlyApp flyApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin_main);

        flyApp = (IFlyApp) getApplication();

        initView();

        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop_mainActivity", "onStop");
    }

    /**
     * 界面初始化
     */
    private void initView() {

        mMainBottonView = (LinearLayout) findViewById(R.id.mainBottonView);
        mSignLayout = (LinearLayout) findViewById(R.id.signLayout);
        mSignRecordLayout = (LinearLayout) findViewById(R.id.signRecordLayout);
        mSignText = (TextView) findViewById(R.id.signText);
        mSignRecordText = (TextView) findViewById(R.id.signRecordText);
        mSignimg = (ImageView) findViewById(R.id.signimg);
        mSignRecordImg = (ImageView) findViewById(R.id.signRecordImg);
        mSignLayout.setOnClickListener(this);
        mSignRecordLayout.setOnClickListener(this);
        // initView must run after setContentView, because getTabHost looks up the TabHost in the
        // layout set in onCreate.
        tabHost = this.getTabHost();
        // The tabs are added in this order, so the sign screen is index 0 and the record screen
        // index 1, which are the indexes onClick compares against.
        Intent mainIntent = new Intent().setClass(this, LocationActivity.class);
        mainIntent.putExtra("scenes", "mix");
        TabHost.TabSpec tSpecMain = tabHost.newTabSpec(HOME).setIndicator(HOME)
                .setContent(mainIntent);
        tabHost.addTab(tSpecMain);
        Intent choiceIntent = new Intent().setClass(this,
                SignRecordActivity.class);
        TabHost.TabSpec tSpecChoice = tabHost.newTabSpec(RECORD)
                .setIndicator(RECORD).setContent(choiceIntent);
        tabHost.addTab(tSpecChoice);

        // The bar is drawn to match tab 0: the sign icon and label are in pressed style and the
        // record ones in normal style.
        tabHost.setCurrentTab(0);
        setImageResources(R.drawable.ic_menu01_press,
                R.drawable.ic_menu02_nomal);
        setTextViewColor(R.color.sign_tab_title_color_pre,
                R.color.sign_tab_title_color);
    }

    /**
     * The sign label takes colorPre and the record label takes colorNor, so callers pass the
     * pressed color first when tab 0 is selected and second when tab 1 is selected.
     */
    private void setTextViewColor(int colorPre, int colorNor) {
        mSignText.setTextColor(getResources().getColor(colorPre));
        mSignRecordText.setTextColor(getResources().getColor(colorNor));
    }

    private void setImageResources(int imgPre, int imgNor) {
        mSignimg.setImageResource(imgPre);
        mSignRecordImg.setImageResource(imgNor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signLayout:
                // Returns early when the tab is already showing, so a repeated tap does nothing.
                if (tabHost.getCurrentTab() == 0)
                    return;
                tabHost.setCurrentTab(0);
                setImageResources(R.drawable.ic_menu01_press,
                        R.drawable.ic_menu02_nomal);
                setTextViewColor(R.color.sign_tab_title_color_pre,
                        R.color.sign_tab_title_color);
                break;
            case R.id.signRecordLayout:
                if (tabHost.getCurrentTab() == 1)
                    return;
                // Here the bar is restyled before the tab switch, while the sign case switches
                // first; either way both end in the same state.
                setImageResources(R.drawable.ic_menu01_nomal,
                        R.drawable.ic_menu02_press);
                setTextViewColor(R.color.sign_tab_title_color,
                        R.color.sign_tab_title_color_pre);
                tabHost.setCurrentTab(1);
                break;
        }
    }

    /**
     * A message with what 1 hides the bottom bar and what 2 shows it; any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mMainBottonView.setVisibility(View.GONE);
                    break;
                case 2:
                    mMainBottonView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    /**
     * Lets other screens toggle the bar statically; the call does nothing when no instance has run
     * initView, or after the owner has cleared the field in onDestroy.
     */
    public static void showBottonView(boolean isShow) {
        if (mMainBottonView == null)
            return;
        if (isShow) {
            mMainBottonView.setVisibility(View.VISIBLE);
        } else {
            mMainBottonView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check stops a later-destroyed older instance from clearing the bar of a
        // newer instance that has already replaced the field.
        if (mMainBottonView != null && mMainBottonView.getContext() == this)
            mMainBottonView = null;
    }
}
