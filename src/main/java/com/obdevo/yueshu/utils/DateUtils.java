/*
 * Converts between millisecond timestamps and date or time text, and computes day and month
 * boundaries, day and month counts, day-level comparisons and Chinese relative-day labels. Most
 * formatting goes through getCustomDate and most parsing through getCustomTime, which returns -1
 * when the text does not match. Both create a new SimpleDateFormat on each call and pin it to
 * GMT+08. Day-level comparisons first cut each timestamp to GMT+08 midnight with keepDayOnly,
 * which formats to yyyy-MM-dd and parses back. Many methods call TimeZone.setDefault before
 * building a Calendar, which changes the default zone for the whole JVM.
 */
package com.obdevo.yueshu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Pattern strings for SimpleDateFormat, where case matters: MM is month and mm is minute, HH
     * is the 0–23 hour and hh the 1–12 hour, dd is day of month.
     */
    public static final String NIDING_FORMAT = "yyyy-MM-dd";
    public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String COMMON_FORMAT = "yyyy/MM/dd";
    /**
     * Single M and d print no leading zero, so 2014-09-06 gives 2014年9月6日, while SHORT_FORMAT
     * gives 09月06日.
     */
    public static final String ACCOUNT_DAY_FORMAT_LONG = "yyyy年M月d日";
    public static final String ACCOUNT_DAY_FORMAT_MIDDLES = "M月d日";
    public static final String ACCOUNT_DAY_FORMAT_SHORT = "d日";
    public static final String ACCOUNT_MONTH_FORMAT_LONG = "yyyy年M月";
    public static final String ACCOUNT_MONTH_FORMAT_SHORT = "M月";
    public static final String DATE_HOUR_FORMAT = "MM/dd/HH时";
    public static final String SHORT_YEAR_FORMAT = "yy/MM/dd";
    public static final String INVOICE_FORMAT = "yyyyMMdd";
    public static final String PLANE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String HOUR_FORMAT = "HH:mm";
    public static final String APPLY_FORMAT = "MM-dd";
    public static final String SHORT_FORMAT = "MM月dd日";
    public static final String SHORT_FORMAT_SIMPLE = "MM/dd";
    /**
     * Holds the same pattern as HOUR_FORMAT.
     */
    public static final String ONE_DAY_FORMAT = "HH:mm";

    /**
     * 结合本地时区（GMT+8）和系统默认时区，获取规范统一的时间区间
     */
    public static long getDayStart(long time) {
        // Sets the JVM-wide default zone, so later Calendar.getInstance or SimpleDateFormat calls
        // anywhere that do not set their own zone also use GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar rightNow = Calendar.getInstance();
        // The calendar's own zone is also set, so the fields below are read in GMT+08 wall time
        // whatever the default is.
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.setTimeInMillis(time);
        // Example: an instant at 2014-09-06 15:30 GMT+08 becomes 2014-09-06 00:00:00.000 GMT+08,
        // which is 2014-09-05 16:00 UTC.
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow.getTimeInMillis();
    }

    /**
     * Changes and returns the caller's own Calendar. The zone switch keeps the instant, so the
     * fields below clear the time of the GMT+08 day containing it.
     */
    public static Calendar setDayStart(Calendar rightNow) {
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow;
    }

    /**
     * Leaves the caller's calendar at 23:59:00.000 of its GMT+08 day, with seconds at 0, whereas
     * getDayEnd sets 59 seconds.
     */
    public static Calendar setDayEnd(Calendar rightNow) {
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.set(Calendar.HOUR_OF_DAY, 23);
        rightNow.set(Calendar.MINUTE, 59);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow;
    }

    /**
     * Returns 23:59:59.000 of the GMT+08 day, so the last 999 ms of that day lie after the
     * returned value.
     */
    public static long getDayEnd(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.setTimeInMillis(time);
        rightNow.set(Calendar.HOUR_OF_DAY, 23);
        rightNow.set(Calendar.MINUTE, 59);
        rightNow.set(Calendar.SECOND, 59);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow.getTimeInMillis();
    }

    /**
     * 发票返回的日期格式有点奇特，如：20140823，在这里我们进行转换
     *
     * @param dateStr 返回的字符串
     */
    public static long getInvoiceTime(String dateStr) {
        // Example: "20140823" gives 2014-08-23 00:00 GMT+08, and text that does not match gives
        // -1.
        return getCustomTime(dateStr, INVOICE_FORMAT);
    }

    /**
     * 返回格式：yyyy-MM-dd
     */
    public static String getInvoiceDate(String dateStr) {
        // A failed parse passes -1 on, and -1 ms is 1970-01-01 07:59:59.999 in GMT+08, so bad
        // input returns "1970-01-01" rather than an error.
        long time = getInvoiceTime(dateStr);
        return getAccountDate(time);
    }

    /**
     * 行程时间，yyyy-MM-dd HH:mm:ss
     */
    public static long getTravelTime(String dateStr) {
        return getLongTime(dateStr);
    }

    /**
     * 返回行程日期，yyyy/MM/dd
     */
    public static String getTravelDate(String dateStr) {
        // A failed parse here likewise yields "1970/01/01".
        long time = getTravelTime(dateStr);
        return getCommonDate(time);
    }

    /**
     * 行程时间文本
     */
    public static String getTravelRangeDate(String beginTime, String endTime) {
        // Both inputs must be yyyy-MM-dd HH:mm:ss text and the times are dropped, e.g. "2014-09-06
        // 08:00:00" and "2014-09-08 18:00:00" give "2014-09-06~2014-09-08".
        String startDate = getNidingFormat(getLongTime(beginTime));
        String endDate = getNidingFormat(getLongTime(endTime));
        return String.format("%s~%s", startDate, endDate);
    }

    /**
     * The two overloads differ by parameter type: String text becomes a timestamp, and a long
     * timestamp becomes yyyy-MM-dd text.
     */
    public static long getNidingFormat(String dateStr) {
        return getCustomTime(dateStr, NIDING_FORMAT);
    }

    public static String getNidingFormat(long time) {
        return getCustomDate(time, NIDING_FORMAT);
    }

    /**
     * Takes full yyyy-MM-dd HH:mm:ss text and keeps only the date part.
     */
    public static String getNiDingDate(String strTime) {
        long time = getTravelTime(strTime);
        return getCustomDate(time, NIDING_FORMAT);
    }

    public static String formatTravelHourTime(long time) {
        return getCustomDate(time, HOUR_FORMAT);
    }

    /**
     * 格式yyyy-MM-dd HH:mm:ss
     */
    public static long getLongTime(String dateStr) {
        return getCustomTime(dateStr, LONG_FORMAT);
    }

    public static String getLongDate(long time) {
        return getCustomDate(time, LONG_FORMAT);
    }

    /**
     * Prints 23:59:59 of the GMT+08 day of time. Milliseconds are left as given, and the pattern
     * does not print them.
     */
    public static String getLongDateEnd(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.setTimeInMillis(time);
        rightNow.set(Calendar.HOUR_OF_DAY, 23);
        rightNow.set(Calendar.MINUTE, 59);
        rightNow.set(Calendar.SECOND, 59);
        return getCustomDate(rightNow.getTimeInMillis(), LONG_FORMAT);
    }

    /**
     * Milliseconds are not cleared, so an input ending in .250 returns 23:59:59.250 of its GMT+08
     * day.
     */
    public static long getLongDateEnd2(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rightNow.setTimeInMillis(time);
        rightNow.set(Calendar.HOUR_OF_DAY, 23);
        rightNow.set(Calendar.MINUTE, 59);
        rightNow.set(Calendar.SECOND, 59);
        return rightNow.getTimeInMillis();
    }

    /**
     * yyyy/MM/dd，这个格式看起来很常用
     */
    public static long getCommonTime(String dateStr) {
        return getCustomTime(dateStr, COMMON_FORMAT);
    }

    public static String getCommonDate(long time) {
        return getCustomDate(time, COMMON_FORMAT);
    }

    public static String getRangeDate(long startTime, long endTime) {
        // Example: 2014/09/06-2014/09/08. The hyphen separates the two dates.
        return String.format("%s-%s", getCommonDate(startTime), getCommonDate(endTime));
    }

    public static String getApplyDate(long startTime, long endTime) {
        // Example: 09-06至09-08. The year is not shown.
        return String.format("%s至%s", getCustomDate(startTime, APPLY_FORMAT),
                getCustomDate(endTime, APPLY_FORMAT));
    }

    public static String getRangeMonthDay(long startTime, long endTime) {
        return getShortDateInCN(startTime) + "-" + getShortDateInCN(endTime);
    }

    public static String getRangeTime(String startTime, String endTime) {
        // format reads the full inputs and sdf prints month, day and hour only, both in GMT+08.
        SimpleDateFormat format = new SimpleDateFormat(LONG_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_HOUR_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        // Fallback values: now and now plus 86,400,000 ms. If only endTime fails to parse,
        // fromTime keeps its parsed value and toTime stays at now plus one day.
        Date fromTime = new Date();
        Date toTime = new Date(fromTime.getTime() + 24 * 3600 * 1000);
        try {
            fromTime = format.parse(startTime);
            toTime = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: "2014-09-06 08:00:00" and "2014-09-06 18:30:00" give "09/06/08时-09/06/18时".
        // Minutes and seconds are dropped.
        return String.format(Locale.getDefault(), "%s-%s", sdf.format(fromTime), sdf.format
                (toTime));
    }

    public static String getShortDateInCN(long time) {
        return getCustomDate(time, SHORT_FORMAT);
    }

    /**
     * 3/5，MM/dd
     */
    public static String getSimpleDate(long time) {
        return getCustomDate(time, SHORT_FORMAT_SIMPLE);
    }

    /**
     * yy/MM/dd
     */
    public static long getShortTime(String dateStr) {
        return getCustomTime(dateStr, SHORT_YEAR_FORMAT);
    }

    public static String getShortDate(long time) {
        return getCustomDate(time, SHORT_YEAR_FORMAT);
    }

    public static String getShortDate(String date, String fromFormat, String toFormat) {
        // Reformats text from one pattern to another through GMT+08. A failed parse formats -1,
        // which is 1970-01-01 07:59:59.999 in GMT+08.
        return getCustomDate(getCustomTime(date, fromFormat), toFormat);
    }

    public static String getSubsidyCommittedDate(String committed) {
        // committed must be decimal millisecond text, and Long.parseLong throws
        // NumberFormatException for anything else, including null.
        return getCustomDate(Long.parseLong(committed), COMMON_FORMAT);
    }

    /**
     * 获取账单显示的日期，形如：2014年9月6日
     * <br /><br />
     * 格式为：yyyy年M月d日
     *  @param time 时间，Unix 时间戳对应的时间毫秒数
     * @return 指定格式的时间字符串
     */
    public static String getAccountDayDate(long time) {
        return getAccountDayDate(time, false, false);
    }

    public static String getAccountDayDate(long time, boolean bShort, boolean bMiddle) {
        // bShort wins when both flags are set: (true, any) gives d日, (false, true) gives M月d日, and
        // (false, false) gives yyyy年M月d日.
        return getCustomDate(time, (bShort || bMiddle) ? (bShort ? ACCOUNT_DAY_FORMAT_SHORT :
                ACCOUNT_DAY_FORMAT_MIDDLES)
                : ACCOUNT_DAY_FORMAT_LONG);
    }

    /**
     * 月份的显示格式
     */
    public static String getAccountMonthDate(long time, boolean bShort) {
        return getCustomDate(time, (bShort ? ACCOUNT_MONTH_FORMAT_SHORT :
                ACCOUNT_MONTH_FORMAT_LONG));
    }

    /**
     * 汇率的日期，形如2018/07/18
     */
    public static String getRateDateDate(String rateDate) {
        // Both formatters use the default zone and locale. Parse and format share one zone, so the
        // calendar date passes through unchanged.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
        String messageDate;
        SimpleDateFormat format = new SimpleDateFormat(LONG_FORMAT);
        try {
            Date date;
            // "2018-07-18T10:20:30" is parsed as "2018-07-18 10:20:30" and returned as
            // "2018/07/18". A null rateDate throws NullPointerException at indexOf.
            if (rateDate.indexOf("T") != -1) {
                date = format.parse(rateDate.replace("T", " "));
            } else {
                date = format.parse(rateDate);
            }
            messageDate = myFormat.format(date);
            return messageDate;
        } catch (ParseException e) {
            messageDate = e.getMessage();
        }
        // Reached only when parsing fails, so callers get null for text that does not match
        // yyyy-MM-dd HH:mm:ss.
        return null;
    }

    /**
     * 获取汇率转化 接口中请求时间为（yyyy-MM-dd'T'HH:mm:ss）的时间 日期格式的请求方式
     * "yyyy/MM/dd" 转换格式
     */
    public static String getAccountExchangeDate(String time) {
        // Input has no time part, so "2018/07/18" always comes back as "2018-07-18T00:00:00". Both
        // formatters use the default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = format.parse(time);
            //转换为指定格式的时间
            SimpleDateFormat format_return = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format_return.format(date);
            return format_return.format(date);
        } catch (ParseException e) {
            String messageDate = e.getMessage();
        }
        // null is returned when the input does not parse as yyyy/MM/dd.
        return null;
    }

    /**
     * 汇率时间转换，yyyy/MM/dd
     */
    public static String getLongAccountExchangeDate(long time) {
        return getCustomDate(time, COMMON_FORMAT);
    }

    /**
     * 单行时间文本
     */
    public static String getAccountRangeDate(String startTime, String endTime) {
        // Both strings are millisecond counts, and Long.valueOf throws NumberFormatException for
        // other text.
        long start = Long.valueOf(startTime);
        long end = Long.valueOf(endTime);
        return String.format("%s~%s", getAccountDate(start), getAccountDate(end));
    }

    /*
     * 2014-09-06
     */
    public static String getAccountDATA(String sendTime) {
        // Net effect: "2014-09-06 12:30:00" becomes "2014-09-06". Text without the full time, such
        // as "2014-09-06 12:30", fails the first parse and null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String publishTime1;
        String publishTime2 = null;
        try {
            date = sdf.parse(sendTime);
            publishTime1 = sdf.format(date);
            // DateFormat.parse(String) reads only a leading match, so the yyyy-MM-dd parser takes
            // the date and ignores the rest of the reformatted text.
            date = format.parse(publishTime1);
            publishTime2 = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return publishTime2;
    }

    /**
     * 获取账单的显示日期，格式为yyyy-MM-dd
     */
    public static String getAccountDate(long time) {
        // Same output as getNidingFormat(long).
        SimpleDateFormat sdf = new SimpleDateFormat(NIDING_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sdf.format(new Date(time));
    }

    public static long getYearMonthDay(long time) {
        // The text round trip cuts the time to 00:00:00.000 GMT+08, the same as keepDayOnly.
        return getAccountTime(getAccountDate(time));
    }

    /**
     * 默认已经设置了时区
     */
    public static long getCurrentMonthStartDay(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        // Example: 2014-09-06 15:30 becomes 2014-09-01 00:00:00.000 GMT+08.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 默认已经设置了时区
     */
    public static long getCurrentMonthEndDay(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        // getActualMaximum reads the month and year currently held, so February 2016 gives 29 and
        // February 2015 gives 28.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 将yyyy-MM-dd格式的日期解析为时间戳，失败时返回-1
     */
    public static long getAccountTime(String time) {
        // Parse counterpart of getAccountDate. Both pin GMT+08, so a date string survives the
        // round trip unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat(NIDING_FORMAT, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        try {
            return formatter.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // keepDayOnly only passes text produced by getAccountDate, so on that path this -1 is not
        // reached.
        return -1;
    }

    /**
     * The month is taken from startTime only. Example: 2014-09-01 00:00:00.000 with 2014-09-30
     * 23:59:59.000 gives true, but an end of 23:59:59.999 gives false.
     */
    public static boolean isFullMonth(long startTime, long endTime) {
        long monthStartTime = getCurrentMonthStartDay(startTime);
        long monthEndTime = getCurrentMonthEndDay(startTime);
        return startTime == monthStartTime && monthEndTime == endTime;
    }

    /**
     * 获取当前天的时间，格式为2016/02/12
     */
    public static String getCurrentCommonDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Only the date is printed, so the cleared time fields do not change the text, which is
        // today's GMT+08 date.
        rightNow.set(Calendar.HOUR, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        return getCustomDate(rightNow.getTimeInMillis(), COMMON_FORMAT);
    }

    public static String getCustomDate(long time, String format) {
        // A new formatter per call means concurrent callers never share one SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dateStr = sdf.format(new Date(time));
        return dateStr;
    }

    public static long getCustomDateLong(long time, String format) {
        // No zone is set here, so the default zone applies. The formatted text must be all digits,
        // e.g. INVOICE_FORMAT gives 20140823, or parseLong throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String dateStr = sdf.format(new Date(time));
        return Long.parseLong(dateStr);
    }

    public static long getCustomTime(String time, String format) {

        try {
            // The catch takes any Exception, so a null string or an invalid pattern also returns
            // -1 instead of throwing.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // Parsing is lenient by default, so out-of-range fields roll over. For example,
            // "2014-02-30" with yyyy-MM-dd gives 2014-03-02.
            long timeStamp = formatter.parse(time).getTime();
            return timeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getExchangeDate(String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // new Date(String) reads the text with the old Date.parse rules and throws
        // IllegalArgumentException if it cannot. format accepts the Long because
        // DateFormat.format(Object) takes a Number as milliseconds.
        String dateStr = formatter.format(Long.valueOf(new Date(date).getTime()));

        return dateStr;
    }

    public static String getAccountShowDate(long time) {
        // E prints the day-of-week name of the default locale, e.g. "2014.09.06 Sat" under an
        // English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd E", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dateStr = sdf.format(new Date(time));
        return dateStr;
    }

    /**
     * The text must carry a day name in the default locale's form. -1 is returned when it does not
     * parse.
     */
    public static long getAccountShowTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd E", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        long timeMillis = -1;
        try {
            timeMillis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * Turns yyyy-MM-dd HH:mm text into HH:mm, e.g. "2014-09-06 08:30" gives "08:30". The parameter
     * is reused for the result, and text that does not match gives "".
     */
    public static String getPlaneHour(String planeTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(PLANE_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            Date planeDate = sdf.parse(planeTime);
            planeTime = format.format(planeDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return planeTime;
    }

    public static long getLongPlane(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        long timeMillis = -1;
        try {
            // Only the clock part is parsed, so the result is that time on 1970-01-01 GMT+08.
            // "2014-09-06 08:30" gives 1,800,000, and an unparseable input gives "" here, then -1.
            timeMillis = sdf.parse(getPlaneHour(time)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static String getTravelHour(String railTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(LONG_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Starts as "", so a failed parse returns "". Otherwise yyyy-MM-dd HH:mm:ss text becomes
        // HH:mm.
        String timeStr = "";
        try {
            Date railDate = sdf.parse(railTime);
            timeStr = format.format(railDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 获取时间戳
     * EEE, dd MMM yyyy hh:mm:ss Z，GMT类型的时间
     */
    public static long getGMTTime(String time) {
        // EEE and MMM must match the names of the default locale. An offset such as +0800 in the
        // text decides the instant, whatever zone the formatter was given.
        String format = "EEE, dd MMM yyyy hh:mm:ss Z";
        return getCustomTime(time, format);
    }

    public static String getHumanTime(int minutes) {
        // minutes / 60 is already integer division, so 135 gives "约2时15分". A negative input gives
        // negative parts, e.g. -135 gives -2 and -15.
        int hour = (int) Math.floor(minutes / 60);
        int minute = minutes % 60;

        return String.format(Locale.getDefault(), "约%d时%d分", hour, minute);
    }

    public static long getTravelHourTime(String sdfStr) {
        // The result is that clock time on 1970-01-01 GMT+08, so "00:00" gives -28,800,000.
        return getCustomTime(sdfStr, HOUR_FORMAT);
    }

    /**
     * 获取时间间隔（第一个时刻减第二个时刻）数组，依次为：年、月、日、小时、分钟、秒
     *
     * @param beforeDay 被减时刻时间戳
     * @param afterDay  减去的时刻时间戳
     * @return int[6] 存放年、月、日、小时、分钟、秒
     */
    public static int[] getTimeIntervalArray(long beforeDay, long afterDay) {
        // Subtracts field by field in GMT+08 and then borrows from the next larger unit, as in
        // column subtraction.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendarBefore.setTimeInMillis(beforeDay);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendarAfter = Calendar.getInstance();
        calendarAfter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendarAfter.setTimeInMillis(afterDay);

        int yearIntervalSpace = calendarBefore.get(Calendar.YEAR) - calendarAfter.get(Calendar.YEAR);
        int monthIntervalSpace = calendarBefore.get(Calendar.MONTH) - calendarAfter.get(Calendar.MONTH);
        int dayIntervalSpace = calendarBefore.get(Calendar.DAY_OF_MONTH) - calendarAfter.get
                (Calendar.DAY_OF_MONTH);
        int hourIntervalSpace = calendarBefore.get(Calendar.HOUR_OF_DAY) - calendarAfter.get
                (Calendar.HOUR_OF_DAY);
        int minuteIntervalSpace = calendarBefore.get(Calendar.MINUTE) - calendarAfter.get
                (Calendar.MINUTE);
        int secondIntervalSpace = calendarBefore.get(Calendar.SECOND) - calendarAfter.get
                (Calendar.SECOND);

        // Each borrow adds the unit's size to the field and takes one from the field above, so the
        // seconds, minutes and hours end in 0–59, 0–59 and 0–23.
        if (secondIntervalSpace < 0) {
            secondIntervalSpace += 60;
            minuteIntervalSpace--;
        }
        if (minuteIntervalSpace < 0) {
            minuteIntervalSpace += 60;
            hourIntervalSpace--;
        }
        boolean borrowDay = false;
        if (hourIntervalSpace < 0) {
            hourIntervalSpace += 24;
            dayIntervalSpace--;
            borrowDay = true;
        }
        // A negative day borrows the length of the month before beforeDay's month. Example:
        // 2014-03-05 08:00 minus 2014-02-20 10:00 gives hours 22 and day 5-20-1+28=12, so the
        // result is [0,0,12,22,0,0].
        if (dayIntervalSpace < 0) {
            Calendar tempCal = (Calendar) calendarBefore.clone();
            tempCal.add(Calendar.MONTH, -1);
            dayIntervalSpace += tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // When beforeDay is its month's last day and no hour was borrowed, a full month-end
            // span counts as whole months. Example: 2014-04-30 minus 2014-03-31 gives day -1+31=30
            // ≥ 30, which is reset to 0, so the result is [0,1,0,0,0,0].
            if (!borrowDay && calendarBefore.get(Calendar.DAY_OF_MONTH) == calendarBefore
                    .getActualMaximum(Calendar.DAY_OF_MONTH)
                    && dayIntervalSpace >= calendarBefore.getActualMaximum(Calendar
                    .DAY_OF_MONTH)) {
                dayIntervalSpace = 0;
            } else {
                monthIntervalSpace--;
            }
        }
        // When afterDay is later than beforeDay, the year entry ends negative. Example: 2014-01-01
        // minus 2014-06-01 gives month 7 and year -1.
        if (monthIntervalSpace < 0) {
            monthIntervalSpace += 12;
            yearIntervalSpace--;
        }

        return new int[]{yearIntervalSpace, monthIntervalSpace, dayIntervalSpace,
                hourIntervalSpace, minuteIntervalSpace, secondIntervalSpace};
    }

    /**
     * 泛泛计算两个时间戳之间的相隔月数，不考虑各月的具体天数。
     *
     * @param afterFooter    时间戳（大于时间戳1）
     * @param beforeFooter   时间戳1（小于时间戳）
     */
    public static int betweenMonths(long afterFooter, long beforeFooter) {
        // Only the year and month fields are compared and days are ignored, so Jan 31 to Feb 1
        // gives 1 and Jan 1 to Jan 31 gives 0.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        //获取起始时间筛选条件的月份
        Calendar rangeJust = Calendar.getInstance();
        rangeJust.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rangeJust.setTimeInMillis(beforeFooter);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        //获取结束时间筛选条件的月份
        Calendar rangeMore = Calendar.getInstance();
        rangeMore.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        rangeMore.setTimeInMillis(afterFooter);

        int monthIntevalSpace = rangeMore.get(Calendar.MONTH) - rangeJust.get(Calendar.MONTH);
        int yearIntevalSpace = rangeMore.get(Calendar.YEAR) - rangeJust.get(Calendar.YEAR);
        // Example: 2013-11 to 2014-02 gives months 1-10=-9 and years 1, so -9+12=3. abs makes the
        // argument order irrelevant.
        return Math.abs(monthIntevalSpace + yearIntevalSpace * 12);
    }

    /**
     * 计算两者之间相差天数。
     * 当不满一天时，计算方式为：结束时间 减去 起始时间的结果 四舍五入
     * 所谓添一天，就是多加一天（A->B算一天，B->C也算一天），即一天只是表示后日起始时刻减前日起始时刻的结果，不代表具体的24小时
     * 要计算真实的时间差，不用本函数，可以相减
     *
     * @param startLong 开始时间戳
     * @param endLong   结束时间戳
     * @return 两者之间相差天数
     */
    public static int getDaysBetween(long startLong, long endLong) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar start = Calendar.getInstance();
        start.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        start.setTimeInMillis(startLong);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.set(Calendar.SECOND, 0);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar end = Calendar.getInstance();
        end.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        end.setTimeInMillis(endLong);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);

        // Both ends are GMT+08 midnights, and that fixed zone has no daylight saving, so the
        // difference is a whole number of 86,400,000 ms days.
        float billDayfloat = (float) (end.getTimeInMillis() - start.getTimeInMillis()) / (60 * 60 * 24 * 1000F);
        // For whole-day values both branches return the same integer. For example, 3 days later
        // gives 3, the same day gives 0, and one day earlier gives -1.
        if (billDayfloat < 1) {
            return Math.round(billDayfloat);
        } else {
            return (int) Math.ceil(billDayfloat);
        }
    }

    /**
     * 日历上，多一天
     */
    public static int getCalendarDay(long endTime, long startTime) {
        // Passes startTime as the earlier timestamp of getDurationDay, so the result is
        // never below 1, and two times on the same day give 1.
        return getDurationDay(startTime, endTime) + 1;
    }

    /**
     * 准确的相差天数计算，当不足一天时，计算为0
     *
     * @param beforeDate 较小的时间戳
     * @param afterDate  较大的时间戳
     * @return 相差的天数
     */
    public static int getDurationDay(long beforeDate, long afterDate) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar start = Calendar.getInstance();
        start.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        start.setTimeInMillis(beforeDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.set(Calendar.SECOND, 0);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar end = Calendar.getInstance();
        end.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        end.setTimeInMillis(afterDate);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);

        // Counts calendar-day boundaries, not elapsed time. For example, 2014-09-06 23:50 to
        // 2014-09-07 00:10 gives 1.
        int billDays = (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 3600 * 24));
        // An afterDate on an earlier day gives 0 instead of a negative count.
        return billDays >= 0 ? billDays : 0;
    }

    /**
     * 通过天数间隔获取日期文本
     */
    public static String getDateReduce(long time, String format, int dayInterval) {
        // Counts back from GMT+08 midnight. The L suffix keeps the product in long, and a negative
        // interval moves forward. Example: 2014-09-06 15:00 with interval 2 and yyyy-MM-dd gives
        // 2014-09-04.
        long reduceTime = getDayStart(time) - dayInterval * 86400000L;
        return getCustomDate(reduceTime, format);
    }

    public static String getYearMonth(long date) {
        // MM keeps the leading zero, giving 2014年09月, while ACCOUNT_MONTH_FORMAT_LONG gives
        // 2014年9月.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date(date));
    }

    /**
     * Unlike getTravelDate(String), this overload prints the full yyyy-MM-dd HH:mm:ss text.
     */
    public static String getTravelDate(long date) {
        return getCustomDate(date, LONG_FORMAT);
    }

    public static long keepDayOnly(long time) {
        // Returns 00:00:00.000 GMT+08 of the day through a text round trip. The comparison helpers
        // below rely on it so that only whole days count.
        return getAccountTime(getAccountDate(time));
    }

    /**
     * 计算时间2相较于时间1的先后，限制天的时间，后->1，等->0，前->-1
     */
    public static int before(long time1, long time2) {
        long day1 = keepDayOnly(time1);
        long day2 = keepDayOnly(time2);
        int bef = -1;

        // Example: 2014-09-06 23:00 against 2014-09-07 01:00 gives 1, although they are only two
        // hours apart.
        if (day1 < day2) bef = 1;
        else if (day1 == day2) bef = 0;

        return bef;
    }

    /**
     * 判断两个时间区间在天部分是否重合，若重合，则返回真
     */
    public static boolean cover(long timeStart, long timeEnd, long start, long end) {
        long dayTimeStart = keepDayOnly(timeStart);
        long dayTimeEnd = keepDayOnly(timeEnd);
        long d_start = keepDayOnly(start);
        long d_end = keepDayOnly(end);

        // Inclusive whole-day overlap test, so ranges that meet on one day overlap, e.g. Sept 1–5
        // and Sept 5–9 give true.
        if (dayTimeStart > d_end || d_start > dayTimeEnd) return false;

        return true;
    }

    public static boolean inRange(long start, long end, long value) {
        // Both ends are inclusive. No day cutting is done here.
        return start <= value && value <= end;
    }

    /**
     * 判断两个时间戳是否都在指定的时间范围内（按天），都在此范围内才返回真
     */
    public static boolean inRange(long start, long end, long value0, long value1) {
        // All four values are cut to midnight, so a value at 23:00 on the end's day still counts
        // as inside.
        start = keepDayOnly(start);
        end = keepDayOnly(end);
        value0 = keepDayOnly(value0);
        value1 = keepDayOnly(value1);

        return inRange(start, end, value0) && inRange(start, end, value1);
    }

    /**
     * 判断两个时间戳是否为同一天，若是，则返回真
     */
    public static boolean sameDay(long timeStart, long timeEnd) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendarS = Calendar.getInstance();
        calendarS.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendarS.setTimeInMillis(timeStart);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendarE = Calendar.getInstance();
        calendarE.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendarE.setTimeInMillis(timeEnd);

        // Compares year, month and day of month in GMT+08, which gives the same answer as
        // comparing keepDayOnly values.
        int yearIntevalSpace = calendarS.get(Calendar.YEAR) - calendarE.get(Calendar.YEAR);
        int monthIntevalSpace = calendarS.get(Calendar.MONTH) - calendarE.get(Calendar.MONTH);
        int dayIntevalSpace = calendarS.get(Calendar.DAY_OF_MONTH) - calendarE.get(Calendar
                .DAY_OF_MONTH);

        if (yearIntevalSpace == 0 && monthIntevalSpace == 0 && dayIntevalSpace == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断第一个时间区间（按天）是否超出第二个时间区间，若超出，则返回真
     */
    public static boolean coverApproval(long timeStart, long timeEnd, long start, long end) {
        long dayTimeStart = keepDayOnly(timeStart);
        long dayTimeEnd = keepDayOnly(timeEnd);
        long d_start = keepDayOnly(start);
        long d_end = keepDayOnly(end);

        // True when the first range starts on an earlier day or ends on a later day than the
        // second. Matching boundary days are not outside.
        if (dayTimeStart < d_start || dayTimeEnd > d_end) return true;

        return false;
    }

    public static String getWeek(long time) {
        String weekDay = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        // Calendar numbers SUNDAY as 1 through SATURDAY as 7, which the chain maps to Chinese
        // weekday names.
        int index = calendar.get(Calendar.DAY_OF_WEEK);

        if (index == 1) {
            weekDay = "星期日";
        } else if (index == 2) {
            weekDay = "星期一";
        } else if (index == 3) {
            weekDay = "星期二";
        } else if (index == 4) {
            weekDay = "星期三";
        } else if (index == 5) {
            weekDay = "星期四";
        } else if (index == 6) {
            weekDay = "星期五";
        } else if (index == 7) {
            weekDay = "星期六";
        }
        return weekDay;
    }

    public static String getWeek2(long time) {
        String weekDay = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        // Same mapping as getWeek, with the shorter 周 names.
        int index = calendar.get(Calendar.DAY_OF_WEEK);

        if (index == 1) {
            weekDay = "周日";
        } else if (index == 2) {
            weekDay = "周一";
        } else if (index == 3) {
            weekDay = "周二";
        } else if (index == 4) {
            weekDay = "周三";
        } else if (index == 5) {
            weekDay = "周四";
        } else if (index == 6) {
            weekDay = "周五";
        } else if (index == 7) {
            weekDay = "周六";
        }
        return weekDay;
    }

    public static String getAccountDateArray(long time) {
        StringBuilder caculate = new StringBuilder();
        // Seven yyyy-MM-dd dates joined by commas, going back one day at a time. For example,
        // 2014-09-06 ends with 2014-08-31.
        for (int i = 0; i < 7; i++) {
            String stringDateTime;
            if (i != 0) caculate.append(",");
            stringDateTime = getAccountDate(time);
            caculate.append(stringDateTime);
            time -= 60 * 60 * 24 * 1000;
        }
        return caculate.toString();
    }

    public static String calculateDay(long time) {
        long nowTime = System.currentTimeMillis();
        long day = keepDayOnly(nowTime);
        long dateTime = keepDayOnly(time);
        // Both values are midnights, so the long division is already whole and ceil does not
        // change it. 0 means today, 1 means yesterday, and any other offset, including future
        // days, falls through to MM-dd.
        int offset = (int) Math.ceil((day - dateTime) / (1000 * 60 * 60 * 24));
        String monthDay = "MM-dd";
        switch (offset) {
            case 0:
                monthDay = HOUR_FORMAT;
                break;
            case 1:
                return "昨天";
        }
        return getCustomDate(time, monthDay);
    }

    public static String getApplyRangeDate(long startTime, long endTime) {
        // Produces the same text as getRangeDate.
        return String.format("%s-%s", getCustomDate(startTime, COMMON_FORMAT),
                getCustomDate(endTime, COMMON_FORMAT));
    }

    public static String getDateToChinese(long startTime) {
        long day = keepDayOnly(System.currentTimeMillis());

        // The yyyy/MM/dd round trip cuts startTime to GMT+08 midnight. 0, 1 and 2 days ahead
        // become 今天, 明天 and 后天, and any other offset, past ones included, becomes the getWeek
        // name.
        long date1 = getCommonTime(getCommonDate(startTime));
        int daysNum = (int) Math.ceil((date1 - day) / (1000 * 60 * 60 * 24));
        String str = "";
        if (daysNum == 0) {
            str = "今天";
        } else if (1 == daysNum) {
            str = "明天";
        } else if (2 == daysNum) {
            str = "后天";
        } else {
            str = getWeek(startTime);
        }
        return str;
    }

    public static String getDateToChinese2(long startTime) {
        long day = keepDayOnly(System.currentTimeMillis());

        long date1 = getCommonTime(getCommonDate(startTime));
        // Same day count as getDateToChinese. Only the weekday fallback differs, using getWeek2's
        // 周 names.
        int daysNum = (int) Math.ceil((date1 - day) / (1000 * 60 * 60 * 24));
        String str = "";
        if (daysNum == 0) {
            str = "今天";
        } else if (1 == daysNum) {
            str = "明天";
        } else if (2 == daysNum) {
            str = "后天";
        } else {
            str = getWeek2(startTime);
        }
        return str;
    }

    public static String getShortFormat(Date date) {
        // Prints year and month in GMT+08, e.g. 2014-09.
        SimpleDateFormat liIsoDate_format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        liIsoDate_format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dateStrHouer = liIsoDate_format.format(date);

        return dateStrHouer;
    }

    public static String getDateMonthsDay(String date) {
        long day = keepDayOnly(System.currentTimeMillis());
        // Both formatters use the default zone, while day is a GMT+08 midnight from keepDayOnly.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat liIsoDate_format = new SimpleDateFormat("MM/dd");
        try {
            long dateTime = myFmt.parse(date).getTime();
            int offset = (int) Math.ceil((day - keepDayOnly(dateTime)) / (1000 * 60 * 60 * 24));
            // 0 means the text is from today and prints HH:mm, 1 prints 昨天, and anything else
            // prints MM/dd.
            switch (offset) {
                case 0:
                    return getCustomDate(dateTime, HOUR_FORMAT);
                case 1:
                    return "昨天";
                default:
                    // format accepts the long because DateFormat.format(Object) takes a Number as
                    // milliseconds.
                    return liIsoDate_format.format(dateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during parsing, including a null or mismatched string, returns "".
        return "";
    }
}
