/*
 * Themed dialog showing a looping 40dp loading GIF above a message text. It registers itself as
 * its own show and dismiss listener, so every show restarts the animation and every dismiss hides
 * and stops it.
 */
package com.sellalin.mylibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellalin.mylibrary.R;
import com.sellalin.mylibrary.common.utils.Utils;
import com.sellalin.mylibrary.ui.GifView;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private GifView mGifLoadingView;
    private TextView mMessageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Inflated with the application context and no parent, then used directly as the content
        // view.
        View mAnimView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.loading_dialog, null);
        setContentView(mAnimView);
        mGifLoadingView = (GifView) mAnimView.findViewById(R.id.gif_loading);
        mGifLoadingView.setResourceId(R.raw.loading);
        mMessageView = (TextView) mAnimView.findViewById(R.id.tv_loading);

        mGifLoadingView.setAutoPlay(true);
        mGifLoadingView.setImageWidth(Utils.dip2px(getContext(), 40.0F));
        // Starting here means the animation is already playing before the first show.
        mGifLoadingView.start();

        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public void setMessageId(int textId) {
        mMessageView.setText(textId);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }


    @Override
    public void onDismiss(DialogInterface di) {
        mGifLoadingView.setVisibility(View.GONE);
        // stop clears the view's play flag, so onDraw falls back to plain ImageView drawing until
        // start runs again.
        mGifLoadingView.stop();
    }

    @Override
    public void onShow(DialogInterface di) {
        mGifLoadingView.setVisibility(View.VISIBLE);
        mGifLoadingView.setAutoPlay(true);
        // Re-applying the width recomputes the scale and remeasures before start resets the clock.
        mGifLoadingView.setImageWidth(Utils.dip2px(getContext(), 40.0F));
        mGifLoadingView.start();
    }
}
