/*
 * Shows a list of image paths in a RecyclerView, by default as a four-column grid built once the
 * view exists. A tap switches MainActivity to a full-screen gallery, which is given the whole list
 * and the tapped position. The list comes from the fragment arguments under KEY_IMAGES, or later
 * from setAdapterData, which reloads the adapter once it has been built. Thumbnail drawing is
 * passed to a static loader shared by every instance, so setImageThumbnailLoader must be called
 * before thumbnails load. A back button returns to the menu fragment.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment implements ImageGalleryAdapter.OnImageClickListener, ImageGalleryAdapter.ImageThumbnailLoader{

	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_IMAGES = "KEY_IMAGES";
	public static final String KEY_POSITION = "KEY_POSITION";

	private ArrayList<String> images;
	private ArrayList<String> fileNames;

	private RecyclerView recyclerView;
	private ImageGalleryAdapter imageGalleryAdapter;

	/**
	 * Null until setImageThumbnailLoader runs; loadImageThumbnail forwards every request to it.
	 */
	private static ImageGalleryAdapter.ImageThumbnailLoader imageThumbnailLoader;
	
	private Button btnBack;

	/**
	 * The bundle is read in onCreate, which takes the image list from its KEY_IMAGES string list.
	 */
	public static ImageGalleryFragment newInstance(Bundle extras) {
		ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
		imageGalleryFragment.setArguments(extras);
		return imageGalleryFragment;
	}
	
	/**
	 * With no arguments, images stays null until setAdapterData supplies a list.
	 */
	public static ImageGalleryFragment newInstance() {
		ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
		return imageGalleryFragment;
	}

	public ImageGalleryFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			images = getArguments().getStringArrayList(KEY_IMAGES);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_gallery, container, false);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rv);
		btnBack = (Button)rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(btnBack_click);

		return rootView;
	}
	
	  private View.OnClickListener btnBack_click = new View.OnClickListener()
	  {
	    @Override
	    public void onClick(View v) 
	    {
	      MainActivity.CurrentPage = MainActivity.PageName.MENU_FRAGMENT;
	      MainActivity.Instance.switchFragment(MainActivity.menuFragment, "menuFragment");
	    }};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs here because the grid needs recyclerView, which onCreateView has just set.
		setUpRecyclerView();
	}

	@Override
	public void onImageClick(int postion) {
		// The whole list goes along with the tapped position, so the full-screen gallery receives
		// both.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(KEY_IMAGES, images);
		bundle.putInt(KEY_POSITION, postion);
		
		MainActivity.getInstance().switchFragment(
				FullScreenImageGallery.newInstance(bundle), "fullScreenImageGallery");

	}

	@Override
	public void loadImageThumbnail(ImageView iv, String imageUrl, int dimension) {
		imageThumbnailLoader.loadImageThumbnail(iv, imageUrl, dimension);
	}

	public static void setImageThumbnailLoader(ImageGalleryAdapter.ImageThumbnailLoader loader) {
		imageThumbnailLoader = loader;
	}

	private void bindViews() {

	}

	/**
	 * Before the adapter exists the list is only stored, and the grid built in onViewCreated picks
	 * it up.
	 */
	public void setAdapterData(ArrayList<String> datas) {
		images = datas;
		if(imageGalleryAdapter != null) {
			imageGalleryAdapter.reloadData(images);
		}
	}
	
	/**
	 * File names are kept for setUpListRecyclerView, which passes them to its adapter.
	 */
	public void setAdapterData(ArrayList<String> datas, ArrayList<String> fileNames) {
		this.fileNames = fileNames;
		images = datas;
		if(imageGalleryAdapter != null) {
			imageGalleryAdapter.reloadData(images, fileNames);
		}
	}
	public void setAdaper() {
		
	}
	
	/**
	 * Builds a vertical list using file names and a rotation of 90; as in the grid setup, the
	 * adapter is kept in the field, so later setAdapterData calls reach it.
	 */
	public void setUpListRecyclerView() {
		// recyclerView is set in onCreateView, so this must only be called after the view has been
		// created.
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(llm);
		int rotation = 90;
		imageGalleryAdapter = new ImageGalleryAdapter(getActivity(), images, fileNames, rotation);
		imageGalleryAdapter.setOnImageClickListener(this);
		imageGalleryAdapter.setImageThumbnailLoader(this);
		recyclerView.setAdapter(imageGalleryAdapter);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}


	private void setUpRecyclerView() {

		// With four columns, ten images fill rows of 4, 4 and 2.
		int numOfColumns = 4;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numOfColumns);
		recyclerView.setLayoutManager(gridLayoutManager);
		// Kept in the field, so later setAdapterData calls reload the grid built here.
		imageGalleryAdapter = new ImageGalleryAdapter(getActivity(), images);
		imageGalleryAdapter.setOnImageClickListener(this);
		imageGalleryAdapter.setImageThumbnailLoader(this);
		recyclerView.setAdapter(imageGalleryAdapter);
	}
}
