package cn.edu.zalvedor.zhhlg.app;

import android.content.Context;

import com.iflytek.core.log.Logger;
import com.iflytek.practicemanage.IFlyApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import cn.edu.zalvedor.zhhlg.util.PreferenceManager;
import io.agora.rtm.RtmClient;

/**
 * 应用的application：同时是实习模块的IFlyApp和考勤模块的MyApplication
 */
public class SocialApplication extends IFlyApp {
    private static SocialApplication instance;
    public static Context applicationContext;
    private RtmClient mRtmClient;

    public static SocialApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        Logger.init(this);
        PreferenceManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        QbSdk.initX5Environment(this, null);
    }

    public RtmClient rtmClient() {
        if (mRtmClient == null) {
            mRtmClient = new RtmClient();
        }
        return mRtmClient;
    }
}
