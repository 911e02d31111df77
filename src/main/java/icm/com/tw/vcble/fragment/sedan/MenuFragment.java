/*
 * Shows a menu panel whose buttons switch the host MainActivity between its shared fragments or
 * open external viewers. The Result and Meter buttons set MonitorStates.hasFreezeDataRequest under
 * MonitorStates.LOCKER before switching, true for the results page and false for the meter page.
 * Both also record MainActivity.CurrentPage. The PDF and business-card buttons first check for an
 * installed handler or an existing file and fall back to a toast. The warning toasts are created
 * once in onCreateView and reused by the show helpers.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import icm.com.tw.communication.MonitorStates;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.io.File;
import java.util.List;

public class MenuFragment extends Fragment {

    private Button btnResult, btnGallery, btnPDF, btnBusinessCard, btnMeter, btnOthers;

    Toast esReaderWarningToast, pdfWarningToast, asusFileManagerWarningToast;

    /**
     * The flag is written under MonitorStates.LOCKER and set before the switch, so it is already
     * true when the results fragment appears.
     */
    View.OnClickListener Event_btnResult = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            synchronized (MonitorStates.LOCKER) {
                MonitorStates.hasFreezeDataRequest = true;
            }

            MainActivity.getInstance().switchFragment(MainActivity.resultsFragment_4th, "resultsFragment_4th");
            MainActivity.CurrentPage = MainActivity.PageName.RESULTS_FRAGMENT_4TH;
        }
    };

    View.OnClickListener Event_btnGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CurrentPage is set first, then the gallery gets the current file list from
            // SDCard/Screenshots before it is shown, so each visit reloads the list.
            MainActivity.CurrentPage = MainActivity.PageName._GALLERY_FRAGMENT;
            MainActivity.imageGalleryFragment.setAdapterData(
                    MainActivity.listScreenshots(new File(MainActivity.Instance.SDCard, "Screenshots")));
            MainActivity.getInstance().switchFragment(MainActivity.imageGalleryFragment, "imageGalleryFragment");
        }
    };

    View.OnClickListener Event_btnPDF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The viewer path is fixed to PDF/test.pdf under the SD card root.
            String sdcardStr = MainActivity.Instance.SDCard.toString();
            String pdfFilePath = sdcardStr + "/PDF/test.pdf";
            // The intent carries the file and its MIME type together (setType alone would clear
            // the data URI).
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfFilePath));
            intent.setDataAndType(Uri.parse(pdfFilePath), "application/pdf");
            PackageManager pm = MainActivity.Instance.getPackageManager();
            // The activity is started only when at least one app resolves the intent, because
            // startActivity with no handler throws ActivityNotFoundException. Otherwise the PDF
            // warning toast is shown.
            List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);

            if (appsList.size() > 0) {
                startActivity(intent);

            } else {
                showPdfWarningToast();
            }
        }
    };

    View.OnClickListener Event_btnBusinessCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File dbFile = new File(MainActivity.Instance.SDCard, "/VcCorolla/DB/VcCorollaBLE.db");
            // The viewer opens only when the database file exists at VcCorolla/DB/VcCorollaBLE.db
            // under the SD card; otherwise a toast reports it missing.
            if (dbFile.exists()) {
                MainActivity.getInstance().switchFragment(MainActivity.viewerFragment_4th, "viewerFragment_4th");

            } else {
                Toast.makeText(MenuFragment.this.getActivity(), "DB not found.", Toast.LENGTH_SHORT).show();
            }

        }
    };

    View.OnClickListener Event_btnMeter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the flag that the Result button set, before returning to the main view.
            synchronized (MonitorStates.LOCKER) {
                MonitorStates.hasFreezeDataRequest = false;
            }
            MainActivity.getInstance().switchFragment(MainActivity.mainviewFragment_4th, "mainviewFragment_4th");
            MainActivity.CurrentPage = MainActivity.PageName.MAIN_FRAGMENT_4TH;
        }
    };

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is the only case
     * reported as not installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Opens the Screenshots folder in a specific file manager by naming its activity explicitly.
     * When the package is missing, the warning toast is posted through runOnUiThread, so this
     * method can be called from any thread. The launch branch calls startActivity directly, which
     * needs the fragment attached.
     */
    public void openImageFolderByAsusFileManager() {

        PackageManager pm = MainActivity.getInstance().global_context.getPackageManager();

        String asusFileManagerPackageName = "com.asus.filemanager";
        String asusFileManagerClassName = "com.asus.filemanager.activity.FileManagerActivity";
        String type = "Data:/sdcard/Tasker";

        boolean isInstalled = isPackageInstalled(asusFileManagerPackageName, pm);

        if (!isInstalled) {

            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAsusFileManagerWarningToast();
                }
            });

        } else {
            String sdcardStr = MainActivity.Instance.SDCard.toString();
            String imgFolderFilePath = sdcardStr + "/Screenshots";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgFolderFilePath));
            intent.setDataAndType(Uri.parse(imgFolderFilePath), type);
            intent.setClassName(asusFileManagerPackageName, asusFileManagerClassName);
            startActivity(intent);
        }
    }


    /**
     * Follows the same flow as the Asus variant, with a different package, activity and warning
     * toast.
     */
    public void openImageFolderByEsFileManager() {

        PackageManager pm = MainActivity.getInstance().global_context.getPackageManager();

        String esFileManagerPackageName = "com.estrongs.android.pop";
        String esFileManagerClassName = "com.estrongs.android.pop.view.FileExplorerActivity";
        String type = "Data:/sdcard/Tasker";

        boolean isInstalled = isPackageInstalled(esFileManagerPackageName, pm);

        if (!isInstalled) {

            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEsFileManagerWarningToast();
                }
            });

        } else {
            String sdcardStr = MainActivity.Instance.SDCard.toString();
            String imgFolderFilePath = sdcardStr + "/Screenshots";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgFolderFilePath));
            intent.setDataAndType(Uri.parse(imgFolderFilePath), type);
            intent.setClassName(esFileManagerPackageName, esFileManagerClassName);
            startActivity(intent);
        }

    }

    /**
     * Reuses one Toast: if it is on screen it is cancelled and shown again, which restarts its
     * duration instead of stacking copies. Errors while checking are ignored so that show() still
     * runs. A null toast, before onCreateView, shows nothing.
     */
    private void showAsusFileManagerWarningToast() {
        if (asusFileManagerWarningToast != null) {
            try {
                if (asusFileManagerWarningToast.getView().isShown()) {
                    asusFileManagerWarningToast.cancel();
                }
            } catch (Exception e) {
            }
            asusFileManagerWarningToast.show();
        }
    }

    /**
     * Uses the same restart pattern, for the ES file manager toast.
     */
    private void showEsFileManagerWarningToast() {
        if (esReaderWarningToast != null) {
            try {
                if (esReaderWarningToast.getView().isShown()) {
                    esReaderWarningToast.cancel();
                }
            } catch (Exception e) {
            }
            esReaderWarningToast.show();
        }
    }

    /**
     * Uses the same restart pattern, for the toast shown when no PDF viewer resolves.
     */
    private void showPdfWarningToast() {
        if (pdfWarningToast != null) {
            try {
                if (pdfWarningToast.getView().isShown()) {
                    pdfWarningToast.cancel();
                }
            } catch (Exception e) {
            }
            pdfWarningToast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching, since the fragment manager adds the returned
        // view to the container.
        View v = inflater.inflate(R.layout.corrola_asus_1280_800_menu_fragment, container, false);

        btnResult = (Button) v.findViewById(R.id.btnResult);
        btnGallery = (Button) v.findViewById(R.id.btnGallery);
        btnPDF = (Button) v.findViewById(R.id.btnPDF);
        btnBusinessCard = (Button) v.findViewById(R.id.btnBusinessCard);
        btnMeter = (Button) v.findViewById(R.id.btnMeter);

        btnResult.setOnClickListener(Event_btnResult);
        btnGallery.setOnClickListener(Event_btnGallery);
        btnPDF.setOnClickListener(Event_btnPDF);
        btnBusinessCard.setOnClickListener(Event_btnBusinessCard);
        btnMeter.setOnClickListener(Event_btnMeter);

        // The toasts are built here with the activity context, so the show helpers do nothing
        // until this has run.
        pdfWarningToast = Toast.makeText(getActivity(), R.string.PdfReaderNotInstall, Toast.LENGTH_SHORT);
        esReaderWarningToast = Toast.makeText(getActivity(), R.string.EsFileManagerNotInstall, Toast.LENGTH_SHORT);
        asusFileManagerWarningToast = Toast.makeText(getActivity(), R.string.AsusFileManagerNotInstall, Toast.LENGTH_SHORT);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
