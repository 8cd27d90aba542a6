/*
 * Lists live courses under two tabs, in progress and ended, each with its own cached list and page
 * counter, both filled from the same endpoint with a different status value. initData loads the
 * category filter and the first page of both lists. Tab clicks only swap which cached list the
 * shared adapter shows, while scrolling to the end loads the next page for the active tab. Picking
 * a category clears both lists and reloads them with that category. Booking, cancelling a booking,
 * or any SubLiveEvent on the EventBus reloads the in-progress list.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.LiveCenterAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.req.CategoryListReq;
import com.zenmenix.ol.model.req.LiveSubscribeReq;
import com.zenmenix.ol.model.req.LivexCourseReq;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.zenmenix.ol.ui.TradeFilterDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.SubLiveEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播中心
 */
public class LiveCenterActivity extends BaseActivity implements LiveCenterAdapter.LiveClickListener {

    private TextView mTvTitle;
    private TradeFilterDialog mFilterFirstDialog;
    private View mDividerView;
    private TextView mTvLive;
    private TextView mTvEnd;
    private TextView mTvLiveSelect;

    private RecyclerView mLiveRv;
    private LiveCenterAdapter mLiveCenterAdapter;

    /**
     * Cached rows for the in-progress tab; created by getLiveList and kept while the ended tab is
     * shown.
     */
    private List<LiveCourseRes> mLiveList;
    /**
     * Cached rows for the ended tab; created by getLiveEndList and kept while the in-progress tab
     * is shown.
     */
    private List<LiveCourseRes> mLiveEndList;

    /**
     * Which tab is active, true for in progress; decides which list a load-more extends and which
     * list every reply repaints.
     */
    private boolean isLiveOn = true;

    private String cityId;
    private String findMoreId;
    //分类
    private CategoryInfo mCategoryInfo;
    /**
     * Id of the chosen category, sent as category1 with both list requests; null until a category
     * is picked.
     */
    private String mCategory1;

    /**
     * Adapter position of the last visible row, updated on every scroll and checked when scrolling
     * stops.
     */
    private int lastVisibleItem;

    /**
     * Pages loaded so far for each tab, starting at 1 and raised only by a load-more that adds
     * rows; a refresh uses them to fetch the same number of rows in a single page.
     */
    private int livPageNum = 1;
    private int endPageNum = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_more;
    }

    @Override
    protected void initContentView() {
        mTvTitle = findById(R.id.tv_header_title);
        setTitle("直播中心");
        mDividerView = findById(R.id.divider_view);
        mTvLive = findById(R.id.tv_live_on_time);
        mTvEnd = findById(R.id.tv_end);
        mTvLiveSelect = findById(R.id.tv_live_select);

        mLiveRv = findById(R.id.rv_more);
        mLiveCenterAdapter = new LiveCenterAdapter(this);
        mLiveCenterAdapter.setItemClickListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mLiveRv.setLayoutManager(manager);
        mLiveRv.setAdapter(mLiveCenterAdapter);
        // Registers this screen for SubLiveEvent, handled by onSubLiveChange.
        EventBus.getDefault().register(this);

        setOnClickListener(mTvLive, mTvEnd, mTvLiveSelect);
        mLiveRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mLiveRv.getAdapter().getItemCount();
                    // Only the active tab is extended; e.g. with 60 rows and position 59 in view,
                    // the next page is requested for that tab alone.
                    if ((lastVisibleItem + 1) == totalItemCount) {
                        if (isLiveOn) {
                            getLiveList(true);
                        } else {
                            getLiveEndList(true);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });

        mFilterFirstDialog = new TradeFilterDialog(mActivity, new TradeFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo categoryInfo) {
                // The new category applies to both tabs, so both lists are emptied and refreshed
                // from page 1; the page counters are kept, so each refresh still asks for counter
                // times 30 rows.
                mCategory1 = categoryInfo.id;
                mTvLiveSelect.setText(categoryInfo.name);
                if (mLiveList != null) {
                    mLiveList.clear();
                }
                if (mLiveEndList != null) {
                    mLiveEndList.clear();
                }
                getLiveList(false);
                getLiveEndList(false);
            }
        });

    }

    @Override
    protected void initData() {
        getIntent();

        // The category list fills the filter dialog, and each list load repaints the adapter with
        // whichever tab is active when its reply arrives.
        getCategoryList();
        getLiveList(false);
        getLiveEndList(false);
    }

    @Subscribe
    public void onSubLiveChange(SubLiveEvent event) {
        // Only the in-progress list is refreshed; the ended list keeps its rows.
        getLiveList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLiveClick(LiveCourseRes courseRes) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("load_url", "http://203.0.113.10/portal/#/stream/streamDetail/" + courseRes.id);
        intent.putExtra("course_info", courseRes);
        intent.putExtra("load_title", courseRes.title);
        startActivity(intent);
    }

    @Override
    public void onLiveBackLive(LiveCourseRes courseRes) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("load_url", "http://203.0.113.10/portal/#/stream/streamDetail/" + courseRes.id);
        intent.putExtra("course_info", courseRes);
        intent.putExtra("load_title", courseRes.title);
        startActivity(intent);
    }

    @Override
    public void onBookLive(LiveCourseRes courseRes) {
        // Booking sends the course id, while cancelling below sends the booking's subid.
        subscribeNew(courseRes.id);
    }

    @Override
    public void onCancleBookLive(LiveCourseRes courseRes) {
        // subid is sent as the request's id field, so the cancel targets the booking record rather
        // than the course.
        deleteNew(courseRes.subid);
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.tv_live_on_time:
                isLiveOn = true;
                mTvLive.setTextColor(getResources().getColor(R.color.white));
                mTvEnd.setTextColor(getResources().getColor(R.color.black_4A4A4A));
                mTvLive.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mTvEnd.setBackgroundColor(getResources().getColor(R.color.gray_F2F2F2));
                // Switching tabs only shows the cached list; nothing is fetched here.
                mLiveCenterAdapter.setTermList(mLiveList);
                break;
            case R.id.tv_end:
                isLiveOn = false;

                mTvLive.setTextColor(getResources().getColor(R.color.black_4A4A4A));
                mTvEnd.setTextColor(getResources().getColor(R.color.white));
                mTvLive.setBackgroundColor(getResources().getColor(R.color.gray_F2F2F2));
                mTvEnd.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mLiveCenterAdapter.setTermList(mLiveEndList);
                break;
            case R.id.tv_live_select:
                // Opens the category picker; its choice arrives in onCategoryClick above.
                mFilterFirstDialog.show(mDividerView);
                break;
        }

    }

    private void getCategoryList() {
        CategoryListReq categoryListReq = new CategoryListReq();
        categoryListReq.parentid = "0";
        categoryListReq.type = "1";

        NetWorkUtils.startRequest(mActivity, ApiConfig.Category_List, categoryListReq, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> data, boolean resultStatus) {
                dismissProgressDialog();
                // An empty or failed reply leaves the filter dialog without categories.
                if (data == null || data.isEmpty()) {
                    return;
                }
                mFilterFirstDialog.setData(data);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 直播中
     */
    private void getLiveList(final boolean isLoadMore) {
        if (mLiveList == null) {
            mLiveList = new ArrayList<>();
        }
        LivexCourseReq moreListReq = new LivexCourseReq();
        moreListReq.userid = OLSchoolConfig.getUserid();
        moreListReq.category1 = mCategory1;
        moreListReq.status = "4";
        // Load-more asks only for the next page of 30. livPageNum is raised when that page arrives.
        if (isLoadMore) {
            // Example: with livPageNum 2, load-more asks for page 3 of 30 rows.
            moreListReq.pageNum = (livPageNum + 1) + "";
            moreListReq.pageSize = "30";
        } else {
            mLiveList.clear();
            moreListReq.pageNum = "1";
            // Example: after two load-more pages livPageNum is 3, so a refresh asks for page 1
            // with 90 rows and brings back all rows shown before.
            moreListReq.pageSize = (livPageNum * 30) + "";
        }

        NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Course_Listx, moreListReq, new ResCallBack<List<LiveCourseRes>>() {
            @Override
            public void onSuccess(List<LiveCourseRes> data, boolean resultStatus) {
                dismissProgressDialog();
                // An empty page, or one whose rows are all present already, counts as contained,
                // so nothing is added and the counter stays; a load-more past the last page keeps
                // asking for the same page number.
                if (!mLiveList.containsAll(data)) {
                    mLiveList.addAll(data);
                    if (isLoadMore) {
                        livPageNum += 1;
                    }
                }

                // Whichever tab is active is repainted, so a reply for the hidden tab only updates
                // its cache.
                mLiveCenterAdapter.setTermList(isLiveOn ? mLiveList : mLiveEndList);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 直播结束
     */
    private void getLiveEndList(final boolean isLoadMore) {
        if (mLiveEndList == null) {
            mLiveEndList = new ArrayList<>();
        }
        LivexCourseReq moreListReq = new LivexCourseReq();
        moreListReq.userid = OLSchoolConfig.getUserid();
        moreListReq.category1 = mCategory1;
        moreListReq.status = "3";
        if (isLoadMore) {
            // Same paging as getLiveList, using endPageNum and mLiveEndList; e.g. endPageNum 1
            // makes load-more ask for page 2 of 30.
            moreListReq.pageNum = (endPageNum + 1) + "";
            moreListReq.pageSize = "30";
        } else {
            mLiveEndList.clear();
            moreListReq.pageNum = "1";
            moreListReq.pageSize = (endPageNum * 30) + "";
        }

        NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Course_Listx, moreListReq, new ResCallBack<List<LiveCourseRes>>() {
            @Override
            public void onSuccess(List<LiveCourseRes> data, boolean resultStatus) {
                dismissProgressDialog();
                // Same rule as the in-progress list: the counter rises only when a load-more adds
                // rows.
                if (!mLiveEndList.containsAll(data)) {
                    mLiveEndList.addAll(data);
                    if (isLoadMore) {
                        endPageNum += 1;
                    }
                }
                mLiveCenterAdapter.setTermList(isLiveOn ? mLiveList : mLiveEndList);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Books the given course for the user and, on success, reloads the in-progress list so its
     * rows come back with the current booking; a failure changes nothing on screen.
     */
    private void subscribeNew(String courseId) {
        LiveSubscribeReq liveSubscribeReq = new LiveSubscribeReq();
        liveSubscribeReq.userid = OLSchoolConfig.getUserid();
        liveSubscribeReq.liveid = courseId;

        NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Subscribe_New, liveSubscribeReq, new ResCallBack<String>() {
            @Override
            public void onSuccess(String data, boolean resultStatus) {
                dismissProgressDialog();
                getLiveList(false);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Deletes the booking whose id is passed in, then reloads the in-progress list; a failed
     * request changes nothing on screen.
     */
    private void deleteNew(String courseId) {
        LiveSubscribeReq liveSubscribeReq = new LiveSubscribeReq();
        liveSubscribeReq.userid = OLSchoolConfig.getUserid();
        liveSubscribeReq.id = courseId;

        NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Subscribe_Delete, liveSubscribeReq, new ResCallBack<List<LiveCourseRes>>() {
            @Override
            public void onSuccess(List<LiveCourseRes> data, boolean resultStatus) {
                dismissProgressDialog();
                getLiveList(false);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
            }
        });
    }

}
