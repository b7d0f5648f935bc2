/*
 * Shows attendance records on a month calendar that can be paged backward and forward. Rows are
 * first read from the local MySignDao cache in onCreate, then fetched again from the server on
 * each onResume, on the refresh button and on a SIGNRECORDACTION broadcast; a fetch with a true
 * flag replaces the cache. Every redraw inflates a new GridView with a new CalendarAdapter and
 * swaps it into the ViewFlipper. jumpMonth is the month offset all redraws share, so a refresh
 * stays on the month being viewed, and isCanMaintenance decides whether the adapter allows edits.
 * A progress popup opens before most fetches and showSignRecord closes it.
 */
package com.iflytek.practicemanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.dao.MySignDao;
import com.iflytek.classroomattendance.utils.DateUtil;
import com.iflytek.practicemanage.util.NetUtils;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.CalendarAdapter;
import com.iflytek.classroomattendance.widget.WriteReportWindow;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.edu.zalvedor.zhhlg.receiver.ReceiverSafeContext;

public class SignRecordActivity extends Activity implements AdapterView.OnItemClickListener {
	// 顶部返回
	private LinearLayout mLeftBtnLayout;
	private ImageView mLeftImageView;
	private TextView mLeftTextView;
	private TextView mTitleTextView;
	// 此处取代右侧按钮，更新当前页面数据
	private LinearLayout mRightBtnLayout;
	private ImageView mRightImageView;
	private WriteReportWindow mWriteWindow;

	private TextView mTopMonthText;
	private ViewFlipper mflipper;

	private IFlyApp iFlyApp = null;

	// 当前显示日历
	private CalendarAdapter mCalendarAdapter = null;

	// 日历gridview
	private GridView gridView = null;

	// 跳转月数
	private int jumpMonth = 0;
	// 跳转年数
	private int jumpYear = 0;

	// 当前年份
	private int year_c = 0;
	// 当前月份
	private int month_c = 0;
	// 当前日期
	private int day_c = 0;
	// 上月
	private LinearLayout mPrevMonthLayout;
	// 下月
	private LinearLayout nNextLayout;
	// 考勤记录时间格式
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	// 存储JSON数据解析的List
	List<MySignBean> signRecordInfos;
	// 最终用来显示在UI中
	List<MySignBean> mSignRecordList = null;

	// true 表示可以修改 false表示不可以修改
	private boolean isCanMaintenance = true;

	/**
	 * Field initializers run before this body, so sdf already exists here. With the "yyyy-M-d"
	 * pattern, month and day carry no leading zero: month 3 becomes "3", which is the form
	 * addTextToTopTextView compares against.
	 */
	@SuppressLint("SimpleDateFormat")
	public SignRecordActivity() {
		// 获取当前月日期
		Date date = new Date();
		String str = sdf.format(date);
		// 解析
		year_c = Integer.parseInt(str.split("-")[0]);
		month_c = Integer.parseInt(str.split("-")[1]);
		day_c = Integer.parseInt(str.split("-")[2]);
	}

	private long mLstbackTime = -1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 创建考勤记录广播过滤器
		registerSignRecordFilter();

		iFlyApp = (IFlyApp) getApplication();
		iFlyApp.setActivity(this);
		setContentView(R.layout.activity_sign_record);
		// The cached rows from the last successful fetch let a first calendar appear before any
		// network reply; initView draws them through showSignInfo.
		mSignRecordList = MySignDao.getInstance().queryAll();



		initView();
	}

	/**
	 * setListener, showSignInfo and the refresh button all use views found here and mWriteWindow
	 * created here, so the lookups and the popup creation must stay above those calls.
	 */
	private void initView() {

		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
		mRightImageView = (ImageView) findViewById(R.id.mRightImageView);

		mTopMonthText = (TextView) findViewById(R.id.tv_month);
		mflipper = (ViewFlipper) findViewById(R.id.flipper);
		mPrevMonthLayout = (LinearLayout) findViewById(R.id.btn_prev_month);
		nNextLayout = (LinearLayout) findViewById(R.id.btn_next_month);

		// 设置顶部（返回按钮、刷新按钮显示位置）

		mTitleTextView.setText("\u8003\u52e4\u8bb0\u5f55");

		// 顶部 返回按钮
		mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新按钮显示
		mRightBtnLayout.setVisibility(View.VISIBLE);

		// 中间写状态栏
		mWriteWindow = new WriteReportWindow(this);
		mRightImageView.setImageResource(R.drawable.refresh_button_selector);
		// 设置监听
		setListener();

		// 显示学生考勤记录
		showSignInfo();

		// 顶部刷新按钮
		mRightBtnLayout.setOnClickListener(new View.OnClickListener() {

			// Without a connection only a toast is shown and no popup opens, so nothing is left
			// waiting to be closed.
			@Override
			public void onClick(View arg0) {
				// 判断网络是否可用
				if (!NetUtils.isConnected(SignRecordActivity.this)) {
					Toast.makeText(SignRecordActivity.this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
					return;
				}

				// 显示更新考勤记录
				showWriteWindow("\u6b63\u5728\u66f4\u65b0\u8003\u52e4\u8bb0\u5f55...");
				getSignRecord();
			}
		});

	}

	/**
	 * 显示考勤记录
	 */
	private void showSignInfo() {
		// 重置gridview
		addGridView();
		// jumpMonth and jumpYear are 0 on the first draw, so the calendar opens on the current
		// month; isCanMaintenance is still true unless getSignRecord has already run.
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, mSignRecordList);
		// 设置是否可以修改当前考勤记录
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);

		gridView.setAdapter(mCalendarAdapter);
		// 通过flipper添加（子View）布局
		if (mflipper.getChildCount() > 0) {
			// The flipper is kept at one child: with children [old], the new grid goes to index 1,
			// the flipper moves to it, and removing index 0 leaves [new]. On the first draw the
			// flipper is empty and the grid is simply added.
			mflipper.addView(gridView, 1);
			mflipper.showPrevious();
			// 删除第一个视图
			mflipper.removeViewAt(0);
		} else {
			mflipper.addView(gridView, 0);
		}

		// 把当前年、月显示到顶部标题
		addTextToTopTextView(mTopMonthText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 延迟操作
		Handler handler = new Handler();
		// The popup and the fetch run 100 ms after onResume, on every resume, including a return
		// from another screen.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 显示更新考勤记录
				showWriteWindow("\u6b63\u5728\u66f4\u65b0\u8003\u52e4\u8bb0\u5f55...");
				getSignRecord();
			}
		}, 100);
	}

	/**
	 * 获取学生考勤记录
	 */
	public void getSignRecord() {
		// Reset to an empty list before each request. A false flag or bad JSON redraws the
		// calendar from this empty list, while a failed request redraws it from the cached rows.
		signRecordInfos = new ArrayList<MySignBean>();
		// 提交参数集合
		Map<String, String> m = new HashMap<String, String>();
		// A non-empty "code" extra is sent as the "xh" parameter and turns editing off for every
		// later redraw; without it only the parameters from addCommonParams are sent.
		if (getIntent() != null && getIntent().getStringExtra("code") != null
				&& getIntent().getStringExtra("code").length() > 0) {
			// 查询学生考勤记录
			m.put("xh", getIntent().getStringExtra("code"));
			// 不能修改考勤记录
			isCanMaintenance = false;
		}

		// 发送请求
		OkhttpUtil.getInstance().getDataFromInternet("https://ims.school.example/signMobile/getSignStuReport.do",
				OkhttpUtil.addCommonParams(this, m), new OkhttpUtil.OnBackListener() {

					@Override
					public void onSuccess(String response) {
						JSONObject json;
						// A null response skips everything below, so neither the calendar nor the
						// popup is touched.
						if (response != null) {
							try {
								json = new JSONObject(response);
								boolean b = json.getBoolean("flag");
								// Only a true flag replaces the cache: deleteAll empties it and
								// each parsed row is then inserted one by one, so the cache ends
								// up holding exactly this response's rows.
								if (b) {
									// 删除所有数据库数据
									MySignDao.getInstance().deleteAll();
									String str = json.getString("rows");
									Gson gson = new Gson();
									// 解析
									signRecordInfos = gson.fromJson(str, new TypeToken<List<MySignBean>>() {
									}.getType());
									for (int i = 0; i < signRecordInfos.size(); i++) {
										// 插入数据库
										MySignDao.getInstance().insert(signRecordInfos.get(i));
										System.out.println("\u5b58\u50a8\u8003\u52e4\u8bb0\u5f55\uff0d\uff0d\uff0d\uff0d");
									}
									mSignRecordList = signRecordInfos;
									showSignRecord();
								} else {
									// With a false flag the cache keeps its old rows, yet the
									// calendar is drawn from the empty list and shows no records.
									mSignRecordList = signRecordInfos;
									showSignRecord();
								}
							} catch (JSONException e) {
								// Missing "flag" or "rows" keys land here too, since getBoolean
								// and getString throw JSONException for an absent key.
								e.printStackTrace();
								mSignRecordList = signRecordInfos;
								showSignRecord();
							}
						}
					}

					@Override
					public void onFailed(IOException e) {
						// A failed request falls back to whatever the cache holds, which after an
						// earlier true-flag fetch is that fetch's rows.
						mSignRecordList = MySignDao.getInstance().queryAll();
						showSignRecord();
					}
				});

	}

	// 设置监听
	private void setListener() {

		// 下个月监听
		nNextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});
		// 上个月监听
		mPrevMonthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prevMonth();
			}
		});
	}

	/**
	 * 下个月操作
	 */
	private void nextMonth() {
		// 当前显示的年份 和月计算 ->>> 当前显示日期
		String date1 = mCalendarAdapter.getShowYear() + "-" + mCalendarAdapter.getShowMonth();
		// 今天 此刻日期
		Date now = new Date();
		// 设置格式为年-月
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
		// 格式化为年-月
		String date2 = format1.format(now);
		// date1 may carry a one-digit month, which the numeric MM field still parses. When
		// getMonths reports 0 between the shown month and now, the step is refused; a
		// ParseException is only printed and the step goes ahead.
		try {
			// 比较当前显示年月和此刻年月关系
			int diff = DateUtil.getMonths(format1.parse(date1), format1.parse(date2));
			if (diff == 0) {
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Moving forward always leaves a month to go back to, so the previous button is shown and
		// enabled again.
		mPrevMonthLayout.setVisibility(View.VISIBLE);
		mPrevMonthLayout.setEnabled(true);
		// 重置gridview
		addGridView();
		// jumpMonth is a signed offset from today's month: two prevMonth calls then one nextMonth
		// leave it at -1. jumpYear is never changed apart from its resets to 0, so only the month
		// offset varies.
		jumpMonth++;
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, mSignRecordList);
		// 设置是否可以修改当前考勤记录
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		// 添加一个到第二个位置
		mflipper.addView(gridView, 1);
		// showNext moves from index 0 to the new grid at index 1; removing index 0 then leaves the
		// new grid as the only child.
		mflipper.showNext();
		// 移除第一个
		mflipper.removeViewAt(0);
		// 顶部标题时间变化
		addTextToTopTextView(mTopMonthText);
	}

	/**
	 * 上个月操作
	 */
	private void prevMonth() {
		// 当前显示的年份 和月计算 ->>> 当前显示日期
		String date1 = mCalendarAdapter.getShowYear() + "-" + mCalendarAdapter.getShowMonth();
		// 今天 此刻日期
		Date now = new Date();
		// 设置格式为年-月
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
		// 格式化为年-月
		String date2 = format1.format(now);
		try {
			// 比较当前显示年月和此刻年月关系
			int diff = DateUtil.getMonths(format1.parse(date1), format1.parse(date2));
			// A diff of 1 hides the previous button but still steps back once more; a diff of 2
			// refuses the step, so prevMonth never moves from a month where getMonths reports 2.
			if (diff == 1) {
				mPrevMonthLayout.setVisibility(View.INVISIBLE);
			}
			if (diff == 2) {
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// addTextToTopTextView below sets this button again from the month that ends up shown.
		nNextLayout.setVisibility(View.VISIBLE);
		// 重置gridview
		addGridView();
		jumpMonth--;
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, mSignRecordList);
		// 设置是否可以修改当前考勤记录
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		// 添加到第二个位置
		mflipper.addView(gridView, 1);
		// showPrevious from index 0 wraps to the last child, which is the new grid at index 1, so
		// the same add, show and remove order as nextMonth works here.
		mflipper.showPrevious();
		mflipper.removeViewAt(0);
		// 顶部标题时间变化
		addTextToTopTextView(mTopMonthText);
	}

	/**
	 * 修改顶部年、月显示文字
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// Year and month are compared as joined strings with year_c and month_c, so year Y with
		// month 3 must come out as Y followed by "3"; the adapter's month has to be unpadded like
		// month_c for a match.
		textDate.append(mCalendarAdapter.getShowYear()).append("\u5e74").append(mCalendarAdapter.getShowMonth()).append("\u6708")
				.append("\t");
		// 判断当前年月是否与系统时间相同
		if ((mCalendarAdapter.getShowYear() + mCalendarAdapter.getShowMonth()).equalsIgnoreCase(year_c + "" + month_c)) {
			// 设置颜色
			view.setTextColor(getResources().getColor(R.color.ben_color));
			// 这行代码是 隐藏下个月控件
			nNextLayout.setVisibility(View.INVISIBLE);
		} else {
			// 如果不是同年同月 则允许下个月按钮
			view.setTextColor(getResources().getColor(R.color.sys_color));
			// Every redraw path calls this method last, so the next button is hidden exactly when
			// the shown month equals today's month.
			nNextLayout.setVisibility(View.VISIBLE);
		}
		view.setText(textDate);

	}

	/**
	 * 重置对象
	 */
	private void addGridView() {
		// A fresh GridView is inflated for every redraw because the flipper briefly holds the old
		// and new grids together; re-adding one instance that already has a parent would throw.
		gridView = (GridView) View.inflate(this, R.layout.calendar_gridview, null);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSignRecordReceiver);
		// 当activity销毁后，初始化跳转月、年，以至于显示今日月份
		jumpMonth = 0;
		jumpYear = 0;
	}

	/**
	 * 创建考勤记录广播过滤器
	 */
	private void registerSignRecordFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SIGNRECORDACTION");
		// mSignRecordReceiver is declared further down, but field initializers run at
		// construction, so it already exists when onCreate calls this.
		new ReceiverSafeContext(this).registerReceiver(mSignRecordReceiver, filter);
	}

	private BroadcastReceiver mSignRecordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast refetches without opening the progress popup; the dismiss in
			// showSignRecord then has nothing showing to close.
			getSignRecord();
		}
	};

	/**
	 * 刷新考勤记录显示
	 */
	private void showSignRecord() {

		// Same redraw as showSignInfo plus closing the popup, so every fetch outcome that reaches
		// here clears the popup opened before the request.
		addGridView();

		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, mSignRecordList);
		// 设置是否可以修改当前考勤记录
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);

		if (mflipper.getChildCount() > 0) {
			mflipper.addView(gridView, 1);
			mflipper.showPrevious();
			mflipper.removeViewAt(0);
		} else {
			mflipper.addView(gridView, 0);
		}
		addTextToTopTextView(mTopMonthText);

		closeWriteWindow();
	}

	private void showWriteWindow(String title) {
		mWriteWindow.setTitle(title);
		// The popup is centred on the window that holds the back button, so mWriteWindow must
		// exist and the layout must be set before this runs.
		mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
	}

	private void closeWriteWindow() {
		if (mWriteWindow != null) {
			mWriteWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = mCalendarAdapter.getDateByClickItem(position);
		// Tapping a cell only navigates: a shown year after year_c steps back; otherwise the
		// clicked date's month, the second '-' field, is compared with the shown month. With month
		// 5 shown, a cell dated in month 4 calls prevMonth, one in month 6 calls nextMonth, and
		// one in month 5 does nothing.
		if (mCalendarAdapter.getIntShowYear() > year_c) {
			prevMonth();
			return;
		}
		if (mCalendarAdapter.getIntShowYear() <= year_c) {// 计算月差值
			if (mCalendarAdapter.getIntShowMonth() > Integer.parseInt(text.split("\\-")[1])) {
				prevMonth();
				return;
			}
			if (mCalendarAdapter.getIntShowMonth() < Integer.parseInt(text.split("\\-")[1])) {
				nextMonth();
				return;
			}
			return;
		}

	}


	/*** 判断app是否处于前台状态 ***/
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as background; otherwise any process named after this package
		// with foreground importance counts as foreground.
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When no process of this app is in the foreground, the shared
		// ConstantSetting.RFRESHRECORD_SIGN flag is set to true; stopping while another screen of
		// this app is in front leaves it alone.
		if (!isAppOnForeground()) {
			ConstantSetting.RFRESHRECORD_SIGN = true;
		}
	}
}
