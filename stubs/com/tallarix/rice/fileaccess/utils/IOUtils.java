// Stand-in for the host's file access utilities, which can't be had: a plug-in's files in a
// folder of the user's, <root>/<plug-in id>. The root is the system property tallarix.user.dir,
// or ~/.tallarix when it is not set.
package com.tallarix.rice.fileaccess.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.core.runtime.Plugin;

public class IOUtils {
	private static File getUserPluginFile(String fileName, Plugin plugin) {
		File root = new File(System.getProperty("tallarix.user.dir", System.getProperty("user.home") + "/.tallarix"));
		return new File(new File(root, plugin.getClass().getPackage().getName()), fileName);
	}

	/** @return the file's stream, or null when the file is not there. */
	public static InputStream openInputStreamSafeUserPlugin(String fileName, Plugin plugin) throws IOException {
		File file = getUserPluginFile(fileName, plugin);
		return file.isFile() ? new FileInputStream(file) : null;
	}

	/** @return the file's stream, or null when the file cannot be opened for writing. */
	public static OutputStream openOutputStreamSafeUserPlugin(String fileName, Plugin plugin) throws IOException {
		File file = getUserPluginFile(fileName, plugin);
		file.getParentFile().mkdirs();
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static IFileStore getUserPluginFileStore(String fileName, Plugin plugin) {
		// Outside OSGi, EFS.getLocalFileSystem() needs the extension registry; LocalFile does not.
		return new LocalFile(getUserPluginFile(fileName, plugin));
	}
}
