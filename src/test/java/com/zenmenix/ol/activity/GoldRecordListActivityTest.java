package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoldRecordListActivityTest extends AppTestCase {

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void coinRecordsLoadPageByPageAsTheListIsScrolledToItsEnd() throws Exception {
        GoldRecordListActivity activity = Robolectric.buildActivity(GoldRecordListActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_gold_record_list);
        assertEquals(0, list.getAdapter().getItemCount()); // not logged in: the server refuses, nothing shows

        String phone = loggedIn(); // registering gives 20 coins
        for (int i = 1; i <= 35; i++) {
            server.reward(phone, 2, "每日签到");
        }
        activity = Robolectric.buildActivity(GoldRecordListActivity.class).setup().get();
        settle();
        assertEquals("金币", title(activity));
        list = activity.findViewById(R.id.rv_gold_record_list);
        assertEquals(30, list.getAdapter().getItemCount());
        List<String> newest = texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("+2金币"));
        assertTrue(newest.toString(), newest.contains("余额：90金币"));

        list.fling(0, 20000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals(36, list.getAdapter().getItemCount());
        list.scrollToPosition(35);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> oldest = texts(list.findViewHolderForAdapterPosition(35).itemView);
        assertTrue(oldest.toString(), oldest.contains("+20金币"));
        assertTrue(oldest.toString(), oldest.contains("余额：20金币"));
    }

    @Test
    public void rakeBackSharesAnInviteLinkCarryingTheUser() throws Exception {
        loggedIn();
        GoldRecordListActivity gold = Robolectric.buildActivity(GoldRecordListActivity.class).setup().get();
        settle();
        gold.findViewById(R.id.ll_des).performClick();
        Intent next = shadowOf(gold).getNextStartedActivity();
        assertEquals(RakeBackActivity.class.getName(), next.getComponent().getClassName());

        RakeBackActivity activity = Robolectric.buildActivity(RakeBackActivity.class, next).setup().get();
        assertEquals("返佣", title(activity));
        activity.findViewById(R.id.tv_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertArrayEquals(new int[]{0, 1, 2, 3}, dialog.getArguments().getIntArray("channel"));
        ShareBean bean = (ShareBean) dialog.getArguments().getSerializable("model");
        assertEquals("http://203.0.113.1:8083/portal/#/mobile/register?inviter=" + OLSchoolConfig.getUserid(),
                bean.getActionUrl());
        List<String> channels = texts(dialog.getView());
        assertEquals(channels.toString(), 4, channels.size());
    }
}
