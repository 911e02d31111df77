/*
 * Splash screen that shows one logo, swaps to a second after delayTime, and after the same delay
 * again hides itself and shows MainActivity.settingTableFragment in R.id.framelayout. The waits
 * run on a background thread started from onCreateView, and the image swap is posted to the UI
 * thread. MainActivity.CurrentPage is set to Logo on creation and to Setting at the end. With
 * delayTime at 3000 ms, the setting page appears about 6 seconds after the view is built.
 */
package icm.com.tw.vcble.fragment.truck;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

public class LogoFragment extends Fragment {

    private View view;

    private ImageView image;
    Drawable drLogo, drLogo2;


    /**
     * Milliseconds for each of the two waits.
     */
    private long delayTime = 3000;

    public LogoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.CurrentPage = MainActivity.PageName.Logo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initDrawable();
        initView(inflater, container);

        return view;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.logo1_fragment, container, false);
        image = (ImageView) view.findViewById(R.id.logo_image);
        image.setBackground(drLogo);
        // Show the second logo, then the setting page, after a delay each
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                changeToLogo2(delayTime);
            }
        });
        splashThread.start();
    }

    private void initDrawable() {
        Resources res = getActivity().getResources();
        if (MainActivity.CURRENT_LANGUAGE.equals("zh")) {
            drLogo = res.getDrawable(R.drawable.logo1);
            drLogo2 = res.getDrawable(R.drawable.logo2);
        } else {
            drLogo = res.getDrawable(R.drawable.logo1);
            drLogo2 = res.getDrawable(R.drawable.logo2);
        }
    }

    /**
     * Sleeps on the splash thread and posts the swap to logo2, since views may only change on the
     * UI thread, then waits again in changeToMainFragment; an interrupt during this first sleep
     * ends the splash with no switch.
     */
    private void changeToLogo2(long sleepTimeMilliSec) {
        try {
            Thread.sleep(sleepTimeMilliSec);
            // The fragment may have been detached during the wait; the splash then ends here.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    image.setBackground(drLogo2);
                }
            });
            changeToMainFragment(this.delayTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the first wait, an interrupt here is swallowed and the switch happens at once.
     */
    private void changeToMainFragment(long sleepTimeMilliSec) {
        try {
            Thread.sleep(sleepTimeMilliSec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // getActivity() returns null if the fragment was detached during the waits; the splash
        // then ends here.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding a fragment that is already added throws, so it is added only once; the tag lets
        // it be found later.
        if(!MainActivity.settingTableFragment.isAdded()){
            fragmentTransaction.add(R.id.framelayout, MainActivity.settingTableFragment, "SETTING_FRAGMENT");
        }
        fragmentTransaction.show(MainActivity.settingTableFragment);
        fragmentTransaction.hide(this);
        try{
            // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
            // has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        MainActivity.CurrentPage = MainActivity.PageName.Setting;
    }
}
