/*
 * Shared base of the tab fragments: it inflates and looks up views, wires clicks, drops the
 * EventBus registration and reaches the host activity's progress dialog. Subclasses supply the
 * layout id and the three hooks, which run in a fixed order on each view creation.
 */
package com.zenmenix.ol.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalin.mylibrary.common.utils.IProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab fragments. onCreateView inflates getContentLayout(), then calls
 * getIntentData(arguments), initContentView() and initData().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private View mRootView;

    protected abstract int getContentLayout();

    protected void getIntentData(Bundle bundle) {
    }

    protected void initContentView() {
    }

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the hooks run, so findById already works inside all three; attachToRoot
        // is false because the fragment manager adds the view itself.
        mRootView = inflater.inflate(getContentLayout(), container, false);
        // getArguments() is null when no arguments were set, so overrides must accept a null
        // bundle.
        getIntentData(getArguments());
        initContentView();
        initData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Subclasses that register in initContentView, such as UserFragment, rely on this;
        // unregistering here lets a recreated view register again without EventBus refusing a
        // duplicate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected <T extends View> T findById(int id) {
        // Works only after onCreateView has set mRootView.
        return mRootView.findViewById(id);
    }

    /**
     * Sets this fragment as the click listener of each view; null views are skipped.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The progress dialog belongs to the activity.
     */
    public void dismissProgressDialog() {
        // instanceof is false for a null activity, so a detached fragment does nothing here.
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).dismissProgressDialog();
        }
    }
}
