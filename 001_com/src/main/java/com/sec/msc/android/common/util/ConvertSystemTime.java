/*
 * Keeps the offset between the device clock and a server clock given as "yyyy-MM-dd HH:mm:ss" text
 * in GMT, so callers can estimate server time from the device clock. The rental helpers measure
 * elapsed time from a start string to the last server string stored by setServerTime, so that call
 * should come first. Both values are static and shared by all callers.
 */
package com.sec.msc.android.common.util;

import com.sec.msc.android.common.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConvertSystemTime {
    /**
     * Device time minus server time in milliseconds; positive means the device runs ahead. While
     * it stays 0, getServerTime returns plain device time.
     */
    private static long timeGap = 0;
    private static String mServerTime;
    /**
     * Shared formatter whose zone is set to GMT on each setServerTime call, just before parsing.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //server time : yyyy-MM-dd HH:mm:ss
    public static void setServerTime(String strTime) {

        // A null argument leaves the stored string and gap unchanged.
        if (strTime != null) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            mServerTime = strTime;
            Date receivedDate;
            long serverTime;
            try {
                receivedDate = dateFormat.parse(strTime);

                if (receivedDate != null) {
                    serverTime = receivedDate.getTime();
                } else {
                    serverTime = System.currentTimeMillis();
                }

            } catch (ParseException e) {
                // Unparseable input falls back to device time, which makes the gap roughly zero.
                serverTime = System.currentTimeMillis();
            }
            // Example: device 1,000,000 and server 940,000 give a gap of 60,000.
            timeGap = System.currentTimeMillis() - serverTime;

            Log.en("ServerTime", "Server Time : " + serverTime + " System Time : " + System.currentTimeMillis()
                    + " Time Gap : " + timeGap);
        }
    }


    public static String getServerTimeString() {
        Log.e("mServerTime :  " + mServerTime);
        return mServerTime;
    }

    // Server Time
    public static long getServerTime() {
        Log.en("ServerTime", " System Time : " + System.currentTimeMillis() + " Time Gap : " + timeGap);
        // With a gap of 60,000, a device time of 1,060,000 yields 1,000,000.
        return System.currentTimeMillis() - timeGap;
    }


    public static void setTimeGap(long gap) {
        // Replaces the gap without touching the stored server string.
        timeGap = gap;
    }


    public static long getTimeGap() {
        return timeGap;
    }

    public static long getRemainTime(final int sourceTime, final String playTime) {
        Log.d("Get video rent remain time!!");
        String currentServerTime = getServerTimeString();
        String videoStartTime = playTime;
        long remainTime = 0;

        long serverMills = 0;
        long vStartMills = 0;
        // A fresh formatter in the default zone; both strings are parsed in that same zone before
        // they are subtracted.
        SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long gap = 0;
        try {
            serverMills = dateForm.parse(currentServerTime).getTime();
            vStartMills = dateForm.parse(videoStartTime).getTime();
            gap = serverMills - vStartMills;
        } catch (ParseException e) {
            // After a failed parse the gap stays 0, so the full period is returned.
            e.printStackTrace();
        }
        // sourceTime is in hours: 48 hours minus a 10-hour gap leaves 38 hours, which is
        // 136,800,000 ms.
        remainTime = sourceTime * 60 * 60 * 1000 - gap;
        Log.d("Get video rent remain time!! Period time : " + sourceTime);
        Log.d("Get video rent remain time!! Server time : " + currentServerTime);
        Log.d("Get video rent remain time!! Video start : " + videoStartTime);
        Log.d("Get video rent remain time!! Gap    time : " + (gap / (60 * 60 * 1000)) + "hours ");
        Log.d("Get video rent remain time!! Remain time : " + (remainTime / (60 * 60 * 1000)) + "hours "
                + (remainTime / (60 * 1000) - (remainTime / (60 * 60 * 1000) * 60)) + "minutes");
        return remainTime;
    }

    public static int getRemainDate(final int periodDay, final String rentDay) {
        Log.d("Get video rent remain day!!");
        String currentServerTime = getServerTimeString();
        String videoRentDay = rentDay;
        long remainDay = 0;

        long serverMills = 0;
        long rentMills = 0;
        SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long gap = 0;
        try {
            serverMills = dateForm.parse(currentServerTime).getTime();
            rentMills = dateForm.parse(videoRentDay).getTime();
            gap = serverMills - rentMills;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole elapsed days plus one count as used: a 7-day period with a 1.5-day gap gives 7 -
        // (1 + 1) = 5, and a zero gap gives 6.
        remainDay = periodDay - (int) ((gap / (24 * 60 * 60 * 1000)) + 1);
        Log.d("Get video rent remain day!! Period day : " + periodDay);
        Log.d("Get video rent remain day!! Server day : " + currentServerTime);
        Log.d("Get video rent remain day!! Video Rent : " + videoRentDay);
        Log.d("Get video rent remain day!! Gap    day : " + ((gap / (24 * 60 * 60 * 1000)) + 1) + "days ");
        Log.d("Get video rent remain day!! Remain day : " + (remainDay) + "days");
        return (int) remainDay;
    }
}
