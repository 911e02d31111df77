/*
 * Runs the truck build of MainActivity under Robolectric, from the splash through the settings,
 * gauges, results and main pages. Vehicle readings come from the static maps of
 * FT311UARTInterface, which tests fill before or during a run and which its SendData answers from.
 * What the app writes back, such as the reference-memory settings, lands in
 * FT311UARTInterface.settings. The helpers chain: startToGauges runs startToSettingPage, then
 * login, then waits for the gauges fragment. Values reach the app through its communication
 * thread, so tests wait with pumpUntil on the resulting state, and they advance ShadowSystemClock
 * to make trip time pass.
 */
package icm.com.tw.vcble.ui.truck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import icm.com.tw.communication.MonitorStates;
import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcble.AppTestBase;
import icm.com.tw.vcble.FT311UARTInterface;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-14: the truck screens, from the splash on. */
public class TruckAppTest extends AppTestBase {

    /**
     * Waits for the splash to hand over to the setting table, then pumps 100 more before
     * returning.
     */
    private void startToSettingPage() throws Exception {
        start(AppAttributes.CarType.TRUCK);
        pumpUntil(MainActivity.settingTableFragment::isVisible);
        pump(100);
    }

    /**
     * Types the driver name and VID into the setting page and presses login; the outcome depends
     * on the VID check: "56" raises a format warning toast and "5678" opens the gauges.
     */
    private void login(String name, String vid) {
        Fragment settings = MainActivity.settingTableFragment;
        ((EditText) view(settings, R.id.actvName)).setText(name);
        ((EditText) view(settings, R.id.etVID)).setText(vid);
        click(settings, R.id.btnLogin);
    }

    private void startToGauges() throws Exception {
        startToSettingPage();
        login("Jiro", "5678");
        pumpUntil(MainActivity.gauges_fragment::isVisible);
    }

    @Test
    public void splashShowsBothLogosThenTheSettingPage() throws Exception {
        start(AppAttributes.CarType.TRUCK);
        pump(100);
        // The splash fragment is looked up by its tag. Its image starts on logo1 and must switch
        // to logo2 while the setting page is still hidden.
        Fragment logo = activity.getFragmentManager().findFragmentByTag("LOGO_FRAGMENT");
        assertEquals(R.drawable.logo1, background(view(logo, R.id.logo_image)));
        pumpUntil(() -> background(view(logo, R.id.logo_image)) == R.drawable.logo2);
        assertFalse(MainActivity.settingTableFragment.isVisible());
        pumpUntil(MainActivity.settingTableFragment::isVisible);
        assertEquals(MainActivity.PageName.Setting, MainActivity.CurrentPage);
    }

    @Test
    public void leavingDuringTheSplashEndsItQuietly() throws Exception {
        // Set directly because start() is not used here; the activity is built and run straight
        // through pause, stop and destroy.
        AppAttributes.CAR_TYPE = AppAttributes.CarType.TRUCK;
        Throwable[] failure = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown uncaught on any thread is caught in the one-element array, which
        // the lambda can write to because the array reference itself stays effectively final.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        try {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            // Real time, not the shadow clock: this gives any work still running after destroy 3.5
            // s to fail. The previous handler is put back in finally, so later tests keep it.
            Thread.sleep(3500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(failure[0]);
    }

    @Test
    public void settingPageSavesWritesAndOpensTheGauges() throws Exception {
        FT311UARTInterface.liveValues.put(1, 0f);
        startToSettingPage();
        Fragment settings = MainActivity.settingTableFragment;
        assertEquals(activity.getColor(R.color.colorWhite), ((TextView) view(settings, R.id.tvBZC0)).getCurrentTextColor());
        click(settings, R.id.tvVG7);
        assertEquals("95", MainActivity.getSettingValue().getContent("VG"));
        click(settings, R.id.tvKf30);
        Dialog kf3 = ShadowDialog.getLatestDialog();
        EditText input = kf3.findViewById(R.id.etVID);
        // The Kf3 dialog's field refuses "12", which leaves it empty, but it takes "5.500", after
        // which OK is enabled.
        input.setText("12");
        assertEquals("", input.getText().toString());
        input.setText("5.500");
        assertTrue(kf3.findViewById(R.id.btnOK).isEnabled());
        kf3.findViewById(R.id.btnOK).performClick();
        pump(100);
        assertEquals("5.500", ((TextView) view(settings, R.id.tvKf30)).getText().toString());

        // The two-digit VID is refused with a toast and the page stays put. The four-digit one
        // goes on to the gauges and saves the settings row that is read back below.
        login("Jiro", "56");
        assertEquals("Warning ! Error VID Format.", ShadowToast.getTextOfLatestToast());
        login("Jiro", "5678");
        pumpUntil(MainActivity.gauges_fragment::isVisible);
        // moveToLast picks the newest SettingTable row, which login has just written: VG 95 and
        // Kf3 5.5.
        Cursor saved = MainActivity.getDBHelper().query("SELECT VG, Kf3 FROM SettingTable");
        assertTrue(saved.moveToLast());
        assertEquals(95, saved.getInt(0));
        assertEquals(5.5, saved.getDouble(1), 0);
        // The write to the vehicle happens off the test thread. FT311UARTInterface clears settings
        // and refills it from the write-reference-memory frame, so the wait is for all 12 floats,
        // with VG at index 0 and Kf3 at index 10.
        pumpUntil(() -> FT311UARTInterface.settings.size() == 12);
        assertEquals(95f, FT311UARTInterface.settings.get(0), 0);
        assertEquals(5.5f, FT311UARTInterface.settings.get(10), 0);

        // The settings fragment still answers clicks while the gauges are shown; the default
        // values put VG back to 85.
        click(settings, R.id.btnDefaultVal);
        assertEquals("85", MainActivity.getSettingValue().getContent("VG"));
    }

    @Test
    public void gaugesShowLiveValuesWarnBeepAndStoreATrip() throws Exception {
        // Pairs of live id and value. With these, the gauges are expected to target 52.5 for
        // speed, 1.5 for RPM (1500 divided by 1000) and 40 for the accelerator. The 20 under info
        // id 3900 is the trip distance checked after stop.
        live(1, 50f, 2, 1500f, 11, 40f, 100, 0f);
        FT311UARTInterface.infoValues.put(3900, 20f);
        startToGauges();
        Fragment gauges = MainActivity.gauges_fragment;
        AbstractGauge speed = view(gauges, R.id.gauge_view);
        AbstractGauge rpm = view(gauges, R.id.rpmgauge_view);
        // Waited for, because a target changes only after the communication thread has read the
        // live values.
        pumpUntil(() -> Math.abs(speed.mTargetValue - 52.5f) < 0.01f);
        assertEquals(1.5f, rpm.mTargetValue, 0);
        assertEquals(40f, ((AbstractGauge) view(gauges, R.id.acceleratorgauge_view)).mTargetValue, 0);

        click(gauges, R.id.btnStart);
        assertTrue(MonitorStates.started);
        // Raised only after start. The test expects this change to light the warning lamp, set
        // isVssWarning and start the MP3 player; btnBuzzOff then clears isBuzzerOn.
        FT311UARTInterface.liveValues.put(100, 1f);
        pumpUntil(() -> background(view(gauges, R.id.btnGaugeWarning)) == R.drawable.warning_on);
        assertTrue(MonitorStates.isVssWarning);
        pumpUntil(() -> MainActivity.getMP3Player().isPlaying());
        click(gauges, R.id.btnBuzzOff);
        assertFalse(MonitorStates.isBuzzerOn);

        // Stopping writes a ResultTable row right away, with no pump needed before the query, and
        // its distance is the 20 put under info id 3900.
        click(gauges, R.id.btnStop);
        Cursor trips = MainActivity.getDBHelper().query("SELECT result_distance FROM ResultTable");
        assertTrue(trips.moveToFirst());
        assertEquals(20.0, trips.getDouble(0), 0);

        click(gauges, R.id.btnShowResults);
        pumpUntil(MainActivity.results_fragment::isVisible);
        Fragment results = MainActivity.results_fragment;
        // The results page prints the distance with two decimals, so 20 shows as "20.00".
        pumpUntil(() -> "20.00".equals(((TextView) view(results, R.id.tvDistance)).getText().toString()));
        click(results, R.id.btnBack);
        pumpUntil(gauges::isVisible);
        click(gauges, R.id.btnSetting);
        pumpUntil(MainActivity.settingTableFragment::isVisible);
    }

    @Test
    public void resultsFirstShowCarriesTheDriverAndBothTrips() throws Exception {
        live(1, 0f);
        startToGauges();
        Fragment gauges = MainActivity.gauges_fragment;
        for (float distance : new float[] {12f, 34f}) {
            FT311UARTInterface.infoValues.put(3900, distance);
            // Each trip starts only after the app has seen its distance, so the first trip stores
            // 12 and the second stores 34; the Float is unboxed for the == comparison.
            pumpUntil(() -> MainActivity.getInfoData().get(3900) == distance);
            pump(200);
            click(gauges, R.id.btnStart);
            click(gauges, R.id.btnStop);
        }
        click(gauges, R.id.btnShowResults);
        Fragment results = MainActivity.results_fragment;
        pumpUntil(results::isVisible);
        assertEquals("Jiro", ((TextView) view(results, R.id.tvDriverName)).getText().toString());
        assertTrue(view(results, R.id.tvDate).isEnabled());
        click(results, R.id.tvDate);
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) dates.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Date row 1 is the second trip. Picking it shows that date and its 34.00 distance, and
        // closes the popup.
        list.performItemClick(null, 1, 1);
        pump(100);
        assertEquals(list.getAdapter().getItem(1), ((TextView) view(results, R.id.tvDate)).getText().toString());
        assertEquals("34.00", ((TextView) view(results, R.id.tvDistance)).getText().toString());
        assertFalse(dates.isShowing());
    }

    /** Sets the speed, waits until the communication thread has run the timers on it, then lets time pass. */
    private static void drive(float speed, int seconds) throws Exception {
        live(1, speed);
        // Makes sure the app holds the new speed before the clock jumps, so the whole span is
        // counted at that speed.
        pumpUntil(() -> MainActivity.getVdiLvData().get(1) == speed);
        pump(100);
        // Moves only the shadow clock: no real time passes, yet elapsed-time code sees the given
        // number of seconds go by.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        pump(100);
    }

    /**
     * Turns "hh:mm:ss" into seconds; "01:02:03" gives 3723. Text without three numeric parts
     * throws.
     */
    private static int seconds(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    @Test
    public void tripStoresItsEndAndIdleTimeFromTheTimeAtSpeedZero() throws Exception {
        live(1, 50f);
        startToGauges();
        Fragment gauges = MainActivity.gauges_fragment;
        // Two trips: the first idles 4 seconds at speed 0 and the second idles 5, each followed by
        // 3 seconds at 50, so their rows can be told apart by idle time.
        for (int idleSeconds = 4; idleSeconds <= 5; idleSeconds++) {
            click(gauges, R.id.btnStart);
            drive(0f, idleSeconds);
            drive(50f, 3);
            click(gauges, R.id.btnStop);
        }
        Cursor trips = MainActivity.getDBHelper().query(
                "SELECT result_start_time, result_end_time, result_total_time, result_idle_time FROM ResultTable");
        for (String idle : new String[] {"00:00:04", "00:00:05"}) {
            assertTrue(trips.moveToNext());
            // Start plus total must equal end in whole seconds, which holds only while a trip does
            // not cross midnight; the idle column must match the seconds spent at speed 0.
            assertEquals(seconds(trips.getString(0)) + seconds(trips.getString(2)), seconds(trips.getString(1)));
            assertEquals(idle, trips.getString(3));
        }
    }

    @Test
    public void backKeyMenuLeadsToTheMainPageWithItsLampsAndColours() throws Exception {
        // Given before start. On the main page, the test expects speed 40 to target 42, RPM 2000
        // to target 2 and the park lamp to light as pred_on.
        live(1, 40f, 2, 2000f, 3, 1f);
        startToGauges();
        // Back on the gauges brings up the page tagged OPTION_FRAGMENT. Option 1 leads to the main
        // page and option 2 back to the gauges.
        activity.onBackPressed();
        pump(100);
        Fragment option = activity.getFragmentManager().findFragmentByTag("OPTION_FRAGMENT");
        pumpUntil(option::isVisible);
        click(option, R.id.btnOption1);
        Fragment main = MainActivity.mainview_fragment;
        pumpUntil(main::isVisible);
        assertEquals(MainActivity.PageName.Main, MainActivity.CurrentPage);
        pumpUntil(() -> background(view(main, R.id.btnPark)) == R.drawable.pred_on);
        assertEquals(42f, ((AbstractGauge) view(main, R.id.gauge_view1)).mTargetValue, 0.01f);
        assertEquals(2f, ((AbstractGauge) view(main, R.id.rpmgauge_view1)).mTargetValue, 0);

        // A long press on the park lamp opens the colour dialog; choosing green and then OK
        // changes the lit lamp to pgreen_on.
        view(main, R.id.btnPark).performLongClick();
        pump(100);
        DialogFragment colours = (DialogFragment) activity.getFragmentManager().findFragmentByTag("colorDialogFragment");
        pumpUntil(() -> colours.getView() != null);
        click(colours, R.id.radioBtnGreen);
        click(colours, R.id.btnOK);
        pumpUntil(() -> background(view(main, R.id.btnPark)) == R.drawable.pgreen_on);

        activity.onBackPressed();
        pumpUntil(option::isVisible);
        click(option, R.id.btnOption2);
        pumpUntil(MainActivity.gauges_fragment::isVisible);

        // Built again with the colour dialog open, the dialog still edits the park lamp.
        activity.onBackPressed();
        pumpUntil(option::isVisible);
        click(option, R.id.btnOption1);
        pumpUntil(main::isVisible);
        view(main, R.id.btnPark).performLongClick();
        pump(100);
        // recreate yields a new activity, so the field is reassigned and the dialog is looked up
        // again by tag rather than through the old reference.
        controller.recreate();
        activity = controller.get();
        pumpUntil(() -> {
            Fragment rebuilt = activity.getFragmentManager().findFragmentByTag("colorDialogFragment");
            return rebuilt != null && rebuilt.getView() != null;
        });
        Fragment rebuilt = activity.getFragmentManager().findFragmentByTag("colorDialogFragment");
        // Green, picked earlier, is still the checked colour in the rebuilt dialog.
        assertTrue(((android.widget.RadioButton) view(rebuilt, R.id.radioBtnGreen)).isChecked());
    }
}
