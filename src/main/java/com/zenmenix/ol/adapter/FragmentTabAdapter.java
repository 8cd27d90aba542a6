/*
 * Manages four tab fragments in one container. The fragments live in mFragments, indexed by tab
 * constant. Switching adds the target if needed, shows it and hides the others in a single
 * transaction. Each fragment is tagged with its index as a string, which lets the constructor pick
 * up fragments the system restored after the activity was recreated instead of creating
 * duplicates. setTabView must be called before switchFragment, because switchFragment updates the
 * tab bar first.
 */
package com.zenmenix.ol.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenmenix.ol.fragment.BaseFragment;
import com.zenmenix.ol.fragment.FindMasterFragment;
import com.zenmenix.ol.fragment.HomeFragment;
import com.zenmenix.ol.fragment.LearningFragment;
import com.zenmenix.ol.fragment.UserFragment;
import com.zenmenix.ol.ui.TabView;
import com.sellalin.mylibrary.GlobalConstant.HomePageTabConstant;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter {

    private static final String TAG = "FragmentTabAdapter";

    /**
     * The initial capacity of 3 only sizes the backing array; the list still grows to hold all
     * four fragments.
     */
    private List<BaseFragment> mFragments = new ArrayList<>(3);
    private FragmentActivity mFragmentActivity;
    private int mFragmentContentId;
    /**
     * Index of the tab on screen. The constructor restores it from saved state, and switchFragment
     * updates it at its end.
     */
    private int mCurrentTab = 0;
    private TabView mTabView;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, int fragmentContentId, Bundle savedInstanceState) {
        mFragmentActivity = fragmentActivity;
        mFragmentContentId = fragmentContentId;

        //如果activity已经销毁，那么系统会保存当时的fragment状态,所以需要得到当前的fragment
        FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState != null) {
            // fragment_item is read with a default of 0, so with no saved value the tab at index 0
            // is shown.
            mCurrentTab = savedInstanceState.getInt("fragment_item", 0);
        }

        // add(index, element) requires index to be at most the current size, so the TAB constants
        // must be 0, 1, 2 and 3 in the order they are added here, or these calls throw.
        BaseFragment homeFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(HomePageTabConstant.TAB_HOME));
        mFragments.add(HomePageTabConstant.TAB_HOME, homeFragment == null ? new HomeFragment() : homeFragment);
        BaseFragment findMasterFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(HomePageTabConstant.TAB_FIND));
        mFragments.add(HomePageTabConstant.TAB_FIND, findMasterFragment == null ? new FindMasterFragment() : findMasterFragment);
        BaseFragment learningFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(HomePageTabConstant.TAB_LEARN));
        mFragments.add(HomePageTabConstant.TAB_LEARN, learningFragment == null ? new LearningFragment() : learningFragment);
        BaseFragment userFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(HomePageTabConstant.TAB_MINE));
        mFragments.add(HomePageTabConstant.TAB_MINE, userFragment == null ? new UserFragment() : userFragment);

        //当前页尚未添加时才添加到容器中
        Fragment current = mFragments.get(mCurrentTab);
        if (!current.isAdded()) {
            // Only the current tab is attached here; other tabs are added when they are first
            // switched to.
            ft.add(mFragmentContentId, current, String.valueOf(mCurrentTab));
        }
        showTab(ft, mCurrentTab);
        // commitAllowingStateLoss lets the commit run even after the activity's state was saved,
        // but then that change is not kept in the saved state.
        ft.commitAllowingStateLoss();
    }

    public void setTabView(TabView tabView){
        mTabView = tabView;
    }

    /**
     * 显示某一页
     */
    private void showTab(FragmentTransaction ft, int idx) {
        // Shows the tab at idx and hides every other non-null fragment in the same transaction.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == idx) {
                ft.show(mFragments.get(idx));
            } else {
                if (mFragments.get(i) != null) {
                    ft.hide(mFragments.get(i));
                }
            }
        }
    }

    /**
     * 切换Fragment
     */
    public boolean switchFragment(int idx) {
        // mTabView must already be set through setTabView, or this line throws a
        // NullPointerException.
        mTabView.setCheckedItem(idx);
        final Fragment f = mFragments.get(idx);
        if (f == null) {
            return false;
        } else {
            FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment tab = getCurrentFragment();
            if (tab != null && tab.isVisible()) {
                // onPause and onResume are called directly on the fragments to mimic leaving and
                // entering a tab, because hide and show alone do not run those callbacks.
                tab.onPause(); //暂停当前tab
            }
            if (f.isAdded()) {
                f.onResume(); //启动目标tab的onResume()
            } else {
                // Any fragment already registered under this tag, such as one restored by the
                // system, is removed before the target is added, so each tag maps to only one
                // fragment.
                Fragment tag = fm.findFragmentByTag(String.valueOf(idx));
                if (tag != null) {
                    ft.remove(tag);
                }
                ft.add(mFragmentContentId, f, String.valueOf(idx));
            }
            showTab(ft, idx);
            ft.commitAllowingStateLoss();
            // Updated only after the commit, so the getCurrentFragment call above still returned
            // the previous tab.
            mCurrentTab = idx; //更新目标tab为当前tab
            return true;
        }
    }

    public Fragment getCurrentFragment() {
        return mFragments.get(mCurrentTab);
    }

    public Fragment getFragmentByIndex(int index) {
        return mFragments.get(index);
    }

    public int getCurrentFragmentIndex() {
        return mCurrentTab;
    }
}
