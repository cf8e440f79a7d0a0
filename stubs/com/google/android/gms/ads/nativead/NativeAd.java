/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only what this project calls. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/**
 * A loaded native ad. Its texts are made from its ad unit id, its icon and image are solid
 * colours, and its media has the aspect ratio its options asked for. The first binding to a
 * NativeAdView records its impression and pays for it.
 */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract double getScale();

        public abstract Uri getUri();
    }

    private final String adUnitId;
    private final AdListener adListener;
    private final MediaContent mediaContent;
    private final Image icon;
    private OnPaidEventListener paidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String adUnitId, NativeAdOptions options, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        // Portrait gives 9/16 (0.5625), landscape gives 16/9 (about 1.78), and any other option,
        // the default included, gives 1. In the SDK the ratio comes from the media that is
        // actually served.
        int ratio = options.getMediaAspectRatio();
        mediaContent = new MediaContent(ratio == NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT ? 9f / 16f
                : ratio == NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE ? 16f / 9f : 1f);
        // OR-ing in 0xff000000 forces full alpha, so the colour taken from the id's hash is always
        // opaque.
        final int color = 0xff000000 | adUnitId.hashCode();
        final Uri uri = Uri.parse("standin://" + adUnitId + "/icon");
        icon = new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }

            @Override
            public double getScale() {
                return 1.0d;
            }

            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }

    public String getHeadline() {
        return "Headline of " + adUnitId;
    }

    public String getBody() {
        return "Body of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(icon);
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(AdLoader.class.getName());
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (impressionRecorded || destroyed) {
            return;
        }
        impressionRecorded = true;
        adListener.onAdImpression();
        // The stub pays a fixed, estimated USD value once per ad; in the SDK the value comes from
        // the ad response.
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", 1000L));
        }
    }
}
