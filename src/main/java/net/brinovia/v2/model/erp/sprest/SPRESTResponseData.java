package net.brinovia.v2.model.erp.sprest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import net.brinovia.sprest.vo.SPRestResponse;

/**
 * SPREST Response Data
 */
public class SPRESTResponseData<T> {
	
	private T result;

	/**
	 * Create a {@link SPRESTResponseData} from parsed JSON string 
	 * with the response result.
	 */
	@JsonCreator
	public SPRESTResponseData(T result){
		this.result = result;
	}
	
	/**
	 * Package-private no-arg constructor. It leaves the result null.
	 */
	SPRESTResponseData(){
		// No-OP
	}

	public T getResult() {
		return result;
	}

	/**
	 * Parse json to get results array
	 */
	public static SPRESTResponseData<Map<String,String>[]> parseJson(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// The TypeReference keeps the generic type at runtime. Without it the result would not be
		// typed as an array of string maps. A nested object or array inside an entry fails,
		// because each value must be a string.
		SPRESTResponseData<Map<String,String>[]> responseData = mapper.readValue(jsonString, new TypeReference<SPRESTResponseData<Map<String,String>[]>>() { });
		return responseData;
	}	
	
	/**
	 * Parse json to get single result
	 */
	public static SPRESTResponseData<Map<String,String>> parseSingleJson(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		SPRESTResponseData<Map<String,String>> responseData = mapper.readValue(jsonString, new TypeReference<SPRESTResponseData<Map<String,String>>>() { });
		return responseData;
	}
	/**
	 * Parse json with plain object. This will convert json into java map.
	 */
	public static Map<String,Object> parseJsonAsPlainMap(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// Nested JSON objects become maps and arrays become lists under the default mapper.
		Map<String,Object> responseData = mapper.readValue(jsonString, new TypeReference<Map<String,Object>>() { });
		return responseData;
	}	
		
	
	/**
	 * Parse json with map object array.
	 */
	public static Map<String,Object>[] parseJsonAsMapArray(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String,Object>[] responseData = mapper.readValue(jsonString, new TypeReference<Map<String,Object>[]>() { });
		return responseData;
	}	
	
	/**
	 * Returns each top-level entry of the json pretty printed with new line breaks.
	 */
	public static String parseJsonAsPrettyPrint(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String,Object> responseData = mapper.readValue(jsonString, new TypeReference<Map<String,Object>>() { });
		StringBuilder sb = new StringBuilder();
		// Each entry is written as its own one-key object, and the objects are appended with no
		// separator. For example, {"a":1,"b":2} becomes two objects back to back, which is not one
		// valid JSON document.
		for (Map.Entry<String, Object> entry : responseData.entrySet()){
		    sb.append(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(entry));
		}
		return sb.toString();
	}	
			
	public static SPRestResponse readSPRestResponseJsonAsVo(String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// JSON fields that SPRestResponse does not map are skipped instead of failing the parse.
		// This applies only to this method's mapper.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		SPRestResponse sprestResponse = mapper.readValue(jsonString, new TypeReference<SPRestResponse>() { });
		return sprestResponse;
	}	
	
}
