/*
 * Lets the user edit one profile field and hands the chosen or typed value back to the caller as
 * an activity result. initData reads an integer field type and a current value from the launching
 * intent. Types 0 and 3 fill a one-column list with fixed choices and hide the text input; every
 * other type hides the list and uses the current value as the input's hint. A list tap only
 * records the item's name, and the complete button sends that value back, or else the typed text,
 * or else the hint. initData relies on the views and adapter set up in initContentView.
 */
package com.zenmenix.ol.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.FilterAdapter;
import com.zenmenix.ol.adapter.InfoSelectAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.ui.ChangeHeadIconDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户信息的界面.
 */
public class UserInfoInputActivity extends BaseActivity {
  private TextView mTvComplete, mTvTitle;
  private LinearLayout mLlInput;
  private EditText mEtInput;
  private FilterAdapter mFilterAdapter;
  private List<CategoryInfo> mListData;
  private InfoSelectAdapter mInfoSelectAdapter;
  private ChangeHeadIconDialog mChangeHeadIconDialog;

  private Context mContext;
  /**
   * mReturnString is the value sent back; mDefaultStr is the caller's current value, used both as
   * the input hint and as the list adapter's default.
   */
  private String mReturnString, mDefaultStr;
  private PopupWindow mPopWindow;
  private RecyclerView mRvContent;

  private CategoryInfo allType;
  private ArrayList<CheckBox> rbList;
  private ArrayList<CategoryInfo> mSexList, mEducationLevelList;

  @Override protected int getContentLayout() {
    return R.layout.activity_user_info_input;
  }

  @Override protected void initContentView() {
    super.initContentView();
    mTvComplete = (TextView) findViewById(R.id.tv_complete);
    mTvComplete.setOnClickListener(this);
    mLlInput = (LinearLayout) findViewById(R.id.ll_input);
    mEtInput = (EditText) findViewById(R.id.tv_input);

    mRvContent = (RecyclerView) findViewById(R.id.rv_filter);
    mInfoSelectAdapter = new InfoSelectAdapter(mActivity);
    // A tap only records the chosen name; nothing is returned until tv_complete is pressed.
    mInfoSelectAdapter.setItemClickListener(new InfoSelectAdapter.FilterClickListener() {
      @Override public void onItemClickListener(CategoryInfo category) {
        mReturnString = category.name;
      }
    });
    GridLayoutManager manager = new GridLayoutManager(mContext, 1);
    mRvContent.setLayoutManager(manager);
    mRvContent.setAdapter(mInfoSelectAdapter);
  }

  @Override protected void initData() {
    super.initData();
    int userType = getIntent().getIntExtra("user_input_type", 0);
    mDefaultStr = getIntent().getStringExtra("user_input_DEFAULT");
    mEtInput.setHint(mDefaultStr);
    mInfoSelectAdapter.setDefaultStr(mDefaultStr);
    // Types 0 and 3 are picker modes; any other value, including the default 0 fallback for a
    // missing extra being absent from neither branch, falls through to free-text mode.
    if (userType == 0) {
      mSexList = new ArrayList<>();
      CategoryInfo man = new CategoryInfo();
      man.name = "男";
      CategoryInfo woman = new CategoryInfo();
      woman.name = "女";
      mSexList.add(man);
      mSexList.add(woman);
      // The first choice is preselected so that pressing complete without tapping a row still
      // returns a value.
      mReturnString = man.name;
      mInfoSelectAdapter.setTermList(mSexList);

      mLlInput.setVisibility(View.GONE);
    } else if (userType == 3) {
      mEducationLevelList = new ArrayList<>();
      CategoryInfo category1 = new CategoryInfo();
      category1.name = "专科";
      CategoryInfo category2 = new CategoryInfo();
      category2.name = "本科";
      CategoryInfo category3 = new CategoryInfo();
      category3.name = "硕士";
      CategoryInfo category4 = new CategoryInfo();
      category4.name = "博士";
      mReturnString = category1.name;
      mEducationLevelList.add(category1);
      mEducationLevelList.add(category2);
      mEducationLevelList.add(category3);
      mEducationLevelList.add(category4);
      mInfoSelectAdapter.setTermList(mEducationLevelList);

      mLlInput.setVisibility(View.GONE);
    } else {
      mRvContent.setVisibility(View.GONE);
    }
    // Types 2, 6 and any unknown value leave the title unchanged.
    switch (userType) {
      case 0:
        setTitle("选择性别");
        break;
      case 3:
        setTitle("最高学历");
        break;
      case 4:
        setTitle("学校");
        break;
      case 5:
        setTitle("专业");
        break;
      case 7:
        setTitle("职业");
        break;
      case 8:
        setTitle("公司");
        break;
      case 9:
        setTitle("职位");
        break;
      case 1:
        setTitle("昵称");
        break;
      default:
        break;
    }
  }

  @Override public void onClick(int id) {
    if (id == R.id.tv_complete) {
      // 完成
      if (TextUtils.isEmpty(mReturnString)) {
        mReturnString = mEtInput.getText().toString();
        if (TextUtils.isEmpty(mReturnString) && mEtInput.getHint() != null) {
          mReturnString = mEtInput.getHint().toString();
        }
      }

      Intent intent = new Intent();
      intent.putExtra("user_input_info", mReturnString);

      // The caller reads the result from the "user_input_info" extra.
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Replaces the held list and pushes it into the filter adapter.
   */
  public void setData(List<CategoryInfo> list) {
    mListData = list;
    mFilterAdapter.setTermList(mListData);
  }
}
