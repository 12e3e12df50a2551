/*
 * Converts between Java objects and JSON text with Jackson, building a new ObjectMapper on every
 * call so no mapper configuration is shared between calls.
 */
package sg.com.brabera.mcdonalds.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonHelper {
	private JsonHelper() {
	}

	/**
	 * A null entity yields null rather than the JSON text null.
	 */
	public static <E> String getJsonString(E entity) throws JsonProcessingException {
		String json = null;

		if (entity != null) {
			ObjectMapper mapper = new ObjectMapper();
			json = mapper.writeValueAsString(entity);
		}

		return json;
	}

	/**
	 * Only top-level entries whose value is null are dropped; nested nulls are still written. The
	 * map itself must not be null. Dates are written in the GMT pattern below with a literal Z
	 * suffix.
	 */
	public static String getJsonString(Map<String, Object> entity) throws JsonProcessingException {
		// To prevent sending fields with null values. e.g. "field" : null
		Map<String, Object> workingCopy = new HashMap<String, Object>();

		for (String key : entity.keySet()) {
			if (entity.get(key) != null) {
				workingCopy.put(key, entity.get(key));
			}
		}

		ObjectMapper mapper = new ObjectMapper();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		mapper.setDateFormat(df);
		String json = mapper.writeValueAsString(workingCopy);

		return json;
	}

	public static <E> E getObject(String json, Class<E> clazz) throws JsonParseException, JsonMappingException, IOException {
		long time = System.currentTimeMillis();

		E entity = null;

		// An empty string yields null without parsing, and a null string throws
		// NullPointerException. Unknown JSON properties are ignored. Decimal numbers become
		// BigDecimal where the target type leaves the number type open, such as Object or Map
		// values.
		if (!json.isEmpty()) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			/*
			 * The default behavior for floating point values in Jackson is to use Java doubles:
			 * 
			 * Use DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS to enable BigDecimal
			 * Use DeserializationFeature.USE_BIG_INTEGER_FOR_INTS to enable BigInteger
			 */
			mapper.configure(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, true);
			mapper.configure(DeserializationFeature.USE_BIG_INTEGER_FOR_INTS, false);

			entity = mapper.readValue(json, clazz);
			Log.d(JsonHelper.class, "Time parsing " + clazz + " : " + (System.currentTimeMillis() - time) + "ms");
		}

		return entity;
	}
}
