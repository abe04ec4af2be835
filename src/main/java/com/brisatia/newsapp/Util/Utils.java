/*
 * Records once, at class load, whether the device runs Lollipop or newer.
 */
package com.brisatia.newsapp.Util;

import android.os.Build;

public class Utils {
    public static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
