package icm.com.tw.vcble;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import icm.com.tw.communication.MonitorStates;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as its users do (MainActivity launched) with the device stand-in, and steps the
 * main looper in real time: some pages re-post work with no delay, so it is never idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    protected org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void resetSharedState() throws Exception {
        for (Field field : MonitorStates.class.getFields()) {
            if (field.getType() == boolean.class) {
                field.setBoolean(null, false);
            }
        }
        MonitorStates.isRunCommunicationPage1 = true;
        MainActivity.isAlreadyInit = false;
        MainActivity.setCanUsingIndicatorFlag(true);
        MainActivity.getVdiLvData().clear();
        MainActivity.getInfoData().clear();
        MainActivity.getFreezeData().clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        FT311UARTInterface.liveValues.clear();
        FT311UARTInterface.infoValues.clear();
        FT311UARTInterface.freezeValues.clear();
        FT311UARTInterface.acts.clear();
        FT311UARTInterface.settings.clear();
        FT311UARTInterface.ignitionOff = false;
    }

    protected MainActivity start(AppAttributes.CarType carType) {
        AppAttributes.CAR_TYPE = carType;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    @After
    public void stopApp() {
        if (activity != null) {
            activity.onPause();
            activity.onDestroy();
        }
        AppAttributes.CAR_TYPE = AppAttributes.CarType.PASSENGER_CAR;
    }

    /** Sets the stand-in's live values, as id, value pairs. */
    protected static void live(float... idValues) {
        for (int i = 0; i < idValues.length; i += 2) {
            FT311UARTInterface.liveValues.put((int) idValues[i], idValues[i + 1]);
        }
    }

    protected static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Waits for a dialog page to show its view. */
    protected android.app.DialogFragment dialog(String tag) throws Exception {
        pumpUntil(() -> {
            android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null;
        });
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the main looper's due tasks for about the given real time. */
    protected static void pump(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            if (looper.isIdle()) {
                sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Pumps the main looper until the condition holds, for at most 10 s. */
    protected static void pumpUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            pump(20);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(android.app.Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    /** Clicks a view of a page and lets the main looper run what the click started. */
    protected static void click(android.app.Fragment fragment, int id) {
        view(fragment, id).performClick();
        pump(100);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }
}
