/*
 * Converts and formats compact digit timestamps of the form yyyyMMddHHmmssSSS, or a leading part
 * of it, for display, and compares dates. Most display methods first pass their input through
 * toLocalTimeString, which reads the digits as wall time hourOffset hours ahead of UTC and
 * rewrites them in the device's default zone. They then cut fixed character positions out of that
 * 17-digit result. parseCalendar is the shared parser that turns the digits into a
 * GregorianCalendar in the default zone, while the zone-aware formatters render instants in
 * timeZoneId instead. hourOffset and timeZoneId are public mutable statics read on every call, so
 * changing either one shifts all later results.
 */
package com.telvetia.mt.core.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date 관련 함수
 *
 */
public class DateUtils
{
    /**
     * Hour count subtracted in convertTimeFormat and added in shiftTime; it is public and mutable,
     * so a new value affects every later call.
     */
    public static int hourOffset = 9;
    /**
     * Zone id read by getNowFormatted, getOffsetFromZone and the zone-aware formatters;
     * TimeZone.getTimeZone resolves an unrecognised id to GMT.
     */
    public static String timeZoneId = "Asia/Seoul";
    public static int one = 1, two = 2, three = 3, four = 4, five = 5, six = 6, seven = 7;
    /**
     * These formatters are used only by formatShortDate and are built once at class load, so they
     * keep the default zone and locale in effect at that time; the weekday name from "E" follows
     * that locale.
     */
    private static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM.dd E");
    private static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy.MM.dd E");

    /**
     * Private so the class is used only through its static methods.
     */
    private DateUtils()
    {

    }

    /**
     * Builds a short label: the full date for another year, month and day for another day of this
     * year, and a 12-hour time for today.
     */
    public static String formatDisplayTime(String timeString, String AM, String PM)
    {
        String ret = "";

        // "Now" is taken in timeZoneId and then converted like the input, so both sides are
        // compared after the same shift.
        String _nym = DateUtils.getNowFormatted("yyyyMMddHHmmssSSS");
        _nym = toLocalTimeString(_nym);// 현재 시간

        // 현재 년, 월, 일
        String _ny = "";
        String _nm = "";
        String _nd = "";

        if (_nym.length() >= 8)
        {
            _ny = _nym.substring(0, 4);
            _nm = _nym.substring(4, 6);
            _nd = _nym.substring(6, 8);
        }

        timeString = toLocalTimeString(timeString);

        if (timeString.length() > 12)// 입력 데이타 길이
        {
            // Characters 8-12 of the converted string hold the hour and minute; seconds and
            // milliseconds are ignored.
            String y = timeString.substring(0, 4);
            String m = timeString.substring(4, 6);
            String d = timeString.substring(6, 8);
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);

            // Converts to 12-hour form: hour 13 becomes 1 with the PM label and hour 12 stays 12
            // with PM; hours 0-11 keep the AM label, so hour 0 prints as 0.
            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                // Reuses the AM parameter as the chosen label, so the appends below need no
                // branch.
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }

            StringBuffer buf = new StringBuffer();
            // Example: a time in another year gives "yyyy.MM.dd"; the same year with a different
            // month or day gives "MM.dd"; the same day at hour 13, minute 05 gives "PM 1:05".
            if (_ny.equals(y) == false)
            {
                buf.append(y + "." + m + "." + d);
            }
            else if ((_ny.equals(y)) && ((_nm.equals(m) == false) || (_nd.equals(d) == false)))
            {
                buf.append(m + "." + d);
            }
            else
            {
                buf.append(AM);
                buf.append(" ");
                buf.append(Integer.toString(h));
                buf.append(":");
                buf.append(mm);
            }

            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Follows the same steps as formatDisplayTime, except that "en" switches the layouts to
     * day/month/year, to an English short month name with a two-digit day, and to "h:mm" followed
     * by the label.
     */
    public static String formatDisplayTimeLocalized(String timeString, String AM, String PM, String lan)
    {
        String ret = "";

        String _nym = DateUtils.getNowFormatted("yyyyMMddHHmmssSSS");
        _nym = toLocalTimeString(_nym);// 현재 시간

        // 현재 년, 월, 일
        String _ny = "";
        String _nm = "";
        String _nd = "";

        if (_nym.length() >= 8)
        {
            _ny = _nym.substring(0, 4);
            _nm = _nym.substring(4, 6);
            _nd = _nym.substring(6, 8);
        }

        timeString = toLocalTimeString(timeString);

        if (timeString.length() > 12)// 입력 데이타 길이
        {
            String y = timeString.substring(0, 4);
            String m = timeString.substring(4, 6);
            String d = timeString.substring(6, 8);
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);

            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }

            StringBuffer buf = new StringBuffer();
            if (_ny.equals(y) == false)
            {
                if ("en".equals(lan))
                {
                    buf.append(d + "/" + m + "/" + y);
                }
                else
                {
                    buf.append(y + "." + m + "." + d);
                }
            }
            else if ((_ny.equals(y)) && ((_nm.equals(m) == false) || (_nd.equals(d) == false)))
            {
                if ("en".equals(lan))
                {
                    // Re-parses the already converted string, so no second zone shift is applied;
                    // the month name is English whatever the device locale.
                    buf.append(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(parseCalendar(timeString).getTime()));
                }
                else
                {
                    buf.append(m + "." + d);
                }
            }

            else
            {
                if ("en".equals(lan))
                {
                    buf.append(Integer.toString(h));
                    buf.append(":");
                    buf.append(mm);
                    buf.append(" ");
                    buf.append(AM);
                }
                else
                {
                    buf.append(AM);
                    buf.append(" ");
                    buf.append(Integer.toString(h));
                    buf.append(":");
                    buf.append(mm);
                }
            }

            ret = buf.toString();

        }

        return ret;
    }

    /**
     * 날짜 변환 포맷 함수
     * @param timeString
     * @return
     */
    public static String formatShortDate(String timeString)
    {
        // Returns "MM.dd E" for the current year and "yyyy.MM.dd E" otherwise; any exception falls
        // back to the month and day cut from the raw, unconverted input.
        try
        {
            // The current year is taken in the default zone through formatNow, unlike
            // formatDisplayTime, which reads now in timeZoneId.
            String _nym = DateUtils.formatNow("yyyyMMddHHmmssSSS");
            String _ny = _nym.substring(0, 4);//현재 연도

            String localTime = toLocalTimeString(timeString);
            Date date = compactFormat.parse(localTime);

            String y = localTime.substring(0, 4);
            if (_ny.equals(y))
            {
                return monthDayFormat.format(date);
            }
            else
            {
                return yearMonthDayFormat.format(date);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The fallback itself throws StringIndexOutOfBoundsException when timeString is
            // shorter than 8 characters.
            return timeString.substring(4, 6) + "." + timeString.substring(6, 8);
        }

    }

    /**
     * Reads time as wall time in a zone hourOffset hours ahead of UTC and rewrites it as
     * device-local wall time in newFormat. Example with hourOffset 9 on a device at UTC+1: hour 12
     * goes back to 3, then forward 60 minutes to 4.
     */
    public static String convertTimeFormat(String time, String newFormat)
    {
        //시간차 추가
        long gmtoffset = hourOffset;
        String localTime = "";

        Calendar cal = parseCalendar(time);
        cal.add(Calendar.HOUR, -((int) gmtoffset));

        // setTimeZone changes only the zone in which fields are read, not the instant the calendar
        // holds.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This is the default zone's offset at the shifted instant, in minutes and including
        // daylight saving; adding it turns the UTC wall time into local wall time.
        int daylightOffset = (int) (TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / (1000 * 60));
        cal.add(Calendar.MINUTE, daylightOffset);
        cal.setTimeZone(TimeZone.getDefault());

        //날짜 포맷
        SimpleDateFormat dfWrite = new SimpleDateFormat(newFormat);
        localTime = dfWrite.format(cal.getTime());

        return localTime;
    }

    /**
     * Produces the 17-digit converted form that the display methods slice by position.
     */
    public static String toLocalTimeString(String time)
    {
        return convertTimeFormat(time, "yyyyMMddHHmmssSSS");
    }

    /**
     * Compares the first eight characters as numbers with no zone conversion; it throws
     * NumberFormatException on non-digits and StringIndexOutOfBoundsException on inputs shorter
     * than eight characters.
     */
    public static boolean isSameDay(String time1, String time2)
    {
        int ymd1 = Integer.parseInt(time1.substring(0, 8));
        int ymd2 = Integer.parseInt(time2.substring(0, 8));
        return (ymd1 == ymd2);
    }

    /**
     * Converts both inputs first, so two times near midnight can land on local days different from
     * what their raw digits show.
     */
    public static boolean isSameDayConverted(String time1, String time2)
    {
        time1 = toLocalTimeString(time1);
        time2 = toLocalTimeString(time2);

        int ymd1 = Integer.parseInt(time1.substring(0, 8));
        int ymd2 = Integer.parseInt(time2.substring(0, 8));

        return (ymd1 == ymd2);
    }

    /**
     * Both bounds are exclusive. When end is after start, the date must lie strictly between them;
     * otherwise the range wraps. Example with format "HHmm", start "2200" and end "0600": "2330"
     * and "0100" are in range, but "1200" is not. Any parse failure returns false.
     */
    public static boolean isInRange(String date, String start, String end, String format)
    {
        boolean isInRange = false;

        try
        {
            Date startDate = new SimpleDateFormat(format, Locale.getDefault()).parse(start);
            Date endDate = new SimpleDateFormat(format, Locale.getDefault()).parse(end);
            Date checkDate = new SimpleDateFormat(format, Locale.getDefault()).parse(date);

            if (endDate.after(startDate))
            {
                isInRange = endDate.after(checkDate) && startDate.before(checkDate);
            }
            else
            {
                isInRange = endDate.after(checkDate) || startDate.before(checkDate);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return isInRange;
    }

    /**
     * Returns true only when the first eight characters parse as yyyyMMdd and fall on the device's
     * current local day; empty input, null input and parse failures give false.
     */
    public static boolean isToday(String _ymd)
    {
        boolean ret = false;
        int comp = -1;

        if (TextUtils.isEmpty(_ymd))
            return false;

        if (8 < _ymd.length())// HHmmss 문자열이 들어가지 않도록 함
        {
            _ymd = _ymd.substring(0, 8);
        }

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try
        {
            date = simpleDate.parse(_ymd);
            // With monthOnly false, compareDays truncates both values to midnight, so only the
            // calendar day counts.
            comp = DateUtils.compareDays(Calendar.getInstance().getTime(), date, false);
            if (comp == 0)
            {
                ret = true;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        AppLogger.debug("isToday", "input _ymd:" + _ymd + ", today ret:" + ret);

        return ret;
    }

    /**
     * On a parse failure it returns the current time instead of null, so callers cannot tell a
     * failure from input that parsed to now.
     */
    public static Date parseDate(String text, String format)
    {
        Date date = null;
        try
        {
            date = (new SimpleDateFormat(format)).parse(text);
        }
        catch (ParseException e)
        {
            date = new Date();
        }

        return date;
    }

    /**
     * One formatter parses with oldFormat and, after applyPattern, formats with newFormat; the
     * method returns null when parsing fails.
     */
    public static String reformatDate(String text, String oldFormat, String newFormat)
    {
        Date date = null;
        String ymdhm = null;

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
            date = sdf.parse(text);

            sdf.applyPattern(newFormat);
            ymdhm = sdf.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ymdhm;
    }

    /**
     * Expects 14-digit input; through parseDate, unparsable text gives the current time.
     */
    public static Date parseDefaultDate(String text)
    {
        return parseDate(text, "yyyyMMddHHmmss");
    }

    /**
     * Returns 1, -1 or 0 after zeroing the time of day in the default zone. With monthOnly, both
     * values move to the 1st, so only year and month are compared; the initial -2 is always
     * overwritten.
     */
    public static int compareDays(Date dt1, Date dt2, boolean monthOnly)
    {
        int result = -2;

        Calendar cal_1 = Calendar.getInstance();
        Calendar cal_2 = Calendar.getInstance();

        cal_1.setTime(dt1);
        if (true == monthOnly)
            cal_1.set(Calendar.DAY_OF_MONTH, 1);
        cal_1.set(Calendar.HOUR_OF_DAY, 0);
        cal_1.set(Calendar.MINUTE, 0);
        cal_1.set(Calendar.SECOND, 0);
        cal_1.set(Calendar.MILLISECOND, 0);

        cal_2.setTime(dt2);
        if (true == monthOnly)
            cal_2.set(Calendar.DAY_OF_MONTH, 1);
        cal_2.set(Calendar.HOUR_OF_DAY, 0);
        cal_2.set(Calendar.MINUTE, 0);
        cal_2.set(Calendar.SECOND, 0);
        cal_2.set(Calendar.MILLISECOND, 0);

        if (cal_1.after(cal_2))
        {
            result = 1;
        }
        else if (cal_1.before(cal_2))
        {
            result = -1;
        }
        else
        {
            result = 0;
        }

        return result;
    }

    /**
     * Returns Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday; the time-of-day fields
     * keep the current time, which does not change the weekday.
     */
    public static int getDayOfWeek(final String _ymd)
    {
        int ret = -1;

        int year = Integer.parseInt(_ymd.substring(0, 4));// 년
        int month = Integer.parseInt(_ymd.substring(4, 6));// 월
        int day = Integer.parseInt(_ymd.substring(6, 8));// 일

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);// 설정한 값으로 년을 설정
        // Calendar months are zero-based, so input month 03 becomes 2.
        cal.set(Calendar.MONTH, month - 1);// 설정한 값으로 월을 설정
        cal.set(Calendar.DAY_OF_MONTH, day);// 설정한 값으로 일을 설정

        ret = cal.get(Calendar.DAY_OF_WEEK);

        return ret;
    }

    /**
     * Adds the offsets to the current device time in the order year, day, month, hour, minute and
     * formats to the minute in the default zone. The order matters at month ends: the day add can
     * move to the 31st, and the following month add then clamps to the last day of a shorter
     * month.
     */
    public static String getFutureTimestamp(int year, int day, int month, int hour, int minute)
    {
        String timestamp = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());// 현재 날짜
        cal.add(Calendar.YEAR, year);
        cal.add(Calendar.DATE, day);
        cal.add(Calendar.MONTH, month);
        cal.add(Calendar.HOUR, hour);
        cal.add(Calendar.MINUTE, minute);

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm");
        timestamp = simpleDate.format(cal.getTime());

        return timestamp;
    }

    /**
     * Formats the current instant in the default zone and default locale.
     */
    public static String formatNow(String format)
    {
        String now = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat df = new SimpleDateFormat(format);
        now = df.format(calendar.getTime());

        return now;
    }

    /**
     * The format string receives year, month, day and weekday in that order, for example "%s.%s.%s
     * (%s)"; the weekday is abbreviated in the default locale.
     */
    public static String formatDateParts(String timeString, String format)
    {
        timeString = toLocalTimeString(timeString);
        Date dt = parseCalendar(timeString).getTime();
        String y = formatWithPattern(dt, "yyyy");
        String m = formatWithPattern(dt, "MM");
        String d = formatWithPattern(dt, "dd");
        String w = formatWithPattern(dt, "EEE");

        return String.format(format, y, m, d, w);
    }

    /**
     * Converts like toLocalTimeString, then renders with newFormat in the default zone.
     */
    public static String formatDate(String timeString, String newFormat)
    {
        String localTime = "";
        timeString = toLocalTimeString(timeString);
        GregorianCalendar cal = parseCalendar(timeString);
        Date dt = cal.getTime();
        localTime = formatWithPattern(dt, newFormat);

        return localTime;
    }

    /**
     * Returns the time part of formatDisplayTime: label, space, 12-hour hour, colon and minute;
     * converted input of 12 characters or fewer gives an empty string.
     */
    public static String formatTimeOnly(String timeString, String AM, String PM)
    {
        timeString = toLocalTimeString(timeString);

        if (timeString.length() > 12)
        {
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);
            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }

            StringBuffer buf = new StringBuffer();

            buf.append(AM);
            buf.append(" ");
            buf.append(Integer.toString(h));
            buf.append(":");
            buf.append(mm);

            return buf.toString();
        }
        else return "";
    }

    /**
     * Starts with todayStr when the converted input falls on today, or with "MM/dd" otherwise,
     * then always adds a space and the 12-hour time, for example todayStr followed by " PM 1:05".
     */
    public static String formatDateTimeRelative(String timeString, String AM, String PM, String todayStr)
    {
        String ret = "";

        String _nym = DateUtils.getNowFormatted("yyyyMMddHHmmssSSS");
        _nym = toLocalTimeString(_nym);// 현재 시간

        // 현재 년, 월, 일
        String _ny = "";
        String _nm = "";
        String _nd = "";

        if (_nym.length() >= 8)
        {
            _ny = _nym.substring(0, 4);
            _nm = _nym.substring(4, 6);
            _nd = _nym.substring(6, 8);
        }
        timeString = toLocalTimeString(timeString);// 입력된 날짜/시간
        if (timeString.length() > 12)
        {
            String y = timeString.substring(0, 4);
            String m = timeString.substring(4, 6);
            String d = timeString.substring(6, 8);
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);
            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }
            //날자 표시 계산
            StringBuffer buf = new StringBuffer();

            if (_ny.equals(y) && _nm.equals(m) && _nd.equals(d))
            {
                //같은 날짜
                buf.append(todayStr);
            }
            else
            {
                buf.append(m + "/" + d);
            }
            //날짜
            buf.append(" ");
            //시간
            buf.append(AM);
            buf.append(" ");
            buf.append(Integer.toString(h));
            buf.append(":");
            buf.append(mm);

            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Works like formatTimeOnly, but "en" puts the label after the time, as in "1:05 PM".
     */
    public static String formatTimeLocalized(String timeString, String AM, String PM, String lan)
    {
        timeString = toLocalTimeString(timeString);

        if (timeString.length() > 12)
        {
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);
            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }

            StringBuffer buf = new StringBuffer();
            if ("en".equals(lan))
            {
                buf.append(Integer.toString(h));
                buf.append(":");
                buf.append(mm);
                buf.append(" ");
                buf.append(AM);

            }
            else
            {
                buf.append(AM);
                buf.append(" ");
                buf.append(Integer.toString(h));
                buf.append(":");
                buf.append(mm);
            }

            return buf.toString();
        }
        else return "";
    }

    /**
     * Combines the day part of formatDateTimeRelative with the ordering of formatTimeLocalized:
     * with "en" it gives "MM/dd 1:05 PM", otherwise "MM/dd PM 1:05".
     */
    public static String formatDateTimeLocalized(String timeString, String AM, String PM, String todayStr, String lan)
    {
        String ret = "";

        String _nym = DateUtils.getNowFormatted("yyyyMMddHHmmssSSS");
        _nym = toLocalTimeString(_nym);// 현재 시간

        // 현재 년, 월, 일
        String _ny = "";
        String _nm = "";
        String _nd = "";

        if (_nym.length() >= 8)
        {
            _ny = _nym.substring(0, 4);
            _nm = _nym.substring(4, 6);
            _nd = _nym.substring(6, 8);
        }
        timeString = toLocalTimeString(timeString);// 입력된 날짜/시간
        if (timeString.length() > 12)
        {
            String y = timeString.substring(0, 4);
            String m = timeString.substring(4, 6);
            String d = timeString.substring(6, 8);
            String hh = timeString.substring(8, 10);
            String mm = timeString.substring(10, 12);
            int h = Integer.parseInt(hh);
            if (12 <= h)
            {
                h -= 12;
                AM = PM;// 오후
                if (h == 0)
                {
                    h = 12;
                }
            }
            else
            {
                h = Integer.parseInt(hh);
            }
            //날자 표시 계산
            StringBuffer buf = new StringBuffer();

            if (_ny.equals(y) && _nm.equals(m) && _nd.equals(d))
            {
                //같은 날짜
                buf.append(todayStr);
            }
            else
            {

                buf.append(m + "/" + d);

            }

            if ("en".equals(lan))
            {
                buf.append(" ");
                buf.append(Integer.toString(h));
                buf.append(":");
                buf.append(mm);
                buf.append(" ");
                buf.append(AM);
            }
            else
            {
                buf.append(" ");
                buf.append(AM);
                buf.append(" ");
                buf.append(Integer.toString(h));
                buf.append(":");
                buf.append(mm);
            }

            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Parses with parseCalendar and formats in the default zone, without any hourOffset
     * conversion.
     */
    public static String formatStringDate(String strDate, String format)
    {
        GregorianCalendar calendar = parseCalendar(strDate);
        Date dt = calendar.getTime();
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);

        return simpleDate.format(dt);
    }

    public static String formatWithPattern(Date dt, String pattern)
    {
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        return simpleDate.format(dt);
    }

    /**
     * Returns how many milliseconds timeZoneId is ahead of the given zone, both read at the
     * current instant, with each daylight-saving adjustment counted as a flat 3600000 ms. Example:
     * for a base raw offset R and a given zone at raw +1h in daylight time, the result is R + 1h -
     * 2h. The same id returns 0 directly.
     */
    public static long getOffsetFromZone(String timeZone)
    {
        if (timeZone.equals(DateUtils.timeZoneId))
        {
            return 0;
        }
        long offset;
        TimeZone zone = TimeZone.getTimeZone(timeZone);
        boolean isDaylight = zone.inDaylightTime(new Date());
        offset = zone.getRawOffset();//value in milli
        if (isDaylight)
        {
            offset += 3600000;
        }

        TimeZone baseZone = TimeZone.getTimeZone(timeZoneId);
        // 기준 시간대가 일광절약시간이 아니어도 입력 시간대가 일광절약시간이면 1시간을 더함
        boolean isBaseDaylight = baseZone.inDaylightTime(new Date()) || isDaylight;
        long baseOffset = baseZone.getRawOffset();//value in milli
        if (isBaseDaylight)
        {
            baseOffset += 3600000;
        }

        long result = baseOffset - offset;

        return result;
    }

    /**
     * Builds the label from the raw offset plus one hour during daylight time. Positive hours use
     * two-digit padding with a plus sign (5h30 gives "GMT+05:30"); zero and negative hours are
     * unpadded (-5h30 gives "GMT-5:30" and zero gives "GMT0:00").
     */
    public static String getGmtOffsetLabel(String zoneId)
    {
        long gmtOffset;
        TimeZone tz = TimeZone.getTimeZone(zoneId);
        boolean daylight = tz.inDaylightTime(new Date());

        int offset = tz.getRawOffset();
        if (daylight)
        {
            offset += 3600000;
        }
        gmtOffset = offset;
        //HHmm
        long hour = TimeUnit.MILLISECONDS.toHours(gmtOffset);
        // These are the minutes left after whole hours: for -330 minutes, toHours gives -5, so
        // this gives -30, which is made positive below.
        long minute = TimeUnit.MILLISECONDS.toMinutes(gmtOffset) - TimeUnit.HOURS.toMinutes(hour);
        minute = Math.abs(minute);

        if (hour > 0)
        {
            return String.format("GMT+%02d:%02d", hour, minute);
        }
        else
        {
            return String.format("GMT%d:%02d", hour, minute);
        }
    }

    /**
     * Renders millis as decimal digits and parses them with parseCalendar, which reads them by
     * position as year, month, day and so on.
     */
    public static GregorianCalendar calendarFromMillis(long millis)
    {
        String calendar_str = millis + "";
        return parseCalendar(calendar_str);
    }

    /**
     * Reads fixed positions: a 4-digit year, month and day, then optional 2-digit hour, minute and
     * second, and everything from index 14 as milliseconds. Lengths of 9, 11 or 13 throw
     * StringIndexOutOfBoundsException, and the result is in the default zone.
     */
    public static GregorianCalendar parseCalendar(String calendar_str)
    {
        //기본 20150101
        int year = Integer.parseInt(calendar_str.substring(0, 4));
        int month = Integer.parseInt(calendar_str.substring(4, 6));
        int date = Integer.parseInt(calendar_str.substring(6, 8));
        //시간 문자열이 있는 경우
        //2015010100
        int hour = 0;
        if (calendar_str.length() > 8) hour = Integer.parseInt(calendar_str.substring(8, 10));
        //201501010040
        int min = 0;
        if (calendar_str.length() > 10) min = Integer.parseInt(calendar_str.substring(10, 12));
        //20150101004030
        int sec = 0;
        if (calendar_str.length() > 12) sec = Integer.parseInt(calendar_str.substring(12, 14));
        //20150101004030009
        int ms = 0;
        // substring(14) takes all the remaining digits, so "009" gives 9 ms.
        if (calendar_str.length() > 14) ms = Integer.parseInt(calendar_str.substring(14));

        //날자 설정
        month--;
        GregorianCalendar cal = new GregorianCalendar(year, month, date);

        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, ms);

        return cal;
    }

    /**
     * Works like getFutureTimestamp, but the adds run in timeZoneId, so day and month boundaries
     * follow that zone; the formatter has no zone set, so the text comes out in the default zone.
     */
    public static String getFutureTimestampInZone(int year, int day, int month, int hour, int minute)
    {
        String timestamp = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());// 현재 날짜
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        cal.setTimeZone(timeZone);

        cal.add(Calendar.YEAR, year);
        cal.add(Calendar.DATE, day);
        cal.add(Calendar.MONTH, month);
        cal.add(Calendar.HOUR, hour);
        cal.add(Calendar.MINUTE, minute);

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm");

        timestamp = simpleDate.format(cal.getTime());

        return timestamp;
    }

    /**
     * Renders the current instant in timeZoneId rather than in the device zone.
     */
    public static String getNowFormatted(String format)
    {
        Date date = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        simpleDate.setTimeZone(timeZone);
        return simpleDate.format(date);
    }

    /**
     * Parses str as default-zone wall time, re-renders it as 17 digits in timeZoneId and hands
     * those digits to StringUtils3.toLong.
     */
    public static long parseToMillis(String str)
    {
        //format
        String format = "yyyyMMddHHmmssSSS";
        String calendar_str = formatCalendarString(str, format);
        return StringUtils3.toLong(calendar_str);
    }

    /**
     * Formats, in timeZoneId, the calendar that calendarFromMillis builds from the digits of
     * millis.
     */
    public static String formatCompactMillis(long millis)
    {
        String pattern = "yyyyMMddHHmmssSSS";
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        simpleDate.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return simpleDate.format(calendarFromMillis(millis).getTime());
    }

    public static String formatMillis(long millis, String pattern)
    {
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        simpleDate.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return simpleDate.format(calendarFromMillis(millis).getTime());
    }

    /**
     * Reads calendarString as default-zone wall time and re-renders it in timeZoneId, so the
     * digits shift by the difference between the two zones.
     */
    public static String formatCalendarString(String calendarString, String format)
    {
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);
        simpleDate.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return simpleDate.format(parseCalendar(calendarString).getTime());
    }

    /**
     * Parses text in the default zone and formats the instant in timeZoneId; a ParseException
     * reaches the caller.
     */
    @SuppressLint("SimpleDateFormat") public static String reformatDateInZone(String text, String oldFormat, String newFormat) throws ParseException
    {
        Date dt = (new SimpleDateFormat(oldFormat)).parse(text);
        SimpleDateFormat oFormatter = new SimpleDateFormat(newFormat);
        oFormatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return oFormatter.format(dt);
    }

    /**
     * Produces a 17-digit rendering in timeZoneId, the same shape that toLocalTimeString returns.
     */
    public static String formatCompactDate(Date date)
    {
        //format
        String format = "yyyyMMddHHmmssSSS";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);
        simpleDate.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return simpleDate.format(date);
    }

    public static String formatDateInZone(Date date, String format)
    {
        SimpleDateFormat oFormatter = new SimpleDateFormat(format);
        oFormatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return oFormatter.format(date);
    }

    /**
     * Adds hour and min to the parsed time, then hourOffset more hours, and formats as 17 digits
     * in the default zone. Example with hourOffset 9: hour 10 shifted by 1 hour and 30 minutes
     * becomes 20:30.
     */
    public static String shiftTime(String time, int hour, int min)
    {
        GregorianCalendar cal = parseCalendar(time);
        cal.add(Calendar.HOUR, hour);
        cal.add(Calendar.MINUTE, min);

        //convert -> Seoul
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The zone switches around this add do not move the instant themselves; only the hour adds
        // change the time.
        cal.add(Calendar.HOUR, hourOffset);
        cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        //formatted time
        return formatWithPattern(cal.getTime(), "yyyyMMddHHmmssSSS");
    }
}
