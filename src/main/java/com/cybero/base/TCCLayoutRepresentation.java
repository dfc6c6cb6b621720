/*
 * Parses one JSON object describing a layout into its property map, module list, instance ID and
 * inherited ClassName; TCCLayout later selects a representation by InstanceID.
 */
package com.cybero.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TCCLayoutRepresentation extends TCCJsonRepresentation {
	HashMap<String, Object>Properties;
	
	
	public HashMap<String, Object> Properties() {
		return Properties;
	}
	public void setProperties(HashMap<String, Object>aProperties) {
		Properties = aProperties;
	}
	
	
	
	ArrayList<Object> Modules;
	public ArrayList<Object> Modules() {
		return Modules;
	}
	
	String InstanceID;
	public String InstanceID() {
		return InstanceID;
	}

	
	public TCCLayoutRepresentation(JsonReader reader) throws IOException {
		parseJSONDictionary(reader);
	}

	public void parseJSONDictionary(JsonReader reader) throws IOException {

		 reader.beginObject();
		 while (reader.hasNext()) {
		   String name = reader.nextName();
		    
		   if (name.equals("Properties")) Properties = JsonToMap(reader);
		   else if (name.equals("Class")) ClassName = reader.nextString();
		   else if (name.equals("InstanceID")) InstanceID = reader.nextString();
		   else if (name.equals("Modules")) Modules = JsonToArrayList(reader);
		   else reader.skipValue();

		 }
		 reader.endObject();
	}		

	
}
