/*
 * Runs the punch screen for one lesson or activity, whose details arrive as a serialized
 * StudentLessonInfo2 under the "info" extra. initView fills the header texts and counts and copies
 * a few values into static fields. It then either leaves the punch prompt up or jumps straight to
 * the success layout. The punch button starts SignActivity for a result, and onActivityResult
 * switches among the location, success, failure and face-error layouts based on the returned
 * CONTENT extra. The face-error state changes what the back button does.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.entity.StudentLessonInfo2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * 智慧课堂考勤：课程/活动考勤打卡界面
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLeftBtnLayout;
	private LinearLayout mLoactionView;
	
	//LoactionSuccessLayout
	protected TextView mLocationDateTextView;
	protected TextView mLocationReusultTextView;
	protected LinearLayout mSure_sign_layout_result;
	private LinearLayout kaoq_success_rl,kaoq_fail_rl;
	protected Button mSure_sign_btn_result;
	private TextView att_mun,sign_mun;
	//SignSuccessLayout
	private TextView mSignTimeTextView;
	private TextView mSignDateTextView;
	private TextView mSignPaiMinTextView;
	private LinearLayout mSignFailLayout;
	
	private ImageView mLeftImageView;
	private TextView mTitleTextView;
	/**
	 * Static, so the latest values stay readable from other classes after this activity is gone;
	 * they are overwritten each time initView reads an info extra.
	 */
	public static String attendanceNum;
	public static String verificationCode;
	
	//定位成功
	private String mLocationData = "";
	
	private double mLatitude;
	private double mLongitude;
	protected double sLatitude;
	protected double sLongitude;
	protected double distance = 0;
	private String mAttendanceAreaID = "";

	private MyApplication mIflyApp = null;

	private String mLantType = "";
	
	private boolean isActive = false;
	private boolean isSign = false;
	private Timer mLocationTimer = null;
	private String mGpsPoint = "";
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	private Handler handler = new Handler();
	private AlertDialog gpsDialog;
	private boolean isFaceError = false;
	private boolean isSureFlag = false;
	private int outTime = 1;
	int errorCount = 0;
	int mCount = 0;
	private long mLstbackTime = -1000;
	private static final int GPS_REQUEST_CODE = 1001;
	private int versionCode;//获取版本号（内部识别号）

	private StudentLessonInfo2.AttendanceVoBean info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mIflyApp = (MyApplication) getApplication();
		// initView needs the content view set first, since every findViewById in it looks up views
		// from activity_location.
		initView();
		initVersionCode();

	}

	//初始化版本号
	private void initVersionCode() {
		try {
			// GET_CONFIGURATIONS only adds configuration data to the PackageInfo, and versionCode
			// is filled either way; if the lookup throws, the field keeps its default 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;//获取版本号（内部识别号）
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		// This listener is replaced further down by the anonymous back handler, because a view
		// keeps only the last OnClickListener set on it.
		mLeftBtnLayout.setOnClickListener(this);
		mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		
		//获取组件
		att_mun=(TextView)findViewById(R.id.att_mun);
		sign_mun=(TextView)findViewById(R.id.sign_mun);
		mLocationDateTextView = (TextView)findViewById(R.id.locationDateTextView);
		mLocationReusultTextView = (TextView)findViewById(R.id.locationReusultTextView);
		mSure_sign_layout_result = (LinearLayout) findViewById(R.id.sure_sign_layout_result);
		mLoactionView = (LinearLayout)findViewById(R.id.loactionView);
		mSure_sign_btn_result = (Button) findViewById(R.id.sure_sign_btn_result);
		mSignFailLayout = (LinearLayout) findViewById(R.id.signFailLayout);
		kaoq_success_rl=(LinearLayout)findViewById(R.id.kaoq_success_rl);
		tv_kaoq_time=(TextView) findViewById(R.id.tv_kaoq_time);
		tv_kaoq_data=(TextView)findViewById(R.id.tv_kaoq_data);
		kaoq_fail_rl=(LinearLayout)findViewById(R.id.kaoq_fail_rl);
		tv_kaoq_time_fail=(TextView) findViewById(R.id.tv_kaoq_time_fail);
		tv_kaoq_data_fail=(TextView)findViewById(R.id.tv_kaoq_data_fail);

		mSignTimeTextView = (TextView)findViewById(R.id.signTimeTextView);
		mSignDateTextView = (TextView)findViewById(R.id.signDateTextView);
		mSignPaiMinTextView = (TextView)findViewById(R.id.signPaiMinTextView);
		//退回
		mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a face-recognition error, the first back press only restores the punch
				// prompt and hides the result layouts; with no error, it leaves the screen.
				if (isFaceError) {
					mLoactionView.setVisibility(View.VISIBLE);
					mSignFailLayout.setVisibility(View.GONE);
					kaoq_fail_rl.setVisibility(View.GONE);
					kaoq_success_rl.setVisibility(View.GONE);
				} else {
					finish();
				}
				// Cleared on both paths, so a second back press after a face error finishes the
				// activity.
				isFaceError = false;
			}
		});
		
		mTitleTextView.setText("智慧课堂考勤");
		mSure_sign_btn_result.setOnClickListener(this);
		lesson_name = findViewById(R.id.lesson_name);
		lesson_teacher = findViewById(R.id.lesson_teacher);
		// Without an info extra nothing below runs: the header texts keep their layout defaults
		// and info stays null.
		if (getIntent()!=null && getIntent().getSerializableExtra("info")!=null){
			StudentLessonInfo2 mLocationInfo = (StudentLessonInfo2)getIntent().getSerializableExtra("info");
			info = mLocationInfo.getAttendanceVo();
			attendanceNum = info.getAttendanceNum();
			verificationCode = mLocationInfo.getVerificationCode();
			// The attendance number must be a numeric string, since parseInt throws on anything
			// else; any count above 0, e.g. "2", relabels the button with the punch-again text.
			if (Integer.parseInt(info.getAttendanceNum()) > 0){
				mSure_sign_btn_result.setText("再次打卡");
			}
			// Outer type 0 fills in the details and leaves the prompt up; any other outer type
			// goes straight to the success layout, whose date and result arguments are ignored.
			if (Integer.parseInt(mLocationInfo.getType()) == 0){
				// Inner type 1 is laid out as a class session with the teacher and a period range,
				// e.g. ksjc 3 and jsjc 4 give "第3~4节课". Any other type puts the activity time in
				// the teacher line and the teacher in the date line.
				if (Integer.parseInt(info.getType())==1){
					lesson_name.setText("课程名称："+info.getKcmc());
					lesson_teacher.setText("授课老师："+info.getSkjs()+"   第"+info.getKsjc()+"~"+info.getJsjc()+"节课");
					mLocationDateTextView.setText(info.getSj()+"   "+info.getXq());
					mLocationReusultTextView.setText("您已经进入课堂考勤，请及时打卡");
				}else{
					lesson_name.setText(info.getKcmc());
					lesson_teacher.setText(info.getHdsj());
					mLocationDateTextView.setText("授课老师："+info.getSkjs());
					mLocationReusultTextView.setText("您已经进入活动考勤，请及时打卡");
				}
				ConstantSetting.SCAPTURERESULT = info.getId();
				ConstantSetting.DETAIL_TYPE = Integer.parseInt(info.getType());
				att_mun.setText("考勤次数： "+info.getAttendanceNum());
				sign_mun.setText("打卡成功次数： "+info.getSignNum());
			}else{
				setSignSuccData1("","");
			}
		}
	}
	private TextView tv_kaoq_time,tv_kaoq_data,tv_kaoq_time_fail,tv_kaoq_data_fail;
	protected TextView lesson_name,lesson_teacher;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.sure_sign_btn_result){
			// Request code 1101 is never checked on return; onActivityResult branches only on the
			// result code.
			startActivityForResult(new Intent(this, SignActivity.class), 1101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from SignActivity this runs before onResume, so the isSureFlag cleared here is
		// set true again by enoughCall.
		isActive = true;
		isSureFlag = false;
		if(resultCode==1107){
			
		}else if(resultCode==1106){
			// A 1106 result without DATECONTENT leaves the screen as it is. With DATECONTENT
			// present, CONTENT picks the layout, and a null or unknown CONTENT falls to the
			// failure layout just like "fail".
			if(data.getStringExtra("DATECONTENT")!=null){
				if ("fail".equals(data.getStringExtra("CONTENT"))){
					setSignFailData();
				}else if ("error".equals(data.getStringExtra("CONTENT"))){
					// Sets the flag the back handler reads, shows signFailLayout and hides the
					// prompt and both result layouts.
					isFaceError = true;
					mLoactionView.setVisibility(View.GONE);
					mSignFailLayout.setVisibility(View.VISIBLE);
					kaoq_fail_rl.setVisibility(View.GONE);
					kaoq_success_rl.setVisibility(View.GONE);
				}else if ("success".equals(data.getStringExtra("CONTENT"))){
					setSignSuccData1(data.getStringExtra("DATECONTENT"),data.getStringExtra("CONTENT"));
				}else{
					setSignFailData();
				}
			}
		}
	}

	/**
	 * Both parameters are unused; the layout always shows the current device time. Calendar.MONTH
	 * counts from 0, hence the +1: on 5 March the date line reads "3月5日" plus the full weekday
	 * name in the default locale. HH:mm pads both fields, so the time reads "08:05".
	 */
	private void setSignSuccData1(String date,String result) {
		isSign = true;
		mLoactionView.setVisibility(View.GONE);
		kaoq_success_rl.setVisibility(View.VISIBLE);
		Calendar rightNow = Calendar.getInstance();
		 Date dt=new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
	        SimpleDateFormat df=new SimpleDateFormat("EEEE");//设置显示格式
	        String nowTime=df.format(dt);
	   tv_kaoq_data.setText((rightNow.get(Calendar.MONTH)+1)+"月"+rightNow.get(Calendar.DAY_OF_MONTH)+"日"+"  "+nowTime);
	     SimpleDateFormat formatter   =   new   SimpleDateFormat   ("HH:mm");
	     Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
	     String   str   =   formatter.format(curDate);
	    tv_kaoq_time.setText(str);
}
	
	// 签到成功界面
	private void  setSignSuccData(String date,String result){
		if (info==null || Integer.parseInt(info.getType()) != 1)return;
		isSign = true;
		mLoactionView.setVisibility(View.GONE);
		kaoq_success_rl.setVisibility(View.VISIBLE);
		Calendar rightNow = Calendar.getInstance();
		 Date dt=new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
	        SimpleDateFormat df=new SimpleDateFormat("EEEE");//设置显示格式
	        String nowTime=df.format(dt);
	   tv_kaoq_data.setText((rightNow.get(Calendar.MONTH)+1)+"月"+rightNow.get(Calendar.DAY_OF_MONTH)+"日"+"  "+nowTime);
	    // The minute is zero-padded, so 08:05 shows as "8:05".
	    tv_kaoq_time.setText(rightNow.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", rightNow.get(Calendar.MINUTE)));
	}
	
	// 签到失败界面
	private void setSignFailData(){
		// Hides the prompt, success and face-error layouts before showing the failure one, so only
		// one result layout is visible. The hour is unpadded but the minute is padded: 9:07 shows
		// as "9:07" and 21:00 as "21:00".
		isSign = true;
		mLoactionView.setVisibility(View.GONE);
		kaoq_success_rl.setVisibility(View.GONE);
		mSignFailLayout.setVisibility(View.GONE);
		kaoq_fail_rl.setVisibility(View.VISIBLE);
		Calendar rightNow = Calendar.getInstance();
		 Date dt=new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
	        SimpleDateFormat df=new SimpleDateFormat("EEEE");//设置显示格式
	        String nowTime=df.format(dt);
	       tv_kaoq_data_fail.setText((rightNow.get(Calendar.MONTH)+1)+"月"+rightNow.get(Calendar.DAY_OF_MONTH)+"日"+"  "+nowTime);
	        tv_kaoq_time_fail.setText(rightNow.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", rightNow.get(Calendar.MINUTE)));
	}

	/**
	 * Makes the punch-button area visible. onResume calls this on every resume, so the button
	 * reappears after returning from SignActivity.
	 */
	protected void enoughCall() {
		mSure_sign_layout_result.setVisibility(View.VISIBLE);
		isSureFlag = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are reset first, then enoughCall sets isSureFlag back to true, so after every
		// resume isSureFlag is true and isActive is false.
		isSureFlag = false;
		isActive = false;
		enoughCall();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSign = false;
	}

}
