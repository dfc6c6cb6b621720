/*
 * A reference to a node: its ID and the class and instance ID of a module, read from a JSON
 * object.
 */
package com.cybero.base;

import java.io.IOException;

public class TCCNodeRef extends TCCJsonRepresentation {
	Number ID;
	String ModuleClass;
	Number ModuleInstanceID;

	public Number ModuleInstanceID() {
		return ModuleInstanceID;
	}
	public void setModuleInstanceID(Number aModuleInstanceID) {
		ModuleInstanceID = aModuleInstanceID;
	}

	public Number ID() {
		return ID;
	}
	public void setID(Number aID) {
		ID = aID;
	}

	public String ModuleClass() {
		return ModuleClass;
	}
	public void setModuleClass(String aModuleClass) {
		ModuleClass = aModuleClass;
	}

	
	public TCCNodeRef() {		
	}
	
	public TCCNodeRef(JsonReader reader) throws IOException {
		parseJSONDictionary(reader);
	}
	
	public void parseJSONDictionary(JsonReader reader) throws IOException {
		reader.beginObject();
		while(reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("ModuleInstanceID")) {
				// nextLong results are boxed as Long and stored as Number; each field stays null
				// when its key is missing.
				ModuleInstanceID = reader.nextLong();
			} else
			if (name.equals("ID")) {
				ID = reader.nextLong();
			} else
			if (name.equals("ModuleClass")) {
				ModuleClass = reader.nextString();
			} else 
			{
				// Keys other than these three are skipped together with their values.
				reader.skipValue();
			}
		}
		reader.endObject();
	}
}
