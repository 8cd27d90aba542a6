/*
 * Tests the feedback screen's submission path: the contact and content checks, photo picking
 * through the image picker, photo upload, and the suggestion the server finally stores. The
 * feedback field always points at the most recently started screen, so submit fills in and clicks
 * that one. Stored suggestions are looked up by their content, and each test adds a unique suffix
 * (the phone number or System.nanoTime) so rows left by other tests don't match. The picker
 * library's media store is prepared before every test so images can be added to it.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilafen.app.photoselect_library.activity.ImagePickerActivity;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.ui.ViewGroupGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.prilafen.app.photoselect_library.activity.ImagePickerActivityTest.addImage;
import static com.prilafen.app.photoselect_library.activity.ImagePickerActivityTest.cell;
import static com.prilafen.app.photoselect_library.activity.ImagePickerActivityTest.mediaStore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestCase {

    /**
     * The screen that submit works on; each open replaces it.
     */
    private FeedbackActivity feedback;

    @Before
    public void setUpMediaStore() {
        // Runs the picker library's media-store setup before each test, ahead of any addImage.
        mediaStore();
    }

    private FeedbackActivity open() {
        return feedback = start(FeedbackActivity.class, null);
    }

    /** Opens the screen with one photo, under the extra that brings a picked path. */
    private FeedbackActivity open(String photo) {
        // A single path under select_image_paths, as a picker result brings, so the screen starts
        // with that photo already attached.
        return feedback = start(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackActivity.class).putExtra("select_image_paths", photo));
    }

    /**
     * Fills both fields, clicks submit and waits; callers read the toast or the server afterwards.
     */
    private void submit(String contact, String content) {
        ((EditText) feedback.findViewById(R.id.et_contract)).setText(contact);
        ((EditText) feedback.findViewById(R.id.et_msg)).setText(content);
        feedback.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    /** The suggestions the server keeps with this content. */
    private static List<JsonObject> suggestions(String content) {
        // A linear filter over every stored suggestion; an empty result means none has arrived
        // yet.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.rows("suggestions")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Waits for the suggestion with this content; the number of photo URLs it carries. */
    private static int photosSent(String content) throws Exception {
        // Polls until the suggestion appears, then counts its picurl entries; 0 means the text was
        // sent without the photo.
        until("suggestion " + content, () -> suggestions(content).size() > 0);
        return suggestions(content).get(0).getAsJsonArray("picurl").size();
    }

    @Test
    public void threePickedPhotosAreUploadedAndSentInOneSuggestion() throws Exception {
        String phone = loggedIn();
        List<String> files = new ArrayList<>();
        // add(0, …) puts each new image first, so files ends as p2, p1, p0, the order the uploaded
        // URLs are checked in below.
        for (int i = 0; i < 3; i++) {
            files.add(0, addImage("DCIM", "p" + i + ".jpg", "image/jpeg", i));
        }
        open();

        // the add cell opens the picker for three photos (ImagePickerActivityTest refuses one more)
        ViewGroupGridView photos = feedback.findViewById(R.id.gv_pictures);
        // On a screen without photos, child 0 is the add cell; clicking its photo view starts the
        // picker for a result.
        photos.getChildAt(0).findViewById(R.id.sdv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the intent the screen sent, so it runs with the screen's own
        // extras.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_picture_list);
        for (int position = 1; position <= 3; position++) {
            cell(grid, position).findViewById(R.id.id_item_select).performClick();
        }
        TextView send = picker.findViewById(R.id.tv_send_image);
        assertEquals("完成(3/3)", send.getText().toString());
        send.performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the screen as onActivityResult would; three photos
        // plus the add cell make four children.
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(4, photos.getChildCount());

        String content = "视频播放卡顿" + phone;
        ((EditText) feedback.findViewById(R.id.et_contract)).setText(phone);
        ((EditText) feedback.findViewById(R.id.et_msg)).setText(content);
        // The stand-in answers under its own lock: holding it keeps every upload unanswered until all
        // three are sent, as on a phone, where the loop is quicker than the network.
        synchronized (server) {
            feedback.findViewById(R.id.btn_submit).performClick();
        }
        // After the first suggestion shows up, the sleep and settle give any second submission
        // time to arrive before the count of exactly one is checked.
        until("suggestion", () -> suggestions(content).size() > 0);
        Thread.sleep(500); // time for any further submission to arrive
        settle();
        List<JsonObject> sent = suggestions(content);
        assertEquals(1, sent.size());
        assertEquals(phone, sent.get(0).get("mobileno").getAsString());
        assertEquals(OLSchoolConfig.getUserid(), sent.get(0).get("userid").getAsString());
        JsonArray urls = sent.get(0).getAsJsonArray("picurl");
        assertEquals(3, urls.size());
        for (int i = 0; i < 3; i++) {
            File file = new File(files.get(i));
            String url = urls.get(i).getAsString();
            // Each URL ends with the thumburl path for the user id and the file name, in the same
            // order as files.
            assertTrue(url, url.endsWith("/oss/thumburl/" + OLSchoolConfig.getUserid() + "/" + file.getName()));
            // The part after /oss/ is the key the server keeps the upload under; its bytes must
            // equal the local file's.
            assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploadedFile(url.substring(url.indexOf("/oss/") + 5)));
        }
    }

    @Test
    public void aPhotoThatIsNotStoredIsLeftOutAndTheFeedbackStillSent() throws Exception {
        // One photo and one base content; the suffixes 1, 2 and 3 keep the three submissions
        // apart.
        String photo = addImage("DCIM", "q.jpg", "image/jpeg", 1), content = "页面打不开" + System.nanoTime();
        open(photo); // logged out: no upload signature
        submit("", content + 1);
        assertEquals(0, photosSent(content + 1));
        loggedIn();
        open(photo);
        // With uploads refused while logged in, the feedback is still sent, without its photo.
        server.refuseUploads(true);
        try {
            submit("", content + 2);
            assertEquals(0, photosSent(content + 2));
        } finally {
            // Restored in finally, so later tests get uploads back even if an assertion fails.
            server.refuseUploads(false);
        }
        open(photo);
        new File(photo).delete(); // gone from the phone before the send
        submit("", content + 3);
        assertEquals(0, photosSent(content + 3));
    }

    @Test
    public void submitChecksTheContactThenTheContent() throws Exception {
        // Nobody is logged in for this test.
        open();
        String content = "课程很好" + System.nanoTime();
        // The contact is checked first: a five-digit number is neither a phone number nor an
        // e-mail.
        submit("12345", content);
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        submit("me@example.com", "");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        submit("me@example.com", "好课");
        // Two characters are below the three-character minimum.
        assertEquals("反馈内容不能少于3个字", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions reached the server.
        assertEquals(0, suggestions(content).size() + suggestions("好课").size());

        // an e-mail contact passes; without photos the feedback is sent at once, also logged out
        submit("me@example.com", content);
        // No polling is needed here, because the settle inside submit covers a send that has no
        // upload before it.
        List<JsonObject> sent = suggestions(content);
        assertEquals(1, sent.size());
        assertEquals("me@example.com", sent.get(0).get("mobileno").getAsString());
        assertEquals(0, sent.get(0).getAsJsonArray("picurl").size());
    }
}
