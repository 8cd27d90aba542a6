/*
 * Builds a home screen with two lists that a pair of tabs switches between: a course feed stacked
 * from vlayout section adapters in one RecyclerView, and a question-bank list in another.
 * initContentView creates every section adapter, fixes their order, and wires the refresh and
 * scroll listeners. initData then fires seven independent requests, and each callback fills one
 * section and stops the refresh spinner. The news section at the end of the feed pages in batches
 * of 30, driven by the shared pageNum and lastVisibleItem fields. Clicks reported by the adapters
 * through the implemented listener interfaces open other activities, with the chosen item put in
 * the intent.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.CourseCenterActivity;
import com.zenmenix.ol.activity.LiveCenterActivity;
import com.zenmenix.ol.activity.NewFishCenterActivity;
import com.zenmenix.ol.activity.PlayerWebViewActivity;
import com.zenmenix.ol.activity.QuestionBankCenterActivity;
import com.zenmenix.ol.activity.WebViewActivity;
import com.zenmenix.ol.adapter.BannerAdapter;
import com.zenmenix.ol.adapter.BannerFindClassAdapter;
import com.zenmenix.ol.adapter.ChannelAdapter;
import com.zenmenix.ol.adapter.DiscountAdapter;
import com.zenmenix.ol.adapter.FindChannelAdapter;
import com.zenmenix.ol.adapter.FloorTitleAdapter;
import com.zenmenix.ol.adapter.QuestionBankAdapter;
import com.zenmenix.ol.adapter.QuestionBankImgAdapter;
import com.zenmenix.ol.adapter.RecommendAdapter;
import com.zenmenix.ol.adapter.TopTitleAdapter;
import com.zenmenix.ol.adapter.TypeTitleAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.req.BannerReq;
import com.zenmenix.ol.model.req.CategoryListReq;
import com.zenmenix.ol.model.req.LivexCourseReq;
import com.zenmenix.ol.model.req.NewsListReq;
import com.zenmenix.ol.model.res.BannerRes;
import com.zenmenix.ol.model.res.CurseHotInfo;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.zenmenix.ol.model.res.NewsInfo;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.event.SubLiveEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the section adapters. Each interface method below is called
 * back by the adapter whose listener interface it implements, after the init methods register this
 * fragment with setItemClickListener, setBannerClickListener or setFindMoreClickListener.
 */
public class HomeFragment extends BaseFragment implements QuestionBankAdapter.QuestionBankChooseListener, ChannelAdapter.ChannelSelectListener
        , BannerAdapter.BannerClickListener, BannerFindClassAdapter.LiveClickListener, RecommendAdapter.CourseInfoClickListener
        , DiscountAdapter.DiscountCourseClickListener, FloorTitleAdapter.FindMoreClickListener, FindChannelAdapter.ChannelSelectListener
        , TopTitleAdapter.TopTitleClickListener, TypeTitleAdapter.TypeTitleSelectListener {
    /**
     * Column count passed to the GridLayoutHelper of the channel grid in initChannelAdapter.
     */
    private final int STRATEGY_CHANNEL = 4;
    private SwipeRefreshLayout mRefreshSrl;
    private RecyclerView mHomeContentRv;
    private RecyclerView mHomeQuestionRv;
    private BannerAdapter mBannerAdapter;
    private ChannelAdapter mChannelAdapter;
    private BannerFindClassAdapter mBannerFindClassAdapter;
    private DiscountAdapter mDiscountAdapter;
    private FloorTitleAdapter mLiveFloorAdapter;
    private FloorTitleAdapter mTopTitleFloorAdapter;
    private FloorTitleAdapter mDiscontFloorAdapter;
    private FloorTitleAdapter mRecommendFloorAdapter;
    private RecommendAdapter mRecommendAdapter;
    private FindChannelAdapter mFindChannelAdapter;
    private QuestionBankAdapter mQuestionBankAdapter;
    private TopTitleAdapter mTopTitleAdapter;
    private DelegateAdapter mContentAdapter;
    private DelegateAdapter mQuestionAdapter;
    /**
     * Section order of the course feed. DelegateAdapter lays the sections out top to bottom in
     * this list's order, and the news adapter comes last, so the final row of the feed is the
     * final news row.
     */
    private List<DelegateAdapter.Adapter> mClassAdapters = new LinkedList<>();
    /**
     * Sections of the question-bank list: an image header adapter followed by the hot exercise
     * categories.
     */
    private List<DelegateAdapter.Adapter> mQuestionBankAdapters = new LinkedList<>();
    private View mViewClassTypeStatus;
    private View mViewQuestionTypeStatus;
    /**
     * News accumulated across every loaded page. getNewsList hands this same list to
     * mTopTitleAdapter after each successful response, instead of handing over the raw page.
     */
    private List<NewsInfo> mNewsList = new ArrayList<>();
    private TypeTitleAdapter mTypeTitleAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Adapter position of the last visible feed row. It is updated on every scroll event and read
     * once scrolling settles.
     */
    private int lastVisibleItem;

    @Override
    protected void initContentView() {
        mRefreshSrl = findById(R.id.srl_home);
        mHomeContentRv = findById(R.id.rv_home);
        mHomeQuestionRv = findById(R.id.rv_question);
        // The views must be looked up before the adapters are built, because
        // initBannerFindClassAdapter reads mHomeContentRv's RecycledViewPool and would hit a null
        // field otherwise.
        initBannerAdapter();
        initFindChannelAdapter();
        initChannelAdapter();
        initDiscountAdapter();
        initRecommendAdapter();
        initQuestionBankAdapter();
        initBannerFindClassAdapter();
        initTopTitleAdapter();
        initDiscountAdapter();
        // The two-argument form also sets the helper's margins to zero. Only the live floor gets a
        // listener, so only its right text leads anywhere, through onFindMoreClick.
        mLiveFloorAdapter = initFloorTitleAdapter("近期直播", "全部");
        mLiveFloorAdapter.setFindMoreClickListener(this);
        mTopTitleFloorAdapter = initFloorTitleAdapter("示例资讯", "");
        mDiscontFloorAdapter = initFloorTitleAdapter("限时折扣");
        mRecommendFloorAdapter = initFloorTitleAdapter("热门推荐");
        mClassAdapters.add(mBannerAdapter);
        mClassAdapters.add(mFindChannelAdapter);
        mClassAdapters.add(mChannelAdapter);
        mClassAdapters.add(mLiveFloorAdapter);
        mClassAdapters.add(mBannerFindClassAdapter);
        mClassAdapters.add(mDiscontFloorAdapter);
        mClassAdapters.add(mDiscountAdapter);
        mClassAdapters.add(mRecommendFloorAdapter);
        mClassAdapters.add(mRecommendAdapter);
        mClassAdapters.add(mTopTitleFloorAdapter);
        mClassAdapters.add(mTopTitleAdapter);
        // The image header adapter is kept in no field; this list holds the only reference to it.
        mQuestionBankAdapters.add(initQuestionBankImgAdapter());
        mQuestionBankAdapters.add(mQuestionBankAdapter);

        // Each RecyclerView gets its own VirtualLayoutManager, and each DelegateAdapter is built
        // with the manager of the view it is set on.
        VirtualLayoutManager layoutManager1 = new VirtualLayoutManager(getActivity());
        mHomeQuestionRv.setLayoutManager(layoutManager1);
        mQuestionAdapter = new DelegateAdapter(layoutManager1);
        mQuestionAdapter.setAdapters(mQuestionBankAdapters);
        mHomeQuestionRv.setAdapter(mQuestionAdapter);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mHomeContentRv.setLayoutManager(layoutManager);
        mContentAdapter = new DelegateAdapter(layoutManager);
        mContentAdapter.setAdapters(mClassAdapters);
        mHomeContentRv.setAdapter(mContentAdapter);

        // Pull-to-refresh repeats the same seven requests as initData. getNewsList(false) reloads
        // news from page 1 but keeps as many rows as the pages already shown.
        mRefreshSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChannelList();
                getBannerCourseList();
                getBannerLiveList();
                getCourseHotList();
                getCourseDiscountList();
                getExerciseHotList();
                getNewsList(false);
            }
        });

        // These two bars mark the selected tab. onTypeTitleChange colours one blue and the other
        // grey.
        mViewClassTypeStatus = findById(R.id.iv_type_first_status);
        mViewQuestionTypeStatus = findById(R.id.iv_type_second_status);

        setOnClickListener(findById(R.id.rl_class_type), findById(R.id.rl_question_bank));
        // Load the next news page once scrolling stops at the last item
        mHomeContentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getItemCount counts the rows of every section in the DelegateAdapter, so this
                // holds only when the final row of the whole feed is visible. Example: with 45
                // rows in all, a last visible position of 44 gives 44 + 1 == 45 and requests the
                // next news page, while a fling that stops at 43 requests nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mHomeContentRv.getAdapter().getItemCount()) {
                    getNewsList(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // layoutManager here is the feed's manager from initContentView, not
                // layoutManager1 of the question list.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Registering with the default bus lets the @Subscribe methods below receive posted
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Each request runs on its own, and responses may arrive in any order. Each callback
        // writes only to its own section adapter, so the order does not change the result.
        getChannelList();
        getBannerCourseList();
        getBannerLiveList();
        getCourseHotList();
        getCourseDiscountList();
        getExerciseHotList();
        getNewsList(false);

        // The four shortcut entries are built locally, each with only a name and a drawable icon;
        // no id is set.
        List<CategoryInfo> termList = new ArrayList<>();
        CategoryInfo courseChoose = new CategoryInfo();
        courseChoose.name = "选课";
        courseChoose.resId = R.drawable.icon_xk;
        CategoryInfo live = new CategoryInfo();
        live.name = "直播";
        live.resId = R.drawable.icon_green_zb;
        CategoryInfo questionBank = new CategoryInfo();
        questionBank.name = "题库";
        questionBank.resId = R.drawable.icon_tk;
        CategoryInfo newFishGift = new CategoryInfo();
        newFishGift.name = "新手礼包";
        newFishGift.resId = R.drawable.icon_xslb;
        termList.add(courseChoose);
        termList.add(live);
        termList.add(questionBank);
        termList.add(newFishGift);
        // The cases in onChanelClick run from position 0 to 3 in the same order as the four
        // entries added here.
        mFindChannelAdapter.setTermList(termList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void getIntentData(Bundle bundle) {
        super.getIntentData(bundle);
    }

    @Subscribe
    public void onSubLiveChange(SubLiveEvent event) {
        // Re-fetches the hot live list whenever a SubLiveEvent is posted, replacing the data in
        // mBannerFindClassAdapter.
        getBannerLiveList();
    }

    @Subscribe
    public void onLoginCancle(LoginStatusEvent event) {
    }

    public BannerAdapter initBannerAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        mBannerAdapter = new BannerAdapter(getActivity(), linearLayoutHelper);
        // Banner taps come back through onBannerClick with the banner's URL.
        mBannerAdapter.setBannerClickListener(this);
        return mBannerAdapter;
    }

    public FloorTitleAdapter initFloorTitleAdapter(String title) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        return new FloorTitleAdapter(getActivity(), linearLayoutHelper, title);
    }

    public FloorTitleAdapter initFloorTitleAdapter(String title, String rightText) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return new FloorTitleAdapter(getActivity(), linearLayoutHelper, title, rightText);
    }

    public FindChannelAdapter initFindChannelAdapter() {
        // Four-column grid with 30 for the side and top margins and for both gaps, and no bottom
        // margin.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setMargin(30, 30, 30, 0);
        gridLayoutHelper.setGap(30);
        gridLayoutHelper.setHGap(30);
        mFindChannelAdapter = new FindChannelAdapter(getActivity(), gridLayoutHelper);
        mFindChannelAdapter.setItemClickListener(this);
        return mFindChannelAdapter;
    }

    public ChannelAdapter initChannelAdapter() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(STRATEGY_CHANNEL);
        gridLayoutHelper.setMargin(30, 30, 30, 0);
        gridLayoutHelper.setGap(40);
        gridLayoutHelper.setHGap(40);
        mChannelAdapter = new ChannelAdapter(getActivity(), gridLayoutHelper);
        mChannelAdapter.setItemClickListener(this);
        return mChannelAdapter;
    }

    public BannerFindClassAdapter initBannerFindClassAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(30, 0, 0, 0);
        // Hands the feed's RecycledViewPool to this adapter so that views it creates can be
        // recycled through the same pool as the feed.
        mBannerFindClassAdapter = new BannerFindClassAdapter(getActivity(), linearLayoutHelper, mHomeContentRv.getRecycledViewPool());
        mBannerFindClassAdapter.setBannerClickListener(this);
        return mBannerFindClassAdapter;
    }

    public DiscountAdapter initDiscountAdapter() {
        // Two-column grid that insets its items with padding rather than margins.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setPadding(30, 0, 30, 0);
        gridLayoutHelper.setGap(30);
        gridLayoutHelper.setHGap(30);
        mDiscountAdapter = new DiscountAdapter(getActivity(), gridLayoutHelper);
        mDiscountAdapter.setItemClickListener(this);
        return mDiscountAdapter;
    }

    public RecommendAdapter initRecommendAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMarginBottom(20);
        // Divider height sets the space between consecutive recommend rows.
        linearLayoutHelper.setDividerHeight(30);
        linearLayoutHelper.setMargin(30, 0, 30, 0);
        mRecommendAdapter = new RecommendAdapter(getActivity(), linearLayoutHelper);
        mRecommendAdapter.setItemClickListener(this);
        return mRecommendAdapter;
    }

    public QuestionBankImgAdapter initQuestionBankImgAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        return new QuestionBankImgAdapter(getActivity(), linearLayoutHelper);
    }

    public TopTitleAdapter initTopTitleAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(30, 0, 30, 30);
        mTopTitleAdapter = new TopTitleAdapter(getActivity(), linearLayoutHelper);
        mTopTitleAdapter.setItemClickListener(this);
        return mTopTitleAdapter;
    }

    public QuestionBankAdapter initQuestionBankAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Equal margins of 50 on all sides of the question-bank rows in the second RecyclerView.
        linearLayoutHelper.setMargin(50, 50, 50, 50);
        mQuestionBankAdapter = new QuestionBankAdapter(getActivity(), linearLayoutHelper);
        mQuestionBankAdapter.setItemClickListener(this);
        return mQuestionBankAdapter;
    }

    @Override
    public void onClick(View v) {
        // The class-type row selects the course feed and the question-bank row selects the
        // question list; other ids are ignored.
        if (v.getId() == R.id.rl_class_type) {
            onTypeTitleChange(true);
        } else if (v.getId() == R.id.rl_question_bank) {
            onTypeTitleChange(false);
        }
    }

    @Override
    public void onTypeTitleChange(boolean classOrQuestion) {
        if (classOrQuestion) {
            mViewClassTypeStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.app_default_blue));
            mViewQuestionTypeStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.app_default_grey));
            mContentAdapter.setAdapters(mClassAdapters);
            mHomeQuestionRv.setVisibility(View.GONE);
            mHomeContentRv.setVisibility(View.VISIBLE);
        } else {
            mViewClassTypeStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.app_default_grey));
            mViewQuestionTypeStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.app_default_blue));
            mHomeQuestionRv.setVisibility(View.VISIBLE);
            mHomeContentRv.setVisibility(View.GONE);

        }
    }

    @Override
    public void onBannerClick(String url) {
        // A banner with a null or empty URL does nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("load_url", url);
        intent.putExtra("hide_share", true);
        startActivity(intent);
    }

    @Override
    public void onChanelClick(int position) {
        // Any position outside 0 to 3 starts no activity.
        switch (position) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseCenterActivity.class);
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), LiveCenterActivity.class);
                // An empty CategoryInfo is sent as category_type rather than a chosen category;
                // the same is done for the question-bank case below.
                intent1.putExtra("category_type", new CategoryInfo());
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), QuestionBankCenterActivity.class);
                intent2.putExtra("category_type", new CategoryInfo());
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(getActivity(), NewFishCenterActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void channelSelect(CategoryInfo info) {
        Intent intent = new Intent(getActivity(), CourseCenterActivity.class);
        // The chosen category goes unchanged to CourseCenterActivity as category_type.
        intent.putExtra("category_type", info);
        startActivity(intent);
    }

    @Override
    public void onFindMoreClick() {
        // The intent carries no extras, unlike the channel shortcut that also opens
        // LiveCenterActivity.
        startActivity(new Intent(getActivity(), LiveCenterActivity.class));
    }

    @Override
    public void onLiveClick(LiveCourseRes res) {
        // The detail address is a fixed prefix plus the live id. The whole LiveCourseRes also
        // travels as course_info, together with its title for the page heading.
        String url = "http://203.0.113.10/portal/#/stream/streamDetail/" + res.id;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("load_url", url);
        intent.putExtra("course_info", res);
        intent.putExtra("load_title", res.title);
        startActivity(intent);
    }

    @Override
    public void onDiscountCourseClick(CourseInfo courseInfo) {
        Intent intent = new Intent(getActivity(), PlayerWebViewActivity.class);
        intent.putExtra("course_info", courseInfo);
        // This flag is the only difference from onCourseInfoClick, which opens the same activity
        // with the course alone.
        intent.putExtra("course_is_discount", true);
        startActivity(intent);
    }

    @Override
    public void onQuestionBankClick(CategoryInfo info) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), QuestionBankCenterActivity.class);
        intent.putExtra("category_type", info);
        startActivity(intent);
    }

    @Override
    public void onCourseInfoMoreClick(CurseHotInfo curseInfo) {
        // Wraps the hot item as a CategoryInfo, using category1 as its id and the item's name, so
        // CourseCenterActivity gets the same extra type that channelSelect sends.
        CategoryInfo typeInfo = new CategoryInfo();
        typeInfo.id = curseInfo.category1;
        typeInfo.name = curseInfo.name;
        Intent intent = new Intent(getActivity(), CourseCenterActivity.class);
        intent.putExtra("category_type", typeInfo);
        startActivity(intent);
    }

    @Override
    public void onCourseInfoClick(CourseInfo courseInfo) {
        Intent intent = new Intent(getActivity(), PlayerWebViewActivity.class);
        intent.putExtra("course_info", courseInfo);
        startActivity(intent);
    }

    @Override
    public void onTopTitleClick(NewsInfo info) {
        // Same pattern as onLiveClick: a fixed prefix plus the news id, with the news title passed
        // as load_title.
        String url = "http://203.0.113.10/portal/#/news/newsDetail/" + info.id;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("load_url", url);
        intent.putExtra("load_title", info.title);
        startActivity(intent);
    }

    private void getChannelList() {
        // Every loader below follows one pattern: on success and on error it dismisses the
        // progress dialog and stops the refresh spinner, so the spinner stops as soon as any one
        // of the seven responses returns. On error the section keeps whatever data it last showed.
        CategoryListReq req = new CategoryListReq();
        req.parentid = "0";
        req.type = "1";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Category_List, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                // The result replaces the channel grid's items; a refresh never merges it with the
                // old list.
                mChannelAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    private void getBannerCourseList() {
        BannerReq req = new BannerReq();
        req.type = "7";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Banner_List, req, new ResCallBack<List<BannerRes>>() {
            @Override
            public void onSuccess(List<BannerRes> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                mBannerAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    private void getBannerLiveList() {
        LivexCourseReq req = new LivexCourseReq();
        req.userid = OLSchoolConfig.getUserid();
        req.status = "4";
        req.ishot = "1";
        req.pageNum = "1";
        // pageNum 1 with pageSize 1000 fetches the hot live list in one request instead of paging
        // it.
        req.pageSize = "1000";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Live_Course_Listx, req, new ResCallBack<List<LiveCourseRes>>() {
            @Override
            public void onSuccess(List<LiveCourseRes> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                mBannerFindClassAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    private void getCourseHotList() {
        BannerReq req = new BannerReq();
        req.pageNum = "1";
        // Likewise, one page of up to 100 hot courses fills the recommend section.
        req.pageSize = "100";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Course_Hot, req, new ResCallBack<List<CurseHotInfo>>() {
            @Override
            public void onSuccess(List<CurseHotInfo> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                mRecommendAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    private void getCourseDiscountList() {
        BannerReq req = new BannerReq();
        req.type = "2";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Course_Discount_List, req, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                mDiscountAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    private void getExerciseHotList() {
        CategoryListReq req = new CategoryListReq();
        req.type = "1";
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Exercise_Hot, req, new ResCallBack<List<CategoryInfo>>() {
            @Override
            public void onSuccess(List<CategoryInfo> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                // This list feeds the question-bank RecyclerView, which shows only while its tab
                // is selected.
                mQuestionBankAdapter.setTermList(result);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

    /**
     * The 1-based number of the last news page loaded. Only a load-more raises it, and a refresh
     * never resets it.
     */
    private int pageNum = 1;

    private void getNewsList(final boolean isLoadMore) {
        NewsListReq req = new NewsListReq();
        if (isLoadMore) {
            // Load-more asks only for the next page of 30. Example: pageNum 2 becomes 3, which
            // requests items 61 to 90.
            req.pageNum = ++pageNum;
            req.pageSize = 30;
        } else {
            // A refresh asks for page 1, sized to cover every page loaded so far, so the list
            // keeps its length. Example: after two load-mores pageNum is 3, so the refresh
            // requests 90 items.
            req.pageNum = 1;
            req.pageSize = 30 * pageNum;
        }
        NetWorkUtils.startRequest(getActivity(), ApiConfig.News_List, req, new ResCallBack<List<NewsInfo>>() {
            @Override
            public void onSuccess(List<NewsInfo> result, boolean fromCache) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
                if (result == null) {
                    return;
                }
                // A refresh's answer replaces the list. If it is null, the list stays as it was.
                if (!isLoadMore) {
                    mNewsList.clear();
                }
                // A batch is appended whole only when at least one of its items is not already in
                // the list, as judged by equals. An empty batch counts as contained and adds
                // nothing, and a batch that only partly overlaps is appended in full.
                if (!mNewsList.containsAll(result)) {
                    mNewsList.addAll(result);
                }
                // The adapter is updated even when nothing was added. After a refresh that
                // returned an empty list, the news section is left empty.
                mTopTitleAdapter.setTermList(mNewsList);
            }

            @Override
            public void onError(RestRequestException err) {
                dismissProgressDialog();
                mRefreshSrl.setRefreshing(false);
            }
        });
    }

}
