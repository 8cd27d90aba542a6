/*
 * A Fresco drawee view with helpers that turn a web URL, a resource id or a local file path into
 * the URI it loads, plus a resized, auto-rotated load for local files.
 * setGenericDraweeViewWithParas rebuilds the view's hierarchy from placeholder, pressed-overlay
 * and failure drawables, their scale types and a corner radius. It maps scale-type names through
 * fromString. Zero or negative ids and sizes are taken as not set and are skipped.
 */
package com.prilafen.app.photoselect_library.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class LoanImageView extends SimpleDraweeView {
    private Context mContext;

    public LoanImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        this.mContext = context;
    }

    public LoanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LoanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public LoanImageView(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * 设置图像的URI
     *
     * @param url 网络地址
     */
    public void setImageURL(String url) {
        // A null URL passes a null URI to setImageURI rather than being skipped.
        Uri uri = url == null ? null : Uri.parse(url);
        setImageURI(uri);
    }

    /**
     * 设置图像的URI
     *
     * @param resId 资源id
     */
    public void setImageResId(int resId) {
        if (resId <= 0) {
            return;
        }
        String strUri = "res:///" + resId;
        Uri imageUri = Uri.parse(strUri);
        setImageURI(imageUri);
    }

    /**
     * 设置图像的URI
     *
     * @param path 本地图片路径
     */
    public void setImageLocalPath(String path) {
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse("file://" + path);
        setImageURI(uri);
    }


    public void setLocalImageURL(String path, int width, int height) {

        // An empty path or a non-positive size skips the load and keeps the current image.
        if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) {
            return;
        }
        Uri uri = Uri.parse("file://" + path);
        //本地图片
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setAutoRotateEnabled(true)
                .build();

        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setOldController(getController())
                        .setImageRequest(request)
                        .build();
        setController(draweeController);

    }

    /**
     * 设置属性加载进来
     *
     * @param roundBorderRadius  圆角半径
     * @param placeholderIdResId 占位图资源id
     * @param placeScalingS      占位图缩放类型
     * @param pressDrawableResId 按下状态覆盖图资源id
     * @param failureIdResId     失败图资源id
     * @param failureScalingS    失败图缩放类型
     */
    public void setGenericDraweeViewWithParas(int roundBorderRadius,
                                              int placeholderIdResId, String placeScalingS, int pressDrawableResId, int failureIdResId, String failureScalingS) {

        // Both scale types start at the builder default and change only when a non-empty name is
        // given.
        ScalingUtils.ScaleType place_scalingtype = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        ScalingUtils.ScaleType failure_scalingtype = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        if (placeScalingS != null && !placeScalingS.isEmpty()) {
            // A name that fromString does not handle throws IllegalArgumentException, and "none"
            // yields null.
            place_scalingtype = fromString(placeScalingS);
        }
        // Each drawable is added only for a positive id, so 0 means none.
        if (placeholderIdResId > 0) {
            builder.setPlaceholderImage(this.getResources().getDrawable(placeholderIdResId), place_scalingtype);
        }
        if (pressDrawableResId > 0) {
            builder.setPressedStateOverlay(this.getResources().getDrawable(pressDrawableResId));
        }

        if (failureScalingS != null && !failureScalingS.isEmpty()) {
            failure_scalingtype = fromString(failureScalingS);
        }
        if (failureIdResId > 0) {
            builder.setFailureImage(this.getResources().getDrawable(failureIdResId), failure_scalingtype);
        }
        // A radius of 8 rounds all four corners by 8, and rounding is never set to a full circle.
        if (roundBorderRadius > 0) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            if (roundBorderRadius > 0) {
                roundingParams.setCornersRadii(roundBorderRadius, roundBorderRadius, roundBorderRadius, roundBorderRadius);
            }
            builder.setRoundingParams(roundingParams);
        }

        // The new hierarchy replaces the current one and drops any drawables set by an earlier
        // call.
        this.setHierarchy(builder.build());
    }


    /**
     * The names match Android ImageView scale-type spellings plus focusCrop and are compared
     * case-sensitively, so "CenterCrop" throws.
     */
    public ScalingUtils.ScaleType fromString(String scaleTypeString) {
        if (scaleTypeString.equals("none")) {
            return null;
        } else if (scaleTypeString.equals("fitXY")) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if (scaleTypeString.equals("fitStart")) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (scaleTypeString.equals("fitCenter")) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (scaleTypeString.equals("fitEnd")) {
            return ScalingUtils.ScaleType.FIT_END;
        } else if (scaleTypeString.equals("center")) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (scaleTypeString.equals("centerInside")) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleTypeString.equals("centerCrop")) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if (scaleTypeString.equals("focusCrop")) {
            return ScalingUtils.ScaleType.FOCUS_CROP;
        } else {
            throw new IllegalArgumentException(
                    "Unrecognized scale type: " +
                            scaleTypeString + "; use a value defined in the ScalingUtils.fromString method");
        }


    }
}
