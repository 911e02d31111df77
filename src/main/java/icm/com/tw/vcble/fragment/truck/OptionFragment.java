/*
 * Shows a two-button option screen that hands the shared framelayout container to one of two
 * fragments held in static fields of MainActivity. Each button builds its own transaction: it adds
 * the target fragment only if it is not yet attached, shows it, hides this fragment, commits while
 * allowing state loss, and then records the new page in MainActivity.CurrentPage.
 */
package icm.com.tw.vcble.fragment.truck;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

 public class OptionFragment extends Fragment {
    private Button btnOption1,btnOption2;
    /**
     * Set in onCreate so that the anonymous listeners, where this means the listener, can hide the
     * fragment; a click before onCreate would pass null to hide.
     */
    private OptionFragment instance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.truck_asus_1280_800_option_fragment, container, false);
        btnOption1 = (Button) v.findViewById( R.id.btnOption1);
        btnOption1.setOnClickListener( btnOption1Click );
        btnOption2 = (Button) v.findViewById( R.id.btnOption2);
        btnOption2.setOnClickListener( btnOption2Click );
        return v;
    }

    private View.OnClickListener btnOption1Click = new View.OnClickListener() {
            public void onClick(View v) {
                    FragmentManager fragmentManager =  getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The fragment is added only once, since adding an already added fragment to a
                // transaction throws; on later clicks it is only shown again.
                if ( !MainActivity.mainview_fragment.isAdded() )
                fragmentTransaction.add( R.id.framelayout, MainActivity.mainview_fragment, "MAINVIEW_FRAGMENT");
                fragmentTransaction.show(MainActivity.mainview_fragment);
                fragmentTransaction.hide(instance);
                try
                {
                    // A failed commit is only printed, and the page below is still updated.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception ex )
                {ex.printStackTrace();}
                MainActivity.CurrentPage = MainActivity.PageName.Main;
        }
    };

    private View.OnClickListener btnOption2Click = new View.OnClickListener() {
            public void onClick(View v) {
                    FragmentManager fragmentManager =  getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if ( !MainActivity.gauges_fragment.isAdded() )
                fragmentTransaction.add( R.id.framelayout, MainActivity.gauges_fragment, "GAUGES_FRAGMENT");
                fragmentTransaction.show(MainActivity.gauges_fragment);
                fragmentTransaction.hide(instance);
                try
                {
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception ex )
                {ex.printStackTrace();}
                MainActivity.CurrentPage = MainActivity.PageName.Monitor_Main;
            }
        };
}
