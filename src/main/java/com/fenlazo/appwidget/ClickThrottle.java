/*
 * Debounces repeated taps with one process-wide timestamp shared by every caller. isFastClick
 * returns true when a call comes within 500 ms of the last accepted call, and false otherwise.
 */
package com.fenlazo.appwidget;

/**
 * 统计按钮连续操作
 */
public class ClickThrottle {

    /*******************************************************
     *                     field
     *******************************************************/
    private static long lastClickTime = 0;

    /*******************************************************
     *                   public function
     *******************************************************/

    public synchronized static boolean isFastClick() {

        // The lastClickTime field starts at 0, so the very first call gives a huge interval and is
        // always accepted.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;

        // Rejected calls do not move lastClickTime. With taps at t, t+300 and t+600, the second
        // returns true and the third returns false, because the third is measured from t.
        if (interval < 500L) {
            return true;
        }

        lastClickTime = time;
        return false;
    }


}
