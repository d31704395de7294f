/*
 * Exercises the pickers and the attachment editor against pictures Host puts in the media store.
 * The single pickers and the batch picker are opened, their grids tapped, and the result intent's
 * "path" extra read; a small ContentProvider registered as "docs" serves one uri with a file path
 * column and one with only a name, so the batch picker's folder pick can be fed both. The last
 * test chains picker result, filter, crop and next on one attachment screen, checking the saved
 * pixels after each edit.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.gallery.ImagesActivity;
import com.ValteRix.imageconverter.gallery.ImagesCompresserActivity;
import com.ValteRix.imageconverter.gallery.ImagesResizerActivity;
import com.ValteRix.imageconverter.gallery.MultiImagesActivity;
import com.ValteRix.imageconverter.ui.ImageAttachment;
import com.ValteRix.imageconverter.ui.ImageConverter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking one picture or several from the media store, and saving one edited on the attachment screen; then the
 * batch picker's folder pick from a provider without file paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndSaveTest {

    @Test
    public void eachSingleImagePickerListsTheMediaStoreAndReturnsTheTappedPath() throws Exception {
        Host.device(true);
        Host.picture("first.png", 8, 8);
        String second = Host.picture("second.png", 8, 8);
        // The three single pickers share one expected behaviour, so they run in one loop with the
        // class name as the failure message.
        for (Class<? extends Activity> picker : List.of(ImagesActivity.class, ImagesResizerActivity.class,
                ImagesCompresserActivity.class)) {
            Activity activity = Robolectric.buildActivity(picker).setup().get();
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            // Runs posted work so the grid has its items before counting.
            ShadowLooper.idleMainLooper();
            assertEquals(picker.getSimpleName(), 2, grid.getAdapter().getItemCount());
            // Position 1 holds the second picture added, whose path must come back as the result.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(second, shadowOf(activity).getResultIntent().getStringExtra("path"));
        }
    }

    @Test
    public void batchPickerTogglesTappedPicturesAndReturnsTheChosenPaths() throws Exception {
        Host.device(true);
        String first = Host.picture("first.png", 8, 8);
        String second = Host.picture("second.png", 8, 8);
        Host.picture("third.png", 8, 8);
        MultiImagesActivity activity = Robolectric.buildActivity(MultiImagesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        // The camera and folder tiles come first, then the three pictures.
        assertEquals(5, grid.getAdapter().getItemCount());
        // Positions 2, 3 and 4 are the three pictures; 4 is tapped twice, so it ends unselected
        // and two pictures remain chosen.
        for (int position : new int[]{2, 4, 3, 4}) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Idles after each tap so the selection change is applied before the next one.
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the two still selected come back, as an ArrayList extra.
        assertEquals(List.of(second, first), shadowOf(activity).getResultIntent().getStringArrayListExtra("path"));
    }

    /** A document provider: "content://docs/file" has a file path column, any other uri only a name. */
    public static class Documents extends ContentProvider {
        /**
         * Every cursor handed out is kept so the test can check afterwards that the picker closed
         * it.
         */
        final List<Cursor> cursors = new ArrayList<>();
        /**
         * The value put in the single row, whichever column it sits under; the test sets it after
         * creation.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the path /file gets a "_data" column; a reader looking for that column finds
            // none under other uris.
            MatrixCursor cursor = new MatrixCursor(new String[]{"/file".equals(uri.getPath()) ? "_data" : "_display_name"});
            cursor.addRow(new Object[]{path});
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void batchPickerSkipsAPickWithoutAFilePathAndClosesWhatItReads() throws Exception {
        Host.device(true);
        Documents documents = Robolectric.buildContentProvider(Documents.class).create("docs").get();
        documents.path = Host.picture("picked.png", 8, 8);
        MultiImagesActivity activity = Robolectric.buildActivity(MultiImagesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Position 1 is the folder tile, which starts a pick for result.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult folder = shadowOf(activity).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://docs/named"));
        clip.addItem(new ClipData.Item(Uri.parse("content://docs/file")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the pick as the result of the started intent.
        shadowOf(activity).receiveResult(folder.intent, Activity.RESULT_OK, picked);
        // One query per uri, two in all, and each cursor closed, the named pick's included.
        assertEquals(2, documents.cursors.size());
        for (Cursor cursor : documents.cursors) {
            assertTrue(cursor.isClosed());
        }
        activity.findViewById(R.id.done).performClick();
        // Only the pick with a file path ends up among the results.
        assertEquals(List.of(documents.path), shadowOf(activity).getResultIntent().getStringArrayListExtra("path"));
    }

    @Test
    public void filterApplyAndCropSaveTheEditedPictureThatNextPassesOn() throws Exception {
        Host.device(true);
        String picked = Host.picture("edit.png", 40, 20);
        ImageAttachment screen = Robolectric.buildActivity(ImageAttachment.class).setup().get();
        // The attach button must open ImagesActivity; its result is then fed back with the
        // picture's path.
        screen.findViewById(R.id.attach).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", picked));

        screen.findViewById(R.id.filter).performClick();
        // i8 selects filter 8, which assertInverted checks as an inversion.
        screen.findViewById(R.id.i8).performClick();
        screen.findViewById(R.id.filter_btn).performClick();
        // Saved edits land in the Convert Images folder of the first external media dir.
        String folder = screen.getExternalMediaDirs()[0] + "/ImagesConverter/Convert Images/";
        assertTrue(screen.imagePath, screen.imagePath.startsWith(folder));
        assertInverted(screen.imagePath);

        // The crop starts from the saved filtered file; its whole window is saved as another file.
        screen.findViewById(R.id.crop).performClick();
        // Lets the crop view take up the saved file before its button is tapped.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.crop_btn).performClick();
        assertTrue(screen.imagePath, screen.imagePath.startsWith(folder));
        assertInverted(screen.imagePath);

        screen.findViewById(R.id.next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageConverter.class.getName(), next.getComponent().getClassName());
        // Next hands the last saved path, the cropped file, to ImageConverter.
        assertEquals(screen.imagePath, next.getStringExtra("path"));
    }

    /** The saved JPEG is the 40x20 picture with filter 8 (inversion): red half cyan, blue half yellow. */
    private static void assertInverted(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // x 5 lies in the red left half and x 35 in the blue right half of the 40-wide picture.
        int cyan = saved.getPixel(5, 10), yellow = saved.getPixel(35, 10);
        // Thresholds instead of exact colours because JPEG is lossy: inverted red (255,0,0) is
        // cyan (0,255,255) and inverted blue (0,0,255) is yellow (255,255,0).
        assertTrue(Color.red(cyan) < 60 && Color.green(cyan) > 200 && Color.blue(cyan) > 200);
        assertTrue(Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
    }
}
