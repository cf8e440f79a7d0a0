/*
 * Full-screen activity that looks up a registered native ad by the unit id in its intent and
 * displays it in a half- or full-screen layout chosen by the ad's show type. onCreate reads the
 * extras, picks the layout and binds the ad's assets to views. For reward ads it also starts a
 * five-second countdown that hides the close button and reports onEarnedReward when it ends.
 * Closing finishes the activity, and onDestroy reports onCloseAd to the ad's callback.
 */
package com.pridatra.helper.ads.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsActivity extends Activity {
    private int mAdType;
    private int mShowType;
    private BaseNativeAd mNativeAd;
    private String mUnitId = "";
    private CountDownTimer mCountDownTimer;

    public NativeAdsActivity() {
        mShowType = 0;
        mAdType = 0;
    }

    /**
     * Half-screen only: sizes the text container and call-to-action and pushes the container below
     * the media. At 720px wide the ratio is 0.667, giving a 400px-high container and a 626x115
     * button.
     */
    private void fixView(float screen_width, float height) {
        LinearLayout container = findViewById(NativeAdIds.container);
        // Sizes are scaled from a 1080px-wide design
        float ratio = screen_width / 1080;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.height = (int) (600 * ratio);
        // height is the media height from initView, so the container starts under the image.
        layoutParams.topMargin += height;
        container.setLayoutParams(layoutParams);

        TextView callToAction = findViewById(NativeAdIds.callToAction);
        LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) callToAction.getLayoutParams();
        actionParams.height = (int) (173 * ratio);
        actionParams.width = (int) (940 * ratio);
        callToAction.setLayoutParams(actionParams);
    }

    /**
     * Returns false, after calling finish, when the ad type is 0 (extra absent), the unit id is
     * empty, or no ad is registered under it; onCreate then sets no content.
     */
    private boolean initParams() {
        mAdType = getIntent().getIntExtra("ad_type", 0);
        mUnitId = getIntent().getStringExtra("unit_id");
        boolean result = true;
        if (mAdType == 0 || TextUtils.isEmpty(mUnitId)) {
            finish();
            result = false;
        }

        if (result) {
            mNativeAd = NativeAdsLoader.getInstance().getNativeAd(mUnitId);
            if (mNativeAd == null) {
                finish();
                result = false;
            }
        }

        if (result) {
            mShowType = mNativeAd.getShowType();
        }
        return result;
    }

    private void initView() {
        // Leaves the layout unbound when the wrapper holds no loaded NativeAd.
        NativeAd nativeAd = mNativeAd.getNativeAd();
        if(nativeAd==null) return;
        NativeAdView nativeAdView = findViewById(NativeAdIds.nativeAdView);
        MediaView mediaView = findViewById(NativeAdIds.mediaView);
        Button closeButton = findViewById(NativeAdIds.closeButton);

        TextView headlineView = findViewById(NativeAdIds.headline);
        TextView bodyView = findViewById(NativeAdIds.body);
        ImageView iconView = findViewById(NativeAdIds.icon);
        TextView callToActionView = findViewById(NativeAdIds.callToAction);
        ImageView advertiserView = findViewById(NativeAdIds.advertiser);
        TextView countDownText = findViewById(NativeAdIds.timer);
        countDownText.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        // Closing destroys the loaded NativeAd before finishing, so it cannot be shown again
        // without a new load.
        closeButton.setOnClickListener(v -> {
            mNativeAd.closeAd();
            finish();
        });
        bodyView.setText(nativeAd.getBody());
        headlineView.setText(nativeAd.getHeadline());
        callToActionView.setText(nativeAd.getCallToAction());
        // An ad without an icon hides the icon view instead of leaving it empty.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getMediaContent() != null) {
            float screen_width = getResources().getDisplayMetrics().widthPixels;
            // Media fills the screen width at the ad's own ratio; for example, 1080px wide at
            // ratio 2.0 gives 540px.
            float height = screen_width / nativeAd.getMediaContent().getAspectRatio();
            FrameLayout.LayoutParams mediaParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
            if (mNativeAd.getShowType() == NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN) {
                // Full screen ignores the media ratio and uses a fixed 1080x1456 design, so 720px
                // wide becomes 970px high, with a 72px bottom margin.
                height = screen_width / 1080 * 1456;
                mediaParams.bottomMargin = 72;
            }
            mediaParams.width = (int) screen_width;
            mediaParams.height = (int) height;
            mediaView.setLayoutParams(mediaParams);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mShowType == NativeAdsConstants.NATIVE_AD_TYPE_HALF_SCREEN) {
                fixView(screen_width, height);
            }
        }

        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setAdvertiserView(advertiserView);
        // Assets are registered on the NativeAdView before setNativeAd so the SDK can track clicks
        // and impressions on them.
        nativeAdView.setNativeAd(mNativeAd.getNativeAd());
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initParams()) {
            // Any show type other than full screen uses the half-screen layout.
            if (mShowType == NativeAdsConstants.NATIVE_AD_TYPE_FULL_SCREEN) {
                setContentView(NativeAdLayouts.fullScreen);
            } else {
                setContentView(NativeAdLayouts.halfScreen);
            }
            initView();
            // Interstitial ads show the close button at once; only reward ads wait for the
            // countdown.
            if (mAdType == NativeAdsConstants.TYPE_REWARD) {
                startCountDown();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A countdown still running reports no reward for this activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // onCloseAd is reported whenever an ad was found, whether the close button was used or the
        // activity was destroyed some other way.
        if(mNativeAd!=null&&mNativeAd.getAdsCallback()!=null){
            mNativeAd.getAdsCallback().onCloseAd();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {}

    private void startCountDown() {
        Button closeButton = findViewById(NativeAdIds.closeButton);
        TextView countDown = findViewById(NativeAdIds.timer);
        countDown.setText("5");
        countDown.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        // Five one-second ticks; onFinish shows the close button and reports the reward.
        mCountDownTimer = new CountDownTimer(5000, 1000) {
            public void onFinish() {
                countDown.setText("0");
                countDown.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                if(mNativeAd.getAdsCallback()!=null){
                    mNativeAd.getAdsCallback().onEarnedReward();
                }
            }
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 4999ms left shows 5 and 999ms shows 1.
                int i = (int) millisUntilFinished / 1000 + 1;
                countDown.setText(i + "");
            }
        }.start();
    }
}
