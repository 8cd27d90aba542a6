/*
 * Collects a feedback message, an optional contact, and photos picked with ImagePickerActivity,
 * then posts them. initData attaches the photo adapter and requests an upload signature, which is
 * stored in signData. On submit, the inputs are checked and submitPics sends each photo as a form
 * POST to signData.host on OkHttp threads. mThumburls gathers the URLs of photos that were stored,
 * and mUploadAnswers counts the answers. When the count reaches the number of photos, submitMsg
 * sends the content, the URLs as JSON and the contact. With no photos, the message is sent at
 * once.
 */
package com.zenmenix.ol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilafen.app.photoselect_library.activity.ImagePickerActivity;
import com.prilafen.app.photoselect_library.adapter.FeedbackPhotoAdapter;
import com.prilafen.app.photoselect_library.view.AlertMsgDialogWithTitle;
import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.FeedbackTypeAdapter;
import com.zenmenix.ol.model.OssInfo;
import com.zenmenix.ol.model.UserInfo;
import com.zenmenix.ol.model.req.FeedBackReq;
import com.zenmenix.ol.ui.ViewGroupGridView;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.DialogUtil;
import com.sellalin.mylibrary.common.utils.JsonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.PermissionMediator;
import com.sellalin.mylibrary.common.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Receives taps on grid cells and requests to pick photos from the photo adapter.
 */
public class FeedbackActivity extends BaseActivity implements ViewGroupGridView.OnItemClickListener, FeedbackPhotoAdapter.ChoosePhotoListener {


    /**
     * Request code for the picker, matched in onActivityResult.
     */
    public static final int PIC_FROM_PHOTO_WALL = 95;// 相册
    public static final int SELECTED_FEEDBACK_TYPE = 0;
    /**
     * Content of one or two characters is rejected; "abc" passes.
     */
    private static final int MIN_LENGTH = 3;// 反馈内容最少字数

    private ViewGroupGridView mPhotoView;
    private ViewGroupGridView mFeedbackTypeView;// 意见反馈类型
    private EditText mMsgEt;
    private EditText mContractTv;
    private Button mSubmitBtn;
    private TextView mHeadTitleTv;
    private Context mContext;
    private AlertMsgDialogWithTitle mMsgDialog;
    private ArrayList<String> mPhotoList;
    private FeedbackPhotoAdapter mAdapter;// 图片适配器
    private FeedbackTypeAdapter mFeedbackTypeAdapter;// 意见反馈类型
    /**
     * Stores the chosen feedback type's cateId as a string; it starts at "1".
     */
    private String mType;
    /**
     * Starts empty, so getToken sees missing fields and skips uploads until getOssInfo stores a
     * signature.
     */
    private OssInfo signData = new OssInfo();
    /**
     * Synchronized because the main thread adds URLs while OkHttp callback threads remove them.
     */
    private List<String> mThumburls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts upload answers in the current round; submitPics resets it to zero.
     */
    private AtomicInteger mUploadAnswers = new AtomicInteger();


    @Override
    protected void initHeaderView() {
        mHeadTitleTv = (TextView) findViewById(R.id.tv_header_title);
        mHeadTitleTv.setText("投诉建议");
        setOnClickListener(findViewById(R.id.tv_back));

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mContext = this;

        mMsgEt = (EditText) findViewById(R.id.et_msg);
        mPhotoView = (ViewGroupGridView) this.findViewById(R.id.gv_pictures);// 图片选择
        // Five columns for photos and three for feedback types, with 10dp spacing between type
        // cells.
        mPhotoView.setColumn(5);

        mFeedbackTypeView = (ViewGroupGridView) this.findViewById(R.id.feedback_type);// 意见反馈类型
        mFeedbackTypeView.setColumn(3);//3列
        mFeedbackTypeView.setDividerWidth(CommonUtils.dip2px(mContext, 10.0F));
        mContractTv = (EditText) findViewById(R.id.et_contract);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        setOnClickListener(mSubmitBtn);

    }

    @Override
    public void onClick(int i) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces the current selection with at most the one path in
        // select_image_paths.
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<String>();
        } else {
            mPhotoList.clear();
        }

        if (intent != null && !StringUtil.isNullOrEmpty(intent.getStringExtra("select_image_paths"))) {
            mPhotoList.add(intent.getStringExtra("select_image_paths"));
            mAdapter.setData(mPhotoList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();

        // Built here so that initData can hand it to the photo adapter.
        mPhotoList = new ArrayList<String>();
        if (getIntent() != null && !StringUtil.isNullOrEmpty(getIntent().getStringExtra("select_image_paths"))) {
            mPhotoList.add(getIntent().getStringExtra("select_image_paths"));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new FeedbackPhotoAdapter(this);
        mAdapter.setData(mPhotoList);
        mAdapter.setListener(this);
        mPhotoView.setAdapter(mAdapter);

        initFeedbackList();
        // The signature is requested at start; photos submitted before it arrives are counted as
        // answered but not uploaded.
        getOssInfo();
    }

    private void initFeedbackList() {

        mType = "1";
        mFeedbackTypeAdapter = new FeedbackTypeAdapter(this);

    }

    /**
     * 像册
     */
    private void ChoosePhoto() {
        Log.d("ChoosePhoto", "");
        Intent intent = new Intent(mContext, ImagePickerActivity.class);
        Bundle bundle = new Bundle();
        // The picker allows up to three photos, and the current selection is passed in as
        // select_image_paths.
        bundle.putInt("image_picker_picture_count", 3);// 最多选三张
        bundle.putInt("image_picker_picture_column", 4);// 每行四张
        bundle.putBoolean("use_raw_image_visible", false);
        bundle.putString("image_picker_but_name", "完成");
        bundle.putBoolean("communicate_enable", true);
        bundle.putStringArrayList("select_image_paths", mPhotoList);
        intent.putExtras(bundle);
        startActivityForResult(intent, PIC_FROM_PHOTO_WALL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String content = mMsgEt.getText().toString();
                String contact = mContractTv.getText().toString();
                // The contact is optional, but if given it must be an email or a phone number.
                // After that, the content must be non-empty and at least MIN_LENGTH long.
                if (!TextUtils.isEmpty(contact) && !CommonUtils.isEmail(contact) && !CommonUtils.isPhoneNumber(contact)) {
                    DialogUtil.showShortPromptToast(mContext, R.string.phone_number_error_warning);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showShortPromptToast(mContext, getString(R.string.feedback_info_warn));
                    return;
                }
                if (content.length() < MIN_LENGTH) {
                    DialogUtil.showShortPromptToast(mContext, getString(R.string.feed_content_number_error));
                    return;
                }

                // The message itself is sent from the upload callback once every photo's upload
                // has been answered.
                submitPics();//先上传图片
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPreviewPhoto() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case PIC_FROM_PHOTO_WALL:
                    mPhotoList.clear();
                    // The extra may be missing and give null; submitPics treats a null list as
                    // having no photos.
                    mPhotoList = data.getStringArrayListExtra("select_image_paths");
                    mAdapter.setData(mPhotoList);
                    mAdapter.notifyDataSetChanged();
                    break;
                // A preview result replaces the selection the same way, without clearing the old
                // list first.
                case ImagePickerActivity.RESULT_IMAGE_PREVIEW:
                    mPhotoList = data.getStringArrayListExtra("select_image_paths");
                    mAdapter.setData(mPhotoList);
                    mAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }


    /**
     * 提交信息
     */
    private void submitMsg() {
        FeedBackReq req = new FeedBackReq();
        req.content = mMsgEt.getText().toString();
        // picurl is a JSON string of the URLs gathered in mThumburls. It is empty when no photo
        // was stored.
        req.picurl = JsonUtils.listToJsonStr(mThumburls);
        // The contact text is sent as entered and may be empty.
        req.mobileno = mContractTv.getText().toString();

        NetWorkUtils.startRequest(this, ApiConfig.Suggestion_New, req, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object res, boolean resFlag) {
                // Beyond dismissing the dialog, the result of either callback is not used.
                dismissProgressDialog();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onItemClick(View parent, View view, int position) {
        // Marks the tapped cell as selected and keeps its cateId as the current type.
        mFeedbackTypeAdapter.setSelected(position);
        mType = String.valueOf(mFeedbackTypeAdapter.getItem(position).cateId);
    }


    @Override
    public void onChoosePhoto() {

        // The picker opens only after read access to storage is granted; a denial does nothing.
        PermissionMediator.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE", new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean granted, String rationale) {
                super.onPermissionRequest(granted, rationale);
                if (!granted) {
                    return;
                }
                ChoosePhoto();
            }
        });

    }

    /**
     * 图片预览
     *
     * @param position
     */
    private void startImagePreviewPage(int position) {

    }


    /**
     * 获取签名
     */
    private void getOssInfo() {

        UserInfo userInfo = new UserInfo();
        userInfo.userid = OLSchoolConfig.getUserid();
        // Asks for a signature for the "thumburl" folder; the returned dir is used in every upload
        // key.
        userInfo.dir = "thumburl";
        NetWorkUtils.startRequest(this, ApiConfig.Oss_Get_Sign, userInfo, new ResCallBack<OssInfo>() {
            @Override
            public void onSuccess(OssInfo ossInfo, boolean resFlag) {
                dismissProgressDialog();

                // A null result keeps the current signData, which is still empty if nothing
                // arrived before.
                if (ossInfo == null) {
                    return;
                }
                signData = ossInfo;

            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }


    public void submitPics() {

        // No photos means no uploads to wait for, so the URL list is emptied and the message is
        // sent at once.
        if (mPhotoList == null || mPhotoList.isEmpty()) {
            // 没有图片时直接提交
            mThumburls.clear();
            submitMsg();
            return;
        }
        // Both resets happen before any upload starts, so the URLs and answers of an earlier
        // submit cannot count toward this one.
        mThumburls.clear();
        mUploadAnswers.set(0);
        for (int i = 0, len = mPhotoList.size(); i < len; i++) {
            // One independent upload per path. For three photos, the third answer, in whatever
            // order, sends the message.
            getToken(mPhotoList.get(i));
        }
    }


    public void getToken(final String path) {
        // If any signature field is missing, this photo is not uploaded; it still counts as answered.
        if (signData == null || TextUtils.isEmpty(signData.dir) || TextUtils.isEmpty(signData.policy) || TextUtils.isEmpty(signData.signature) || TextUtils.isEmpty(signData.accessid) || TextUtils.isEmpty(signData.expire)) {
            uploadAnswered(null);
            return;
        }

        // A new client is built for each photo and given a 50-second read timeout below.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builderSub = new MultipartBody.Builder().setType(MultipartBody.FORM);

        final File file = new File(path);
        // The URL is recorded when the request is built, before the upload is sent, and dropped
        // again if the photo is not stored.
        final String thumbUrl = signData.host + "/" + signData.dir + "/" + file.getName();
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            String filename = file.getName();

            // The object key is dir/filename: with dir d and file a.jpg, the key is d/a.jpg and
            // the recorded URL is host/d/a.jpg.
            builderSub.addFormDataPart("key", signData.dir + "/" + filename);
            builderSub.addFormDataPart("policy", signData.policy);
            builderSub.addFormDataPart("signature", signData.signature);
            builderSub.addFormDataPart("OSSAccessKeyId", signData.accessid);
            builderSub.addFormDataPart("expire", signData.expire);
            // Asks the storage service to answer 200 on success, which response.isSuccessful
            // accepts.
            builderSub.addFormDataPart("success_action_status", "200");

            // The file part is named "file" and is sent with the filename "icon"; the stored name
            // comes from the key.
            builderSub.addFormDataPart("file", "icon", fileBody);

            mThumburls.add(thumbUrl);
        }

        Request request = new Request.Builder()
                .url(signData.host)
                .post(builderSub.build())
                .build();

        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(50000L, TimeUnit.MILLISECONDS)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            /**
             * 请求成功的回调
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp background thread, and for any HTTP status, not only
                // success: a refused upload stored nothing.
                uploadAnswered(response.isSuccessful() ? null : thumbUrl);
            }

            /**
             * 请求失败的回调
             */
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure means nothing was stored, so the URL is dropped before the
                // answer is counted.
                uploadAnswered(thumbUrl);
            }
        });
    }

    /**
     * Drops the URL of a photo that was not stored (null: none), and sends the message once every
     * photo's upload has been answered.
     */
    private void uploadAnswered(String notStoredUrl) {
        // remove takes out the first equal entry. null matches nothing, because every URL added is
        // a non-null string.
        mThumburls.remove(notStoredUrl);
        // incrementAndGet is atomic, so only one answer sees the count equal the photo count and
        // sends the message. When the signature is missing, this runs on the main thread inside
        // getToken.
        if (mUploadAnswers.incrementAndGet() == mPhotoList.size()) {
            submitMsg();
        }
    }


}
