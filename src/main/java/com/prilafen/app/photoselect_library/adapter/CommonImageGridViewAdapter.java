/*
 * RecyclerView adapter for a grid of square thumbnails, where the user can select up to mPicCount
 * image paths. When the camera option is on, cell 0 becomes a take-photo cell and every image
 * index shifts down by one. Binding stores the path as a tag on the image view, and stores the
 * image view as a tag on the select icon, so click handlers find the path without using the
 * position. mSelectImages is the shared selection state: it is toggled by clicks, replaced by
 * updateSelectData and handed out live by getSelectImages. The listener hears about image taps,
 * selection changes and camera taps.
 */
package com.prilafen.app.photoselect_library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.utils.ImageShowUtils;
import com.prilafen.app.photoselect_library.view.LoanImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;

public class CommonImageGridViewAdapter extends RecyclerView.Adapter<CommonImageGridViewAdapter.ImageViewHolder> {

    /**
     * Views are looked up and sized once when the holder is created; binding only changes content,
     * tags and visibility.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        LoanImageView mImageView;
        ImageView mImageSelectView;
        TextView mTakePhoto;

        ImageViewHolder(View itemView) {
            super(itemView);
            mImageView = (LoanImageView) itemView.findViewById(R.id.sdv_item_image);
            mImageSelectView = (ImageView) itemView.findViewById(R.id.id_item_select);
            mTakePhoto = (TextView) itemView.findViewById(R.id.tv_take_photo);
            initViews();
        }

        private void initViews() {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // Width and height both come from the column count, which keeps every cell square.
            params.width = params.height = ImageShowUtils.getImageWidth(mColumn);
            mImageView.setLayoutParams(params);

            mImageSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The select icon's tag is the image view of the same cell, and that view's
                    // tag is the path set in onBindViewHolder.
                    ImageView view = (ImageView) v.getTag();
                    String path = (String) view.getTag(R.id.sdv_item_image);
                    // A second tap on a selected image clears its color filter and removes it,
                    // which frees a slot under the limit.
                    if (mSelectImages.contains(path)) {
                        ((ImageView) v).setImageResource(R.drawable.icon_image_selectable);
                        view.setColorFilter(null);
                        mSelectImages.remove(path);
                    } else {
                        // For example, with mPicCount 9 and 9 already selected, a toast is shown
                        // and the method returns early, so the listener is not told of any change.
                        if (mSelectImages.size() >= mPicCount) {
                            Toast.makeText(mContext, mContext.getString(R.string.image_select_limit_prompt,mPicCount + ""), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ((ImageView) v).setImageResource(R.drawable.icon_image_selected);
                        mSelectImages.add(path);
                    }
                    // Reached only after a path has been added or removed.
                    if (mGridListener != null) {
                        mGridListener.onImageSelectUpdated();
                    }
                }
            });
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGridListener != null) {
                        mGridListener.onImageClicked((String) v.getTag(R.id.sdv_item_image));
                    }
                }
            });
            mTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mGridListener != null) {
                        mGridListener.onStartCamera();
                    }
                }
            });
        }
    }

    private List<String> mShowImages;
    private List<String> mSelectImages = new ArrayList<String>();
    private Context mContext;
    private ImageGridViewListener mGridListener;
    private boolean mUseCamera = false;
    private int mColumn = 3;
    private int mPicCount = 9;


    public CommonImageGridViewAdapter(Context context, List<String> datas, int column, int picCount) {
        mContext = context;
        // A null list is replaced with an empty one, so getItemCount and onBindViewHolder never
        // need a null check.
        mShowImages = datas == null ? new ArrayList<String>() : datas;
        this.mColumn = column;
        this.mPicCount = picCount;
        // Fresco is initialized with downsampling on each time an adapter is constructed.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build());
    }

    public void updateData(List<String> datas) {
        this.mShowImages = datas == null ? new ArrayList<String>() : datas;
        notifyDataSetChanged();
    }

    public void updateSelectData(List<String> selectDatas) {
        // The given list itself becomes the selection, so later taps add to and remove from the
        // caller's list.
        this.mSelectImages = selectDatas;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.common_image_grid_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The camera cell hides the image and the select icon and shows only the take-photo text.
        if (mUseCamera && position == 0) {
            holder.mImageSelectView.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.INVISIBLE);
            holder.mTakePhoto.setVisibility(View.VISIBLE);
        } else {
            holder.mImageSelectView.setVisibility(View.VISIBLE);
            holder.mTakePhoto.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
            // For example, with the camera cell on, grid position 3 shows mShowImages index 2.
            int positionImage = mUseCamera ? position - 1 : position;
            String path = mShowImages.get(positionImage);
            holder.mImageView.setTag(R.id.sdv_item_image, path);
            // The select icon's click handler relies on this link back to the image view.
            holder.mImageSelectView.setTag(holder.mImageView);

            // The icon is set from the selection list on every bind, because recycled holders may
            // still show the state of another path.
            if (mSelectImages.contains(path)) {
                holder.mImageSelectView.setImageResource(R.drawable.icon_image_selected);
            } else {
                holder.mImageSelectView.setImageResource(R.drawable.icon_image_selectable);
            }

            ImageShowUtils.setGridDraweeController(path, holder.mImageView,mColumn);
        }
    }

    @Override
    public int getItemCount() {
        if(mUseCamera) {
            // One extra cell for the camera entry at position 0.
            return mShowImages.size() + 1;
        } else {
            return mShowImages.size();
        }
    }

    /**
     * 设置拍摄相片，在相册第一个ImageView显示提示
     * @param useCamera
     */
    public void setUseCamera(boolean useCamera) {
        // Only the flag is changed here; the count and the index shift take effect at the next
        // bind or refresh.
        this.mUseCamera = useCamera;
    }

    public void setGridListener(ImageGridViewListener gridListener) {
        this.mGridListener = gridListener;
    }

    /**
     * Returns the live list, so the caller sees later changes to the selection.
     */
    public List<String> getSelectImages() {
        return mSelectImages;
    }

    public interface ImageGridViewListener {
        void onImageClicked(String path);

        void onImageSelectUpdated();

        void onStartCamera();
    }
}
