/*
 * Hands text or images to other apps through ACTION_SEND intents, opens SMS and email intents, and
 * copies image files into the MediaStore gallery. A share can target one package, after checking
 * through PackageManager that it is installed, or else show a chooser. Failures surface as a false
 * return. Image URIs come from a FileProvider with authority "<own package>.fileprovider" on API
 * 24+ and from plain file URIs below that. Both saveImage overloads do their work on a pool thread
 * and report on the activity's UI thread, one with a toast and one with a ShareCallback.
 */
package com.pridatra.unity.tools.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.concurrent.Executors;

public class ShareUtils {

    /**
     * getPackageInfo throws when the package is absent, and any exception counts as not installed.
     * An empty or null name returns false without a lookup.
     */
    private static boolean checkAppIsInstalled(Context context,String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e){
            return false;
        }
    }
    /**
     * Works only for an Activity context, which is needed for runOnUiThread; any other context
     * returns with no work and no feedback. The gallery title is the current time in milliseconds.
     */
    public static void saveImage(final Context context, final String imagePath) {
        final String fileName = "" + System.currentTimeMillis();
        if (context instanceof Activity){
            Executors.newCachedThreadPool().execute(() -> {
                boolean isSucceed;
                try {
                    Bitmap mbmp = BitmapFactory.decodeFile(imagePath);
                    // Any exception thrown while decoding, inserting or broadcasting lands in the
                    // catch and yields "Failed".
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), mbmp, fileName, "");
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    isSucceed = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isSucceed = false;
                }
                // isSucceed is assigned in two branches, so it is not effectively final and cannot
                // be captured by the lambda; this copy can.
                final boolean finalIsSucceed = isSucceed;
                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, finalIsSucceed ? "Succeed" : "Failed", Toast.LENGTH_SHORT).show());
            });
        }
    }

    public static boolean shareImageToApp(Context context,String packageName,String content,String path){
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        // Lets the receiving app read the content URI built below; without it a FileProvider URI
        // cannot be opened by the target.
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(packageName)) {
            if (!checkAppIsInstalled(context,packageName)){
                return false;
            }
            share_intent.setPackage(packageName);
        }
        share_intent.setType("image/*");
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        // This check comes before the extras are added, so this package bypasses the intent and
        // takes shareImageToFacebook's result, which is always true.
        if ("com.facebook.katana".equals(packageName)){
            return shareImageToFacebook(context,content,imageUri);
        }
        share_intent.putExtra(Intent.EXTRA_TEXT, content);
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Placing the URI in ClipData makes the read-permission flag apply to it.
        share_intent.setClipData(ClipData.newRawUri("", imageUri));
        try {
            // An empty package opens a chooser titled "Share"; a named package launches directly.
            // Any startup exception, such as no matching activity, returns false.
            if (!TextUtils.isEmpty(packageName)) {
                context.startActivity(share_intent);
            } else {
                context.startActivity(Intent.createChooser(share_intent, "Share"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Returns true in every case, even for a non-Activity context, where no dialog is shown.
     */
    public static boolean shareImageToFacebook(Context context,String caption,Uri imageUri){
        SharePhoto photo = new SharePhoto.Builder()
                .setCaption(caption)
                .setImageUrl(imageUri)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        if (context instanceof Activity){
            new ShareDialog ((Activity)context).show(content);
        }
        return true;
    }
    /**
     * Uses the same targeting and failure rules as shareImageToApp, but sends plain text only, so
     * no URI grant is involved.
     */
    public static boolean shareToApp(Context context,String packageName,String content){
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(packageName)) {
            if (!checkAppIsInstalled(context,packageName)){
                return false;
            }
            share_intent.setPackage(packageName);
        }
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            if (!TextUtils.isEmpty(packageName)) {
                context.startActivity(share_intent);
            } else {
                context.startActivity(Intent.createChooser(share_intent, "Share"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * No chooser and no try/catch, so an exception from startActivity propagates to the caller.
     */
    public static void shareToEmail(Context context ,String content) {
        Intent itSend = new Intent(Intent.ACTION_SEND);
        //设置邮件格式
        itSend.setType("plain/text");
        //设置要默认发送的内容
        itSend.putExtra(android.content.Intent.EXTRA_TEXT, content);
        //调用系统的邮件系统
        context.startActivity(itSend);
    }
    //facebook
    public static void shareToImageFacebook() {

    }
        public static void shareToSMS(Context context,String msg) {
            //调用系统分享sms，缺点：调用系统下的短信接口，无法监听是否成功
            Uri smsToUri = Uri.parse("smsto:");
            // "smsto:" without a number leaves the recipient blank; only the body is prefilled.
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mIntent.putExtra("sms_body",msg);
            context.startActivity(mIntent);
        }




        /**
         * Same work as the toast overload, but the result goes to callback on the UI thread; a
         * null callback is skipped, and a non-Activity context never invokes it.
         */
        public static void saveImage(final Context context, final String imagePath, final ShareCallback callback) {
        final String fileName = "" + System.currentTimeMillis();
        if (context instanceof Activity){
            Executors.newCachedThreadPool().execute(() -> {
                boolean isSucceed;
                try {
                    Bitmap mbmp = BitmapFactory.decodeFile(imagePath);
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), mbmp, fileName, "");
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    isSucceed = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isSucceed = false;
                }
                final boolean finalIsSucceed = isSucceed;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSaveImageCallback(finalIsSucceed);
                        }
                    }
                });

            });
        }
    }
}
