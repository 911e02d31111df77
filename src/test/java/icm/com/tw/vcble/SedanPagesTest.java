package icm.com.tw.vcble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import icm.com.tw.communication.MonitorStates;
import icm.com.tw.vcpassengercarble.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6 of the passenger car: the menu, the results page with its login, trip and search. */
public class SedanPagesTest extends AppTestBase {

    private void openMenu() throws Exception {
        start(AppAttributes.CarType.PASSENGER_CAR);
        pump(200);
        // The meter page is shown first, and its next-page button leads to the menu.
        click(MainActivity.mainviewFragment_4th, R.id.btnNextPage);
        pumpUntil(() -> MainActivity.menuFragment.isVisible());
    }

    private void openPage(int button, Fragment page) throws Exception {
        click(MainActivity.menuFragment, button);
        pumpUntil(page::isVisible);
    }

    @Test
    public void menuOpensEachPageAndThePdfViewer() throws Exception {
        openMenu();
        openPage(R.id.btnResult, MainActivity.resultsFragment_4th);
        click(MainActivity.resultsFragment_4th, R.id.btnBack);
        openPage(R.id.btnGallery, MainActivity.imageGalleryFragment);
        click(MainActivity.imageGalleryFragment, R.id.btnBack);
        // Before any database is opened, the business card page is refused with a toast;
        // getReadableDatabase then creates the database, and the same button opens the viewer.
        click(MainActivity.menuFragment, R.id.btnBusinessCard);
        assertEquals("DB not found.", ShadowToast.getTextOfLatestToast());
        MainActivity.getDBHelper().getReadableDatabase();
        openPage(R.id.btnBusinessCard, MainActivity.viewerFragment_4th);
        // The page is switched directly, not through a back button, to reach the menu again.
        MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
        openPage(R.id.btnMeter, MainActivity.mainviewFragment_4th);
        MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
        pump(100);

        // With no app for the PDF intent a toast shows; once a resolver is registered for that
        // same intent, the click starts it with the PDF's type and path.
        click(MainActivity.menuFragment, R.id.btnPDF);
        assertEquals(activity.getString(R.string.PdfReaderNotInstall), ShadowToast.getTextOfLatestToast());
        Intent pdf = new Intent(Intent.ACTION_VIEW).setDataAndType(
                android.net.Uri.parse(Environment.getExternalStorageDirectory() + "/PDF/test.pdf"), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        click(MainActivity.menuFragment, R.id.btnPDF);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", started.getType());
        assertTrue(started.getData().getPath().endsWith("/PDF/test.pdf"));
    }

    /**
     * Opens the login dialog from the results page, fills in the name and VID, clicks Login and
     * returns the dialog for the checks that follow.
     */
    private DialogFragment login(String name, String vid) throws Exception {
        click(MainActivity.resultsFragment_4th, R.id.btnLoginAndOut);
        DialogFragment dialog = dialog("loginDialogFragment");
        ((EditText) view(dialog, R.id.autoCompleteName)).setText(name);
        ((EditText) view(dialog, R.id.edtVID)).setText(vid);
        click(dialog, R.id.btnLogin);
        return dialog;
    }

    @Test
    public void loginStartStopStoresExportsAndSearchShowsTheTrip() throws Exception {
        live(11, 10f, 15, 1f);
        FT311UARTInterface.infoValues.put(3900, 5.5f);
        FT311UARTInterface.infoValues.put(3901, 1100f);
        openMenu();
        openPage(R.id.btnResult, MainActivity.resultsFragment_4th);
        Fragment results = MainActivity.resultsFragment_4th;

        // A two-digit VID is refused and the dialog stays open; it is dismissed before the next
        // try.
        DialogFragment refused = login("Taro", "12");
        assertEquals("Warning ! Error VID Format.", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.getDialog().isShowing());
        refused.dismiss();
        // A name of only a space counts as empty.
        login(" ", "1234");
        assertEquals("Warning ! Empty Name.", ShadowToast.getTextOfLatestToast());
        DialogFragment accepted = login("Taro", "1234");
        assertEquals("access checked !", ShadowToast.getTextOfLatestToast());
        assertEquals("Taro", ((TextView) view(results, R.id.tvDriverName)).getText().toString());
        assertFalse(accepted.isAdded() && accepted.getDialog().isShowing());

        click(results, R.id.btnStart);
        // Info 3900 at 5.5 is shown with two decimals.
        pumpUntil(() -> "5.50".equals(((TextView) view(results, R.id.tvDistance)).getText().toString()));
        pumpUntil(() -> !MonitorStates.hasEraseMemoryRequest);
        pump(100);
        // Freeze ids 3120, 3121 and 3122 become the speed-up, brake and stall counts, stored below
        // as 5, 3 and 1.
        FT311UARTInterface.freezeValues.put(3120, 5f);
        FT311UARTInterface.freezeValues.put(3121, 3f);
        FT311UARTInterface.freezeValues.put(3122, 1f);
        pumpUntil(() -> "1".equals(((TextView) view(results, R.id.tvEngineStallCount)).getText().toString()));
        // Each check moves the clock one second until both the eco and charge watches reach 30 s;
        // the power watch stays at zero.
        pumpUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return MainActivity.getEcoTimestamp() >= 30 && MainActivity.getChargeTimestamp() >= 30;
        });
        assertEquals(0, MainActivity.getPwrTimestamp(), 0);

        click(results, R.id.btnStop);
        // All the timed seconds fell in eco and charge, so both shares show 100.
        assertEquals("100", ((TextView) view(results, R.id.tvECO)).getText().toString());
        assertEquals("100", ((TextView) view(results, R.id.tvCHG)).getText().toString());
        Cursor trips = MainActivity.getDBHelper().query("SELECT u.user_name, r.result_distance, r.eco_percent, r.result_fuel_rate,"
                + " r.burst_speedup_count, r.burst_brake_count, r.engine_stall_count"
                + " FROM UserTable u JOIN ResultTable r ON u.result_table_ref = r.result_table_id");
        assertEquals(1, trips.getCount());
        trips.moveToFirst();
        assertEquals("Taro", trips.getString(0));
        // The fuel rate 5.0 matches the distance 5.5 divided by info 3901's 1100 taken in
        // thousandths, 1.1.
        assertEquals(5.0, trips.getDouble(3), 0.001);
        assertEquals("5 3 1", trips.getInt(4) + " " + trips.getInt(5) + " " + trips.getInt(6));
        File sd = Environment.getExternalStorageDirectory();
        // Stop writes one XLS export and one screenshot in the driver's folder, and the gallery
        // then lists that screenshot.
        assertEquals(1, new File(sd, "FleetData/XLS").list().length);
        assertEquals(1, new File(sd, "Screenshots/Taro").list().length);
        click(results, R.id.btnBack);
        openPage(R.id.btnGallery, MainActivity.imageGalleryFragment);
        assertEquals(1, ((RecyclerView) view(MainActivity.imageGalleryFragment, R.id.rv)).getAdapter().getItemCount());
        click(MainActivity.imageGalleryFragment, R.id.btnBack);
        openPage(R.id.btnResult, results);

        ((TextView) view(results, R.id.tvDistance)).setText("");
        // The distance text was cleared above, so 5.5 after picking the trip comes from the stored
        // row, shown with one decimal.
        click(results, R.id.btnSearch);
        DialogFragment search = dialog("listDialogFragment");
        ListView list = view(search, R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs the row view, so one is built from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        pump(100);
        assertEquals("5.5", ((TextView) view(results, R.id.tvDistance)).getText().toString());

        // Trip 2 runs in normal mode with no charge: the watches of trip 1 start from zero.
        live(11, 22f, 15, 0f);
        click(results, R.id.btnStart);
        pumpUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return MainActivity.getNmlTimestamp() >= 10;
        });
        click(results, R.id.btnStop);
        // All the timed seconds fell in normal mode, so charge and eco are 0 and normal is 100.
        assertEquals("0 0 100", ((TextView) view(results, R.id.tvCHG)).getText() + " "
                + ((TextView) view(results, R.id.tvECO)).getText() + " " + ((TextView) view(results, R.id.tvNML)).getText());
    }

    @Test
    public void ignitionOffStoresTheRunningTripAndItsReturnResumesIt() throws Exception {
        live(1, 30f);
        openMenu();
        openPage(R.id.btnResult, MainActivity.resultsFragment_4th);
        click(MainActivity.resultsFragment_4th, R.id.btnStart);
        pumpUntil(() -> MonitorStates.started);
        // The ignition going off stops the trip and stores its row at once.
        FT311UARTInterface.ignitionOff = true;
        pumpUntil(() -> !MonitorStates.started);
        assertEquals(1, MainActivity.getDBHelper().query("SELECT * FROM ResultTable").getCount());

        // Twice off: the resumed trip keeps its one row, and the time off counts on no watch.
        for (int off = 0; off < 2; off++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
            pump(100);
            FT311UARTInterface.ignitionOff = false;
            pumpUntil(() -> MonitorStates.started);
            if (off == 0) {
                FT311UARTInterface.ignitionOff = true;
                pumpUntil(() -> !MonitorStates.started);
                // Stopping again after a resume does not add a second user row.
                assertEquals(1, MainActivity.getDBHelper().query("SELECT * FROM UserTable").getCount());
            }
        }
        // Under 100 s even though the clock moved 200 s while the ignition was off.
        assertTrue(MainActivity.getEcoTimestamp() < 100);
        FT311UARTInterface.infoValues.put(3900, 23.9f);
        // After the resume, the distance keeps following info 3900.
        pumpUntil(() -> "23.90".equals(((TextView) view(MainActivity.resultsFragment_4th, R.id.tvDistance)).getText().toString()));
        click(MainActivity.resultsFragment_4th, R.id.btnStop);
        Cursor trips = MainActivity.getDBHelper().query("SELECT result_distance FROM ResultTable");
        // Stop updates the one trip row with the new distance instead of adding another.
        assertEquals(1, trips.getCount());
        trips.moveToFirst();
        assertEquals(23.9, trips.getDouble(0), 0.001);
    }
}
