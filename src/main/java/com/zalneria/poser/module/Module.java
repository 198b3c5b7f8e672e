/*
 * A category for a top-level module folder, whose path is the folder name alone.
 */
package com.zalneria.poser.module;

import java.io.File;

public class Module extends Category {
	Module(File folder) {
		super(folder, folder.getName());
	}
}
