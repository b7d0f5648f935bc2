/*
 * Shared base for the app's screens. onCreate finishes at once when the launching intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT; otherwise it sets the subclass layout, runs the view, action and
 * data hooks in that order, then styles the system bars. Resume, pause, destroy and one activity
 * result are passed on to a VersionUpdateHelper. The error, empty and content views go through a
 * LoadingViewHelper that is built lazily around the view a subclass returns from getAttachView.
 */
package cn.edu.zalvedor.zhhlg.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.util.LoadingViewHelper;
import cn.edu.zalvedor.zhhlg.util.StatusBarUtil;
import cn.edu.zalvedor.zhhlg.util.VersionUpdateHelper;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    protected Activity mActivity;

    public VersionUpdateHelper mVersionUpdateHelper;

    private LoadingViewHelper mViewHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity finished here never sets its fields, so mVersionUpdateHelper stays null;
        // later lifecycle callbacks use a null check or try/catch for that case.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        // The layout is set before the hooks so onViewInit can already look up views.
        setContentView(getLayoutXml());
        mContext = this;
        mActivity = this;
        mVersionUpdateHelper = new VersionUpdateHelper(this);
        // Subclasses can rely on this order: views exist before listeners are attached, and
        // listeners exist before data loading starts.
        onViewInit();
        onActionInit();
        onDataInit();
        transparentStatusbar();
    }

    protected abstract int getLayoutXml();

    protected abstract void onViewInit();


    protected abstract void onActionInit();


    protected abstract void onDataInit();


    /**
     * Returns null while getAttachView returns null; once built, the helper keeps the first attach
     * view even if getAttachView later returns another.
     */
    private LoadingViewHelper getViewHelper() {
        if (getAttachView() != null && mViewHelper == null) {
            mViewHelper = new LoadingViewHelper(getAttachView());
        }
        return mViewHelper;
    }

    /**
     * Each show method throws IllegalArgumentException unless a subclass overrides getAttachView
     * with a non-null view; this one passes an empty message.
     */
    protected void showErrorView(View.OnClickListener listener) {
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        } else {
            getViewHelper().showError("", listener);
        }
    }

    protected void showEmptyView(View.OnClickListener listener){
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        } else {
            getViewHelper().showEmpty("", listener);
        }
    }

    protected void showEmptyView(String message,View.OnClickListener listener){
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        } else {
            getViewHelper().showEmpty(message, listener);
        }
    }

    protected void showContentView(){
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        } else {
            getViewHelper().restoreView();
        }
    }

    /**
     * The default null means the loading views are unavailable.
     */
    protected View getAttachView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheckUpdate()) {
            // The null check covers an activity that finished early in onCreate.
            if (mVersionUpdateHelper != null) {
                mVersionUpdateHelper.onActivityResume();
            }
        }
    }

    /**
     * Override to return false and skip the update check on resume.
     */
    protected boolean needCheckUpdate(){
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any exception is printed and swallowed, including the NullPointerException from an
        // early-finished activity.
        try {
            mVersionUpdateHelper.onActivityPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mVersionUpdateHelper.onActivityDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void jumpActivityWithFinish(Class<?> clazz) {
        startActivity(new Intent(BaseActivity.this, clazz));
        finish();
    }

    protected void jumpActivity(Class<?> clazz) {
        startActivity(new Intent(BaseActivity.this, clazz));
    }

    protected void jumpActivityWithExtra(Intent intent) {
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 resumes the update install; every other result goes to super
        // alone.
        if(requestCode == 10086){
            try {
                mVersionUpdateHelper.installProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True selects the light-bar flags, so icons are drawn dark, and adds the navigation divider
     * on API 28 and up.
     */
    protected boolean isNavStatusBarIconBalck() {
        return true;
    }

    protected int getNavigationBarColor() {
        return Color.parseColor("#ffffffff");
    }

    protected int getStatusnBarColor() {
        // A colour int of 0 is fully transparent.
        return 0;
    }

    /**
     * 全局沉浸式
     */

    protected void transparentStatusbar() {
        // On Lollipop and above, the window calls below override this status bar colour with
        // getStatusnBarColor.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            setStatsNavbarColor(window);
            setNavAndStatubarColor(window);
        }
    }

    protected void setNavAndStatubarColor(Window window) {
        if (isNavStatusBarIconBalck()) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, so layouts must handle
            // that inset themselves.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.VISIBLE);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.VISIBLE);
        }
    }

    protected void setStatsNavbarColor(Window window) {
        if (window == null) {
            return;
        }
        // The window bar colours only take effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // the translucent flags cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(getStatusnBarColor());
        window.setNavigationBarColor(getNavigationBarColor());
        // setNavigationBarDividerColor exists only from API 28.
        if (isNavStatusBarIconBalck() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(Color.parseColor("#E5E5E5"));
        }
    }
}
