/*
 * Drives the passenger-car app through its business-card viewer and its screenshot gallery with
 * Robolectric. The first test stores trips with UtilitiesTest.storeTrip, opens the viewer from the
 * menu and checks its header, its drop-down trip list and its spinner. The second writes JPEG
 * files into per-driver folders under external storage and hands their paths to
 * UserScreenshotFolderFragment. It opens each folder in the image gallery, then one image full
 * screen. Both use AppTestBase's start, pump, click and view helpers, and call frame() so that
 * lists lay out before their rows are read.
 */
package icm.com.tw.vcble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import icm.com.tw.util.UtilitiesTest;
import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.vcble.fragment.sedan.FullScreenImageGallery;
import icm.com.tw.vcble.fragment.sedan.UserScreenshotFolderFragment;
import icm.com.tw.vcpassengercarble.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 and 8: the business-card viewer and the screenshot gallery. */
public class SedanViewersTest extends AppTestBase {

    /** Lets a frame pass, so that lists lay out their rows. */
    private static void frame() {
        // Advances the main looper's clock by 50 ms and runs everything due by then, so posted
        // layout passes finish before a test reads list children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void businessCardListsTheDriversTripsAndShowsThePickedOne() throws Exception {
        // The trip is stored before the app starts, and the header asserted below is built from
        // it: the driver, 1234 and the time, joined by "  -  ".
        UtilitiesTest.storeTrip(new SedanDBHelper(RuntimeEnvironment.getApplication()), "Hanako", "2026-12-01 09:00:00");
        start(AppAttributes.CarType.PASSENGER_CAR);
        pump(200);
        MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
        pump(100);
        click(MainActivity.menuFragment, R.id.btnBusinessCard);
        pumpUntil(MainActivity.viewerFragment_4th::isVisible);
        TextView show = view(MainActivity.viewerFragment_4th, R.id.tvShow);
        assertEquals("Hanako  -  1234  -  2026-12-01 09:00:00", show.getText().toString());

        frame();
        pump(200);
        click(MainActivity.viewerFragment_4th, R.id.btnDropDown);
        // Robolectric records each popup window shown; the latest one is the trip list that the
        // drop-down just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView trips = (ListView) popup.getContentView();
        assertEquals(1, trips.getAdapter().getCount());
        // Picking row 0 must close the popup and fill in the trip's details. Only the first four
        // characters of the distance are compared, so further decimals the viewer prints do not
        // matter.
        trips.performItemClick(null, 0, 0);
        pump(100);
        assertTrue(!popup.isShowing());
        assertEquals("12.5", ((TextView) view(MainActivity.viewerFragment_4th, R.id.tvDistance)).getText().toString().substring(0, 4));

        // A new driver's trip is reported: the page shown again lists both drivers.
        UtilitiesTest.storeTrip(new SedanDBHelper(RuntimeEnvironment.getApplication()), "Jiro", "2026-12-02 09:00:00");
        // The results fragment is flagged before the page is reopened, and the reopened viewer is
        // then expected to hold two entries in its spinner.
        MainActivity.resultsFragment_4th.setIsUpdateData(true);
        MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
        pump(100);
        click(MainActivity.menuFragment, R.id.btnBusinessCard);
        pumpUntil(MainActivity.viewerFragment_4th::isVisible);
        assertEquals(2, ((Spinner) view(MainActivity.viewerFragment_4th, R.id.btnSpinner)).getCount());
    }

    /**
     * Writes count blank 64x48 JPEGs, named Screenshot_1 to Screenshot_<count>, into
     * Screenshots/<driver> under external storage and returns that folder's path; ("Hanako", 2)
     * gives two files.
     */
    private static String screenshots(String driver, int count) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Screenshots/" + driver);
        folder.mkdirs();
        for (int i = 1; i <= count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "Screenshot_" + i + ".jpg"))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return folder.getPath();
    }

    @Test
    public void galleryShowsScreenshotsAndEachPickedFolderOpensInIt() throws Exception {
        // Taro's folder holds one image and Hanako's holds two, so the item count the gallery
        // shows tells which folder opened.
        ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList(screenshots("Taro", 1), screenshots("Hanako", 2)));
        start(AppAttributes.CarType.PASSENGER_CAR);
        pump(200);
        Bundle folders = new Bundle();
        folders.putStringArrayList(UserScreenshotFolderFragment.KEY_FOLDERS, paths);
        UserScreenshotFolderFragment folderPage = UserScreenshotFolderFragment.newInstance(folders);
        // Declared outside the loop so that the grid from the second pass, showing Hanako's two
        // images, can be used after it.
        RecyclerView grid = null;
        for (int picked = 0; picked < 2; picked++) {
            MainActivity.Instance.switchFragment(folderPage, "folders");
            pumpUntil(folderPage::isVisible);
            frame();
            RecyclerView folderList = view(folderPage, R.id.rv);
            // The row index is taken to follow the order of the paths passed in, and the count
            // check below relies on that order; frame() above gets the rows laid out first.
            LinearLayout row = folderList.getChildAt(picked).findViewById(R.id.fl);
            row.performClick();
            pumpUntil(MainActivity.imageGalleryFragment::isVisible);
            frame();
            grid = view(MainActivity.imageGalleryFragment, R.id.rv);
            // Pass 0 opens Taro's folder and expects 1 image; pass 1 opens Hanako's and expects 2.
            assertEquals(picked + 1, grid.getAdapter().getItemCount());
        }
        ImageView thumbnail = (ImageView) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
        assertNotNull(thumbnail.getDrawable());
        // Clicking the first cell is expected to add a FullScreenImageGallery under the tag
        // fullScreenImageGallery. The wait checks that it exists and is visible before its class
        // is asserted.
        grid.getChildAt(0).performClick();
        pumpUntil(() -> activity.getFragmentManager().findFragmentByTag("fullScreenImageGallery") != null
                && activity.getFragmentManager().findFragmentByTag("fullScreenImageGallery").isVisible());
        assertTrue(activity.getFragmentManager().findFragmentByTag("fullScreenImageGallery") instanceof FullScreenImageGallery);
    }
}
