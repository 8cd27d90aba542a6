/*
 * Holds the client's REST endpoint descriptors and the web page links it opens. Each endpoint is a
 * static ApiConfig made by chaining the constructor, private flag setters and build(). build()
 * joins a base URL to the relative path when the class is initialized. The base comes from the
 * network environment stored by OLSchoolConfig, unless the system property olschool.api replaces
 * it. getUrl returns the stored URL, but rebuilds it on every call while OLSchoolConfig's debug
 * flag is set, so a switch of environment applies without a restart.
 */
package com.sellalin.mylibrary.common.constant;

import tnnetframework.http.UrlFactory;

public class ApiConfig extends UrlFactory {

    /**
     * Base URLs per network environment; build() picks one through
     * OLSchoolConfig.getNetworkConfig() and appends the endpoint path directly, and since every
     * path begins with '/', a base ending in '/' would give a double slash.
     */
    private static final String PRD = "https://203.0.113.10:8081/api";
    private static final String PRE = "https://203.0.113.10:8081/api";
    public static final String SIT = "https://203.0.113.10:8081/api";

    /**
     * Root for the H5 page links below; unlike the API bases it is fixed and is not switched by
     * network environment or by the olschool.api property.
     */
    private static final String H5 = "http://203.0.113.10";
    public static final String H5_ABOUT = H5 + "/portal/#/extra/about";//关于我们
    /**
     * Links ending in '/' act as prefixes: a value appended to them becomes the last path segment.
     */
    public static final String H5_COURSE_DETAIL = H5 + "/portal/#/classCenter/detail/";//课程詳情
    /**
     * Written with its own full root rather than built from H5, so changing H5 does not move this
     * link.
     */
    public static final String H5_EXAM = "https://203.0.113.10/portal/#/itemCenter/exam?param=";//考试，参数带 token
    public static final String H5_LIVE = H5 + "/portal/#/stream/streamDetail/";//直播详情
    public static final String H5_TOP_TITLE = H5 + "/portal/#/news/newsDetail/";

    /**
     * These descriptors are built during class initialization, so each URL reflects the
     * environment stored at that moment, and outside debug mode getUrl keeps that value. Every
     * entry here is POST with notUseBase64.
     */
    public static final ApiConfig Init_Polyv = new ApiConfig("/polyv/getconfig").usePost().notUseBase64().build();
    public static final ApiConfig Init_Polyv_2 = new ApiConfig("/polyv/getconfig2").usePost().notUseBase64().build();

    public static final ApiConfig Version_List = new ApiConfig("/version/list").usePost().notUseBase64().build();
    public static final ApiConfig Banner_List = new ApiConfig("/banner/list").usePost().notUseBase64().build();
    public static final ApiConfig Category_List = new ApiConfig("/category/list").usePost().notUseBase64().build();
    public static final ApiConfig Course_Detail = new ApiConfig("/course/detail").usePost().notUseBase64().build();
    public static final ApiConfig Course_List = new ApiConfig("/course/list").usePost().notUseBase64().build();
    public static final ApiConfig Course_Learn = new ApiConfig("/course/learn").usePost().notUseBase64().build();
    public static final ApiConfig Course_Hot = new ApiConfig("/course/hot").usePost().notUseBase64().build();
    public static final ApiConfig Course_Is_My = new ApiConfig("/course/is/my").usePost().notUseBase64().build();
    public static final ApiConfig Exercise_Hot = new ApiConfig("/category/hot_exercise_category").usePost().notUseBase64().build();
    public static final ApiConfig Course_Discount_List = new ApiConfig("/coursediscount/list").usePost().notUseBase64().build();
    public static final ApiConfig Live_Course_Listx = new ApiConfig("/livecourse/listex").usePost().notUseBase64().build();
    public static final ApiConfig Live_Subscribe_New = new ApiConfig("/liveSubscribe/new").usePost().notUseBase64().build();
    public static final ApiConfig Live_Subscribe_Delete = new ApiConfig("/liveSubscribe/delete").usePost().notUseBase64().build();
    public static final ApiConfig News_List = new ApiConfig("/news/list").usePost().notUseBase64().build();
    public static final ApiConfig Live_Course_List = new ApiConfig("/livecourse/list").usePost().notUseBase64().build();
    public static final ApiConfig Oss_Get_Sign = new ApiConfig("/oss/getsign").usePost().notUseBase64().build();
    public static final ApiConfig Suggestion_New = new ApiConfig("/suggestion/new").usePost().notUseBase64().build();
    public static final ApiConfig Learning_Statistics_List = new ApiConfig("/learnStatistics/list").usePost().notUseBase64().build();
    public static final ApiConfig Learning_My_Course = new ApiConfig("/course/my").usePost().notUseBase64().build();
    public static final ApiConfig Learning_My_Question = new ApiConfig("/exercises/my/favor").usePost().notUseBase64().build();
    public static final ApiConfig Learning_Error_Exam = new ApiConfig("/errorExam/list").usePost().notUseBase64().build();
    public static final ApiConfig Learning_My_Courseqa = new ApiConfig("/courseqa/my").usePost().notUseBase64().build();
    public static final ApiConfig Cancel_My_Courseqa = new ApiConfig("/courseqa/delete").usePost().notUseBase64().build();
    public static final ApiConfig Delete_Favor = new ApiConfig("/favor/delete").usePost().notUseBase64().build();

    public static final ApiConfig User_Signin = new ApiConfig("/user/signin").usePost().notUseBase64().build();
    public static final ApiConfig Checkin_Check = new ApiConfig("/checkin/check").usePost().notUseBase64().build();
    public static final ApiConfig Query_Content_List = new ApiConfig("/page/queryContentList").usePost().notUseBase64().build();
    public static final ApiConfig Examination_List = new ApiConfig("/examination/list").usePost().notUseBase64().build();
    public static final ApiConfig Testpaper_List = new ApiConfig("/testpaper/list").usePost().notUseBase64().build();
    public static final ApiConfig User_Define_Exam = new ApiConfig("/userDefineExam/exercise_difficulty_type").usePost().notUseBase64().build();

    public static final ApiConfig Exercises_List = new ApiConfig("/exercises/list").usePost().notUseBase64().build();
    public static final ApiConfig Knowledge_List = new ApiConfig("/knowledge/list").usePost().notUseBase64().build();
    public static final ApiConfig Knowledge_Tree = new ApiConfig("/knowledge/tree").usePost().notUseBase64().build();
    public static final ApiConfig UserDefineExam_New = new ApiConfig("/userDefineExam/new").usePost().notUseBase64().build();
    public static final ApiConfig Favor_New = new ApiConfig("/favor/new").usePost().notUseBase64().build();
    public static final ApiConfig Course_My_Favor = new ApiConfig("/course/my/favor").usePost().notUseBase64().build();
    public static final ApiConfig Exercises_My_Favor = new ApiConfig("/exercises/my/favor").usePost().notUseBase64().build();


    public static final ApiConfig Ali_Pay = new ApiConfig("/order/alipay/app/getorder").usePost().notUseBase64().build();//支付宝
    public static final ApiConfig WX_Pay = new ApiConfig("/order/wxpay/uniorder").usePost().notUseBase64().build();//微信
    public static final ApiConfig GET_FREE_COURSE = new ApiConfig("/order/freecourse/getorder").usePost().notUseBase64().build();//0元买课
    public static final ApiConfig Order_List = new ApiConfig("/order/list").usePost().notUseBase64().build();//订单列表
    public static final ApiConfig Coinio_List = new ApiConfig("/coinio/list").usePost().notUseBase64().build();//硬币收支明细列表
    public static final ApiConfig Point_Rule = new ApiConfig("/rewardsPoints/point_rule").usePost().notUseBase64().build();//硬币获取规则

    public static final ApiConfig User_Detail = new ApiConfig("/user/detail").usePost().notUseBase64().build();
    public static final ApiConfig Login = new ApiConfig("/user/mobile/login").usePost().notUseBase64().build();//登录
    public static final ApiConfig Login_Off = new ApiConfig("/user/logout").usePost().notUseBase64().build();//退出
    public static final ApiConfig Register = new ApiConfig("/user/mobile/register").usePost().notUseBase64().build();//注册
    public static final ApiConfig Check_Auth_Code = new ApiConfig("/authcode/checkAuthCode").usePost().notUseBase64().build();//检查验证码是否正确
    public static final ApiConfig Reset_Password = new ApiConfig("/user/mobile/findpassword").usePost().notUseBase64().build();//重置密码
    public static final ApiConfig Send_Auth_Code = new ApiConfig("/user/mobile/checkcode").usePost().notUseBase64().build();//发送验证码
    public static final ApiConfig Change_Password = new ApiConfig("/user/updatepassword").usePost().notUseBase64().build();//修改密码
    public static final ApiConfig User_Updata = new ApiConfig("/user/update").usePost().notUseBase64().build();//用户信息修改
    public static final ApiConfig Courseqa_New = new ApiConfig("/courseqa/new").usePost().notUseBase64().build();//问答提交

    /**
     * Set only through isCompleteUrl(); when true, build() uses the path as the whole URL. Field
     * initializers run before the constructor body, so it starts false for each instance.
     */
    protected boolean mIsCompleteUrl = false;
    /**
     * Only stores the relative path; mUrl is not set here, so build() must run before getUrl is
     * relied on outside debug mode.
     */
    protected ApiConfig(String path) {
        mRelativePath = path;
    }

    /**
     * Computes mUrl and returns this so it can end a chain; it must be the last call, because a
     * flag set after it, such as isCompleteUrl, has no effect until build() runs again.
     */
    public ApiConfig build() {

        if (!mIsCompleteUrl) {
            String baseUrl;

            switch (OLSchoolConfig.getNetworkConfig()) {
                case SDK_NETWORK_CONFIG_PRD:
                    baseUrl = PRD;
                    break;

                case SDK_NETWORK_CONFIG_PRE:
                    baseUrl = PRE;
                    break;

                case SDK_NETWORK_CONFIG_SIT:
                    baseUrl = SIT;
                    break;

                default:
                    baseUrl = "https://fmp.example/fmp-web";
                    break;
            }
            // A set olschool.api value replaces the chosen base entirely, not just its host.
            baseUrl = System.getProperty("olschool.api", baseUrl); // whole base, set by local runs and tests

            // Example: with SIT stored and no property, Course_List gets SIT + "/course/list";
            // with olschool.api set to X it gets X + "/course/list".
            mUrl = baseUrl + mRelativePath;

        } else {
            // Complete-URL mode: the path is used as is, with no base and no property override.
            mUrl = mRelativePath;
        }

        return this;
    }

    /**
     * Each private setter below changes one inherited flag and returns this for chaining; being
     * private, only declarations inside this class can use them.
     */
    private ApiConfig usePost() {
        this.mIsPost = true;
        return this;
    }

    private ApiConfig useCache() {
        this.mIsCache = true;
        return this;
    }

    /**
     * Stores the value as given, with no range check.
     */
    private ApiConfig timeout(int time) {
        this.mTimeout = time;
        return this;
    }

    private ApiConfig enableHttps() {
        this.mIsHttps = true;
        return this;
    }

    /**
     * Protected, unlike the other setters, so subclasses can mark absolute URLs; it must be called
     * before build().
     */
    protected ApiConfig isCompleteUrl() {
        this.mIsCompleteUrl = true;
        return this;
    }

    private ApiConfig useCacheOnly() {
        this.mUseCacheOnly = true;
        return this;
    }

    private ApiConfig notWithExtendParams() {
        this.mWithExtendParams = false;
        return this;
    }

    /**
     * Sets mIsNewSchema to true and changes no other flag.
     */
    private ApiConfig notUseBase64() {
        this.mIsNewSchema = true;
        return this;
    }

    private ApiConfig useNewInterface() {
        this.newInterface = true;
        return this;
    }

    /**
     * In debug mode each call re-runs build(), re-reading the stored environment and the
     * olschool.api property, so OLSchoolConfig.setNetworkConfig takes effect at once. Otherwise it
     * returns the URL fixed at class initialization.
     */
    @Override
    public String getUrl() {
        if (OLSchoolConfig.isDebugMode()) {
            build();
        }

        return mUrl;
    }

}
