package icm.com.tw.vcble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import icm.com.tw.vcble.ui.sedan.TPSGaugeView_4th;
import icm.com.tw.vcpassengercarble.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3: the meter page from the app's start, its live data and its commands. */
public class SedanMeterTest extends AppTestBase {

    @Test
    public void startOpensTheMeterPageAndShowsLiveSpeed() throws Exception {
        FT311UARTInterface.liveValues.put(1, 60f);
        start(AppAttributes.CarType.PASSENGER_CAR);
        assertTrue(MainActivity.mainviewFragment_4th.isVisible());
        pumpUntil(() -> "61".equals(((TextView) view(R.id.tvSpeed)).getText().toString()));
        assertTrue(MainActivity.isAlreadyInit);
        ((TextView) view(R.id.edtValue)).setText("");
        view(R.id.btnAdjust).performClick();
    }

    @Test
    public void lampsChargeAndTripFollowTheLiveValues() throws Exception {
        live(1, 2f, 3, 1f, 4, 1f, 11, 25f, 12, 1f, 14, 1f, 15, 1f, 13, 0f);
        FT311UARTInterface.infoValues.put(3900, 12.34f);
        start(AppAttributes.CarType.PASSENGER_CAR);
        // Info 3900 at 12.34 shows with one decimal as 12.3; 48.27 later rounds to 48.3.
        pumpUntil(() -> "12.3".equals(((TextView) view(R.id.tvTrip)).getText().toString()));
        assertEquals("2", ((TextView) view(R.id.tvSpeed)).getText().toString());
        assertTrue(TPSGaugeView_4th.isChgON);
        assertEquals(R.drawable.sedan_4th_pon, background(view(R.id.btnPark)));
        assertEquals(R.drawable.sedan_4th_brakeon, background(view(R.id.btnBrake)));
        assertEquals(R.drawable.sedan_4th_hac_on, background(view(R.id.btnHac)));
        assertEquals(R.drawable.sedan_4th_highbeam_on, background(view(R.id.btnHeadLight)));
        FT311UARTInterface.infoValues.put(3900, 48.27f);
        pumpUntil(() -> "48.3".equals(((TextView) view(R.id.tvTrip)).getText().toString()));

        // Only these three ids change; the others keep the values set above.
        live(1, 40f, 15, 0f, 13, 1f);
        pumpUntil(() -> background(view(R.id.tgbtnLeftIndicator)) == R.drawable.sedan_4th_leftongreen);
        assertEquals(R.drawable.sedan_4th_hac_off, background(view(R.id.btnHac)));
        assertTrue(!TPSGaugeView_4th.isChgON);
    }

    @Test
    public void hornIndicatorRoomLampAndResetReachTheDevice() throws Exception {
        live(1, 0f, 13, 0f);
        FT311UARTInterface.freezeValues.put(3101, 4f);
        start(AppAttributes.CarType.PASSENGER_CAR);
        pumpUntil(() -> MainActivity.isAlreadyInit);
        // The horn act goes out as 300101, which is VdiCommand.actHornOnCmd in hex, and 300100 is
        // the act sent right after it.
        view(R.id.imgHornArea).performClick();
        pumpUntil(() -> FT311UARTInterface.acts.contains("300100"));
        assertEquals("300101", FT311UARTInterface.acts.get(FT311UARTInterface.acts.indexOf("300100") - 1));

        view(R.id.tgbtnLeftIndicator).performClick();
        pumpUntil(() -> FT311UARTInterface.acts.contains("300201"));
        // Id 13 going to 1 makes the page send the closing act 300200; it is set back to 0 for the
        // steps below.
        FT311UARTInterface.liveValues.put(13, 1f);
        pumpUntil(() -> FT311UARTInterface.acts.contains("300200"));
        FT311UARTInterface.liveValues.put(13, 0f);

        view(R.id.tgbtnRoomLamp).performClick();
        pumpUntil(() -> FT311UARTInterface.acts.contains("300401"));

        view(R.id.btnReset).performClick();
        pumpUntil(() -> FT311UARTInterface.freezeValues.get(3101) == 0f);
    }

    @Test
    public void exitAsksAndYesEndsTheApp() throws Exception {
        start(AppAttributes.CarType.PASSENGER_CAR);
        view(R.id.btnExit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button ends the app; the test waits for the activity to finish.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pumpUntil(activity::isFinishing);
    }

    @Test
    public void vehicleSignalClosesTheActAndTheButtonsActAgainAfterAHazard() throws Exception {
        // The passenger car reports a lamp on as 0 and off as 1.
        live(1, 0f, 6, 1f, 7, 1f, 13, 0f);
        start(AppAttributes.CarType.PASSENGER_CAR);
        pumpUntil(() -> MainActivity.isAlreadyInit);
        view(R.id.tgbtnLeftIndicator).performClick();
        pumpUntil(() -> FT311UARTInterface.acts.contains("300201"));
        // Id 6 going to 0 means the lamp is on, and the page answers by closing its own act with
        // 300200.
        live(6, 0f);
        pumpUntil(() -> FT311UARTInterface.acts.contains("300200"));

        // Id 13 at 1 disables the right indicator button; back at 0 the button works again and
        // sends 300301.
        live(6, 1f, 13, 1f);
        pumpUntil(() -> !view(R.id.tgbtnRightIndicator).isEnabled());
        live(13, 0f);
        pumpUntil(() -> view(R.id.tgbtnRightIndicator).isEnabled());
        view(R.id.tgbtnRightIndicator).performClick();
        pumpUntil(() -> FT311UARTInterface.acts.contains("300301"));
    }
}
