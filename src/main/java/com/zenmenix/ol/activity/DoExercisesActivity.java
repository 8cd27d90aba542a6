/*
 * Drives the course practice screen: it reads the course and starting tab from the launching
 * Intent, starts several independent network requests, and fills four tabs (chapter and section
 * practice, a user-built exam form, mock papers and past papers) from their replies. The visible
 * tab is tracked in mClassType and changed by swichBankType, while mExamInfoType remembers which
 * paper list (3 or 4) a paper click belongs to. The section child click, onExamClick and the
 * exam-generation reply all build an ExamInfo and pass it to doExercises, which serializes it into
 * a URL query and opens PracticalWebActivity. The content area stays hidden until the favourites
 * request returns or the last chapter's section list arrives.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.ExamAdapter;
import com.zenmenix.ol.adapter.ExcerciseClassSelectAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.ExamInfo;
import com.zenmenix.ol.model.req.ExercisesInfoReq;
import com.zenmenix.ol.model.req.FavorNewReq;
import com.zenmenix.ol.model.req.KnowlegeInfoReq;
import com.zenmenix.ol.model.req.UserDefineExamNewReq;
import com.zenmenix.ol.model.req.UserDefineExamReq;
import com.zenmenix.ol.model.req.UseridReq;
import com.zenmenix.ol.model.res.ExerciseRes;
import com.zenmenix.ol.model.res.MyFavor;
import com.zenmenix.ol.model.res.TestpaperRes;
import com.zenmenix.ol.model.res.UserDefineExamRes;
import com.zenmenix.ol.ui.ItemFilterDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.QuestionFavorSuccessEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.JsonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程考试、练习入口
 */
public class DoExercisesActivity extends BaseActivity implements ExamAdapter.onExamClickListener {

    private static final String TAG = "DoExercisesActivity";

    private TextView mTvCourseName;
    private TextView mTvAddQuestionBank;

    private TextView mTvPractice;
    private TextView mTvTopicSelection;
    private TextView mTvMockExam;
    private TextView mTvRealQuestion;

    private LinearLayout mLlTitle;
    private LinearLayout mLlContent;
    private ScrollView mLlTopic;

    private TextView mTvSubmit;

    private TextView mTvTestDifficulty;
    private TextView mTvTestType;
    private TextView mTvTestAim;
    private TextView mTvTestAbout;
    private TextView mTvTestNum;
    private TextView mTvTestName;

    /**
     * Two-level list of chapters (groups) and their sections (children), filled by
     * getExercisesList and then by getExercisesNodeList.
     */
    private ExpandableListView mElvPracticeClass;
    /**
     * Paper list shared by the mock and past paper tabs; swichBankType swaps which list the single
     * adapter holds.
     */
    private RecyclerView mRvExam;

    private CourseInfo mCourseInfo;
    private String mCourseName;
    /**
     * Taken from the Intent's course info and sent as courseid in every course request; it stays
     * null when no course info was passed.
     */
    private String mCourseId;
    /**
     * The five choice fields below hold the key (CategoryInfo.type, or the chapter id for the
     * scope) of the item picked in each filter dialog; they start null and submitUserDefineExam
     * refuses to send until all five are non-empty.
     */
    private String mDifficulty; //难度等级
    private String mType; //题目类型
    private String mDoType;//针对练习
    private String mCount; //题目数量
    private String mChapterlist; //知识范围 ALL 或者 id

    private ExamAdapter mExamAdapter;
    private ExcerciseClassSelectAdapter mExcerciseAdapter;
    /**
     * Set from the starting bank type and by the mock and past paper tabs only; tabs 1 and 2 leave
     * it unchanged, so it keeps the value of the last paper tab chosen or the initial bank type.
     */
    private int mExamInfoType; //3 模拟考试 4 历年真题

    private int mClassType; // 1随堂练习 2 智能选题 3 模拟考试 4 历年真题

    private ItemFilterDialog mFilterTestNumDialog;

    private ItemFilterDialog mFilterTestTypeDialog;

    private ItemFilterDialog mFilterTestAimDialog;

    private ItemFilterDialog mFilterTestAboutDialog;

    private ItemFilterDialog mFilterTestDifficultyDialog;

    /**
     * Replaced as a whole by a non-empty reply from getTestpaperList; getRealpaperList does the
     * same for the list below.
     */
    private List<TestpaperRes> mTestpaperList = new ArrayList<>();    // 模拟考试

    private List<TestpaperRes> mRealpaperList = new ArrayList<>();    // 历年真题

    /**
     * Top-level chapters from the knowledge list; each element's nodeList is filled later by that
     * chapter's own section request.
     */
    private List<ExerciseRes> mExerList; //知识范围

    /**
     * Last favourites reply, used here only to decide whether the add-to-bank button should be
     * hidden.
     */
    private List<MyFavor> mFavorList;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_do_exercises;
    }

    @Override
    protected void initContentView() {

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        // Hidden until data arrives; getMyFavor (on success or error) or the last chapter's
        // section reply makes it visible.
        mLlContent.setVisibility(View.GONE);

        mLlTitle = (LinearLayout) findViewById(R.id.ll_first_type);
        mLlTopic = (ScrollView) findViewById(R.id.slv_content);

        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvAddQuestionBank = (TextView) findViewById(R.id.tv_add_question_bank);

        mTvPractice = (TextView) findViewById(R.id.tv_practice_class);
        mTvTopicSelection = (TextView) findViewById(R.id.tv_topic_selection);
        mTvMockExam = (TextView) findViewById(R.id.tv_mock_exam);
        mTvRealQuestion = (TextView) findViewById(R.id.tv_real_question);

        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvTestDifficulty = (TextView) findViewById(R.id.et_test_difficulty); //难度等级
        mTvTestType = (TextView) findViewById(R.id.et_test_type);  //题目类型
        mTvTestAim = (TextView) findViewById(R.id.et_test_aim);      //针对练习
        mTvTestAbout = (TextView) findViewById(R.id.et_test_about); //知识范围
        mTvTestNum = (TextView) findViewById(R.id.et_test_num);     //题目数量
        mTvTestName = (TextView) findViewById(R.id.et_test_info);     //练习名称

        mElvPracticeClass = (ExpandableListView) findViewById(R.id.expandable_list);
        mRvExam = (RecyclerView) findViewById(R.id.rv_test);
        mRvExam.setLayoutManager(new LinearLayoutManager(this));
        mExamAdapter = new ExamAdapter(this);
        // Row taps come back to onExamClick in this activity.
        mExamAdapter.setItemClickListener(this);
        mRvExam.setAdapter(mExamAdapter);

        mExcerciseAdapter = new ExcerciseClassSelectAdapter(this);
        mElvPracticeClass.setAdapter(mExcerciseAdapter);

        //难度等级
        mFilterTestDifficultyDialog = new ItemFilterDialog(mActivity, new ItemFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                // Store the item's key for the request and show its label; the four dialogs below
                // follow the same pattern, and their items are supplied later through setData.
                mDifficulty = info.type;
                mTvTestDifficulty.setText(info.name);
            }
        });
        mFilterTestDifficultyDialog.setTitle("难度等级");

        //题目类型
        mFilterTestTypeDialog = new ItemFilterDialog(mActivity, new ItemFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mType = info.type;
                mTvTestType.setText(info.name);
            }
        });
        mFilterTestTypeDialog.setTitle("题目类型");

        //针对练习
        mFilterTestAimDialog = new ItemFilterDialog(mActivity, new ItemFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                mDoType = info.type;
                mTvTestAim.setText(info.name);
            }
        });
        mFilterTestAimDialog.setTitle("针对练习");

        //知识范围 ALL 或者 id
        mFilterTestAboutDialog = new ItemFilterDialog(mActivity, new ItemFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                // Scope items carry the knowledge item's type: type "0" means the whole course and
                // is sent as the literal "ALL", any other type sends the chapter id, e.g. type "1"
                // with id "57" gives chapterlist "57".
                if (TextUtils.equals(info.type, "0")) {
                    mChapterlist = "ALL";
                } else {
                    mChapterlist = info.id;
                }
                mTvTestAbout.setText(info.name);
            }
        });
        mFilterTestAboutDialog.setTitle("知识范围");

        //题目数量
        mFilterTestNumDialog = new ItemFilterDialog(mActivity, new ItemFilterDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo info) {
                // The amount key, not its label, becomes the question count sent to the server.
                mCount = info.type;
                mTvTestNum.setText(info.name);
            }
        });
        mFilterTestNumDialog.setTitle("题目数量");

        mElvPracticeClass.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d(TAG, "onGroupClick: groupPosition:" + groupPosition + ", id:" + id);

                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        mElvPracticeClass.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Consumes the tap without action while the group's sections have not arrived;
                // nodeList stays null until getExercisesNodeList stores that chapter's reply.
                if (mExerList == null || mExerList.isEmpty() || mExerList.get(groupPosition) == null
                        || mExerList.get(groupPosition).nodeList == null
                        || mExerList.get(groupPosition).nodeList.isEmpty()
                        || mExerList.get(groupPosition).nodeList.get(childPosition) == null) {
                    return true;
                }
                ExamInfo info = new ExamInfo();
                info.courseid = mCourseId;
                info.chapterid = mExerList.get(groupPosition).id;
                info.sectionid = mExerList.get(groupPosition).nodeList.get(childPosition).id;
                // Type 1 marks a section practice session; paper clicks send 3 or 4 and generated
                // exams send 2.
                info.type = 1;
                info.token = OLSchoolConfig.getToken();
                doExercises(info);
                return true;
            }
        });

        // Of these views, those with no case in onClick(int), such as ll_question and the
        // exam-name field, do nothing there.
        setOnClickListener(findById(R.id.tv_add_question_bank),
                findById(R.id.tv_practice_class),
                findById(R.id.tv_topic_selection),
                findById(R.id.tv_mock_exam),
                findById(R.id.tv_real_question),
                findById(R.id.ll_question),
                mTvSubmit,
                mTvTestAim,
                mTvTestDifficulty,
                mTvTestType,
                mTvTestAbout,
                mTvTestNum,
                mTvTestName);

        setTitle("做题");
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Starting tab, defaulting to 1 (section practice) when the extra is missing.
        int bankType = intent.getIntExtra("bank_type", 1);
        mCourseInfo = (CourseInfo) intent.getSerializableExtra("course_info");

        if (mCourseInfo != null) {
            // Prefers courseName and falls back to name when courseName is empty.
            mCourseName = TextUtils.isEmpty(mCourseInfo.courseName) ? mCourseInfo.name : mCourseInfo.courseName;
            mCourseId = mCourseInfo.id;
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            // Default title for a user-built exam: the course name plus the current local time
            // down to the second, so exams made in a row get distinct titles.
            mTvTestName.setText(mCourseName + " " + format.format(curDate));
        }
        mTvCourseName.setText(mCourseName);

        swichBankType(bankType);
        // Copying the start tab lets a paper tap right after opening on tab 3 or 4 carry the right
        // type.
        mExamInfoType = bankType;

        // The requests are started back to back and do not wait on one another; replies can arrive
        // in any order, which is why the paper list callbacks re-check mClassType before touching
        // the adapter.
        getExercisesList();
        getTestpaperList();
        getRealpaperList();
        getExaminationList();
        getMyFavor();

        getUserDefineExam();
        getKnowlegeScope();
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.tv_practice_class:
                swichBankType(1);
                break;
            case R.id.tv_topic_selection:
                swichBankType(2);
                break;
            case R.id.tv_mock_exam:
                // Only the paper tabs update mExamInfoType, which onExamClick later copies into
                // ExamInfo.type.
                mExamInfoType = 3;
                swichBankType(3);
                break;
            case R.id.tv_real_question:
                mExamInfoType = 4;
                swichBankType(4);
                break;
            case R.id.et_test_difficulty:
                // Filter dialogs are shown against mLlContent; their items come from
                // getUserDefineExam and getKnowlegeScope.
                mFilterTestDifficultyDialog.show(mLlContent);
                break;
            case R.id.et_test_type:
                mFilterTestTypeDialog.show(mLlContent);
                break;
            case R.id.et_test_aim:
                mFilterTestAimDialog.show(mLlContent);
                break;
            case R.id.et_test_about:
                mFilterTestAboutDialog.show(mLlContent);
                break;
            case R.id.et_test_num:
                mFilterTestNumDialog.show(mLlContent);
                break;
            case R.id.tv_submit:
                submitUserDefineExam();
                break;
            case R.id.tv_add_question_bank:
                addFavorNew();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExamClick(TestpaperRes info) {

        // Builds a paper session: examid from the tapped row and type 3 or 4 from mExamInfoType,
        // with no chapter or section set.
        ExamInfo examInfo = new ExamInfo();
        examInfo.courseid = mCourseId;
        examInfo.examid = info.id;
        examInfo.type = mExamInfoType;
        examInfo.token = OLSchoolConfig.getToken();
        doExercises(examInfo);
    }

    private void doExercises(ExamInfo info) {

        if (info == null) {
            return;
        }

        // The whole ExamInfo reaches the web page as one JSON query value, so it is URL-encoded to
        // keep characters such as braces, quotes and ampersands intact.
        String url = JsonUtils.encode(info);
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, PracticalWebActivity.class);
        // The title follows the tab shown now (mClassType), not the ExamInfo type; any other value
        // leaves load_title unset.
        switch (mClassType) {
            case 1:
                intent.putExtra("load_title", "随堂练习");
                break;
            case 2:
                intent.putExtra("load_title", "智能选题");
                break;
            case 3:
                intent.putExtra("load_title", "模拟考试");
                break;
            case 4:
                intent.putExtra("load_title", "历年真题");
                break;
            default:
                break;
        }

        intent.putExtra("hide_share", true);
        // The page address carries the encoded JSON as its param query value.
        intent.putExtra("load_url", "https://203.0.113.10/portal/#/itemCenter/exam?param=" + url);
        startActivity(intent);
    }

    /**
     * 切换题库 1随堂练习 2 智能选题 3 模拟考试 4 历年真题
     */
    private void swichBankType(int bankType) {
        // Records the tab for the titles chosen in doExercises and for the paper reply callbacks.
        mClassType = bankType;

        // Reset all four tabs and hide all three panes first so only the chosen tab ends up
        // highlighted and visible; an unknown type leaves every pane hidden.
        mTvPractice.setBackgroundColor(getResources().getColor(R.color.white));
        mTvTopicSelection.setBackgroundColor(getResources().getColor(R.color.white));
        mTvMockExam.setBackgroundColor(getResources().getColor(R.color.white));
        mTvRealQuestion.setBackgroundColor(getResources().getColor(R.color.white));

        mTvPractice.setTextColor(getResources().getColor(R.color.black_4A4A4A));
        mTvTopicSelection.setTextColor(getResources().getColor(R.color.black_4A4A4A));
        mTvMockExam.setTextColor(getResources().getColor(R.color.black_4A4A4A));
        mTvRealQuestion.setTextColor(getResources().getColor(R.color.black_4A4A4A));

        mElvPracticeClass.setVisibility(View.GONE);
        mRvExam.setVisibility(View.GONE);
        mLlTopic.setVisibility(View.GONE);

        switch (bankType) {
            case 1:
                mTvPractice.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mTvPractice.setTextColor(getResources().getColor(R.color.white));
                mElvPracticeClass.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvTopicSelection.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mTvTopicSelection.setTextColor(getResources().getColor(R.color.white));
                mLlTopic.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvMockExam.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mTvMockExam.setTextColor(getResources().getColor(R.color.white));
                mRvExam.setVisibility(View.VISIBLE);
                // Tabs 3 and 4 share mRvExam and one adapter, so switching between them swaps the
                // list object it holds.
                mExamAdapter.setTermList(mTestpaperList);
                break;
            case 4:
                mTvRealQuestion.setBackground(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
                mTvRealQuestion.setTextColor(getResources().getColor(R.color.white));
                mRvExam.setVisibility(View.VISIBLE);
                mExamAdapter.setTermList(mRealpaperList);
                break;
            default:
                break;
        }
    }

    /**
     * 获取考试列表
     */
    private void getExaminationList() {
        ExercisesInfoReq req = new ExercisesInfoReq();
        req.courseid = mCourseId;
        NetWorkUtils.startRequest(this, ApiConfig.Examination_List, req, new ResCallBack<List<TestpaperRes>>() {
            @Override
            public void onSuccess(List<TestpaperRes> testpaperResList, boolean showMsg) {
                // Each request callback in this class dismisses the progress dialog on both
                // success and error.
                dismissProgressDialog();
                if (testpaperResList == null || testpaperResList.isEmpty()) {
                    return;
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取模拟试卷列表
     */
    private void getTestpaperList() {
        ExercisesInfoReq req = new ExercisesInfoReq();
        req.courseid = mCourseId;
        // simulation "1" asks Testpaper_List for mock papers; getRealpaperList uses "2" on the
        // same endpoint.
        req.simulation = "1";
        NetWorkUtils.startRequest(this, ApiConfig.Testpaper_List, req, new ResCallBack<List<TestpaperRes>>() {
            @Override
            public void onSuccess(List<TestpaperRes> testpaperResList, boolean showMsg) {
                dismissProgressDialog();
                // A null or empty reply keeps the previous list.
                if (testpaperResList == null || testpaperResList.isEmpty()) {
                    return;
                }
                mTestpaperList = testpaperResList;
                // the adapter still holds the old list when this tab is already shown
                if (mClassType == 3) {
                    mExamAdapter.setTermList(mTestpaperList);
                }
                mExamAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取真题试卷列表
     */
    private void getRealpaperList() {
        ExercisesInfoReq req = new ExercisesInfoReq();
        req.courseid = mCourseId;
        req.simulation = "2";
        NetWorkUtils.startRequest(this, ApiConfig.Testpaper_List, req, new ResCallBack<List<TestpaperRes>>() {
            @Override
            public void onSuccess(List<TestpaperRes> testpaperResList, boolean showMsg) {
                dismissProgressDialog();
                if (testpaperResList == null || testpaperResList.isEmpty()) {
                    return;
                }
                mRealpaperList = testpaperResList;
                // the adapter still holds the old list when this tab is already shown
                if (mClassType == 4) {
                    mExamAdapter.setTermList(mRealpaperList);
                }
                mExamAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 课程列表
     */
    private void getExercisesList() {
        KnowlegeInfoReq req = new KnowlegeInfoReq();
        req.courseid = mCourseId;
        // parentid "0" with type "1" asks for the top-level chapters; getExercisesNodeList then
        // asks for each chapter's sections with type "2" and that chapter's id as parent.
        req.parentid = "0";
        req.type = "1";
        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, req, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> exerciseResList, boolean showMsg) {
                dismissProgressDialog();
                if (exerciseResList == null || exerciseResList.isEmpty()) {
                    return;
                }
                mExerList = exerciseResList;
                // Chapters are shown at once; their sections are attached as the follow-up replies
                // arrive.
                mExcerciseAdapter.setData(mExerList);

                // One section request per chapter, and only the last chapter's request carries
                // true, e.g. with three chapters only index 2 passes isCompelete.
                for (int i = 0; i < mExerList.size(); i++) {
                    getExercisesNodeList(mExerList.get(i), i == mExerList.size() - 1);
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 课程列表 章列表
     */
    private void getExercisesNodeList(final ExerciseRes info, final boolean isCompelete) {
        KnowlegeInfoReq req = new KnowlegeInfoReq();
        req.courseid = mCourseId;
        req.parentid = info.id;
        req.type = "2";
        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, req, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> exerciseResList, boolean showMsg) {
                dismissProgressDialog();
                if (exerciseResList == null || exerciseResList.isEmpty()) {
                    return;
                }
                // Sections are stored on the chapter object itself, an element of mExerList, so
                // onChildClick finds them by group index.
                info.nodeList = exerciseResList;

                // The adapter is refreshed and the content shown when the last chapter's reply
                // arrives, which may come before other chapters' replies; a null or empty reply
                // for that chapter returns early and skips this step.
                if (isCompelete) {
                    mExcerciseAdapter.setData(mExerList);
                    mLlContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取自定义试卷默认信息
     */
    private void getUserDefineExam() {
        UserDefineExamReq req = new UserDefineExamReq();
        req.courseid = mCourseId;
        NetWorkUtils.startRequest(this, ApiConfig.User_Define_Exam, req, new ResCallBack<UserDefineExamRes>() {
            @Override
            public void onSuccess(UserDefineExamRes info, boolean showMsg) {
                dismissProgressDialog();
                if (info == null) {
                    return;
                }
                // Each option set from the server is a list of maps; every map entry becomes one
                // dialog item whose key is what gets sent (type) and whose value is the label
                // (name).
                List<CategoryInfo> difficulties = new ArrayList<>();
                List<CategoryInfo> amounts = new ArrayList<>();
                List<CategoryInfo> types = new ArrayList<>();
                List<CategoryInfo> doTypes = new ArrayList<>();

                //难度
                for (int i = 0; i < info.difficulty.size(); i++) {
                    // For example a map {"1":"A","2":"B"} yields two items, type "1" named "A" and
                    // type "2" named "B", in the map's iteration order.
                    for (Map.Entry<String, String> entry : info.difficulty.get(i).entrySet()) {
                        String Key = entry.getKey().toString();
                        String value = entry.getValue().toString();

                        CategoryInfo item = new CategoryInfo();
                        item.type = Key;
                        item.name = value;
                        difficulties.add(item);
                    }
                }

                //练习题量
                for (int i = 0; i < info.amount.size(); i++) {
                    for (Map.Entry<String, String> entry : info.amount.get(i).entrySet()) {
                        String Key = entry.getKey().toString();
                        String value = entry.getValue().toString();

                        CategoryInfo item = new CategoryInfo();
                        item.type = Key;
                        item.name = value;
                        // Amount items also carry a time label built from the same value, e.g.
                        // value "20" gives "20" followed by the minutes suffix.
                        item.time = value + "分钟";
                        amounts.add(item);
                    }
                }

                //题目类型
                for (int i = 0; i < info.type.size(); i++) {
                    for (Map.Entry<String, String> entry : info.type.get(i).entrySet()) {
                        String Key = entry.getKey().toString();
                        String value = entry.getValue().toString();

                        CategoryInfo item = new CategoryInfo();
                        item.type = Key;
                        item.name = value;
                        types.add(item);
                    }
                }

                //做题情况
                for (int i = 0; i < info.doType.size(); i++) {
                    for (Map.Entry<String, String> entry : info.doType.get(i).entrySet()) {
                        String Key = entry.getKey().toString();
                        String value = entry.getValue().toString();

                        CategoryInfo item = new CategoryInfo();
                        item.type = Key;
                        item.name = value;
                        doTypes.add(item);
                    }
                }

                // Each dialog gets a fresh list; the scope dialog is filled separately by
                // getKnowlegeScope.
                mFilterTestDifficultyDialog.setData(difficulties);
                mFilterTestTypeDialog.setData(types);
                mFilterTestAimDialog.setData(doTypes);
                mFilterTestNumDialog.setData(amounts);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取知识范围
     */
    private void getKnowlegeScope() {
        // Same top-level chapter query as getExercisesList, sent again so the scope dialog builds
        // its own item list.
        KnowlegeInfoReq req = new KnowlegeInfoReq();
        req.courseid = mCourseId;
        req.parentid = "0";
        req.type = "1";
        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, req, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> exerciseResList, boolean showMsg) {
                dismissProgressDialog();
                if (exerciseResList == null || exerciseResList.isEmpty()) {
                    return;
                }
                List<CategoryInfo> categoryList = new ArrayList<>();
                for (int i = 0; i < exerciseResList.size(); i++) {
                    ExerciseRes res = exerciseResList.get(i);
                    // Null entries are skipped, so the dialog can hold fewer items than the reply.
                    if (res != null) {
                        CategoryInfo info = new CategoryInfo();
                        // type is copied so the scope listener can treat "0" as the whole course;
                        // id is what gets sent for any other item.
                        info.type = res.type;
                        info.name = res.name;
                        info.id = res.id;
                        categoryList.add(info);
                    }
                }

                mFilterTestAboutDialog.setData(categoryList);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 自定义试卷生成
     */
    private void submitUserDefineExam() {

        // Checks run in this order and stop at the first missing choice, so one toast names one
        // field at a time.
        if (TextUtils.isEmpty(mCount)) {
            Utils.showShortToast(mActivity, "请选择题目数量");
            return;
        }
        if (TextUtils.isEmpty(mChapterlist)) {
            Utils.showShortToast(mActivity, "请选择知识范围");
            return;
        }
        if (TextUtils.isEmpty(mDoType)) {
            Utils.showShortToast(mActivity, "请选择针对练习");
            return;
        }
        if (TextUtils.isEmpty(mType)) {
            Utils.showShortToast(mActivity, "请选择题目类型");
            return;
        }
        if (TextUtils.isEmpty(mDifficulty)) {
            Utils.showShortToast(mActivity, "请选择难度等级");
            return;
        }

        UserDefineExamNewReq req = new UserDefineExamNewReq();
        req.courseid = mCourseId;
        req.coursename = mCourseName;
        req.count = mCount;
        req.chapterlist = mChapterlist;
        req.dotype = mDoType;
        req.type = mType;
        req.difficulty = mDifficulty;
        // The title is whatever the name field holds, prefilled in initData with the course name
        // and time.
        req.title = mTvTestName.getText().toString();
        req.adduser = OLSchoolConfig.getUserid();
        req.addusername = OLSchoolConfig.getUserName();
        // Creation time in milliseconds since the epoch, sent as a string.
        req.addtime = System.currentTimeMillis() + "";

        NetWorkUtils.startRequest(this, ApiConfig.UserDefineExam_New, req, new ResCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result, boolean showMsg) {
                dismissProgressDialog();
                // The reply is the new exam's id; null is taken to mean no questions are available
                // and is shown as a toast.
                if (result == null) {
                    Utils.showShortToast(mActivity, "本节暂无题目");
                    return;
                }

                ExamInfo info = new ExamInfo();
                info.courseid = mCourseId;
                info.examid = result + "";
                // Type 2 marks a generated exam.
                info.type = 2;
                info.token = OLSchoolConfig.getToken();
                doExercises(info);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
                Toast.makeText(mActivity, exception.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加题库 > 收藏
     */
    private void addFavorNew() {
        FavorNewReq req = new FavorNewReq();
        req.objectid = mCourseId;
        // Type "3" with the course id as objectid adds the course's question bank to the user's
        // favourites.
        req.type = "3";
        NetWorkUtils.startRequest(this, ApiConfig.Favor_New, req, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object result, boolean showMsg) {
                dismissProgressDialog();
                Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                // Posts to the default EventBus so subscribers can react, then reloads favourites
                // and hides the add button straight away instead of waiting for that reload.
                EventBus.getDefault().post(new QuestionFavorSuccessEvent(true));
                getMyFavor();
                mTvAddQuestionBank.setVisibility(View.GONE);
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
                Toast.makeText(mActivity, exception.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取我收藏的课程
     */
    private void getMyFavor() {
        UseridReq req = new UseridReq();
        req.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(this, ApiConfig.Exercises_My_Favor, req, new ResCallBack<List<MyFavor>>() {
            @Override
            public void onSuccess(List<MyFavor> myFavorList, boolean showMsg) {
                dismissProgressDialog();
                // Shown on both success and error, so the screen appears even when the favourites
                // call fails.
                mLlContent.setVisibility(View.VISIBLE);
                if (myFavorList == null)
                    return;
                mFavorList = myFavorList;

                if (mFavorList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mFavorList.size(); i++) {
                    MyFavor info = mFavorList.get(i);
                    if (info == null)
                        continue;

                    // Hide the add button when this course's id is among the favourites; if it is
                    // absent, the button keeps its current visibility.
                    if (TextUtils.equals(mCourseId, info.id)) {
                        mTvAddQuestionBank.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
                mLlContent.setVisibility(View.VISIBLE);
                Toast.makeText(mActivity, exception.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
