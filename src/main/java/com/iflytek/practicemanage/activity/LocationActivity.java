/*
 * Runs an attendance check-in screen. It takes one location fix from the AMap client and checks it
 * against the check-in addresses the server returns. It then switches the view between locating,
 * out-of-range, ready-to-check-in and checked-in states. The fix arrives in locationListener,
 * which stores it and posts a STOPGETLOCATION message to mLocationHandler; the handler stops the
 * client and runs postLocationTask, whose server reply decides the state. When the user is in
 * range, a one-minute timer posts REFRESHLOCATION back to the handler to locate again. Buttons and
 * popup entries open other screens with request code 1101, and onActivityResult acts on their
 * result codes, while the shared isSign flag keeps a new locate from starting while one is running
 * or a success is shown.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.classroomattendance.utils.DateUtil;
import com.iflytek.classroomattendance.utils.MapUtil;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.util.NetUtils;
import com.iflytek.practicemanage.util.OkhttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LocationActivity
 * @Description: 考勤逻辑
 */

public class LocationActivity extends Activity implements View.OnClickListener {

    private LinearLayout mLeftBtnLayout;
    private ImageView mLeftImageView;
    private TextView mLeftTextView, mTitleTextView;
    private TextView mLocationReusultTextView;
    private TextView mLocationDateTextView;
    private TextView mLocationTimeTextView;
    private ImageView mLocation_no_area;
    private LinearLayout mRefresh_location_btn;
    private ImageView mRefresh_location_img;
    private LinearLayout mSure_sign_layout_result, mLoactionView, mSignSuccLayout;
    private Button mSure_sign_btn_result;
    /**
     * Last fix as longitude and latitude joined by an underscore, e.g. 117.2_31.8; it is cleared
     * to empty when a new locate starts.
     */
    private String mLocationData = "";
    private String mAttendanceAreaID = "";
    private TextView mSignTimeTextView;
    private TextView mSignDateTextView;
    private TextView mSignPaiMinTextView;
    private TextView mSignNumTextView;
    private TextView mSignRateTextView;
    private IFlyApp mIflyApp = null;

    /**
     * Location source tag as a string; the handler sets it from msg.arg1, which the listener
     * always sends as 6, so it becomes "6".
     */
    private String mLantType = "";
    /**
     * Set by onActivityResult so that the onResume which follows does not start a new locate;
     * onResume clears it again.
     */
    private boolean isActive = false;
    /**
     * True while a locate is in progress or a successful check-in is on screen; startLocation
     * returns early while it is set. closeBtnAnim, cancleTimer, onDestroy, the handler and
     * startLocation's catch clear it.
     */
    private boolean isSign = false;
    /**
     * Timer that triggers the next locate after outTime minutes; startTimeLocation cancels any
     * previous one before creating a new one, so at most one is kept.
     */
    private Timer mLocationTimer = null;
    private String mGpsPoint = "";
    /**
     * Public static so other classes can read the latest address and coordinates; they are written
     * only on a successful fix, start as null and otherwise keep their previous values.
     */
    public static String mSignAddressName;
    public static Double mLatitude;
    public static Double mLongitude;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private final static int GPS_REQUEST_CODE = 1001;
    private AlertDialog gpsDialog;
    private LinearLayout mRightBtnView;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Filled by initVersionCode; it stays 0 if the package lookup fails.
     */
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mIflyApp = (IFlyApp) getApplication();
        // Views are bound before initPopWindow and initLocation so listeners and the spinner have
        // targets; the first locate is started from onResume, which follows onCreate with isActive
        // still false.
        initView();
        initPopWindow();
        initLocation();
        initVersionCode();
    }

    private void initVersionCode() {
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLocationTimeTextView = (TextView) findViewById(R.id.locationTimeTextView);
        mRightBtnView = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnView.setOnClickListener(this);
        mLocationDateTextView = (TextView) findViewById(R.id.locationDateTextView);
        mLocation_no_area = (ImageView) findViewById(R.id.location_no_area);
        mLocationReusultTextView = (TextView) findViewById(R.id.locationReusultTextView);
        mRefresh_location_btn = (LinearLayout) findViewById(R.id.refresh_location_btn);
        mRefresh_location_img = (ImageView) findViewById(R.id.refresh_location_img);
        mSure_sign_layout_result = (LinearLayout) findViewById(R.id.sure_sign_layout_result);
        mLoactionView = (LinearLayout) findViewById(R.id.loactionView);
        mSure_sign_btn_result = (Button) findViewById(R.id.sure_sign_btn_result);
        mSignSuccLayout = (LinearLayout) findViewById(R.id.signSucLayout);
        mSignTimeTextView = (TextView) findViewById(R.id.signTimeTextView);
        mSignDateTextView = (TextView) findViewById(R.id.signDateTextView);
        mSignPaiMinTextView = (TextView) findViewById(R.id.signPaiMinTextView);
        mSignNumTextView = (TextView) findViewById(R.id.signNumTextView);
        mSignRateTextView = (TextView) findViewById(R.id.signRateTextView);


        // Replaces the listener set on the same view above, so tapping the back area only finishes
        // the activity and never reaches onClick.
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView.setText("签到");
        mLeftTextView.setTextColor(0xff666666);
        mRefresh_location_btn.setOnClickListener(this);
        mSure_sign_btn_result.setOnClickListener(this);
        // The date line shows the device date from DateUtil; the time line is filled later from
        // the server's currentTime.
        mLocationDateTextView.setText(DateUtil.StringData());
    }

    private void initPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_kaoqing_other, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qj).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tx).setOnClickListener(this);
        contentView.findViewById(R.id.tv_jjr).setOnClickListener(this);
        // Full width and as tall as its content; onClick shows it anchored to the bottom of the
        // screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // This later call overrides the setFocusable(true) above, so the popup ends up not
        // focusable.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }


    /**
     * Routes every click registered with this activity. The check-in button and the four popup
     * entries each launch a screen with request code 1101; the popup entries differ only in the
     * signStatus extra, 5, 3, 7 or 6.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh_location_btn) {
            startLocation();
        } else if (id == R.id.sure_sign_btn_result) {
            // Cancelling the refresh timer keeps a locate from firing while the check-in screen is
            // open; cancleTimer also clears isSign.
            cancleTimer();
            Intent i = new Intent(LocationActivity.this, SignActivity.class);
            startActivityForResult(i, 1101);
        } else if (id == R.id.mRightBtnView) {  // 更多
            popupWindow.showAtLocation(mRightBtnView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.tv_cancel) { // 取消
            popupWindow.dismiss();
        } else if (id == R.id.tv_qj) { // 提交请假
            popupWindow.dismiss();
            Intent i = new Intent(LocationActivity.this, LocationOtherActivity.class);
            i.putExtra("signStatus", 5);
            startActivityForResult(i, 1101);
        } else if (id == R.id.tv_wq) { // 外勤
            popupWindow.dismiss();
            Intent i = new Intent(LocationActivity.this, LocationOtherActivity.class);
            i.putExtra("signStatus", 3);
            startActivityForResult(i, 1101);
        } else if (id == R.id.tv_tx) {
            popupWindow.dismiss();
            Intent i = new Intent(LocationActivity.this, LocationOtherActivity.class);
            i.putExtra("signStatus", 7);
            startActivityForResult(i, 1101);
        } else if (id == R.id.tv_jjr) {
            popupWindow.dismiss();
            Intent i = new Intent(LocationActivity.this, LocationOtherActivity.class);
            i.putExtra("signStatus", 6);
            startActivityForResult(i, 1101);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before onResume, so isActive makes that onResume skip its locate and
        // isSureFlag false keeps it from restarting the timer. Result 1107 asks for a fresh
        // locate; 1106 carries the check-in time in DATECONTENT and the message in CONTENT. Any
        // other code leaves the screen as it was, with no timer running.
        isActive = true;
        isSureFlag = false;
        if (resultCode == 1107) {
            startLocation();
        } else if (resultCode == 1106) {
            if (data.getStringExtra("DATECONTENT") != null)
                setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"));
        }
    }

    /**
     * Shows the checked-in panel in place of the locating panel. Setting isSign makes
     * startLocation return early, so a timer tick does not replace this panel until the flag is
     * cleared; content is rendered as HTML.
     */
    private void setSignSuccData(String date, String content) {
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.VISIBLE);
        String dateStr = DateUtil.getFormatDateStr(date);
        mSignTimeTextView.setText(DateUtil.getServerTime(date));
        mSignDateTextView.setText(dateStr + "\n" + DateUtil.getWeekFarmat(date));
        mSignPaiMinTextView.setText(Html.fromHtml(content));
    }

    /**
     * @Description: 初始化定位配置
     */
    private void initLocation() {

        // Built on the application context, so the client is tied to the application rather than
        // to this activity; the listener receives the single fix requested by getDefaultOption.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Receives the fix. Error code 0 means success: the coordinates and address go into the static
     * fields and are handed to the handler as STOPGETLOCATION, with arg1 6 and the
     * longitude_latitude string. On any other code it only logs; because closeBtnAnim already
     * cleared isSign, refresh can be tapped again.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            StringBuffer sb = new StringBuffer(256);
            // Stops the spinner and clears isSign before the result is checked, so both success
            // and failure end the locating state.
            closeBtnAnim();
            Log.e("errorCode==", location.getErrorCode() + "");
            if (null != location && location.getErrorCode() == 0) {
                sb.append("time : ").append(location.getTime()).append(location.getAddress());
                mLocationData = location.getLongitude() + "_" + location.getLatitude();
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mSignAddressName = location.getAddress();
                Log.e("lati_long==", mLocationData);
                Message msg = new Message();
                msg.what = ConstantSetting.STOPGETLOCATION;
                msg.arg1 = 6;
                msg.obj = mLocationData;
                mLocationHandler.sendMessage(msg);//高德
            } else {
                //定位失败
                Log.e("AmapErr", "Location ERR:" + location.getErrorCode());
            }
        }
    };


    /**
     * Builds a one-shot, high-accuracy request with reverse geocoding on, so the fix carries an
     * address for mSignAddressName. Network requests time out after 30 s, and a cached fix may be
     * returned.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度

        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒

        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位

        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // Called on the class rather than on mOption, so it is not part of the returned option
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议

        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * Created during construction on the main thread with the no-argument constructor, so messages
     * from the location callback and from the Timer thread are handled on the main thread, where
     * views may be touched.
     */
    Handler mLocationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConstantSetting.STOPGETLOCATION:
                    // The fix is already in hand, so the client is stopped before the server query
                    // starts; isSign is cleared so that a later refresh is not blocked.
                    stopLocation();
                    String postStr = msg.obj.toString();
                    mLocationData = postStr;
                    mLantType = String.valueOf(msg.arg1);
                    isSign = false;
                    // The server query runs off the main thread in the AsyncTask.
                    new postLocationTask().execute();
                    break;
                case ConstantSetting.REFRESHLOCATION:
                    startLocation();
                    break;
                case ConstantSetting.GPSPOINT:
                    mGpsPoint = msg.obj.toString();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs postLocationToService on a background thread. It returns null and has no onPostExecute,
     * so the outcome reaches the screen only through the request's callback.
     */
    class postLocationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            postLocationToService(mLocationData, mLantType);
            return null;
        }
    }

    /**
     * Set by enoughCall when the user is in range; onResume uses it to restart the refresh timer
     * that onPause cancelled, then clears it.
     */
    private boolean isSureFlag = false;
    /**
     * Refresh delay in minutes; startTimeLocation turns 1 into 60 000 ms.
     */
    private int outTime = 1;
    int errorCount = 0;

    /**
     * Switches to the ready state: hides refresh, shows the check-in button and starts the timer
     * so the position is checked again after outTime minutes while the user waits.
     */
    private void enoughCall() {
        mLocationReusultTextView.setText("示例大学\n您在考勤范围内，请点击打卡按钮进行打卡！");
        mRefresh_location_btn.setVisibility(View.GONE);
        mSure_sign_layout_result.setVisibility(View.VISIBLE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        startTimeLocation();
        isSureFlag = true;

    }

    private void startLocation() {
        // Stops any running request first, so a new request starts from a stopped client.
        stopLocation();
        try {
            // When offline it only shows a toast: there is no spinner and isSign is left
            // unchanged.
            if (NetUtils.isConnected(this)) {
                if (isSign) {
                    return;
                }
                mLocationData = "";
                // Set before starting so that a second tap or a timer tick returns early until the
                // listener's closeBtnAnim clears it.
                isSign = true;
                showGetLoactionView();
                // 启动定位
                locationClient.startLocation();
            } else {
                Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // If starting throws, the locating state is undone so refresh works again.
            isSign = false;
            closeBtnAnim();
        }
    }


    //	获取考勤地址
    private void postLocationToService(String lati_long, String mLantType) {
        // The reply holds flag, msg and a data object with currentTime, signNum, rate, range, type
        // and an address array of "x,y" strings. Each address is compared with the converted
        // current position. One address within range metres is enough, and type 5 allows check-in
        // even when none is. Out of range only changes the message and leaves refresh visible; a
        // false flag shows the server's msg as a toast.
        HashMap<String, String> params = new HashMap<>();
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.school.example/signMobile/querySignAdress.do",
                OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String json) {
                        Log.i("可打卡地址", json);
                        if (json != null) {
                            try {
                                JSONObject dataJson = new JSONObject(json);
                                boolean isGetAttendanceArea = dataJson.getBoolean("flag");
                                if (isGetAttendanceArea) {
                                    String serverTime = dataJson.getJSONObject("data").getString("currentTime");
                                    int signNum = dataJson.getJSONObject("data").optInt("signNum");
                                    int rate = dataJson.getJSONObject("data").optInt("rate");
                                    mLocationTimeTextView.setText(DateUtil.getServerTime(serverTime));    //服务器时间
                                    mSignNumTextView.setText(signNum + "次");   //打卡次数
                                    mSignRateTextView.setText(rate + "%");      //打卡率
                                    JSONObject data_json = dataJson.getJSONObject("data");
                                    // range arrives as a string and is read as whole metres,
                                    // matching getDistance's result in metres; e.g. range 200
                                    // against a distance of 111.3 counts as in range.
                                    int range = Integer.parseInt(data_json.getString("range"));
                                    int type = data_json.getInt("type");
                                    JSONArray addressJsonArray = data_json.getJSONArray("address");
                                    boolean isInRange = false;
                                    for (int i = 0; i < addressJsonArray.length(); i++) {
                                        String[] attendanceAddress = addressJsonArray.get(i).toString().split(",");
                                        Double attendanceAddressX = Double.parseDouble(attendanceAddress[0]);
                                        Double attendanceAddressY = Double.parseDouble(attendanceAddress[1]);
                                        // The current position is converted through MapUtil before
                                        // measuring; the address's first number is passed as the
                                        // latitude argument and the second as the longitude.
                                        Double aDouble = getDistance(MapUtil.getBaiduLantitude(mLongitude, mLatitude), MapUtil.getBaiduLongitude(mLongitude, mLatitude), attendanceAddressX, attendanceAddressY);
                                        if (aDouble < range) {
                                            isInRange = true;
                                        }
                                    }

                                    if (!isInRange && type != 5) {
                                        mLocationReusultTextView.setText("您目前不在打卡范围内，不可以打卡哦！");
                                    } else {
                                        enoughCall();
                                    }
                                } else {
                                    Toast.makeText(LocationActivity.this, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(IOException e) {

                    }
                });
    }

    /**
     * Haversine great-circle distance in metres between two degree pairs, with an Earth radius of
     * 6378.137 km; the kilometre value is rounded to four decimals, i.e. 0.1 m. Example: points
     * 0.001° of latitude apart on one meridian give 1.745e-5 rad × 6378.137 = 0.111319 km, rounded
     * to 0.1113 and returned as 111.3.
     */
    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378.137;
        s = Math.round(s * 10000) / 10000.0;
        return s * 1000;
    }

    /**
     * Cancels any earlier timer so that only one refresh is pending. The task posts
     * REFRESHLOCATION once after 60 000 ms, and the handler then calls startLocation on the main
     * thread.
     */
    private void startTimeLocation() {
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        mLocationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = ConstantSetting.REFRESHLOCATION;
                mLocationHandler.sendMessage(msg);
            }
        }, outTime * 60 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing drops the pending refresh; onResume restarts it if the user was in range.
        cancleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locates on every resume except the one right after onActivityResult, including the first
        // resume after onCreate.
        if (!isActive) {
            startLocation();
        }
        if (isSureFlag) {
            startTimeLocation();
        }
        // Both flags apply to a single resume and are reset here.
        isSureFlag = false;
        isActive = false;

    }


    Animation animation_rotate = null;

    /**
     * Enters the locating state. It spins the refresh icon around its centre by two
     * counter-clockwise turns every 500 ms until closeBtnAnim stops it, and hides the check-in
     * button and the success panel.
     */
    private void showGetLoactionView() {
        animation_rotate = new RotateAnimation(0f, -720f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation_rotate.setRepeatCount(Animation.INFINITE);
        animation_rotate.setInterpolator(new LinearInterpolator());
        animation_rotate.setDuration(500);
        mRefresh_location_img.startAnimation(animation_rotate);
        mLoactionView.setVisibility(View.VISIBLE);
        mSignSuccLayout.setVisibility(View.GONE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        mLocationReusultTextView.setText("\n\n正在获取位置中...");
        mRefresh_location_btn.setVisibility(View.VISIBLE);
        mSure_sign_layout_result.setVisibility(View.GONE);
    }

    int mCount = 0;
    private long mLstbackTime = -1000L;

    /**
     * Leaves the locating state; clearing isSign lets the next startLocation proceed.
     */
    private void closeBtnAnim() {
        mRefresh_location_img.clearAnimation();
        if (null != animation_rotate) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
        isSign = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending refresh before the client is released below.
        cancleTimer();
        isSign = false;
        destroyLocation();
    }

    /**
     * Stops the refresh timer and also clears isSign, so pausing or leaving for the check-in
     * screen unlocks startLocation.
     */
    private void cancleTimer() {
        isSign = false;
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    /**
     * @Description: 停止定位
     */
    private void stopLocation() {
        // 停止定位
        // The client is gone after onDestroy; a timer started by a late server reply can still get here.
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * @Description: 销毁定位
     */
    private void destroyLocation() {
        // Releases the client and nulls the reference, which stopLocation checks before use.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * Converts degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
