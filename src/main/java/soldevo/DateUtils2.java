/*
 * Static helpers format and parse dates with SimpleDateFormat in the default time zone and locale.
 * Others compute day, millisecond and second-of-day differences. Most of them return null, false
 * or -1 for null dates instead of throwing.
 */
package soldevo;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * 日期格式化
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }

        // A new formatter per call shares no state between threads. A malformed pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 日期时间格式化
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

    }

    /**
     * 解析日期时间字符串，如：2009-09-11 15:22:47
     *
     * @param pTime yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDateTime(String pTime) {
        if (TextUtils.isEmpty(pTime)) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // parse reads from the start and ignores trailing text, so "2009-09-11 15:22:47 x"
            // still succeeds. Input it cannot parse leaves date as null.
            date = df.parse(pTime);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return date;
    }

    /**
     * 重新格式化成如：2018.03.29 10:59:22
     */
    public static StringBuffer reformatDateString(String date) {
        // Works by fixed character positions on yyyy-MM-dd HH:mm:ss text: "2018-03-29 10:59:22"
        // becomes "2018.03.29 10:59:22". Input shorter than 11 characters throws, and null throws
        // NullPointerException.
        return new StringBuffer().append(date.substring(0, 4))
                .append(".")
                .append(date.substring(5, 7))
                .append(".")
                .append(date.substring(8, 10))
                .append(" ")
                .append(date.substring(11, date.length()));
    }

    /**
     * 获取Date实例，负值返回null
     */
    public static Date toDate(long milliseconds) {
        // A negative value yields null here, so formatMillis also returns null for it.
        if (milliseconds < 0) {
            return null;
        }
        return new Date(milliseconds);
    }

    /**
     * 将毫秒时间值转换为日期和时间字符串
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatMillis(long milliseconds) {
        return formatDateTime(toDate(milliseconds));
    }

    /**
     * 判断两个日期是否在指定时间范围内
     *
     * @param leftTime    被判断的日期
     * @param currentTime 当前日期
     * @param millis      毫秒值
     * @return true表示在指定时间范围内，否则false
     */
    public static boolean isWithinMillis(Date leftTime, Date currentTime,
                                         int millis) {
        if (leftTime == null || currentTime == null) {
            return false;
        }
        long interval = currentTime.getTime() - leftTime.getTime();
        // Only a non-negative gap counts. With left 10:00:00, current 10:00:05 and millis 10000,
        // the gap is 5000, giving true. Swapping the two dates gives -5000, which is false.
        return interval >= 0 && interval <= millis;
    }

    /**
     * 判断给定的两个日期是否是同一天
     *
     * @param date1 日期1
     * @param date2 日期2
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Compares local calendar dates, so 23:59 and 00:01 of the next day count as different
        // days although they are two minutes apart.
        if (sdf.format(date2).equals(sdf.format(date1))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get the days between current day and the parameter day
     *
     * @param compareDate, the date will be compared
     * @return the number of days between two days
     */

    public static Long daysBetween(Date compareDate, Date currentDate) {
        if (compareDate == null || currentDate == null) {
            return -1L;
        }
        // Counts whole 24-hour spans, truncated toward zero: 47 hours gives 1, and -25 hours gives
        // -1, the same value returned for a null date.
        Long between_days = (currentDate.getTime() - compareDate.getTime()) / 1000 / 60 / 60 / 24;
        return between_days;
    }

    /**
     * 获取两个时间的差值，返回毫秒
     */
    public static Long millisBetween(Date beginDate, Date endDate) {
        // There is no null check, so a null date throws NullPointerException.
        Long between_days = endDate.getTime() - beginDate.getTime();
        return between_days;
    }

    /**
     * 获取某天的时、分、秒的总秒数
     */
    public static int secondsOfDay(Date d) {
        if (d == null) {
            // A null date yields 90000, above the 86399 maximum that any real date can produce.
            return 86400 + 3600;
        }
        // Adding the zone offset for that instant, daylight saving included, turns UTC millis into
        // local wall time. At UTC+8 the epoch therefore gives 28800.
        long localMillis = d.getTime() + TimeZone.getDefault().getOffset(d.getTime());
        return (int) ((localMillis / 1000) % (60 * 60 * 24));
    }

    /**
     * 计算两个日期的天数差
     */
    public static int dayDifference(Date since, Date till) {
        if (since == null || till == null) {
            return -1;
        }
        // epochDay counts UTC days, so near local midnight the result can disagree with isSameDay,
        // which compares local dates.
        return epochDay(till) - epochDay(since);
    }

    /**
     * 计算某日期距1970-01-01的天数
     */
    public static int epochDay(Date date) {
        // 1000*60*60 is 3,600,000 and fits in an int. Division truncates toward zero, so instants
        // before 1970 round toward day 0.
        return (int) (date.getTime() / (1000 * 60 * 60) / 24);
    }
}
