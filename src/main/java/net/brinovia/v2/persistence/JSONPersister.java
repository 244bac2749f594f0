/*
 * Stores JSONizable objects as .json files through a Jackson ObjectMapper, with paths resolved by
 * AbstractFilePersister. read loads a file and deserializes it into a requested class, and upsert
 * serializes an instance over its file. Both lock on the interned file name, so reads and writes
 * of same-named files through these methods run one at a time within the JVM.
 */
package net.brinovia.v2.persistence;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.StringUtil;

public class JSONPersister extends AbstractFilePersister
implements PersisterIF<JSONizable, FileLocation> 
{

	private ObjectMapper MAPPER = new ObjectMapper();
	
	public JSONPersister()
	{
		// Ignoring unknown properties lets files that carry extra fields still load into the
		// target class.
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		setFlatOutput(false);
	}
	
	public void setFlatOutput(boolean isFlat)
	{
		// Indentation is the inverse of the flag, and it applies to later toJSON calls on this
		// instance.
		MAPPER.configure(SerializationFeature.INDENT_OUTPUT, !isFlat);
	}
	
	@Override
	public PersisterType getType() {
		return PersisterType.JSON;
	}

	public <T extends JSONizable> T read(FileLocation fileLocation, Class<T> outputClass) throws Exception {
		String json = "";
		String filePath = getFilePath(fileLocation, ".json", false);
		
		if(filePath != null)
		{
			// Interning gives equal file names one shared lock object, which is the same lock
			// upsert takes.
			synchronized(fileLocation.getFileName().intern())
			{
				try {
					json = FileUtil.readFile(filePath);
				} catch(IOException e) {
					throw new Exception(filePath + "could not be read", e);
				}
			}
		}
		
		// A missing or empty file yields null instead of an object.
		return !StringUtil.isEmpty(json) ? fromJSON(json, outputClass) : null;		
	}
	
	@Override
	public void upsert(JSONizable instance, FileLocation fileLocation) throws Exception {
		String filePath = getFilePath(fileLocation, ".json", true);
		
		if(filePath != null)
		{
			synchronized(fileLocation.getFileName().intern())
			{
				File jsonFile = new File(filePath);
				
				//make sure path exists
				FileUtil.makePathToParent(jsonFile);
				
				FileUtil.writeToFile(filePath, toJSON(instance));						
			}
		}
		else
			throw new Exception(fileLocation + " not found");
		
	}

	
	//---- Convenience Methods ----//

	public String toJSON(Object jsonizable) throws JsonProcessingException
	{
		return MAPPER.writer().writeValueAsString(jsonizable);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T fromJSON(String json, Class<T> outputClass) throws Exception 
	{
		return (T)MAPPER.readValue(json, outputClass);
	}
	
}
