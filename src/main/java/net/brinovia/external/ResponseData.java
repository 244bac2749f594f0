/*
 * Wraps a REST response payload in a generic holder and provides static Jackson helpers that parse
 * JSON text into maps, arrays of maps, or the SPRestResponse value object. Each helper builds its
 * own ObjectMapper, so they share no state. The pretty-print helper masks passwords before
 * parsing, which makes its output fit for logs.
 */
package net.brinovia.external;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import net.brinovia.sprest.vo.SPRestResponse;

import org.json.JSONException;

/**
 * A class used generics to pass response data in Silver REST service
 *
 * @param <T> the type to wrap
 */
public class ResponseData<T> {

	private T result;

	@JsonCreator
	public ResponseData(T result) {
		this.result = result;
	}

	/**
	 * Leaves result null; package-private so only code in this package can build an empty holder.
	 */
	ResponseData() {
		// No-OP
	}

	public T getResult() {
		return result;
	}

	/**
	 * Parsing JSON using Jackson.
	 */
	public static ResponseData<Map<String, String>[]> parseJson(String jsonString) throws Exception {

		ResponseData<Map<String, String>[]> responseData;

		ObjectMapper mapper = new ObjectMapper();

		// The anonymous TypeReference subclass keeps the full generic type at runtime, which
		// erasure would otherwise lose. Jackson can then build Map values inside the ResponseData.
		responseData = mapper.readValue(jsonString, new TypeReference<ResponseData<Map<String, String>[]>>() {
		});

		return responseData;
	}

	/**
	 * Parsing JSON for single item using Jackson.
	 */
	public static ResponseData<Map<String, String>> parseSingleJson(String jsonString) throws Exception {

		ResponseData<Map<String, String>> responseData;

		ObjectMapper mapper = new ObjectMapper();

		responseData = mapper.readValue(jsonString, new TypeReference<ResponseData<Map<String, String>>>() {
		});

		return responseData;
	}

	/**
	 * Nested JSON values arrive as Jackson's default types: objects as LinkedHashMap, arrays as
	 * ArrayList, and numbers as Integer, Long or Double.
	 */
	public static Map<String, Object> parseJsonAsPlainMap(String jsonString) throws Exception {

		Map<String, Object> responseData;

		ObjectMapper mapper = new ObjectMapper();

		responseData = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
		});

		return responseData;
	}

	public static Map<String, Object>[] parseJsonAsMapArray(String jsonString) throws Exception {

		Map<String, Object>[] responseData;

		ObjectMapper mapper = new ObjectMapper();

		responseData = mapper.readValue(jsonString, new TypeReference<Map<String, Object>[]>() {
		});

		return responseData;
	}

	public static String parseJsonAsPrettyPrint(String jsonString) throws Exception {

		Map<String, Object> responseData;
		
		// Masking runs on the raw text before parsing, so the pretty-printed result carries the
		// masked password value.
		jsonString = MaskUtil.mask(jsonString);
		
		ObjectMapper mapper = new ObjectMapper();

		responseData = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
		});

		StringBuilder sb = new StringBuilder();
		// Each top-level entry is pretty-printed on its own and appended with no separator. The
		// result is a series of per-entry JSON fragments rather than one document.
		for (Map.Entry<String, Object> entry : responseData.entrySet()) {
			sb.append(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(entry));
		}

		return sb.toString();
	}

	public static SPRestResponse readSPRestResponseJsonAsVo(String s) throws JSONException {
		
		SPRestResponse sprestResponse = null;
		
		try {
			
			ObjectMapper mapper = new ObjectMapper();
			
			// Ignoring unknown properties lets responses with extra fields still map onto
			// SPRestResponse instead of failing.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			sprestResponse = mapper.readValue(s, new TypeReference<SPRestResponse>() {
			});
			
			return sprestResponse;
		} catch (Exception ex) {
			
			// Every parse or mapping failure is rethrown as a JSONException carrying only the
			// message; the original exception is not attached as a cause.
			throw new JSONException(ex.getMessage());
		}
	}

}
