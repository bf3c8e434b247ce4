/*
 * Checks ServletUtils through Spring's mock request and response objects, with each test building
 * its own. It covers four areas: the JSON reply layout and its CORS headers, parameter reading
 * with defaults, the error raised for a missing required parameter, and paging defaults. It also
 * checks that a file download is sent with attachment headers.
 */
package com.zalravan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.zalravan.core.RESTResponse;
import com.zalravan.core.ZAException;

import net.sf.json.JSONObject;

public class ServletUtilsTest {

	@Test
	public void writeResponseWritesJsonWithDataAtTopLevel() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		JSONObject data = new JSONObject();
		data.put("url", "http://media.example/a.jpg");
		// Keys of the data object must land beside rc, msg and src rather than under a nested key,
		// as checked for "url" below.
		ServletUtils.writeResponse(response, new RESTResponse(0, "ok", "upload", data));
		// The body is decoded as UTF-8, the charset named in the Content-type header that is
		// checked below.
		JSONObject body = JSONObject.fromObject(new String(response.getContentAsByteArray(), "UTF-8"));
		assertEquals(0, body.getInt("rc"));
		assertEquals("ok", body.getString("msg"));
		assertEquals("upload", body.getString("src"));
		assertEquals("http://media.example/a.jpg", body.getString("url"));
		assertEquals("application/json;charset=UTF-8", response.getHeader("Content-type"));
		// The CORS headers are fixed values: any origin, credentials allowed, and four methods.
		assertEquals("*", response.getHeader("Access-Control-Allow-Origin"));
		assertEquals("true", response.getHeader("Access-Control-Allow-Credentials"));
		assertEquals("POST, GET, PUT, DELETE", response.getHeader("Access-Control-Allow-Methods"));
		assertEquals("Content-Type, Content-Length, Connection, Cache-Control",
				response.getHeader("Access-Control-Allow-Headers"));
	}

	@Test
	public void parametersFallBackToDefaults() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("name", "a.jpg");
		request.addParameter("n", "42");
		// "4x" is not a number. The checks below show that a failed parse gives the default, just
		// as a missing name does.
		request.addParameter("bad", "4x");
		request.addHeader("Token", "t1");
		assertEquals("a.jpg", ServletUtils.getParameter(request, "name", "d"));
		assertEquals("d", ServletUtils.getParameter(request, "none", "d"));
		assertEquals("a.jpg", ServletUtils.getParameter(request, "name"));
		assertEquals(Long.valueOf(42), ServletUtils.getParameterLong(request, "n", 7L));
		assertEquals(Long.valueOf(7), ServletUtils.getParameterLong(request, "none", 7L));
		assertEquals(Long.valueOf(7), ServletUtils.getParameterLong(request, "bad", 7L));
		assertEquals(42L, ServletUtils.getParameterLong(request, "n"));
		assertEquals(Integer.valueOf(42), ServletUtils.getParameterInt(request, "n", 7));
		assertEquals(Integer.valueOf(7), ServletUtils.getParameterInt(request, "none", 7));
		assertEquals(Integer.valueOf(7), ServletUtils.getParameterInt(request, "bad", 7));
		assertEquals(Integer.valueOf(42), ServletUtils.getParameterInt(request, "n"));
		assertEquals("t1", ServletUtils.getHeader(request, "Token"));
	}

	/**
	 * Expects a ZAException with rc -9 and this exact message, spelling included, so any change to
	 * the wording in ServletUtils breaks these checks.
	 */
	private static void assertMissing(Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no ZAException");
		} catch (ZAException e) {
			assertEquals(-9, e.getRc());
			assertEquals("paremeter 'x' was not found", e.getMessage());
		}
	}

	@Test
	public void requiredParametersThrowWhenMissing() throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		// The String, Long and Integer getters without a default all raise the same code and
		// message for a missing name.
		assertMissing(() -> ServletUtils.getParameter(request, "x"));
		assertMissing(() -> ServletUtils.getParameterLong(request, "x"));
		assertMissing(() -> ServletUtils.getParameterInt(request, "x"));
	}

	@Test
	public void pagingReadsDefaultsAndValues() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With no paging parameters the page is 1, the limit is Long.MAX_VALUE and a count is
		// wanted.
		PageBean all = ServletUtils.getParameterBean(request);
		assertEquals(Long.valueOf(1), all.getPage());
		assertEquals(Long.valueOf(Long.MAX_VALUE), all.getLimit());
		assertTrue(all.isNeedCount());
		// getParameterBeanWith10 differs only in its default limit of 10.
		assertEquals(Long.valueOf(10), ServletUtils.getParameterBeanWith10(request).getLimit());
		request.addParameter("page", "3");
		request.addParameter("limit", "20");
		// "0" for needCount reads as false.
		request.addParameter("needCount", "0");
		PageBean given = ServletUtils.getParameterBeanWith10(request);
		assertEquals(Long.valueOf(3), given.getPage());
		assertEquals(Long.valueOf(20), given.getLimit());
		assertFalse(given.isNeedCount());
	}

	@Test
	public void downloadSendsFileAsAttachment() throws Exception {
		// A temporary folder gives the stored file a known name, x.txt, whose extension shows up
		// in the download name.
		File dir = Files.createTempDirectory("dl.").toFile();
		File file = new File(dir, "x.txt");
		byte[] data = "report body".getBytes("UTF-8");
		Files.write(file.toPath(), data);
		MockHttpServletResponse response = new MockHttpServletResponse();
		ServletUtils.writeResponse(response, file.getPath(), "report");
		// The offered name is the given base plus the stored file's extension, "report" + ".txt".
		// The file "notes" has no extension, so its download name stays "n".
		assertEquals("attachment;filename=report.txt", response.getHeader("Content-Disposition"));
		// The length is the file size: "report body" is 11 bytes.
		assertEquals(String.valueOf(data.length), response.getHeader("Content-Length"));
		assertEquals("application/octet-stream", response.getContentType());
		assertArrayEquals(data, response.getContentAsByteArray());
		File plain = new File(dir, "notes");
		Files.write(plain.toPath(), data);
		response = new MockHttpServletResponse();
		ServletUtils.writeResponse(response, plain.getPath(), "n");
		assertEquals("attachment;filename=n", response.getHeader("Content-Disposition"));
	}
}
