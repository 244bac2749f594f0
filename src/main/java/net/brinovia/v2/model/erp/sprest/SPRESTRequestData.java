package net.brinovia.v2.model.erp.sprest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * SPREST Request Data
 */
public class SPRESTRequestData<T> {

	private T result;
	
	/**
	 * Create a {@link SPRESTRequestData} from parsed JSON string 
	 * with the request data result 
	 */
	@JsonCreator
	public SPRESTRequestData(T result){
		this.result = result;
	}
	
	/**
	 * Package-private no-arg constructor. It leaves the result null.
	 */
	SPRESTRequestData(){
		// No-OP
	}

	public T getResult() {
		return result;
	}

	/**
	 * Serialize a dynamic object to a parsable JSON string.
	 * Convert JAVA POJO to Plain JSON format. 
	 */
	public static String writeJsonAsPlainMap(Object object) throws Exception{
		// Each call builds a fresh mapper with default settings and throws if the object cannot be
		// serialized.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(object);
	}

	/**
	 * Serialize a dynamic object to a parsable JSON string.
	 * Convert JAVA POJO to Plain JSON format with new line and indents. 
	 */
	public static String writeJsonAsPrettyPrint(Object object) throws Exception{
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
	}

}
