/*
 * Maps an already loaded native ad onto the mediation mapper by copying its text, icon, images,
 * price, store, rating and media into the mapper's asset fields. When the mediation layer tracks
 * the publisher's container, trackViews wraps that container's contents in a NativeAdView bound to
 * the original ad, so the original ad sees the publisher's asset views. The wrapping NativeAdView
 * is kept in a field across trackViews calls, while the native ad itself is fixed at construction.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.LogUtils;

public class NativeAdMapper extends UnifiedNativeAdMapper {

    /**
     * Null until the first trackViews call creates it; afterwards it is the wrapper last put into
     * a container.
     */
    @Nullable
    private NativeAdView adView;

    @NonNull
    private final NativeAd nativeAd;

    /**
     * Only assets that the source ad actually has are copied, so absent ones keep the mapper's
     * defaults, while extras are always copied.
     */
    public NativeAdMapper(@NonNull Context context, @NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd.getHeadline() != null) {
            setHeadline(nativeAd.getHeadline());
        }
        if (nativeAd.getBody() != null) {
            setBody(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() != null) {
            setCallToAction(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() != null) {
            // The icon and images come from the nativead package and are wrapped so they fit the
            // mapper's older formats image type.
            setIcon(new NativeImageWrapper(nativeAd.getIcon()));
        }
        if (nativeAd.getAdvertiser() != null) {
            setAdvertiser(nativeAd.getAdvertiser());
        }
        setExtras(nativeAd.getExtras());
        // The image list is copied only when non-empty; each image is wrapped in turn, in source
        // order.
        if (!nativeAd.getImages().isEmpty()) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = new ArrayList<>();
            Iterator<NativeAd.Image> it = nativeAd.getImages().iterator();
            while (it.hasNext()) {
                images.add(new NativeImageWrapper(it.next()));
            }
            setImages(images);
        }
        if (nativeAd.getPrice() != null) {
            setPrice(nativeAd.getPrice());
        }
        if (nativeAd.getStore() != null) {
            setStore(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() != null) {
            setStarRating(nativeAd.getStarRating());
        }
        if (nativeAd.getMediaContent() != null) {
            // A new MediaView built with the mapper's context shows the source media, and its
            // aspect ratio and video flag are copied alongside it.
            MediaView mediaView = new MediaView(context);
            mediaView.setMediaContent(nativeAd.getMediaContent());
            setMediaView(mediaView);
            setMediaContentAspectRatio(nativeAd.getMediaContent().getAspectRatio());
            setHasVideoContent(nativeAd.getMediaContent().hasVideoContent());
        }
        // Both overrides tell the mediation layer that clicks and impressions are left to this
        // mapper, whose trackViews binds the original ad to a NativeAdView.
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);
    }

    @Override
    public void handleClick(@NonNull View view) {
        // The superclass behaviour runs first; the override adds only logging.
        super.handleClick(view);
        LogUtils.log("handleClick, view = " + view);
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        LogUtils.log("recordImpression");
    }

    @Override
    public void trackViews(@NonNull View view, @NonNull Map<String, View> clickableAssetViews, @NonNull Map<String, View> nonClickableAssetViews) {
        // The container passed here must be a ViewGroup, because it is cast to one further down.
        super.trackViews(view, clickableAssetViews, nonClickableAssetViews);
        LogUtils.log("trackViews");
        LogUtils.log("containerView: " + view);
        // Created once and reused on later trackViews calls on the same container, which lets go
        // of it until it is put back below; another container gets its own.
        if (this.adView == null || this.adView.getParent() != view) {
            this.adView = new NativeAdView(view.getContext());
        } else {
            ((ViewGroup) view).removeView(this.adView);
        }
        // Register the asset views of the supplied native ad view on our own NativeAdView; the
        // loop below moves them with the other children.
        if (view instanceof NativeAdView) {
            NativeAdView nativeAdView = (NativeAdView) view;
            MediaView mediaView = nativeAdView.getMediaView();
            if (mediaView != null) {
                LogUtils.log("Processed native ad view add media view");
                this.adView.setMediaView(mediaView);
            }
            AdChoicesView adChoicesView = nativeAdView.getAdChoicesView();
            if (adChoicesView != null) {
                LogUtils.log("Processed native ad view add ad choices view");
                this.adView.setAdChoicesView(adChoicesView);
            }
            View headlineView = nativeAdView.getHeadlineView();
            if (headlineView != null) {
                LogUtils.log("Processed native ad view add headline view");
                this.adView.setHeadlineView(headlineView);
            }
            View bodyView = nativeAdView.getBodyView();
            if (bodyView != null) {
                LogUtils.log("Processed native ad view add body view");
                this.adView.setBodyView(bodyView);
            }
            View iconView = nativeAdView.getIconView();
            if (iconView != null) {
                LogUtils.log("Processed native ad view add icon view");
                this.adView.setIconView(iconView);
            }
            View imageView = nativeAdView.getImageView();
            if (imageView != null) {
                LogUtils.log("Processed native ad view add image view");
                this.adView.setImageView(imageView);
            }
            View priceView = nativeAdView.getPriceView();
            if (priceView != null) {
                LogUtils.log("Processed native ad view add price view");
                this.adView.setPriceView(priceView);
            }
            View storeView = nativeAdView.getStoreView();
            if (storeView != null) {
                LogUtils.log("Processed native ad view add store view");
                this.adView.setStoreView(storeView);
            }
            View starRatingView = nativeAdView.getStarRatingView();
            if (starRatingView != null) {
                LogUtils.log("Processed native ad view add start rating view");
                this.adView.setStarRatingView(starRatingView);
            }
            View callToActionView = nativeAdView.getCallToActionView();
            if (callToActionView != null) {
                LogUtils.log("Processed native ad view add call to action view");
                this.adView.setCallToActionView(callToActionView);
            }
        }
        // Re-parent the remaining children of the container into our NativeAdView.
        ViewGroup viewGroup = (ViewGroup) view;
        // The count is taken before the loop and child 0 is removed on each pass, so every
        // original child is visited in order; for example, three children mean index 0 is read
        // three times.
        int childCount = viewGroup.getChildCount();
        LogUtils.log("container view child count: " + childCount);
        // The wrapper is either new or was just removed from the container, so it is never among
        // the children being moved into itself.
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(0);
            viewGroup.removeView(childAt);
            LogUtils.log("child view: " + childAt + " parent: " + childAt.getParent());
            // A child is added only if removal really detached it, because addView fails for a
            // view that still has a parent.
            if (childAt.getParent() == null) {
                this.adView.addView(childAt);
            }
        }
        LogUtils.log("new ad native view bind native ad");
        // The native ad is bound after the asset views and children are in place inside the
        // wrapper.
        this.adView.setNativeAd(this.nativeAd);
        // Both -1 values are MATCH_PARENT, so the wrapper fills the container as its only child.
        viewGroup.addView(this.adView, new FrameLayout.LayoutParams(-1, -1));
        LogUtils.log("rebuild ad container finish");
    }
}
