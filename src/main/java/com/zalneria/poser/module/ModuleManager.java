/*
 * Keeps modules as folders under one root directory, which is created on construction. Listing
 * wraps each root entry as a Module in sorted order, and installing unpacks the files of a zip
 * stream beneath that root.
 */
package com.zalneria.poser.module;

import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ModuleManager {
	private final File root;

	public ModuleManager(File root) {
		this.root = root;
		root.mkdirs();
	}

	public List<Module> listModules() {
		List<Module> modules = Lists.newArrayList();
		for (File folder : Category.list(root)) {
			modules.add(new Module(folder));
		}
		return modules;
	}

	public Category findCategoryFromPath(String path) {
		return new Category(new File(root, path), path);
	}

	public Category selectDefaultCategory() {
		// Takes the first module in sorted order, so at least one must be installed.
		return listModules().get(0);
	}

	public void installModule(InputStream in) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry = zip.getNextEntry();
		// A stream with no first entry, such as an empty file, is rejected so the caller sees an
		// error.
		if (entry == null) {
			throw new IOException("Not a module");
		}
		do {
			File file = new File(root, entry.getName());
			// Directory entries are skipped; folders come from creating each file's parent
			// instead.
			if (!entry.isDirectory()) {
				file.getParentFile().mkdirs();
				Files.asByteSink(file).writeFrom(zip);
			}
		} while ((entry = zip.getNextEntry()) != null);
	}
}
