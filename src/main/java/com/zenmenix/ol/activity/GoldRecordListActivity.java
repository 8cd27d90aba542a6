/*
 * Shows the signed-in user's gold coin records in a vertical list that loads 30 records per page.
 * initData requests the first page. After that, a scroll listener records the last visible
 * position on every scroll and, when scrolling stops with the final row in view, requests the next
 * page. getOrderList owns the page counter and the growing list; each successful non-empty page is
 * appended and the whole list is handed to the adapter. Tapping the description row opens
 * RakeBackActivity.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.GoldRecordAdapter;
import com.zenmenix.ol.model.GoldListInfo;
import com.zenmenix.ol.model.req.OrderListReq;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币记录
 */
public class GoldRecordListActivity extends BaseActivity {
    private RecyclerView mGoldRecordRv;
    private TextView mTvGetGold;
    /**
     * Number of the last page requested; 0 means none yet, so the first call asks for page 1.
     */
    private int pageNum = 0;

    /**
     * Adapter position of the last visible row, refreshed in onScrolled and read when scrolling
     * settles.
     */
    private int lastVisibleItem;

    private GoldRecordAdapter mGoldRecordAdapter;
    /**
     * Every record loaded so far, across all pages; created on the first request and passed whole
     * to the adapter after each page.
     */
    private ArrayList<GoldListInfo> mGoldListInfoList;


    @Override
    protected void initContentView() {
        super.initContentView();
        ((TextView) mRootLayout.findViewById(R.id.tv_header_title)).setText(getString(R.string.gold_coin));
        mGoldRecordRv = findById(R.id.rv_gold_record_list);
        mTvGetGold = findById(R.id.tv_how_get_gold);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mGoldRecordRv.setLayoutManager(linearLayoutManager);
        mGoldRecordAdapter = new GoldRecordAdapter(this);
        mGoldRecordRv.setAdapter(mGoldRecordAdapter);
        setOnClickListener(findViewById(R.id.ll_des));
        mGoldRecordRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mGoldRecordRv.getAdapter().getItemCount();
                    // Example: with 30 rows loaded, position 29 in view gives 29 + 1 == 30, so
                    // page 2 is requested.
                    if ((lastVisibleItem + 1) == totalItemCount) {
                        getOrderList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getOrderList();
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.ll_des) {
            startActivity(new Intent(this, RakeBackActivity.class));
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gold_record_list;
    }

    private void getOrderList() {
        if (mGoldListInfoList == null) {
            mGoldListInfoList = new ArrayList<>();
        }
        OrderListReq orderListReq = new OrderListReq();
        orderListReq.userid = OLSchoolConfig.getUserid();
        // The counter advances before the response arrives, so an empty page is not asked for again
        // by the next load; a failed one steps it back.
        orderListReq.pageNum = ++pageNum;
        orderListReq.pageSize = 30;

        NetWorkUtils.startRequest(this, ApiConfig.Coinio_List, orderListReq, new ResCallBack<List<GoldListInfo>>() {
            @Override
            public void onSuccess(List<GoldListInfo> data, boolean resultStatus) {
                dismissProgressDialog();
                // An empty or null page leaves the list and adapter untouched, and the counter
                // stays advanced.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // If every record of the page is already present, judged by equals, nothing is
                // appended; otherwise the whole page is added, duplicates included.
                if (!mGoldListInfoList.containsAll(data)) {
                    mGoldListInfoList.addAll(data);
                }
                mGoldRecordAdapter.setTermList(mGoldListInfoList);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
                pageNum--;
            }
        });
    }

}
