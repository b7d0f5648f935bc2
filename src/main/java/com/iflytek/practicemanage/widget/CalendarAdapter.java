/*
 * Turns a month offset from today into a 7-by-7 grid of day cells and paints each cell from
 * attendance records keyed by date. The constructor first fixes the target year and month,
 * getCalendar and getweek then fill dayNumbers with previous, current and next month days, and
 * only after that are the records indexed into per-date maps. getView rebuilds each cell's full
 * date from showYear and the cell string, normalizes it, reads the maps, styles the cell by status
 * code and attaches a tap action that opens KaoqinResonActivity or WaiqinInfoActivity.
 * setCanMaintenance decides whether taps on unsigned days open anything.
 */
package com.iflytek.practicemanage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.activity.KaoqinResonActivity;
import com.iflytek.practicemanage.activity.WaiqinInfoActivity;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.dao.MySignDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Backs a 49-cell month grid. Each cell holds a "day-month" string, and sign status is looked up
 * by the cell's "yyyy-MM-dd" date.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	private SpecialCalendar sc = null;
	private int currentFlag = -1; // 用于标记当天
	private String currentYear = ""; // 跳转到的年份
	private String currentMonth = ""; // 跳转到的月份

	private String showYear = ""; // 用于在头部显示的年份
	private String showMonth = ""; // 用于在头部显示的月份
	private String animalsYear = "";
	private String leapMonth = ""; // 闰哪一个月
	// 系统当前时间
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	/**
	 * Key format of all date maps; getView parses and reformats each cell date with it, so
	 * 2024-3-5 becomes 2024-03-05 before the lookup.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	/**
	 * Day type per date: type 001 gives 工作日, any other type gives 休息日.
	 */
	private HashMap<String, String> dateDicMap = new HashMap<String, String>();
	/**
	 * Record id per date, passed to the detail screens; status 4 records add no entry here.
	 */
	private HashMap<String, String> idMap = new HashMap<String, String>();
	/**
	 * Text shown under the day number: a fixed label for statuses 1 and 2, and the first
	 * attendance time for statuses 3 to 7.
	 */
	private HashMap<String, String> sub1TimetxtMap = new HashMap<String, String>();
	/**
	 * Status code per date, 201 to 207 for first attendance statuses 1 to 7; getView picks both
	 * styling and tap action from it.
	 */
	private HashMap<String, String> sub1colortxtMap = new HashMap<String, String>();
	/**
	 * Read at tap time by the 201 branch of the click listener; when false, tapping an unsigned
	 * day does nothing.
	 */
	private boolean isCanMaintenance = true;
	/**
	 * 49 cells are 7 rows of 7, with room for days of the previous and next month.
	 */
	private String[] dayNumbers = new String[49];

	public CalendarAdapter(Context context, Resources rs, int jumpMonth,
			int jumpYear, List<MySignBean> list) {
		initCalendarAdapter(context, rs, jumpMonth, jumpYear);
		// An exception while indexing, such as a record with a null type or status, is caught
		// here, so the grid still builds with the entries stored before the failing record.
		try {
			selectThreeMonthSignData(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据签到数据记录各日期的状态
	 */
	private void selectThreeMonthSignData(List<MySignBean> sonList) {
		// A non-empty list is used as given; a null or empty one falls back to every record from
		// the local database. A later record with the same date overwrites the entries an earlier
		// one wrote.
		if(null!=sonList&&sonList.size()!=0){
		for (MySignBean item : sonList) {
			// Statuses are compared ignoring case; a status outside 1 to 7 still sets the day type
			// but leaves the cell text and status code unset for that date.
			if (item.getAttendanceType().equalsIgnoreCase("001")) {
				dateDicMap.put(item.getAttendanceDate(), "工作日");
			} else {
				dateDicMap.put(item.getAttendanceDate(), "休息日");
			}
			if (item.getFirstAttendanceStatus().equalsIgnoreCase("1")) {
				sub1TimetxtMap.put(item.getAttendanceDate(), "未签到");
				sub1colortxtMap.put(item.getAttendanceDate(), "201");
				idMap.put(item.getAttendanceDate(), item.getId());
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("2")) {
				sub1TimetxtMap.put(item.getAttendanceDate(), "已维护");
				sub1colortxtMap.put(item.getAttendanceDate(), "202");
				idMap.put(item.getAttendanceDate(), item.getId());
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("3")) {
				sub1TimetxtMap.put(item.getAttendanceDate(),
						item.getFirstAttendanceTime());
				
				sub1colortxtMap.put(item.getAttendanceDate(), "203");
				idMap.put(item.getAttendanceDate(), item.getId());
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("4")) {
				sub1TimetxtMap.put(item.getAttendanceDate(),
						item.getFirstAttendanceTime());
				
				sub1colortxtMap.put(item.getAttendanceDate(), "204");
				// 暂无详情
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("5")) {
				sub1TimetxtMap.put(item.getAttendanceDate(),
						item.getFirstAttendanceTime());
				
				sub1colortxtMap.put(item.getAttendanceDate(), "205");
				idMap.put(item.getAttendanceDate(), item.getId());
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("6")) {
				sub1TimetxtMap.put(item.getAttendanceDate(),
						item.getFirstAttendanceTime());
				sub1colortxtMap.put(item.getAttendanceDate(), "206");
				idMap.put(item.getAttendanceDate(), item.getId());
			} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("7")) {
				sub1TimetxtMap.put(item.getAttendanceDate(),
						item.getFirstAttendanceTime());
				sub1colortxtMap.put(item.getAttendanceDate(), "207");
				idMap.put(item.getAttendanceDate(), item.getId());
			}
		}
		} else {
			// 列表为空时从本地数据库读取签到数据
			List<MySignBean> dblist = MySignDao.getInstance().queryAll();
			// Applies the same per-status mapping as the list branch to the database records, so a
			// status added in one loop must also be added in the other.
			for (MySignBean item : dblist) {
				if (item.getAttendanceType().equalsIgnoreCase("001")) {
					dateDicMap.put(item.getAttendanceDate(), "工作日");
				} else {
					dateDicMap.put(item.getAttendanceDate(), "休息日");
				}
				if (item.getFirstAttendanceStatus().equalsIgnoreCase("1")) {
					sub1TimetxtMap.put(item.getAttendanceDate(), "未签到");
					sub1colortxtMap.put(item.getAttendanceDate(), "201");
					idMap.put(item.getAttendanceDate(), item.getId());
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("2")) {
					sub1TimetxtMap.put(item.getAttendanceDate(), "已维护");
					sub1colortxtMap.put(item.getAttendanceDate(), "202");
					idMap.put(item.getAttendanceDate(), item.getId());
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("3")) {
					sub1TimetxtMap.put(item.getAttendanceDate(),
							item.getFirstAttendanceTime());
					
					sub1colortxtMap.put(item.getAttendanceDate(), "203");
					idMap.put(item.getAttendanceDate(), item.getId());
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("4")) {
					sub1TimetxtMap.put(item.getAttendanceDate(),
							item.getFirstAttendanceTime());
					
					sub1colortxtMap.put(item.getAttendanceDate(), "204");
					// 暂无详情
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("5")) {
					sub1TimetxtMap.put(item.getAttendanceDate(),
							item.getFirstAttendanceTime());
					
					sub1colortxtMap.put(item.getAttendanceDate(), "205");
					idMap.put(item.getAttendanceDate(), item.getId());
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("6")) {
					sub1TimetxtMap.put(item.getAttendanceDate(),
							item.getFirstAttendanceTime());
					sub1colortxtMap.put(item.getAttendanceDate(), "206");
					idMap.put(item.getAttendanceDate(), item.getId());
				} else if (item.getFirstAttendanceStatus().equalsIgnoreCase("7")) {
					sub1TimetxtMap.put(item.getAttendanceDate(),
							item.getFirstAttendanceTime());
					sub1colortxtMap.put(item.getAttendanceDate(), "207");
					idMap.put(item.getAttendanceDate(), item.getId());
				}
			}
			
		}
	}

	private void initCalendarAdapter(Context context, Resources rs,
			int jumpMonth, int jumpYear) {
		Date date = new Date();
		// The M and d patterns give unpadded numbers, so the split parts parse directly and match
		// the unpadded strings built in getweek.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d",Locale.getDefault());
		String todayString = sdf.format(date);
		int sysYear = Integer.parseInt(todayString.split("-")[0]);
		int sysMonth = Integer.parseInt(todayString.split("-")[1]);
		int sysDate = Integer.parseInt(todayString.split("-")[2]);

		// 得到当前的年份和月份和日期
		sysTime(sysYear, sysMonth, sysDate);
		this.context = context;
		sc = new SpecialCalendar();
		int stepYear = sysYear;
		// jumpMonth is a signed offset from the current month and may run past one year in either
		// direction.
		int stepMonth = sysMonth + jumpMonth;
		if (stepMonth > 0) {
			// 往下一个月滑动
			if (stepMonth % 12 == 0) {
				// Example: in October, jump 5 gives 15, hence next year's month 3; jump 2 gives
				// 12, which lands here as month 12 of the same year.
				stepYear = sysYear + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = sysYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			// 往上一个月滑动
			stepYear = sysYear - 1 + stepMonth / 12;
			// Together with the year line above: Java division and remainder truncate toward zero,
			// so in February jump -3 gives -1, hence the previous year's month 11, and jump -14
			// gives -12, hence month 12 two years back.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}
		currentYear = String.valueOf(stepYear); // 得到跳转到的年份
		currentMonth = String.valueOf(stepMonth); // 得到跳转到的月份

		// 计算跳转到的月份的日历数据
		getCalendar(stepYear, stepMonth);
	}

	private void sysTime(int year, int month, int day) {
		sys_year = String.valueOf(year);
		sys_month = String.valueOf(month);
		sys_day = String.valueOf(day);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		static TextView startWorkTimeTextView;
		static TextView offWorkTimeTextView;
		static TextView dateTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep the listener, colors and tag image of an earlier position, which is
		// why the branches below reset the tag image, the time label styling and the click
		// listener.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
		}
		TextView dateTextView = (TextView) view
				.findViewById(R.id.dateTextView);
		TextView startWorkTimeTextView = (TextView) view
				.findViewById(R.id.startWorkTimeTextView);
		final ImageView signTagImage = (ImageView) view
				.findViewById(R.id.signTagImage);

		// Cells outside the month carry month 0 or 13 with the shown year, such as 2024-0-30;
		// SimpleDateFormat is lenient by default, so parsing rolls that to 2023-12-30 before the
		// lookup.
		String time = this.showYear + "-"
				+ dayNumbers[position].split("\\-")[1] + "-"
				+ dayNumbers[position].split("\\-")[0];

		String strDate = time;
		// If parsing fails, the unnormalized string is used as the key and only matches a map
		// entry stored in that same form.
		try {
			Date curDate = dateFormat.parse(time);// 规范化日期格式
	        strDate = dateFormat.format(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		dateTextView.setText(dayNumbers[position].split("\\-")[0]);

		final String s1 = sub1TimetxtMap.get(strDate);
		final String sub1colortxt = sub1colortxtMap.get(strDate);
		final String id = idMap.get(strDate);
		// The literal text null is treated like a missing time and shows as a blank.
		if (null == s1 || s1.equals("null")) {
			startWorkTimeTextView.setText(" ");
		} else {
			startWorkTimeTextView.setText(s1);
		}
		// Hidden first so a recycled view does not keep another day's tag; only codes 203, 205,
		// 206 and 207 show it again.
		signTagImage.setVisibility(View.GONE);
		// Codes 201 and 202 give the time label a red or blue background with white text; 203 to
		// 207 use grey text on a transparent background.
		if (null != sub1colortxt) {
			if (sub1colortxt.equalsIgnoreCase("201")) {
				startWorkTimeTextView
						.setBackgroundResource(R.drawable.shape_bg_time_red);
				startWorkTimeTextView.setTextColor(Color.WHITE);
			} else if (sub1colortxt.equalsIgnoreCase("202")) {
				startWorkTimeTextView
						.setBackgroundResource(R.drawable.shape_bg_time_blue);
				startWorkTimeTextView.setTextColor(Color.WHITE);
			} else if (sub1colortxt.equalsIgnoreCase("203")) {
				signTagImage.setVisibility(View.VISIBLE);
				signTagImage.setImageResource(R.drawable.icon_tag_wq);

				startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
				startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
			} else if (sub1colortxt.equalsIgnoreCase("204")) {
				startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
				startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
				// 暂无详情
			} else if (sub1colortxt.equalsIgnoreCase("205")) {
				signTagImage.setVisibility(View.VISIBLE);
				signTagImage.setImageResource(R.drawable.icon_tag_qj);

				startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
				startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
			} else if (sub1colortxt.equalsIgnoreCase("206")) {
				signTagImage.setVisibility(View.VISIBLE);
				signTagImage.setImageResource(R.drawable.icon_tag_jjr);

				startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
				startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
			} else if (sub1colortxt.equalsIgnoreCase("207")) {
				signTagImage.setVisibility(View.VISIBLE);
				signTagImage.setImageResource(R.drawable.icon_tag_tx);

				startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
				startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
			}

			// Final copy for the anonymous listener; the 201 branch passes this date, while the
			// other branches pass the record id.
			final String finalStrDate = strDate;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 201 opens KaoqinResonActivity for entry with isRead false when maintenance
					// is allowed, 202 opens it read-only with the id, and 203, 205, 206 and 207
					// open WaiqinInfoActivity with the id and a per-status title.
					if (sub1colortxt.equalsIgnoreCase("201")) {
						if (isCanMaintenance) {
							Intent intent = new Intent(context,
									KaoqinResonActivity.class);
							intent.putExtra("isRead", false);
							intent.putExtra("value", finalStrDate);
							context.startActivity(intent);
						}
					} else if (sub1colortxt.equalsIgnoreCase("202")) {
						Intent intent = new Intent(context,
								KaoqinResonActivity.class);
						intent.putExtra("isRead", true);
						intent.putExtra("value", id);
						context.startActivity(intent);
					} else if (sub1colortxt.equalsIgnoreCase("203")) {
						// 外勤详情
						Intent intent = new Intent(context,
								WaiqinInfoActivity.class);
						intent.putExtra("value", id);
						intent.putExtra("title", "外勤信息");
						context.startActivity(intent);

					} else if (sub1colortxt.equalsIgnoreCase("205")) {
						// 请假详情
						Intent intent = new Intent(context,
								WaiqinInfoActivity.class);
						intent.putExtra("value", id);
						intent.putExtra("title", "请假信息");
						context.startActivity(intent);

					} else if (sub1colortxt.equalsIgnoreCase("206")) {
						// 节日详情
						Intent intent = new Intent(context,
								WaiqinInfoActivity.class);
						intent.putExtra("value", id);
						intent.putExtra("title", "节日信息");
						context.startActivity(intent);
					} else if (sub1colortxt.equalsIgnoreCase("207")) {
						// 调休详情
						Intent intent = new Intent(context,
								WaiqinInfoActivity.class);
						intent.putExtra("value", id);
						intent.putExtra("title", "调休信息");
						context.startActivity(intent);
					}
				}
			});
		} else {
			// Days without a record get neutral styling and lose any listener left on a recycled
			// view.
			startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
			startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
			view.setOnClickListener(null);
			view.setClickable(false);
		}

		// Cells in the first and last column of each row get grey day numbers.
		int changeColorIndex = position % 7;
		if (changeColorIndex == 0 || changeColorIndex == 6) {
			dateTextView.setTextColor(Color.parseColor("#999999"));
		}
		return view;
	}

	@Override
	public int getCount() {
		// Always 49, so the grid shows seven full rows whatever the month length.
		return dayNumbers.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumbers[position];
	}

	public void getCalendar(int year, int month) {
		// The leap flag of this year is also used for month - 1, which for January is passed as 0.
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		// Adding 7 puts a full row of previous-month days first, so day 1 sits in the second row
		// when the weekday value is 0 to 6; a value of 3 puts it at cell 10.
		dayOfWeek = sc.getWeekdayOfMonth(year, month) + 7; // 某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数

		getweek(year, month);
	}

	// 填充日历每个格子的日期（"日-月"）
	@SuppressWarnings("unused")
	private void getweek(int year, int month) {
		// Example with dayOfWeek 10, a 30-day month and a 31-day previous month: cells 0 to 9 read
		// 22 to 31, cells 10 to 39 read 1 to 30, cells 40 to 48 read 1 to 9.
		for (int i = 0; i < dayNumbers.length; i++) {
			if (i < dayOfWeek) { // 前一个月
				// Month labels are not wrapped, so January's leading cells carry month 0 and
				// December's trailing cells carry month 13; getView resolves them through date
				// parsing.
				dayNumbers[i] = (lastDaysOfMonth - dayOfWeek + 1 + i) + "-"
						+ (month - 1);
			} else if (i < daysOfMonth + dayOfWeek) { // 本月
				String day = String.valueOf(i - dayOfWeek + 1); // 得到的日期
				dayNumbers[i] = (i - dayOfWeek + 1) + "-" + month;
				// 对于当前月才去标记当前日期
				if (sys_year.equals(String.valueOf(year))
						&& sys_month.equals(String.valueOf(month))
						&& sys_day.equals(day)) {
					// 标记当前日期
					currentFlag = i;
				}
				// Only in-month cells set the header year and month, so both always hold the
				// target month, never a neighbouring one.
				setShowYear(String.valueOf(year));
				setShowMonth(String.valueOf(month));
			} else { // 下一个月
				dayNumbers[i] = (i - daysOfMonth - dayOfWeek + 1) + "-"
						+ (month + 1);
			}
		}

	}

	/**
	 * Returns the raw day-month string of the cell, such as 5-3.
	 */
	public String getDateByClickItem(int position) {
		return dayNumbers[position];
	}

	public String getMonthByClickItem(int position) {
		return dayNumbers[position] + "------" + currentMonth;
	}

	/**
	 * 在点击gridView时，得到这个月中第一天的位置
	 * 
	 * @return
	 */
	public int getStartPositon() {
		// dayOfWeek is the cell index where getweek puts day 1.
		return dayOfWeek;
	}

	/**
	 * 在点击gridView时，得到这个月中最后一天的位置
	 * 
	 * @return
	 */
	public int getEndPosition() {
		// Example: dayOfWeek 10 and a 30-day month put the last day at cell 39.
		return (dayOfWeek + daysOfMonth) - 1;
	}

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}

	public int getIntShowYear() {
		return Integer.parseInt(showYear);
	}

	public String getShowMonth() {
		return showMonth;
	}

	public int getIntShowMonth() {
		return Integer.parseInt(showMonth);
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	/**
	 * Changes take effect on the next tap without rebuilding views, since each listener reads this
	 * field when clicked.
	 */
	public void setCanMaintenance(boolean b) {
		this.isCanMaintenance = b;
	}

}
