/*
 * Static helpers for servlet code that read request parameters, build paging settings, and send
 * either a JSON result or a file download. Optional getters return the given default when a
 * parameter is absent or does not parse. Required getters report a missing parameter through
 * Debugger.doAssert with code -9. The RESTResponse overload of writeResponse sets JSON and
 * cross-origin headers, then leaves serialization to StreamUtils.writeStream. The path overload
 * streams a local file as an attachment in 64 KB chunks.
 */
package com.zalravan.util;

import com.zalravan.core.RESTResponse;
import com.zalravan.core.ZAException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletUtils 
{

	// Every request is treated as secure.
	public static boolean isHttps(HttpServletRequest r)
	{
		return true;
	}
	
	public static void writeResponse(HttpServletResponse response, RESTResponse r)
			throws IOException 
	{
		response.setHeader("Content-type", "application/json;charset=UTF-8");
		response.setHeader("Access-Control-Allow-Origin", "*");
		response.setHeader("Access-Control-Allow-Credentials", "true");
		response.setHeader("Access-Control-Allow-Methods", "POST, GET, PUT, DELETE");
		response.setHeader("Access-Control-Allow-Headers",
				"Content-Type, Content-Length, Connection, Cache-Control");
		StreamUtils.writeStream(response.getOutputStream(), r);
		if (r.getRc() != 0)
			response.setStatus(HttpServletResponse.SC_OK);
		response.flushBuffer();
		
	}
	
	/**
	 * Returns defaultVal only when the parameter is absent; a parameter sent with an empty value
	 * comes back as an empty string.
	 */
	public static String getParameter(HttpServletRequest r, String paramName, String defaultVal) {
		String p = r.getParameter(paramName);
		if (p == null)
			return defaultVal;
		return p;
	}
	
	public static String getParameter(HttpServletRequest r, String paramName) throws ZAException {
		String p = r.getParameter(paramName);
		Debugger.doAssert(p != null, -9, String.format("paremeter '%s' was not found", paramName));
		return p;
	}

	public static String getHeader(HttpServletRequest r, String headerName) throws ZAException {
		String p = r.getHeader(headerName);
		return p;
	}
	
	/**
	 * Absence and any value Long.parseLong rejects both fall back to defaultVal, so "abc" or
	 * "12.5" yield defaultVal rather than an error.
	 */
	public static Long getParameterLong(HttpServletRequest r,
			String paramName, Long defaultVal) {
		String p = r.getParameter(paramName);
		if (p == null)
			return defaultVal;
		try {
			return Long.parseLong(p);
		} catch (Exception e) {
		}
		return defaultVal;
	}
	
	public static long getParameterLong(HttpServletRequest r,
			String paramName) throws ZAException {
		String p = r.getParameter(paramName);
		Debugger.doAssert(p != null, -9, String.format("paremeter '%s' was not found", paramName));
		// A present but non-numeric value makes Long.parseLong throw NumberFormatException, which
		// is unchecked and not a ZAException.
		return Long.parseLong(p);
	}
	
	
	public static Integer getParameterInt(HttpServletRequest r,
			String paramName, Integer defaultVal) {
		String p = r.getParameter(paramName);
		if (p == null)
			return defaultVal;
		try {
			return Integer.parseInt(p);
		} catch (Exception e) {
		}
		return defaultVal;
	}

	public static Integer getParameterInt(HttpServletRequest r,
			String paramName) throws ZAException {
		String p = r.getParameter(paramName);
		Debugger.doAssert(p != null, -9, String.format("paremeter '%s' was not found", paramName));
		return Integer.parseInt(p);
	}
	
	/**
     * 获取分页参数的快捷方法
     */
    public static PageBean getParameterBean(HttpServletRequest request) {
        // With no parameters this gives page 1, a limit of Long.MAX_VALUE and counting on; any
        // needCount other than 1, such as 0 or 2, turns counting off.
        Long limit = getParameterLong(request, "limit", Long.MAX_VALUE);
        Long page = getParameterLong(request, "page", 1L);
        //是否需要进总数
        int needCount = getParameterInt(request, "needCount",1);//1是
        return new PageBean(page, limit, needCount==1);
    }

	/**
	 * 获取分页参数的快捷方法
	 */
	public static PageBean getParameterBeanWith10(HttpServletRequest request) {
		// Same as getParameterBean except that a missing or unparseable limit becomes 10.
		Long limit = getParameterLong(request, "limit", 10L);
		Long page = getParameterLong(request, "page", 1L);
		//是否需要进总数
		int needCount = getParameterInt(request, "needCount",1);//1是
		return new PageBean(page, limit, needCount==1);
	}
	
	

	public static void writeResponse(HttpServletResponse response, String localPath, String name)
			throws IOException {
		File f = new File(localPath);
		// The size is taken before the file is opened and is sent as Content-Length.
		long size = f.length();

		InputStream fis = new FileInputStream(localPath);
		try {
			OutputStream os = response.getOutputStream();
			byte[] bytes = new byte[64 * 1024];
			int reads = 0;

			// The extension taken from localPath is appended to the given name, so the download
			// keeps the stored file's type.
			String fName = name + PathUtils.getFileExtension(localPath);
			// The name is encoded as GB2312 and those bytes are reread as ISO-8859-1, so each byte
			// passes through the header unchanged.
			String  attachName = new String(fName.getBytes("GB2312"),"ISO_8859_1"); 
			response.addHeader("Content-Disposition", "attachment;filename=" + attachName);
			response.addHeader("Content-Length", "" + size);
			response.setContentType("application/octet-stream");

            while (true) {
                reads = fis.read(bytes);

                // Only a negative count ends the loop; read returns -1 at end of file.
                if (reads < 0)
                    break;

                os.write(bytes, 0, reads);

            }
            os.flush();
        } catch (Exception e) {
			// reset discards buffered content and headers so the attachment headers are not kept
			// with a partial body.
			response.reset();
			throw new IOException(e);
		} finally {
			try {
				// The stream is closed on both paths, and a failure while closing is ignored so it
				// cannot replace the exception already being thrown.
				fis.close();
			} catch (Exception e) {
			}
		}
	}

}
