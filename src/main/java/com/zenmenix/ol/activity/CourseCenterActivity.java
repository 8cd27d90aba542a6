/*
 * Lists courses on a course-selection screen, filtered by a first-level category, a second-level
 * subject and a sort order, each chosen in its own pop-up dialog. Each filter choice rewrites the
 * matching mCategory field and reloads the list from page one. Picking a new first-level category
 * also clears the subject and refetches the subject dialog's entries. Scrolling to the last row
 * while the list is idle asks for the next page of 30. pageNum records how many pages are loaded,
 * and a reload fetches that many rows in one request so the list keeps its length. Tapping a
 * course opens PlayerWebViewActivity with that course.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.ElectiveAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.req.CategoryListReq;
import com.zenmenix.ol.model.req.CourseListReq;
import com.zenmenix.ol.ui.DefaultFilterDialog;
import com.zenmenix.ol.ui.TradeFilterDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseCenterActivity extends BaseActivity implements View.OnClickListener, ElectiveAdapter.ElectiveListener {

    /**
     * Index of the last row on screen; it is refreshed on every scroll and compared with the item
     * count when scrolling stops.
     */
    private int lastVisibleItem;

    private TextView mTitleTv;
    private LinearLayout mLlFilter;
    private TextView mTvCourseSelect, mTvSubjectSelect, mTvSortSelect;
    private ImageView mIvCourse, mIvSubject, mIvSort;
    private RecyclerView mRvCourse;
    private ElectiveAdapter mElectiveAdapter;

    private TradeFilterDialog mFilterFirstDialog;
    private TradeFilterDialog mFilterSecondDialog;
    private DefaultFilterDialog mDefaultFilterDialog;

    private CategoryInfo mCategoryInfo;

    /**
     * Filter values sent with every course request: the first-level category id, the second-level
     * id, and in mCategory3 the sort clause from the sort dialog.
     */
    private String mCategory1;
    private String mCategory2;
    private String mCategory3;

    private String mCategory1Name;

    private View mDividerView;
    private List<CourseInfo> mCourseList;

    private String mCourseId;
    /**
     * Parent id and type of the category passed in; when they are null, getCategoryList falls back
     * to "0" and "1".
     */
    private String mParentid;
    private String mType;

    /**
     * Number of course pages loaded; it starts at one and is only ever raised.
     */
    private int pageNum = 1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mTitleTv = findById(R.id.tv_header_title);
        mDividerView = findById(R.id.divider_view);
        mTitleTv.setText("选课中心");

        mLlFilter = findById(R.id.rl_filter);
        mTvCourseSelect = findById(R.id.tv_course_select);
        mTvSubjectSelect = findById(R.id.tv_subject_select);
        mTvSortSelect = findById(R.id.tv_sort);
        mIvCourse = findById(R.id.iv_course);
        mIvSubject = findById(R.id.iv_subject);
        mIvSort = findById(R.id.iv_sort);

        mRvCourse = findById(R.id.rv_course);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvCourse.setLayoutManager(linearLayoutManager);
        mElectiveAdapter = new ElectiveAdapter(this);
        mElectiveAdapter.setItemClickListener(this);
        mRvCourse.setAdapter(mElectiveAdapter);

        // Choosing a first-level category resets the subject to all (an empty id and the "全部"
        // label) and clears the subject dialog's selection before reloading, so no subject from
        // the old category is kept.
        mFilterFirstDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mCategory1 = info.id;
                mCategory2 = "";
                mTvCourseSelect.setText(info.name);
                mTvSubjectSelect.setText("全部");
                mFilterSecondDialog.setSelectId("");
                getCategory2List(mCategory1);
                getCourseList(false);
            }
        });

        // Choosing a subject keeps the current first-level category and reloads from page one.
        mFilterSecondDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mCategory2 = info.id;
                mTvSubjectSelect.setText(info.name);
                getCourseList(false);
            }
        });

        // The sort dialog's type is a clause such as "price desc"; it is stored in mCategory3 and
        // sent as sortord.
        mDefaultFilterDialog = new DefaultFilterDialog(mActivity, new DefaultFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mCategory3 = info.type;
                mTvSortSelect.setText(info.name);
                getCourseList(false);
            }
        });

        setOnClickListener(findViewById(R.id.ll_course), findViewById(R.id.ll_subject), findViewById(R.id.ll_sort));

        //上拉加载更多
        mRvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when scrolling stops, so one fling asks for at most one
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mRvCourse.getAdapter().getItemCount();
                    // 滑到最后一个item时加载下一页
                    if (lastVisibleItem + 1 == totalItemCount) {
                        getCourseList(true);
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

        // A category passed by the caller preselects the first filter; without it, mCategory1,
        // mParentid and mType stay null.
        mCategoryInfo = (CategoryInfo) getIntent().getSerializableExtra("category_type");
        if (mCategoryInfo != null) {
            mCategory1 = mCategoryInfo.id;
            mTvCourseSelect.setText(mCategoryInfo.name);
            mParentid = mCategoryInfo.parentid;
            mType = mCategoryInfo.type;
            mFilterFirstDialog.setSelectId(mCategory1);
        }

        // These three requests run independently: the first-level list, the subjects under
        // mCategory1, and the first course page.
        getCategoryList(mParentid,mType);

        getCategory2List(mCategory1);

        getCourseList(false);

        // The sort options are fixed locally; each type is a field name plus a direction, passed
        // to the server through mCategory3.
        List<CategoryInfo> list = new ArrayList<>();
        CategoryInfo info1 = new CategoryInfo();
        info1.name = "课时多";
        info1.type = "period desc";
        CategoryInfo info2 = new CategoryInfo();
        info2.name = "课时少";
        info2.type = "period asc";
        CategoryInfo info3 = new CategoryInfo();
        info3.name = "价格高";
        info3.type = "price desc";
        CategoryInfo info4 = new CategoryInfo();
        info4.name = "价格低";
        info4.type = "price asc";
        CategoryInfo info5 = new CategoryInfo();
        info5.name = "折扣高";
        info5.type = "discount desc";
        CategoryInfo info6 = new CategoryInfo();
        info6.name = "折扣低";
        info6.type = "discount asc";

        list.add(info1);
        list.add(info2);
        list.add(info3);
        list.add(info4);
        list.add(info5);
        list.add(info6);
        mDefaultFilterDialog.setData(list);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_elective_center;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.ll_course:
                mFilterFirstDialog.show(mDividerView);
                break;

            case R.id.ll_subject:
                mFilterSecondDialog.show(mDividerView);
                break;

            case R.id.ll_sort:
                mDefaultFilterDialog.show(mDividerView);
                break;

            default:

                break;
        }
    }

    @Override
    public void onElectiveClick(CourseInfo info) {
        //跳转到音频/视频中间页
        Intent intent = new Intent(mActivity, PlayerWebViewActivity.class);
        intent.putExtra("course_info", info);
        startActivity(intent);
    }

    private void getCategoryList(String parentid,String type) {//一级分类
        CategoryListReq req = new CategoryListReq();
        // A null parent id or type defaults to "0" or "1".
        req.parentid = parentid == null ? "0" : parentid;
        req.type = type == null ? "1" : type;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> datas, boolean isCash) {
                dismissProgressDialog();
                // An empty answer keeps whatever the first dialog already holds.
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                mFilterFirstDialog.setData(datas);
            }

            @Override
            public void onError(RestRequestException ex) {
                dismissProgressDialog();
            }
        });
    }

    private void getCategory2List(String type2) {//二级分类
        CategoryListReq req = new CategoryListReq();
        // Subjects are the categories whose parent is the selected first-level id, which is null
        // or "" when no category is chosen.
        req.parentid = type2;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> datas, boolean isCash) {
                dismissProgressDialog();
                if (datas == null || datas.isEmpty()) {
                    // an empty answer clears the previous category's subjects
                    mFilterSecondDialog.setData(datas);
                    return;
                }
                mFilterSecondDialog.setData(datas);
            }

            @Override
            public void onError(RestRequestException ex) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds a course request from the current filters and either appends the next page or
     * rebuilds the whole list, then hands the full list to the adapter.
     */
    private void getCourseList(final boolean isLoadMore) {//选课中心列表
        // The list is created on first use.
        if (mCourseList == null){
            mCourseList = new ArrayList<>();
        }

        CourseListReq req = new CourseListReq();
        req.id = mCourseId;
        req.kind = "1";
        req.category1 = mCategory1;
        req.category2 = mCategory2;
        req.sortord = mCategory3;

        if (isLoadMore) {
            // pageNum counts the pages loaded: it is raised only when the next page arrives, so a
            // failed or empty load-more asks for the same page again.
            req.pageNum = ""+(pageNum + 1);
            // Load-more asks for 30 rows; with pageNum 2 this requests page 3, rows 61 to 90.
            req.pageSize = "30";
        } else {
            // A reload empties the list before asking, so the response replaces the old rows
            // instead of being added to them.
            mCourseList.clear();
            // Example: after three pages pageNum is 3, so the reload asks for page 1 with size 90.
            req.pageNum = "1";
            // 重新加载时一次取回已加载的全部页
            req.pageSize = "" + pageNum * 30;
        }

        NetWorkUtils.startRequest(mActivity, ApiConfig.Course_List, req, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> datas, boolean isCash) {
                dismissProgressDialog();
                if (datas == null || datas.isEmpty()) {
                    if (!isLoadMore) {
                        // On an empty reload the adapter gets an empty list, so stale courses
                        // disappear. An empty load-more leaves the list as it is.
                        mCourseList = datas != null ? datas : new ArrayList<CourseInfo>();
                        mElectiveAdapter.setTermList(mCourseList);
                    }
                    return;
                }

                // If every returned course is already in the list, by CourseInfo equality, nothing
                // is added and pageNum stays the same, so the next scroll to the end asks for that
                // page again.
                if (!mCourseList.containsAll(datas)){
                    mCourseList.addAll(datas);
                    if (isLoadMore) {
                        pageNum++;
                    }
                }
                // The adapter always receives the whole accumulated list, not just the new page.
                mElectiveAdapter.setTermList(mCourseList);
            }

            @Override
            public void onError(RestRequestException ex) {
                // An error only closes the progress dialog; the filters, pageNum and current list
                // stay as they were.
                dismissProgressDialog();
            }
        });

    }

}
