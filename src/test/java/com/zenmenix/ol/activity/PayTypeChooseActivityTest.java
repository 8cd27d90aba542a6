/*
 * Drives the pay-method popup that is opened with a PayReq, against the test server. Each test
 * registers itself on the default EventBus so that purchase events land in bought. It then taps
 * Alipay or WeChat, or feeds Alipay results straight into the screen's handler, and checks the
 * toasts, the server's orders by paystatus and whether the home screen opens. The last test
 * launches three screens directly and checks what their code does without the usual extras.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.CourseBuySuccessEvent;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.PayReq;
import com.zenmenix.ol.pay.ali.SdkPayClientAli;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTypeChooseActivityTest extends AppTestCase {

    /**
     * onEvent fills this list while the test instance is registered on the default EventBus;
     * assertNotBought requires it to be empty.
     */
    private final List<CourseBuySuccessEvent> bought = new ArrayList<>();

    @Subscribe
    public void onEvent(CourseBuySuccessEvent event) {
        bought.add(event);
    }

    /** The pay popup as ConfirmOrderActivity opens it for a course (coins not ticked). */
    private static PayTypeChooseActivity open(String courseId, String payprice) {
        PayReq req = new PayReq();
        req.amount = "1";
        req.userid = OLSchoolConfig.getUserid();
        req.username = "张三";
        req.mobile = "13912345678";
        req.address = "北京市北京市海淀区,中关村1号";
        req.courseid = courseId;
        req.payprice = payprice;
        // The request travels under "PayReq", the only key the popup reads; the last test shows
        // that it closes at once without it.
        return start(PayTypeChooseActivity.class, new Intent().putExtra("PayReq", req));
    }

    /** The user's orders with this paystatus, from the server. */
    private static JsonArray orders(String paystatus) throws Exception {
        // In these tests, "1" lists the order a pay attempt leaves behind, and "2" must stay empty
        // until a payment succeeds.
        return post("/order/list", "token", OLSchoolConfig.getToken(), "paystatus", paystatus).getAsJsonArray("data");
    }

    /**
     * No purchase has happened only when all four checks hold: no event, no next screen, no order
     * with paystatus 2, and the server does not count course 101 as the user's.
     */
    private void assertNotBought(PayTypeChooseActivity activity) throws Exception {
        assertTrue(bought.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, orders("2").size());
        assertFalse(post("/course/is/my", "token", OLSchoolConfig.getToken(), "courseid", "101").get("data").getAsBoolean());
    }

    @Test
    public void alipayGetsTheOrderStringAndTheSdkAnswersUnpaid() throws Exception {
        loggedIn();
        // Registering makes onEvent collect every CourseBuySuccessEvent posted during the test.
        EventBus.getDefault().register(this);
        PayTypeChooseActivity activity = open("101", "240.00");
        // The shown price is the request's payprice with the yuan sign in front.
        assertEquals("实付金额：¥240.00", text(activity, R.id.tv_real_pay_price));

        activity.findViewById(R.id.rl_ali_pay).performClick();
        // The SDK answers off the main thread, so the test polls until a toast appears instead of
        // settling once.
        until("the Alipay SDK's answer, on its own thread", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Even the failed payment leaves one unpaid order, named after course 101 and priced from
        // the request.
        JsonObject order = orders("1").get(0).getAsJsonObject();
        assertEquals("初级会计实务", order.get("coursename").getAsString());
        assertEquals("240.00", order.get("payprice").getAsString());
        assertNotBought(activity);
    }

    @Test
    public void wechatGetsItsOrderAndReportsWechatAbsent() throws Exception {
        loggedIn();
        EventBus.getDefault().register(this);
        PayTypeChooseActivity activity = open("101", "240.00");
        activity.findViewById(R.id.rl_micro_pay).performClick();
        settle();
        // With no WeChat client present, the screen toasts instead of paying, yet the server has
        // already created the order.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders("1").size());
        assertNotBought(activity);
    }

    @Test
    public void alipayResultDecidesPaidCancelledOrFailed() throws Exception {
        loggedIn();
        EventBus.getDefault().register(this);
        PayTypeChooseActivity activity = open("101", "240.00");
        // the handler the screen built for the Alipay SDK's answer, given answers here by the test
        Field field = PayTypeChooseActivity.class.getDeclaredField("mAliPayHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        // Each pair is a raw result string and the toast it must produce: resultStatus 6001 gives
        // a cancel, 4000 a failure and 9000 a success.
        String[][] answers = {
                {"resultStatus={6001};memo={用户中途取消};result={}", "支付取消"},
                {"resultStatus={4000};memo={系统繁忙};result={}", "支付失败"},
                {"resultStatus={9000};memo={};result={{\"code\":\"10000\"}}", "支付成功"},
        };
        for (String[] answer : answers) {
            // The message carries RQF_PAY as what and the result string as obj. The main looper is
            // then idled so the handler runs before the toast is read.
            handler.obtainMessage(SdkPayClientAli.RQF_PAY, answer[0]).sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        // Of the three answers, only the 9000 one posts an event with isSuccess set and opens the
        // home screen with jump_order true.
        assertEquals(1, bought.size());
        assertTrue(bought.get(0).isSuccess);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("jump_order", false));
    }

    @Test
    public void serverRefusalsShowTheirMessage() throws Exception {
        // This test has not logged in, so the server refuses the order and the toast shows the
        // server's message.
        PayTypeChooseActivity activity = open("101", "240.00");
        activity.findViewById(R.id.rl_ali_pay).performClick();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loggedIn();
        post("/order/freecourse/getorder", "token", OLSchoolConfig.getToken(), "courseid", "301");
        // Claiming course 301 first makes a second order for it a refusal.
        activity = open("301", "99.00"); // a course the user owns already
        activity.findViewById(R.id.rl_micro_pay).performClick();
        settle();
        assertEquals("您已拥有该课程", ShadowToast.getTextOfLatestToast());
    }

    /** Nothing in the app starts these: started here as a host would, they do what their code does. */
    @Test
    public void payStatusBusinessDetailsAndStartAnswerOpenAsTheirCodeGoes() throws Exception {
        // Built with no intent, so nothing supplies the status text checked below.
        PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class).setup().get();
        assertEquals("支付结果", text(status, R.id.tv_header_title));
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_pay_order).getVisibility());
        assertEquals("", text(status, R.id.tv_pay_status)); // nothing fills it

        Intent shop = new Intent().putExtra("jump_content_id", "m1");
        BusinessDetailsActivity business = start(BusinessDetailsActivity.class, shop);
        assertEquals("商家详情", text(business, R.id.tv_header_title));
        // Logged out, the tap opens the login screen. Logged in, the same tap starts the pay popup
        // with the shop id carried as jump_content_id.
        business.findViewById(R.id.tv_business_pay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(business).getNextStartedActivity().getComponent().getClassName());
        loggedIn();
        business.findViewById(R.id.tv_business_pay).performClick();
        Intent pay = shadowOf(business).getNextStartedActivity();
        assertEquals("m1", pay.getStringExtra("jump_content_id"));
        // the pay popup reads only "PayReq": without it (the shop's pay) it closes at once
        assertTrue(Robolectric.buildActivity(PayTypeChooseActivity.class, pay).setup().get().isFinishing());
        business.findViewById(R.id.tv_back).performClick();
        assertTrue(business.isFinishing());

        StartAnswerActivity answer = Robolectric.buildActivity(StartAnswerActivity.class).setup().get();
        assertTrue(answer.findViewById(R.id.tv_pay_price) != null); // the order page's layout
        // Tapping start on this screen starts no activity.
        answer.findViewById(R.id.tv_start).performClick();
        assertNull(shadowOf(answer).getNextStartedActivity());
    }
}
