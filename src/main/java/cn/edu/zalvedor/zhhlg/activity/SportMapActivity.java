/*
 * Runs one timed, GPS-tracked workout. Timing starts when an intro video finishes: a one-second
 * Handler tick advances sportTime, and each Baidu location fix is appended to points and added to
 * totalDistance. The figures are shown on the data panel and on a full-screen map overlay that is
 * rebuilt each time it is opened. Pause, resume and lock buttons switch panels and start or stop
 * the tick, blink and pause-limit loops, which share flags such as isSporting, SPORT_STATS and
 * isLock. Each GPS fix after the first also writes a JSON snapshot keyed by startTime. Finishing,
 * reaching the pause limit or leaving the screen uploads the same JSON, which is saved locally if
 * the upload fails.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.util.FileUtil;
import cn.edu.zalvedor.zhhlg.view.CompletedView;
import cn.edu.zalvedor.zhhlg.view.FinishDailog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动记录的地图显示Activity
 */
public class SportMapActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    //获取控件
    MapView mMapView;
    /**
     * Taken from the current MapView in initM, so it stays null until the map is first opened; the
     * sensor and location callbacks check for null before using it.
     */
    BaiduMap mBaiduMap;
    private VideoView sport_open_videoView;
    private RelativeLayout sport_data_rl;
    private LinearLayout sport_run_ll;
    private LinearLayout sport_run_ll_ll;
    private ImageView sport_run_ll_map_iv;
    private LinearLayout sport_stop_ll;
    private LinearLayout sport_stop_ll_ll;
    private ImageView sport_stop_ll_map_iv;
    private LinearLayout sport_lock_ll;
    private RelativeLayout sport_map_rl;
    private RelativeLayout sport_unlock_iv;
    private ImageView sport_map_back_iv;
    private TextView sport_time_tv;
    private TextView sport_distance_tv;
    private TextView sport_speed_tv;
    private TextView sport_map_time_tv;
    private TextView sport_map_distance_tv;
    private TextView sport_map_speed_tv;

    private TextView sport_lock_tv;
    private TextView sport_stop_tv;

    //完成进度控件
    private CompletedView sport_stop_ll_completedview;
    private CompletedView sport_lock_ll_completedview;
    private LinearLayout sport_stop_ll_completedview_ll;


    /**
     * STATS_RUN has no initializer, so it is 0. SPORT_STATS is only ever compared with STATS_RUN,
     * so any other value is treated as paused.
     */
    public static int STATS_RUN;
    public static int STATS_STOP = 1;
    public static int STATS_Lock = 1;

    //状态数据
    public Boolean isMap = false;
    /**
     * Starts as running; onStart derives isSporting from this value.
     */
    public int SPORT_STATS = STATS_RUN;
    public Boolean isLock = false;

    //运动时间计时
    private long startTime;//开始时间戳
    /**
     * Counted in seconds by the timeHandler tick rather than read from the clock, so paused time
     * is left out of both the time and the speed.
     */
    private long sportTime = 0;//开始到结束总运动时间
    /**
     * Seconds spent in the current pause; continueSport resets it to 0, and onDestroy compares it
     * with maxStopTime to tell whether the pause-limit upload has already happened.
     */
    private long stopTime = 0;//单次停止时间

    //计时handler
    private Handler timeHandler = new Handler();
    /**
     * Each loop has its own Handler, so removeCallbacksAndMessages(null) on one cancels only that
     * loop. They are created during construction on the main thread, so their Runnables can update
     * views directly.
     */
    private Handler blinkHandler = new Handler();
    private Handler stopHandler = new Handler();


    /**
     * 手动结束标识
     */
    private Boolean isHandFinsh = false;

    /**
     * 标识运动时计时和定位
     */
    private Boolean isSporting = true;


    /**
     * 地图控件和变量
     */
    private RelativeLayout mapLayout;
    private MyLocationData locData;
    private UiSettings mUiSettings;
    private SensorManager mSensorManager;
    /**
     * The heading and coordinates below are cached so that onSensorChanged can rebuild the
     * location marker between fixes; locateAndZoom and locateAndZoom1 write the latitude and
     * longitude.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Stays true until a GPS fix passes getMostAccuracyLocation. While it is true, network fixes
     * only move the camera and sensor events do not redraw the marker.
     */
    boolean isFirstLoc = true;
    /**
     * onMapStatusChangeFinish updates this after the user pans or zooms, so later camera moves
     * keep the chosen level; showMap resets it to 18 each time the map opens.
     */
    float mCurrentZoom = 18; // 缩放级别
    MapStatus.Builder builder;
    /**
     * The previous sensor heading, compared with the new one to apply the 1-degree change filter
     * in onSensorChanged.
     */
    double lastX;
    //覆盖物
    BitmapDescriptor startBD = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_map);
    BitmapDescriptor finishBD = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_map);
    Polyline mPolyline;
    /**
     * The track in arrival order. Element 0 becomes the start marker, and the same list feeds the
     * polyline, the distance sum and both JSON builders.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Reference point for the 10 m check in getMostAccuracyLocation; it starts at (0,0) and then
     * follows the newest GPS fix.
     */
    LatLng last = new LatLng(0, 0);
    /**
     * Kept unrounded; it is rounded to two decimals only when shown or serialized.
     */
    private Double totalDistance = 0.0;//运动总距离（公里）

    //请求存储权限标示
    private int SD_REQUST = 10;

    //最少完成公里数
    private double mMixOnceMile =  0;
    //最大停顿时间（秒）
    private int maxStopTime = 30 * 60;

    //运动数据
    private String mMexerciseId;
    /**
     * Both ids come from Intent extras in initData and become "" when absent, so the JSON builders
     * never see null.
     */
    private String mMemberId;
    //存进本地的json对象
    private JSONObject data;

    /**
     * initView must run before initData and initMap because both use the views it binds. The
     * location client is only configured here; onStart starts it, and timing begins when the intro
     * video completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_map);
        fullScreen(this);
        initView();
        initData();
        initMap();
        playOpenVideo();
    }

    /**
     * 播放开始视频
     */
    private void playOpenVideo(){
        // The path addresses a bundled resource by its numeric id instead of an R constant.
        String uriPath = "android.resource://" + this.getPackageName() + "/2131623941";
        sport_open_videoView.setVideoURI(Uri.parse(uriPath));
        sport_open_videoView.start();
        // The data panel appears and startSport runs only once playback completes, so nothing is
        // timed before that.
        sport_open_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sport_data_rl.setVisibility(View.VISIBLE);
                startSport();
                sport_open_videoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取控件
     */
    private void initView() {
        sport_open_videoView = (VideoView) findViewById(R.id.sport_open_videoView);
        sport_data_rl = (RelativeLayout) findViewById(R.id.sport_data_rl);

        sport_unlock_iv = (RelativeLayout) findViewById(R.id.sport_unlock_iv);

        //运动显示的textview
        sport_time_tv = (TextView) findViewById(R.id.sport_time_tv);
        sport_distance_tv = (TextView) findViewById(R.id.sport_distance_tv);
        sport_speed_tv = (TextView) findViewById(R.id.sport_speed_tv);


        sport_run_ll = (LinearLayout) findViewById(R.id.sport_run_ll);
        sport_run_ll_ll = (LinearLayout) findViewById(R.id.sport_run_ll_ll);
        sport_run_ll_map_iv = (ImageView) findViewById(R.id.sport_run_ll_map_iv);

        sport_stop_ll = (LinearLayout) findViewById(R.id.sport_stop_ll);
        sport_stop_ll_ll = (LinearLayout) findViewById(R.id.sport_stop_ll_ll);
        sport_stop_ll_completedview = (CompletedView) findViewById(R.id.sport_stop_ll_completedview);
        sport_stop_ll_completedview_ll = (LinearLayout) findViewById(R.id.sport_stop_ll_completedview_rl_ll);
        sport_stop_ll_map_iv = (ImageView) findViewById(R.id.sport_stop_ll_map_iv);

        sport_lock_ll = (LinearLayout) findViewById(R.id.sport_lock_ll);
        sport_lock_ll_completedview  = (CompletedView) findViewById(R.id.sport_lock_ll_completedview);
        sport_lock_tv = (TextView) findViewById(R.id.sport_lock_tv) ;
        sport_stop_tv  = (TextView) findViewById(R.id.sport_stop_tv) ;

        // These clicks go through onClick by view id. The map back button is registered later in
        // showMap because it belongs to the inflated map layout.
        sport_unlock_iv.setOnClickListener(this);
        sport_run_ll_ll.setOnClickListener(this);
        sport_run_ll_map_iv.setOnClickListener(this);
        sport_stop_ll_ll.setOnClickListener(this);
        sport_stop_ll_map_iv.setOnClickListener(this);



        //地图
        sport_map_rl = (RelativeLayout) findViewById(R.id.sport_map_rl);

    }

    /**
     * Dispatches the button clicks by view id. Lock hides the controls, pause and resume swap the
     * run and stop panels with scale animations and call stopSport or continueSport, and the map
     * buttons rebuild and show the map overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Lock hides every control and shows the lock panel; the only way back is the lock
            // CompletedView's onFinish callback set in initData.
            case R.id.sport_unlock_iv:
                sport_unlock_iv.setVisibility(View.INVISIBLE);
                sport_run_ll.setVisibility(View.INVISIBLE);
                sport_stop_ll.setVisibility(View.INVISIBLE);
                sport_lock_ll.setVisibility(View.VISIBLE);
                isLock = true;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;

            // Pause: the stop controls scale in, the run controls scale out, and SPORT_STATS is
            // set before stopSport so that a later onStart keeps isSporting false.
            case R.id.sport_run_ll_ll:
                showAnimation(sport_stop_ll_completedview_ll);
                showAnimation(sport_stop_ll_ll);
                showAnimation(sport_stop_ll_map_iv);
                hiddenAnimation(sport_run_ll_ll);
                hiddenAnimation(sport_run_ll_map_iv);

                sport_run_ll.setVisibility(View.INVISIBLE);
                sport_stop_ll.setVisibility(View.VISIBLE);
                sport_lock_ll.setVisibility(View.INVISIBLE);
                SPORT_STATS = STATS_STOP;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                stopSport();
                break;

            // Resume mirrors the pause branch and restarts the tick through continueSport.
            case R.id.sport_stop_ll_ll:
                hiddenAnimation(sport_stop_ll_completedview_ll);
                hiddenAnimation(sport_stop_ll_ll);
                hiddenAnimation(sport_stop_ll_map_iv);
                showAnimation(sport_run_ll_ll);
                showAnimation(sport_run_ll_map_iv);

                sport_run_ll.setVisibility(View.VISIBLE);
                sport_stop_ll.setVisibility(View.INVISIBLE);
                sport_lock_ll.setVisibility(View.INVISIBLE);
                SPORT_STATS = STATS_RUN;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                continueSport();
                break;
            // Same effect as onBackPressed: leaves full screen and brings back the data panel.
            case R.id.sport_map_back_iv:
                if (isMap) {
                    quitFullScreen();
                    sport_map_rl.setVisibility(View.INVISIBLE);
                    sport_data_rl.setVisibility(View.VISIBLE);
                    isMap = false;
                }
                break;
            // Each opening destroys the previous MapView and empties the container before showMap
            // inflates a new one with the track redrawn. An exception from showMap becomes a
            // toast, and the container is still revealed.
            case R.id.sport_run_ll_map_iv:
                isMap = true;
                setFullScreen();
                if (mMapView != null) {
                    mMapView.onDestroy();
                }
                sport_map_rl.removeAllViews();
                try {
                    showMap();
                } catch (Exception e) {
                    ToastUtils.showLong("Exception:"+e.getMessage());
                }
                // showMap hides sport_map_rl as its last step, so it has to be made visible here,
                // after that call.
                sport_map_rl.setVisibility(View.VISIBLE);
                sport_data_rl.setVisibility(View.INVISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;
            case R.id.sport_stop_ll_map_iv:
                isMap = true;
                setFullScreen();
                if (mMapView != null) {
                    mMapView.onDestroy();
                }
                sport_map_rl.removeAllViews();
                try {
                    showMap();
                } catch (Exception e) {
                    ToastUtils.showLong("Exception:"+e.getMessage());
                }
                sport_map_rl.setVisibility(View.VISIBLE);
                sport_data_rl.setVisibility(View.INVISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;

        }
    }

    /**
     * Inflates the map layout into sport_map_rl, binds the map's own text views and back button,
     * and hands off to initM for the map setup.
     */
    private void showMap() {
        mCurrentZoom = 18;
        mapLayout = (RelativeLayout) LayoutInflater.from(SportMapActivity.this).inflate(R.layout.sport_map, null);
        sport_map_rl.addView(mapLayout);
        mMapView = (MapView) mapLayout.findViewById(R.id.sport_mapview);
        sport_map_back_iv = (ImageView) mapLayout.findViewById(R.id.sport_map_back_iv);
        sport_map_distance_tv = (TextView) mapLayout.findViewById(R.id.sport_map_distance_tv);
        sport_map_speed_tv = (TextView) mapLayout.findViewById(R.id.sport_map_speed_tv);
        sport_map_time_tv = (TextView) mapLayout.findViewById(R.id.sport_map_time_tv);

        sport_map_back_iv.setOnClickListener(this);
        initM();
        sport_map_rl.setVisibility(View.INVISIBLE);
    }


    /**
     * Fills the map text views first, then configures the map. For example, a totalDistance of
     * 1.23456 becomes "1.23", and 1.2 km over 600 s gives 1.2 / 600 * 3600 = 7.2 km/h. The
     * sportTime check avoids dividing by zero before the first tick.
     */
    private void initM() {

        BigDecimal b1 = new BigDecimal(totalDistance);
        Double distance = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        sport_map_distance_tv.setText(distance + "");
        double mSpeed = sportTime == 0 ? 0 : totalDistance / sportTime * 3600;
        BigDecimal b2 = new BigDecimal(mSpeed);
        Double roundedSpeed = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        sport_map_speed_tv.setText(roundedSpeed + "");

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode keeps the camera on the location marker as it moves.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

        // Only the finish callback does anything: it stores the zoom the user settled on.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mCurrentZoom = mapStatus.zoom;
            }
        });
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mMapView.removeViewAt(1); //去除百度logo

        //除去缩放控件和比例尺
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        //除去+和-
        int childCount = mMapView.getChildCount();
        // Hides the first ZoomControls child among the MapView's children, if there is one.
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null) {
            zoom.setVisibility(View.GONE);
        }
        // The click handlers set isMap before calling showMap, so opening the map redraws the
        // start marker and a polyline through all points. Clearing first removes overlays left
        // from earlier draws.
        if (isMap) {
            if (points.size() > 0) {
                LatLng start = points.get(0);
                mMapView.getMap().clear();
                OverlayOptions oStart = new MarkerOptions().position(start).icon(startBD);
                mBaiduMap.addOverlay(oStart);
                OverlayOptions options1 = new PolylineOptions()
                        .width(getResources().getDimensionPixelSize(R.dimen.y6))
                        .color(0xAA00CB79)
                        .points(points);
                mPolyline = (Polyline) mBaiduMap.addOverlay(options1);

            }
        }
        // Uses the hours-and-minutes format; for example, 3725 s is shown as "01:02".
        sport_map_time_tv.setText(formatTimeS1(sportTime) + "");
    }

    /**
     * Writes FINISH_STATE 1 on entry. It is later set to 0 on a manual finish, 2 when the pause
     * limit ends the session, and 1 again when onDestroy uploads. If MIXONCEMILE is missing, the
     * minimum stays 0 and any distance passes the finish check.
     */
    private void initData() {
        GlobalPreference.putInt(this, AxxConstant.FINISH_STATE, 1);
        Intent intent = getIntent();
        if (intent != null) {
            mMexerciseId = intent.getStringExtra(AxxConstant.MEXERCISEID);
            if (mMexerciseId == null) {
                mMexerciseId = "";
            }
            mMemberId = intent.getStringExtra(AxxConstant.MEMBERID);
            if (mMemberId == null) {
                mMemberId = "";
            }
            mMixOnceMile = intent.getDoubleExtra(AxxConstant.MIXONCEMILE,0);
        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sport_run_ll.setVisibility(View.VISIBLE);
        sport_stop_ll.setVisibility(View.INVISIBLE);
        sport_lock_ll.setVisibility(View.INVISIBLE);
        sport_data_rl.setVisibility(View.INVISIBLE);
        sport_map_rl.setVisibility(View.INVISIBLE);

        // Completing the stop CompletedView ends the session. Below the minimum distance it only
        // asks the user through showFinishDialog; otherwise it stops location, shows progress and
        // uploads, and isHandFinsh stops onDestroy from uploading again.
        sport_stop_ll_completedview.setOnProgressFinishListener(new CompletedView.OnProgressTouchListener() {


            @Override
            public void onFinish() {
                sport_stop_tv.setVisibility(View.INVISIBLE);

                if(totalDistance < mMixOnceMile){
                    showFinishDialog();
                }else {
                    finishLocation();
                    showProgressDialog("");
                    uploadData();
                    isHandFinsh = true;
                    GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 0);
                }
            }


            // Shows the stop hint while the control is pressed, unless the screen is locked.
            @Override
            public void onPress() {
                if (isLock) {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                } else {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.VISIBLE);
                }

            }
        });
        // Completing the lock CompletedView unlocks the screen and brings back whichever panel
        // matches SPORT_STATS, run or stop.
        sport_lock_ll_completedview.setOnProgressFinishListener(new CompletedView.OnProgressTouchListener() {
            @Override
            public void onFinish() {
                sport_unlock_iv.setVisibility(View.VISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                isLock = false;

                if (SPORT_STATS == STATS_RUN) {
                    sport_run_ll.setVisibility(View.VISIBLE);
                    sport_stop_ll.setVisibility(View.INVISIBLE);
                } else {
                    sport_run_ll.setVisibility(View.INVISIBLE);
                    sport_stop_ll.setVisibility(View.VISIBLE);
                }
                sport_lock_ll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPress() {
                if (isLock) {
                    sport_lock_tv.setVisibility(View.VISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                } else {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Asks for high-accuracy fixes with GPS on, in bd09ll coordinates, with results sent to
        // myListener. The client is started in onStart, not here.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A fix is requested every 3000 ms, and each GPS callback can add one track point.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        mLocClient.setLocOption(option);
    }

    /**
     * Uses values[0] as the heading. The marker is redrawn only when the heading moves more than 1
     * degree from the previous event: 90.4 to 91.0 is ignored, while 90.4 to 92.0 redraws. lastX
     * is updated on every event, so the comparison is always with the immediately preceding
     * reading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            // Before the first accepted GPS fix, only the heading is remembered and nothing is
            // drawn.
            if (isFirstLoc) {
                lastX = x;
                return;
            }
            locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Turns location callbacks into track points. Network fixes only position the camera; GPS
     * fixes are filtered until the first one is accepted, then appended as they arrive.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Network fixes never enter the track. Before the first GPS fix they centre the map if
            // it exists, and after it they are ignored.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (isFirstLoc) {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    if (mBaiduMap != null) {
                        locateAndZoom1(location, ll);
                    }
                }
                return;
            }
            Log.e("sport", location.getLatitude() + "/" + location.getLongitude());
            // Only the first GPS fix goes through getMostAccuracyLocation; later fixes are
            // appended without filtering.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                if (isFirstLoc) {
                    LatLng ll = getMostAccuracyLocation(location);
                    if (ll == null) {
                        return;
                    }
                    isFirstLoc = false;
                    points.add(ll);
                    last = ll;
                    mCurrentZoom = 18.0f;
                } else {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    points.add(ll);
                    // The snapshot is taken after the add, so the saved route includes the newest
                    // point.
                    timeSaveData();
                    last = ll;
                    // While the map is visible, the marker and the whole polyline are redrawn on
                    // every fix, and the camera follows.
                    if (isMap) {
                        mMapView.getMap().clear();
                        OverlayOptions oStart = new MarkerOptions().position(points.get(0)).icon(startBD);
                        mBaiduMap.addOverlay(oStart);
                        OverlayOptions options1 = new PolylineOptions()
                                .width(getResources().getDimensionPixelSize(R.dimen.y6))
                                .color(0xAA00CB79)
                                .points(points);
                        mPolyline = (Polyline) mBaiduMap.addOverlay(options1);
                        locateAndZoom(location, ll);
                    }
                    // Fixes that arrive during a pause are still appended and drawn, but a segment
                    // is added to the distance only when its end fix arrives while sporting.
                    if (isSporting && points.size() >= 2) {
                        // Each segment is converted from metres to kilometres and added without
                        // rounding, so many tiny steps still add up in totalDistance.
                        double distance = DistanceUtil.getDistance(points.get(points.size() - 2), points.get(points.size() - 1)) / 1000;
                        totalDistance += distance;
                        // Rounding uses HALF_UP on the exact value, so a total of 0.12549 is shown
                        // as 0.13.
                        BigDecimal b1 = new BigDecimal(totalDistance);
                        double roundedDistance = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        sport_distance_tv.setText(roundedDistance + "");
                        if (sport_map_distance_tv != null) {
                            sport_map_distance_tv.setText(roundedDistance + "");
                        }
                        //sportTime单位为秒，乘以3600得到每小时公里数
                        double mSpeed = sportTime == 0 ? 0 : totalDistance / sportTime * 3600;
                        BigDecimal b2 = new BigDecimal(mSpeed);
                        Double roundedSpeed = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        sport_speed_tv.setText(roundedSpeed + "");
                        if (sport_map_speed_tv != null) {
                            sport_map_speed_tv.setText(roundedSpeed + "");
                        }

                    }

                }
            }
        }
    }


    /**
     * 更新定位数据并将地图移动到当前位置
     */
    private void locateAndZoom(final BDLocation location, LatLng ll) {
        // Caches the coordinates for onSensorChanged, moves the marker with the current heading,
        // and animates the camera to ll at mCurrentZoom.
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(mCurrentDirection)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        builder = new MapStatus.Builder();
        builder.target(ll).zoom(mCurrentZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 更新定位数据并将地图移动到当前位置（首次定位）
     */
    private void locateAndZoom1(final BDLocation location, LatLng ll) {
        // Same steps as locateAndZoom; it is called for network fixes before the first GPS fix is
        // accepted.
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(mCurrentDirection)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        builder = new MapStatus.Builder();
        builder.target(ll).zoom(mCurrentZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 通过精度查找计算位置
     */
    private LatLng getMostAccuracyLocation(BDLocation location) {
        // Only fixes with an accuracy radius of 40 m or less are considered. A candidate is
        // accepted only if it lies within 10 m of the previous candidate. The track list is cleared
        // if it already holds five or more points. Because last starts at (0,0), a real first fix is nearly
        // always more than 10 m away, so it is dropped and only becomes the reference for the next
        // one.
        if (location.getRadius() > 40) {
            // A fix with an accuracy radius over 40 m is dropped and leaves last unchanged.
            return null;
        }
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        double distance = DistanceUtil.getDistance(last, ll);
        if (distance > 10) {//10米阀值
            last = ll;
            points.clear();
            return null;
        }
        last = ll;
        if (points.size() >= 5) {
            points.clear();
        }
        return ll;
    }


    /**
     * 运动动作开始
     */
    private void startSport() {
        // The millisecond start stamp is used for the JSON dates and as the key of the local file.
        startTime = System.currentTimeMillis();
        calTime();
    }

    /**
     * 持续时间计时
     */
    private void calTime() {
        // The Runnable runs once immediately, so sportTime reaches 1 right at the start. It posts
        // its next run before updating the views, and continues every second until timeHandler is
        // cleared. Callers must clear timeHandler first, or two loops would each add one second
        // per second.
        timeHandler.post(new Runnable() {
            @Override
            public void run() {
                timeHandler.postDelayed(this, 1000);
                sportTime++;
                sport_time_tv.setText(formatTimeS(sportTime) + "");
                if (isMap && sport_map_time_tv != null) {
                    sport_map_time_tv.setText(formatTimeS1(sportTime) + "");
                }
            }
        });
    }

    /**
     * 暂停运动动作
     */
    private void stopSport() {
        // isSporting is cleared first so that the blink loop keeps running and new segments stop
        // counting toward the distance.
        isSporting = false;
        showTxtHal();
        timeHandler.removeCallbacksAndMessages(null);
        // Counts one second per run. When stopTime reaches maxStopTime (30 * 60 = 1800 runs), it
        // uploads automatically and records FINISH_STATE 2 instead of posting again.
        stopHandler .post(new Runnable() {
            @Override
            public void run() {
                if (stopTime < maxStopTime) {
                    stopTime++;
                    stopHandler.postDelayed(this, 1000);
                } else {
                    //自动结束运动上传数据
                    showProgressDialog("");
                    uploadData();
                    GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 2);
                }
            }
        });
    }

    /**
     * 暂停时时间文字闪烁
     */
    private void showTxtHal() {
        // Removing pending callbacks first keeps a single blink loop, since onStart, onResume and
        // the continue button all call this method.
        blinkHandler.removeCallbacksAndMessages(null);
        // A one-element array lets the anonymous Runnable flip a value captured as final.
        final boolean[] flag = {true};
        blinkHandler.post(new Runnable() {
            @Override
            public void run() {
                // While running, the Runnable returns without posting again, so calling this
                // method during a run leaves nothing scheduled.
                if (!isSporting) {
                    if (flag[0]) {
                        sport_time_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        sport_time_tv.setTextColor(Color.parseColor("#88FFFFFF"));
                    }
                    flag[0] = !flag[0];
                    blinkHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * 继续运动动作
     */
    private void continueSport() {
        // Clears the pause counter and both pause loops, restores full-white text, and only then
        // restarts the tick.
        stopTime = 0;
        stopHandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        sport_time_tv.setTextColor(Color.parseColor("#FFFFFF"));
        isSporting = true;
        calTime();
    }

    /**
     * 结束此次运动动作
     */
    private void finishSport() {
        // Stops the tick and the blink loop; the pause-limit loop is cancelled later by
        // finishLocation.
        blinkHandler.removeCallbacksAndMessages(null);
        isSporting = false;
        timeHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onStart() {
        showTxtHal();
        // isSporting is recomputed from SPORT_STATS, so returning to the screen keeps a paused
        // session paused.
        isSporting = SPORT_STATS == STATS_RUN;
        // The client is started only if it is not already running, so repeated onStart calls do
        // not restart it.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation sensor is registered at UI rate here and unregistered in onStop.
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        }
        showTxtHal();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // 取消注册传感器监听
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        progressDismiss();
        // Uploads on the way out only if the user did not finish by hand and the pause limit did
        // not already trigger an upload.
        if(!isHandFinsh){
            if(stopTime<maxStopTime){
                uploadData();
                GlobalPreference.putInt(this, AxxConstant.FINISH_STATE,1);
            }
            isHandFinsh = false;
        }

        finishLocation();
        super.onDestroy();
    }

    /**
     * Stops location updates, tears down the map, recycles both marker icons, cancels all three
     * handler loops, and sets the result code for the caller. After this the map cannot be redrawn
     * with those icons.
     */
    public void finishLocation() {
        mLocClient.unRegisterLocationListener(myListener);
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            if (mMapView != null) {
                mMapView.getMap().clear();
                mMapView.onDestroy();
                mMapView = null;
            }
        }
        startBD.recycle();
        finishBD.recycle();
        timeHandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        stopHandler.removeCallbacksAndMessages(null);

        this.setResult(AxxConstant.ATT_RESULT);
    }

    private void fullScreen(Activity activity) {
        // On Lollipop and later the layout extends under a transparent status bar. KitKat uses the
        // translucent-status flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);

            }
        }
    }

    /**
     * 主动点击完成按钮完成此次运动弹出的提示Diog
     */
    public void showFinishDialog() {
        final FinishDailog dialog = new FinishDailog(this);
        dialog.setMsg(getResources().getString(R.string.sport_finish_dialog_msg));
        dialog.setNegTv(getResources().getString(R.string.sport_finish_dialog_finish));
        dialog.setPosTv(getResources().getString(R.string.sport_finish_dialog_continue));
        dialog.setCanceledOnTouchOutside(false);
        // The finish choice sets isHandFinsh before anything else so that onDestroy skips its own
        // upload. finish() only schedules destruction, so the calls after it still run first. This
        // path uploads even below the minimum distance.
        dialog.setOnDialogListener(new FinishDailog.OnDialogListener() {
            @Override
            public void onNegListener() {
                //结束
                isHandFinsh = true;
                SportMapActivity.this.finish();
                finishSport();
                finishLocation();
                uploadData();
                GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE,0);
            }

            @Override
            public void onPosListener() {
                //继续
                dialog.dismiss();
                // Choosing continue closes the dialog and restarts the blink loop so a paused
                // screen keeps flashing.
                showTxtHal();
            }
        });
        dialog.show();
    }

    /**
     * 手机返回按钮
     */
    @Override
    public void onBackPressed() {

        // The super method is not called, so Back only closes the map overlay and never leaves the
        // screen.
        if (isMap) {
            quitFullScreen();
            sport_map_rl.setVisibility(View.INVISIBLE);
            sport_data_rl.setVisibility(View.VISIBLE);
            isMap = false;
        }
    }

    /**
     * 全屏隐藏状态栏
     */
    private void setFullScreen() {

        // Hides the status bar while the map is shown; quitFullScreen clears this flag again.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS is also cleared when leaving full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    /**
     * 格式化时间（输入的时间格式为秒）<br>
     *
     * @return HH:mm:ss
     */
    public static String formatTimeS(long seconds) {
        StringBuffer sb = new StringBuffer();
        // For 3725 s: 3725 / 3600 = 1 hour, giving "01:"; then (3725 % 3600) / 60 = 2 minutes, and
        // the result is "01:02:05". Hours are padded only below 10, so 100 hours prints three
        // digits.
        int theTime = (int) (seconds / 3600);// 小时
        sb.append(theTime < 10 ? "0" + theTime + ":" : theTime + ":");

        changeSeconds(seconds, (int) (seconds % 3600 / 60), sb);
        return sb.toString();

    }

    /**
     * 格式化时间（输入的时间格式为秒）<br>
     *
     * @return HH:mm
     */
    public static String formatTimeS1(long seconds) {
        StringBuffer sb = new StringBuffer();
        int theTime = (int) (seconds / 3600);// 小时
        sb.append(theTime < 10 ? "0" + theTime + ":" : theTime + ":");

        // Same hour and minute steps as formatTimeS without seconds; 3725 becomes "01:02".
        changeSeconds1(seconds, (int) (seconds % 3600 / 60), sb);
        return sb.toString();

    }

    /**
     * seconds % 3600 % 60 is the same as seconds % 60; each part is padded to two digits.
     */
    private static void changeSeconds(long seconds, int theMinute, StringBuffer sb) {
        sb.append(theMinute < 10 ? "0" + theMinute + ":" : "" + theMinute + ":");
        int theSecond = (int) (seconds % 3600 % 60);
        sb.append(theSecond < 10 ? "0" + theSecond : "" + theSecond);
    }

    /**
     * Appends only the zero-padded minutes, with no trailing colon.
     */
    private static void changeSeconds1(long seconds, int theMinute, StringBuffer sb) {
        sb.append(theMinute < 10 ? "0" + theMinute  : "" + theMinute );
    }

    //运动后的数据上传
    public void uploadData() {
        // With no points, nothing is sent: the progress dialog is dismissed and the screen
        // finishes.
        if (points.size() > 0) {
                JSONArray dataArray = new JSONArray();
                JSONObject dataJson = new JSONObject();
                try {

                    if(TextUtils.isEmpty(mMexerciseId)){
                        dataJson.put("exerciseId", "");
                    }else {
                        dataJson.put("exerciseId", mMexerciseId);
                    }
                    if(TextUtils.isEmpty(mMemberId)){
                        dataJson.put("memberId", "");
                    }else {
                        dataJson.put("memberId", mMemberId);
                    }
                    dataJson.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
                    dataJson.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                    //运动公里保留两位小数
                    BigDecimal b1 = new BigDecimal(totalDistance);
                    double mileB = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    dataJson.put("mile",  mileB);
                    dataJson.put("time", sportTime);
                    //速度（公里/小时）
                    double mSpeed = sportTime == 0 ? 0 : totalDistance / sportTime;
                    // km per second times 3600 gives km/h; for example, 2.0 km in 720 s gives
                    // 10.0. "time" is sent as raw seconds.
                    double speed = mSpeed*3600;
                    BigDecimal b2 = new BigDecimal(speed);
                    double roundedSpeed = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    dataJson.put("speed", roundedSpeed);
                    JSONArray pointArray = new JSONArray();
                    for (int i = 0; i < points.size(); i++) {
                        LatLng point = points.get(i);
                        JSONObject pointJson = new JSONObject();
                        pointJson.put("latitude", point.latitude);
                        pointJson.put("longitude", point.longitude);
                        pointArray.put(pointJson);
                    }
                    // The route is stored as the string form of a JSON array, not as a nested
                    // array, so the receiver has to parse it a second time.
                    dataJson.put("runningRoute", pointArray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //上传失败时用于本地保存
                data = dataJson;

                // data keeps this object for saveLoc if the upload fails. The request body is a
                // one-element array, sent with the userCode read from preferences.
                dataArray.put(dataJson);
                OkHttpHelper.getInstance().upLoadSport(GlobalPreference.getString(SportMapActivity.this, "userCode"), dataArray.toString()).setOnOkhttpCallback(new OkHttpHelper.OnOkhttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // On success, the snapshot file keyed by startTime is deleted so no stale
                        // local copy is left.
                        progressDismiss();
                        SportMapActivity.this.finish();
                        FileUtil.deleteSportFile("" + startTime);
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showLong(msg);
                        // checkSD either saves at once or asks for storage permission.
                        checkSD();
                        progressDismiss();
                        // If permission is still denied, finishing is left to
                        // onRequestPermissionsResult, which finishes after the user answers.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                || SportMapActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                            SportMapActivity.this.finish();
                        }

                    }
                });

        }else {
            progressDismiss();
            SportMapActivity.this.finish();
        }
    }

    //本地保存
    public void saveLoc(){
        // data is assigned only in uploadData, so this has to run after an upload attempt.
        FileUtil.saveSportData("" + startTime, data.toString());
    }
    public void checkSD(){
        //检查权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//判断SDK是否大于等于23
            // A denied permission triggers a request; the save then happens in
            // onRequestPermissionsResult.
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},SD_REQUST);
            }else {
                saveLoc();
            }
        } else {
            saveLoc();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made by checkSD is handled. Anything else, including a denial,
        // shows a toast and saves nothing; the activity then closes.
        if (requestCode == SD_REQUST) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                saveLoc();
            } else {
                Toast.makeText(this, "sd卡没有权限，无法保存此次运动记录", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * 动画效果 显示
     */
    public void showAnimation(final View view) {
        // Scales from 0 to full size around the view's current centre over 300 ms, and makes the
        // view VISIBLE when the animation ends.
        ScaleAnimation a = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
        a.setDuration(300);  //设置动画持续时间
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.setAnimation(a);
    }

    /**
     * 动画效果 隐藏
     */
    public void hiddenAnimation(final View view) {
        // Reverse of showAnimation: shrinks to nothing around the centre and sets GONE when the
        // animation ends.
        ScaleAnimation a = new ScaleAnimation(1.0f, 0, 1.0f, 0, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
        a.setDuration(300);  //设置动画持续时间
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.setAnimation(a);
    }

    /**
     * Progress增加
     *
     * @param mesStr 提示文本（未使用）
     */
    private void showProgressDialog(String mesStr) {
        RequestDialog.show(this);
    }

    /**
     * Progress移除
     */
    private void progressDismiss() {
        RequestDialog.dismis();
    }

    /**
     * 将此次运动的记录保存到本地
     */
    public void timeSaveData() {
        // Builds the same fields as uploadData, but endDate is the time of this fix. Each call
        // writes under the startTime key, which a successful upload deletes.
        if (points.size() > 0) {
            JSONObject dataJson = new JSONObject();
            try {

                if(TextUtils.isEmpty(mMexerciseId)){
                    dataJson.put("exerciseId", "");
                }else {
                    dataJson.put("exerciseId", mMexerciseId);
                }
                if(TextUtils.isEmpty(mMemberId)){
                    dataJson.put("memberId", "");
                }else {
                    dataJson.put("memberId", mMemberId);
                }
                dataJson.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
                dataJson.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                //运动公里保留两位小数
                BigDecimal b1 = new BigDecimal(totalDistance);
                double mileB = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                dataJson.put("mile",  mileB);
                dataJson.put("time", sportTime);
                //速度（公里/小时）
                double mSpeed = sportTime == 0 ? 0 : totalDistance / sportTime;
                double speed = mSpeed*3600;
                BigDecimal b2 = new BigDecimal(speed);
                double roundedSpeed = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                dataJson.put("speed", roundedSpeed);

                JSONArray pointArray = new JSONArray();
                for (int i = 0; i < points.size(); i++) {
                    LatLng point = points.get(i);
                    JSONObject pointJson = new JSONObject();
                    pointJson.put("latitude", point.latitude);
                    pointJson.put("longitude", point.longitude);
                    pointArray.put(pointJson);
                }
                dataJson.put("runningRoute", pointArray.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            FileUtil.saveSportData("" + startTime, dataJson.toString());
        }
    }

}
