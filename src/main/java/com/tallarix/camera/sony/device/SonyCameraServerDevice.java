package com.tallarix.camera.sony.device;

import com.tallarix.gear.param.ParameterEncodingException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The frame's server device in slot 0. Its values, oid to String, Integer or Float, are kept in
 * the camera store under its name.
 */
public class SonyCameraServerDevice extends SonyCameraDevice {
	private final ICameraStore store;
	private Map<String, Object> values;

	public SonyCameraServerDevice(SonyCameraFrame frame, ICameraStore store) {
		// There are no connection settings, so getName and getPrimaryIdentifier must stay
		// overridden.
		super(0, frame, null);
		this.store = store;
		// Values are loaded under the fixed name, so a frame made after a close gets what the last
		// one stored.
		values = store.loadDeviceSettings(getName());
		// Null means nothing is stored yet.
		if (values == null) {
			values = new LinkedHashMap<>();
		}
	}

	@Override
	public String getName() {
		return "Sony Camera Server";
	}

	@Override
	public String getPrimaryIdentifier() {
		return getName();
	}

	/**
	 * Returns a new map, so changes the caller makes leave the kept values alone.
	 */
	public Map<String, Object> savePersistentValues() throws ParameterEncodingException {
		return encode(values);
	}

	public void restorePersistentValues(Map<String, Object> restored) throws ParameterEncodingException {
		// If encode throws, both the kept values and the store stay as they were.
		values = encode(restored);
		store.saveDeviceSettings(getName(), values);
	}

	/**
	 * JSON gives whole numbers as Long and others as Double: they are kept as Integer and Float.
	 */
	private static Map<String, Object> encode(Map<String, Object> in) throws ParameterEncodingException {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Entry<String, Object> entry : in.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Long) {
				// Only the low 32 bits survive: 4294967302L becomes 6. A Double loses precision as
				// a float.
				value = ((Long) value).intValue();
			} else if (value instanceof Double) {
				value = ((Double) value).floatValue();
			} else if (!(value instanceof String || value instanceof Number)) {
				throw new ParameterEncodingException("Cannot encode the value of " + entry.getKey() + ": " + value);
			}
			out.put(entry.getKey(), value);
		}
		return out;
	}
}
