/*
 * Checks that the points-rules screen shows the member levels and the point rules the server
 * sends, row by row.
 */
package com.zenmenix.ol.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class IntegralRuleActivityTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h640dp") // a phone tall enough for both lists
    public void levelsAndPointRulesShowFromTheServer() throws Exception {
        // No login comes before the start.
        IntegralRuleActivity activity = start(IntegralRuleActivity.class, null);
        assertEquals("积分规则", text(activity, R.id.tv_header_title));
        RecyclerView grades = activity.findViewById(R.id.rv_promote);
        // Three levels: row 0 shows a bounded range and row 2 an open-ended one.
        assertEquals(3, grades.getAdapter().getItemCount());
        assertEquals(Arrays.asList("青铜会员", "0-99积分"), texts(grades.getChildAt(0)));
        assertEquals(Arrays.asList("黄金会员", "500积分以上"), texts(grades.getChildAt(2)));

        RecyclerView points = activity.findViewById(R.id.rv_integral);
        // Four rules, each row giving the name and then the points.
        assertEquals(4, points.getAdapter().getItemCount());
        assertEquals(Arrays.asList("注册", "+20"), texts(points.getChildAt(0)));
        assertEquals(Arrays.asList("购买课程", "1元1积分"), texts(points.getChildAt(2)));
        // a rule with a prompt shows its name and the prompt instead of its points
        View invite = points.getChildAt(3);
        assertEquals(Arrays.asList("邀请好友", "敬请期待"), texts(invite));
        // The points container is hidden rather than emptied.
        assertEquals(View.GONE, invite.findViewById(R.id.ll_point).getVisibility());
    }
}
