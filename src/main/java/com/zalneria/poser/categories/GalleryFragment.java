/*
 * Shows the images of one category in a paging gallery and passes image taps up to the host
 * activity. The category path comes from arguments built by createFragment. onViewCreated resolves
 * it through the module manager and loads its aggregated images, and onActivityCreated, which runs
 * later, sets the activity title from the current page or the category. updateSelectedCategories
 * and setImages refill the pager, and a null or empty image list shows a lazily built no-content
 * message.
 */
package com.zalneria.poser.categories;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneria.poser.PoserApplication;
import com.zalneria.poser.R;
import com.zalneria.poser.module.Category;
import com.zalneria.poser.module.Image;
import com.zalneria.poser.module.ModuleManager;
import com.zalneria.poser.util.DefaultOnPageChangeListener;
import com.zalneria.poser.view.GalleryPage;
import com.zalneria.poser.view.ImageGalleryPager;
import com.zalneria.poser.view.MessageViewWrapper;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.List;

public class GalleryFragment extends Fragment implements ImageGalleryPager.OnImageTouchListener {
	public static final int ODD = 1;
    public static final int EVEN = 0;
	private static final String TAG = GalleryFragment.class.getName();

	private static final String ARG_CATEGORY_PATH = "CategoryPath";
	
	private GalleryFragmentListener listener;

	private ImageGalleryPager pager = null;
	private Category category;
	private MessageViewWrapper messageView = null;

	View.OnClickListener onTitleImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	/**
	 * The path travels in the arguments Bundle so it survives the fragment being recreated; a null
	 * or empty path later selects the default category.
	 */
	public static GalleryFragment createFragment(String categoryPath) {
		Bundle args = new Bundle();

		args.putString(ARG_CATEGORY_PATH, categoryPath);

		GalleryFragment fragment = new GalleryFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_fragment, container, false);

		pager = view.findViewById(R.id.thumbnail_pages);		
		pager.setOnImageTouchListener(this);
		
		pager.setOnPageChangeListener(new DefaultOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// A page without a title leaves the activity title unchanged.
				CharSequence pageTitle = pager.getAdapter().getPageTitle(page);
				if (pageTitle != null) {
					getActivity().setTitle(pageTitle.toString());
				}
			}
		});
		
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement GalleryFragmentListener, or this cast throws
		// ClassCastException on attach.
		listener = (GalleryFragmentListener)activity;
	}
	
    public interface GalleryFragmentListener {
        public void onPoseClicked(Image image, Category category); 
    }

	public Category getCategory() {
		return category; 
	}

	public void updateSelectedCategories(Iterable<Category> selectedCategories) {
		// The selected categories are copied into a set, so duplicates collapse before
		// aggregation; category must already be set by onViewCreated.
		setImages(category.getAggregatedImages(Sets.newHashSet(selectedCategories)));
	}

	public void setImages(List<Image> images) {
		pager.setImages(images);
		// A null or empty list shows the no-content message; any non-empty list hides it.
		showNoContentView(images == null || images.isEmpty());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Relies on onViewCreated having already filled the pager and set category, which the
		// fallback title uses.
		CharSequence pageTitle = pager.getAdapter().getPageTitle(pager.getCurrentItem());
		if (pageTitle == null) {
			pageTitle = category.getTitle();
		}
		
		getActivity().setTitle(pageTitle.toString());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		String categoryPath = getArguments().getString(ARG_CATEGORY_PATH);
		
    	PoserApplication application = (PoserApplication)getActivity().getApplication();
		ModuleManager moduleManager = application.getModuleManager();

		if (!Strings.isNullOrEmpty(categoryPath)) {
			category = moduleManager.findCategoryFromPath(categoryPath);
		}
		else {
			category = moduleManager.selectDefaultCategory();
		}

		setImages(category.getAggregatedImages());
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onImageTouch(GalleryPage page, Image image) {
		Log.d(TAG, String.format("Gallery image touched (%s) on page (%s)", image.toPathString(), page.toString()));

		listener.onPoseClicked(image, category);
		
		return true;
	}

	private void showNoContentView(boolean display) {
		if (display) {
			// The message view is built and filled once, on first need, and afterwards only
			// toggled; hiding before it exists does nothing.
			if (messageView == null) {
				messageView = new MessageViewWrapper(getView().findViewById(R.id.no_content));

				messageView.setText(R.string.no_gallery_content_text);
				messageView.setTitle(R.string.no_gallery_content);
				messageView.showLinkText(R.string.start_browsing_link);
			}

			messageView.setVisible(true);
		}
		else if (messageView != null){
			messageView.setVisible(false);
		}
	}
}
