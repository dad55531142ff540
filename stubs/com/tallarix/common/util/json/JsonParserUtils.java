// Stand-in for the maker's JSON utilities, which can't be had: hands on to Gson.
package com.tallarix.common.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonParserUtils {
	private static final JsonParserUtils DEFAULT = new JsonParserUtils();

	public static JsonParserUtils getDefault() {
		return DEFAULT;
	}

	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	public Map<String, Object> jsonToMap(String json) {
		return gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
	}

	public String serializeJSON(Map<?, ?> map, boolean pretty) {
		return (pretty ? gson.newBuilder().setPrettyPrinting().create() : gson).toJson(map);
	}
}
