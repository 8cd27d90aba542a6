/*
 * Shows a paged list of courses requested with kind "3". The list can be filtered by a first-level
 * category, a second-level category and a sort order, each picked in its own popup dialog.
 * initContentView builds the views, the vlayout delegate adapter that holds the course section,
 * and the three dialogs. initData then reads the optional "category_type" extra to seed the first
 * category and starts the category and course requests. Each filter choice stores its value in a
 * field and calls getCourseList(false), which refetches from page 1. Stopping a scroll on the last
 * item calls getCourseList(true) for the next page, and both paths share pageNum and mCourseList.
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
import com.zenmenix.ol.adapter.NewFishElectiveAdapter;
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

public class NewFishCenterActivity extends BaseActivity implements View.OnClickListener, NewFishElectiveAdapter.ElectiveListener, BannerAdapter.BannerClickListener {

    private TextView mTitleTv;
    private ImageView mIvCourse, mIvSubject, mIvSort;
    private TextView mTvCourseSelect, mTvSubjectSelect, mTvSortSelect;
    private LinearLayout mLlFilter;
    private RecyclerView mRvCourse;
    private View mDividerView;

    private TradeFilterDialog mFilterFirstDialog, mFilterSecondDialog;
    private DefaultFilterDialog mDefaultFilterDialog;

    private DelegateAdapter mCourseAdapter;
    /**
     * Sections handed to the DelegateAdapter; they are laid out in list order.
     */
    private List<DelegateAdapter.Adapter> mCourseAdapters = new LinkedList<>();
    private NewFishElectiveAdapter mNewFishElectiveAdapter;
    private BannerAdapter mBannerAdapter;

    /**
     * Courses gathered across all loaded pages; it is the list given to the elective adapter and
     * is cleared on every reload.
     */
    private List<CourseInfo> mCourseList;

    /**
     * Count of 30-item pages currently shown. It starts at 1 and grows only when a load-more
     * response adds items.
     */
    private int pageNum = 1;
    /**
     * Last visible adapter position, refreshed on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    private String mCourseId; //课程id
    /**
     * First-level category id sent as category1; it comes from the intent extra or the first
     * dialog.
     */
    private String mCategory1;
    private String mCategory1Name;
    /**
     * Second-level category id sent as category2; it is reset to "" whenever the first level
     * changes.
     */
    private String mCategory2;
    /**
     * Sort key such as "price desc" sent as sortord; it stays null until a sort option is picked.
     */
    private String mCategory3;
    private CategoryInfo mCategoryInfo;

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mTitleTv = findById(R.id.tv_header_title);
        mDividerView = findById(R.id.divider_view);
        mTitleTv.setText("新手礼包");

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
        initNewFishElectiveAdapter();

        // The course list is the one section added to the delegate adapter.
        mCourseAdapters.add(mNewFishElectiveAdapter);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRvCourse.setLayoutManager(layoutManager);
        // The DelegateAdapter is built on the same VirtualLayoutManager that the RecyclerView
        // uses, so each section is placed by its own LayoutHelper.
        mCourseAdapter = new DelegateAdapter(layoutManager);
        mCourseAdapter.setAdapters(mCourseAdapters);
        mRvCourse.setAdapter(mCourseAdapter);

        mFilterFirstDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mCategory1 = info.id;
                mCategory2 = "";
                mTvCourseSelect.setText(info.name);
                // A new first-level category resets the subject and its label to "全部". It then
                // reloads the second-level options for the new parent before reloading courses.
                mTvSubjectSelect.setText("全部");

                mFilterSecondDialog.setSelectId("");
                // The two requests run independently, so courses may arrive before the new
                // second-level options do.
                getCategory2List(mCategory1);
                getCourseList(false);
            }
        });

        mFilterSecondDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                // Only the second level changes here; mCategory1 and the sort key are kept, so the
                // reload combines all three.
                mCategory2 = info.id;
                mTvSubjectSelect.setText(info.name);

                getCourseList(false);
            }
        });

        mDefaultFilterDialog = new DefaultFilterDialog(mActivity, new DefaultFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                // The sort dialog carries the sort key in type, as set up in initData, not an id.
                mCategory3 = info.type;
                mTvSortSelect.setText(info.name);

                getCourseList(false);
            }
        });

        setOnClickListener(findViewById(R.id.ll_course), findViewById(R.id.ll_subject)
                , findViewById(R.id.ll_sort));

        mRvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops on the last row. For example, with 30 items
                // (positions 0 to 29), lastVisibleItem 29 gives 29 + 1 == 30 and a request for the
                // next page. Each stop at the bottom sends a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The count comes from the DelegateAdapter, so it covers every section it
                    // holds.
                    int totalItemCount = mRvCourse.getAdapter().getItemCount();
                    if ((lastVisibleItem + 1) == totalItemCount) {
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
        // The extra is optional; without it the banner gets null and no category filter is set.
        mCategoryInfo = (CategoryInfo) getIntent().getSerializableExtra("category_type");
        mBannerAdapter.setTermList(mCategoryInfo == null ? null : mCategoryInfo.mBanner);

        if (mCategoryInfo != null) {
            mCategory1 = mCategoryInfo.id;
            mTvCourseSelect.setText(mCategoryInfo.name);

            // Fills the first dialog with the categories that share the entry's parentid and type.
            getCategoryList(mCategoryInfo.parentid, mCategoryInfo.type);

            getCategory2List(mCategory1);
            // Marks the entry category as selected in the first dialog.
            mFilterFirstDialog.setSelectId(mCategory1);
        }

        // Runs with or without the extra; with no extra, category1 and category2 are sent as null.
        getCourseList(false);

        // Fixed sort options: name is the label shown and type is the key sent as sortord.
        List<CategoryInfo> typeInfoList = new ArrayList<>();
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.name = "课时多";
        categoryInfo.type = "period desc";
        CategoryInfo categoryInfo1 = new CategoryInfo();
        categoryInfo1.name = "课时少";
        categoryInfo1.type = "period asc";
        CategoryInfo categoryInfo2 = new CategoryInfo();
        categoryInfo2.name = "价格高";
        categoryInfo2.type = "price desc";
        CategoryInfo categoryInfo3 = new CategoryInfo();
        categoryInfo3.name = "价格低";
        categoryInfo3.type = "price asc";
        CategoryInfo categoryInfo4 = new CategoryInfo();
        categoryInfo4.name = "折扣高";
        categoryInfo4.type = "discount desc";
        CategoryInfo categoryInfo5 = new CategoryInfo();
        categoryInfo5.name = "折扣低";
        categoryInfo5.type = "discount asc";

        typeInfoList.add(categoryInfo);
        typeInfoList.add(categoryInfo1);
        typeInfoList.add(categoryInfo2);
        typeInfoList.add(categoryInfo3);
        typeInfoList.add(categoryInfo4);
        typeInfoList.add(categoryInfo5);
        mDefaultFilterDialog.setData(typeInfoList);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_elective_center;
    }

    @Override
    public void onClick(int viewId) {
        // All three dialogs are shown against mDividerView.
        switch (viewId) {
            case R.id.ll_course:
                mFilterFirstDialog.show(mDividerView);
                break;
            case R.id.ll_subject:
                mFilterSecondDialog.show(mDividerView);
                break;
            case R.id.ll_sort:
                mDefaultFilterDialog.show(mDividerView);
                break;
        }
    }

    /**
     * Stores the adapter in mBannerAdapter as well as returning it; banner taps come back to
     * onBannerClick.
     */
    public BannerAdapter initBannerAdapter() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        mBannerAdapter = new BannerAdapter(this, helper);
        mBannerAdapter.setBannerClickListener(this);
        return mBannerAdapter;
    }

    public FloorTitleAdapter initFloorTitleAdapter(String name, String desc) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMargin(0, 0, 0, 0);
        return new FloorTitleAdapter(this, layoutHelper, name, desc);
    }

    /**
     * vlayout takes the margins in the order left, top, right, bottom, so this gives 30, 20, 30
     * and 30, with a divider height of 30 between items.
     */
    public NewFishElectiveAdapter initNewFishElectiveAdapter() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setDividerHeight(30);
        layoutHelper.setMargin(30, 20, 30, 30);
        mNewFishElectiveAdapter = new NewFishElectiveAdapter(this, layoutHelper);
        mNewFishElectiveAdapter.setItemClickListener(this);
        return mNewFishElectiveAdapter;
    }

    @Override
    public void onBannerClick(String url) {
        // Banners without a url do nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("load_url", url);
        // The web page is opened with sharing hidden.
        intent.putExtra("hide_share", true);
        startActivity(intent);
    }

    @Override
    public void onFreeCourseGetClick(CourseInfo info) {
        Intent intent = new Intent(mActivity, PlayerWebViewActivity.class);
        intent.putExtra("course_info", info);
        // Marks the player launch as coming from the new-user gift list.
        intent.putExtra("is_new_gift", true);
        startActivity(intent);
    }

    /**
     * On an empty or null result the first dialog keeps whatever options it already had.
     */
    private void getCategoryList(String parentId, String type) {
        CategoryListReq param = new CategoryListReq();
        param.parentid = parentId;
        param.type = type;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, param, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> res, boolean isCache) {
                dismissProgressDialog();
                if (res == null || res.isEmpty()) {
                    return;
                }

                mFilterFirstDialog.setData(res);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends only parentid, unlike getCategoryList, so it asks for the children of the given id.
     */
    private void getCategory2List(String id) {
        CategoryListReq paramCategory = new CategoryListReq();
        paramCategory.parentid = id;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, paramCategory, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> res, boolean isCache) {
                dismissProgressDialog();
                // An empty result leaves the second dialog with no options.
                if (res == null || res.isEmpty()) {
                    mFilterSecondDialog.setData(res);
                    return;
                }

                // Replaces the second dialog's options with the children of the new parent.
                mFilterSecondDialog.setData(res);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the request from the current filter fields. A reload (false) starts over from page 1;
     * a load-more (true) asks for the page after pageNum.
     */
    private void getCourseList(final boolean isLoadMore) {
        // The list is created on first use.
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }

        CourseListReq param = new CourseListReq();
        param.id = mCourseId;
        param.kind = "3"; //新手礼包 3
        param.category1 = mCategory1;
        param.category2 = mCategory2;
        param.sortord = mCategory3;

        if (isLoadMore) {
            // pageNum advances only when the next page arrives, so a failed or empty load-more
            // asks for the same page again.
            param.pageNum = (pageNum + 1) + "";
            param.pageSize = "30";
        } else {
            // The list is cleared before the request goes out, but the adapter sees the change
            // only when the response comes back.
            mCourseList.clear();
            param.pageNum = "1";
            // One request refetches every page already shown. For example, after two load-mores
            // pageNum is 3, so a filter change asks for page 1 with pageSize 90.
            param.pageSize = pageNum * 30 + "";
        }

        NetWorkUtils.startRequest(mActivity, ApiConfig.Course_List, param, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> res, boolean isCache) {
                dismissProgressDialog();
                if (res == null || res.isEmpty()) {
                    // An empty reload hands an empty list to the adapter so no courses show. An
                    // empty load-more keeps the current list.
                    if (!isLoadMore) {
                        // An empty response list is kept as is; a null one is replaced with a new
                        // empty list so the adapter never gets null.
                        mCourseList = res != null ? res : new ArrayList<CourseInfo>();
                        mNewFishElectiveAdapter.setTermList(mCourseList);
                    }
                    return;
                }

                // containsAll uses CourseInfo.equals. If every returned course is already listed,
                // nothing is appended and pageNum does not move, so a repeated page does not
                // advance paging.
                if (!mCourseList.containsAll(res)) {
                    mCourseList.addAll(res);
                    if (isLoadMore) {
                        pageNum++;
                    }
                }
                // The adapter always gets the same list object that later pages keep growing.
                mNewFishElectiveAdapter.setTermList(mCourseList);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }
}
