/*
 * Picks a random later time of day and returns it as epoch milliseconds, starting from
 * Calendar.getInstance(). buildTime keeps the hour between 7 and 21, moving to the next day from
 * 22:00 on. radomTime picks an hour up to seven ahead before 16:00, or any remaining hour of today
 * after that.
 */
package com.android.tcd.galbs.common.util;

import java.util.Calendar;
import java.util.Random;

public class TimeUtil {
    /**
     * 获取定时服务启动时间
     */
    public static long buildTime() {
        Calendar cale = Calendar.getInstance();
        int _hour = 0;
        int _minute;
        int _second;
        Random r = new Random();

        int currHour = cale.get(Calendar.HOUR_OF_DAY);
        int currMinu = cale.get(Calendar.MINUTE);
        int currSeco = cale.get(Calendar.SECOND);

        if (currHour < 7) {
            // Math.random() * 15 truncates to 0..14, so the hour is 7..21 on the same day.
            _hour = (int) (Math.random() * 15) + 7;
            cale.set(Calendar.HOUR_OF_DAY, _hour);
            _minute = r.nextInt(60);
        } else if (currHour < 22) {

            // nextInt(22 - currHour) yields 0..21-currHour, so the hour is currHour..21. At 20:45
            // it is 20 or 21; if it stays 20, the minute is 60 - nextInt(15), i.e. 46..60, which
            // is past the current minute. A minute of 60 is carried into the next hour by the
            // lenient Calendar.
            _hour = currHour + r.nextInt(22 - currHour);
            cale.set(Calendar.HOUR_OF_DAY, _hour);
            if (currHour == _hour) {
                _minute = 60 - r.nextInt(60 - currMinu);
            } else {
                _minute = r.nextInt(60);
            }
        } else {
            _hour = (int) (Math.random() * 15) + 7;
            cale.set(Calendar.HOUR_OF_DAY, _hour);
            _minute = r.nextInt(60);
            cale.add(Calendar.DATE, 1);
        }
        cale.set(Calendar.MINUTE, _minute);
        // Seconds are based on the current second even when the hour or minute changed. At :50,
        // nextInt(10) gives 0..9, so the second is 51..60, and 60 carries into the next minute.
        _second = 60 - r.nextInt(60 - currSeco);
        cale.set(Calendar.SECOND, _second);
        return cale.getTimeInMillis();
    }


    public static long radomTime() {
        Calendar cale = Calendar.getInstance();
        int _hour = 0;
        int _minute;
        int _second;
        Random r = new Random();

        int currHour = cale.get(Calendar.HOUR_OF_DAY);
        int currMinu = cale.get(Calendar.MINUTE);
        int currSeco = cale.get(Calendar.SECOND);

        if (currHour < 16) {
            // nextInt(8) adds 0..7 hours, so from hour 0 to 15 the result hour is at most 22 and
            // stays on the same day.
            _hour = currHour + r.nextInt(8);
            cale.set(Calendar.HOUR_OF_DAY, _hour);
            if (currHour == _hour) {
                _minute = 60 - r.nextInt(60 - currMinu);
            } else {
                _minute = r.nextInt(60);
            }

        } else {
            // From 16:00 on, nextInt(24 - currHour) keeps the hour within currHour..23; at 18 it
            // is 18..23.
            _hour = currHour + r.nextInt(24 - currHour);
            cale.set(Calendar.HOUR_OF_DAY, _hour);
            if (currHour == _hour) {
                _minute = 60 - r.nextInt(60 - currMinu);
            } else {
                _minute = r.nextInt(60);
            }
        }
        cale.set(Calendar.MINUTE, _minute);
        _second = 60 - r.nextInt(60 - currSeco);
        cale.set(Calendar.SECOND, _second);
        return cale.getTimeInMillis();
    }

}
