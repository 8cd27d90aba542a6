/*
 * Shows the member level and points rules in two vertical lists. initContentView sets the title,
 * starts the rule request and attaches one adapter to each list. A single response object then
 * fills both adapters: its grades go to the promote list and its points to the points list. A
 * failed request only closes the progress dialog and leaves both lists as they were.
 */
package com.zenmenix.ol.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.PointAdapter;
import com.zenmenix.ol.adapter.PromoteAdapter;
import com.zenmenix.ol.model.IntergralRule;
import com.zenmenix.ol.model.req.OrderListReq;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

/**
 * 会员中心--等级和积分
 */
public class IntegralRuleActivity extends BaseActivity {

    private RecyclerView mRvIntegral;
    private RecyclerView mRvPromote;
    private PointAdapter pointAdapter;
    private PromoteAdapter promoteAdapter;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView title = (TextView) mRootLayout.findViewById(R.id.tv_header_title);

        mRvIntegral= (RecyclerView) mRootLayout.findViewById(R.id.rv_integral);
        mRvPromote= (RecyclerView) mRootLayout.findViewById(R.id.rv_promote);

        title.setText(getString(R.string.integral_rule));
        getIntegralRule();

        pointAdapter = new PointAdapter(mActivity);
        LinearLayoutManager pointManager = new LinearLayoutManager(mActivity);
        pointManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvIntegral.setLayoutManager(pointManager);
        mRvIntegral.setAdapter(pointAdapter);

        LinearLayoutManager promoteManager = new LinearLayoutManager(mActivity);
        promoteManager.setOrientation(LinearLayoutManager.VERTICAL);
        promoteAdapter = new PromoteAdapter(mActivity);
        mRvPromote.setLayoutManager(promoteManager);
        mRvPromote.setAdapter(promoteAdapter);

    }

    /**
     * No view on this screen is registered for clicks, so nothing is handled here.
     */
    @Override
    public void onClick(int viewId) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_integral_rule;
    }

    private void getIntegralRule() {
        OrderListReq orderListReq = new OrderListReq();
        orderListReq.pageNum = 1;
        // Page 1 with room for 1000 rows, so the rules come back in one response with no paging.
        orderListReq.pageSize = 1000;

        NetWorkUtils.startRequest(this, ApiConfig.Point_Rule, orderListReq, new ResCallBack<IntergralRule>() {
            @Override
            public void onSuccess(IntergralRule data, boolean resultStatus) {
                dismissProgressDialog();
                // A null body leaves both lists unchanged.
                if (data == null) {
                    return;
                }
                // Both lists are filled from the same reply, so they always reflect one response
                // together.
                promoteAdapter.setTermList(data.grades);
                pointAdapter.setTermList(data.points);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

}
