// A small stand-in for the UpYun REST storage service, not the service. It keeps files in a folder
// and answers only what ImageFtp asks through the UpYun SDK, reached as the JVM's HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). The signature is not checked.
// Start: java stubs/UpYunServer.java PORT BUCKET OPERATOR DIR (PORT 0 takes a free one; it prints the port).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class UpYunServer {

	static final String API_HOST = "v0.api.upyun.com";

	public static void main(String[] args) throws IOException {
		String bucket = args[1], operator = args[2];
		Path dir = Paths.get(args[3]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, bucket, operator, dir);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("UpYun stand-in on port " + server.getAddress().getPort());
	}

	static void answer(HttpExchange exchange, String bucket, String operator, Path dir) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if (!API_HOST.equals(exchange.getRequestHeaders().getFirst("Host"))) {
			Path file = dir.resolve(path);
			if (Files.isRegularFile(file))
				send(exchange, 200, Files.readAllBytes(file));
			else
				send(exchange, 404, new byte[0]);
			return;
		}
		String[] parts = path.split("/", 2);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (parts.length < 2 || !parts[0].equals(bucket) || auth == null || !auth.startsWith("UPYUN " + operator + ":")) {
			send(exchange, 401, new byte[0]);
			return;
		}
		Path file = dir.resolve(parts[1]);
		String method = exchange.getRequestMethod();
		if (method.equals("PUT")) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String value = exchange.getRequestHeaders().getFirst("x-gmkerl-value");
			if ("fix_both".equals(exchange.getRequestHeaders().getFirst("x-gmkerl-type")) && value != null) {
				String[] size = value.split("x");
				body = scale(body, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
				if (body == null) {
					send(exchange, 400, new byte[0]);
					return;
				}
			}
			Files.createDirectories(file.getParent());
			Files.write(file, body);
			send(exchange, 200, new byte[0]);
		} else if (method.equals("DELETE")) {
			send(exchange, Files.deleteIfExists(file) ? 200 : 404, new byte[0]);
		} else {
			// Any method other than PUT or DELETE gets 405 from this stub, whereas the UpYun REST
			// API also answers GET and HEAD on a file.
			send(exchange, 405, new byte[0]);
		}
	}

	// The image scaled to exactly width x height, in the format it came in; null when it is no image.
	static byte[] scale(byte[] body, int width, int height) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(body));
		Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
		if (!readers.hasNext())
			return null;
		ImageReader reader = readers.next();
		reader.setInput(in);
		BufferedImage source;
		try {
			source = reader.read(0);
		} catch (IOException e) {
			return null;
		}
		BufferedImage scaled = new BufferedImage(width, height,
				source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, reader.getFormatName(), out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}
}
