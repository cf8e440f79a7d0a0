/*
 * Shows a notification view as a banner pinned to the top of the screen. The launch intent carries
 * the alarm and message ids, a source code and a JSON FullScreenInfo naming a layout and the text
 * for its TextViews. Once the inflated view is laid out, the window is shrunk to the view's size
 * plus the top cutout inset. Tapping the view forwards the ids to NotificationReceiver as a click
 * broadcast and closes the activity; back presses are ignored.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridatra.unity.notification.model.FullScreenInfo;
import com.pridatra.unity.notification.receivers.NotificationReceiver;

import com.google.gson.Gson;

public class NotificationActivity extends Activity {

    private FrameLayout mLayout;
    private String alarmId;
    private String msgId;
    private int from;

    /**
     * The fullscreen extra must hold FullScreenInfo JSON whose layoutId inflates a view containing
     * a TextView for every key in contents; from defaults to PUSH_FROM_NATIVE when the extra is
     * absent.
     */
    private void InitView() {
        Intent intent = getIntent();
        alarmId = intent.getStringExtra("EXTRA_ALARM_ID");
        msgId = intent.getStringExtra("EXTRA_MESSAGE_ID");
        from = intent.getIntExtra("EXTRA_ALARM_FROM", Constants.PUSH_FROM_NATIVE);
        String content = intent.getStringExtra("EXTRA_ALARM_FULLSCREEN_CONTENT");
        Gson gson = new Gson();
        FullScreenInfo info = gson.fromJson(content, FullScreenInfo.class);
        View view = LayoutInflater.from(this).inflate(info.layoutId, null);
        for (Integer keyId : info.contents.keySet()) {
            TextView textView = view.findViewById(keyId);
            textView.setText(info.contents.get(keyId));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnViewClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayout.addView(view, params);
        // Posted so the window is sized after layout, when getWidth and getHeight report the
        // measured size instead of 0.
        view.post(() -> {
            initWindow(view);
            UpdateView(view);
        });
    }

    private void OnViewClick() {
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.setAction("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION");
        intent.putExtra("EXTRA_REQUEST_CODE", NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        intent.putExtra("EXTRA_ALARM_ID", alarmId);
        intent.putExtra("EXTRA_MESSAGE_ID", msgId);
        intent.putExtra("EXTRA_ALARM_FROM", from);
        getApplication().sendBroadcast(intent);
        finish();
    }

    private void UpdateView(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = getTopOffsetHeight();
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns the top safe inset of a display cutout in pixels on Android 9 (P) and later; returns
     * 0 on older versions, when there is no cutout, or before insets are attached.
     */
    private int getTopOffsetHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
        }
        return 0;
    }

    private void initWindow(View view) {
        int offsetTop = getTopOffsetHeight();
        // Not touch modal, so touches outside the shrunken window go to the windows behind it.
        // Example: a 1080 by 300 view with an 80 pixel inset gives a 1080 by 380 window, and
        // UpdateView's 80 pixel top margin keeps the view below the cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setLayout(view.getWidth(), view.getHeight() + offsetTop);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mLayout = findViewById(R.id.fl_content);
        InitView();
    }

    @Override
    public void onBackPressed() { }
}
