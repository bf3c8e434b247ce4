/*
 * Uploads local files, input streams or byte arrays to a storage bucket through the UpYun client
 * and returns the public URL of each stored object. uploadFile opens a local file and hands the
 * stream to uploadStream, which reads it fully into memory and passes the bytes to uploadBytes.
 * Each call builds a new client from the static bucket and operator settings. uploadGmkerlBytes
 * stores a processed 150x150 variant under a "min_" prefixed name.
 */
package com.zalravan.upyun;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import main.java.com.UpYun;

public class ImageFtp {
	
	public static String UPYUNWEBURL = "http://media.example/";
	public static String IMAGE_PATH  = "cab/image/image";
	public static String AVATAR_PATH = "cab/image/avatar";
    public static String VIDEO_PATH  = "cab/video/video";
    public static String WEB_CONTENT_PATH  = "cab/web/content";
    public static String IMAGE_PATH_TEST  = "cab_test/image/image";
	public static String AVATAR_PATH_TEST  = "cab_test/image/avatar";
    public static String VIDEO_PATH_TEST  = "cab_test/video/video";
    public static String WEB_CONTENT_TEST = "cab_test/web/content";
    public static String BASE_BUCKET_URL  = "http://media.example";
    private static String USERNAME = "YOUR_OPERATOR";
	private static String BUCKET  = "YOUR_BUCKET";
	private static String PASSWORD = "YOUR_PASSWORD";
	
	/**
	 * The key is basePath + "/" + path. A false result from writeFile becomes an IOException. For
	 * example, ("a", "b.jpg") yields BASE_BUCKET_URL + "/a/b.jpg".
	 */
	public static String uploadBytes(String basePath, String path, byte[] data) throws IOException {
		UpYun uy = new UpYun(BUCKET, USERNAME, PASSWORD);
		if(!uy.writeFile(basePath+"/"+path, data)) {
			throw new IOException("Upload failed: "+basePath+"/"+path);
		}
		return BASE_BUCKET_URL+"/"+basePath+"/"+path;
	}

	public static String uploadGmkerlBytes(String basePath, String path, byte[] data) throws IOException {
		// For example, "x.jpg" is stored as "min_x.jpg", so it sits beside a full-size upload of
		// the same name instead of replacing it.
		path = "min_"+path;
		UpYun uy = new UpYun(BUCKET, USERNAME, PASSWORD);
		Map<String,String> params = new HashMap<String, String>();
		// These headers ask for fixed 150x150 sizing at quality 95, with unsharp on and the
		// "small" thumbnail setting.
		params.put(UpYun.PARAMS.KEY_X_GMKERL_TYPE.getValue(), UpYun.PARAMS.VALUE_FIX_BOTH.getValue());
		params.put(UpYun.PARAMS.KEY_X_GMKERL_VALUE.getValue(), "150x150");
		params.put(UpYun.PARAMS.KEY_X_GMKERL_QUALITY.getValue(), "95");
		params.put(UpYun.PARAMS.KEY_X_GMKERL_UNSHARP.getValue(), "true");
		params.put(UpYun.PARAMS.KEY_X_GMKERL_THUMBNAIL.getValue(), "small");
		if(!uy.writeFile(basePath+"/"+path, data, true,params)) {
			throw new IOException("Upload failed: "+basePath+"/"+path);
		}
		return BASE_BUCKET_URL+"/"+basePath+"/"+path;
	}
	
	public static void deleteFile(String filePath){
		UpYun uy = new UpYun(BUCKET, USERNAME, PASSWORD);
		// The client's return value is not checked, so the caller gets no signal about the
		// delete's outcome.
		uy.deleteFile(filePath);
	}
	
	public static String uploadFile(String basePath, String path, String localFile) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(localFile);
			// The finally block closes the file whether the upload returns or throws. Close errors
			// are swallowed so they cannot replace the upload's result or exception.
			return uploadStream(basePath, path, fis);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(Exception e) {
				}
			}
		}
	}
	
	public static String uploadStream(String basePath, String path, InputStream is) throws IOException {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Reads 16 KB chunks until read returns -1. The whole content is held in memory before
			// upload. The stream is not closed here, so the caller owns it.
			byte[] buffer = new byte[16384];
			for(int read; (read = is.read(buffer)) != -1;) {
    			baos.write(buffer, 0, read);
			}
			return uploadBytes(basePath, path, baos.toByteArray());
		} finally {
			if(baos != null) {
				try {
					baos.close();
				} catch(Exception e) {
				}
			}
		}
	}
}
