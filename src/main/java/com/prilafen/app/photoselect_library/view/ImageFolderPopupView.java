/*
 * Shows the image folders as a list, marks the selected folder with a check icon and tells a
 * listener when a folder is tapped. The list, the adapter's data and the click handler share
 * mImageFolders, and setFoldersList swaps in a new list together with the selected folder and the
 * column count. Each row draws its name, image count, selection mark and first-image thumbnail
 * through the adapter's convert. A selected folder must be set before rows render, because convert
 * reads its directory.
 */
package com.prilafen.app.photoselect_library.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.adapter.CommonImageAdapter;
import com.prilafen.app.photoselect_library.bean.ImageFolder;
import com.prilafen.app.photoselect_library.utils.ImageShowUtils;
import com.prilafen.app.photoselect_library.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderPopupView extends LinearLayout {

    private ListView mListView;
    private CommonImageAdapter<ImageFolder> mListAdapter;
    private ImageFolderListListener mListener;
    private ImageFolder mSelectFolder;
    private List<ImageFolder> mImageFolders;

    public ImageFolderPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ImageFolderPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so lv_list_dir is found with the view's
        // own findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.common_folder_list_dir, this, true);
        mImageFolders = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.lv_list_dir);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //文件夹数量已经被改变，不重新加载，直接return
                if (mImageFolders.size() <= position) {
                    return;
                }

                // Selecting first redraws the check marks before the listener hears of the new
                // folder.
                setSelectFolder(mImageFolders.get(position));
                if (mListener != null) {
                    mListener.onFolderItemClicked(mImageFolders.get(position));
                }
            }
        });
        // The adapter starts on the empty list created above; rows appear once setFoldersList
        // supplies data.
        mListAdapter = new CommonImageAdapter<ImageFolder>(getContext(), mImageFolders, R.layout.common_folder_list_dir_item) {
            @Override
            public void convert(ViewHolder helper, ImageFolder item, int column) {
                helper.setText(R.id.tv_dir_item_name, item.getName());

                //All目录不显示数量
                if ("/sdcard/All".equals(item.getDir())) {
                    helper.getView(R.id.tv_dir_item_count).setVisibility(GONE);
                } else {
                    helper.getView(R.id.tv_dir_item_count).setVisibility(VISIBLE);
                    // The count is formatted as text into the grid_picture_num string resource.
                    String str = ImageFolderPopupView.this.getResources().getString(R.string.grid_picture_num, "" + item.getCount());
                    helper.setText(R.id.tv_dir_item_count, str);
                }

                // TextUtils.equals compares by content and accepts nulls, so folders match by
                // directory path, not by identity.
                if (TextUtils.equals(item.getDir(), mSelectFolder.getDir())) {
                    helper.getView(R.id.iv_folder_select).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_folder_select).setVisibility(View.GONE);
                }

                SimpleDraweeView draweeView = helper.getView(R.id.sdv_dir_item_image);
                // The column count given to setFoldersList is passed on together with the first
                // image's path.
                ImageShowUtils.setGridDraweeController(item.getFirstImagePath(), draweeView, column);
            }
        };
        mListView.setAdapter(mListAdapter);
    }


    public void setFolderListener(ImageFolderListListener listener) {
        this.mListener = listener;
    }

    public void setSelectFolder(ImageFolder folder) {
        // Only the check marks depend on the selection, so a data-set refresh is enough to move
        // them.
        mSelectFolder = folder;
        ((BaseAdapter) (mListView.getAdapter())).notifyDataSetChanged();
    }

    public void setFoldersList(List<ImageFolder> list, ImageFolder selectFolder, int column) {
        // The click handler reads this list, so it must be the same list the adapter shows.
        mImageFolders = list;
        mSelectFolder = selectFolder;
        mListAdapter.setDatas(list, column);
    }

    public interface ImageFolderListListener {
        void onFolderItemClicked(ImageFolder folder);
    }
}
