/*
 * Holds one module definition read from a JSON object: its properties map and instance ID, plus
 * the class name, category ID and name fields it inherits.
 */
package com.cybero.base;

import java.io.IOException;
import java.util.HashMap;

public class TCCModuleRepresentation extends TCCJsonRepresentation
{
	public static class Global {
	}
	HashMap<String, Object> Properties;

	int InstanceID;

	public HashMap<String, Object> Properties() {
		return Properties;
	}
	public void setProperties(HashMap<String, Object> aProperties) {
		Properties = aProperties;
	}
	public int InstanceID() {
		return InstanceID;
	}
	public void setInstanceID(int aInstanceID) {
		InstanceID = aInstanceID;
	}

	
	/**
	 * The reader must be positioned at the start of the module's JSON object; the fields keep Java
	 * defaults when keys are absent.
	 */
	public TCCModuleRepresentation(JsonReader reader) throws IOException {
		parseJSONDictionary(reader);
	}
	
    public TCCModuleRepresentation() {
        // A module built without JSON starts with an empty properties map and instance ID 0.
        Properties = new HashMap<String, Object>(1);
        InstanceID = 0;
    }

	public void parseJSONDictionary(JsonReader reader) throws IOException {
		reader.beginObject();
		while(reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("Properties")) {
				Properties = JsonToMap(reader);
			} else if (name.equals("Class")) {
				ClassName = reader.nextString();
				// The class name TCMDetailHTMLView is replaced by TCMText, so later lookups by
				// ClassName see TCMText.
				if ( "TCMDetailHTMLView".equals(ClassName) ) {
		    		ClassName = "TCMText";
		    	}
			} else if (name.equals("CategoryID")) {
				CategoryID = reader.nextInt();
			} else if (name.equals("InstanceID")) {
				InstanceID = reader.nextInt();
			} else if (name.equals("Name")) {
				Name = reader.nextString();
			} else {
				// Unknown keys are skipped, including any nested object or array under them.
				reader.skipValue();
			}
		}
		reader.endObject();
	}
}
