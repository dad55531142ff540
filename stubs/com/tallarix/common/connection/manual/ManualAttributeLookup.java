// Plain stand-in for the maker's attribute lookup, which asks a frame at an address for its
// connection attributes. No CNA-1 frame can be had here, so nothing answers: the lookup ends
// with null.
package com.tallarix.common.connection.manual;

import com.tallarix.common.connection.ConnectionSettings;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class ManualAttributeLookup {
	private static final ManualAttributeLookup DEFAULT = new ManualAttributeLookup();

	public static ManualAttributeLookup getDefault() {
		return DEFAULT;
	}

	public Future<ConnectionSettings> getConnectionSettings(String address) {
		return CompletableFuture.completedFuture(null);
	}
}
