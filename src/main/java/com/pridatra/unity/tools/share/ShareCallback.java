/*
 * Callback through which ShareUtils reports whether saving an image succeeded.
 */
package com.pridatra.unity.tools.share;

public interface ShareCallback {
    void onSaveImageCallback(boolean result);
}
