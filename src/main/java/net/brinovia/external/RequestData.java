package net.brinovia.external;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A class used generics to pass request body in Silver REST service
 *
 * @param <T> the type to wrap
 */
public class RequestData<T> {

	  private T result;

	  @JsonCreator
	  public RequestData(T result) {
	    this.result = result;
	  }
	  
	  RequestData(){
		  new ResponseData<T>();
	  }

	  public T getResult() {
	    return result;
	  }

	/**
	 * Unlike writeJsonAsPrettyPrint, this output is not passed through MaskUtil.
	 */
	public static String writeJsonAsPlainMap(Object object) throws Exception {
		
		ObjectMapper mapper = new ObjectMapper();

		return mapper.writeValueAsString(object);
	}
	
	public static String writeJsonAsPrettyPrint(Object object) throws Exception {
		
		ObjectMapper mapper = new ObjectMapper();

		// Masking runs after serialization, so it applies to the JSON text that is returned.
		return MaskUtil.mask(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object));
	}
	  
}
