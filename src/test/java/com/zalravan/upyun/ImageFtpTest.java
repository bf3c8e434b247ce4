package com.zalravan.upyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs ImageFtp against the UpYun stand-in in stubs/, reached through the JVM's proxy settings.
 */
public class ImageFtpTest {

	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		File dir = Files.createTempDirectory("upyun").toFile();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpYunServer.java",
				"0", "YOUR_BUCKET", "YOUR_OPERATOR", dir.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private static HttpURLConnection get(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	@Test
	public void uploadFileIsServedAtItsUrl() throws Exception {
		byte[] data = new byte[5000];
		// Seed 1 makes the same 5000 bytes on every run.
		new Random(1).nextBytes(data);
		File file = File.createTempFile("upload", ".bin");
		Files.write(file.toPath(), data);
		String url = ImageFtp.uploadFile(ImageFtp.IMAGE_PATH_TEST, "a.bin", file.getPath());
		assertEquals(ImageFtp.BASE_BUCKET_URL + "/cab_test/image/image/a.bin", url);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		InputStream in = get(url).getInputStream();
		// Copies one byte at a time until read returns -1 at end of stream.
		for (int b; (b = in.read()) != -1;) {
			got.write(b);
		}
		assertArrayEquals(data, got.toByteArray());
	}

	@Test
	public void thumbnailIsStoredAs150x150() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = ImageFtp.uploadGmkerlBytes(ImageFtp.AVATAR_PATH_TEST, "p.png", png.toByteArray());
		assertTrue(url.endsWith("/min_p.png"));
		BufferedImage thumbnail = ImageIO.read(new URL(url));
		assertEquals(150, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());
	}

	@Test
	public void failedUploadThrows() throws Exception {
		try {
			ImageFtp.uploadGmkerlBytes(ImageFtp.AVATAR_PATH_TEST, "n.png", "not an image".getBytes("UTF-8"));
			fail("refused thumbnail gave a URL");
		} catch (IOException e) {
		}
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			ImageFtp.uploadBytes(ImageFtp.WEB_CONTENT_TEST, "n.txt", "x".getBytes("UTF-8"));
			fail("unreachable service gave a URL");
		} catch (IOException e) {
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void deletedFileIsGone() throws Exception {
		String url = ImageFtp.uploadBytes(ImageFtp.WEB_CONTENT_TEST, "d.txt", "x".getBytes("UTF-8"));
		// This read uses the file host, which gives 200 while d.txt exists and 404 once the DELETE
		// has removed it.
		assertEquals(200, get(url).getResponseCode());
		ImageFtp.deleteFile(ImageFtp.WEB_CONTENT_TEST + "/d.txt");
		assertEquals(404, get(url).getResponseCode());
	}
}
