/*
 * Checks CustomViewTools.outNullLine, which pads a list page with empty rows.
 */
package com.evtetec.common.view.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 列表页面的空行
 */
public class CustomViewToolsTest {

	@Test
	public void fillsRemainingRowsWithAlternatingClasses() {
		// Three rows with one filled leaves two padded rows of two cells of class c; here the
		// first takes "even", the second "odd".
		assertEquals("<tr class='even'><td class='c'></td><td class='c'></td></tr><tr class='odd'><td class='c'></td><td class='c'></td></tr>",
				CustomViewTools.outNullLine(3, 1, 2, new String[] { "odd", "even" }, "c"));
		// With no rows left to fill, the result is empty, even when the class array is null.
		assertEquals("", CustomViewTools.outNullLine(2, 2, 2, null, "c"));
	}
}
