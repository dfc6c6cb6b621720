/*
 * Holds one action read from a JSON object: its ID, name, class name, a map of values and a list
 * of linked objects. The constructor reads the object directly from the JsonReader through
 * parseJSONDictionary, which relies on the JsonToMap and JsonToArrayList helpers inherited from
 * TCCJsonRepresentation. description renders the fields as text.
 */
package com.cybero.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TCCAction extends TCCJsonRepresentation {
    long ActionID;
    String ClassName;
    ArrayList<Object> LinkedObjects;
    String Name;
    /**
     * Value starts as an empty map, while LinkedObjects stays null when the JSON has no such key.
     */
    Map<String, Object> Value = new HashMap<>();

    public long ActionID() {
        return this.ActionID;
    }

    public void setActionID(long aActionID) {
        this.ActionID = aActionID;
    }

    public String Name() {
        return this.Name;
    }

    public void setName(String aName) {
        this.Name = aName;
    }

    @Override // com.cybero.base.TCCJsonRepresentation
    public String ClassName() {
        return this.ClassName;
    }

    @Override // com.cybero.base.TCCJsonRepresentation
    public void setClassName(String aClassName) {
        this.ClassName = aClassName;
    }

    public Map<String, Object> Value() {
        return this.Value;
    }

    public void setValue(Map<String, Object> aValue) {
        this.Value = aValue;
    }

    public ArrayList<Object> LinkedObjects() {
        return this.LinkedObjects;
    }

    public TCCAction(JsonReader reader) throws IOException {
        parseJSONDictionary(reader);
    }

    /**
     * The reader must be positioned at the start of an object. Keys are matched case-sensitively,
     * a repeated key overwrites the earlier value, and skipValue consumes unknown keys so that the
     * reader stays in step and ends just after the object.
     */
    public void parseJSONDictionary(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("Value")) {
                this.Value = JsonToMap(reader);
            } else if (name.equals("ID")) {
                this.ActionID = reader.nextLong();
            } else if (name.equals("Class")) {
                this.ClassName = reader.nextString();
            } else if (name.equals("Name")) {
                this.Name = reader.nextString();
            } else if (name.equals("LinkedObjects")) {
                this.LinkedObjects = JsonToArrayList(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override // com.cybero.base.TCCJsonRepresentation
    public String description() {
        // With ActionID 5 and Name "Open", the text begins "ActionID=5\nName=Open\n"; a null Name
        // or LinkedObjects prints as "null".
        String sRet = String.format("ActionID=%d\n", Long.valueOf(this.ActionID));
        // This throws NullPointerException when Value was set to null.
        return ((sRet + String.format("Name=%s\n", this.Name)) + String.format("Class=%s\n", this.ClassName)) + String.format("LinkedObjects=%s\n", this.LinkedObjects) + String.format("Value=%s", this.Value.toString());
    }
}
