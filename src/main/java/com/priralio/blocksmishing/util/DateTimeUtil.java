/*
 * Converts between calendar fields, epoch milliseconds and the app's compact date strings, and
 * builds display text from them. The compact layout is year(4) month(2) day(2) hour(2) minute(2)
 * second(2), written by formatDateTimeCompact and read back by formatRelativeDate and
 * formatReceivedTime through fixed substring positions. getDateFormat combines the device's
 * date-order setting, turned into an index by getSystemDateFormatIndex, with a caller-chosen
 * separator and time style from parallel pattern arrays. Most methods use the current time and
 * default time zone through Calendar.getInstance, and month arguments differ: toMillis and
 * formatDateYyyymmdd(int...) take 1-12, formatDateWithWeekday takes 0-11.
 */
package com.priralio.blocksmishing.util;

import android.content.Context;
import android.provider.Settings;

import com.priralio.blocksmishing.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜와 시간 관련 유틸
 * 
 */
public class DateTimeUtil {
    /**
     * 시스템 설정에 맞는 날짜 형식 index를 구한다.
     * 
     * @param context
     * @return index
     */
    public static int getSystemDateFormatIndex(Context context) {
        // The setting can be unset on a device, which yields null here.
        String dateFormatString = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);

        if (dateFormatString == null || "".equals(dateFormatString)) {
            return 0;
        }

        // Only exact matches count: "dd-MM-yyyy" returns 2, while any other string, such as a
        // pattern using slashes, falls back to 0 (year first).
        for (int i = 0, len = FORMAT_SYSTEM.length; i < len; i++) {
            if (dateFormatString.equals(FORMAT_SYSTEM[i]))
                return i;
        }

        return 0;
    }

    /**
     * 시스템 설정에 맞는 날짜 형식을 돌려준다.
     * 
     * @param context
     * @param dateTimeTypeFormat
     * @return dateFormat
     */
    public static DateFormat getDateFormat(Context context, int dateTimeTypeFormat) {
        int systemIndex = getSystemDateFormatIndex(context);
        // Used when dateTimeTypeFormat is outside 0-8, so an unknown type still gets a dotted date
        // with 12-hour time.
        String formatString = FORMAT_DATE_TIME_APM_DOT[systemIndex];

        // Example: DATE_SLASH_FORMAT with the system setting "MM-dd-yyyy" gives index 1 and the
        // pattern "MM/dd/yyyy".
        switch (dateTimeTypeFormat) {
        case DATE_DOT_FORMAT:
            formatString = FORMAT_DATE_DOT[systemIndex];
            break;

        case DATE_SLASH_FORMAT:
            formatString = FORMAT_DATE_SLASH[systemIndex];
            break;

        case DATE_DASH_FORMAT:
            formatString = FORMAT_DATE_DASH[systemIndex];
            break;

        case DATE_TIME_DOT_FORMAT:
            formatString = FORMAT_DATE_TIME_DOT[systemIndex];
            break;

        case DATE_TIME_SLASH_FORMAT:
            formatString = FORMAT_DATE_TIME_SLASH[systemIndex];
            break;

        case DATE_TIME_DASH_FORMAT:
            formatString = FORMAT_DATE_TIME_DASH[systemIndex];
            break;

        case DATE_TIME_APM_DOT_FORMAT:
            formatString = FORMAT_DATE_TIME_APM_DOT[systemIndex];
            break;

        case DATE_TIME_APM_SLASH_FORMAT:
            formatString = FORMAT_DATE_TIME_APM_SLASH[systemIndex];
            break;

        case DATE_TIME_APM_DASH_FORMAT:
            formatString = FORMAT_DATE_TIME_APM_DASH[systemIndex];
            break;
        }

        // Locale.US keeps the "a" marker as AM/PM and the digits Latin regardless of the device
        // language; each call builds a new formatter.
        return new SimpleDateFormat(formatString, Locale.US);
    }

    /**
     * 현재 날짜와 시간 요소값을 천분의 일초로 변환한다.
     * 
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @param hourOfDay
     * @param minute
     * @param second
     * @return 변환된 시간
     */
    public static long toMillis(int year, int monthOfYear, int dayOfMonth, int hourOfDay,
            int minute, int second) {
        // The result is in the device's default time zone.
        final Calendar calendar = Calendar.getInstance();

        // Converts the 1-12 month to Calendar's 0-11 numbering, so 3 becomes 2; Calendar is
        // lenient by default, so month 13 rolls into January of the next year.
        calendar.set(year, monthOfYear-1, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Without this, milliseconds left over from getInstance would make identical inputs give
        // different results.
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 날짜와 시간을 설정된 형식으로 문자열로 변환한다.
     * 
     * @param formatter
     * @param millis
     * @return 설정된 형식에 맞는 시간 문자열
     */
    public static String formatDate(SimpleDateFormat formatter, long millis) {
        return formatter.format(new Date(millis));
    }

    /**
     * 상대적인 짧은 시간 형식으로 문자열로 변환한다. <br>
     * 오늘 또는 어제인 경우에는 시간으로 오늘이 아닌 경우 날짜로 변환하여 문자열로 돌려준다.
     * 
     * @param context
     * @param dateString
     * @return formatted string
     */
    public static String formatRelativeDate(Context context, String dateString) {
        Calendar calendar = Calendar.getInstance();

        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDayOfMonth = calendar.get(Calendar.DATE);

        // Stepping back one day through Calendar handles month and year boundaries, e.g. the first
        // of a month yields the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        int yesterdayYear = calendar.get(Calendar.YEAR);
        int yesterdayMonth = calendar.get(Calendar.MONTH) + 1;
        int yesterdayDayOfMonth = calendar.get(Calendar.DATE);

        StringBuffer buffer = new StringBuffer();

        // dateString must hold at least 10 digits in the compact layout (12 for the today branch);
        // null, shorter or non-numeric input throws.
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(4, 6));
        int dayOfMonth = Integer.parseInt(dateString.substring(6, 8));
        int hourOfDay = Integer.parseInt(dateString.substring(8, 10));

        if (todayYear == year && todayMonth == month && todayDayOfMonth == dayOfMonth) {

            // Hour 9 gives "오전 9", hour 14 gives "오후 2", hour 12 stays "오후 12", and hour 0 stays
            // "오전 0".
            if (hourOfDay < 12) {
                buffer.append("오전");
            } else {
                buffer.append("오후");
                if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                }
            }
            // The hour is not zero-padded, while the minutes are copied as the two characters at
            // positions 10-11, so hour 14 with "05" gives "오후 2:05".
            buffer.append(" ").append(hourOfDay).append(":").append(dateString.substring(10, 12));
        } else if (yesterdayYear == year && yesterdayMonth == month
                && yesterdayDayOfMonth == dayOfMonth) {
            buffer.append("어제");
        } else {
            // YYYY.MM.DD 형태로 출력한다.
            buffer.append(dateString.substring(0, 4)).append(".");
            buffer.append(dateString.substring(4, 6)).append(".");
            buffer.append(dateString.substring(6, 8));
        }
        return buffer.toString();
    }

    /**
     * 스팸 SMS 상세 정보에서 받은시간을 문자열로 변환한다.
     * 
     * @param context
     * @param dateString
     *            수신시간 문자열
     * @return formatted string
     */
    public static String formatReceivedTime(Context context, String dateString) {
        StringBuffer buffer = new StringBuffer();
        int hourOfDay;

        // Null or empty input returns an empty string rather than throwing.
        if(dateString != null && dateString.length() > 0) {
            // A non-empty string must hold at least 12 digits, because hour and minute are read at
            // fixed positions.
            hourOfDay = Integer.parseInt(dateString.substring(8, 10));
            buffer.append("받은 시간 : ");
            // YYYY-MM-DD 형태로 출력한다.
            buffer.append(dateString.substring(0, 4)).append("-");
            buffer.append(dateString.substring(4, 6)).append("-");
            buffer.append(dateString.substring(6, 8)).append(" ");
            // Same 12-hour rule as formatRelativeDate: hour 0 prints "오전 0" and hour 13 prints "오후
            // 1".
            if (hourOfDay < 12) {
                buffer.append("오전");
            } else {
                buffer.append("오후");
                if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                }
            }
            buffer.append(" ").append(hourOfDay).append(":").append(dateString.substring(10, 12));
        }
        return buffer.toString();
    }

    /**
     * Date를 "yyyy년 MM월 dd일 EEEE" 형태로 변환한다.
     * 
     * @param context
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @return formatted string
     */
    public static String formatDateWithWeekday(Context context, int year, int monthOfYear,
            int dayOfMonth) {
        StringBuffer buffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // monthOfYear is 0-11 here, so it gets +1 for toMillis, which expects 1-12; the time is
        // fixed at noon.
        Date date = new Date(toMillis(year, monthOfYear+1, dayOfMonth, 12, 0, 0));
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The array needs seven names in Calendar order starting with Sunday, because DAY_OF_WEEK
        // runs from 1 (Sunday) to 7 and is shifted to 0-6.
        String[] weekdays = context.getResources().getStringArray(R.array.array_week);
        // The month is printed as monthOfYear + 1 and the day unpadded, e.g. monthOfYear 2, day 5
        // prints "3월 5일".
        return buffer.append(year).append("년").append(" ").append(monthOfYear + 1).append("월")
                .append(" ").append(dayOfMonth).append("일").append(" ")
                .append(weekdays[dayOfWeek - 1]).toString();
    }

    /**
     * 오늘 날짜를 yyyyMMdd 포맷의 문자열로 돌려준다.
     * 
     * @return todayDateString
     */
    public static String getTodayDateString() {
        Calendar calendar = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DATE);
        // Month and day are zero-padded to two digits, so month 3, day 7 append "0307" after the
        // year; the year itself is not padded.
        buffer.append(Integer.toString(year));
        if (month < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(month));
        if (dayOfMonth < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(dayOfMonth));
        return buffer.toString();
    }

    /**
     * yyyyMMdd 포맷의 문자열 돌려준다.
     * 
     * @param mCal
     * @return String
     */
    public static String formatDateYyyymmdd(Calendar mCal) {
        StringBuffer buffer = new StringBuffer();

        // Reads the calendar's own fields, so the date reflects that calendar's time zone rather
        // than the device default.
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;
        int dayOfMonth = mCal.get(Calendar.DATE);
        buffer.append(Integer.toString(year));
        if (month < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(month));
        if (dayOfMonth < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(dayOfMonth));
        return buffer.toString();
    }

    /**
     * 날짜를 yyyyMMdd 포맷의 문자열로 돌려준다.
     * 
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @return String
     */
    public static String formatDateYyyymmdd(int year, int monthOfYear, int dayOfMonth) {
        // Unlike formatDateWithWeekday, monthOfYear is taken as 1-12 and printed unchanged; no
        // range check is made.
        StringBuffer buffer = new StringBuffer();

        buffer.append(Integer.toString(year));
        if (monthOfYear < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(monthOfYear));
        if (dayOfMonth < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(dayOfMonth));
        return buffer.toString();
    }

    /**
     * 현재 날짜와 시간 요소값을 "yyyyMMddHHmmss" 포맷의 문자열 돌려준다.
     * 
     * @param mCal
     * @return String
     */
    public static String formatDateTimeCompact(Calendar mCal) {
        // Produces 14 digits with a 24-hour hour, the layout that formatRelativeDate and
        // formatReceivedTime parse by position.
        StringBuffer buffer = new StringBuffer();
        int month = mCal.get(Calendar.MONTH) + 1;
        buffer.append(Integer.toString(mCal.get(Calendar.YEAR)));
        if (month < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(month));
        int mDate = mCal.get(Calendar.DATE);
        if (mDate < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(mDate));
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(hour));
        int minute = mCal.get(Calendar.MINUTE);
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(minute));
        int second = mCal.get(Calendar.SECOND);
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(Integer.toString(second));
        return buffer.toString();
    }

    /**
     * Received Time 을 상대적인 짧은 시간 형식으로 문자열로 변환한다. <br>
     * 오늘 또는 어제인 경우에는 시간으로 오늘이 아닌 경우 날짜로 변환하여 문자열로 돌려준다. <br>
     * 
     * @param context
     * @param millis
     * @return formatted string
     */
    public static String formatRelativeTime(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();

        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDayOfMonth = calendar.get(Calendar.DATE);

        calendar.add(Calendar.DATE, -1);
        int yesterdayYear = calendar.get(Calendar.YEAR);
        int yesterdayMonth = calendar.get(Calendar.MONTH) + 1;
        int yesterdayDayOfMonth = calendar.get(Calendar.DATE);

        StringBuffer buffer = new StringBuffer();
        // The same Calendar is reused: setTime replaces the yesterday value only after its fields
        // have been read.
        Date date = new Date(millis);
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DATE);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (todayYear == year && todayMonth == month && todayDayOfMonth == dayOfMonth) {
            if (hourOfDay < 12) {
                buffer.append("오전").append(" ");
            } else {
                buffer.append("오후").append(" ");
            }
            // "hh" prints 01-12 zero-padded, so 14:05 shows "오후 02:05" and 00:30 shows "오전 12:30",
            // unlike formatRelativeDate, which prints "오후 2:05" and "오전 0:30".
            buffer.append(new SimpleDateFormat("hh:mm", Locale.US).format(date));
        } else if (yesterdayYear == year && yesterdayMonth == month
                && yesterdayDayOfMonth == dayOfMonth) {
            buffer.append("어제");
        } else {
            buffer.append(new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(date));
        }

        return buffer.toString();
    }

    /**
     * 24시간제의 시를 12시간제로 변환한다.
     * 
     * @param hour
     * @return time
     */
    public static int toTwelveHour(int hour) {
        // 13-23 lose 12 (15 → 3), 0 and 12 are returned unchanged, values above 23 become 0, and
        // negatives pass through.
        int hour12 = hour;
        if (hour > 23) {
            hour12 = 0;
        } else { 
            if (hour > 12) hour12 = hour - 12;
        }
        return hour12;
    }

    /**
     * am/pm 의 index를 구한다.
     * 
     * @param hour
     * @return time
     */
    public static int getAmPmIndex(int hour) {
        // Returns 1 for hours 12-23 and 0 for everything else, including values above 23.
        int am = 0;
        if (hour > 23) {
            am = 0; 
        } else { 
            if (hour > 11) am=1;
        }
        return am;
    }

    /**
     * 12시간제의 시를 24시간제로 변환한다.
     * 
     * @param hour
     * @param ampmIndex
     * @return time
     */
    public static int to24Hour(int hour, int ampmIndex) {
        // Any hour above 12 returns -1; with index 0, 12 becomes 0, and with any other index, 1-11
        // gain 12 (3 → 15) while 12 stays 12, so results from toTwelveHour and getAmPmIndex
        // round-trip.
        int hour24 = hour;
        if (hour > 12) {
            hour24 = -1;
        } else { 
            if (ampmIndex == 0) {
                if (hour > 11) hour24 = 0;
            } else {
                if (hour < 12) hour24 = hour + 12;
            }
        }
        return hour24;
    }

    /**
     * Selectors for getDateFormat's switch; each picks one of the parallel pattern arrays below.
     */
    public static final int DATE_DOT_FORMAT = 0;
    public static final int DATE_SLASH_FORMAT = 1;
    public static final int DATE_DASH_FORMAT = 2;
    public static final int DATE_TIME_DOT_FORMAT = 3;
    public static final int DATE_TIME_SLASH_FORMAT = 4;
    public static final int DATE_TIME_DASH_FORMAT = 5;
    public static final int DATE_TIME_APM_DOT_FORMAT = 6;
    public static final int DATE_TIME_APM_SLASH_FORMAT = 7;
    public static final int DATE_TIME_APM_DASH_FORMAT = 8;

    /**
     * Compared against the system DATE_FORMAT setting; the position of each entry is the column
     * used in every FORMAT_* array and equals the YYYYMMDD, MMDDYYYY and DDMMYYYY constants.
     */
    public static final String[] FORMAT_SYSTEM = new String[] { 
            "yyyy-MM-dd", "MM-dd-yyyy", "dd-MM-yyyy"
    };

    public static final String[] FORMAT_DATE_DOT = new String[] { 
            "yyyy.MM.dd", "MM.dd.yyyy", "dd.MM.yyyy"
    };
    public static final String[] FORMAT_DATE_SLASH = new String[] { 
            "yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy"
    };
    public static final String[] FORMAT_DATE_DASH = new String[] { 
            "yyyy-MM-dd", "MM-dd-yyyy", "dd-MM-yyyy"
    };

    /**
     * "HH" gives a 24-hour hour with no marker.
     */
    public static final String[] FORMAT_DATE_TIME_DOT = new String[] { 
            "yyyy.MM.dd HH:mm", "MM.dd.yyyy HH:mm", "dd.MM.yyyy HH:mm"
    };
    public static final String[] FORMAT_DATE_TIME_SLASH = new String[] { 
            "yyyy/MM/dd HH:mm", "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm"
    };
    public static final String[] FORMAT_DATE_TIME_DASH = new String[] { 
            "yyyy-MM-dd HH:mm", "MM-dd-yyyy HH:mm", "dd-MM-yyyy HH:mm"
    };

    /**
     * "hh" with "a" gives a 12-hour hour followed by the AM/PM marker.
     */
    public static final String[] FORMAT_DATE_TIME_APM_DOT = new String[] { 
            "yyyy.MM.dd hh:mm a", "MM.dd.yyyy hh:mm a", "dd.MM.yyyy hh:mm a"
    };
    public static final String[] FORMAT_DATE_TIME_APM_SLASH = new String[] { 
            "yyyy/MM/dd hh:mm a", "MM/dd/yyyy hh:mm a", "dd/MM/yyyy hh:mm a"
    };
    public static final String[] FORMAT_DATE_TIME_APM_DASH = new String[] { 
            "yyyy-MM-dd hh:mm a", "MM-dd-yyyy hh:mm a", "dd-MM-yyyy hh:mm a"
    };

    /**
     * Same values that getSystemDateFormatIndex returns for each date order.
     */
    public static final int YYYYMMDD = 0;
    public static final int MMDDYYYY = 1;
    public static final int DDMMYYYY = 2;
}
