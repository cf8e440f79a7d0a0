/*
 * Adapts a native ad image from the nativead package to the older formats image type by delegating
 * the drawable, scale and URI to the wrapped image.
 */
package app.ads.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeAd;

public class NativeImageWrapper extends NativeAd.Image {
    /**
     * The wrapped image comes from the nativead package, while the superclass is the formats
     * package type.
     */
    private final com.google.android.gms.ads.nativead.NativeAd.Image image;

    public NativeImageWrapper(com.google.android.gms.ads.nativead.NativeAd.Image nativeAdImage) {
        this.image = nativeAdImage;
    }

    @Override
    @NonNull
    public Drawable getDrawable() {
        return this.image.getDrawable();
    }

    @Override
    public double getScale() {
        com.google.android.gms.ads.nativead.NativeAd.Image nativeAdImage = this.image;
        // A null wrapped image yields a neutral scale of 1.0 instead of an exception.
        if (nativeAdImage == null) {
            return 1.0d;
        }
        return nativeAdImage.getScale();
    }

    @Override
    @NonNull
    public Uri getUri() {
        return this.image.getUri();
    }
}
