/*
 * Validates date and time strings with regexes, then turns date-time pairs into a millisecond
 * difference or sum through one SimpleDateFormat. It also splits a stored difference into days,
 * hours, minutes and seconds. substract() and add() first call checkDateFormat, which validates
 * both inputs and sets the shared formatter's pattern from the colon count, so parsing depends on
 * that call. substractForDatetime() sets the full pattern itself. Differences land in timeValue,
 * which the getters read and setTimes() replaces.
 */
package icm.com.tw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeCalculator {
    private final String HOURS_FORMAT_STR = "HH:mm:ss";
    private final String MINUTES_FORMAT_STR = "mm:ss";
    private final String DATE_FORMAT_STR = "yyyy-MM-dd";
    private final String FULLDATE_FORMAT_STR = DATE_FORMAT_STR + " " + HOURS_FORMAT_STR;
    private final String DATE_REGEX = "^\\d{4}-\\d{2}-\\d{2}$";
    /**
     * Accepts seconds alone, minutes:seconds, or hours:minutes:seconds, with one- or two-digit
     * fields and hours 0–23. For example, "7", "05:30" and "23:59:59" match, but "24:00:00" does
     * not.
     */
    private final String TIME_REGEX = "^(?:(?:([01]?\\d|2[0-3]):)?([0-5]?\\d):)?([0-5]?\\d)$";

    /**
     * The field is static, so the pattern and time zone set on it are shared by every instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();
    private int symbolCount = 0;
    private long timeValue = 0l;

    private Pattern timePattern = Pattern.compile(TIME_REGEX);
    private Pattern datePattern = Pattern.compile(DATE_REGEX);
    private Matcher dateMatcher;
    private Matcher timeMatcher;

    public boolean validateDateFormat(final String targetString) {
        dateMatcher = datePattern.matcher(targetString);
        return dateMatcher.matches();
    }


    public boolean validateTimeFormat(final String targetString) {
        timeMatcher = timePattern.matcher(targetString);
        return timeMatcher.matches();
    }


    public boolean validate(final String targetDateString, final String targetTimeString) {
        dateMatcher = datePattern.matcher(targetDateString);
        timeMatcher = timePattern.matcher(targetTimeString);
        return (dateMatcher.matches() && timeMatcher.matches());
    }

    private int findStrCount(String targetStr, String find) {
        // Counts a single-character target by the length lost when it is removed: "10:05:30" drops
        // from 8 to 6 characters, giving 2.
        int count = targetStr.length() - targetStr.replace(find, "").length();
        return count;
    }

    private String[] splitDateTimeString(String datetimeString) {
        String timeString[] = null;

        if (!datetimeString.contains(" ")) {
            return timeString;
        }

        timeString = datetimeString.split(" ");
        return timeString;
    }

    private boolean checkDateFormat(String startDateTime, String endDateTime) {
        boolean checkDateResult = false;
        String[] tmpDateTime = {};
        String startDate = "";
        String startTime = "";
        String endDate = "";
        String endTime = "";

        if (startDateTime.contains(" ")) {
            tmpDateTime = splitDateTimeString(startDateTime);
        } else {
            return checkDateResult;
        }
        // Only the first two space-separated parts are used. A double space makes the time part
        // empty, which then fails validation.
        startDate = tmpDateTime[0];
        startTime = tmpDateTime[1];

        if (endDateTime.contains(" ")) {
            tmpDateTime = splitDateTimeString(endDateTime);
        } else {
            return checkDateResult;
        }
        endDate = tmpDateTime[0];
        endTime = tmpDateTime[1];

        if (!validate(startDate, startTime)
                || !validate(endDate, endTime)) {
            return checkDateResult;
        }

        int startTimeOccurrencesCount = findStrCount(startTime, ":");
        int endTimeOccurrencesCount = findStrCount(endTime, ":");

        // Both times need the same number of fields because one pattern parses both.
        if (startTimeOccurrencesCount != endTimeOccurrencesCount) {
            return checkDateResult;
        } else {
            // One colon selects a minutes:seconds pattern and two select the full hours pattern. A
            // bare seconds value passes the regex but is rejected in the last branch.
            if (startTimeOccurrencesCount == 1) {
                symbolCount = 1;
                dateFormat.applyPattern(DATE_FORMAT_STR + " " + MINUTES_FORMAT_STR);
            } else if (startTimeOccurrencesCount == 2) {
                symbolCount = 2;
                dateFormat.applyPattern(FULLDATE_FORMAT_STR);
            } else {
                return checkDateResult;
            }
        }
        checkDateResult = true;
        return checkDateResult;
    }

    public String devide(String ratioStr, String totalStr) {
        // Each input needs at least three colon-separated integers, or the indexing or parsing
        // throws. For example, "00:30:00" against "01:00:00" gives 1800 / 3600 × 100, returned as
        // "50.00". A zero total yields "NaN" or "Infinity" instead of throwing.
        String[] timeStrs = ratioStr.split(":");

        int hour = Integer.valueOf(timeStrs[0]);
        int minute = Integer.valueOf(timeStrs[1]);
        int second = Integer.valueOf(timeStrs[2]);
        long ratioTimes = (hour * 60 * 60) + (minute * 60) + second;

        timeStrs = totalStr.split(":");
        hour = Integer.valueOf(timeStrs[0]);
        minute = Integer.valueOf(timeStrs[1]);
        second = Integer.valueOf(timeStrs[2]);
        long totalTimes = (hour * 60 * 60) + (minute * 60) + second;

        double percent = (((double) ratioTimes / (double) totalTimes) * 100);
        return String.format("%.02f", percent);
    }

    public String substractForDatetime(String startTime, String endTime) {
        try {
            dateFormat.applyPattern(FULLDATE_FORMAT_STR);
            long date1 = dateFormat.parse(startTime).getTime();
            long date2 = dateFormat.parse(endTime).getTime();

            System.out.println("startTime : " + date1);
            System.out.println("endTime : " + date2);

            // The raw difference is kept for the getters. Start 08:00:00 and end 09:30:00 on the
            // same day give 5400000, whose UTC time part formats as 01:30:00.
            timeValue = (date2 - date1);
            Date date3 = new Date(timeValue);
            // The difference is a duration, so it is formatted in UTC, not as a local date.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String resultStr = dateFormat.format(date3);
            // The default zone is restored because the formatter is static, and later parses in
            // any instance would otherwise read times as UTC.
            dateFormat.setTimeZone(TimeZone.getDefault());
            return resultStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, in which case timeValue keeps its earlier value.
        return null;
    }

    public long getTimes() {
        return timeValue;
    }

    public void setTimes(long millisecs) {
        timeValue = millisecs;
    }

    public int getDays() {
        // With timeValue 90000000 ms (25 h), getDays gives 1, getHours 25 and getHoursForUnit 1.
        // The ...ForUnit getters return the remainder within the next larger unit, and the others
        // return the whole total.
        return (int) (timeValue / (24 * 60 * 60) / 1000);
    }

    public int getHours() {
        return (int) (timeValue / (60 * 60) / 1000);
    }

    public int getHoursForUnit() {
        return (int) ((timeValue / (60 * 60)) / 1000 % 24);
    }

    public int getMinutes() {
        return (int) (timeValue / (60) / 1000);
    }

    public int getMinutesForUnit() {
        return (int) ((timeValue / 60) / 1000 % 60);
    }

    public int getSeconds() {
        return (int) (timeValue / 1000);
    }

    public int getSecondsForUnit() {
        return (int) (timeValue / 1000 % 60);
    }

    public String substract(String startDateTime, String endDateTime) {
        if (!checkDateFormat(startDateTime, endDateTime)) {
            return null;
        }
        try {
            // With one colon, the pattern from checkDateFormat has no hour field, so the string
            // shows only minutes and seconds while timeValue keeps the whole difference.
            long date1 = dateFormat.parse(startDateTime).getTime();
            long date2 = dateFormat.parse(endDateTime).getTime();
            timeValue = (date2 - date1);
            System.out.println("startTime : " + date1);
            System.out.println("endTime : " + date2);
            Date date3 = new Date(date2 - date1);
            // The difference is a duration, so it is formatted in UTC, not as a local date.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String resultStr = dateFormat.format(date3);
            dateFormat.setTimeZone(TimeZone.getDefault());
            return resultStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String add(String startTime, String endTime) {
        if (!checkDateFormat(startTime, endTime)) {
            return null;
        }

        try {
            long date1 = dateFormat.parse(startTime).getTime();
            long date2 = dateFormat.parse(endTime).getTime();

            System.out.println("startTime : " + date1);
            System.out.println("endTime : " + date2);
            // Formats the sum of the two parsed epoch values in the default zone with the same
            // pattern. Unlike substract, this leaves timeValue unchanged.
            Date date3 = new Date(date2 + date1);
            String resultStr = dateFormat.format(date3);
            return resultStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
