/*
 * Shows a four-page guide in a ViewPager. The last page's start button opens HomeActivity and sets
 * AppConfig.sMainActivityStartedByLaunch, which WelcomeActivity checks on a later launch, and then
 * closes the guide. The inner pager adapter holds the four inflated views in a fixed list, adds
 * each one to the pager when its page is needed and removes it when the page is dropped.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenmenix.ol.AppConfig;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeSplashActivity extends BaseActivity {
    @Override
    protected void initContentView() {
        super.initContentView();
        setBolckFling(true);
        mViewPager = (ViewPager) findViewById(R.id.vp_user_guide);
        View v1 = View.inflate(this, R.layout.view_splash_1_layout, null);
        View v2 = View.inflate(this, R.layout.view_splash_2_layout, null);
        View v3 = View.inflate(this, R.layout.view_splash_3_layout, null);
        View v4 = View.inflate(this, R.layout.view_splash_4_layout, null);
        v4.findViewById(R.id.tv_start_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WelcomeSplashActivity.this, HomeActivity.class);
                startActivity(intent);
                // The flag is set here too, so WelcomeActivity treats the home screen as already
                // started, as it does after its own launch.
                AppConfig.sMainActivityStartedByLaunch = true;
                finish();
            }
        });
        // The order of this list is the page order. The last page, at index 3, holds the start
        // button.
        List<View> viewList = new ArrayList<>();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);
        viewList.add(v4);
        AdapterViewpager mAdapter = new AdapterViewpager(viewList);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_welcome_splash_layout;
    }

    private ViewPager mViewPager;

    @Override
    public void onClick(int vId) {

    }

    public class AdapterViewpager extends PagerAdapter {
        private List<View> mViewList;

        public AdapterViewpager(List<View> viewList) {
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so matching by identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The views are made once and reused. Each one has to be removed in destroyItem before
            // it can be added again, because addView throws if the child already has a parent.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

    }
}
