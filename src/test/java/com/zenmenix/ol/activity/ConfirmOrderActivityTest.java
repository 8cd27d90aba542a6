/*
 * Tests the order confirmation screen, opened with a CourseInfo parsed from the server's
 * /course/detail answer. The first test checks the price breakdown, the coin checkbox, the
 * purchase-agreement link and the PayReq handed to PayTypeChooseActivity. The second fills the
 * form one field at a time and expects each tap on pay to stop at the next validation toast.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.req.PayReq;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderActivityTest extends AppTestCase {

    /** The order page as the course page opens it: with the course the server answered for /course/detail. */
    private static ConfirmOrderActivity open(String courseId) throws Exception {
        // Gson maps the server's data object onto CourseInfo, so the screen receives the same
        // fields it would get from the course page.
        CourseInfo course = new Gson().fromJson(post("/course/detail", "id", courseId).get("data"), CourseInfo.class);
        Intent intent = new Intent().putExtra("course_info", course);
        return start(ConfirmOrderActivity.class, intent);
    }

    @Test
    public void orderShowsPriceAfterDiscountAndCoinsThenHandsThePayReqToThePayScreen() throws Exception {
        loggedIn(); // a new user has the 20 coins of registering
        ConfirmOrderActivity activity = open("101"); // price 300, discount 8
        View root = activity.getWindow().getDecorView();
        assertEquals("确认订单", text(activity, R.id.tv_header_title));
        assertEquals("初级会计实务", text(activity, R.id.tv_course_name));
        assertEquals("共40课时", text(activity, R.id.tv_course_total_hours));
        assertEquals("365天有效期", text(activity, R.id.tv_course_term_validity));
        assertEquals("¥300.00", text(activity, R.id.tv_course_price));
        // Discount 8 pays 80 percent: 300 × 0.8 = 240, shown as a 60.00 reduction. The coin line
        // shows 20 without decimals.
        assertEquals("-¥60.00", text(activity, R.id.tv_discount));
        assertEquals("-¥20", text(activity, R.id.tv_gold_coin_deduction));
        assertEquals("¥240.00", text(activity, R.id.tv_pay_price));
        CheckBox coins = root.findViewById(R.id.cb_gold_coin_deduction);
        // Ticking the box takes the 20 coins off as 20 yuan, giving 240 − 20 = 220. The next two
        // clicks untick and tick again, and the price must return to 220, not drop twice.
        coins.performClick();
        assertEquals("¥220.00", text(activity, R.id.tv_pay_price));
        coins.performClick();
        coins.performClick();
        assertEquals("¥220.00", text(activity, R.id.tv_pay_price));

        // the purchase agreement
        root.findViewById(R.id.tv_protocol).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8083/portal/#/agreement/buy", web.getStringExtra("load_url"));
        assertEquals("示例网校网课购买协议", web.getStringExtra("load_title"));
        assertTrue(web.getBooleanExtra("hide_share", false));

        // the region as the picker shows it (PickersTest picks it)
        ((TextView) root.findViewById(R.id.tv_address_info)).setText("广东省深圳市南山区");
        ((EditText) root.findViewById(R.id.et_user_info)).setText("张三");
        ((EditText) root.findViewById(R.id.et_email)).setText("zhang@example.com");
        ((EditText) root.findViewById(R.id.et_telephone_num)).setText("13912345678");
        ((EditText) root.findViewById(R.id.et_address_info_detail)).setText("科技园1号");
        ((CheckBox) root.findViewById(R.id.cb_agree)).setChecked(true);
        root.findViewById(R.id.tv_pay).performClick();

        // Pay starts the next screen for a result. PayReq holds prices as strings: payprice with
        // two decimals after coins, orginprice as the whole course price and coin as the count
        // used.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayTypeChooseActivity.class.getName(), pay.getComponent().getClassName());
        PayReq req = (PayReq) pay.getSerializableExtra("PayReq");
        assertEquals("101", req.courseid);
        assertEquals("初级会计实务", req.coursename);
        assertEquals("220.00", req.payprice);
        assertEquals("300", req.orginprice);
        assertEquals("20", req.coin);
        assertEquals("广东省深圳市南山区,科技园1号", req.address);
        assertEquals("张三", req.username);
        assertEquals("13912345678", req.mobile);
        assertEquals("40", req.courseperiod);
    }

    @Test
    public void eachMissingOrWrongFieldStopsThePayWithItsMessageInOrder() throws Exception {
        loggedIn();
        ConfirmOrderActivity activity = open("102");
        View root = activity.getWindow().getDecorView();
        // Each row holds the expected toast, the id name of the field to set before tapping, and
        // its text; a null name taps with nothing changed. Each row fixes the field the previous
        // toast named, so the order must match the screen's check order.
        String[][] steps = {
                {"请输入姓名", null, null},
                {"请输入邮箱", "et_user_info", "李四"},
                {"请输入正确的邮箱", "et_email", "lisi@"},
                {"请输入手机号码", "et_email", "lisi@example.com"},
                {"请输入正确的手机号码", "et_telephone_num", "1391234567"},
                {"请选择所在地址", "et_telephone_num", "13912345678"},
                {"请输入详细信息", "tv_address_info", "北京市北京市海淀区"},
                {"请同意协议", "et_address_info_detail", "中关村1号"},
        };
        for (String[] step : steps) {
            if (step[1] != null) {
                ((TextView) root.findViewById(activity.getResources().getIdentifier(step[1], "id",
                        activity.getPackageName()))).setText(step[2]);
            }
            root.findViewById(R.id.tv_pay).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            // No pay screen may start while any check fails.
            assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        }
        // without coins ticked the price is the discounted one (discount 10: none)
        ((CheckBox) root.findViewById(R.id.cb_agree)).setChecked(true);
        // Course 102 has no discount and coins stay unticked, so the full 200.00 is paid.
        root.findViewById(R.id.tv_pay).performClick();
        PayReq req = (PayReq) shadowOf(activity).getNextStartedActivityForResult().intent.getSerializableExtra("PayReq");
        assertEquals("200.00", req.payprice);
        assertEquals("北京市北京市海淀区,中关村1号", req.address);
    }
}
