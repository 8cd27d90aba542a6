/*
 * Adapter for a ViewPager that shows one zoomable PhotoView page for each image path. Each page is
 * inflated when the pager asks for it, and LocalImageLoader is asked to fill it, with a callback
 * that picks a placeholder, layer type and scale type before setting the bitmap. A single tap on a
 * page reports that page's path to the listener. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager rebuilds every page instead of keeping old ones.
 */
package com.prilafen.app.photoselect_library.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilafen.app.photoselect_library.PhotoConfig;
import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.utils.ImageShowUtils;
import com.prilafen.app.photoselect_library.utils.LocalImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommonImagePagerAdapter extends PagerAdapter {

    public interface ImagePageClickListener {
        void onPageImageClicked(String path);
    }

    /**
     * The empty list is overwritten by the constructor argument, so getCount depends on the list
     * passed in.
     */
    protected List<String> mImagePaths = new ArrayList<String>();
    private ImagePageClickListener mListener;

    public CommonImagePagerAdapter(List<String> datas, ImagePageClickListener listener) {
        this.mImagePaths = datas;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mImagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.common_image_preview_page, container, false);
        final PhotoView imageView = (PhotoView) contentView.findViewById(R.id.sdv_pager_image);
        // Captured as final so the tap and loader callbacks keep this page's path even after the
        // pager moves on.
        final String path = mImagePaths.get(position);
        //单击
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (null != mListener) {
                    mListener.onPageImageClicked(path);
                }
            }
        });

        LocalImageLoader.LocalImageLoaderListener imageLoaderListener = new LocalImageLoader.LocalImageLoaderListener() {
            @Override
            public void onLocalImageLoadSuccess(Bitmap bitmap) {
                 if (bitmap == null) {
                     // A null bitmap gets the transparent placeholder instead of leaving the page
                     // blank.
                     imageView.setImageResource(R.drawable.icon_transparent_launcher);
                 } else {
                     int width = bitmap.getWidth();
                     int height = bitmap.getHeight();

                     if ((ImageShowUtils.isLargeLongImage(width, height))) {
                         // Large long images are drawn on a software layer; other images keep
                         // their default layer type.
                         imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                     }

                     // For example, a 2160x1000 bitmap on a 1080x1920 screen gives scaleW 2.0 and
                     // scaleH about 0.52, so it is wider than the screen in relative terms and
                     // uses FIT_CENTER; other images keep the scale type from the layout.
                     float scaleW = 1.0f * width / PhotoConfig.getScreenWidth();
                     float scaleH = 1.0f * height / PhotoConfig.getScreenHeight();
                     if (scaleW > scaleH) {
                         imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                     }

                     imageView.setImageBitmap(bitmap);
                 }
            }
        };
        LocalImageLoader.getInstance().loadImage(path, imageView, imageLoaderListener);

        // The view is added before it is returned, and destroyItem removes this same object.
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
