/*
 * A data node read from a JSON object: its ID, version, type and timestamp, a value map and a list
 * of linked objects. The accessors read and replace those fields directly, and description renders
 * them as text.
 */
package com.cybero.base;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TCCNode extends TCCJsonRepresentation {
	long NodeID;
	double Version;
	String Type;
	/**
	 * Starts as the construction time and is replaced only when the JSON contains TimeStamp.
	 */
	Date TimeStamp = new Date();
	Map<String, Object> Value = new HashMap<String, Object>();
	/**
	 * Stays null unless the JSON contains LinkedObjects.
	 */
	ArrayList<Object> LinkedObjects;

	public long NodeID() {
		return NodeID;
	}
	public void setNodeID(long aNodeID) {
		NodeID = aNodeID;
	}
	public double Version() {
		return Version;
	}
	public void setVersion(double aVersion) {
		Version = aVersion;
	}
	public String Type() {
		return Type;
	}
	public void setType(String aType) {
		Type = aType;
	}
	public Date TimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(Date aTimeStamp) {
		TimeStamp = aTimeStamp;
	}
	public Map<String, Object> Value() {
		return Value;
	}
	public void setValue(Map<String, Object> aValue) {
		Value = aValue;
	}
	public ArrayList<Object> LinkedObjects() {
		return LinkedObjects;
	}


	public TCCNode(JsonReader reader) throws IOException {
		parseJSONDictionary(reader);
	}

	public void parseJSONDictionary(JsonReader reader) throws IOException {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("Value")) {
					Value = JsonToMap(reader);
				} else if (name.equals("NodeID")) {
					NodeID = reader.nextLong();
				} else if (name.equals("Version")) {
					Version = reader.nextDouble();
				} else if (name.equals("Type")) {
					Type = reader.nextString();
				} else if (name.equals("TimeStamp")) {
					// The deprecated Date(String) parser is used; text it cannot parse throws
					// IllegalArgumentException, which the catch below does not handle.
					TimeStamp = new Date(reader.nextString());
				} else if (name.equals("LinkedObjects")) {
					LinkedObjects = JsonToArrayList(reader);
				} else {
					reader.skipValue();
				}
			}
		}
		catch ( IllegalStateException e) {
			Log.e("Json error: ", reader.toString());
		}
    	reader.endObject();
	}
	
	@Override
	public String description () {
	    // LinkedObjects prints as "null" when absent, and a Value set to null through setValue
	    // makes the last line throw.
	    String sRet = String.format ( "NodeID=%d\n", NodeID );
	    sRet += String.format ( "Version=%f\n", Version );
	    sRet += String.format ( "Type=%s\n", Type );
	    sRet += String.format ( "TimeStamp=%s\n", TimeStamp.toGMTString() );
	    sRet += String.format ( "LinkedObjects=%s\n", LinkedObjects );
	    sRet += String.format ( "Value=%s", Value.toString() );
	    return sRet;
	}

}
