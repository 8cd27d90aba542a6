/*
 * DialogFragment that builds its share grid in code. createShareDialog stores the icons, labels
 * and column count, and setShare then adds the channel list and bean, so both must run, in that
 * order, before the dialog is shown. onCreateView lays the items out in weighted rows and tags
 * each one with its index. onClick turns that index into a channel, tells the optional listener,
 * starts SharePresenter for that channel and dismisses.
 */
package com.sellalin.mylibrary.share.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.mylibrary.share.ShareProxy;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.presenter.ISharePresenter;
import com.sellalin.mylibrary.share.presenter.SharePresenter;

/**
 * Bottom dialog showing the share channels in rows of "column" items. Everything it shows lives in
 * its arguments, so a recreated dialog looks the same. A tap hands the bean to SharePresenter for
 * that channel and closes the dialog.
 */
public class ShareDialog extends DialogFragment implements IShareView, View.OnClickListener {

    /**
     * The listener is not kept in the arguments, so a recreated dialog has none until it is set
     * again.
     */
    private ShareProxy.OnShareClickListener mListener;

    @Override
    public IShareView createShareDialog(Context context, int[] icon, int colCount) {
        return createShareDialog(context, icon, null, colCount);
    }

    @Override
    public IShareView createShareDialog(Context context, int[] icon, int[] string, int colCount) {
        // A fresh Bundle replaces any arguments set before, including the channel and model from
        // setShare, so setShare must come after this call.
        Bundle args = new Bundle();
        args.putIntArray("icon", icon);
        // The labels may be null when the three-argument overload is used; onCreateView then shows
        // icons without text.
        args.putIntArray("string", string);
        args.putInt("column", colCount);
        setArguments(args);
        return this;
    }

    /**
     * channels[i] (0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone) is the channel of item i.
     */
    void setShare(int[] channels, ShareBean model) {
        // Writes into the Bundle that createShareDialog set, so getArguments is null if that has
        // not run.
        getArguments().putIntArray("channel", channels);
        getArguments().putSerializable("model", model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so only the items built in onCreateView are shown.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] icons = getArguments().getIntArray("icon");
        int[] strings = getArguments().getIntArray("string");
        int column = getArguments().getInt("column");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = null;
        for (int i = 0; i < icons.length; i++) {
            // A new row starts at each multiple of column: 5 items with column 3 give rows of 3
            // and 2, and the last row leaves a third empty because its weight sum is still 3.
            if (i % column == 0) {
                row = new LinearLayout(getActivity());
                row.setWeightSum(column);
                root.addView(row);
            }
            TextView item = new TextView(getActivity());
            item.setGravity(Gravity.CENTER);
            // This padding is in raw pixels, not dp.
            item.setPadding(0, 30, 0, 30);
            item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            if (strings != null) {
                item.setText(strings[i]);
            }
            // The tag is the item's position, which onClick uses to index the channel array, so
            // channel i must describe icon i.
            item.setTag(i);
            item.setOnClickListener(this);
            // Zero width with weight 1 gives every item in a row an equal share of its width.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set once the dialog is starting, so full width and bottom gravity override the dialog
        // theme's default size and centering.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // getTag holds the Integer position set in onCreateView.
        int channel = getArguments().getIntArray("channel")[(Integer) v.getTag()];
        ShareBean model = (ShareBean) getArguments().getSerializable("model");
        if (mListener != null) {
            // The listener hears the channel before the share starts.
            mListener.onShareClick(channel);
        }
        ISharePresenter presenter = SharePresenter.start(getActivity());
        switch (channel) {
            case 0:
                presenter.onShareWx(model);
                break;
            case 1:
                presenter.onShareWxCircle(model);
                break;
            case 2:
                presenter.onShareQQ(model);
                break;
            case 3:
                presenter.onShareQZone(model);
                break;
            // Any other channel number only closes the dialog.
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager) {
        // A fixed tag, so a lookup by tag finds this dialog.
        show(manager, "ShareDialog");
    }

    @Override
    public int show(FragmentTransaction manager) {
        return show(manager, "ShareDialog");
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void setOnShareClickListener(ShareProxy.OnShareClickListener listener) {
        mListener = listener;
    }
}
