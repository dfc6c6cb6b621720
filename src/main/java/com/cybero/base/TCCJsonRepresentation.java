/*
 * Converts tokens from a streaming JSON reader into plain Java collections. JsonToMap and
 * JsonToArrayList call each other recursively, so nested objects become HashMaps from names to
 * values. Nested arrays inside arrays become ArrayLists, and the leaves are strings, booleans,
 * Long or Double numbers and nulls. Each method expects the reader to sit at the start of its
 * container and consumes it through the matching end token. ClassName and CategoryID are plain
 * fields reported by description.
 */
package com.cybero.base;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TCCJsonRepresentation {
	
	public static class Global {
	
	}
	
	String ClassName;
	String Name;
	int CategoryID = 0;
	
	public String ClassName() { return ClassName; }
	public void setClassName(String aClassName) {ClassName = aClassName;};
	
	public int CategoryID() { return CategoryID; }
	public void setCategoryID(int aCategoryID) {CategoryID = aCategoryID;};

	/**
	 * Reads one JSON array into a list. Numbers become Long or Double, objects become HashMap and arrays
	 * become nested lists, recursively.
	 */
	public ArrayList<Object> JsonToArrayList(JsonReader reader) throws IOException {
	    ArrayList<Object> arr = new ArrayList<Object>();

	    reader.beginArray();
	    while (reader.hasNext()) {
	        // peek does not consume the token, so every case must consume exactly one value to
	        // keep the loop aligned with the input.
	        JsonToken nextType = reader.peek();
	        switch (nextType) {
	            case NUMBER:
	            	// As in JsonToMap, a number that is not a long is read as a double.
	            	try {
	                	// When reading as a long throws NumberFormatException, the same token is
	                	// read again as a double, so integer tokens end up as Long and the others
	                	// as Double.
	                	long longValue = reader.nextLong();
	                	arr.add(longValue);
	            	} catch (NumberFormatException e) {
	            		arr.add(reader.nextDouble());
	            	}
	                continue;
	            case STRING:
	                String svalue = reader.nextString();
	                arr.add(svalue);
	                continue;
	            case BOOLEAN:
	                boolean boolValue = reader.nextBoolean();
	                arr.add(boolValue);
	                continue;
	            case BEGIN_OBJECT:
	                HashMap<String,Object> subdict = JsonToMap(reader);
	                arr.add(subdict);
	                continue;
	            case BEGIN_ARRAY:
	            	ArrayList<Object> subarray = JsonToArrayList(reader);
	            	arr.add(subarray);
	            	continue;
	            case NULL:
	            	// There is no break here: the case falls through to skipValue, which consumes
	            	// the null token after the null entry has been added.
	            	arr.add(null);
	            default:
	                // Any other token type is consumed without adding an element.
	                reader.skipValue();
	                continue;
	        }
	    }
	    reader.endArray();    
	    
	    return arr;
	}
	
	public HashMap<String,Object> JsonToMap(JsonReader reader) throws IOException {
	    HashMap<String,Object> dict = new HashMap<String, Object>();

	    reader.beginObject();
	    while (reader.hasNext()) {
	        // HashMap.put keeps only the last value for a repeated name.
	        String name = reader.nextName();
	        JsonToken nextType = reader.peek();
	        switch (nextType) {
	            case NUMBER:
	            	try { // some numbers seem to be int64, some seem to be double. try to deal with both
	                	long longValue = reader.nextLong();
	                	dict.put(name, longValue);
	                } catch(Exception e) {
	                	double doubleValue = 0.0;
						try {
							doubleValue = reader.nextDouble();
						} catch (Exception e1) {
							Log.w("content.json parse error: ", e1 );
						}
	                	dict.put(name, doubleValue);
	                }
	                continue;
	            case STRING:
	                String svalue = reader.nextString();
	                dict.put(name, svalue);
	                continue;
	            case BOOLEAN:
	                boolean boolValue = reader.nextBoolean();
	                dict.put(name, boolValue);
	                continue;
	            case BEGIN_OBJECT:
	                HashMap<String,Object> subdict = JsonToMap(reader);
	                dict.put(name, subdict);
	                continue;
	            case NULL:
	            	// This falls through to skipValue, which consumes the null token after the
	            	// null entry has been stored.
	            	dict.put(name, null);
	            default:
	                // Any token type without its own case, arrays included, is consumed and no
	                // entry is stored.
	                reader.skipValue();
	                continue;
	        }
	    }
	    reader.endObject();

	    return dict;
	}

	/**
	 * Reports only ClassName and CategoryID, one per line; Name is not included.
	 */
	public String description() {
		String sRet = String.format("TCCJsonRepresentation\n");
		sRet += String.format("ClassName=%s\n", ClassName);
		sRet += String.format("CategoryID=%s\n", CategoryID);
		return sRet;
	}
}
