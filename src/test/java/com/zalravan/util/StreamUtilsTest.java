/*
 * Checks that StreamUtils decodes a UTF-8 body the same way when given its byte length and when
 * given -1 to read to the end, and that the JSON variant parses it.
 */
package com.zalravan.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class StreamUtilsTest {

	@Test
	public void readsBodyByLengthOrToTheEnd() throws Exception {
		// The non-ASCII text makes 25 bytes from 20 characters, so a length counted in characters
		// would cut the body short.
		String text = "{\"name\":\"Zürich 上海\"}";
		byte[] bytes = text.getBytes("UTF-8");
		assertEquals(text, StreamUtils.readStringFromInputStream(bytes.length, new ByteArrayInputStream(bytes)));
		assertEquals(text, StreamUtils.readStringFromInputStream(-1, new ByteArrayInputStream(bytes)));
		assertEquals("Zürich 上海",
				StreamUtils.readJSONFromInputStream(-1, new ByteArrayInputStream(bytes)).getString("name"));
	}
}
