/*
 * Holds one node of a category tree read from JSON. The constructor hands the reader to
 * parseJSONDictionary, which fills the scalar fields and builds the Subcategories and Nodes lists,
 * recursing through the constructor for each nested category. Once parsed, the tree is walked by
 * index through subcategoryAt and countOfSubcategories, or searched by id with findCategoryByID,
 * and description renders the fields as text. Both lists stay null unless their key appeared in
 * the input, so the index and search helpers check for null before touching them.
 */
package com.cybero.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class TCCCategory extends TCCJsonRepresentation {
    public long ID() {
        return ID;
    }
    public void setID(long aID) {
        ID = aID;
    }
    long ID;

    /**
     * Title and Description read back as an empty string when they were never set or were absent
     * from the JSON, unlike the other string getters, which can return null.
     */
    public String Title() {
        return Title!=null ? Title : "";
    }
    public void setTitle(String aTitle) {
        Title = aTitle;
    }
    String Title;

    public String Description() {
        return Description!=null?Description:"";
    }
    public void setDescription(String aDescription) {
        Description = aDescription;
    }
    String Description;

    public String Thumbnail() {
        return Thumbnail;
    }
    public void setThumbnail(String aThumbnail) {
        Thumbnail = aThumbnail;
    }
    String Thumbnail;

    public String CategoryType() {
        return CategoryType;
    }
    public void setCategoryType(String aCategoryType) {
        CategoryType = aCategoryType;
    }
    String CategoryType;

    public String Layout() {
        return Layout;
    }
    public void setLayout(String aLayout) {
        Layout = aLayout;
    }
    String Layout;

    public String MapInfo() {
        return MapInfo;
    }
    public void setMapInfo(String aMapInfo) {
        MapInfo = aMapInfo;
    }
    String MapInfo;

    public long NodeID() {
        return NodeID;
    }
    public void setNodeID(long aNodeID) {
        NodeID = aNodeID;
    }
    long NodeID;

    /**
     * Returns the live list, or null when the JSON had no Subcategories key; the null-safe helpers
     * below avoid that check.
     */
    public ArrayList<TCCCategory> Subcategories() {
        return Subcategories;
    }
    ArrayList<TCCCategory> Subcategories;

    public ArrayList<TCCNodeRef> Nodes() {
        return Nodes;
    }
    ArrayList<TCCNodeRef> Nodes;

    /**
     * The reader must sit at the start of a JSON object; afterwards it is just past that object's
     * closing brace, which lets a parent's array loop read the next element.
     */
    public TCCCategory(JsonReader reader) throws IOException {
        parseJSONDictionary(reader);
    }

    public TCCCategory subcategoryAt(int categoryIndex)
    {
        // Yields null both when there are no subcategories and when the index is at or past the
        // end, e.g. index 3 on a list of 3; the index must not be negative, since get would then
        // throw.
        TCCCategory cat=null;
        if(Subcategories!=null && Subcategories.size()>categoryIndex)
            cat = Subcategories.get(categoryIndex);
        return cat;
    }

    public int countOfSubcategories()
    {
        int count = 0;
        if(Subcategories!=null)
            count = Subcategories.size();
        return count;
    }

    @Override
    public String toString() {
        // Returns the raw Title, so it can be null, unlike Title(); it is also what appears for
        // each child in the Subcategories line of description.
        return Title;
    }

    // depth-first search through this category and all its subcategories; null if not found
    public TCCCategory findCategoryByID(Number _ID) {
        // Starts by assuming this node matches; _ID must be non-null because its long value is
        // compared.
        TCCCategory cat=this;
        if(ID!=_ID.longValue()) {
            cat = null;
            if(Subcategories!=null) {
                for (Iterator<TCCCategory> i = Subcategories.iterator(); i.hasNext();) {
                    TCCCategory child = i.next();
                    // Testing the child directly finds an immediate child without descending,
                    // though the recursive call would also match it at its own first test.
                    if (child.ID == _ID.longValue()) {
                        cat = child;
                        break;
                    }
                    // The first match in child order wins, so with duplicate ids the one found
                    // earliest in pre-order is returned.
                    TCCCategory subcat = child.findCategoryByID(_ID);
                    if (null != subcat) {
                        cat = subcat;
                        break;
                    }
                }
            }
        }
        return cat;
    }

    public void parseJSONDictionary(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys are matched case-sensitively and in any order; values of unknown keys are
            // skipped so the reader stays aligned with the next name.
            String name = reader.nextName();
            if (name.equals("ID"))
                ID=reader.nextLong();
            else if (name.equals("Title"))
                Title=reader.nextString();
            else if (name.equals("Description"))
                Description=reader.nextString();
            else if (name.equals("Thumbnail"))
                Thumbnail=reader.nextString();
            else if (name.equals("Name"))
                Name=reader.nextString();
            else if (name.equals("CategoryType"))
                CategoryType=reader.nextString();
            else if (name.equals("Layout"))
                Layout=reader.nextString();
            else if (name.equals("MapInfo"))
                MapInfo=reader.nextString();
            else if (name.equals("NodeID"))
                NodeID=reader.nextLong();
            else if(name.equals("Nodes")) {
                // A fresh list replaces any earlier one, so a repeated key keeps only its last
                // array.
                Nodes = new ArrayList<TCCNodeRef>();
                reader.beginArray();
                while (reader.hasNext()) {
                    TCCNodeRef aNR = new TCCNodeRef(reader);
                    Nodes.add(aNR);
                }
                reader.endArray();
            }
            else if(name.equals("Subcategories")){
                Subcategories = new ArrayList<TCCCategory>();
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each element is parsed by a new TCCCategory, which consumes exactly one
                    // nested object, so trees of any depth are built recursively.
                    TCCCategory aCat = new TCCCategory(reader);
                    Subcategories.add(aCat);
                }
                reader.endArray();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String description(){
        String sRet = String.format("TCCCategory:\n");
        sRet += String.format("ID=%d\n", ID);
        sRet += String.format("Title=%s\n", Title);
        sRet += String.format("Description=%s\n", Description);
        sRet += String.format("Thumbnail=%s\n", Thumbnail);
        sRet += String.format("Name=%s\n", Name);
        sRet += String.format("CategoryType=%s\n", CategoryType);
        sRet += String.format("Layout=%s\n", Layout);
        sRet += String.format("MapInfo=%s\n", MapInfo);
        sRet += String.format("NodeID=%d\n", NodeID);
        // ArrayList formats its elements with toString, so this prints titles, e.g.
        // Subcategories=[Maps, Events], or null when absent; Nodes are not listed.
        sRet += String.format("Subcategories=%s\n", Subcategories);
        return sRet;
    }

    public Object get(String string) {
        return null;
    }
}
