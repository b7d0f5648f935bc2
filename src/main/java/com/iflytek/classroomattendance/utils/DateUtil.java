/*
 * Converts between date text, Date objects and epoch milliseconds with SimpleDateFormat and
 * Calendar in the JVM's default time zone, and builds Chinese display text such as year/month/day
 * labels and weekday names. There are no fields: every formatter and Calendar is local to its
 * method, so calls share no state. Most parsing methods catch failures and fall back to an empty
 * string or 0. The String overload of daysBetween and getMonthSpace instead let ParseException
 * reach the caller. Day differences come from midnight-aligned milliseconds, and month differences
 * come from Calendar year and month fields.
 */
package com.iflytek.classroomattendance.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关操作工具类
 */
public class DateUtil {

    /**
     * 获得当前日期详细信息
     */
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded, so month
        // index 2 and day 9 give 3月9日 after the year.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
    }


    /**
     * 获取当前时间的星期
     */
    public static String getWeekOfDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String s = sdf.format(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
        // array from 星期日 at 0. The names are fixed Chinese text whatever the device locale.
        String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        int x = aCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (x < 0)
            x = 0;
        return weekOfDays[x];
    }

    /**
     * 今天的日期和星期, e.g. "2024年3月5日 星期二"
     */
    public static String StringData() {
        return getCurrentDate() + " " + getWeekOfDate();
    }

    /**
     * 获取指定日期的星期
     */
    public static String getWeekFarmat(String dateStr) {
        // Stays empty if the text does not parse as yyyy-MM-dd, so callers receive "" rather than
        // an exception.
        String convertRetVal = "";
        String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateStr);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(date);
            // Uses the same 1-based DAY_OF_WEEK to 0-based index mapping as getWeekOfDate.
            int x = aCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (x < 0)
                x = 0;
            convertRetVal = weekOfDays[x];
        } catch (Exception e) {

        }
        return convertRetVal;
    }

    //将 String 类型的日期时间转换为 format格式的字符串
    public static String getFormatDateStr(String dateStr) {
        // Reformats yyyy-MM-dd text into unpadded Chinese text, e.g. month 03 and day 07 become
        // 3月7日. Input that cannot be parsed yields "".
        String convertRetVal = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateStr);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(date);
            convertRetVal = aCalendar.get(Calendar.YEAR) + "年" + (aCalendar.get(Calendar.MONTH) + 1) + "月" + aCalendar.get(Calendar.DATE) + "日";
        } catch (Exception e) {

        }
        return convertRetVal;
    }


    /**
     * 将 Server系统时间转换为 HH:mm
     *
     * @param dateStr
     */
    public static String getServerTime(String dateStr) {
        String convertRetVal = "";
        // The full date-time pattern must match or the empty string is returned. Only the 24-hour
        // clock hour and the minute are kept.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(dateStr);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(date);
            int hour = aCalendar.get(Calendar.HOUR_OF_DAY);
            int mint = aCalendar.get(Calendar.MINUTE);
            // Hour and minute each get a leading 0 when below 10, so hour 8 with minute 5 gives
            // 08:05, and hour 14 with minute 30 gives 14:30.
            if (hour < 10) {
                if (mint < 10) {
                    convertRetVal = "0" + hour + ":" + "0" + mint;
                } else {
                    convertRetVal = "0" + hour + ":" + mint;
                }
            } else {
                if (mint < 10) {
                    convertRetVal = hour + ":" + "0" + mint;
                } else {
                    convertRetVal = hour + ":" + mint;
                }
            }
        } catch (Exception e) {

        }
        return convertRetVal;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转换成时间戳
     *
     * @param s
     * @return
     */
    public static long date2TimeStamp(String s) {
        // Returns epoch milliseconds for the text read in the default time zone. On any parse
        // failure it prints the stack trace and returns 0, the same value as the epoch itself.
        String format = "yyyy-MM-dd HH:mm:ss";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * "HH:mm"转换成时间戳
     *
     * @param s
     * @return
     */
    public static long date3TimeStamp(String s) {
        // The pattern has only hour and minute, so the date fields default to the epoch day. The
        // result is therefore the time of day in milliseconds, shifted by the default zone's
        // offset: in UTC, 08:30 gives 8.5 × 3,600,000 = 30,600,000.
        String format = "HH:mm";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * "yyyy-MM-dd"转换成时间戳
     *
     * @param s
     * @return
     */
    public static long date4TimeStamp(String s) {
        // Delegates to date2TimeStamp2, which already returns 0 for text it cannot parse.
        try {
            return date2TimeStamp2(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * "yyyy-MM-dd"转换成时间戳
     *
     * @param s
     * @return
     */
    public static long date2TimeStamp2(String s) {
        String format = "yyyy-MM-dd";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转换成时间戳
     *
     * @param s
     * @return
     */
    public static long date3TimeStamp2(String s) {
        // Same pattern and failure handling as date2TimeStamp.
        String format = "yyyy-MM-dd HH:mm:ss";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 将时间戳格式成yyyy-MM-dd格式
     *
     * @param lo
     * @return
     */
    public static String formatLong(Long lo) {
        // Formats in the default time zone. A null Long throws NullPointerException when it is
        // unboxed for new Date.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        String date = myFmt2.format(new Date(lo));
        return date;
    }

    public static String formatyyyyMMLong(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM");
        String date = myFmt2.format(new Date(lo));
        return date;
    }

    public static int formatYYYYLong(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy");
        String date = myFmt2.format(new Date(lo));
        // Parses the formatted year text back into an int.
        return Integer.parseInt(date);
    }

    public static String formatYYYYMMLong(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy年MM月");
        String date = myFmt2.format(new Date(lo));
        return date;
    }

    public static int formatDDLong(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("dd");
        String date = myFmt2.format(new Date(lo));
        // parseInt drops the zero padding of dd, so the fifth day of a month returns 5.
        return Integer.parseInt(date);
    }

    public static String formatHHMMLong(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm");
        String date = myFmt2.format(new Date(lo));
        return date;
    }

    /**
     * MM and dd always pad to two digits, so the zero checks below can rely on fixed positions:
     * month 03 and day 05 become 3月5日, while month 12 and day 10 stay unchanged.
     */
    public static String lockFromatMMDD(Long lo) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("MM月dd日");
        String date = myFmt2.format(new Date(lo));
        // The first character is the month's tens digit.
        if (date.substring(0, 1).equals("0")) {
            date = date.substring(1, date.length());
        }
        // The character right after 月 is the day's tens digit. It is removed only when it is 0, so
        // days 10 to 31 keep both digits.
        if (date.substring(date.indexOf("月") + 1, date.indexOf("月") + 2).equals("0")) {
            date = date.substring(0, date.indexOf("月") + 1) + date.substring(date.indexOf("月") + 2, date.length());
        }
        return date;
    }

    /**
     * 两个日期相差的天数（只按年月日计算）
     *
     * @param date1 起始日期
     * @param date2 结束日期
     * @return date2 与 date1 相差的天数
     */
    public static int daysBetween(Date date1, Date date2) throws ParseException {
        long days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then reparsing through yyyy-MM-dd drops the time of day, so both
            // values sit at local midnight and only the calendar date counts.
            Date d1 = sdf.parse(sdf.format(date1));
            Date d2 = sdf.parse(sdf.format(date2));
            Calendar cal = Calendar.getInstance();    //获得一个日历
            cal.setTime(d1);
            long time1 = cal.getTimeInMillis();
            cal.setTime(d2);
            long time2 = cal.getTimeInMillis();
            // Divides by 86,400,000 ms per day and truncates toward zero. From the 1st to the 5th
            // of one month gives 4, and swapping the arguments gives -4. Any exception leaves days
            // at 0.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            days = between_days;
        } catch (Exception e) {
        }
        return Integer.parseInt(String.valueOf(days));
    }

    /**
     * Both strings must be yyyy-MM-dd; otherwise sdf.parse throws ParseException to the caller
     * instead of it being swallowed.
     */
    public static int daysBetween(String date1, String date2) throws ParseException {
        long between_days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();    //获得一个日历
        cal.setTime(sdf.parse(date1));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(date2));
        long time2 = cal.getTimeInMillis();
        between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Parses yyyy-MM text. Malformed input throws ParseException to the caller.
     */
    public static int getMonthSpace(String date1, String date2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(date1));
        c2.setTime(sdf.parse(date2));
        // The year and month fields are combined into a count of months. The result is their
        // absolute difference.
        int month = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        // MONTH is 0-based, so November of one year (10) to February of the next (1) gives 1 × 12
        // + 1 − 10 = 3. The reverse order gives −3 before Math.abs.
        if (month == 0)
            return 0;
        else
            return Math.abs(month);
    }

    /**
     * Counts whole months between two Dates regardless of argument order. Any exception is printed
     * and 0 is returned.
     */
    public static int getMonths(Date date1, Date date2) {
        int iMonth = 0;
        int flag = 0;
        try {
            Calendar objCalendarDate1 = Calendar.getInstance();
            objCalendarDate1.setTime(date1);

            Calendar objCalendarDate2 = Calendar.getInstance();
            objCalendarDate2.setTime(date2);

            // Calendar.equals compares the instant and the calendar settings, so only identical
            // times return 0 here.
            if (objCalendarDate2.equals(objCalendarDate1)) {
                return 0;
            }
            // 保证 objCalendarDate1 为较晚的日期
            if (!objCalendarDate1.after(objCalendarDate2)) {
                Calendar temp = objCalendarDate1;
                objCalendarDate1 = objCalendarDate2;
                objCalendarDate2 = temp;
            }

            // When the later date's day of month is below the earlier one's, the final month is
            // incomplete and flag subtracts it.
            if (objCalendarDate1.get(Calendar.DAY_OF_MONTH) < objCalendarDate2
                    .get(Calendar.DAY_OF_MONTH)) {
                flag = 1;
            }

            // Across years: earlier 10 November (MONTH 10), later 5 February (MONTH 1) gives flag
            // 1 and (1 × 12 + 1) − 1 − 10 = 2. Within a year, earlier 20 January and later 10
            // March give 2 − 0 − 1 = 1.
            if (objCalendarDate1.get(Calendar.YEAR) > objCalendarDate2
                    .get(Calendar.YEAR)) {
                iMonth = ((objCalendarDate1.get(Calendar.YEAR) - objCalendarDate2
                        .get(Calendar.YEAR)) * 12 + objCalendarDate1
                        .get(Calendar.MONTH))
                        - flag - objCalendarDate2.get(Calendar.MONTH);
            } else {
                iMonth = objCalendarDate1.get(Calendar.MONTH) - objCalendarDate2.get(Calendar.MONTH) - flag;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return iMonth;
    }
}
