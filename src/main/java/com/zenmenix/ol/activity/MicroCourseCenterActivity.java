/*
 * Builds a course category screen that stacks a banner, a section title and a paged course list in
 * one RecyclerView through vlayout's DelegateAdapter, with three filter dialogs above it.
 * initContentView creates the adapters, dialogs and scroll listener, and initData relies on them
 * when it reads the category passed in the intent, fills the dialogs and starts the first load.
 * Each filter choice, and each scroll that comes to rest on the last row, goes through
 * getCourseList. That method sends the current mCategory1, mCategory2 and mCategory3 values and
 * either rebuilds mCourseList from page 1 or appends the next page. mCourseList and pageNum are
 * the state shared between refreshes and load-more calls.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.BannerAdapter;
import com.zenmenix.ol.adapter.FloorTitleAdapter;
import com.zenmenix.ol.adapter.MicroElectiveAdapter;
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
import java.util.LinkedList;
import java.util.List;

/**
 * 小微课堂类目页
 */

public class MicroCourseCenterActivity extends BaseActivity implements View.OnClickListener, MicroElectiveAdapter.ElectiveListener, BannerAdapter.BannerClickListener {

    private TextView mTitleTv;
    private ImageView mIvCourse;
    private ImageView mIvSubject;
    private ImageView mIvSort;
    private LinearLayout mLlFilter;
    private TextView mTvCourseSelect, mTvSubjectSelect, mTvSortSelect;
    private TradeFilterDialog mFilterFirstDialog, mFilterSecondDialog;
    private DefaultFilterDialog mDefaultFilterDialog;
    private View mDividerView;
    private RecyclerView mRvCourse;

    /**
     * Sections in display order; DelegateAdapter gives each one a run of positions in the single
     * RecyclerView.
     */
    private List<DelegateAdapter.Adapter> mCourseAdapters = new LinkedList<>();
    private MicroElectiveAdapter mMicroElectiveAdapter;
    private BannerAdapter mBannerAdapter;
    /**
     * Sent as the request id in every course query.
     */
    private String mCourseId;

    private CategoryInfo mCategoryInfo;
    private String mCategory1Name;
    private String mCategory1;
    private String mCategory2;
    /**
     * Holds the sort string (for example "price desc") taken from a sort option's type and sent as
     * sortord, not a category id.
     */
    private String mCategory3;
    private DelegateAdapter mCourseAdapter;
    private List<CourseInfo> mCourseList;
    /**
     * Updated on every scroll so the idle check can tell whether the bottom row is showing.
     */
    private int lastVisibleItem;
    /**
     * Starts at 1 and is never reset, so a refresh keeps the number of pages already loaded.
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
        mTitleTv.setText("小微课堂");
        mLlFilter = findById(R.id.rl_filter);
        mLlFilter.setVisibility(View.GONE);
        mTvCourseSelect = findById(R.id.tv_course_select);
        mTvSubjectSelect = findById(R.id.tv_subject_select);
        mTvSortSelect = findById(R.id.tv_sort);
        mIvCourse = findById(R.id.iv_course);
        mIvSubject = findById(R.id.iv_subject);
        mIvSort = findById(R.id.iv_sort);
        mRvCourse = findById(R.id.rv_course);

        initBannerAdapter();
        initMicroElectiveAdapter();
        // Banner first, then the title row, then the courses; adapter positions therefore count
        // the banner and title rows before any course.
        mCourseAdapters.add(mBannerAdapter);
        mCourseAdapters.add(initFloorTitleAdapter("小微知识点", ""));
        mCourseAdapters.add(mMicroElectiveAdapter);

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRvCourse.setLayoutManager(layoutManager);
        mCourseAdapter = new DelegateAdapter(layoutManager);
        mCourseAdapter.setAdapters(mCourseAdapters);
        mRvCourse.setAdapter(mCourseAdapter);
        mFilterFirstDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                // Clearing mCategory2 stops the next query from filtering by a subject that
                // belonged to the previous parent.
                mCategory1 = categoryInfo.id;
                mCategory2 = "";
                mTvCourseSelect.setText(categoryInfo.name);
                // A new first-level choice resets the second filter's choice, label and selection,
                // then reloads that filter's options for the new parent.
                mTvSubjectSelect.setText("全部");
                mFilterSecondDialog.setSelectId("");
                getCategory2List(mCategory1);
                // Refresh, not load-more, because the filters changed.
                getCourseList(false);
            }
        });

        mFilterSecondDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                mCategory2 = categoryInfo.id;
                mTvSubjectSelect.setText(categoryInfo.name);
                getCourseList(false);
            }
        });

        mDefaultFilterDialog = new DefaultFilterDialog(mActivity, new DefaultFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                // The sort dialog's items carry the sort expression in type, built in initData.
                mCategory3 = categoryInfo.type;
                mTvSortSelect.setText(categoryInfo.name);
                getCourseList(false);
            }
        });

        setOnClickListener(findViewById(R.id.ll_course), findViewById(R.id.ll_subject), findViewById(R.id.ll_sort));

        mRvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only once scrolling stops, not during the fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mRvCourse.getAdapter().getItemCount();
                    // getItemCount covers every section, so with one banner row, one title row and
                    // 30 courses the total is 32, and load-more starts when position 31 is the
                    // last visible row.
                    if (lastVisibleItem + 1 == totalItemCount) {
                        getCourseList(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent may carry no category; the banner is then given null and both category
        // filters stay unset.
        mCategoryInfo = (CategoryInfo) getIntent().getSerializableExtra("category_type");
        mBannerAdapter.setTermList(mCategoryInfo == null ? null : mCategoryInfo.mBanner);
        if (mCategoryInfo != null) {
            mCategory1 = mCategoryInfo.id;
            mTvCourseSelect.setText(mCategoryInfo.name);
            // Loads the first dialog's options as siblings of the passed category (its parentid
            // and type), while getCategory2List loads its children for the second dialog.
            getCategoryList(mCategoryInfo.parentid, mCategoryInfo.type);
            getCategory2List(mCategory1);
            // Marks the passed category as selected in the first dialog.
            mFilterFirstDialog.setSelectId(mCategory1);
        }
        getCourseList(false);

        // Fixed sort options: each name labels the row, and each type is the expression sent as
        // sortord when it is chosen.
        List<CategoryInfo> allTitleList = new ArrayList<>();
        CategoryInfo lengthLong = new CategoryInfo();
        lengthLong.name = "课时多";
        lengthLong.type = "period desc";
        CategoryInfo lengthShort = new CategoryInfo();
        lengthShort.name = "课时少";
        lengthShort.type = "period asc";
        CategoryInfo hightestPrice = new CategoryInfo();
        hightestPrice.name = "价格高";
        hightestPrice.type = "price desc";
        CategoryInfo LowestPrice = new CategoryInfo();
        LowestPrice.name = "价格低";
        LowestPrice.type = "price asc";
        CategoryInfo hightestDiscount = new CategoryInfo();
        hightestDiscount.name = "折扣高";
        hightestDiscount.type = "discount desc";
        CategoryInfo lowestDiscount = new CategoryInfo();
        lowestDiscount.name = "折扣低";
        lowestDiscount.type = "discount asc";

        allTitleList.add(lengthLong);
        allTitleList.add(lengthShort);
        allTitleList.add(hightestPrice);
        allTitleList.add(LowestPrice);
        allTitleList.add(hightestDiscount);
        allTitleList.add(lowestDiscount);
        mDefaultFilterDialog.setData(allTitleList);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_elective_center;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.ll_course:
                // All three dialogs open anchored to the divider view under the header.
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

    public BannerAdapter initBannerAdapter() {
        LinearLayoutHelper bannerLayoutHelper = new LinearLayoutHelper();
        bannerLayoutHelper.setMargin(0, 20, 0, 0);
        mBannerAdapter = new BannerAdapter(this, bannerLayoutHelper);
        mBannerAdapter.setBannerClickListener(this);
        return mBannerAdapter;
    }

    public FloorTitleAdapter initFloorTitleAdapter(String title, String moreTitle) {
        LinearLayoutHelper floorLayoutHelper = new LinearLayoutHelper();
        floorLayoutHelper.setMargin(0, 0, 0, 0);
        return new FloorTitleAdapter(this, floorLayoutHelper, title, moreTitle);
    }

    public MicroElectiveAdapter initMicroElectiveAdapter() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setDividerHeight(30);
        layoutHelper.setMargin(30, 20, 30, 30);
        mMicroElectiveAdapter = new MicroElectiveAdapter(this, layoutHelper);
        mMicroElectiveAdapter.setItemClickListener(this);
        return mMicroElectiveAdapter;
    }

    @Override
    public void onBannerClick(String url) {
        // Banners with no link do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("load_url", url);
        // Opens the link in the app's web view with sharing turned off.
        intent.putExtra("hide_share", true);
        startActivity(intent);
    }

    @Override
    public void onElectiveClick(CourseInfo courseInfo) {
        // The whole course object goes to the player screen as a serializable extra.
        Intent intent = new Intent(mActivity, PlayerWebViewActivity.class);
        intent.putExtra("course_info", courseInfo);
        startActivity(intent);
    }

    /**
     * 获取分类列表
     */
    private void getCategoryList(String parentid, String type) {
        CategoryListReq req = new CategoryListReq();
        req.parentid = parentid;
        req.type = type;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {

            @Override
            public void onSuccess(List<CategoryInfo> categoryInfos, boolean isFromCache) {
                dismissProgressDialog();
                // An empty first-level answer keeps whatever options the dialog already has.
                if (categoryInfos == null || categoryInfos.isEmpty()) {
                    return;
                }
                mFilterFirstDialog.setData(categoryInfos);
            }

            @Override
            public void onError(RestRequestException error) {
                // The progress dialog is closed on failure as well as on success, with no message
                // shown.
                dismissProgressDialog();
            }
        });

    }

    /**
     * 获取分类列表
     */
    private void getCategory2List(String parentid) {
        CategoryListReq req = new CategoryListReq();
        req.parentid = parentid;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {

            @Override
            public void onSuccess(List<CategoryInfo> categoryInfos, boolean isFromCache) {
                dismissProgressDialog();
                if (categoryInfos == null || categoryInfos.isEmpty()) {
                    // an empty answer clears the previous category's subjects
                    mFilterSecondDialog.setData(categoryInfos);
                    return;
                }
                mFilterSecondDialog.setData(categoryInfos);
            }

            @Override
            public void onError(RestRequestException error) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * 获取课程列表
     */
    private void getCourseList(final boolean isLoadMore) {
        // The list is created on first use.
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        CourseListReq req = new CourseListReq();
        req.id = mCourseId;
        req.kind = "2";
        req.category1 = mCategory1;
        req.category2 = mCategory2;
        req.sortord = mCategory3;
        if (isLoadMore) {
            // pageNum counts the pages loaded: it is raised only when the next page arrives, so a
            // failed or empty load-more asks for the same page again. Each load-more page is 30
            // rows, matching the size used on refresh.
            req.pageNum = (pageNum + 1) + "";
            req.pageSize = "30";
        } else {
            mCourseList.clear();
            req.pageNum = "1";
            // A refresh reloads everything loaded so far as one page: after two load-mores pageNum
            // is 3, so it asks for page 1 with 90 rows.
            req.pageSize = pageNum * 30 + "";
        }
        // The callback also reads mCourseList and pageNum, so a later request can change them
        // before this one returns.
        NetWorkUtils.startRequest(mActivity, ApiConfig.Course_List, req, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> courseInfos, boolean isFromCache) {
                dismissProgressDialog();
                if (courseInfos == null || courseInfos.isEmpty()) {
                    if (!isLoadMore) {
                        // An empty refresh replaces the list with the returned empty list, or a
                        // new one when the answer is null, so the adapter shows no courses.
                        mCourseList = courseInfos != null ? courseInfos : new ArrayList<CourseInfo>();
                        mMicroElectiveAdapter.setTermList(mCourseList);
                    }
                    return;
                }
                // Appends only when the page brings something not already in the list (by
                // CourseInfo equality). A repeated page is dropped and pageNum is not raised.
                // After a refresh the list is empty, so any non-empty page passes.
                if (!mCourseList.containsAll(courseInfos)) {
                    mCourseList.addAll(courseInfos);
                    // A refresh never raises pageNum, since it already asked for all loaded pages.
                    if (isLoadMore) {
                        pageNum++;
                    }
                }
                // Reached for every non-empty answer, so the adapter is handed the list even when
                // nothing new was added.
                mMicroElectiveAdapter.setTermList(mCourseList);
            }

            @Override
            public void onError(RestRequestException error) {
                // A failed request leaves mCourseList and pageNum unchanged, but a refresh has
                // already cleared the list before sending.
                dismissProgressDialog();
            }
        });

    }

}
