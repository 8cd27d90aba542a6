/*
 * Shows the logged-in user's name and avatar and opens the user's own screens. The profile is
 * fetched with the stored user id on each resume while logged in and on each login event from
 * EventBus. Each success writes the name and, when present, the thumbnail. The EventBus
 * registration is made in initContentView and removed by BaseFragment.onDestroyView, so each
 * recreated view registers exactly once.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.FeedbackActivity;
import com.zenmenix.ol.activity.GoldRecordListActivity;
import com.zenmenix.ol.activity.IntegralRuleActivity;
import com.zenmenix.ol.activity.OrderActivity;
import com.zenmenix.ol.activity.SettingActivity;
import com.zenmenix.ol.activity.UserInfoCenterActivity;
import com.zenmenix.ol.model.UserInfo;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tab 3, 我的 (shown only when logged in): the user's avatar and name, and rows to the user's
 * own screens.
 */
public class UserFragment extends BaseFragment {
    private SimpleDraweeView mSdvHead;
    private TextView mTvName;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initContentView() {
        mSdvHead = findById(R.id.sdv_user_head);
        mTvName = findById(R.id.tv_user_name);
        setOnClickListener(findById(R.id.rl_user_info), findById(R.id.tv_my_orders), findById(R.id.tv_gold_record),
                findById(R.id.tv_integral_rule), findById(R.id.tv_feedback), findById(R.id.tv_setting));
        // Registered only after the views are found, because the login callback writes to mTvName
        // and mSdvHead.
        EventBus.getDefault().register(this);
    }

    /**
     * The user is loaded whenever the home screen resumes while logged in, its first showing
     * included, so that a change made in the profile shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (OLSchoolConfig.getIsLogin()) {
            getUserDetail();
        }
    }

    /**
     * A logout event (isLogin false) does nothing, so the last name and head stay on screen.
     */
    @Subscribe
    public void onLoginChange(LoginStatusEvent event) {
        if (event.isLogin) {
            getUserDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six views wired in initContentView send clicks here, so the default branch
        // stands for tv_setting.
        Class<?> target;
        switch (v.getId()) {
            case R.id.rl_user_info:
                target = UserInfoCenterActivity.class;
                break;
            case R.id.tv_my_orders:
                target = OrderActivity.class;
                break;
            case R.id.tv_gold_record:
                target = GoldRecordListActivity.class;
                break;
            case R.id.tv_integral_rule:
                target = IntegralRuleActivity.class;
                break;
            case R.id.tv_feedback:
                target = FeedbackActivity.class;
                break;
            default:
                target = SettingActivity.class;
                break;
        }
        startActivity(new Intent(getActivity(), target));
    }

    private void getUserDetail() {
        // Only userid is set; every other field of the request body stays null.
        UserInfo userInfo = new UserInfo();
        userInfo.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(getActivity(), ApiConfig.User_Detail, userInfo, new ResCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, boolean fromCache) {
                // A null username shows as empty text.
                mTvName.setText(result.username);
                // With no thumbnail URL the current head image is kept.
                if (result.thumburl != null) {
                    mSdvHead.setImageURI(result.thumburl);
                }
            }

            // Failures are dropped, and the screen keeps what it showed before.
            @Override
            public void onError(RestRequestException e) {
            }
        });
    }
}
