/*
 * Builds a ViewPager in code from the image paths in the fragment's arguments and opens it at the
 * requested position. Each page is an ImageView whose picture comes from the shared gallery
 * fragment's thumbnail loader, sized to the screen width. A tap on any page switches the activity
 * back to that same gallery fragment. onCreateView reads the arguments directly, so the fragment
 * should be made through newInstance with a filled Bundle.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import icm.com.tw.vcble.MainActivity;

import java.util.ArrayList;

/**
 * Shows one screenshot full-screen, starting at KEY_POSITION of KEY_IMAGES, and pages to the
 * others with a swipe. A tap goes back to the gallery grid.
 */
public class FullScreenImageGallery extends Fragment {
    private ViewPager viewPager;

    public static FullScreenImageGallery newInstance(Bundle extras) {
        FullScreenImageGallery fragment = new FullScreenImageGallery();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing list gives zero pages, so instantiateItem is never called and images.get is
        // never reached with null.
        final ArrayList<String> images = getArguments().getStringArrayList(ImageGalleryFragment.KEY_IMAGES);
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images != null ? images.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                ImageView imageView = new ImageView(pager.getContext());
                // The full screen width in pixels goes in as the dimension, the same parameter the
                // grid fills with a quarter width.
                MainActivity.imageGalleryFragment.loadImageThumbnail(imageView, images.get(position),
                        pager.getResources().getDisplayMetrics().widthPixels);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getInstance().switchFragment(MainActivity.imageGalleryFragment, "imageGalleryFragment");
                    }
                });
                pager.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                // Removes exactly the view that instantiateItem returned, which is what the
                // identity test in isViewFromObject expects.
                pager.removeView((View) object);
            }
        });
        // Called after setAdapter, since the pager needs the adapter's page count before it can
        // move to a page.
        viewPager.setCurrentItem(getArguments().getInt(ImageGalleryFragment.KEY_POSITION));
        return viewPager;
    }
}
