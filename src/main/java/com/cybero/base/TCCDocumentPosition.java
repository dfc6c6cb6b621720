/*
 * Records a place in the document as node and category IDs, along with a layout instance and a
 * scroll position, exposed through plain getters and setters.
 */
package com.cybero.base;

public class TCCDocumentPosition {
	int nodeID;
	int categoryID;
	int layoutInstance;
	
	int scrollViewPosition;

	public int nodeID() {
		return nodeID;
	}
	public void setnodeID(int anodeID) {
		nodeID=anodeID;
	}
	public int categoryID() {
		return categoryID;
	}
	public void setcategoryID(int acategoryID) {
		categoryID=acategoryID;
	}
	public int layoutInstance() {
		return layoutInstance;
	}
	public void setLayoutInstance(int aLayoutInstance) {
		layoutInstance=aLayoutInstance;
	}
	
	/**
	 * The no-argument form marks the scroll position as -1; the two-ID forms leave it and
	 * layoutInstance at 0.
	 */
	public TCCDocumentPosition() {
		nodeID=0;
		categoryID=0;
		layoutInstance=0;
		scrollViewPosition=-1;
	}
	public TCCDocumentPosition(int node,int cat) {
		nodeID=node;
		categoryID=cat;
	}
	
	/**
	 * The narrowing casts keep only the low 32 bits of each ID.
	 */
	public TCCDocumentPosition(long node,long cat) {
		nodeID=(int)node;
		categoryID=(int)cat;
	}

}
