/*
 * Checks under Robolectric how TCCDocument reads content.json and app.json, how
 * TCCAppStyles.colorFromString parses colours, and how the document's history stack behaves when
 * it is popped past empty. Each document test first writes both files into docArchive and then
 * builds a fresh TCCDocument from them.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {

	/**
	 * app.json is written the same way every time, so versionNumber "7" and the backend URL are
	 * fixed, and only content.json varies between tests.
	 */
	private TCCDocument document(String content) throws Exception {
		Host.writeDoc("content.json", content);
		Host.writeDoc("app.json", "{\"googlePlayStoreBuildNumberAsString\":\"7\",\"backendURL\":\"http://127.0.0.1:1\"}");
		return new TCCDocument(Host.app());
	}

	@Test
	public void nodeValuesKeepLongsDoublesNullsAndNestedObjects() throws Exception {
		TCCDocument doc = document("{\"ID\":5,\"Categories\":[{\"ID\":1,\"Subcategories\":[{\"ID\":1001,\"NodeID\":3}]}],"
				+ "\"Nodes\":[{\"NodeID\":1,\"TimeStamp\":\"Sat, 12 Dec 2026 10:00:00 GMT\",\"Value\":{}},{\"NodeID\":3,\"LinkedObjects\":[2,1.5],\"Value\":"
				+ "{\"count\":12,\"ratio\":1.5,\"none\":null,\"inner\":{\"deep\":{\"x\":\"y\"}},\"after\":true}}],"
				+ "\"Actions\":[{\"ID\":4,\"Class\":\"Mail\"}]}");
		Map<String, Object> value = doc.findNodeByID(3).Value;
		// A whole number in LinkedObjects comes back as a Long and a fractional one as a Double,
		// as 2L and 1.5 show.
		assertEquals(java.util.Arrays.asList(2L, 1.5), doc.findNodeByID(3).LinkedObjects);
		// The start category 1 has subcategory 1001, whose NodeID 3 names the node that
		// currentNode must return.
		assertEquals("the start category's node, found by its ID", value, doc.currentNode());
		assertEquals(Long.valueOf(12), value.get("count"));
		assertEquals(Double.valueOf(1.5), value.get("ratio"));
		assertTrue(value.containsKey("none"));
		assertNull(value.get("none"));
		assertEquals("y", ((Map<?, ?>) ((Map<?, ?>) value.get("inner")).get("deep")).get("x"));
		assertEquals(Boolean.TRUE, value.get("after"));
		assertEquals("5", doc.identifier);
		assertEquals("7", doc.versionNumber);
		assertEquals("http://127.0.0.1:1", doc.backendURL);
		// Fields that are absent from the JSON show as null in description(), not as empty lists.
		assertTrue(doc.findCategoryByID(1001).description().contains("Subcategories=null"));
		assertTrue(doc.actions.get(0).description().contains("LinkedObjects=null"));
		assertTrue(doc.findNodeByID(1).description().contains("LinkedObjects=null"));
	}

	@Test
	public void colorFromStringReadsRgbAndRgbaAndFallsBackToBlack() {
		assertEquals(Color.rgb(255, 128, 0), TCCAppStyles.colorFromString(" rgb(255, 128, 0) "));
		assertEquals(Color.argb(128, 0, 0, 255), TCCAppStyles.colorFromString("rgba(0,0,255,0.5)"));
		assertEquals(Color.BLACK, TCCAppStyles.colorFromString(null));
		assertEquals(Color.BLACK, TCCAppStyles.colorFromString("null"));
		assertEquals(Color.BLACK, TCCAppStyles.colorFromString("rgb(1,x,3)"));
		assertEquals(Color.BLACK, TCCAppStyles.colorFromString("rgb(1,2)"));
	}

	@Test
	public void historyKeepsItsBottomEntryAndFallsBackToTheRootCategory() throws Exception {
		TCCDocument doc = document("{\"Categories\":[{\"ID\":1,\"Subcategories\":[{\"ID\":10},{\"ID\":11}]}],\"Nodes\":[]}");
		// A new document starts with an empty history, so historyTop is null.
		assertNull(doc.historyTop());
		// Popping an empty history still yields a position, category 10, which is the first
		// subcategory listed under category 1.
		assertEquals(10, doc.historyPop().categoryID);
		doc.historyPush(new TCCDocumentPosition(0, 10));
		doc.historyPush(new TCCDocumentPosition(0, 11));
		assertEquals(11, doc.historyTop().categoryID);
		assertEquals(11, doc.historyPop().categoryID);
		assertEquals(10, doc.historyTop().categoryID);
		assertEquals(10, doc.historyPop().categoryID);
		// After the last pop, the bottom entry 10 is still on top, so a pushed history keeps its
		// first entry.
		assertEquals(10, doc.historyTop().categoryID);
	}
}
