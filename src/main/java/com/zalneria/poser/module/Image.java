/*
 * Pairs an image file with the category it was found in; toPathString joins that category's path
 * and the file name with a slash.
 */
package com.zalneria.poser.module;

import java.io.File;

public class Image {
	private final Category category;
	private final File file;

	Image(Category category, File file) {
		this.category = category;
		this.file = file;
	}

	public Category getCategory() {
		return category;
	}

	public File getFile() {
		return file;
	}

	public String toPathString() {
		return category.path + "/" + file.getName();
	}
}
