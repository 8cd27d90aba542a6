/*
 * Tests the course timetable, an ExpandableListView of chapters that expand into sections, each
 * followed by its points. Clicking a section starts nothing, while clicking a point starts the
 * video player with that point's vid and the course id; the question entry opens QuestionActivity
 * for the course.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.zenmenix.ol.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CourseSelectActivityTest extends CourseTestCase {

    @Test
    public void theTimetablePlaysASectionsVideoAndAsksAQuestion() {
        CourseSelectActivity screen = start(CourseSelectActivity.class, new Intent()
                .putExtra("course_name", "初级会计实务").putExtra("course_id", "101").putExtra("bank_type", 1));
        ExpandableListView tree = screen.findViewById(R.id.rv_city_select);
        assertEquals("初级会计实务", text(screen, R.id.tv_course_name));
        assertEquals(Arrays.asList("第一章 会计概述", "第二章 会计要素"), texts(tree));

        tree.expandGroup(0);
        settle();
        // the chapter's sections, each followed by its points
        assertEquals(Arrays.asList("第一章 会计概述", "第一节 会计的概念与目标", "会计的概念", "第二节 会计基本假设",
                "四项基本假设", "第二章 会计要素"), texts(tree));
        // Position 1 is a section row and starts nothing; position 2 is its first point and opens
        // the player.
        tree.performItemClick(tree.getChildAt(1), 1, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        tree.performItemClick(tree.getChildAt(2), 2, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PolyvPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vid_k111", play.getStringExtra("vid"));
        assertEquals("101", play.getStringExtra("course_id"));
        assertEquals("1", play.getStringExtra("learnknowledge"));  // the course's first point
        // The default true makes a missing extra fail, so the extra must be present and false.
        assertFalse(play.getBooleanExtra("isVlmsOnline", true));
        // Starting the player with that same intent checks that it shows the vid it was given.
        PolyvPlayerActivity player = start(PolyvPlayerActivity.class, play);
        assertEquals("vid_k111", text(player, R.id.polyv_video_view));

        screen.findViewById(R.id.ll_question).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("101", ask.getStringExtra("course_id"));
    }
}
