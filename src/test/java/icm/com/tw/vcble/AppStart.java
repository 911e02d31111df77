package icm.com.tw.vcble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start command (README): launches MainActivity in Robolectric as users start the app, feeds
 * the device stand-in the given live values, lets the app run and saves the screen as
 * target/screen.png. Left out of the test run; start it with -Dtest=AppStart and, optionally,
 * -Dcar=TRUCK, -Dlive=id=value,... and -Dseconds=N.
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() throws Exception {
        for (String pair : System.getProperty("live", "1=40,2=1500,3=1,11=10,15=1").split(",")) {
            String[] idValue = pair.split("=");
            FT311UARTInterface.liveValues.put(Integer.valueOf(idValue[0].trim()), Float.valueOf(idValue[1].trim()));
        }
        start(AppAttributes.CarType.valueOf(System.getProperty("car", "PASSENGER_CAR")));
        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The host has no display: the screen is drawn here, a frame every 50 ms of its clock.
        for (long shown = 0; shown < Long.getLong("seconds", 5) * 1000; shown += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            pump(50);
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            screen.draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
