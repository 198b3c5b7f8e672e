/*
 * Hosts the gallery screen and shows a pose dialog for each pose clicked in it. On first creation
 * it adds a gallery fragment, built with a null argument, to the content area, and it shows the
 * release notes once when the application's stored flag asks for it. As the fragment's listener it
 * opens a dialog titled with the given category, showing the image decoded at full size from its
 * file.
 */
package com.zalneria.poser;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalneria.poser.categories.GalleryFragment;
import com.zalneria.poser.module.Category;
import com.zalneria.poser.module.Image;

public class MainActivity extends Activity implements GalleryFragment.GalleryFragmentListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored state already holds the fragment the framework re-creates, so adding one here
		// would stack a second gallery.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, GalleryFragment.createFragment(null)).commit();
		}

		PoserApplication application = (PoserApplication)getApplication();
		if (application.getDisplayReleaseNotes()) {
			// The flag is cleared before the dialog opens, so the notes show on one creation only.
			application.setDisplayReleaseNotes(false);
			new AlertDialog.Builder(this).setMessage(R.string.release_notes).show();
		}
	}

	@Override
	public void onPoseClicked(Image image, Category category) {
		ImageView pose = new ImageView(this);
		pose.setImageBitmap(BitmapFactory.decodeFile(image.getFile().getPath()));
		new AlertDialog.Builder(this).setTitle(category.getTitle()).setView(pose).show();
	}
}
