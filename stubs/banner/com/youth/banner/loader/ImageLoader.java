// Stand-in for com.youth.banner:banner 1.4 (ImageLoader), which no registry here serves.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts the image at path into imageView; Banner calls it once for each page.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
