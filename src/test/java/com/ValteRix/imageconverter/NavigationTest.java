/*
 * Drives the app's screens under Robolectric and checks where each goes next: the splash forwards
 * by permission state, or not at all once backed out, the permission screen reacts to refusal and
 * grant, each menu button starts its screen with the right "type" extra, and the converted-files
 * list steps into a folder and back. Started screens are read from the shadow's queue of started
 * intents; Host sets up storage and permission and waits in real time for background work.
 */
package com.ValteRix.imageconverter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.ui.ImageAttachment;
import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;
import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import com.ValteRix.imageconverter.ui.MainActivity;
import com.ValteRix.imageconverter.ui.MultipleImageAttachment;
import com.ValteRix.imageconverter.ui.PermissionActivity;
import com.ValteRix.imageconverter.ui.SplashScreen;
import com.ValteRix.imageconverter.ui.Subscribe;
import com.ValteRix.imageconverter.ui.ViewAllConverted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import adapter.ConvertedImagesAdapter;
import model.ConvertedImage;

/**
 * Moving between the screens: the splash, the permission screen, the menu's entries and the converted-files list.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The class name of the screen the activity started last, or null when it started none. */
    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees a
        // later start, or null once none are left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheMenuWithThePermissionAndThePermissionScreenWithout() throws Exception {
        Host.device(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // peek leaves the intent queued, so started below still finds it; until waits up to twenty
        // seconds for the splash's delayed start.
        Host.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(PermissionActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // Granting on the same application changes what a newly built splash sees.
        Host.device(true);
        SplashScreen next = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.until(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(next));

        // Left with back before its five seconds are up, the splash opens nothing.
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().get();
        left.onBackPressed();
        // 5.5 s of real time lets the five-second delay run out, so a started screen would show up
        // here.
        Host.settle(5500);
        assertNull(started(left));
    }

    @Test
    public void permissionScreenToastsOnARefusalAndGoesOnToTheMenuOnAGrant() {
        Host.device(false);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the read permission is requested, though Host grants write as well.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Any start queued during setup is dropped, so started below reflects only the permission
        // result.
        shadowOf(screen).clearNextStartedActivities();

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        assertFalse(screen.isFinishing());

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Host.device(true);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the button's id, the screen it must start and the expected "type" extra,
        // null where none is put; the three batch entries share one screen and differ only in that
        // extra.
        Object[][] entries = {{R.id.convert_one, ImageAttachment.class, null},
                {R.id.resize_one, ImageResizerAttachment.class, null},
                {R.id.compress_one, ImageCompresserAttachment.class, null},
                {R.id.convert_many, MultipleImageAttachment.class, "convert"},
                {R.id.resize_many, MultipleImageAttachment.class, "resize"},
                {R.id.compress_many, MultipleImageAttachment.class, "scaller"},
                {R.id.converted_files, ViewAllConverted.class, null},
                {R.id.subscribe, Subscribe.class, null}};
        for (Object[] entry : entries) {
            // Each click queues one intent, taken off by the next line, so rows never see each
            // other's starts.
            menu.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            // asSubclass fails the test if a listed class is not an Activity, and gives
            // buildActivity a typed class.
            Class<? extends Activity> screen = ((Class<?>) entry[1]).asSubclass(Activity.class);
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("type"));
            // The screen starts from that intent and stays open.
            assertFalse(screen.getName(), Robolectric.buildActivity(screen, next).setup().get().isFinishing());
        }
    }

    @Test
    public void convertedListOpensAFolderAndBackReturnsToTheFolders() throws Exception {
        // The folder sits under the first external media dir, where the list is expected to read
        // from.
        File folder = new File(Host.device(true).getExternalMediaDirs()[0], "ImagesConverter/Convert Images");
        folder.mkdirs();
        // Empty files suffice because the list is checked by name only.
        new File(folder, "a.png").createNewFile();
        new File(folder, "b.jpg").createNewFile();
        ViewAllConverted screen = Robolectric.buildActivity(ViewAllConverted.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.extraxt_recyclerview);
        assertEquals(List.of("Convert Images"), names(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("a.png", "b.jpg"), names(list));
        // listShown marks that a folder's files, not the folders, are on display.
        assertTrue(screen.listShown);

        screen.findViewById(R.id.back).performClick();
        list = screen.findViewById(R.id.extraxt_recyclerview);
        assertEquals(List.of("Convert Images"), names(list));
        assertFalse(screen.isFinishing());
        // From the folder level, back finishes the screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The sorted names that the list shows, after a layout pass. */
    private static List<String> names(RecyclerView list) {
        // Runs what was posted to the main looper so the adapter's items are current.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (ConvertedImage item : ((ConvertedImagesAdapter) list.getAdapter()).items) {
            names.add(item.name);
        }
        // Natural order, so the check does not depend on the order the adapter lists them in.
        names.sort(null);
        return names;
    }
}
