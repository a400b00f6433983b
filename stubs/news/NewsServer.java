// Stand-in for the news server (not to be had): a small HTTP server, JDK only, that answers the
// app's requests from the channels and dated articles of a data file (news.txt beside this file).
// Start: java stubs/news/NewsServer.java [port] [data file]   (port 8686 by default)
package news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class NewsServer {
	/** Days in one answer of the daily digest. */
	static final int DAYS_PER_PAGE = 2;
	/** What feedback the server got, in order. */
	public static final List<String> feedback = new ArrayList<String>();

	final Map<String, String> channels = new java.util.LinkedHashMap<String, String>(); // sa -> name
	final List<String[]> articles = new ArrayList<String[]>(); // id, sa, date, title, des, icon, content
	String channelsTime = "", version = "", versionUrl = "";

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8686, args.length > 1 ? args[1] : "stubs/news/news.txt");
		System.out.println("news server on port " + (args.length > 0 ? args[0] : "8686"));
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		final NewsServer news = new NewsServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("C"))
				news.channels.put(f[1], f[2]);
			else if (f[0].equals("A"))
				news.articles.add(java.util.Arrays.copyOfRange(f, 1, 8));
			else if (f[0].equals("T"))
				news.channelsTime = f[1];
			else if (f[0].equals("V")) {
				news.version = f[1];
				news.versionUrl = f[2];
			}
		}
		// newest first: by date, then by id
		news.articles.sort((a, b) -> a[2].equals(b[2]) ? Integer.parseInt(b[0]) - Integer.parseInt(a[0]) : b[2].compareTo(a[2]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				news.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
		return server;
	}

	static Map<String, String> query(String q) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static String s(String v) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return sb.append('"').toString();
	}

	static void send(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/pic/")) {
			send(ex, "image/png", picture(path));
			return;
		}
		String answer;
		if (path.equals("/class.php")) {
			String last = q.getOrDefault("lasttime", "");
			answer = last.isEmpty() || channelsTime.compareTo(last) > 0 ? "成功" : "无更新";
		} else if (path.equals("/class.txt")) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> c : channels.entrySet())
				sb.append(sb.length() == 0 ? "" : ",").append("{\"sa\":" + s(c.getKey()) + ",\"name\":" + s(c.getValue()) + "}");
			answer = "{\"289\":[" + sb + "]}";
		} else if (path.equals("/api.php")) {
			answer = api(q);
		} else {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		send(ex, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	String api(Map<String, String> q) {
		String action = q.getOrDefault("action", "");
		if (action.equals("list1"))
			return days(q.getOrDefault("start", ""));
		if (action.equals("list"))
			return channelPage(q.getOrDefault("sa", ""), Integer.parseInt(q.getOrDefault("page", "1")), Integer.parseInt(q.getOrDefault("count", "20")));
		if (action.equals("version"))
			return "{\"version\":" + s(version) + ",\"url\":" + s(versionUrl) + ",\"des\":" + s("新版本 " + version) + "}";
		if (action.equals("feedback")) {
			synchronized (feedback) {
				feedback.add(q.getOrDefault("text", ""));
			}
			System.out.println("feedback: " + q.get("text"));
			return "{\"code\":1}";
		}
		String[] a = article(q.getOrDefault("id", ""));
		if (a == null)
			return "{\"code\":0,\"msg\":" + s("文章不存在") + "}";
		if (action.equals("short"))
			return "{\"url\":" + s(shortUrl(a[0])) + "}";
		if (action.equals("content"))
			return "{\"id\":" + s(a[0]) + ",\"title\":" + s(a[3]) + ",\"content\":" + s("<p>" + a[6] + "</p>") + ",\"pics\":[" + s(a[5])
					+ "],\"shorturl\":" + s(shortUrl(a[0])) + ",\"share_image\":" + s(a[5]) + "}";
		return "{\"code\":0,\"msg\":" + s("未知请求") + "}";
	}

	String[] article(String id) {
		for (String[] a : articles)
			if (a[0].equals(id))
				return a;
		return null;
	}

	public static String shortUrl(String id) {
		return "http://t.example/" + Integer.toString(Integer.parseInt(id) * 7919, 36);
	}

	/** The newest DAYS_PER_PAGE days on or before start (all days when start is ""). */
	String days(String start) {
		TreeSet<String> dates = new TreeSet<String>(java.util.Collections.reverseOrder());
		for (String[] a : articles)
			if (start.isEmpty() || a[2].compareTo(start) <= 0)
				dates.add(a[2]);
		if (dates.isEmpty())
			return "{\"code\":0}";
		List<String> page = new ArrayList<String>(dates).subList(0, Math.min(DAYS_PER_PAGE, dates.size()));
		StringBuilder sb = new StringBuilder();
		for (String d : page) {
			StringBuilder day = new StringBuilder();
			for (String[] a : articles)
				if (a[2].equals(d))
					day.append(day.length() == 0 ? "" : ",").append("{\"title\":" + s(a[3]) + ",\"id\":" + s(a[0]) + ",\"des\":" + s(a[4]) + ",\"icon\":"
							+ s(a[5]) + ",\"quote\":" + s(channels.getOrDefault(a[1], "")) + "}");
			sb.append(sb.length() == 0 ? "" : ",").append("{\"title\":" + s(d) + ",\"list\":[" + day + "]}");
		}
		return "{\"def\":" + (dates.size() > DAYS_PER_PAGE ? 1 : 0) + ",\"list\":[" + sb + "]}";
	}

	static String item(String[] a) {
		return "{\"id\":" + s(a[0]) + ",\"title\":" + s(a[3]) + ",\"des\":" + s(a[4]) + ",\"icon\":" + s(a[5]) + ",\"adddate\":" + s(a[2])
				+ ",\"timestamp\":" + s(a[2] + " 08:00:00") + "}";
	}

	/** A channel's page: its newest article as head on page 1, the others count at a time. */
	String channelPage(String sa, int page, int count) {
		List<String[]> of = new ArrayList<String[]>();
		for (String[] a : articles)
			if (a[1].equals(sa))
				of.add(a);
		int from = 1 + (page - 1) * count, to = Math.min(of.size(), from + count);
		if (from >= to && !(page == 1 && of.size() == 1))
			return "{\"code\":0,\"msg\":" + s(page == 1 ? "暂无内容" : "没有更多") + "}";
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++)
			sb.append(i == from ? "" : ",").append(item(of.get(i)));
		return "{\"def\":" + (to < of.size() ? 1 : 0) + (page == 1 ? ",\"head\":[" + item(of.get(0)) + "]" : "") + ",\"list\":[" + sb + "]}";
	}

	/** A picture for any path: one colour, worked out from the path. */
	static byte[] picture(String path) throws Exception {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 120, 80);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
