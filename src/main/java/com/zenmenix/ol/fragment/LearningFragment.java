/*
 * Shows the learner's study dashboard: a statistics header with a daily sign-in button, and below
 * it a tabbed list showing purchased and expired courses, saved question banks, mistakes, or the
 * user's own questions. One VirtualLayout DelegateAdapter drives the RecyclerView, and each tab
 * click swaps its list of section adapters. mItemType records the current tab so the scroll
 * listener knows which list to page. NetWorkUtils callbacks fill shared lists and hand them to the
 * section adapters; the same six loaders run on first load, pull-to-refresh and login change,
 * while EventBus events trigger partial reloads.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.CourseSelectActivity;
import com.zenmenix.ol.activity.DoExercisesActivity;
import com.zenmenix.ol.activity.PlayerWebViewActivity;
import com.zenmenix.ol.activity.ReportShareActivity;
import com.zenmenix.ol.activity.WebViewActivity;
import com.zenmenix.ol.adapter.FloorTitleAdapter;
import com.zenmenix.ol.adapter.LearningCourseAdapter;
import com.zenmenix.ol.adapter.LearningMistakeAdapter;
import com.zenmenix.ol.adapter.LearningMyQuestionAdapter;
import com.zenmenix.ol.adapter.LearningQuestionBankAdapter;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.ExamInfo;
import com.zenmenix.ol.model.StatisticsDetailInfo;
import com.zenmenix.ol.model.req.CourseIsMyReq;
import com.zenmenix.ol.model.req.MyLearningReq;
import com.zenmenix.ol.model.res.ErrorExamInfo;
import com.zenmenix.ol.model.res.MyCourseqaInfo;
import com.zenmenix.ol.ui.AlertMsgDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.CourseBuySuccessEvent;
import com.sellalin.mylibrary.common.event.ErrorRefreshEvent;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.event.QuestionFavorSuccessEvent;
import com.sellalin.mylibrary.common.event.SigninStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.JsonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the click, delete and cancel callbacks of the section adapters; each adapter is
 * pointed back at this fragment in the init methods below.
 */
public class LearningFragment extends BaseFragment implements LearningQuestionBankAdapter.QuestionBankClickListener, LearningCourseAdapter.LearningCourseStartListener, LearningMyQuestionAdapter.MyLearningQuestionClickListener, LearningQuestionBankAdapter.QuestionBankDeleteListener, LearningMyQuestionAdapter.MyCancelQuestionClickListener, LearningMistakeAdapter.LearningMistakeClickListener {

    private final int STRATEGY_CHANNEL = 4;

    private RecyclerView mLearningRv;
    private DelegateAdapter mTitleAdapter;
    /**
     * The only adapter ever set on mLearningRv; switching tabs replaces its section list rather
     * than the RecyclerView's adapter.
     */
    private DelegateAdapter mContentAdapter;

    private LearningCourseAdapter mLearningCourseAdapter;
    /**
     * Same adapter class as mLearningCourseAdapter, but it is given only the courses whose
     * remainDays is negative.
     */
    private LearningCourseAdapter mLearningCourseOverdueAdapter;
    private LearningQuestionBankAdapter mLearningQuestionBankAdapter;
    private LearningMyQuestionAdapter mLearningMyQuestionAdapter;
    private LearningMistakeAdapter mLearningMistakeAdapter;

    /**
     * Section lists passed to mContentAdapter.setAdapters, one per tab; the course list is rebuilt
     * by setCouseDate, and each of the other three holds one adapter added in initContentView.
     */
    private List<DelegateAdapter.Adapter> mCourseAdapters = new LinkedList<>();
    private List<DelegateAdapter.Adapter> mQuestionBankAdapters = new LinkedList<>();
    private List<DelegateAdapter.Adapter> mMistakesAdapters = new LinkedList<>();
    private List<DelegateAdapter.Adapter> mQuestionsAdapters = new LinkedList<>();
    /**
     * Title row placed above the purchased course section (已购).
     */
    private FloorTitleAdapter mDiscontFloorAdapter;
    /**
     * Title row placed above the expired course section (到期).
     */
    private FloorTitleAdapter mRecommendFloorAdapter;

    private RelativeLayout mRlSign;
    private TextView mTvLearnDayAcount;
    private TextView mTvLearnLastDayAcount;
    private ImageView mIvShare;
    private ImageView mIvMedal;
    private TextView mTvLearnCoure;
    private TextView mTvExcerCompleted;
    private TextView mTvExcerciseNum;
    private TextView mTvAccuracy;
    private TextView mTvTypeFirst;
    private TextView mTvTypeSecond;
    private TextView mTvTypeThird;
    private TextView mTvTypeFourth;
    private View mIvTypeFirstStatus;
    private View mIvTypeSecondStatus;
    private View mIvTypeThirdStatus;
    private View mIvTypeFourthStatus;
    private TextView mTvTime;
    private TextView mTvDaily;
    private TextView mTvDailyJf;
    /**
     * Filled by getMyCourse: a remainDays of zero or more goes to mCourseList, a negative one to
     * mCourseOverDueList.
     */
    private List<CourseInfo> mCourseList = new ArrayList<>();
    private List<CourseInfo> mCourseOverDueList = new ArrayList<>();

    private AlertMsgDialog mDeletQuestionBankDialog;
    private AlertMsgDialog mCancelQuestionBankDialog;

    /**
     * True once checkinCheck reports today's check-in or userSignin succeeds; userSignin then
     * shows a toast instead of sending another request.
     */
    private boolean mIsCheckinCheck;
    private SwipeRefreshLayout mRefreshSrl;

    /**
     * Tab numbers: 1 courses, 2 question bank, 3 mistakes, 4 my questions; set in onClick and read
     * by the scroll listener and getMyCourse.
     */
    private int mItemType = 1;//内容的显示类型（我的课程）

    private int lastVisibleItem;//最后一个可见条目的索引
    /**
     * Last page loaded for mistakes; load-more increments it, and a refresh uses it to size one
     * first-page request covering every page seen so far.
     */
    private int mErrorExampageNum = 1;
    /**
     * Last page loaded for the question bank, used the same way as mErrorExampageNum.
     */
    private int mQuestionBankNum = 1;
    private List<CourseInfo> mQuestionBankList = new ArrayList<>();//我的题库
    private List<MyCourseqaInfo> mCourseqaList = new ArrayList<>();//我的提问
    private List<ErrorExamInfo> mErrorExamList = new ArrayList<>();//易错考题
    /**
     * Starts false; the first successful getMyCourse response sets it true and builds the course
     * sections whatever tab is showing.
     */
    private boolean isFirstTime;
    /**
     * Set by onFavorChange and cleared in onResume, so a favourite change reloads the question
     * bank once, when the fragment is shown again.
     */
    private boolean isNeedQueryQuestionBank;
    /**
     * Last page loaded for my questions, used the same way as mErrorExampageNum.
     */
    private int mCourseqaNum = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_learning;
    }

    /**
     * Binds the header views, builds every section adapter before the tab lists receive them, and
     * attaches the shared DelegateAdapter, pull-to-refresh, EventBus registration and the paging
     * scroll listener. If the init calls came after the list adds below, the lists would hold null
     * fields.
     */
    @Override
    protected void initContentView() {
        mRefreshSrl = findById(R.id.srl_home);
        mLearningRv = findById(R.id.rv_learning);

        setOnClickListener(findById(R.id.rl_daily_attendance),
                findById(R.id.rl_my_courses),
                findById(R.id.rl_question_bank),
                findById(R.id.rl_mistakes_collection),
                findById(R.id.rl_clear_up_suspicions),
                findById(R.id.iv_share));

        mRlSign = findById(R.id.rl_daily_attendance);
        mTvLearnDayAcount = findById(R.id.tv_learning_day_num);
        mTvLearnLastDayAcount = findById(R.id.tv_last_learning_day_num);
        mIvShare = findById(R.id.iv_share);
        mIvMedal = findById(R.id.iv_medal);
        mTvLearnCoure = findById(R.id.tv_learning_courses);
        mTvExcerCompleted = findById(R.id.tv_exercises_completed);
        mTvExcerciseNum = findById(R.id.tv_correct_number_of_exercises);
        mTvAccuracy = findById(R.id.tv_accuracy);
        mTvTypeFirst = findById(R.id.tv_type_first);
        mTvTypeSecond = findById(R.id.tv_type_second);
        mTvTypeThird = findById(R.id.tv_type_third);
        mTvTypeFourth = findById(R.id.tv_type_fourth);
        mIvTypeFirstStatus = findById(R.id.iv_type_first_status);
        mIvTypeSecondStatus = findById(R.id.iv_type_second_status);
        mIvTypeThirdStatus = findById(R.id.iv_type_third_status);
        mIvTypeFourthStatus = findById(R.id.iv_type_fourth_status);
        mTvDaily = findById(R.id.tv_daily_attendance);
        mTvDailyJf = findById(R.id.tv_daily_attendance_jf);
        mTvTime = findById(R.id.tv_time);


        setOnClickListener(mRlSign, mIvShare);

        // 初始化题库item
        initLearningQuestionBankAdapter();
        // 初始化我的课程item
        initLearningCourseAdapter();
        // 初始化我的课程item
        initLearningCourseOverdueAdapter();
        // 初始化我的错题item
        initLearningMistakeAdapter();
        // 初始化我的提问item
        initLearningMyQuestionAdapter();
        // 初始化已购、到期
        mDiscontFloorAdapter = initFloorTitleAdapter("已购");
        mRecommendFloorAdapter = initFloorTitleAdapter("到期");

        // These three tabs each show a single adapter, so their lists are filled once here; the
        // course tab's list depends on loaded data and is built in setCouseDate.
        mQuestionBankAdapters.add(mLearningQuestionBankAdapter);
        mMistakesAdapters.add(mLearningMistakeAdapter);
        mQuestionsAdapters.add(mLearningMyQuestionAdapter);

        // The same manager is set on the RecyclerView and given to the DelegateAdapter, which lays
        // out each section with that section's LinearLayoutHelper.
        final VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
        mLearningRv.setLayoutManager(manager);
        mContentAdapter = new DelegateAdapter(manager);
        mLearningRv.setAdapter(mContentAdapter);

        // Pull-to-refresh reruns the same six loaders as initData; the paged loaders are called
        // with isLoadMore false, so they restart at page 1.
        mRefreshSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStatisticsDetail();
                getMyCourse();
                checkinCheck();
                getErrorExam(false);
                getMyCourseqa(false);
                getMyQuestionBank(false);
            }
        });

        // Registers the @Subscribe handlers below; events posted from now on reach this fragment.
        EventBus.getDefault().register(this);

        mLearningRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging runs only when scrolling stops with the last row in view. With 30
                    // rows, lastVisibleItem 29 gives 29 + 1 == 30, so the current tab's next page
                    // is requested.
                    int totalItemCount = mLearningRv.getAdapter().getItemCount();
                    // 滑到最后一个条目时加载下一页
                    if (lastVisibleItem + 1 == totalItemCount) {
                        switch (mItemType) {
                            // The course tab never pages, because getMyCourse asks for up to 1000
                            // courses in one request.
                            case 1:
                                break;
                            case 2:
                                getMyQuestionBank(true);
                                break;
                            case 3:
                                getErrorExam(true);
                                break;
                            case 4:
                                getMyCourseqa(true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step so the idle check above sees the position where
                // scrolling stopped.
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initData() {
        // First load: statistics, courses and sign-in state, plus page 1 of each paged list, each
        // sent as its own request with no ordering between responses.
        getStatisticsDetail();
        getMyCourse();
        checkinCheck();
        getErrorExam(false);
        getMyCourseqa(false);
        getMyQuestionBank(false);

    }

    @Override
    protected void getIntentData(Bundle bundle) {
        super.getIntentData(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a favourite change was seen while away, then clears the flag so later
        // resumes do not repeat the request.
        if (isNeedQueryQuestionBank) {
            getMyQuestionBank(false);
            isNeedQueryQuestionBank = false;
        }
    }

    @Subscribe
    public void onErrorRefreshEvent(ErrorRefreshEvent event) {
        // Mistakes are reloaded from page 1, sized to cover every page already loaded.
        getErrorExam(false);
    }

    @Subscribe
    public void onLoginChange(LoginStatusEvent event) {
        // A login change reruns every loader, so each request carries the user id now held by
        // OLSchoolConfig.
        getStatisticsDetail();
        getMyCourse();
        checkinCheck();
        getErrorExam(false);
        getMyCourseqa(false);
        getMyQuestionBank(false);

    }

    @Subscribe
    public void onCourseBuy(CourseBuySuccessEvent event) {
        getMyCourse();
    }

    @Subscribe
    public void onFavorChange(QuestionFavorSuccessEvent event) {
        // The reload is deferred to onResume rather than sent here.
        isNeedQueryQuestionBank = true;
    }

    /***********************************************************************************************************
     * 初始化item
     ***********************************************************************************************************/
    // 已购
    public LearningCourseAdapter initLearningCourseAdapter() {
        // Course rows get side margins of 20 and a divider height of 40; the expired-course
        // adapter below uses the same helper settings.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(20, 0, 20, 0);
        helper.setDividerHeight(40);
        mLearningCourseAdapter = new LearningCourseAdapter(getActivity(), helper);
        mLearningCourseAdapter.setItemClickListener(this);
        return mLearningCourseAdapter;
    }

    // 已过期
    public LearningCourseAdapter initLearningCourseOverdueAdapter() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(20, 0, 20, 0);
        helper.setDividerHeight(40);
        mLearningCourseOverdueAdapter = new LearningCourseAdapter(getActivity(), helper);
        mLearningCourseOverdueAdapter.setItemClickListener(this);
        return mLearningCourseOverdueAdapter;
    }

    // 我的题库
    public LearningQuestionBankAdapter initLearningQuestionBankAdapter() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(20, 0, 20, 0);
        mLearningQuestionBankAdapter = new LearningQuestionBankAdapter(getActivity(), helper);
        // This fragment receives both the item click and the delete callback.
        mLearningQuestionBankAdapter.setItemClickListener(this, this);
        return mLearningQuestionBankAdapter;
    }

    // 我的提问
    public LearningMyQuestionAdapter initLearningMyQuestionAdapter() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Question rows also get top and bottom margins of 40, unlike the course and question-bank
        // sections.
        helper.setMargin(20, 40, 20, 40);
        mLearningMyQuestionAdapter = new LearningMyQuestionAdapter(getActivity(), helper);
        // This fragment receives both the question click and the cancel callback.
        mLearningMyQuestionAdapter.setItemClickListener(this, this);
        return mLearningMyQuestionAdapter;
    }

    // 我的错题
    public LearningMistakeAdapter initLearningMistakeAdapter() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(20, 40, 20, 40);
        mLearningMistakeAdapter = new LearningMistakeAdapter(getActivity(), helper);
        mLearningMistakeAdapter.setItemClickListener(this);
        return mLearningMistakeAdapter;
    }

    public FloorTitleAdapter initFloorTitleAdapter(String strTitle) {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Each title adapter gets its own new LinearLayoutHelper.
        return new FloorTitleAdapter(getActivity(), helper, strTitle);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks set mItemType and the section list together, and switchDiliverColor gets the
        // same number, so the scroll listener and the indicator always match the visible tab.
        switch (v.getId()) {
            //每日签到
            case R.id.rl_daily_attendance:
                // Sign-in is also triggered from the header row, not only by the tabs.
                userSignin();

                break;
            //我的课程
            case R.id.rl_my_courses:
                // Rebuilds the course sections from the lists already loaded; no request is sent.
                setCouseDate();
                mItemType = 1;
                switchDiliverColor(1);
                break;
            //我的题库
            case R.id.rl_question_bank:
                mItemType = 2;
                // Swaps the section list, then re-attaches the same DelegateAdapter so the
                // RecyclerView rebinds its rows from the new sections.
                mContentAdapter.setAdapters(mQuestionBankAdapters);
                mLearningRv.setAdapter(mContentAdapter);
                switchDiliverColor(2);
                break;
            //我的错题
            case R.id.rl_mistakes_collection:
                mItemType = 3;
                mContentAdapter.setAdapters(mMistakesAdapters);
                mLearningRv.setAdapter(mContentAdapter);
                switchDiliverColor(3);
                break;
            //我的提问
            case R.id.rl_clear_up_suspicions:
                mItemType = 4;
                mContentAdapter.setAdapters(mQuestionsAdapters);
                mLearningRv.setAdapter(mContentAdapter);
                switchDiliverColor(4);
                break;
            case R.id.iv_share:
                // The share icon opens the report screen with no extras.
                startActivity(new Intent(getActivity(), ReportShareActivity.class));
                break;
        }
    }

    /**
     * Builds the course tab: a title plus the purchased list, then a title plus the expired list,
     * each pair added only when its list has items, so with both empty the tab shows nothing. It
     * also attaches mContentAdapter, so calling it from getMyCourse switches the view to the
     * course tab.
     */
    private void setCouseDate() {
        mCourseAdapters.clear();

        mLearningRv.setAdapter(mContentAdapter);

        if (!mCourseList.isEmpty()) {
            mCourseAdapters.add(mDiscontFloorAdapter);
            mCourseAdapters.add(mLearningCourseAdapter);
        }
        if (!mCourseOverDueList.isEmpty()) {
            mCourseAdapters.add(mRecommendFloorAdapter);
            mCourseAdapters.add(mLearningCourseOverdueAdapter);

        }

        mContentAdapter.setAdapters(mCourseAdapters);
    }

    /**
     * Greys all four tab indicators, then colours the one numbered by the argument blue; a number
     * outside 1 to 4 leaves all four grey.
     */
    private void switchDiliverColor(int integer) {
        mIvTypeFirstStatus.setBackgroundColor(getResources().getColor(R.color.app_default_grey));
        mIvTypeSecondStatus.setBackgroundColor(getResources().getColor(R.color.app_default_grey));
        mIvTypeThirdStatus.setBackgroundColor(getResources().getColor(R.color.app_default_grey));
        mIvTypeFourthStatus.setBackgroundColor(getResources().getColor(R.color.app_default_grey));
        switch (integer) {
            case 1:
                mIvTypeFirstStatus.setBackgroundColor(getResources().getColor(R.color.app_default_blue));
                break;
            case 2:
                mIvTypeSecondStatus.setBackgroundColor(getResources().getColor(R.color.app_default_blue));
                break;
            case 3:
                mIvTypeThirdStatus.setBackgroundColor(getResources().getColor(R.color.app_default_blue));
                break;
            case 4:
                mIvTypeFourthStatus.setBackgroundColor(getResources().getColor(R.color.app_default_blue));
                break;
        }
    }


    /**
     * 我的题库item点击事件
     */
    @Override
    public void onQuestionBankClick(CourseInfo courseInfo) {
        // A plain item click opens exercises with the whole course item and no bank_type extra.
        Intent intent = new Intent(getActivity(), DoExercisesActivity.class);
        intent.putExtra("course_info", courseInfo);
        startActivity(intent);
    }

    @Override
    public void onQuestionBankTypeClick(int position, CourseInfo courseInfo) {
        Intent intent = new Intent(getActivity(), DoExercisesActivity.class);
        intent.putExtra("course_info", courseInfo);
        // Positions 1 to 4 are passed on unchanged as bank_type; any other position opens the
        // screen without that extra.
        switch (position) {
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

        }
        startActivity(intent);
    }

    /**
     * 正在学习中点击事件
     */
    @Override
    public void onLearningCourseClick(CourseInfo mTermInfo) {
        // Opens the player screen with the tapped course item.
        Intent intent = new Intent(getActivity(), PlayerWebViewActivity.class);
        intent.putExtra("course_info", mTermInfo);
        startActivity(intent);
    }

    /**
     * 开始学习中点击事件
     */
    @Override
    public void startLearningCourse(CourseInfo mTermInfo) {
        // Starting a course first fetches its detail; getCourseDetail opens the next screen only
        // after the response arrives.
        getCourseDetail(mTermInfo);
    }

    @Override
    public void onLearningQuestionBankClick(String id) {
    }

    /**
     * 我的题库删除事件
     */
    @Override
    public void onQuestionBankDelete(CourseInfo courseInfo) {
        // The dialog is kept in a field so its anonymous listener can dismiss it; confirming
        // deletes by the item's favorid, not its course id.
        mDeletQuestionBankDialog = AlertMsgDialog.getInstance(getActivity(), "您确定要删除题库吗？", "删除", new AlertMsgDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                mDeletQuestionBankDialog.dismiss();
                deleteFavor(courseInfo.favorid);
            }

            @Override
            public void onCancel() {
                mDeletQuestionBankDialog.dismiss();
            }
        }, true);
        mDeletQuestionBankDialog.showDialog();
    }

    /**
     * 我的提问取消事件
     */
    @Override
    public void onCancelQuestionClick(String id) {
        // The dialog is kept in a field so its listener can dismiss it; confirming cancels the
        // question with the id the adapter passed in.
        mCancelQuestionBankDialog = AlertMsgDialog.getInstance(getActivity(), "您确定要取消提问吗？", "确认", new AlertMsgDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                mCancelQuestionBankDialog.dismiss();
                cancelMyCourseqa(id);
            }

            @Override
            public void onCancel() {
                mCancelQuestionBankDialog.dismiss();
            }
        }, true);
        mCancelQuestionBankDialog.showDialog();
    }

    @Override
    public void onMistakeClick(ErrorExamInfo errorExamInfo) {

        // Opens the web view with sharing hidden and the clear_error flag set, so the page is
        // shown for the selected error record.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        intent.putExtra("hide_share", true);
        intent.putExtra("clear_error", true);
        // errorid takes the error record's own id, while exerciseid and source are copied from the
        // same record.
        ExamInfo examInfo1 = new ExamInfo();
        examInfo1.source = errorExamInfo.source;
        examInfo1.errorid = errorExamInfo.id;
        examInfo1.exerciseid = errorExamInfo.exerciseid;
        examInfo1.type = 5;
        examInfo1.token = OLSchoolConfig.getToken();
        // The exam parameters travel as JSON, URL-encoded so they fit one query value; if encoding
        // throws, param keeps the raw JSON.
        String param = JsonUtils.encode(examInfo1);
        try {
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded JSON becomes the param query value of the exam page loaded by
        // WebViewActivity.
        String url = "https://203.0.113.10/portal/#/itemCenter/exam?param=" + param;
        intent.putExtra("load_url", url);
        startActivity(intent);
    }

    /**
     * Loads the header statistics for the current user and fills the counters, the time since last
     * study and the medal.
     */
    private void getStatisticsDetail() {
        MyLearningReq myLearningReq = new MyLearningReq();
        myLearningReq.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Learning_Statistics_List, myLearningReq, new ResCallBack<List<StatisticsDetailInfo>>() {
            @Override
            public void onSuccess(List<StatisticsDetailInfo> result, boolean fromCache) {
                // Every request callback in this fragment calls dismissProgressDialog, on success
                // and on error alike.
                dismissProgressDialog();
                if (result != null && !result.isEmpty()) {
                    // Only the first record is shown; any others in the response are ignored.
                    StatisticsDetailInfo statisticsDetailInfo = result.get(0);
                    mTvLearnCoure.setText(statisticsDetailInfo.coursenum);
                    mTvExcerCompleted.setText(statisticsDetailInfo.exercisenum);
                    mTvExcerciseNum.setText(statisticsDetailInfo.correctnum);
                    mTvAccuracy.setText(statisticsDetailInfo.recentaccuracy);
                    mTvLearnDayAcount.setText(statisticsDetailInfo.daysofmonth);
                    // timeSince returns the number and also sets the unit label in mTvTime, so
                    // this line updates two views.
                    mTvLearnLastDayAcount.setText(timeSince(statisticsDetailInfo.lastlearntime) + "");
                    // With no grade data the method stops here, after the counters are set, and
                    // the medal keeps its current image.
                    if (statisticsDetailInfo.grade == null || statisticsDetailInfo.grade.isEmpty())
                        return;
                    // 只取第一个等级决定勋章
                    Iterator<String> it = statisticsDetailInfo.grade.keySet().iterator();
                    // Which key comes first depends on the grade map's iteration order; keys other
                    // than 1, 2 or 3 leave the medal image unchanged.
                    String keys = it.next();
                    if (TextUtils.equals(keys, "1")) {
                        mIvMedal.setImageDrawable(getResources().getDrawable(R.drawable.icon_medal_bronze));
                    }
                    if (TextUtils.equals(keys, "2")) {
                        mIvMedal.setImageDrawable(getResources().getDrawable(R.drawable.icon_medal_silver));
                    }
                    if (TextUtils.equals(keys, "3")) {
                        mIvMedal.setImageDrawable(getResources().getDrawable(R.drawable.icon_medal_gold));
                    }

                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Returns how long ago a "yyyy-MM-dd HH:mm:ss" time was, in whole days or hours, and sets
     * mTvTime to the matching unit. A null or unparsable time is caught and returns 0 without
     * touching the label.
     */
    public int timeSince(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newTime = null;
        try {
            newTime = simpleDateFormat.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Milliseconds between now and the parsed time, divided by the milliseconds in one day
        // (86,400,000) to give days as a fraction.
        long diff = new Date().getTime() - newTime.getTime();
        float a = (float) diff / (1000 * 3600 * 24);
        int t;
        // 36 hours ago gives a = 1.5, shown as 1 天前; 5 hours ago gives a ≈ 0.21, times 24 gives 5,
        // shown as 5 小时前. Exactly one day falls into the hours branch and gives 24.
        if (a > 1) {
            mTvTime.setText("天前");
            t = (int) a;
        } else {
            mTvTime.setText("小时前");
            t = (int) (a * 24);
        }
        return t;
    }

    /**
     * Loads all of the user's courses in one request, splits them into current and expired lists,
     * hands both lists to their adapters and rebuilds the course tab when it applies.
     */
    private void getMyCourse() {
        MyLearningReq myLearningReq = new MyLearningReq();
        // A single page of 1000 is requested, which is why the course tab has no load-more branch.
        myLearningReq.pageSize = "1000";
        myLearningReq.pageNum = "1";
        myLearningReq.userid = OLSchoolConfig.getUserid();
        // The lists are cleared before the request is sent, so the response replaces the old
        // contents instead of adding to them.
        mCourseAdapters.clear();
        mCourseList.clear();
        mCourseOverDueList.clear();
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Learning_My_Course, myLearningReq, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> result, boolean fromCache) {
                dismissProgressDialog();
                if (result == null || result.isEmpty()) {
                } else {
                    for (int i = 0; i < result.size(); i++) {
                        CourseInfo mCourseInfo = result.get(i);
                        // Null entries in the response are skipped.
                        if (mCourseInfo == null) continue;
                        // Only a negative remainDays counts as expired; 0 stays in the current
                        // list.
                        if (mCourseInfo.remainDays < 0) {
                            mCourseOverDueList.add(mCourseInfo);
                        } else {
                            mCourseList.add(mCourseInfo);
                        }
                    }
                }
                mLearningCourseAdapter.setTermList(mCourseList);
                mLearningCourseOverdueAdapter.setTermList(mCourseOverDueList);

                // The sections are rebuilt on the first response, whatever tab is shown, and
                // afterwards only while the course tab is shown, so a later reload does not pull
                // the user off another tab.
                if (!isFirstTime || mItemType == 1) {
                    isFirstTime = true;
                    setCouseDate();
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the saved question banks, either the next page appended to mQuestionBankList or a
     * fresh first page that replaces it.
     */
    private void getMyQuestionBank(final boolean isLoadMore) {
        if (mQuestionBankList == null) {
            mQuestionBankList = new ArrayList<CourseInfo>();
        }
        MyLearningReq myLearningReq = new MyLearningReq();
        myLearningReq.userid = OLSchoolConfig.getUserid();
        // Load-more asks for the next page of 30: after pages 1 and 2, the counter becomes 3 and
        // page 3 is requested.
        if (isLoadMore) {
            mQuestionBankNum++;
            myLearningReq.pageNum = mQuestionBankNum + "";
            myLearningReq.pageSize = "30";
        } else {
            // A refresh asks for page 1 sized to every page loaded so far: with the counter at 3
            // it requests 90 rows in one page, keeping the same list depth.
            mQuestionBankList.clear();
            myLearningReq.pageNum = "1";
            myLearningReq.pageSize = (mQuestionBankNum * 30) + "";
        }


        NetWorkUtils.startRequest(getActivity(), ApiConfig.Learning_My_Question, myLearningReq, new ResCallBack<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> result, final boolean fromCache) {
                dismissProgressDialog();
                if (result != null && !result.isEmpty()) {
                    // A page is appended unless every one of its items is already in the list, as
                    // judged by the items' equals; this keeps a page that was already loaded from
                    // being added twice.
                    if (!mQuestionBankList.containsAll(result)) {
                        mQuestionBankList.addAll(result);
                    }
                    mLearningQuestionBankAdapter.setTermList(mQuestionBankList);
                } else {
                    // An empty page on load-more leaves the list as it is; on a refresh the
                    // adapter is given the response itself as the new list.
                    if (!isLoadMore) {
                        mQuestionBankList = result;
                        mLearningQuestionBankAdapter.setTermList(mQuestionBankList);
                    }
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same paging scheme as getMyQuestionBank, applied to the mistakes list and its adapter.
     */
    private void getErrorExam(final boolean isLoadMore) {
        if (mErrorExamList == null) {
            mErrorExamList = new ArrayList<ErrorExamInfo>();
        }
        MyLearningReq myLearningReq = new MyLearningReq();
        myLearningReq.userid = OLSchoolConfig.getUserid();
        if (isLoadMore) {
            mErrorExampageNum++;
            myLearningReq.pageNum = mErrorExampageNum + "";
            myLearningReq.pageSize = "30";
        } else {
            mErrorExamList.clear();
            myLearningReq.pageNum = "1";
            myLearningReq.pageSize = (mErrorExampageNum * 30) + "";
        }

        NetWorkUtils.startRequest(getActivity(), ApiConfig.Learning_Error_Exam, myLearningReq, new ResCallBack<List<ErrorExamInfo>>() {
            @Override
            public void onSuccess(List<ErrorExamInfo> result, boolean fromCache) {
                // Only this loader and getMyCourseqa stop the pull-to-refresh spinner, so it ends
                // when either of them returns.
                mRefreshSrl.setRefreshing(false);
                dismissProgressDialog();
                if (result != null && !result.isEmpty()) {
                    if (!mErrorExamList.containsAll(result)) {
                        mErrorExamList.addAll(result);
                    }
                    mLearningMistakeAdapter.setTermList(mErrorExamList);
                } else {
                    if (!isLoadMore) {
                        mErrorExamList = result;
                        mLearningMistakeAdapter.setTermList(mErrorExamList);
                    }
                }
            }

            @Override
            public void onError(RestRequestException e) {
                mRefreshSrl.setRefreshing(false);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same paging scheme as getMyQuestionBank for the user's own questions; the request names the
     * user in quser rather than userid.
     */
    private void getMyCourseqa(final boolean isLoadMore) {
        if (mCourseqaList == null) {
            mCourseqaList = new ArrayList<MyCourseqaInfo>();
        }
        MyLearningReq myLearningReq = new MyLearningReq();
        myLearningReq.quser = OLSchoolConfig.getUserid();
        if (isLoadMore) {
            mCourseqaNum++;
            myLearningReq.pageNum = mCourseqaNum + "";
            myLearningReq.pageSize = "30";
        } else {
            mCourseqaList.clear();
            myLearningReq.pageNum = "1";
            myLearningReq.pageSize = (mCourseqaNum * 30) + "";
        }
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Learning_My_Courseqa, myLearningReq, new ResCallBack<List<MyCourseqaInfo>>() {
            @Override
            public void onSuccess(List<MyCourseqaInfo> result, boolean fromCache) {
                mRefreshSrl.setRefreshing(false);
                dismissProgressDialog();
                if (result != null && !result.isEmpty()) {
                    if (!mCourseqaList.containsAll(result)) {
                        mCourseqaList.addAll(result);
                    }
                    mLearningMyQuestionAdapter.setTermList(mCourseqaList);
                } else {
                    if (!isLoadMore) {
                        mCourseqaList = result;
                        mLearningMyQuestionAdapter.setTermList(mCourseqaList);
                    }
                }
            }

            @Override
            public void onError(RestRequestException e) {
                mRefreshSrl.setRefreshing(false);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Cancels one question, then reloads my questions from page 1, sized to cover every page
     * already loaded.
     */
    private void cancelMyCourseqa(String id) {
        MyCourseqaInfo myCourseqaInfo = new MyCourseqaInfo();
        myCourseqaInfo.id = id;
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Cancel_My_Courseqa, myCourseqaInfo, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                dismissProgressDialog();
                getMyCourseqa(false);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends today's sign-in unless it is already recorded. On success the label changes to 已签到 and
     * the points hint is hidden, and on error the server's message is shown.
     */
    private void userSignin() {
        if (mIsCheckinCheck) {
            Toast.makeText(getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
            return;
        }
        MyCourseqaInfo myCourseqaInfo = new MyCourseqaInfo();
        myCourseqaInfo.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(getActivity(), ApiConfig.User_Signin, myCourseqaInfo, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                dismissProgressDialog();
                mIsCheckinCheck = true;
                mTvDaily.setText("已签到");
                mTvDailyJf.setVisibility(View.GONE);
                // Other EventBus subscribers learn of the sign-in through this event.
                EventBus.getDefault().post(new SigninStatusEvent(true));
            }

            @Override
            public void onError(RestRequestException e) {
                Toast.makeText(getActivity(), e.getErrorMsg(), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reads whether the user has already signed in today and, if so, sets the header to its
     * signed-in state.
     */
    private void checkinCheck() {
        MyLearningReq myLearningReq = new MyLearningReq();
        myLearningReq.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Checkin_Check, myLearningReq, new ResCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result, boolean fromCache) {
                dismissProgressDialog();
                // A null result leaves the flag unchanged, and a false result leaves the labels as
                // they are.
                if (result != null) {
                    mIsCheckinCheck = result;
                    if (mIsCheckinCheck) {
                        mTvDaily.setText("已签到");
                        mTvDailyJf.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Removes a saved question bank by its favour id; on success the question bank reloads from
     * page 1, and on error the server's message is shown.
     */
    private void deleteFavor(String id) {
        MyCourseqaInfo myCourseqaInfo = new MyCourseqaInfo();
        myCourseqaInfo.id = id;

        NetWorkUtils.startRequest(getActivity(), ApiConfig.Delete_Favor, myCourseqaInfo, new ResCallBack<List<MyCourseqaInfo>>() {
            @Override
            public void onSuccess(List<MyCourseqaInfo> result, boolean fromCache) {
                dismissProgressDialog();
                getMyQuestionBank(false);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), e.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches a course's detail by id before opening course selection.
     */
    private void getCourseDetail(final CourseInfo courseInfo) {
        CourseIsMyReq courseIsMyReq = new CourseIsMyReq();
        courseIsMyReq.id = courseInfo.id;
        NetWorkUtils.startRequest(getActivity(), ApiConfig.Course_Detail, courseIsMyReq, new ResCallBack<CourseInfo>() {
            @Override
            public void onSuccess(CourseInfo result, boolean fromCache) {
                dismissProgressDialog();
                // A null response opens nothing.
                if (result == null) return;

                Intent intent = new Intent(getActivity(), CourseSelectActivity.class);
                // The name and id passed on come from the detail response, not from the tapped
                // item.
                intent.putExtra("course_name", result.name);
                intent.putExtra("course_id", result.id);
                startActivity(intent);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }
}
