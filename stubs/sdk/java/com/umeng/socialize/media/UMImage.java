// Stand-in for the Umeng share SDK: an image given by its URL; a text share carries no image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
