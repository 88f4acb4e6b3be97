/*
 * STAND-IN for the platform's gateway (SERVER_URL, http://127.0.0.1:8090/api) and the services behind it,
 * which can't be had here. JDK only, run with `java stubs/Gateway.java stubs/gateway.properties`.
 * It does the real work the SDK's calls need:
 *  - GET /api/xinghuo-apaas-config/{app}/{profile}: a config-server answer whose one property source holds
 *    kafkaBrokers, zkNodes, mqtt_url, mqtt_username and mqtt_password from gateway.properties;
 *  - POST /api/xinghuo-apaas-sso/sso/oauth2/verifyToken (form field token): the user of that token from users.txt;
 *  - a multipart POST (the upload address is host + /zuul/api/...): stores each file part and answers what it stored;
 *  - /api/{service}/... for a service listed in gateway.properties: answers what it received, as JSON, or as
 *    XML when the format parameter is xml; any other service gets an error_response with code 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Gateway {
	static final String CONFIG = "/api/xinghuo-apaas-config/";
	static final String SSO = "/api/xinghuo-apaas-sso/sso/oauth2/verifyToken";
	static final String[] SOURCE_KEYS = { "kafkaBrokers", "zkNodes", "mqtt_url", "mqtt_username", "mqtt_password" };
	static final Properties settings = new Properties();
	static Path folder;
	static Path uploads;

	public static void main(String[] args) throws Exception {
		Path file = Paths.get(args.length > 0 ? args[0] : "stubs/gateway.properties");
		folder = file.toAbsolutePath().getParent();
		settings.load(new FileReader(file.toFile()));
		uploads = Files.createTempDirectory("gateway-uploads");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port"))), 0);
		server.createContext("/", Gateway::handle);
		server.start();
		System.out.println("gateway stand-in on 127.0.0.1:" + settings.getProperty("port"));
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> params = new TreeMap<>(parseQuery(ex.getRequestURI().getRawQuery()));
			if (type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
			}
			if (path.startsWith(CONFIG) && "GET".equals(ex.getRequestMethod())) {
				String[] parts = path.substring(CONFIG.length()).split("/");
				Map<String, Object> source = new LinkedHashMap<>();
				for (String key : SOURCE_KEYS) {
					source.put(key, settings.getProperty(key));
				}
				Map<String, Object> propertySource = new LinkedHashMap<>();
				propertySource.put("name", "gateway.properties#" + parts[parts.length - 1]);
				propertySource.put("source", source);
				// Unlike a Spring Cloud Config server, whose answer also holds profiles, label,
				// version and state, this answer has only name and one property source, and the
				// profile in the path only names that source.
				Map<String, Object> config = new LinkedHashMap<>();
				config.put("name", parts[0]);
				config.put("propertySources", Arrays.asList(propertySource));
				send(ex, json(config), "application/json");
			} else if (path.equals(SSO)) {
				send(ex, verifyToken(params.get("token")), "application/json");
			} else if (type.startsWith("multipart/form-data")) {
				send(ex, upload(type, body), "application/json");
			} else {
				boolean xml = "xml".equals(params.get("format"));
				String[] parts = path.split("/");
				String service = parts.length > 2 ? parts[2] : "";
				Map<String, Object> answer = new LinkedHashMap<>();
				if (Arrays.asList(settings.getProperty("services", "").split(",")).contains(service)) {
					Map<String, Object> bean = new LinkedHashMap<>();
					bean.put("service", service);
					bean.put("path", path);
					bean.put("method", ex.getRequestMethod());
					bean.put("params", join(params));
					Map<String, String> headers = new TreeMap<>();
					for (String name : new String[] { "serviceID", "secretKey", "Accept" }) {
						headers.put(name, ex.getRequestHeaders().getFirst(name));
					}
					bean.put("headers", join(headers));
					answer.put("code", "200");
					answer.put("BaseZuulServiceBean", bean);
				} else {
					Map<String, Object> error = new LinkedHashMap<>();
					error.put("code", "404");
					error.put("msg", "unknown service: " + service);
					answer.put("error_response", error);
				}
				send(ex, xml ? "<response>" + xml(answer) + "</response>" : json(answer), xml ? "application/xml" : "application/json");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "{\"error\":\"" + e + "\"}", "application/json");
		}
	}

	/** users.txt: one user a line, tab separated: token, userId, userName, realName, phone */
	static String verifyToken(String token) throws IOException {
		for (String line : Files.readAllLines(folder.resolve("users.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length == 5 && f[0].equals(token)) {
				Map<String, Object> user = new LinkedHashMap<>();
				user.put("userId", f[1]);
				user.put("userName", f[2]);
				user.put("realName", f[3]);
				user.put("phone", f[4]);
				Map<String, Object> answer = new LinkedHashMap<>();
				answer.put("code", 200);
				answer.put("msg", "ok");
				answer.put("data", user);
				return json(answer);
			}
		}
		return "{\"code\":401,\"msg\":\"unknown token\"}";
	}

	/** Stores each file part of a multipart body and answers with the names, the total size and the folder. */
	static String upload(String type, byte[] body) throws IOException {
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder names = new StringBuilder();
		long size = 0;
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headerStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			int fileAt = headers.indexOf("filename=\"");
			if (fileAt >= 0) {
				String name = Paths.get(headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10))).getFileName().toString();
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				Files.write(uploads.resolve(name), content);
				names.append(names.length() > 0 ? "," : "").append(name);
				size += content.length;
			}
			start = next;
		}
		Map<String, Object> bean = new LinkedHashMap<>();
		bean.put("fileName", names.toString());
		bean.put("fileSize", size);
		bean.put("fileUrl", uploads.toUri().toString());
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("isSuccess", names.length() > 0);
		answer.put("BaseUpoladFileBean", bean);
		return json(answer);
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new TreeMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static String join(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		map.forEach((k, v) -> sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v));
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			((Map<String, Object>) value).forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<Object>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (value == null || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toString().toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	@SuppressWarnings("unchecked")
	static String xml(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		map.forEach((k, v) -> sb.append('<').append(k).append('>')
				.append(v instanceof Map ? xml((Map<String, Object>) v) : String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(k).append('>'));
		return sb.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, String text, String type) throws IOException {
		send(ex, 200, text, type);
	}

	static void send(HttpExchange ex, int status, String text, String type) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
