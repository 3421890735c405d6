/*
 * Stand-in for the news API server, which cannot be reached here. It serves the paths that
 * com.news.data.NewsDataModel builds under /Api/Index/ on 127.0.0.1, every answer computed from a
 * JSON data file of categories and articles (sample-news.json beside this folder). It runs on the
 * test class path (org.json comes from android-all):
 *   java -cp target/test-classes:ANDROID_ALL_JAR newsapi.NewsApiServer PORT DATA_FILE
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsApiServer {

	private static final String BASE = "/Api/Index/";
	private static final String[] ITEM_KEYS = { "id", "type_id", "title", "summary", "sitename", "addtime",
			"use_thumb", "img", "src_img" };

	private final HttpServer server;
	private final JSONArray categories;
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Integer> reads = new ConcurrentHashMap<String, Integer>();

	/** Serves the data file on 127.0.0.1 at port (0 picks a free one). */
	public NewsApiServer(int port, File dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		categories = data.getJSONArray("categories");
		JSONArray all = data.getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			articles.add(all.getJSONObject(i));
		}
		Collections.sort(articles, (a, b) -> Long.compare(b.optLong("addtime"), a.optLong("addtime")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(BASE, this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
	}

	public void stop() {
		server.stop(0);
	}

	/** Each request so far, as "GET path" or "POST path?body", oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public int readCount(String id) {
		Integer count = reads.get(id);
		return count == null ? 0 : count;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(BASE.length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : "?" + body));
		String[] parts = path.split("/");
		Map<String, String> args = new HashMap<String, String>();
		for (int i = 1; i + 1 < parts.length; i += 2) {
			args.put(parts[i], parts[i + 1]);
		}
		try {
			String answer = answer(parts[0], args, form(body));
			send(exchange, answer == null ? 404 : 200, answer == null ? "{\"error\":\"not found\"}" : answer);
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
		}
	}

	private String answer(String call, Map<String, String> args, Map<String, String> form) throws JSONException {
		switch (call) {
		case "category_list":
			JSONArray cates = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject cate = categories.getJSONObject(i);
				cates.put(new JSONObject().put("id", cate.getInt("id")).put("title", cate.getString("title")));
			}
			return cates.toString();
		case "news_list":
			String cat = args.get("cat");
			long time = Long.parseLong(args.get("time"));
			boolean older = "1".equals(args.get("type"));
			int limit = Integer.parseInt(args.get("limit"));
			JSONArray list = new JSONArray();
			for (JSONObject article : articles) {
				long addtime = article.getLong("addtime");
				boolean inCate = "0".equals(cat) || cat.equals(article.getString("type_id"));
				if (list.length() < limit && inCate && (older ? addtime < time : addtime > time)) {
					list.put(listItem(article));
				}
			}
			return list.toString();
		case "get_news":
			JSONObject article = find(args.get("id"));
			if (article == null) {
				return null;
			}
			JSONObject detail = new JSONObject();
			for (String key : new String[] { "id", "title", "sitename", "content", "link", "share_link" }) {
				if (article.has(key)) {
					detail.put(key, article.get(key));
				}
			}
			return detail.toString();
		case "read_news":
			if (find(args.get("id")) == null) {
				return null;
			}
			reads.merge(args.get("id"), 1, Integer::sum);
			return "{\"ret\":0}";
		case "search":
			String words = form.containsKey("words") ? form.get("words").toLowerCase(Locale.ROOT) : "";
			JSONArray found = new JSONArray();
			for (JSONObject item : articles) {
				String text = (item.getString("title") + "\n" + item.getString("summary")).toLowerCase(Locale.ROOT);
				if (!words.isEmpty() && text.contains(words)) {
					found.put(listItem(item));
				}
			}
			return found.toString();
		default:
			return null;
		}
	}

	private JSONObject find(String id) throws JSONException {
		for (JSONObject article : articles) {
			if (article.getString("id").equals(id)) {
				return article;
			}
		}
		return null;
	}

	private static JSONObject listItem(JSONObject article) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : ITEM_KEYS) {
			if (article.has(key)) {
				item.put(key, article.get(key));
			}
		}
		return item;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		NewsApiServer server = new NewsApiServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("News API at " + server.baseUrl());
	}
}
