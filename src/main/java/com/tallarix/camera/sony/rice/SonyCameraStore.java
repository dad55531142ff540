package com.tallarix.camera.sony.rice;

import com.tallarix.camera.sony.device.ICameraStore;
import com.tallarix.common.util.json.JsonParserUtils;
import com.tallarix.rice.fileaccess.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;

public class SonyCameraStore implements ICameraStore {

	private static SonyCameraStore single = null;
	public static SonyCameraStore getSonyCameraStore() {
		if (single == null) {
			single = new SonyCameraStore();
		}
		// TODO: sync?
		return single;
	}
	
	private static final String FILE_SUFFIX = ".json";
	private static final String NEW_SUFFIX = ".new";
	
	private SonyCameraStore() {
		
	}
	
	/**
	 * Attempt to load the device settings from a file.
	 * <p>
	 * First attempts to load from the .new file, if that
	 * cannot be loaded or doesn't exist, then tries to
	 * load from the main file.
	 * </p>
	 * 
	 * @return A map containing the persisted values or null if none were found.
	 */
	@Override
	public Map<String, Object> loadDeviceSettings(String deviceName) {
		deviceName = makeNameSafe(deviceName);
		// The .new file is tried first because a save writes it before replacing the main file, so
		// a leftover .new holds the newest settings; the null suffix then reads the main file.
		for (String suffix : new String[] { NEW_SUFFIX, null }) {
			try (InputStream is = getInputStream(deviceName, suffix)) {
				try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
					if (is != null) {
						byte[] inBytes = new byte[1024];
						// Copies in 1024-byte chunks until read returns -1; a file with no bytes
						// still reaches the parser as an empty string.
						for (int read = is.read(inBytes); read >= 0; read = is.read(inBytes)) {
							baos.write(inBytes, 0, read);
						}
						String jsonString = new String(baos.toByteArray(), "UTF-8");
						return JsonParserUtils.getDefault().jsonToMap(jsonString);
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Save the provided map of settings. "Atomicly" saves to a .new file first.
	 * Once saved to the .new file, deletes the main file
	 * and then moves .new file to the standard name.
	 * 
	 * @return True if save was successful.
	 */
	@Override
	public boolean saveDeviceSettings(String deviceName, Map<String, Object> persistentSettings) {
		deviceName = makeNameSafe(deviceName);
		String fileContent = JsonParserUtils.getDefault().serializeJSON(persistentSettings, true);
		// If the stream cannot be opened nothing is written, so the main file is left as it is.
		try (OutputStream fos = getOutputStream(deviceName, NEW_SUFFIX)) {
			if (fos == null) {
				return false;
			}
			fos.write(fileContent.getBytes("UTF-8"));
		} catch (IOException e) {
			return false;
		}
		
		IFileStore oldFileStore = getFileStore(deviceName, null);
		IFileStore newFileStore = getFileStore(deviceName, NEW_SUFFIX);
		
		// The main file is deleted before the move so the move target is free; a failed delete is
		// ignored and the move may then fail.
		try {
			if (oldFileStore.toLocalFile(EFS.NONE, null).exists()) {
				oldFileStore.delete(EFS.NONE, null);
			}
		} catch (CoreException e) {
		}
		
		try {
			newFileStore.move(oldFileStore, EFS.NONE, null);
		} catch (CoreException e) {
			// TODO: log.
		}
		
		// Only a failure to open or write the .new file returns false; delete and move failures
		// still return true.
		return true;
	}
	
	@Override
	public boolean eraseDeviceSettings(String deviceName) {
		deviceName = makeNameSafe(deviceName);
		IFileStore oldFileStore = getFileStore(deviceName, null);
		IFileStore newFileStore = getFileStore(deviceName, NEW_SUFFIX);
		try {
			// Both files are removed, since a leftover .new file would otherwise be loaded in
			// place of the erased main file.
			if (oldFileStore.toLocalFile(EFS.NONE, null).exists()) {
				oldFileStore.delete(EFS.NONE, null);
			}
		} catch (CoreException e) {
			// TODO: log.
		}
		try {
			if (newFileStore.toLocalFile(EFS.NONE, null).exists()) {
				newFileStore.delete(EFS.NONE, null);
			}
		} catch (CoreException e) {
			// TODO: log.
		}
		return true;
	}
	
	private String makeNameSafe(String inName) {
		// replace everything that isn't alpha numeric, whitespace or one of _ - <>
		return inName.replaceAll("[^\\w\\s-<>]", "_");
	}
	
	private String getFileName(String deviceName, String pluginSuffix) {
		// Gives "sony-<name>.json", with ".new" appended for the pending copy, for example
		// "sony-cam1.json.new".
		String fName = "sony-" + deviceName + FILE_SUFFIX;
		if (pluginSuffix != null) {
			fName += pluginSuffix;
		}
		return fName;
	}
	
	private InputStream getInputStream(String deviceName, String pluginSuffix) throws IOException {
		String fName = getFileName(deviceName, pluginSuffix);
		// TODO: fName that will journal changes?  What about PropertisStore as an JSON parser?
		return IOUtils.openInputStreamSafeUserPlugin(fName, Activator.getDefault());
	}
	
	private IFileStore getFileStore(String deviceName, String pluginSuffix) {
		String fName = getFileName(deviceName, pluginSuffix);
		return IOUtils.getUserPluginFileStore(fName, Activator.getDefault());
	}
	
	private OutputStream getOutputStream(String deviceName, String pluginSuffix) throws IOException {
		String fName = getFileName(deviceName, pluginSuffix);
		// TODO: fName that will journal changes?  What about PropertisStore as an JSON parser?
		// TODO: user plugin?
		return IOUtils.openOutputStreamSafeUserPlugin(fName, Activator.getDefault());
	}
}
