/*
 * Runs a location check before a sign-in of the off-site, leave, holiday or day-off kind. It takes
 * one location fix, asks the server for the allowed sign-in points, and shows the sign button when
 * the device is near one of them. Control runs from onResume or a refresh tap into startLocation,
 * then through the location listener to mLocationHandler, then on an AsyncTask into
 * postLocationToService, whose reply may call enoughCall. enoughCall arms a one-minute timer that
 * posts back to the handler, so the cycle repeats. isSign stops fixes from overlapping, and
 * isSureFlag and isActive carry the timer and relocation state across pause, resume and the
 * SignActivity round trip.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.utils.DateUtil;
import com.iflytek.classroomattendance.utils.MapUtil;
import com.iflytek.practicemanage.util.NetUtils;
import com.iflytek.practicemanage.util.OkhttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationOtherActivity extends Activity implements
        android.view.View.OnClickListener {

    /**
     * Last fix as "longitude_latitude". It is cleared when a fix starts and set again by both the
     * listener and the handler.
     */
    private String mLocationData = "";
    private String mAttendanceAreaID = "";
    private IFlyApp mIflyApp = null;
    /**
     * Location type as text. The handler stores msg.arg1 here, and the listener always sends 6,
     * giving "6".
     */
    private String mLantType = "";
    /**
     * Set by onActivityResult so that the onResume which follows skips relocating. onResume clears
     * it again.
     */
    private boolean isActive = false;
    /**
     * While true, startLocation returns early. It is set when a fix starts and when a sign-in
     * result arrives, and cleared by closeBtnAnim, cancleTimer, the handler and onDestroy.
     */
    private boolean isSign = false;
    private TextView mLocationTimeTextView = null;
    private TextView mLocationReusultTextView = null;
    private ImageView mLocation_no_area = null;
    private LinearLayout mRefresh_location_btn = null;
    private ImageView mRefresh_location_img = null;
    private LinearLayout mSure_sign_layout_result = null;
    private TextView mLocationDateTextView = null;
    /**
     * One-shot timer that triggers a relocation. It is replaced on each startTimeLocation and
     * cancelled on pause, on the sign tap and in onDestroy.
     */
    private Timer mLocationTimer = null;
    /**
     * Filled only by GPSPOINT messages to the handler.
     */
    private String mGpsPoint = "";
    private Button mSure_sign_btn_result = null;
    private LinearLayout mSignSuccLayout = null, mLoactionView = null;
    private TextView mSignTimeTextView = null, mSignDateTextView = null, mTitleTextView = null;
    private TextView mSignPaiMinTextView = null;
    private static final int GPS_REQUEST_CODE = 1001;
    private EditText mExplainEditText = null;
    /**
     * Static, so the latest fix stays readable after the listener returns. postLocationToService
     * reads both fields when it measures distances.
     */
    public static Double mLatitude;//纬度
    public static Double mLongitude;//经度
    private LinearLayout mLeftBtnLayout = null;
    private TextView mLeftTextView = null;
    private ImageView mLeftImageView = null;
    private LinearLayout mRightBtnView = null;
    private AlertDialog gpsDialog;
    private PopupWindow popupWindow;
    private View contentView;
    private int versionCode;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Sign-in kind taken from the launching Intent. It picks the screen title and is forwarded to
     * SignActivity.
     */
    private int signStatus=0;
    private long mLstbackTime = -1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.iflytek.practicemanage.R.layout.activity_location_other);
        mIflyApp = (IFlyApp) this.getApplication();
        initView();
        initPopWindow();
        // The client must exist before onResume, which runs after onCreate returns and calls
        // startLocation.
        initLocation();
        initVersionCode();
    }

    /**
     * Reads the installed versionCode. If the package lookup throws, the field keeps its default
     * of 0.
     */
    private void initVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    16384);

            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // A missing extra falls back to 3, the same value that selects the off-site title below.
        signStatus = this.getIntent().getIntExtra("signStatus",3);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);

        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLocationTimeTextView = (TextView) this
                .findViewById(R.id.locationTimeTextView);
        mRightBtnView = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnView.setOnClickListener(this);
        mLocationDateTextView = (TextView) this
                .findViewById(R.id.locationDateTextView);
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
        mExplainEditText = (EditText) findViewById(R.id.explainEditText);

        findViewById(R.id.text_cxdw).setOnClickListener(this);

        // Replaces the listener set on this view above, so the left button only closes the screen
        // and never reaches onClick.
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only 3, 5, 6 and 7 set a title; any other status keeps whatever text the layout
        // supplies.
        if(signStatus ==3){
            mTitleTextView.setText("外勤");
        }
        else if(signStatus ==5){
            mTitleTextView.setText("请假");
        }
        else if(signStatus ==6){
            mTitleTextView.setText("节假日");
        }
        else if(signStatus ==7){
            mTitleTextView.setText("调休");
        }

        mLeftTextView.setTextColor(0xff666666);

        mRefresh_location_btn.setOnClickListener(this);
        mSure_sign_btn_result.setOnClickListener(this);
        mLocationDateTextView.setText(DateUtil.StringData());
    }


    /**
     * Builds the bottom popup once. The right title button shows it and its cancel item hides it.
     */
    private void initPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_kaoqing_other, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qj).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wq).setOnClickListener(this);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // This later call overrides the setFocusable(true) above, so the popup ends up not
        // focusable.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_location_btn:
                startLocation();
                break;
            case R.id.sure_sign_btn_result:
                // Clears the pending relocation timer and isSign before handing over to
                // SignActivity, so no timed fix fires while that screen is open.
                cancleTimer();
                Intent intent_sign = new Intent(LocationOtherActivity.this, SignActivity.class);
                int sign_type = signStatus;
                intent_sign.putExtra("signStatus", sign_type);
                // The typed explanation is sent as plain text; an empty box gives an empty string.
                intent_sign.putExtra("explain", "" + mExplainEditText.getText().toString());
                // onActivityResult branches on the result code only, not on this request code
                // 1101.
                startActivityForResult(intent_sign, 1101);
                break;
            case R.id.mRightBtnView:
                popupWindow.showAtLocation(mRightBtnView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.text_cxdw:
                startLocation();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before onResume when SignActivity returns. Setting isActive stops onResume from
        // starting a new fix, and clearing isSureFlag stops it from rearming the timer. Result
        // 1107 asks for a fresh fix at once; 1106 with a DATECONTENT extra carries a finished
        // sign-in.
        isActive = true;
        isSureFlag = false;
        if (resultCode == 1107) {
            startLocation();
        } else if (resultCode == 1106) {
            if (data.getStringExtra("DATECONTENT") != null) {
                setSignSuccData(
                        data.getStringExtra("DATECONTENT"),
                        data.getStringExtra("CONTENT"));
            }
        }
    }


    /**
     * Sets isSign so that startLocation stays idle, then swaps to the success panel. It returns
     * result 1106 to the caller with the same two extras, sets the shared refresh flag, broadcasts
     * SIGNRECORDACTION and closes the screen.
     */
    private void setSignSuccData(String datecontent, String content) {
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.VISIBLE);
        String datetime = DateUtil.getFormatDateStr(datecontent);
        mSignTimeTextView.setText(DateUtil.getServerTime(datecontent));
        mSignDateTextView.setText(datetime + "\n"
                + DateUtil.getWeekFarmat(datecontent));
        mSignPaiMinTextView.setText(Html.fromHtml(content));
        Intent intent = new Intent(LocationOtherActivity.this,
                LocationActivity.class);
        intent.putExtra("CONTENT", content);
        intent.putExtra("DATECONTENT", datecontent);
        setResult(1106, intent);
        ConstantSetting.RFRESHRECORD_SIGN = true;
        sendBroadcast(new Intent(ConstantSetting.SIGNRECORDACTION));
        finish();

    }

    /**
     * Creates a single client on the application context and wires it to getDefaultOption and
     * locationListener. destroyLocation releases it.
     */
    private void initLocation() {

        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // Called on the class rather than on mOption, so this setting is not part of the returned
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * 位置满足打卡条件，显示打卡按钮
     */
    private void enoughCall() {
        mRefresh_location_btn.setVisibility(View.GONE);
        mSure_sign_layout_result.setVisibility(View.VISIBLE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        // Arms the one-minute relocation so the check repeats while the user stays on the screen.
        // isSureFlag lets onResume rearm it after a pause.
        startTimeLocation();
        isSureFlag = true;
    }

    private void startLocation() {
        // Stops any running request first, so only one fix is ever pending.
        stopLocation();
        try {
            //检查手机网络是否连接
            if (!NetUtils.isConnected(this)) {
                Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                return;
            }

            // A fix already in progress, or a sign-in that has already finished, keeps this call
            // from starting another.
            if (isSign) {
                return;
            }
            mLocationData = "";
            // Set before starting so that repeated taps or the timer cannot overlap. The listener
            // clears it again through closeBtnAnim.
            isSign = true;

            showGetLoactionView();
            locationClient.startLocation();

        } catch (Exception e) {
            // If starting throws, the flag and the animation are reset so that a later tap can
            // retry.
            isSign = false;
            closeBtnAnim();
        }

    }

    /**
     * Asks the server for the allowed sign-in points and their range. The request carries only
     * what OkhttpUtil.addCommonParams adds to an empty map; the two arguments do not enter it.
     */
    private void postLocationToService(String loacationData, String lantType) {

        HashMap<String, String> params = new HashMap<>();
        OkhttpUtil.getInstance().getDataFromInternet("http://campus.example/signMobile/querySignAdress.do", OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("可打卡地址", result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("flag")) {
                            String currentTime = jsonObject.getJSONObject("data").getString("currentTime");
                            // Shows the server's current time rather than the device clock.
                            mLocationTimeTextView.setText(DateUtil.getServerTime(currentTime));
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int range = Integer.parseInt(jsonObject1.getString("range"));
                            int code = jsonObject1.getInt("type");
                            JSONArray jsonArray = jsonObject1.getJSONArray("address");
                            boolean flag = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each address entry has the form "lat,lng", with latitude first.
                                String str = jsonArray.get(i).toString();
                                String[] latAndLng = str.split(",");
                                Double lat = Double.parseDouble(latAndLng[0]);
                                Double lng = Double.parseDouble(latAndLng[1]);
                                // 获取自己与目标的距离
                                double dis = getDistance(MapUtil.getBaiduLantitude(mLongitude, mLatitude), MapUtil.getBaiduLongitude(mLongitude, mLatitude), lat, lng);
                                // The device fix goes through MapUtil's conversion before it is
                                // measured against the server point. The comparison is strict:
                                // with range 500, a distance of 111.3 sets flag, but a distance of
                                // exactly 500 does not. One matching point is enough.
                                if (Double.valueOf(dis) < range) {
                                    flag = true;
                                }
                            }
                            // Type 5 shows the button whatever the distance; otherwise a point
                            // within range is needed. If neither holds, nothing changes and the
                            // refresh button stays visible.
                            if (flag || code == 5) {
                                enoughCall();
                            }
                        } else {
                            Toast.makeText(LocationOtherActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * 角度转弧度
     */

    private static double rad(double d) {

        // Degrees to radians; for example, 180 gives π.
        return d * Math.PI / 180.0;

    }

    /**
     * 计算两点间距离
     *
     * @return 两点间距离，单位米
     */

    public double getDistance(double lat1, double lon1, double lat2, double lon2) {

        double radLat1 = rad(lat1);

        double radLat2 = rad(lat2);

        double a = radLat1 - radLat2;

        double b = rad(lon1) - rad(lon2);

        // Haversine central angle, which the next line scales by an earth radius of 6378.137 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

        s = s * 6378.137;

        // Rounding to four decimals of a kilometre keeps steps of 0.1 m. For example, points
        // 0.001° of latitude apart give a ≈ 1.745e-5 rad and s ≈ 0.11132 km, which rounds to
        // 0.1113 and returns about 111.3 m.
        s = Math.round(s * 10000) / 10000.0;

        // 千米转米
        s = s * 1000;
        return s;

    }

    /**
     * Minutes before the timer fires: 1 gives 1 × 60 × 1000 = 60000 ms.
     */
    private int outTime = 1;
    /**
     * True once the location has qualified. onResume rearms the timer while it is set, then clears
     * it.
     */
    private boolean isSureFlag = false;

    private void startTimeLocation() {
        // Cancels any earlier timer, so only one relocation is pending.
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        // Runs on the timer thread, so it only posts a message and startLocation then runs on the
        // handler's thread. It fires once, not periodically; the next enoughCall rearms it.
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
        // Stops the relocation while the screen is hidden and clears isSign. onResume rearms the
        // timer if isSureFlag is set.
        cancleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts a new fix, unless onActivityResult has just run.
        if (!isActive) {
            startLocation();
        }
        if (isSureFlag) {
            startTimeLocation();
        }
        // Both flags are consumed here, so they affect only this one resume.
        isSureFlag = false;
        isActive = false;
    }

    int errorCount = 0;

    private void showGetLoactionView() {
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        mLocationReusultTextView.setText("正在获取位置中...");

    }

    Animation animation_rotate = null;

    int mCount = 0;

    /**
     * Clears the refresh icon's animation and reopens startLocation by clearing isSign. The
     * listener calls it on every result, whether or not the fix succeeded.
     */
    private void closeBtnAnim() {

        mRefresh_location_img.clearAnimation();
        if (animation_rotate != null) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
        isSign = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so that no REFRESHLOCATION arrives after the client is
        // released.
        cancleTimer();
        isSign = false;
        destroyLocation();
    }

    private void cancleTimer() {
        isSign = false;
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    /**
     * Created while the activity is being built, so messages from the listener and from the timer
     * are handled on that thread.
     */
    Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ConstantSetting.STOPGETLOCATION:
                    stopLocation();
                    // STOPGETLOCATION carries the fix text in obj and the location type in arg1.
                    // The network call itself runs on an AsyncTask.
                    String loactionResult = msg.obj.toString();
                    mLocationData = loactionResult;
                    mLantType = String.valueOf(msg.arg1);
                    isSign = false;
                    // Each fix starts a new task; the task returns null and defines no
                    // onPostExecute.
                    new postLocationTask().execute();
                    break;
                case ConstantSetting.REFRESHLOCATION: // 定时重新定位
                    startLocation();
                    break;
                case ConstantSetting.GPSPOINT: // 记录GPS坐标
                    mGpsPoint = msg.obj.toString();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Moves postLocationToService off the handler's thread. It reads the activity's fields and
     * ignores its own params.
     */
    class postLocationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            postLocationToService(mLocationData, mLantType);
            return null;
        }
    }



    private void stopLocation() {
        // The client is gone after onDestroy; a timer started by a late server reply can still get here.
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            StringBuffer sb = new StringBuffer(256);
            // Clears isSign on every callback, so a refresh can start again whether or not the fix
            // succeeded.
            closeBtnAnim();
            Log.e("errorCode==",""+aMapLocation.getErrorCode());
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {//定位成功
                    sb.append("time : " + aMapLocation.getTime()
                            + aMapLocation.getAddress());
                    // 格式 :  经度_纬度
                    mLocationData = aMapLocation.getLongitude()+"_"+aMapLocation.getLatitude();
                    mLatitude = aMapLocation.getLatitude();
                    mLongitude = aMapLocation.getLongitude();
                    Log.e("lati_long==",mLocationData);
                    Message msg = new Message();
                    msg.what = ConstantSetting.STOPGETLOCATION;
                    // The handler turns this 6 into mLantType.
                    msg.arg1 = 6;
                    msg.obj = mLocationData;
                    mLocationHandler.sendMessage(msg);
                    // Copies the fix and its address into LocationActivity's static fields.
                    LocationActivity.mLatitude = mLatitude;
                    LocationActivity.mLongitude = mLongitude;
                    LocationActivity.mSignAddressName = aMapLocation.getAddress();
                    mLocationReusultTextView.setText("当前位置:"+aMapLocation.getAddress());


            } else {
                //定位失败
                Log.e("AmapErr", "Location ERR:" + aMapLocation.getErrorCode());
            }
        }

    };

    private void destroyLocation() {
        // Releasing the client and nulling it makes any later stopLocation call do nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
