// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): a picture to share, from an
// address or a Bitmap; a Bitmap is saved to the device's pictures (MediaStore) so the share sheet can
// read it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class UMImage {
    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    /** The picture's address for the share sheet; null when a Bitmap could not be saved. */
    public Uri asUri(Context context) {
        if (bitmap == null) {
            return url == null ? null : Uri.parse(url);
        }
        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
        return saved == null ? null : Uri.parse(saved);
    }
}
