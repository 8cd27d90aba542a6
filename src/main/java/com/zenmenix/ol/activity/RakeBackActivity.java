/*
 * Shows the commission screen, whose invite button opens a share dialog in four columns. The
 * shared link is a registration page address with the current user id added as the inviter query
 * value.
 */
package com.zenmenix.ol.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.view.ShareDialogBuilder;

public class RakeBackActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_fan_yong;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
        TextView fanyongTv = (TextView) findViewById(R.id.tv_invite);
        titleTv.setText("返佣");
        fanyongTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user id is read when the button is pressed, so the link reflects whoever is
                // logged in at that moment.
                new ShareDialogBuilder().setContext(mActivity).setShareChannels(new int[]{0, 1, 2, 3}).setColumn(4)
                        .setModel(new ShareBean("title","content","",R.drawable.ic_launcher,
                                "http://203.0.113.1:8083/portal/#/mobile/register?inviter=" + OLSchoolConfig.getUserid()))
                        .build()
                        .show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Does nothing, because the invite button's click is handled by its own anonymous listener
     * above.
     */
    @Override
    public void onClick(int id) {

    }

}
