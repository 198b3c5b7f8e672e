/*
 * Hides where a module archive comes from behind open, which the importer calls once per source
 * and then closes. One factory opens a named packaged asset; the other wraps an already open file
 * descriptor in a stream that closes the descriptor together with it.
 */
package com.zalneria.poser.module;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public abstract class ModuleSource {
	public abstract InputStream open() throws IOException;

	public static ModuleSource createSource(final AssetManager assets, final String assetName) {
		return new ModuleSource() {
			@Override
			public InputStream open() throws IOException {
				return assets.open(assetName);
			}
		};
	}

	public static ModuleSource createSource(final ParcelFileDescriptor descriptor) {
		return new ModuleSource() {
			@Override
			public InputStream open() {
				return new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
			}
		};
	}
}
