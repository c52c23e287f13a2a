package net.duohuo.dhroid.util;

import android.content.Context;

/**
 * Stand-in for the dhroid framework's DhUtil: dip to pixel conversion.
 */
public class DhUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
