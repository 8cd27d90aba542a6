/*
 * Lists question-bank courses filtered by a first-level and a second-level category, and loads 30
 * more items each time the list is scrolled to its end. Two TradeFilterDialog instances hold the
 * category choices. Picking a first-level category resets the second level, reloads its options
 * through getCategory2List and refreshes the courses. getBankQuestionList shares mBankList and
 * pageNum between refreshes and load-more calls. Tapping a course opens the exercise screen with a
 * bank type, or the login screen instead when the user is not logged in.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.QuestionBankCenterAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.req.CategoryListReq;
import com.zenmenix.ol.model.req.CourseListReq;
import com.zenmenix.ol.ui.TradeFilterDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选题中心
 */
public class QuestionBankCenterActivity extends BaseActivity implements View.OnClickListener, QuestionBankCenterAdapter.QuestionBankListener {

    private RecyclerView mBankRv;
    private TextView mTvSubjectSelect;
    /**
     * Updated on every scroll and read when scrolling stops, to tell whether the last item is on
     * screen.
     */
    private int lastVisibleItem;
    private List<CourseInfo> mBankList = new ArrayList<>();
    /**
     * Number of 30-item pages loaded so far; a refresh uses it to size its single request.
     */
    private int pageNum = 1;
    private QuestionBankCenterAdapter mQuestionBankCenterAdapter;
    private TextView mTvCourseSelect;
    private TextView mTitleTv;
    private TradeFilterDialog mFilter1Dialog,mFilter2Dialog;
    /**
     * Filter ids sent as category1 and category2; choosing a first-level category resets the
     * second to an empty string.
     */
    private String mCategory1Id,mCategory2Id;
    private CategoryInfo mCategoryInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_question_center;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mTitleTv = findById(R.id.tv_header_title);
        mTitleTv.setText("选题中心");

        mTvCourseSelect = findById(R.id.tv_class);
        mTvSubjectSelect = findById(R.id.tv_subject_select);
        mBankRv = findById(R.id.rv_course);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mBankRv.setLayoutManager(linearLayoutManager);

        mQuestionBankCenterAdapter = new QuestionBankCenterAdapter(this);
        mQuestionBankCenterAdapter.setItemClickListener(this);
        mBankRv.setAdapter(mQuestionBankCenterAdapter);


        mFilter1Dialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                mCategory1Id = categoryInfo.id;
                mCategory2Id = "";
                mTvCourseSelect.setText(categoryInfo.name);
                mTvSubjectSelect.setText("全部");
                // Clears the second dialog's selection so the old subcategory is no longer marked
                // as chosen.
                mFilter2Dialog.setSelectId("");
                getCategory2List(mCategory1Id);
                getBankQuestionList(false);
            }
        });
        mFilter2Dialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                mCategory2Id = categoryInfo.id;
                mTvSubjectSelect.setText(categoryInfo.name);
                getBankQuestionList(false);
            }
        });

        setOnClickListener(findById(R.id.ll_course),
                findById(R.id.ll_subject));
        // 滑动到底部时加载下一页
        mBankRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mBankRv.getAdapter().getItemCount();
                    // For example, with 30 items and the last visible position at 29, 29 + 1
                    // equals 30 and the next page is requested. This fires again each time
                    // scrolling stops at the bottom.
                    if (lastVisibleItem + 1 == totalItemCount) {
                        getBankQuestionList(true);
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

    public void onClick(int v) {
        switch (v) {
            case R.id.ll_course:
                mFilter1Dialog.show(mTitleTv);
                break;
            case R.id.ll_subject:
                mFilter2Dialog.show(mTitleTv);
                break;
            default:

                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The category_type extra preselects the first-level filter and fetches both option lists;
        // without it, the list loads with mCategory1Id unset.
        mCategoryInfo = (CategoryInfo) getIntent().getSerializableExtra("category_type");
        if(mCategoryInfo!=null){
            mCategory1Id = mCategoryInfo.id;
            if(!TextUtils.isEmpty(mCategoryInfo.name)){
                mTvCourseSelect.setText(mCategoryInfo.name);
            }
            // The first dialog's options are the categories under this category's parentid and
            // type.
            getCategoryList(mCategoryInfo.parentid,mCategoryInfo.type);
            getCategory2List(mCategory1Id);
            mFilter1Dialog.setSelectId(mCategory1Id);
        }
        getBankQuestionList(false);
    }

    @Override
    public void onQuestionBankClick(CourseInfo courseInfo) {
        if (!OLSchoolConfig.getIsLogin()) {
            // When the user is not logged in, opens login with request code 17 and returns without
            // opening the exercises.
            startActivityForResult(new Intent(mActivity, LoginActivity.class), 17);
            return;
        }
        Intent intent = new Intent(mActivity, DoExercisesActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("bank_type", 1);
        startActivity(intent);
    }


    @Override
    public void onQuestionBankTypeClick(int type,CourseInfo courseInfo) {

        if (!OLSchoolConfig.getIsLogin()) {
            startActivityForResult(new Intent(mActivity, LoginActivity.class), 17);
            return;
        }

        Intent intent = new Intent(this, DoExercisesActivity.class);
        intent.putExtra("course_info", courseInfo);
        // Types 1 to 4 are copied into bank_type; any other value leaves the extra out.
        switch (type){
            case 1:
                intent.putExtra("bank_type", 1);
                break;
            case 2:
                intent.putExtra("bank_type", 2);
                break;
            case 3:
                intent.putExtra("bank_type", 3);
                break;
            case 4:
                intent.putExtra("bank_type", 4);
                break;
            default:

                break;
        }
        startActivity(intent);
    }

    private void getCategoryList(String id, String type) {
        CategoryListReq req = new CategoryListReq();
        // A null id falls back to "0" and a null type to "1".
        req.parentid = id == null ? "0" : id;
        req.type = type == null ? "1" : type;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> result,boolean isCache) {
                dismissProgressDialog();
                mFilter1Dialog.setData(result);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    private void getCategory2List(String id) {
        CategoryListReq req = new CategoryListReq();
        // Only the parent id is set here; unlike getCategoryList, no type is sent.
        req.parentid = id;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> result,boolean isCache) {
                dismissProgressDialog();
                mFilter2Dialog.setData(result);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }



    private void getBankQuestionList(final boolean isLoadMore) {

        // Re-created if null, because the refresh path below may replace it with the server's
        // result list.
        if (mBankList == null) {
            mBankList = new ArrayList<>();
        }
        CourseListReq req = new CourseListReq();
        req.category1 = mCategory1Id;
        req.category2 = mCategory2Id;
        req.kind = "1";
        // pageNum is incremented only when the next page arrives. For example, with two pages
        // loaded page 3 of size 30 is requested, and again after it fails or comes back empty.
        if (isLoadMore) {
            req.pageNum = "" + (pageNum + 1);
            req.pageSize = "30";
        } else {
            // 刷新时一次取回已加载的全部页
            mBankList.clear();
            req.pageNum = "1";
            // For example, with pageNum at 3 the refresh asks for page 1 with size 90, reloading
            // all three pages in one request.
            req.pageSize = "" + pageNum * 30;
        }
        NetWorkUtils.startRequest(QuestionBankCenterActivity.this, ApiConfig.Course_List, req, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> result,boolean isCache) {
                dismissProgressDialog();
                // On refresh, an empty or null result empties the list. On load more, it leaves
                // the current list unchanged.
                if (result == null || result.isEmpty()) {
                    if (!isLoadMore) {
                        mBankList = result != null ? result : new ArrayList<CourseInfo>();
                        mQuestionBankCenterAdapter.setTermList(mBankList);
                    }
                } else {
                    // Skips a result whose items are all already in the list, for example the same
                    // page delivered twice, and pageNum only advances when new items were added.
                    // Which items count as equal depends on CourseInfo's equals.
                    if (!mBankList.containsAll(result)) {
                        mBankList.addAll(result);
                        if (isLoadMore) {
                            pageNum++;
                        }
                    }
                    mQuestionBankCenterAdapter.setTermList(mBankList);
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }
}
