/*
 * Lists the discover floors. initContentView puts a CourseHotLisAdapter on the list, initData
 * requests the content list and hands the floors to that adapter, and the adapter's item callbacks
 * come back here. A chosen entry opens BusinessDetailsActivity with its jump content id.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.BusinessDetailsActivity;
import com.zenmenix.ol.adapter.CourseHotLisAdapter;
import com.zenmenix.ol.model.FindInfoList;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.List;

/**
 * Tab 1, 发现: floors of discover entries from the content list. Needs no login.
 */
public class FindMasterFragment extends BaseFragment implements CourseHotLisAdapter.ItemClickListener {
    private CourseHotLisAdapter mFindAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_find_master;
    }

    @Override
    protected void initContentView() {
        ListView findLv = findById(R.id.lv_find);
        mFindAdapter = new CourseHotLisAdapter(getActivity());
        mFindAdapter.setItemClickListener(this);
        findLv.setAdapter(mFindAdapter);
    }

    @Override
    protected void initData() {
        // Runs after initContentView, so mFindAdapter already exists when the answer arrives; the
        // request body is an empty Object.
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Query_Content_List, new Object(), new ResCallBack<List<FindInfoList>>() {
            @Override
            public void onSuccess(List<FindInfoList> result, boolean fromCache) {
                mFindAdapter.setTermList(result);
            }

            // Errors are dropped, so a failed load leaves the list as it was, which is empty on
            // first show.
            @Override
            public void onError(RestRequestException e) {
            }
        });
    }

    @Override
    public void businessSelect(String jumpContentId) {
        // The id travels as the "jump_content_id" extra.
        Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
        intent.putExtra("jump_content_id", jumpContentId);
        startActivity(intent);
    }

    @Override
    public void findAllBusiness(int position) {
        // No screen lists all of a floor's entries, so "more" opens nothing.
    }
}
