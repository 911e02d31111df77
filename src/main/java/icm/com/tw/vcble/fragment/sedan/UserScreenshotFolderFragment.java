/*
 * Lists screenshot folders passed in through the fragment's arguments and, when one is tapped,
 * reads that folder's entries and hands them to the gallery fragment before switching to it.
 * newInstance stores the bundle and onCreate reads the KEY_FOLDERS list from it. onCreateView
 * finds the views, and onViewCreated then wires the RecyclerView, so the adapter is built only
 * once both the view and the list exist. The fragment itself is the adapter's click listener, and
 * navigation goes through static members of MainActivity.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.io.File;
import java.util.ArrayList;

public class UserScreenshotFolderFragment extends Fragment implements UserScreenshotFolderAdapter.OnFolderClickListener {
    /**
     * Bundle key under which newInstance callers store the ArrayList of folder paths.
     */
    public static final String KEY_FOLDERS = "KEY_FOLDERS";

    private Button btnBack;

    private ArrayList<String> folders;

    private RecyclerView recyclerView;

    /**
     * 宣告物件
     */
    private View.OnClickListener btnBack_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the menu as the current page in the shared static field, then swaps the menu
            // fragment in.
            MainActivity.CurrentPage = MainActivity.PageName.MENU_FRAGMENT;
            MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
        }
    };

    public static UserScreenshotFolderFragment newInstance(Bundle extras) {
        UserScreenshotFolderFragment fragment = new UserScreenshotFolderFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the list stays null and the adapter shows no rows.
        if(getArguments() != null){
            folders = getArguments().getStringArrayList(KEY_FOLDERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_screenshot_folers, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        btnBack = (Button)rootView.findViewById(R.id.btnBack);

        btnBack.setOnClickListener(btnBack_click);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpListRecyclerView();
    }

    /**
     * setUp RecyclerView after fragment created
     */
    private void setUpListRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives this same list object, so the positions it reports index directly
        // into folders.
        UserScreenshotFolderAdapter userScreenshotFolderAdapter = new UserScreenshotFolderAdapter(getActivity(), folders, 90);
        userScreenshotFolderAdapter.setOnFolderClickListener(this);

        recyclerView.setAdapter(userScreenshotFolderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onFolderClick(int postion) {
        Log.d("folderPath",folders.get(postion));

        ArrayList<String> userImagesUrl = getAllImagesUrlFromUserFolder(folders.get(postion));

        ArrayList<String> userImagesAbsolute = getAllImagesAbsolutePathFromFolder(folders.get(postion));


        // imageGalleryFragment listView adapter set data
        MainActivity.imageGalleryFragment.setAdapterData(userImagesUrl, userImagesAbsolute);

        //switch imageGalleryFragment
        MainActivity.getInstance().switchFragment(MainActivity.imageGalleryFragment, "imageGalleryFragment");
    }

    /**
     * Returns one Uri.fromFile string per entry in the folder, subfolders included; gives an empty
     * list when listFiles returns null, as it does for a missing path or a non-directory.
     */
    private ArrayList<String> getAllImagesUrlFromUserFolder(String path) {

        File folder = new File(path);
        ArrayList<String> inFiles = new ArrayList<>();

        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                Uri imageUri = Uri.fromFile(f);

                inFiles.add(imageUri.toString());
            }
        }
        return inFiles;
    }

    /**
     * Same walk as the URI version, but returns File.getAbsolutePath strings; a null from
     * listFiles likewise gives an empty list.
     */
    private ArrayList<String> getAllImagesAbsolutePathFromFolder(String path) {

        File folder = new File(path);
        ArrayList<String> inFiles = new ArrayList<>();

        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                String folderAbsolutePath = f.getAbsolutePath();

                inFiles.add(folderAbsolutePath);
            }
        }
        return inFiles;
    }
}
