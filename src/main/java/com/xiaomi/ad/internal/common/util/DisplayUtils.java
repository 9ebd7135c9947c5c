/*
 * Caches the screen size in static fields, read from the default display on first request, and
 * finds a child's position in a ViewGroup. Width and height are loaded together, so whichever
 * getter runs first fills both.
 */
package com.xiaomi.ad.internal.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DisplayUtils {
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getScreenWidth(Context context) {
        // Zero marks not yet loaded; after a load with a nonzero size, later calls return the
        // cached value and ignore their context.
        if (screenWidth == 0) {
            loadScreenMetrics(context);
        }
        return DisplayUtils.screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            loadScreenMetrics(context);
        }
        return DisplayUtils.screenHeight;
    }

    private static void loadScreenMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }


    public static int indexOfChild(View view, ViewGroup viewGroup) {
        int i;
        // If view is not a child, the loop runs out and getChildCount() is returned, for example 3
        // for a three-child group.
        for (i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) == view) {
                break;
            }
        }
        return i;
    }
}
