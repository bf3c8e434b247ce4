/*
 * Reads a request body as UTF-8 text or as JSON, and writes a RESTResponse as one flat UTF-8 JSON
 * object.
 */
package com.zalravan.util;

import com.zalravan.core.RESTResponse;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.sf.json.JSONObject;

public class StreamUtils {

	public static String readStringFromInputStream(int length, InputStream s)
			throws IOException {
		// A non-negative length reads exactly that many bytes and loops because read may return
		// fewer. A stream that ends first raises EOFException, and a length of 0 gives an empty
		// string.
		if (length >= 0) {
			byte[] bytes = new byte[length];
			int read = 0;
			while (true) {
				int r = s.read(bytes, read, bytes.length - read);
				if (r == -1)
					throw new EOFException();
				read += r;
				if (read == length)
					break;
			}
			String str = new String(bytes, "utf-8");
			return str;
		}
		// A negative length means the size is unknown, so the body is gathered in 1 KB reads until
		// end of stream.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		while (true) {
			byte[] bytes = new byte[1024];
			int read = s.read(bytes);
			
			if(read == -1) break;
			
			bo.write(bytes, 0, read);
		}
		String str = new String(bo.toByteArray(), "utf-8");
		return str;
	}

	public static JSONObject readJSONFromInputStream(int length, InputStream s)
			throws IOException {
		String str = readStringFromInputStream(length, s);
		return JSONObject.fromObject(str);
	}

	public static void writeStream(OutputStream s, RESTResponse r)
			throws IOException {
		JSONObject jObject = new JSONObject();
		jObject.put("rc", r.getRc());
		jObject.put("msg", r.getMsg());
		jObject.put("src", r.getSrc());
		JSONObject data = r.getData();
		if (data != null) {
			// Entries from data are copied to the top level after rc, msg and src, so a data key
			// with one of those names replaces that field.
			for (Object key : data.keySet()) {
				Object val = data.get(key);
				jObject.put(key, val);
			}
		}

		String str = jObject.toString();
		s.write(str.getBytes(Charset.forName("utf-8")));

	}

}
