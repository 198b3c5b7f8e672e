/*
 * Treats a folder of pose images as a category, identified by its slash-joined path from the
 * modules root. Images are gathered recursively, with each folder's own files first in sorted
 * order and its subfolders' images after them. Equality and hashing use only the path, so
 * categories built separately for the same path match inside a set.
 */
package com.zalneria.poser.module;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class Category {
	private final File folder;
	final String path;

	Category(File folder, String path) {
		this.folder = folder;
		this.path = path;
	}

	static File[] list(File folder) {
		File[] files = folder.listFiles();
		// Sorting Files orders them by path name, so listings come out in a stable order.
		Arrays.sort(files);
		return files;
	}

	public String getTitle() {
		return folder.getName();
	}

	public List<Image> getAggregatedImages() {
		return getAggregatedImages(null);
	}

	// Only the images in the selected categories below this one; null selects all.
	public List<Image> getAggregatedImages(Set<Category> selected) {
		// When this category is in the set, its files count and each subfolder is walked with null
		// so it takes everything; otherwise its files are skipped and the set goes down unchanged.
		// Example: from Styles/Standing with only Styles/Standing/Arms selected, Standing's own
		// files are dropped while Arms is walked with null and keeps all of its images.
		boolean all = selected == null || selected.contains(this);
		List<Image> images = Lists.newArrayList();
		List<Image> below = Lists.newArrayList();
		for (File file : list(folder)) {
			if (file.isDirectory()) {
				below.addAll(new Category(file, path + "/" + file.getName()).getAggregatedImages(all ? null : selected));
			}
			else if (all) {
				images.add(new Image(this, file));
			}
		}
		images.addAll(below);
		return images;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Category && ((Category)other).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
