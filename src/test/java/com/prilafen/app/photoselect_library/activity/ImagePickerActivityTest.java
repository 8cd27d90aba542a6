/*
 * Robolectric tests of the photo-select library's image picker, its page preview and its feedback
 * photo strip, plus a check that the library's resource ids equal the app's. Before each test, a
 * ContentProvider backed by an in-memory SQLite table is registered under the media store
 * authority and storage read is granted. addImage writes real image files and inserts matching
 * rows, so the picker's scan meets both rows and files. cell waits for the grid to bind a position
 * before reading its view.
 */
package com.prilafen.app.photoselect_library.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.adapter.FeedbackPhotoAdapter;
import com.prilafen.app.photoselect_library.bean.ImageFolder;
import com.zenmenix.ol.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePickerActivityTest extends AppTestCase {

    /**
     * Stands in for the system's media store: MediaStore.Images rows in an SQLite table. Android also asks it to
     * scan a camera intent's output file (apps below target 30), and takes the answer as the camera's output:
     * it answers with the file itself.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The one images table; its columns match the MediaStore.Images.Media constants DATA,
         * MIME_TYPE and DATE_ADDED used by addImage.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so the rows live only as long as this
            // provider.
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the one images table with the caller's
            // projection, selection and sort order.
            return mDb.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, so the first insert into an empty table
            // yields the external images uri plus "/1".
            return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // The method name and extras are ignored; only the path is used.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * getType, delete and update return null or zero and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Sets up the media store and the read permission the picker asks for. */
    public static void mediaStore() {
        // setupContentProvider builds a new provider, and so an empty table, on each call, and the
        // @Before hook calls this for every test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Writes a real 8x8 image of the MIME type's format into dir and adds its media store row. */
    public static String addImage(String dir, String name, String mime, long dateAdded) throws IOException {
        // getExternalFilesDir creates a folder named dir under the app's external files, and that
        // folder name is what the picker lists, such as "DCIM" or "Screenshots".
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(dir), name);
        // substring(6) drops "image/" to leave an ImageIO format name: "image/jpeg" gives "jpeg"
        // and "image/png" gives "png".
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), mime.substring(6), file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // date_added is the order key the tests check: the grid lists larger values first.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** The grid cell at an adapter position, once the scan has filled and laid out the grid. */
    public static View cell(RecyclerView grid, int position) throws Exception {
        // until receives a label and the condition; the grid binds cells only after the scan and a
        // layout pass.
        until("grid cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void setUpMediaStore() {
        mediaStore();
    }

    @Test
    public void scansFoldersPicksUpToTheLimitAndSendsFromThePreview() throws Exception {
        // The dates fix the expected order b (300), c (200), a (100); d is a gif and e is emptied
        // below, so neither may show.
        String a = addImage("DCIM", "a.jpg", "image/jpeg", 100);
        String b = addImage("Screenshots", "b.png", "image/png", 300);
        String c = addImage("DCIM", "c.jpg", "image/jpeg", 200);
        addImage("DCIM", "d.gif", "image/gif", 400);
        // Opening e for writing truncates the file addImage just wrote to zero bytes, which leaves
        // a row whose file is empty.
        new FileOutputStream(addImage("DCIM", "e.jpg", "image/jpeg", 500)).close();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra("image_picker_picture_count", 2);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_picture_list);
        // "All": the camera cell, then the jpeg and png files newest first (no gif, no empty file)
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.tv_take_photo).getVisibility());
        // Four cells: the camera cell, then b, c and a.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(b, cell(grid, 1).findViewById(R.id.sdv_item_image).getTag(R.id.sdv_item_image));
        // Selecting cells 1, 2 and 3 picks b and c, and then a hits the limit.
        cell(grid, 1).findViewById(R.id.id_item_select).performClick();
        cell(grid, 2).findViewById(R.id.id_item_select).performClick();
        cell(grid, 3).findViewById(R.id.id_item_select).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("预览(2)", text(picker, R.id.tv_image_preview));
        assertEquals("发送(2/2)", text(picker, R.id.tv_send_image));

        // the folder list: "All" without a count, then each folder with its count; DCIM has no camera cell
        picker.findViewById(R.id.tv_choose_dir).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cv_folder_list).getVisibility());
        ListView folders = picker.findViewById(R.id.lv_list_dir);
        // "All" plus one entry per folder, DCIM and Screenshots.
        assertEquals(3, folders.getCount());
        assertEquals(Arrays.asList("所有图片"), texts(folders.getAdapter().getView(0, null, folders)));
        // The order of the two folders is not fixed here, so the index of the DCIM row is read
        // from the adapter.
        int dcim = ((ImageFolder) folders.getItemAtPosition(1)).getName().equals("DCIM") ? 1 : 2;
        View row = folders.getAdapter().getView(dcim, null, folders);
        // 2张 counts only a and c, because the gif and the empty file are left out as in "All".
        assertEquals(Arrays.asList("DCIM", "2张"), texts(row));
        folders.performItemClick(row, dcim, dcim);
        assertEquals("DCIM", text(picker, R.id.tv_choose_dir));
        // Two items, c and then a, newest first.
        assertEquals(2, grid.getAdapter().getItemCount());

        // preview a from its folder: the page shows the file, and selecting it is refused at the limit
        assertEquals(a, cell(grid, 1).findViewById(R.id.sdv_item_image).getTag(R.id.sdv_item_image));
        cell(grid, 1).findViewById(R.id.sdv_item_image).performClick();
        ShadowActivity.IntentForResult page = shadowOf(picker).getNextStartedActivityForResult();
        // The preview is started for a result under the request code RESULT_IMAGE_PREVIEW.
        assertEquals(ImagePickerActivity.RESULT_IMAGE_PREVIEW, page.requestCode);
        // Robolectric records the started activity without launching it, so the test builds the
        // preview from the captured intent.
        ImagePagePreviewActivity preview = Robolectric.buildActivity(ImagePagePreviewActivity.class, page.intent)
                .setup().get();
        // a is the second of the folder's two images, hence "2/2".
        assertEquals("2/2", text(preview, R.id.tv_title));
        ViewPager pager = preview.findViewById(R.id.vp_photos);
        // Images may load later, so the wait ends only when both pages exist and each shows a
        // drawable.
        until("preview image", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView photo = pager.getChildAt(i).findViewById(R.id.sdv_pager_image);
                if (photo.getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });
        preview.findViewById(R.id.tv_image_select).performClick();
        // b and c are still selected, so adding a is refused with the same toast the grid gave.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("发送(2/2)", text(preview, R.id.tv_send_image));

        // send from the preview: the picker passes the selection on and closes
        preview.findViewById(R.id.tv_send_image).performClick();
        assertTrue(preview.isFinishing());
        // Passes the preview's result back to the picker by hand, because the two activities were
        // built separately.
        shadowOf(picker).receiveResult(page.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result lists the selected paths in selection order, b then c; a was never added.
        assertEquals(Arrays.asList(b, c), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_image_paths"));
    }

    @Test
    public void emptyOrUnreadableInputNeitherCrashesThePickerNorThePreview() throws Exception {
        // a media row without a file path is skipped, and the scan still shows the other image
        ContentValues noPath = new ContentValues();
        // A null DATA column gives this row no file path.
        noPath.putNull(MediaStore.Images.Media.DATA);
        noPath.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
        String a = addImage("DCIM", "a.jpg", "image/jpeg", 100);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class);
        RecyclerView grid = Robolectric.buildActivity(ImagePickerActivity.class, open).setup().get().findViewById(R.id.rv_picture_list);
        // Position 1 is a, so the path-less row produced no cell.
        assertEquals(a, cell(grid, 1).findViewById(R.id.sdv_item_image).getTag(R.id.sdv_item_image));

        // communicate mode, storage refused: "done" hands back the selection it was given
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(a));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, new Intent(open)
                .putExtra("communicate_enable", true).putStringArrayListExtra("select_image_paths", chosen)).setup().get();
        picker.findViewById(R.id.tv_send_image).performClick();
        assertTrue(picker.isFinishing());
        // The result equals the list the picker was given.
        assertEquals(chosen, shadowOf(picker).getResultIntent().getStringArrayListExtra("select_image_paths"));

        // a preview with no images closes
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ImagePagePreviewActivity.class)
                .putStringArrayListExtra("key_all_image_paths", new ArrayList<String>());
        // With an empty key_all_image_paths list, the preview is already finishing right after
        // setup.
        assertTrue(Robolectric.buildActivity(ImagePagePreviewActivity.class, none).setup().get().isFinishing());
    }

    @Test
    public void feedbackStripDeletesPhotosAndRedrawsARecycledCell() {
        FrameLayout strip = new FrameLayout(RuntimeEnvironment.getApplication());
        // A mutable list, because the adapter's delete changes it in place.
        List<String> photos = new ArrayList<>(Arrays.asList("/p0.jpg", "/p1.jpg", "/p2.jpg", "/p3.jpg", "/p4.jpg"));
        FeedbackPhotoAdapter adapter = new FeedbackPhotoAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(photos);
        // Bound while five photos are present, then reused below as the convertView for position
        // 4.
        View full = adapter.getView(5, null, strip);
        View close = adapter.getView(0, null, strip).findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // p0 is gone from the caller's own list, which shows the adapter works on that same list.
        assertEquals(Arrays.asList("/p1.jpg", "/p2.jpg", "/p3.jpg", "/p4.jpg"), photos);
        // the slot past five photos was hidden; rebound as the add cell it shows again
        assertEquals(View.VISIBLE, adapter.getView(4, full, strip).findViewById(R.id.sdv_photo).getVisibility());
    }

    @Test
    public void pickerIdsEqualTheAppResources() {
        // Each pair holds a library resource id and the app's id of the same name.
        int[][] pairs = {
                {R.anim.folder_slide_in, com.zenmenix.ol.R.anim.folder_slide_in},
                {R.anim.folder_slide_out, com.zenmenix.ol.R.anim.folder_slide_out},
                {R.anim.top_slide_in, com.zenmenix.ol.R.anim.top_slide_in},
                {R.anim.top_slide_out, com.zenmenix.ol.R.anim.top_slide_out},
                {R.anim.bottom_slide_in, com.zenmenix.ol.R.anim.bottom_slide_in},
                {R.anim.bottom_slide_out, com.zenmenix.ol.R.anim.bottom_slide_out},
                {R.id.dialog_text_view, com.zenmenix.ol.R.id.dialog_text_view},
                {R.id.cv_folder_list, com.zenmenix.ol.R.id.cv_folder_list},
                {R.id.sdv_item_image, com.zenmenix.ol.R.id.sdv_item_image},
                {R.layout.activity_image_grid_layout, com.zenmenix.ol.R.layout.activity_image_grid_layout},
                {R.layout.item_feedback_photo, com.zenmenix.ol.R.layout.item_feedback_photo},
                {R.string.image_select_limit_prompt, com.zenmenix.ol.R.string.image_select_limit_prompt},
                {R.string.preview_image_send, com.zenmenix.ol.R.string.preview_image_send},
                {R.color.white, com.zenmenix.ol.R.color.white},
                {R.color.gray_9, com.zenmenix.ol.R.color.gray_9},
                {R.drawable.icon_add_photo, com.zenmenix.ol.R.drawable.icon_add_photo},
                {R.drawable.icon_image_selected, com.zenmenix.ol.R.drawable.icon_image_selected},
        };
        for (int i = 0; i < pairs.length; i++) {
            // Compared as hex strings, so a failure shows both ids in hex and names the pair
            // index.
            assertEquals("pair " + i, Integer.toHexString(pairs[i][0]), Integer.toHexString(pairs[i][1]));
        }
        // The id also resolves to a loadable animation in the application's resources.
        assertNotNull(RuntimeEnvironment.getApplication().getResources().getAnimation(R.anim.top_slide_in));
    }
}
