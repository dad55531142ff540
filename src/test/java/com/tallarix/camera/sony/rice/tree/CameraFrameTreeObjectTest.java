/*
 * Tests the camera frame tree node and its factory. Every camera is expected to join one shared
 * frame node, and closing the frame or the node takes it out of the product tree; a later
 * getDefault then gives a new node. The node's memento state is expected to bring back the cameras
 * and the server device's values. Each test gets a fresh store folder, and the default node is
 * closed afterwards so the next test starts with a new frame.
 */
package com.tallarix.camera.sony.rice.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tallarix.camera.sony.device.SonyCameraServerDevice;
import com.tallarix.camera.sony.rice.Activator;
import com.tallarix.camera.sony.rice.SonyCameraStore;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.gear.param.ParameterEncodingException;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CameraFrameTreeObjectTest {
	@TempDir
	Path userDir;

	private final CameraFrameFactory factory = CameraFrameFactory.getDefault();

	@BeforeEach
	void setUp() {
		System.setProperty("tallarix.user.dir", userDir.toString());
		new Activator();
	}

	@AfterEach
	void closeFrame() {
		// Without this close, the cameras of one test would stay in the shared frame. Their
		// node-ids would then be refused in the next test.
		CameraFrameTreeObject.getDefault().close();
	}

	/**
	 * Builds manual settings holding the node-id, which tells cameras apart, the display name and
	 * the requested slot, all as persistent settings.
	 */
	static ConnectionSettings camera(String nodeId, String name, String slot) {
		ConnectionSettings cs = new ConnectionSettings("MANUAL");
		cs.setPersistentSetting("node-id", nodeId);
		cs.setPersistentSetting("node-name", name);
		cs.setPersistentSetting("slot", slot);
		return cs;
	}

	static List<String> names(TreeObject[] nodes) {
		return Arrays.stream(nodes).map(TreeObject::getDisplayName).toList();
	}

	static SonyCameraServerDevice server() {
		// Slot 0 always holds the server device, which the SonyCameraFrame constructor creates.
		// The cast relies on that.
		return (SonyCameraServerDevice) CameraFrameTreeObject.getDefault().getCameraFrame().getDevices().get(0);
	}

	@Test
	void camerasJoinTheOneFrameNode() {
		CameraFrameTreeObject node = factory.getTreeObject(camera("cna-a:7800-0", "Cam A", "1"));
		ConnectionSettings second = camera("cna-b:7800-0", "Cam B", "1");
		// The second camera asks for slot 1, which Cam A already holds. It is expected to get the
		// same node and be moved to slot 2, and that slot is written back into its settings.
		assertSame(node, factory.getTreeObject(second));
		assertEquals("2", second.getSetting("slot"));
		assertEquals(List.of("Sony Camera Server", "Cam A", "Cam B"), names(node.getChildren()));

		// Reusing Cam A's node-id is refused with null, and the requested slot 5 must stay empty.
		assertNull(factory.getTreeObject(camera("cna-a:7800-0", "Cam A again", "5")));
		assertNull(node.getCameraFrame().getDevices().get(5));
	}

	@Test
	void closingTakesTheNodeOutOfTheTree() {
		TreeParent root = com.tallarix.rice.dashboardsuite.Activator.getDefault().getProductTreeManager().getProductTreeRoot();
		CameraFrameTreeObject node = factory.getTreeObject(camera("cna-a:7800-0", "Cam A", "1"));
		root.addChild(node);
		// Close reason 0 is passed through to the frame's listeners. The node is expected to react
		// by taking itself out of the root.
		node.getCameraFrame().closeGearFrame(0);
		assertEquals(0, root.getChildren().length);

		// After the close, getDefault must build a new node rather than return the closed one.
		CameraFrameTreeObject next = CameraFrameTreeObject.getDefault();
		assertNotSame(node, next);
		root.addChild(next);
		next.close();
		assertEquals(0, root.getChildren().length);
		assertNotSame(next, CameraFrameTreeObject.getDefault());
	}

	@Test
	void savedStateRestoresServerValuesAndCameras() throws Exception {
		CameraFrameTreeObject node = factory.getTreeObject(camera("cna-a:7800-0", "Cam A", "1"));
		factory.getTreeObject(camera("cna-b:7800-3", "Cam B", "3"));
		// The values are already String, Integer and Float, which the server device keeps
		// unchanged. For example, 2.8f stays a Float, so the map compares equal after the round
		// trip. A Long or Double would come back converted.
		Map<String, Object> values = Map.of("label", "studio", "gain", 6, "iris", 2.8f);
		// Besides replacing the server's values, this also writes them to the store under "Sony
		// Camera Server".
		server().restorePersistentValues(values);
		XMLMemento memento = XMLMemento.createWriteRoot("frame");
		node.saveState(memento);
		StringWriter saved = new StringWriter();
		memento.save(saved);
		node.close();
		// The values must come back from the memento, not from the store.
		SonyCameraStore.getSonyCameraStore().eraseDeviceSettings("Sony Camera Server");

		// The saved text is parsed again, so the restore only sees what saveState wrote into the
		// memento.
		CameraFrameTreeObject restored = (CameraFrameTreeObject) factory.createElement(
				XMLMemento.createReadRoot(new StringReader(saved.toString())));
		assertNotSame(node, restored);
		assertEquals("Cam A", restored.getCameraFrame().getDevices().get(1).getName());
		assertEquals("Cam B", restored.getCameraFrame().getDevices().get(3).getName());
		// server() reads slot 0 of the default frame, which is expected to be the restored one
		// holding the memento's values.
		assertEquals(values, server().savePersistentValues());
	}

	@Test
	void serverValuesLiveInTheStore() throws Exception {
		server().restorePersistentValues(Map.of("gain", 6, "iris", 2.8f));
		// Closing drops the frame. The next server() call then builds a new server device, which
		// loads its values from the store in its constructor.
		CameraFrameTreeObject.getDefault().close();

		SonyCameraServerDevice reopened = server();
		assertEquals(Map.of("gain", 6, "iris", 2.8f), reopened.savePersistentValues());
		// A Boolean is neither a String nor a Number, so encode throws before anything is stored.
		assertThrows(ParameterEncodingException.class, () -> reopened.restorePersistentValues(Map.of("on", true)));
	}
}
