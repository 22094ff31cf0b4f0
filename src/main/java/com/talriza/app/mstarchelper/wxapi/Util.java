/*
 * Encodes a bitmap as PNG into a byte array and optionally recycles the bitmap afterwards. PNG is
 * lossless, so the quality value of 100 does not change the output.
 */
package com.talriza.app.mstarchelper.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /** Bitmap 转 PNG 字节数组（微信缩略图用），recycle 为 true 时随后回收 bitmap */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written the bytes out; when recycle is true,
        // the caller must not use bmp afterwards.
        if (recycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
