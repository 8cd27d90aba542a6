/*
 * Lists the current user's orders with paystatus "2", 30 per page, and appends the next page when
 * scrolling stops on the last row. pageNum, mOrderList and lastVisibleItem are shared between the
 * scroll listener and getOrderList, which initData calls first. Tapping an order opens the course
 * player with a CourseInfo built from that order.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.OrderAdapter;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.OrderInfo;
import com.zenmenix.ol.model.req.OrderListReq;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements OrderAdapter.orderItemClickListener {

    private RecyclerView mOrderRv;
    private LinearLayout mEmptyLl;
    private OrderAdapter mOrderAdapter;
    private List<OrderInfo> mOrderList;
    /**
     * Last page requested. It starts at 0, so the first call asks for page 1, and a failed call
     * steps back so the same page is asked for again.
     */
    private int pageNum;
    private int lastVisibleItem;

    @Override
    protected void initContentView() {
        super.initContentView();

        TextView mTitleTv = findById(R.id.tv_header_title);

        mTitleTv.setText(getString(R.string.my_orders));
        mOrderRv = findById(R.id.rv_order);
        mEmptyLl = findById(R.id.ll_empty);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mOrderRv.setLayoutManager(linearLayoutManager);
        mOrderAdapter = new OrderAdapter(this);
        mOrderAdapter.setItemClickListener(this);
        mOrderRv.setAdapter(mOrderAdapter);

        mOrderRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mOrderRv.getAdapter().getItemCount();
                    // For example, with 30 orders, an idle stop at position 29 gives 29 + 1 == 30
                    // and fetches the next page; each such stop sends a request.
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

    }

    @Override
    public void orderItemSelect(OrderInfo orderInfo) {
        Intent intent = new Intent(mActivity, PlayerWebViewActivity.class);
        CourseInfo info = new CourseInfo();
        info.id = orderInfo.courseid;
        info.name = orderInfo.coursename;
        intent.putExtra("course_info", info);
        startActivity(intent);
    }

    /**
     * Each call asks for the next page and appends what comes back to mOrderList.
     */
    private void getOrderList() {
        if (mOrderList == null) {
            mOrderList = new ArrayList<>();
        }

        OrderListReq param = new OrderListReq();
        param.userid = OLSchoolConfig.getUserid();
        param.paystatus = "2";
        // Advances on every request, including ones that return nothing; a failed one steps it back.
        param.pageNum = ++pageNum;
        param.pageSize = 30;

        NetWorkUtils.startRequest(this, ApiConfig.Order_List, param, new ResCallBack<List<OrderInfo>>() {
            @Override
            public void onSuccess(List<OrderInfo> orderInfoList, boolean isCache) {
                dismissProgressDialog();
                // The empty view stays only while no order has arrived.
                mEmptyLl.setVisibility(mOrderList.isEmpty() && (orderInfoList == null || orderInfoList.isEmpty())
                        ? View.VISIBLE : View.GONE);
                if (orderInfoList == null || orderInfoList.isEmpty()) {
                    return;
                }

                // containsAll uses OrderInfo.equals, so a page whose orders are all already listed
                // adds nothing.
                if (!mOrderList.containsAll(orderInfoList)) {
                    mOrderList.addAll(orderInfoList);
                }
                // The adapter always gets the same growing list object.
                mOrderAdapter.setTermList(mOrderList);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                pageNum--;
                // The server's error message is shown to the user.
                Toast.makeText(OrderActivity.this, e.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_orders;
    }
}
