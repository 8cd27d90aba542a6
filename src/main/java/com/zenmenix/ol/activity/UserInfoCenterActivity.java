/*
 * Shows the signed-in user's profile and lets each field be edited and saved. initContentView
 * binds the views, builds the two date pickers and starts two requests: one fills the views with
 * the stored profile, the other fetches the upload signing data into signData. Each row click
 * records mRequestType and opens either the input screen (request code 66) or a date picker. The
 * edited text is written back into its TextView, and updateUserInfo then sends all views' text and
 * re-fetches the profile. For the head image, the camera or gallery result is cropped to a file in
 * the external cache and posted by getToken as a multipart form to signData.host. A successful
 * upload puts the new URL in mThumburl and saves it.
 */
package com.zenmenix.ol.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.zenmenix.ol.MainApplication;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.OssInfo;
import com.zenmenix.ol.model.UserInfo;
import com.zenmenix.ol.ui.AlertMsgDialog;
import com.zenmenix.ol.ui.ChangeHeadIconDialog;
import com.sellalin.mylibrary.address.PickerView;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.PermissionMediator;
import com.sellalin.mylibrary.datepicker.DatePickerPopWin;
import com.sellalin.mylibrary.gallerypick.inter.IHandlerCallBack;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 编辑个人信息页
 */

public class UserInfoCenterActivity extends BaseActivity implements ChangeHeadIconDialog.SelectImgWayListener {
    TextView text;
    PickerView pickerView;
    private Button show_city_selecter;
    /**
     * Evaluated once when the class loads; jump2Camera writes the photo to CACHE_DIR/FILE_NAME and
     * the MSG_TAKE_PHOTO branch rebuilds that same path, so both must keep using these two
     * constants.
     */
    public static final File CACHE_DIR = MainApplication.getInstance().getExternalCacheDir();
    /**
     * Request codes 0x33..0x35 (51..53) are routed by the switch in onActivityResult; they must
     * stay distinct from 66, the code used for the text input screen.
     */
    public static final int MSG_TAKE_PHOTO    = 0x33;
    public static final int MSG_PICK_PHOTO    = 0x34;
    public static final int MSG_CROP_IMAGE    = 0x35;
    private TextView mTvTitle;//标题
    private DatePickerPopWin mBirthdayPicker;//出生日期选择器
    private DatePickerPopWin mEnterSchoolPicker;//入学时间选择器
    private TextView mTvBirthday;//生日
    private TextView mTvEnterSchoolTime;//入学时间
    public static final String FILE_NAME = "head_image";
    /**
     * Set once per activity instance in initData, e.g. a clock reading of 123 gives "123head.jpg";
     * startPhotoZoom writes the crop there and the MSG_CROP_IMAGE branch reads the same name, so
     * repeated crops in one visit overwrite one file.
     */
    private String CROPPED_FILE;// 图片处理后保存的路径
    private ChangeHeadIconDialog mChangeHeadIconDialog;//选择头像的dialog

    /**
     * Reassigned on each showPermissionHintMsg call; its listener dismisses whatever dialog this
     * field holds.
     */
    private AlertMsgDialog mHintDialog;
    /**  请求类型：0 性别  1 姓名  2 生日  3 学历 4 院校 5 专业 6 入学时间 7 职业 8 公司 9 职务 */
    private int mRequestType;

    /**
     * Filled only by getUserInfo from the server's thumburl, so a new head image appears only
     * after a save has round-tripped.
     */
    private SimpleDraweeView mSdvHeadIcon;
    /**
     * These TextViews are the single source of the values that updateUserInfo sends; whatever text
     * they hold is what gets saved.
     */
    private TextView mTvSex;
    private TextView mTvName;
    private TextView mTvEducationLevel;
    private TextView mTvSchool;
    private TextView mTvMajor;
    private TextView mTvJob;
    private TextView mTvCompany;
    private TextView mTvPosition;

    private List<String> path = new ArrayList<>();

    private Bitmap mHeadIcon;

    private final int PERMISSIONS_REQUEST_READ_CONTACTS = 8;


    private IHandlerCallBack iHandlerCallBack;
    private OSSClient oss;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_input_user_info;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        // The header title view also serves as the anchor passed to the head-icon dialog's show
        // call.
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);

        mSdvHeadIcon = findById(R.id.sdv_head_icon);

        mTvSex = findById(R.id.tv_sex);
        mTvName = findById(R.id.tv_name);
        mTvBirthday = findById(R.id.tv_birthday);
        mTvEducationLevel = findById(R.id.tv_education_Level);
        mTvSchool = findById(R.id.tv_school);
        mTvMajor = findById(R.id.tv_major);
        mTvEnterSchoolTime = findById(R.id.tv_school_time);
        mTvJob = findById(R.id.tv_job);
        mTvCompany = findById(R.id.tv_company);
        mTvPosition = findById(R.id.tv_position);

        // The dialog calls back takePhoto or pickPhoto on this activity through the
        // SelectImgWayListener interface.
        mChangeHeadIconDialog = new ChangeHeadIconDialog(this);
        mChangeHeadIconDialog.setSelectWayListener(this);

        // Clicks on these rows arrive in onClick(int id) with the row's view id.
        setOnClickListener(findViewById(R.id.rl_my_head_icon),findViewById(R.id.rl_my_head_icon),
                findViewById(R.id.rl_my_sex), findViewById(R.id.rl_my_name),
                findViewById(R.id.rl_my_birthday),findViewById(R.id.rl_my_education_Level),
                findViewById(R.id.rl_my_school), findViewById(R.id.rl_my_major),
                findViewById(R.id.rl_my_school_time),findViewById(R.id.rl_my_jop),
                findViewById(R.id.rl_my_company),findViewById(R.id.rl_my_position));

        // The pickers must exist before getUserInfo runs, because its success callback calls
        // setSelectedDate on both.
        initBirthdayPicker();
        initEnterSchoolDatePicker();

        setTitle("个人中心");

        // Both requests run concurrently; only getUserInfo shows the progress dialog, but either
        // callback dismisses it.
        getUserInfo();
        getOssInfo();
    }


    @Override
    protected void initData() {
        super.initData();

        //获取存储图片的路径
        CROPPED_FILE = System.currentTimeMillis()+"head.jpg";
    }

    @Override
    public void onClick(int id) {
        // Each text field case sets mRequestType before launching the input screen, because
        // onActivityResult uses it to pick the view that receives the result. The two date cases
        // (2 and 6) are filled by their picker listeners instead.
        switch (id){
            case R.id.tv_back://返回
                // Back sends the current view values to the server through updateUserInfo.
                updateUserInfo();
                break;
            case R.id.rl_my_head_icon://头像
                mChangeHeadIconDialog.show(mTvTitle);
                break;
            case R.id.rl_my_sex://性别
                mRequestType = 0;
                startActivityForInfoResult(mTvSex.getText().toString().trim());
                break;
            case R.id.rl_my_name://姓名
                mRequestType = 1;
                startActivityForInfoResult(mTvName.getText().toString().trim());
                break;
            case R.id.rl_my_birthday://生日
                // The braces scope the local date so that the enrollment case can declare its own;
                // the picker is preset only when the view already holds text.
                mRequestType = 2;
            {
                String date = mTvBirthday.getText().toString().trim();
                if(!TextUtils.isEmpty(date)){
                    mBirthdayPicker.setSelectedDate(date);
                }
            }
                mBirthdayPicker.showPopWin(mActivity);
                break;
            case R.id.rl_my_education_Level://学历
                mRequestType = 3;
                startActivityForInfoResult(mTvEducationLevel.getText().toString().trim());
                break;
            case R.id.rl_my_school://院校
                mRequestType = 4;
                startActivityForInfoResult(mTvSchool.getText().toString().trim());
                break;
            case R.id.rl_my_major://专业
                mRequestType = 5;
                startActivityForInfoResult(mTvMajor.getText().toString().trim());
                break;
            case R.id.rl_my_school_time://入学时间
                mRequestType = 6;
            {
                String date = mTvEnterSchoolTime.getText().toString().trim();
                if(!TextUtils.isEmpty(date)){
                    mEnterSchoolPicker.setSelectedDate(date);
                }
            }
                mEnterSchoolPicker.showPopWin(mActivity);
                break;
            case R.id.rl_my_jop://职业
                mRequestType = 7;
                startActivityForInfoResult(mTvJob.getText().toString().trim());
                break;
            case R.id.rl_my_company://公司
                mRequestType = 8;
                startActivityForInfoResult(mTvCompany.getText().toString().trim());
                break;
            case R.id.rl_my_position://职务
                mRequestType = 9;
                startActivityForInfoResult(mTvPosition.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void takePhoto() {


        // From API 23 the camera permission is requested at runtime; on older versions the code
        // goes straight to the usability check.
        if (Build.VERSION.SDK_INT >= 23) {
            checkCameraPermission();
        }else{
            cameraPermissionOn();
        }

    }

    @Override
    public void pickPhoto() {



        // Both callback overloads are handled because the mediator may report a single permission
        // or an array; a denial leaves the screen unchanged and, unlike the camera path, shows no
        // hint.
        PermissionMediator.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean grantResult, String permission) {
                super.onPermissionRequest(grantResult, permission);
                if(grantResult) {
                    startPickPhoto();
                }
            }

            @Override
            public void onPermissionRequest(boolean grantResult, @NonNull String[] permissions, int[] grantResults) {
                super.onPermissionRequest(grantResult, permissions, grantResults);
                if(grantResult) {
                    startPickPhoto();
                }
            }
        });


    }

    private void startPickPhoto(){
        // The gallery result returns under MSG_PICK_PHOTO with the chosen image's content Uri in
        // the result intent's data.
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 调用相册
        startActivityForResult(new Intent("android.intent.action.PICK", imageUri),
                MSG_PICK_PHOTO);
    }


    private void startPhotoZoom(Uri uri) {
        // Crops to a square (aspect 1:1) of 320x320 pixels; with return-data false the image is
        // written to the EXTRA_OUTPUT file rather than returned in the intent, which is why the
        // MSG_CROP_IMAGE branch reads the file by name.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 下面outputX，outputY  1:1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), CROPPED_FILE))); //设置输出文件路径

        startActivityForResult(intent, MSG_CROP_IMAGE);
    }


    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {

        PermissionMediator.checkPermission(this, Manifest.permission.CAMERA, new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean grantResult, String permission) {
                super.onPermissionRequest(grantResult, permission);
                if(grantResult) {
                    cameraPermissionOn();
                }else{
                    cameraPermissionOff();
                }
            }

            @Override
            public void onPermissionRequest(boolean grantResult, @NonNull String[] permissions, int[] grantResults) {
                super.onPermissionRequest(grantResult, permissions, grantResults);
                if(grantResult) {
                    cameraPermissionOn();
                }else{
                    cameraPermissionOff();
                }
            }
        });


    }

    private void cameraPermissionOn() {
        // Even with the permission granted, CommonUtils.isCameraCanUse can report the camera
        // unusable, and that case gets the same hint as a denial.
        if (!CommonUtils.isCameraCanUse()) {
            showPermissionHintMsg();
        } else {
            //有权限
            jump2Camera();
        }
    }

    private void cameraPermissionOff() {
        showPermissionHintMsg();
    }

    public void jump2Camera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file, so the
        // MSG_TAKE_PHOTO branch rebuilds the Uri from the path instead of reading the result
        // intent.
        Uri imageUri = Uri.fromFile(new File(CACHE_DIR, FILE_NAME));//通过File指定图片存储路径，这里使用缓存路径
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, MSG_TAKE_PHOTO);

    }


    /**
     * 当因为没有打开权限时，显示提示信息。
     */
    private void showPermissionHintMsg() {

        // The listener dismisses through the field, which already holds this dialog by the time
        // either button can fire; the false argument is passed through to AlertMsgDialog as given.
        mHintDialog = AlertMsgDialog.getInstance(this, getString(R.string.grant_permission_camera),
                getString(R.string.known), new AlertMsgDialog.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        mHintDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mHintDialog.dismiss();
                    }
                }, false);

        mHintDialog.showDialog();
    }

    /**
     * 关于资料页的二级页面跳转
     * @param defaultValue 默认值
     */
    private void startActivityForInfoResult(String defaultValue){
        // The input screen receives the field type and current value, and returns the edited text
        // under "user_input_info" with request code 66.
        Intent intent = new Intent(this,UserInfoInputActivity.class);
        intent.putExtra("user_input_type",mRequestType);
        intent.putExtra("user_input_DEFAULT",defaultValue);
        startActivityForResult(intent,66);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text is taken only on RESULT_OK with a non-null intent; cases 2 and 6 are absent
        // because dates never come through this screen.
        if(requestCode == 66 && resultCode == RESULT_OK && data != null){
            String info = data.getStringExtra("user_input_info");
            switch (mRequestType){
                case 0://性别
                    mTvSex.setText(info);
                    break;
                case 1://姓名
                    mTvName.setText(info);
                    break;
                case 3://学历
                    mTvEducationLevel.setText(info);
                    break;
                case 4://院校
                    mTvSchool.setText(info);
                    break;
                case 5://专业
                    mTvMajor.setText(info);
                    break;
                case 7://职业
                    mTvJob.setText(info);
                    break;
                case 8://公司
                    mTvCompany.setText(info);
                    break;
                case 9://职务
                    mTvPosition.setText(info);
                    break;
                default:
                    break;
            }
            // Each accepted edit is saved right away, which also triggers a re-fetch of the
            // profile.
            updateUserInfo();
        }
        // A cancelled camera, gallery or crop step stops the chain here; a successful code-66
        // result falls through to the default branch below.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // 这才是真正的请求得到的结果，需要处理得到的图片
        switch (requestCode) {
            case MSG_TAKE_PHOTO:
                startPhotoZoom(Uri.fromFile(new File(CACHE_DIR, FILE_NAME)));
                break;

            case MSG_PICK_PHOTO:
                // The picked image's content Uri goes straight to the crop intent.
                startPhotoZoom(data.getData());
                break;

            case MSG_CROP_IMAGE:
                // The crop has finished writing CROPPED_FILE, so its path is handed to the upload.
                getToken(new File(getApplicationContext().getExternalCacheDir(),CROPPED_FILE).getPath());
                break;
         default:
                    break;

        }

    }

    //---------------------------------出生日期选择器---------------------------------------

    /**
     * 初始化出生日期选择器
     */
    private void initBirthdayPicker() {
        // A confirmed pick writes dateDesc into the view and saves immediately; the picker loops
        // years 1960 to 2550.
        mBirthdayPicker = new DatePickerPopWin.Builder(mActivity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                mTvBirthday.setText(dateDesc);
                updateUserInfo();
            }
        }).textConfirm("确认") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(1960) //min year in loop
                .maxYear(2550) // max year in loop
                .dateChose("2019-7-7") // date chose when init popwindow
                .build();
    }


    //--------------------------------------------入学时间选择器-----------------------------------------------

    /**
     * 初始化入学时间选择器
     */
    private void initEnterSchoolDatePicker() {
        // Same as the birthday picker, but fills the enrollment view; each confirm triggers its
        // own save.
        mEnterSchoolPicker = new DatePickerPopWin.Builder(mActivity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                mTvEnterSchoolTime.setText(dateDesc);
                updateUserInfo();
            }
        }).textConfirm("确认") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(1960) //min year in loop
                .maxYear(2550) // max year in loop
                .dateChose("2019-7-7") // date chose when init popwindow
                .build();
    }

    //---------------------------------------------请求个人详情的接口---------------------------------------------
    private void getUserInfo(){

        // The detail request carries only the user id.
        UserInfo userInfo = new UserInfo();
        userInfo.userid = OLSchoolConfig.getUserid();

        showProgressDialog();
        NetWorkUtils.startRequest(this, ApiConfig.User_Detail, userInfo, new ResCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, boolean isFromCache) {
                dismissProgressDialog();
                // A null result leaves the views as they were.
                if(result == null){
                    return;
                }

                    mTvName.setText(result.username);
                    // gender is a boxed Integer: 1 shows 男, 2 shows 女, and any other value leaves
                    // the current text. updateUserInfo maps these labels back to the same numbers.
                    if(result.gender!=null){
                        if(result.gender == 1){
                            mTvSex.setText("男");
                    }
                    if(result.gender == 2){
                        mTvSex.setText("女");
                    }
                    }
                    if (result.degree!=null){
                        // Degrees 1 to 4 map to labels that updateUserInfo reverses, e.g. 3
                        // becomes 硕士 here and 硕士 becomes 3 there.
                        switch(result.degree){
                        case 1:
                            mTvEducationLevel.setText("专科");
                            break;
                        case 2:
                            mTvEducationLevel.setText("本科");
                            break;
                        case 3:
                            mTvEducationLevel.setText("硕士");
                            break;
                        case 4:
                            mTvEducationLevel.setText("博士");
                            break;
                        default:
                            break;
                    }

                    }
                    mTvBirthday.setText(result.birthday);
                    // Keeps the picker's preset in step with the stored value so that reopening
                    // starts from it.
                    mBirthdayPicker.setSelectedDate(result.birthday);
                    mTvMajor.setText(result.major);
                    mTvEnterSchoolTime.setText(result.enrollmentdate);
                    mEnterSchoolPicker.setSelectedDate(result.enrollmentdate);
                    mTvJob.setText(result.occupation);
                    mTvPosition.setText(result.title);
                    mTvCompany.setText(result.company);
                    // The school view is filled from the status field, and updateUserInfo writes
                    // it back to status.
                    mTvSchool.setText(result.status);
                    // A missing thumburl keeps whatever image the view already shows; it is the
                    // last step, so returning skips nothing else.
                    if(result.thumburl == null){
                        return;
                    }
                    mSdvHeadIcon.setImageURI(result.thumburl);

            }

            @Override
            public void onError(RestRequestException exp) {
                dismissProgressDialog();
            }
        });
    }

    //--------------------------------------------修改个人资料--------------------------------------------

    private void updateUserInfo(){

        // A field is set on the request only when its view has non-empty trimmed text; empty views
        // leave the field unset.
        UserInfo userInfo = new UserInfo();
        userInfo.userid = OLSchoolConfig.getUserid();
        if (!TextUtils.isEmpty(mTvName.getText().toString().trim())){
            userInfo.username = mTvName.getText().toString().trim();
        }
        // mThumburl is non-empty only after a successful upload, so the image URL is sent from
        // then on.
        if(!TextUtils.isEmpty(mThumburl)) {
            userInfo.thumburl =mThumburl;
        }
        // Text other than 男 or 女, such as an empty view, leaves gender unset.
        String sex = mTvSex.getText().toString().trim();
        if(TextUtils.equals(sex, "男")){
            userInfo.gender = 1;
        }
        if(TextUtils.equals(sex,"女")) {
            userInfo.gender = 2;
        }
        if(!TextUtils.isEmpty(mTvBirthday.getText().toString().trim())) {
            userInfo.birthday = mTvBirthday.getText().toString().trim();
        }
        String degree = mTvEducationLevel.getText().toString().trim();
        if (TextUtils.equals(degree,"专科")){
            userInfo.degree = 1;
        }
        if (TextUtils.equals(degree,"本科")){
            userInfo.degree = 2;
        }
        if (TextUtils.equals(degree,"硕士")) {
            userInfo.degree = 3;
        }
        if (TextUtils.equals(degree,"博士")) {
            userInfo.degree = 4;
        }
        if(!TextUtils.isEmpty(mTvMajor.getText().toString().trim())) {
            userInfo.major = mTvMajor.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(mTvEnterSchoolTime.getText().toString().trim())) {
            userInfo.enrollmentdate = mTvEnterSchoolTime.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(mTvJob.getText().toString().trim())){
            userInfo.occupation = mTvJob.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(mTvPosition.getText().toString().trim())) {
            userInfo.title = mTvPosition.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(mTvCompany.getText().toString().trim())) {
            userInfo.company = mTvCompany.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(mTvSchool.getText().toString().trim())) {
            userInfo.status = mTvSchool.getText().toString().trim();
        }

        showProgressDialog();
        // On success the profile is fetched again, so the views show what the server stored;
        // either outcome dismisses the progress dialog.
        NetWorkUtils.startRequest(this, ApiConfig.User_Updata, userInfo, new ResCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, boolean isFromCache) {
               dismissProgressDialog();
                getUserInfo();
            }

            @Override
            public void onError(RestRequestException exp) {
                dismissProgressDialog();
            }
        });

    }


    //--------------------------------------------阿里云获取签名的接口和回调---------------------------------------------
    private OssInfo signData = new OssInfo();
    /**
     * Requests signing data for directory "thumburl". A failure or null result leaves signData as
     * the empty OssInfo, which makes getToken return without uploading.
     */
    private void getOssInfo(){

        UserInfo userInfo = new UserInfo();
        userInfo.userid = OLSchoolConfig.getUserid();
        userInfo.dir = "thumburl";


        NetWorkUtils.startRequest(this, ApiConfig.Oss_Get_Sign, userInfo, new ResCallBack<OssInfo>( ) {
            @Override
            public void onSuccess(OssInfo result, boolean isFromCache) {
                dismissProgressDialog();
                if(result == null){
                    return;
                }

                signData = result;

            }

            @Override
            public void onError(RestRequestException exp) {
                dismissProgressDialog();
            }
        });
    }

    private String mThumburl;
    /**
     * Builds a multipart form from signData plus the file and posts it asynchronously to
     * signData.host.
     */
    public void getToken(String filePath) {

        // If signData is null or any of its five fields is empty, the upload is skipped and
        // nothing is shown to the user.
        if(signData == null){
            return;
        }
        if(TextUtils.isEmpty(signData.dir) || TextUtils.isEmpty(signData.policy) ||
                TextUtils.isEmpty(signData.signature) || TextUtils.isEmpty(signData.accessid)||
                TextUtils.isEmpty(signData.expire)){
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody multipartBody = null;
        MultipartBody.Builder builderUpLoad = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 创建RequestBody对象
        File file = new File(filePath);
        // The URL of the new image. It becomes mThumburl only once the upload has stored it.
        final String thumbUrl = signData.host + "/" + signData.dir + "/" + file.getName();
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            String fileName = file.getName();
            // The key joins the dir and the file name in the same way as thumbUrl above, e.g. dir
            // d and 123head.jpg give key d/123head.jpg and URL host/d/123head.jpg.
            builderUpLoad.addFormDataPart("key", signData.dir + "/" + fileName);
            builderUpLoad.addFormDataPart("policy", signData.policy);
            builderUpLoad.addFormDataPart("signature", signData.signature);
            builderUpLoad.addFormDataPart("OSSAccessKeyId", signData.accessid);
            builderUpLoad.addFormDataPart("expire", signData.expire);
            // The form asks for status 200 on success; onResponse accepts any 2xx through
            // isSuccessful.
            builderUpLoad.addFormDataPart("success_action_status", "200");
            // The image part is named "file" with the filename "icon" and goes last, after the
            // signing fields.
            builderUpLoad.addFormDataPart("file", "icon", fileBody);
        }


        multipartBody = builderUpLoad.build();

        // The form is posted to the host root itself, not to a path below it.
        final Request request = new Request.Builder()
                .url(signData.host)
                .post(multipartBody)
                .build();

        // A derived client with a 50 second read timeout (50000 ms), allowing for slow image
        // uploads.
        OkHttpClient client = okHttpClient.newBuilder().readTimeout(50000, TimeUnit.MILLISECONDS).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this for any completed HTTP exchange, whatever the status code.
                // Only network failures reach onFailure. A refused upload stored nothing, so
                // nothing is saved. It runs on OkHttp's thread, so the save goes to the main
                // thread. Every later updateUserInfo sends mThumburl, because it is sent whenever
                // it is non-empty.
                if (!response.isSuccessful()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting mThumburl before calling updateUserInfo is what puts the URL
                        // into that request.
                        mThumburl = thumbUrl;
                        updateUserInfo();
                    }
                });
            }
        });
    }
}
