/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only what this project calls. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner that loads at once, with no network, and shows its ad unit id. Being attached to a
 * window records its impression; a tap opens it, counts the click, and, as nothing really opens,
 * closes it again.
 */
public class AdManagerAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;
    private boolean impressionRecorded;

    public AdManagerAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded) {
                adListener.onAdOpened();
                adListener.onAdClicked();
                adListener.onAdClosed();
            }
        });
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        LoadAdError error = LoadAdError.check(adUnitId);
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(adUnitId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xff1a73e8);
        text.setGravity(Gravity.CENTER);
        AdSize size = adSizes != null && adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
        addView(text, new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext())));
        loaded = true;
        adListener.onAdLoaded();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressionRecorded) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }
}
