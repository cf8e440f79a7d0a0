/*
 * Reads and writes plain text on the system clipboard through the application context. Reading
 * returns "" when the service, the clip, its first item or that item's text is missing or empty.
 */
package com.pridatra.unity.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class NativeTools
{
    /**
     * 从剪切板读取文本内容
     */
    public static String readClipboard(Context context)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip())
        {
            return "";
        }

        if (clipboard.getPrimaryClip().getItemCount() <= 0)
        {
            return "";
        }

        // Only the first item is read; getText returns null for an item that holds no text, and
        // that case also gives "".
        CharSequence textContent = clipboard.getPrimaryClip().getItemAt(0).getText();
        if(TextUtils.isEmpty(textContent))
        {
            return "";
        }
        return textContent.toString();
    }

    /**
     * 保存文本到剪切板
     */
    public static void saveToClipboard(Context context, String value)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
        {
            return;
        }

        // The clip label is null, and the new clip replaces whatever clip was there before.
        ClipData clipData = ClipData.newPlainText(null, value);
        clipboard.setPrimaryClip(clipData);
    }
}
