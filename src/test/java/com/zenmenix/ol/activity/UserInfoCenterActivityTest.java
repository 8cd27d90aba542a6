/*
 * Drives the profile screen and its input screen under Robolectric against the test server,
 * checking both what the screens show and what the server stores, read back through /user/detail.
 * Text and choice fields go through edit, which taps a row, builds the real input screen from the
 * captured request intent, answers it, and hands its result back to the profile screen. Dates go
 * through the picker popup's three NumberPickers. Avatar tests answer the camera, gallery and crop
 * requests by writing bytes to the URIs those intents name, then poll the profile until the
 * uploaded key appears.
 */
package com.zenmenix.ol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilafen.app.photoselect_library.activity.ImagePickerActivityTest.MediaStoreProvider;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen and its input screen. */
public class UserInfoCenterActivityTest extends AppTestCase {

    /**
     * Ids of the year, month and day pickers in that order, so index i pairs with d[i + 1] in the
     * date loop: {birthday row, 1995, 3, 8} sets year 1995, month 3, day 8.
     */
    private static final int[] DATE = {com.sellalin.mylibrary.R.id.np_year, com.sellalin.mylibrary.R.id.np_month,
            com.sellalin.mylibrary.R.id.np_day};

    /**
     * Each call starts a fresh profile screen with no extras, so a second open() shows what the
     * server holds at that moment.
     */
    private static UserInfoCenterActivity open() {
        return start(UserInfoCenterActivity.class, null);
    }

    /**
     * Reads the stored profile straight from the server with the current token, so assertions
     * check what was saved rather than what the screen shows.
     */
    private static JsonObject profile() throws Exception {
        return post("/user/detail", "token", OLSchoolConfig.getToken()).getAsJsonObject("data");
    }

    /** A view of the popup shown last (head icon choice or date picker). */
    private static View popup(int id) {
        // Must be called after the click that opens the popup; an id that the popup lacks gives
        // null.
        return popup().findViewById(id);
    }

    /**
     * Takes the next pending start-for-result, or null when the screen started nothing, which the
     * permission test asserts.
     */
    private static IntentForResult next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Taps a row and answers in the real input screen: a choice from its list, or typed text. */
    private static void edit(UserInfoCenterActivity a, int row, String value) {
        // The click must come first: it records the request that next(a) then takes.
        a.findViewById(row).performClick();
        IntentForResult request = next(a);
        // The input screen is built from the very intent the profile screen sent, so its type and
        // current value come from the row tapped.
        UserInfoInputActivity in = Robolectric.buildActivity(UserInfoInputActivity.class, request.intent).setup().get();
        RecyclerView list = in.findViewById(R.id.rv_filter);
        // The list is measured and laid out by hand at 480 by 800 so the RecyclerView creates
        // child views; without this getChildCount() is 0 and no choice could be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicks each child whose label equals value; for a text input nothing matches and the
        // value is typed below instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (value.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_type)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // A hidden list marks a text input; a list input keeps whatever was clicked.
        if (list.getVisibility() != View.VISIBLE) {
            ((EditText) in.findViewById(R.id.tv_input)).setText(value);
        }
        // Completing sets the input screen's result, which is then delivered to the profile screen
        // against the original request intent, as the result of that request.
        in.findViewById(R.id.tv_complete).performClick();
        shadowOf(a).receiveResult(request.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        // settle() runs before the next row is tapped or the profile is read.
        settle();
    }

    @Test
    public void profileFieldsAreEditedSavedAndShownAgain() throws Exception {
        // The server holds a known name and school before the screen opens, so the first asserts
        // check what was loaded.
        loggedIn();
        post("/user/update", "token", OLSchoolConfig.getToken(), "username", "小王", "status", "北京大学");
        UserInfoCenterActivity a = open();
        assertEquals("个人中心", text(a, R.id.tv_header_title));
        assertEquals("小王", text(a, R.id.tv_name));
        assertEquals("北京大学", text(a, R.id.tv_school));

        // rows and values are parallel: the i-th row is answered with the i-th value, picked from
        // the list for list rows and typed for text rows.
        int[] rows = {R.id.rl_my_sex, R.id.rl_my_name, R.id.rl_my_education_Level, R.id.rl_my_school, R.id.rl_my_major,
                R.id.rl_my_jop, R.id.rl_my_company, R.id.rl_my_position};
        String[] values = {"女", "小李", "硕士", "清华大学", "会计学", "会计师", "示例公司", "主管"};
        for (int i = 0; i < rows.length; i++) {
            edit(a, rows[i], values[i]);
        }
        // Each entry is {row id, year, month, day}; both rows open the same date picker popup.
        int[][] dates = {{R.id.rl_my_birthday, 1995, 3, 8}, {R.id.rl_my_school_time, 2013, 9, 1}};
        for (int[] d : dates) {
            a.findViewById(d[0]).performClick();
            for (int i = 0; i < 3; i++) {
                ((NumberPicker) popup(DATE[i])).setValue(d[i + 1]);
            }
            popup(com.sellalin.mylibrary.R.id.btn_confirm).performClick();
            settle();
        }
        // Dates are shown without zero padding: month 3 as 3, not 03.
        assertEquals("1995-3-8 2013-9-1", text(a, R.id.tv_birthday) + " " + text(a, R.id.tv_school_time));
        // keys and saved are parallel; sex and education level are stored as codes (the chosen sex
        // as 2, the chosen level as 3) while the other fields are stored as entered.
        String[] keys = {"username", "gender", "birthday", "degree", "status", "major", "enrollmentdate", "occupation", "company", "title"};
        String[] saved = {"小李", "2", "1995-3-8", "3", "清华大学", "会计学", "2013-9-1", "会计师", "示例公司", "主管"};
        JsonObject p = profile();
        for (int i = 0; i < keys.length; i++) {
            assertEquals(saved[i], p.get(keys[i]).getAsString());
        }
        // another visit: codes shown as words
        UserInfoCenterActivity b = open();
        // Both texts are joined into one comparison; the stored codes 2 and 3 must map back to the
        // labels chosen earlier.
        assertEquals("女硕士", text(b, R.id.tv_sex) + text(b, R.id.tv_education_Level));
    }

    /**
     * Creates any missing parent directories, then writes the bytes to the file behind a file URI,
     * so the screen finds content where its intent asked another app to put it.
     */
    private static Uri write(Uri file, byte[] bytes) throws Exception {
        new File(file.getPath()).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file.getPath());
        out.write(bytes);
        out.close();
        return file;
    }

    /** Picks a file from the gallery, then answers the crop screen with its output written; returns the upload key. */
    private static String pickAndCrop(Activity a, byte[] image) throws Exception {
        // Opens the avatar popup, then chooses the gallery action.
        a.findViewById(R.id.rl_my_head_icon).performClick();
        popup(R.id.tv_pick_photo).performClick();
        IntentForResult gallery = next(a);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picked file's content is never checked; only its URI matters, since the crop request
        // must point at it.
        Uri picked = write(Uri.fromFile(new File(a.getExternalCacheDir(), "picked.jpg")), new byte[]{7});
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return crop(a, picked, image);
    }

    /**
     * Answers the crop request with RESULT_OK and no data intent, so the screen has to read the
     * cropped bytes from the output URI it supplied.
     */
    private static String crop(Activity a, Uri source, byte[] image) throws Exception {
        IntentForResult crop = next(a);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        Uri out = write((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), image);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The expected upload key is thumburl/<user id>/<crop output file name>; for example,
        // output avatar.jpg for user 42 gives thumburl/42/avatar.jpg.
        return "thumburl/" + OLSchoolConfig.getUserid() + "/" + out.getLastPathSegment();
    }

    /** Waits for the upload and the save of its URL. */
    private static void assertSaved(String key, byte[] image) throws Exception {
        // The saved URL is the server base with /api replaced by /oss/, followed by the key, which
        // has no leading slash.
        String url = server.baseUrl().replace("/api", "/oss/") + key;
        // Polls because upload and save finish asynchronously; JsonElement.toString() keeps the
        // JSON quotes, so they are stripped before the comparison.
        until("thumburl " + url, () -> url.equals(profile().get("thumburl").toString().replace("\"", "")));
        // The server must hold exactly the cropped bytes under that key, not the picked or shot
        // file.
        assertArrayEquals(image, server.uploadedFile(key));
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndSaved() throws Exception {
        loggedIn();
        // Both permissions are granted up front, so the camera choice starts the capture intent
        // without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreProvider under the MediaStore authority, so content queries made on
        // the pick and crop path reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        UserInfoCenterActivity a = open();
        a.findViewById(R.id.rl_my_head_icon).performClick();
        popup(R.id.tv_take_photo).performClick();
        IntentForResult camera = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The shot is written where the capture intent's EXTRA_OUTPUT points; the result intent is
        // null because the output is already at that URI.
        Uri shot = write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new byte[]{1, 2});
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The shot then goes through crop, and only the cropped bytes {3, 4} may reach the server.
        assertSaved(crop(a, shot, new byte[]{3, 4}), new byte[]{3, 4});

        // The reset matters because the second key equals the first; without it assertSaved would
        // pass before the new upload lands.
        post("/user/update", "token", OLSchoolConfig.getToken(), "thumburl", "old"); // the crop reuses its file name
        assertSaved(pickAndCrop(a, new byte[]{5, 6, 7}), new byte[]{5, 6, 7});
    }

    @Test
    public void aRefusedAvatarUploadIsNotSavedNorSentWithALaterEdit() throws Exception {
        loggedIn();
        // thumburl starts as old, so the later check can show that a refused upload leaves it
        // unchanged.
        post("/user/update", "token", OLSchoolConfig.getToken(), "thumburl", "old");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoCenterActivity a = open();
        // Uploads stay refused only inside the try; the finally block turns them back on even if
        // the pick fails.
        server.refuseUploads(true);
        try {
            // The returned key is ignored because with refused uploads there is no URL to poll
            // for.
            pickAndCrop(a, new byte[]{1});
            Thread.sleep(500); // time for the upload's answer
            settle();
        } finally {
            server.refuseUploads(false);
        }
        // A later name edit must save the new name while thumburl stays old; one assert checks
        // both fields joined.
        edit(a, R.id.rl_my_name, "小李");
        assertEquals("小李 old", profile().get("username").getAsString() + " " + profile().get("thumburl").getAsString());
    }

    @Test
    public void sexAndEducationAreEachShownOnTheirOwn() throws Exception {
        loggedIn();
        // Only the gender code 1 is set here, so the joined text is just the sex label with an
        // empty education text.
        post("/user/update", "token", OLSchoolConfig.getToken(), "gender", "1");
        UserInfoCenterActivity a = open();
        assertEquals("男", text(a, R.id.tv_sex) + text(a, R.id.tv_education_Level));
        loggedIn();
        post("/user/update", "token", OLSchoolConfig.getToken(), "degree", "4");
        UserInfoCenterActivity b = open();
        // Degree code 4 must show its label with the sex text empty.
        assertEquals("博士", text(b, R.id.tv_sex) + text(b, R.id.tv_education_Level));
    }

    @Test
    public void inputScreenKeepsTheCurrentValueWhenNothingIsChosenOrTyped() {
        // Columns are input type, the current value passed as user_input_DEFAULT, and the header
        // title that type shows.
        String[][] cases = {{"0", "女", "选择性别"}, {"1", "小王", "昵称"}};  // a list, a text
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoInputActivity.class)
                    .putExtra("user_input_type", Integer.parseInt(c[0])).putExtra("user_input_DEFAULT", c[1]);
            UserInfoInputActivity in = Robolectric.buildActivity(UserInfoInputActivity.class, intent).setup().get();
            assertEquals(c[2], text(in, R.id.tv_header_title));
            // Completing at once, with nothing chosen or typed, still answers RESULT_OK and
            // returns the current value unchanged in user_input_info.
            in.findViewById(R.id.tv_complete).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
            assertEquals(c[1], shadowOf(in).getResultIntent().getStringExtra("user_input_info"));
        }
        // started without a current value, an empty text answers empty
        UserInfoInputActivity in = Robolectric.buildActivity(UserInfoInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoInputActivity.class).putExtra("user_input_type", 1)).setup().get();
        // Without user_input_DEFAULT, a text input answers an empty string rather than null.
        in.findViewById(R.id.tv_complete).performClick();
        assertEquals("", shadowOf(in).getResultIntent().getStringExtra("user_input_info"));
    }

    @Test
    public void deniedCameraShowsAHintAndAnUnknownTokenLoadsAndUploadsNothing() throws Exception {
        loggedIn();
        UserInfoCenterActivity a = open();
        a.findViewById(R.id.rl_my_head_icon).performClick();
        popup(R.id.tv_take_photo).performClick();
        // Without the camera permission the tap asks for it instead of starting a capture; the
        // request is kept so its code can be answered.
        PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        // Consuming this entry keeps the later assertNull about screens started after the answer.
        next(a); // the system's permission screen
        // Answering by hand with one denied result is what shows the hint dialog.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(texts(hint.getWindow().getDecorView()).contains("请在设置中允许相机权限，才能拍照"));
        assertNull(next(a));
        // an interrupted request (an empty answer) is a refusal as well
        a.findViewById(R.id.rl_my_head_icon).performClick();
        popup(R.id.tv_take_photo).performClick();
        ask = shadowOf(a).getLastRequestedPermission();
        next(a);
        // Empty arrays are the answer an interrupted request delivers.
        a.onRequestPermissionsResult(ask.requestCode, new String[0], new int[0]);
        // assertNotSame proves that a new dialog appeared for this second refusal, rather than the
        // first one still being the latest.
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请在设置中允许相机权限，才能拍照"));
        assertNull(next(a));

        // The name is saved with the valid token, then the token is swapped for one the server
        // does not know.
        post("/user/update", "token", OLSchoolConfig.getToken(), "username", "小王");
        OLSchoolConfig.setToken("unknown-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoCenterActivity b = open();
        // With the unknown token the detail load fills nothing, so the name stays empty.
        assertEquals("", text(b, R.id.tv_name));
        // Storage permission lets the gallery path reach the crop, so an upload is attempted; the
        // server must store nothing under the expected key.
        String key = pickAndCrop(b, new byte[]{1});
        settle();
        assertNull(server.uploadedFile(key));
    }
}
