/*
 * Builds one page of an image pager. newInstance stores the image URL in the fragment's argument
 * bundle, and onCreate reads it back along with the screen's longer side. onCreateView inflates a
 * GestureImageView and links it to the pager that contains the page and to the hosting activity.
 * onActivityCreated then asks ImageLoader to show the URL, sized by that longer side, and
 * cancelWork later empties the view.
 */
package com.ellavel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.loader.ImageLoader;
import com.ellavel.ui.PicInfoActivity;
import com.ellavel.wb.R;
import com.ellavel.zoom.GestureImageView;

/**
 * This fragment will populate the children of the ViewPager from {@link PicInfoActivity}.
 */
@SuppressLint("ValidFragment")
public class PicDetailFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the URL, and onCreate, which reads it.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    private String mImageUrl;
    private GestureImageView mImageView;
    int height, width;
    /**
     * Larger screen dimension; for example, 1080x1920 gives 1920. It is passed to ImageLoader as
     * the target size.
     */
    int longest;
    public static PicDetailFragment newInstance(String imageUrl,ImageDetailViewPager mPager,PicInfoActivity mActivity) {
        final PicDetailFragment f = new PicDetailFragment(mPager,mActivity);
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * The pager and activity this page belongs to; onCreateView takes them again from its
     * container and activity, so a page restored through the no-argument constructor has its own.
     */
    private ImageDetailViewPager mPager;
    private PicInfoActivity mActivity;
    public PicDetailFragment() {
    	
    }
    public PicDetailFragment(ImageDetailViewPager mPager,PicInfoActivity mActivity) {
    	this.mPager=mPager;
    	this.mActivity=mActivity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example after the no-argument constructor, the URL falls back to
        // an empty string.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : "";
        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;
        longest= height > width ? height : width;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image, container, false);
        mImageView = (GestureImageView) v.findViewById(R.id.imageView);
        // The parent must be an ImageDetailViewPager; any other container fails this cast with
        // ClassCastException.
        mPager = (ImageDetailViewPager) container;
        mActivity = (PicInfoActivity) getActivity();
        mImageView.setViewPager(mPager);
        mImageView.setOnPageChangeCallback(mActivity);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mImageView is already inflated when the loader receives it.
        ImageLoader.getImageLoader(getActivity()).DisplayImage(mImageUrl, mImageView, longest);
        mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }

    /**
     * Clears the displayed image and releases the image view.
     */
    public void cancelWork() {
        // Must follow onCreateView and run at most once, since mImageView is dereferenced here and
        // then set to null.
        mImageView.setImageDrawable(null);
        mImageView=null;

    }
}
