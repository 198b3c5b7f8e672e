/*
 * Shows one page of thumbnails as a three-column grid, decoding each image file at full size and
 * passing a click to the listener along with this page and the touched image. The page number is
 * used only by toString.
 */
package com.zalneria.poser.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.zalneria.poser.module.Image;

import java.util.List;

public class GalleryPage extends GridLayout {
	private final int number;

	public GalleryPage(Context context, int number, List<Image> images, final ImageGalleryPager.OnImageTouchListener listener) {
		super(context);
		this.number = number;
		setColumnCount(3);
		for (final Image image : images) {
			ImageView thumbnail = new ImageView(context);
			thumbnail.setImageBitmap(BitmapFactory.decodeFile(image.getFile().getPath()));
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageTouch(GalleryPage.this, image);
				}
			});
			addView(thumbnail);
		}
	}

	@Override
	public String toString() {
		return "Page " + number;
	}
}
