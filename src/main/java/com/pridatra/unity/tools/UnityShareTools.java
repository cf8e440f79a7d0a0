package com.pridatra.unity.tools;

import android.content.Context;

import com.pridatra.unity.tools.share.ShareCallback;
import com.pridatra.unity.tools.share.ShareUtils;

/**
 * Static entry points that forward each call to ShareUtils, in the order its parameters take, and
 * return its result. The saveImage overloads differ only in whether a ShareCallback is passed.
 */
public class UnityShareTools
{
    public static void saveImage(Context ctx, String imgPath)
    {
        ShareUtils.saveImage(ctx, imgPath);
    }

    public static boolean shareImageToApp(Context ctx, String imgPath, String msgId, String packageName)
    {

        return ShareUtils.shareImageToApp(ctx, packageName, msgId, imgPath);
    }

    public static boolean shareToApp(Context ctx, String msgId, String packageName)
    {

        return ShareUtils.shareToApp(ctx, packageName, msgId);
    }

    public static void shareToEmail(Context ctx, String msgId)
    {
        ShareUtils.shareToEmail(ctx, msgId);
    }

    public static void shareToSMS(Context ctx, String msgId)
    {
        ShareUtils.shareToSMS(ctx, msgId);
    }

    public static void saveImage(Context ctx, String imgPath, ShareCallback callback)
    {
        ShareUtils.saveImage(ctx, imgPath, callback);
    }
}
