/*
 * Tests the camera store against a temporary user folder. Each test points the system property
 * tallarix.user.dir at a fresh folder and creates the plug-in activator, so the store's files are
 * expected under <folder>/com.tallarix.camera.sony.rice, where the tests also read and write files
 * directly. The three cases are a save, load and erase round trip, a .new file being preferred on
 * load, and a failed save that leaves the old settings loadable.
 */
package com.tallarix.camera.sony.rice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SonyCameraStoreTest {
	@TempDir
	Path userDir;
	File pluginDir;

	@BeforeEach
	void setUp() {
		System.setProperty("tallarix.user.dir", userDir.toString());
		// The constructor replaces Activator.getDefault() with this instance. The plug-in folder
		// name comes from the activator's package.
		new Activator();
		pluginDir = userDir.resolve("com.tallarix.camera.sony.rice").toFile();
	}

	@Test
	void savesLoadsAndErasesSettings() {
		SonyCameraStore store = SonyCameraStore.getSonyCameraStore();
		// The name "cam/1" is expected to become the file sony-cam_1.json: the prefix is added and
		// the slash is replaced by an underscore. After a successful save, no .new file may
		// remain.
		assertTrue(store.saveDeviceSettings("cam/1", Map.of("iris", "F2.8")));
		assertTrue(new File(pluginDir, "sony-cam_1.json").isFile());
		assertFalse(new File(pluginDir, "sony-cam_1.json.new").exists());
		assertEquals(Map.of("iris", "F2.8"), store.loadDeviceSettings("cam/1"));

		store.eraseDeviceSettings("cam/1");
		assertNull(store.loadDeviceSettings("cam/1"));
	}

	@Test
	void leftoverNewFileIsLoadedFirstAndErased() throws Exception {
		SonyCameraStore store = SonyCameraStore.getSonyCameraStore();
		store.saveDeviceSettings("cam", Map.of("iris", "old"));
		// A .new file written beside the main file is expected to win over the main file on load.
		Files.writeString(pluginDir.toPath().resolve("sony-cam.json.new"), "{\"iris\": \"new\"}");
		assertEquals(Map.of("iris", "new"), store.loadDeviceSettings("cam"));

		// A .new file that does not parse falls back to the main file.
		Files.writeString(pluginDir.toPath().resolve("sony-cam.json.new"), "{");
		assertEquals(Map.of("iris", "old"), store.loadDeviceSettings("cam"));

		store.eraseDeviceSettings("cam");
		// Erasing is expected to delete both the main file and the .new file, leaving the folder
		// empty.
		assertEquals(0, pluginDir.list().length);
	}

	@Test
	void saveThatCannotOpenTheNewFileFailsAndKeepsTheMainFile() throws Exception {
		SonyCameraStore store = SonyCameraStore.getSonyCameraStore();
		store.saveDeviceSettings("cam", Map.of("iris", "old"));
		// A directory with the .new file's name cannot be opened for writing. The save must
		// therefore report false, and the old value must still load.
		Files.createDirectory(pluginDir.toPath().resolve("sony-cam.json.new"));
		assertFalse(store.saveDeviceSettings("cam", Map.of("iris", "new")));
		assertEquals(Map.of("iris", "old"), store.loadDeviceSettings("cam"));
	}
}
