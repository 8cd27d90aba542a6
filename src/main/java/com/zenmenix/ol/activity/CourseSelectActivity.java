/*
 * Shows a course's knowledge tree as an expandable list and opens the video player for a tapped
 * point. initData reads the course name and id from the intent, then calls getKnowledgeTree. That
 * request flattens each top-level item's children and grandchildren into its nodeList for the
 * adapter, and also gathers the grandchildren in mKnowledgeList. A child tap looks up the item's
 * 1-based position in mKnowledgeList and passes it to the player as learnknowledge.
 * getExercisesList, getExercisesNodeList and getExercisesDotList build the same shape level by
 * level, with one request per parent.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.CourseSelectAdapter;
import com.zenmenix.ol.model.req.KnowlegeInfoReq;
import com.zenmenix.ol.model.res.CityRes;
import com.zenmenix.ol.model.res.ExerciseRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表选择界面
 */
public class CourseSelectActivity extends BaseActivity {

    private TextView mTvCourse;
    /**
     * Group positions from this list index into mExerList, and child positions index into that
     * item's nodeList.
     */
    private ExpandableListView mRvCourse;
    private CourseSelectAdapter courseSelectAdapter;

    /**
     * Top-level items; each one's nodeList holds the rows shown as its children.
     */
    private List<CityRes.CountryInfo> mData;
    private List<ExerciseRes> mExerList;
    /**
     * The knowledge points, in tree order (getKnowledgeTree) or in the order responses arrive
     * (getExercisesDotList). Their positions supply the learnknowledge value sent to the player.
     */
    private ArrayList<ExerciseRes> mKnowledgeList = new ArrayList<>();
    /**
     * Read from the intent in initData; the id goes into every request and into the player and
     * question intents.
     */
    private String mCourseName, mCourseId;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_course_select;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tv_header_title = (TextView) mRootLayout.findViewById(R.id.tv_header_title);
        tv_header_title.setText("课表");

        mTvCourse = findById(R.id.tv_course_name);
        mRvCourse = findById(R.id.rv_city_select);

        courseSelectAdapter = new CourseSelectAdapter(this);
        mRvCourse.setAdapter(courseSelectAdapter);
        // Removes the default expand arrow and row dividers, so the adapter's rows supply all
        // visuals.
        mRvCourse.setGroupIndicator(null);
        mRvCourse.setDivider(null);
        mRvCourse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Held by the listener across clicks: if no point matches, the value from an earlier
            // click is sent, or null on the first.
            private String mLearnknowledge;

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Checks that the group and its nodeList exist before indexing; a child with no
                // polyvVid (for example a chapter row) opens nothing.
                if (mExerList != null && !mExerList.isEmpty() && mExerList.get(groupPosition) != null && mExerList.get(groupPosition).nodeList != null && !mExerList.get(groupPosition).nodeList.isEmpty() && mExerList.get(groupPosition).nodeList.get(childPosition) != null) {
                    ExerciseRes exerciseRes = mExerList.get(groupPosition).nodeList.get(childPosition);
                    if (!TextUtils.isEmpty(exerciseRes.polyvVid)) {
                        //计算知识点
                        if (mKnowledgeList != null) {
                            // The loop does not stop at a match, so the last matching index wins.
                            // A match at index 4 gives learnknowledge "5".
                            for (int i = 0; i < mKnowledgeList.size(); i++) {
                                ExerciseRes info = mKnowledgeList.get(i);
                                if (info != null && TextUtils.equals(info.id, exerciseRes.id)) {
                                    mLearnknowledge = (i + 1) + "";
                                }
                            }
                        }
                        Intent intent = PolyvPlayerActivity.newIntent(mActivity, PolyvPlayerActivity.PlayMode.landScape, exerciseRes.polyvVid);
                        intent.putExtra("isVlmsOnline", false);
                        intent.putExtra("course_id", mCourseId);
                        intent.putExtra("learnknowledge", mLearnknowledge);

                        startActivity(intent);
                    }

                }
                // Returning false leaves the click marked as not consumed by this listener.
                return false;
            }
        });

        mRvCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's default expand and collapse on group taps.
                return false;
            }
        });
        findById(R.id.ll_question).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mCourseName = intent.getStringExtra("course_name");
        mCourseId = intent.getStringExtra("course_id");

        // The title is set before the request, so it shows while the tree loads.
        mTvCourse.setText(mCourseName);
        getKnowledgeTree();
    }

    @Override
    public void onClick(int v) {
        if (v == R.id.ll_question) {
            Intent intent = new Intent(mActivity, QuestionActivity.class);
            intent.putExtra("course_id", mCourseId);
            startActivity(intent);
        }
    }

    /**
     * 获取知识点树
     */
    private void getKnowledgeTree() {
        KnowlegeInfoReq knowlegeInfoReq = new KnowlegeInfoReq();
        knowlegeInfoReq.courseid = mCourseId;
        // Asks for page 1 with up to 1000 items in one call, so no further pages are requested.
        knowlegeInfoReq.pageNum = "1";
        knowlegeInfoReq.pageSize = "1000";

        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_Tree, knowlegeInfoReq, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> res, boolean resFlag) {
                // The dialog is dismissed on both success and error; an empty or null result
                // leaves the list unchanged.
                dismissProgressDialog();
                if (res != null && !res.isEmpty()) {
                    mExerList = res;
                    // Flattening example: item A with children B (points b1, b2) and C (no points)
                    // gets nodeList [B, b1, b2, C], and b1 and b2 are appended to mKnowledgeList.
                    for (int i = 0; i < mExerList.size(); i++) {
                        ExerciseRes temp = mExerList.get(i);
                        if (temp != null && temp.children != null) {
                            List<ExerciseRes> list = temp.children;
                            List<ExerciseRes> tempList = new ArrayList<>();
                            for (int j = 0; j < list.size(); j++) {
                                tempList.add(list.get(j));
                                if (list.get(j).children != null) {
                                    tempList.addAll(list.get(j).children);
                                    mKnowledgeList.addAll(list.get(j).children);
                                }

                                // Assigned inside the loop, so an item whose children list is
                                // empty gets no nodeList.
                                temp.nodeList = tempList;
                            }
                        }

                    }
                    // The adapter is fed only after every item is flattened, so the tree shows in
                    // one step.
                    courseSelectAdapter.setData(mExerList);
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取习题列表
     */
    private void getExercisesList() {
        KnowlegeInfoReq knowlegeInfoReq = new KnowlegeInfoReq();
        knowlegeInfoReq.courseid = mCourseId;
        // parentid "0" with type "1" selects the top level; types "2" and "3" fetch the lower
        // levels under a given parent.
        knowlegeInfoReq.parentid = "0";
        knowlegeInfoReq.type = "1";

        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, knowlegeInfoReq, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> res, boolean resFlag) {
                dismissProgressDialog();
                if (res != null && !res.isEmpty()) {
                    mExerList = res;
                    // The top level shows at once; lower levels are filled in by later responses.
                    courseSelectAdapter.setData(mExerList);
                    for (int i = 0; i < mExerList.size(); i++) {
                        // Only the last top-level item gets true, so one chain of nested calls is
                        // marked as the one that refreshes the adapter.
                        getExercisesNodeList(mExerList.get(i), i == mExerList.size() - 1);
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
     * 获取章列表
     */
    private void getExercisesNodeList(final ExerciseRes info, final boolean isCompelete) {
        KnowlegeInfoReq knowlegeInfoReq = new KnowlegeInfoReq();
        knowlegeInfoReq.courseid = mCourseId;
        knowlegeInfoReq.parentid = info.id;
        knowlegeInfoReq.type = "2";

        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, knowlegeInfoReq, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> res, boolean resFlag) {
                dismissProgressDialog();
                if (res != null && !res.isEmpty()) {
                    // A fresh list is attached now and filled by the point responses as they
                    // arrive.
                    info.nodeList = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        // true only for the last chapter of the last top-level item. The adapter
                        // refreshes when that one request answers, whatever the order of the other
                        // responses.
                        getExercisesDotList(res.get(i), info.nodeList, isCompelete && i == res.size() - 1);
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
     * 获取点列表
     */
    private void getExercisesDotList(final ExerciseRes info, final List<ExerciseRes> list, final boolean isCompele) {
        KnowlegeInfoReq knowlegeInfoReq = new KnowlegeInfoReq();
        knowlegeInfoReq.courseid = mCourseId;
        knowlegeInfoReq.parentid = info.id;
        knowlegeInfoReq.type = "3";

        NetWorkUtils.startRequest(this, ApiConfig.Knowledge_List, knowlegeInfoReq, new ResCallBack<List<ExerciseRes>>() {
            @Override
            public void onSuccess(List<ExerciseRes> res, boolean resFlag) {
                dismissProgressDialog();
                if (res != null && !res.isEmpty()) {
                    // A chapter is added, followed by its points, only when it has points.
                    // Chapters land in the order their responses arrive.
                    list.add(info);
                    list.addAll(res);

                    // Points go into mKnowledgeList in response order, which sets the
                    // learnknowledge positions used on click.
                    mKnowledgeList.addAll(res);

                    if (isCompele) {
                        courseSelectAdapter.setData(mExerList);
                    }
                }
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

}
