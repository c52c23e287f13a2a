/*
 * Two helpers: encode a Bitmap to PNG bytes, optionally recycling it, and open the SnackOaActivity
 * office screen.
 */
package com.bellator.order.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bellator.order.activity.home.snack.SnackOaActivity;
import com.bellator.order.data.login.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 杂项工具(微信分享图片转换、进入移动办公)
 */
public class Util {

    /**
     * 图片转PNG字节数组
     *
     * @param needRecycle 转换后是否回收bmp
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the bitmap must be compressed
        // before it is recycled, since a recycled bitmap can no longer be read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 进入移动办公:打开办公页面,由页面用当前员工(master_id、worker_num)登录
     */
    public static void getMobLogin(Context context, UserInfo userInfo) {
        // Starts SnackOaActivity from the given context with no extras.
        Intent intent = new Intent(context, SnackOaActivity.class);
        context.startActivity(intent);
    }
}
