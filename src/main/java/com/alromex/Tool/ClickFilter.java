/*
 * Suppresses repeated taps: each method returns true if called less than 500 ms after its last
 * accepted call, otherwise records the time and returns false. General clicks and pay clicks are
 * tracked separately.
 */
package com.alromex.Tool;

public class  ClickFilter {

    private static long lastClickTime;
    private static long lastpayClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public synchronized static boolean ispayFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastpayClickTime < 500) {
            return true;
        }
        lastpayClickTime = time;
        return false;
    }
}
