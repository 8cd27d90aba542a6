/*
 * Holds app-wide constants in one class: static strings for keys, version and a media address,
 * plus nested interfaces that group environment base URLs, SharedPreferences file names and keys,
 * home tab positions, Intent extra keys, and request and result codes. Nothing here runs logic;
 * values are looked up by these names, so changing a string changes the key used, and data saved
 * under the old key is no longer found.
 */
package com.sellalin.mylibrary;

public class GlobalConstant {
    /**
     * These top-level fields are public static but not final, so any code can reassign them at
     * runtime, unlike the interface fields below, which Java makes implicitly public static final.
     */
    public static String RSA_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCP87cuLEFQ8NjLVRJQQ5dVx0aFnrZWQHxvjjgOpWPs5x7mJ8umgcyIq+S2iZ20vOsHFq+V/ag70CG/qAdpJt4GqQc7aKF1PlWzF3VFzcncIfoKwBW5zd94E2iFB6H3H5kjlLO/eeE1INMHu8CpSu8/ZfJULnDwhbSVprqOfWXvmwIDAQAB";
    public static String MD5_KEY="YOUR_MD5_KEY";//签名用到的
    public static String VERSION_NAME="1.0";
    public static String ANDROID="android";


    public static String PIC_ADDRESS="https://media.example/";


    public static interface UrlConstant{
        /**
         * Three base addresses that share the path /fmp-web; the interface only defines them and
         * does not select one.
         */
        String sit="http://api-sit.example:14202/fmp-web";
        String pre="http://api-pre.example/fmp-web";
        String prd="https://api.example/fmp-web";
    }

    public static interface SharedPreferenceConstant {
        /**
         * Name of the SharedPreferences file; the key strings that follow are entries inside it,
         * so renaming one strands values already saved under the old key.
         */
        String PREFERENCE_NAME = "OLSchool";
        String USER_ID = "user_id";
        String USER_PHONE_NO = "user_phone_no";
        String KEY_IS_LOGIN = "wallet_is_login";
        String TOKEN = "token";
        String NEW_COMER = "new_come";
        String USER_NAME = "user_name";
        String WX_PAY_APP_ID = "WX_PAY_APP_ID"; // 微信AppId
        String IS_FIRST_START = "is_first_start";//是否是首次启动
        String CITY_CODE="city_code";
        String CITY_NAME="city_name";
    }

    public static interface BasicSharedPreferenceConstant {
        /**
         * A separate preferences file, so these entries are stored apart from the user data kept
         * in PREFERENCE_NAME.
         */
        String BASIC_PREFERENCE_NAME = "VeltezoPayBasicInfo"; // 基本的SP配置
        String NETWORK_CONFIG = "network_config";
        String APP_TYPE = "appType";
    }

    public static interface HomePageTabConstant {
        /**
         * Consecutive values 0 to 3, so they line up with zero-based tab positions.
         */
        int TAB_HOME = 0;     // 首页
        int TAB_FIND = 1;    // 发现
        int TAB_LEARN = 2;    // 学习
        int TAB_MINE = 3;    //我的
    }

    public static interface IntentConstant {
        String EXIT_APP = "exit_app";
        String HIDE_SHARE = "hide_share";
        String TICKET = "ticket";
        String LOAD_TITLE = "load_title"; // Web View 显示的标题


        /**
         * Same string as COURSE_INFO, so an extra written under either constant is read back under
         * the other.
         */
        String LIVE_INFO="course_info";





        String SHARE_TITLE ="share_title";
        String LOAD_URL = "load_url"; // WEB URL
        String JUMP_CONTENT_ID = "jump_content_id";
        String JUMP_ORDER = "jump_order";
        String COURSE_CATEGORY1 = "category1";
        String COURSE_CATEGORY1_NAME = "category1_name";
        String COURSE_ID = "course_id";
        String COURSE_IS_DISCOUNT = "course_is_discount"; // 是否显示折扣
        String COURSE_NAME = "course_name"; // 课程Name
        String COURSE_INFO = "course_info";
        String CLEAR_ERROR = "clear_error";
        String PAY_CURRENCY = "pay_currency"; // 输入的支付金额
        String PAY_REQ = "PayReq"; // 微信支付 PayReq
        String FRAGMENT_ITEM = "fragment_item"; //判断主页Fragment
        String IS_NEW_GIFT = "is_new_gift"; // 是否是新手专享
        String CATEGORY_TYPE = "category_type";
        String CATEGORY_NAME = "category_name";
        String USER_INPUT_DEFAULT = "user_input_DEFAULT";
        String BANK_TYPE = "bank_type";
        /**
         * An int among string keys, so it is a code value rather than the name of an extra.
         */
        int USER_INPUT_INFO_RESULT = 0x42;
        String USER_INPUT_TYPE = "user_input_type";
        String USER_INPUT_INFO = "user_input_info";

        String LEARNKNOWLEDGE="learnknowledge";

        String FIND_FUNC_NAME="find_func_name";//发现
        String CHANNEL_NAME="channel_name";  //商机频道名字
        String BUSINESS_NAME="business_name";  //商机名字
        String FIND_MORE_ID="find_more_id";  //发现更多策划id
    }



    public static interface IntentRequest {
        int REQUEST_LOGIN = 0x11;  // 跳转到登陆界面
    }

    public static interface IntentResult {
        /**
         * In decimal these are 9, 11 and 12, distinct from each other and from REQUEST_LOGIN (17),
         * so a result handler can tell them apart.
         */
        int LOGIN_SUCCESS = 0x9;  // 表示登陆成功
        int CITY_SELECT_REQUEST=0xB;
        int CITY_SELECT_RESULT=0xC;
    }
}
