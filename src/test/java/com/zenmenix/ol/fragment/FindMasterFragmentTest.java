/*
 * Opens the find tab of HomeActivity and checks its ListView of floors against
 * /page/queryContentList: one adapter item per floor, every floor name and entry name shown, and a
 * tap on an entry starting BusinessDetailsActivity with that entry's jumpContentId. The tall
 * h2000dp qualifier gives room for the floors that getChildAt reaches. It also calls the adapter's
 * getView with a recycled row to check that slots a shorter floor lacks are cleared.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.BusinessDetailsActivity;
import com.zenmenix.ol.adapter.CourseHotLisAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class FindMasterFragmentTest extends AppTestCase {

    @Test
    public void theFloorsComeFromTheContentListAndAnEntryOpensItsDetails() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.layout_find).performClick();
        settle();
        ListView floors = home.findViewById(R.id.lv_find);
        JsonArray answer = post("/page/queryContentList").getAsJsonArray("data");
        // One adapter item per floor, not per entry.
        assertEquals(answer.size(), floors.getAdapter().getCount());
        List<String> shown = texts(floors);
        for (JsonElement floor : answer) {
            assertTrue(shown.contains(floor.getAsJsonObject().get("funcName").getAsString()));
            for (JsonElement entry : floor.getAsJsonObject().getAsJsonArray("rows")) {
                assertTrue(shown.contains(entry.getAsJsonObject().get("name").getAsString()));
            }
        }

        // the second entry of the second floor
        JsonObject entry = answer.get(1).getAsJsonObject().getAsJsonArray("rows").get(1).getAsJsonObject();
        // Child 1 is floor 1 because nothing has scrolled; the second slot of a row holds that
        // floor's second entry.
        View row = floors.getChildAt(1);
        assertEquals(entry.get("name").getAsString(), ((TextView) row.findViewById(R.id.tv_discover_des_2)).getText().toString());
        row.findViewById(R.id.ll_discover_2).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(entry.get("jumpContentId").getAsString(), open.getStringExtra("jump_content_id"));

        // the first floor's row, reused for the last floor (one entry): the other two slots are emptied
        View reused = ((CourseHotLisAdapter) floors.getAdapter()).getView(2, floors.getChildAt(0), floors);
        assertEquals(1, answer.get(2).getAsJsonObject().getAsJsonArray("rows").size());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_discover_des_2)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_discover_des_3)).getText().toString());
    }
}
