/*
 * Splits an image list into pages of six and shows them in a swipeable pager. The adapter builds a
 * GalleryPage for a position when the pager asks for it and removes that view when the pager
 * discards it. The listener is read as each page is built, so pages built before
 * setOnImageTouchListener keep the earlier value.
 */
package com.zalneria.poser.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.zalneria.poser.module.Image;

import java.util.List;

public class ImageGalleryPager extends ViewPager {
	private static final int PAGE_SIZE = 6;

	private OnImageTouchListener listener;

	public interface OnImageTouchListener {
		boolean onImageTouch(GalleryPage page, Image image);
	}

	public ImageGalleryPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageTouchListener(OnImageTouchListener listener) {
		this.listener = listener;
	}

	public void setImages(List<Image> images) {
		// Null gives zero pages; otherwise partition splits in order, so 7 images make one page of
		// 6 and one of 1.
		final List<List<Image>> pages = images == null ? ImmutableList.<List<Image>>of() : Lists.partition(images, PAGE_SIZE);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page view is itself the key object that instantiateItem returns, so
				// identity ties a view to its position.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GalleryPage page = new GalleryPage(getContext(), position, pages.get(position), listener);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// A page is titled with its first image's category; partitions are never empty, so
				// get(0) holds for every position below the count.
				return position < pages.size() ? pages.get(position).get(0).getCategory().getTitle() : null;
			}
		});
	}
}
