/*
 * Collects the context, channel list, column count and bean through chained setters. build then
 * maps each channel number to its icon and label and fills a new ShareDialog with them. Channels
 * may come in any order, and item i of the dialog is channels[i].
 */
package com.sellalin.mylibrary.share.view;

import android.content.Context;

import com.sellalin.mylibrary.R;
import com.sellalin.mylibrary.share.model.ShareBean;

/**
 * Builds the share dialog. Channels: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone.
 */
public class ShareDialogBuilder {

    /**
     * Indexed by channel number, so ICONS and NAMES must keep the same 0 to 3 order; a channel
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException in build.
     */
    private static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_wechat_moments,
            R.drawable.share_qq, R.drawable.share_qzone};
    private static final int[] NAMES = {R.string.share_wechat, R.string.share_wechat_moments,
            R.string.share_qq, R.string.share_qzone};

    private Context context;
    private int[] channels;
    /**
     * Must be set to at least 1, since the dialog computes i % column.
     */
    private int column;
    private ShareBean model;

    public ShareDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ShareDialogBuilder setShareChannels(int[] channels) {
        this.channels = channels;
        return this;
    }

    public ShareDialogBuilder setColumn(int column) {
        this.column = column;
        return this;
    }

    public ShareDialogBuilder setModel(ShareBean model) {
        this.model = model;
        return this;
    }

    public IShareView build() {
        int[] icons = new int[channels.length];
        int[] names = new int[channels.length];
        for (int i = 0; i < channels.length; i++) {
            // Channels {2, 0} give the QQ icon first and the WeChat icon second.
            icons[i] = ICONS[channels[i]];
            names[i] = NAMES[channels[i]];
        }
        ShareDialog dialog = new ShareDialog();
        dialog.createShareDialog(context, icons, names, column);
        dialog.setShare(channels, model);
        return dialog;
    }
}
