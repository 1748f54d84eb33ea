/*
 * Stand-in for the shop's server (not available here): a small HTTP server on 127.0.0.1 that the
 * app reaches as its HTTP proxy (http.proxyHost / http.proxyPort). It answers the OpenAPI actions
 * of http/Config.java (GET or POST http://m.shopapp.example/WPT-OpenAPI?action=...) with the JSON
 * the app's data classes read, computed from a shop loaded from a JSON data file (default
 * stubs/server/shop.json, or the setting lazycat.data) and from the calls made so far. It also
 * draws the QR code of MakeLCatQRCode and serves the update download (/download/<name>).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * 商家服务端替身：启动 start(null)，把 http.proxyHost/http.proxyPort 指向 127.0.0.1:port()。
 */
public final class ShopServer {

	private static final String DEFAULT_DATA = "stubs/server/shop.json";

	private final HttpServer http;
	private final ExecutorService pool;
	private final JsonObject shop;
	private final File dir;

	private ShopServer(File dataFile, int port) throws IOException {
		try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			shop = JsonParser.parseReader(in).getAsJsonObject();
		}
		dir = dataFile.getAbsoluteFile().getParentFile();
		// "@today" in an order's createtime stands for the server's date, so today's orders stay today's
		String today = LocalDate.now().toString();
		for (JsonObject o : list("orders")) {
			o.addProperty("createtime", str(o, "createtime").replace("@today", today));
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ShopServer");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free port; dataFile null means the setting lazycat.data, else stubs/server/shop.json. */
	public static ShopServer start(String dataFile) throws IOException {
		return start(dataFile, 0);
	}

	private static ShopServer start(String dataFile, int port) throws IOException {
		String path = dataFile != null ? dataFile : System.getProperty("lazycat.data", DEFAULT_DATA);
		return new ShopServer(new File(path), port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(null, Integer.parseInt(System.getProperty("lazycat.port", "8099")));
		System.out.println("ShopServer listening on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			if (path != null && path.startsWith("/download/")) {
				sendFile(ex, path.substring("/download/".length()));
			} else if ("/WPT-OpenAPI".equals(path)) {
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				if (body.length > 0) {
					params(new String(body, StandardCharsets.ISO_8859_1)).forEach(p::putIfAbsent);
				}
				if ("MakeLCatQRCode".equals(p.get("action"))) {
					sendQr(ex, p.getOrDefault("data", ""));
				} else {
					JsonObject answer;
					synchronized (this) {
						answer = answer(p);
					}
					send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		File f = new File(dir, name);
		if (!name.equals(str(shop, "download")) || !f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
	}

	private static void sendQr(HttpExchange ex, String data) throws IOException {
		try {
			Map<EncodeHintType, Object> hints = Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1);
			BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 300, 300, hints);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} catch (WriterException | IllegalArgumentException e) {
			send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(fail("二维码内容错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query parameters, names lowercased, the first of a repeated name kept; empty pieces skipped. */
	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		if (query == null) {
			return p;
		}
		for (String piece : query.split("&")) {
			if (piece.isEmpty()) {
				continue;
			}
			int eq = piece.indexOf('=');
			String name = decode(eq < 0 ? piece : piece.substring(0, eq));
			p.putIfAbsent(name.toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(piece.substring(eq + 1)));
		}
		return p;
	}

	/** Lenient UTF-8 decoding: %XX escapes, '+', raw bytes read as Latin-1, and raw characters all work. */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s, i + 1)) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean hex(String s, int i) {
		return Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
	}

	// ---------------------------------------------------------------- actions

	/** Actions Config builds with getURL_header: they carry sign2. */
	private static final Set<String> SIGNED = Set.of("Index", "Update", "GetOrdersBySupplierUser", "DeliverGoods",
			"CancelOrder", "GetRefundOrders", "CalcaluteRefundAmount", "DealtRefundOrder", "GetCouponXList",
			"GetNoticeList", "SignOut");

	private JsonObject answer(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		if ("Login".equals(action)) {
			return login(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
		}
		if (!SIGNED.contains(action)) {
			return fail("未知接口");
		}
		if (!signed(p.getOrDefault("sign2", ""))) {
			return fail("签名错误");
		}
		switch (action) {
		case "Index":
			return index();
		case "Update": {
			JsonObject a = ok();
			a.add("android", shop.get("android").deepCopy());
			return a;
		}
		case "GetOrdersBySupplierUser":
			return orders(p);
		case "DeliverGoods":
			return deliver(p.getOrDefault("orderno", ""));
		case "CancelOrder":
			return cancel(p.getOrDefault("orderno", ""), p.getOrDefault("remark", "").trim());
		case "GetRefundOrders":
			return refunds(p);
		case "CalcaluteRefundAmount": {
			JsonObject r = find("refunds", "refundorderno", p.getOrDefault("refundorderno", ""));
			if (r == null) {
				return fail("退货单不存在");
			}
			JsonObject a = ok();
			a.addProperty("maxrefundamount", maxRefund(r).toPlainString());
			return a;
		}
		case "DealtRefundOrder":
			return dealt(p);
		case "GetCouponXList": {
			String status = p.getOrDefault("status", "");
			return page(filter("coupons", c -> status.isEmpty() || status.equals(str(c, "status"))), p, "coupons");
		}
		case "GetNoticeList":
			return notices(p);
		default: // SignOut
			return ok();
		}
	}

	private boolean signed(String sign2) {
		JsonObject acc = shop.getAsJsonObject("account");
		String pub = str(shop, "publickey");
		String user = pub + str(acc, "privatekey") + str(acc, "username").toLowerCase(Locale.ROOT);
		return sign2.equalsIgnoreCase(md5(user)) || sign2.equalsIgnoreCase(md5(pub));
	}

	private JsonObject login(String username, String password) {
		JsonObject acc = shop.getAsJsonObject("account");
		if (username.isEmpty() || !username.equalsIgnoreCase(str(acc, "username")) || !password.equals(str(acc, "password"))) {
			return fail("用户名或密码错误");
		}
		JsonObject a = ok();
		JsonObject info = shop.getAsJsonObject("shopinfo").deepCopy();
		info.addProperty("privatekey", str(acc, "privatekey"));
		a.add("shopinfo", info);
		a.add("scoreinfo", shop.get("scoreinfo").deepCopy());
		return a;
	}

	private JsonObject index() {
		JsonObject info = shop.getAsJsonObject("shopinfo");
		JsonObject score = shop.getAsJsonObject("scoreinfo");
		String today = LocalDate.now().toString();
		JsonObject a = ok();
		a.addProperty("username", str(info, "username"));
		a.addProperty("shopname", str(info, "shopname"));
		a.addProperty("shoplogo", str(info, "shoplogo"));
		a.addProperty("cashbalance", str(score, "cashbalance"));
		a.addProperty("totalincome", str(score, "totalincome"));
		a.addProperty("todayorderscount", String.valueOf(filter("orders", o -> str(o, "createtime").startsWith(today)).size()));
		a.addProperty("unfilledorderscount", String.valueOf(filter("orders", o -> "0".equals(str(o, "orderstatus"))).size()));
		a.addProperty("yesterdaynewuserscount", str(shop, "yesterdaynewuserscount"));
		a.addProperty("noreadnoticecount", String.valueOf(filter("notices", n -> "0".equals(str(n, "userread"))).size()));
		return a;
	}

	private JsonObject orders(Map<String, String> p) {
		String wanted = p.getOrDefault("orderstatus", "");
		String key = p.getOrDefault("keywords", "").trim();
		List<JsonObject> found = filter("orders", o -> {
			String s = str(o, "orderstatus");
			boolean statusOk = wanted.isEmpty() || ("1".equals(wanted) && "0".equals(s))
					|| ("2".equals(wanted) && "1".equals(s)) || ("3".equals(wanted) && ("2".equals(s) || "3".equals(s)));
			return statusOk && (key.isEmpty() || matches(o, key));
		});
		List<JsonObject> shown = new ArrayList<>();
		for (JsonObject o : found) {
			JsonObject c = o.deepCopy();
			String s = str(o, "orderstatus");
			String flag = "0".equals(s) ? "1" : "0";
			c.addProperty("orderstatustext", ORDER_TEXT.getOrDefault(s, s));
			c.addProperty("isdisplayfahuobutton", flag);
			c.addProperty("isdisplaycancelorderbutton", flag);
			shown.add(c);
		}
		return page(shown, p, "orders");
	}

	private static final Map<String, String> ORDER_TEXT = Map.of(
			"0", "待发货", "1", "配送中", "2", "已送达", "3", "已完成", "-2", "已取消");

	private static boolean matches(JsonObject o, String key) {
		if (str(o, "orderno").contains(key) || str(o, "linkman").contains(key) || str(o, "mobile").contains(key)) {
			return true;
		}
		for (JsonElement e : array(o, "products")) {
			if (str(e.getAsJsonObject(), "productname").contains(key)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject deliver(String orderno) {
		JsonObject o = find("orders", "orderno", orderno);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"0".equals(str(o, "orderstatus"))) {
			return fail("该订单当前状态不能发货");
		}
		o.addProperty("orderstatus", "1");
		return ok();
	}

	private JsonObject cancel(String orderno, String remark) {
		JsonObject o = find("orders", "orderno", orderno);
		if (o == null) {
			return fail("订单不存在");
		}
		if (remark.isEmpty()) {
			return fail("请填写取消原因");
		}
		if (!"0".equals(str(o, "orderstatus"))) {
			return fail("该订单当前状态不能取消");
		}
		o.addProperty("orderstatus", "-2");
		o.addProperty("remark", remark);
		return ok();
	}

	private JsonObject refunds(Map<String, String> p) {
		String status = p.getOrDefault("status", "");
		List<JsonObject> shown = new ArrayList<>();
		for (JsonObject r : filter("refunds", r -> status.isEmpty() || status.equals(str(r, "status")))) {
			JsonObject c = r.deepCopy();
			c.addProperty("orderstatusstr", REFUND_TEXT.getOrDefault(str(r, "status"), str(r, "status")));
			shown.add(c);
		}
		return page(shown, p, "orders");
	}

	private static final Map<String, String> REFUND_TEXT = Map.of(
			"0", "申请退货", "1", "退货处理中", "5", "已退款", "6", "退货关闭");

	private BigDecimal maxRefund(JsonObject refund) {
		JsonObject order = find("orders", "orderno", str(refund, "orderno"));
		BigDecimal max = number(order == null ? "" : str(order, "totalmoney"));
		return max != null ? max : number(str(refund, "refundamount"));
	}

	private JsonObject dealt(Map<String, String> p) {
		JsonObject r = find("refunds", "refundorderno", p.getOrDefault("refundorder", ""));
		if (r == null) {
			return fail("退货单不存在");
		}
		String state = str(r, "status");
		boolean open = "0".equals(state) || "1".equals(state);
		String remark = p.getOrDefault("remark", "").trim();
		switch (p.getOrDefault("dealtstatus", "")) {
		case "0":
			if (!"0".equals(state)) {
				return fail("该退货单当前状态不能受理");
			}
			r.addProperty("status", "1");
			return ok();
		case "1":
			if (remark.isEmpty()) {
				return fail("请输入拒绝原因");
			}
			if (!open) {
				return fail("该退货单当前状态不能拒绝");
			}
			r.addProperty("status", "6");
			r.addProperty("remark", remark);
			return ok();
		case "2": {
			BigDecimal amount = number(p.getOrDefault("refundamount", ""));
			BigDecimal max = maxRefund(r);
			if (amount == null || amount.signum() <= 0 || (max != null && amount.compareTo(max) > 0)) {
				return fail("退款金额不正确，最多可退" + (max == null ? "0" : max.toPlainString()) + "元");
			}
			if (!open) {
				return fail("该退货单当前状态不能退款");
			}
			r.addProperty("status", "5");
			r.addProperty("refundamount", amount.toPlainString());
			return ok();
		}
		default:
			return fail("处理状态不正确");
		}
	}

	private JsonObject notices(Map<String, String> p) {
		String type = p.getOrDefault("noticetype", "");
		String key = p.getOrDefault("keyword", "").trim();
		JsonObject a = page(filter("notices", n -> (type.isEmpty() || type.equals(str(n, "noticetype")))
				&& (key.isEmpty() || str(n, "title").contains(key) || str(n, "content").contains(key))), p, "notices");
		a.addProperty("currentpage", String.valueOf(positive(p.get("pageindex"), 1)));
		return a;
	}

	// ---------------------------------------------------------------- helpers

	/** One page (Pageindex 1-based, Pagesize) of items under key, with totalpage = ceil(count/size). */
	private static JsonObject page(List<JsonObject> items, Map<String, String> p, String key) {
		int index = positive(p.get("pageindex"), 1);
		int size = positive(p.get("pagesize"), 10);
		JsonArray arr = new JsonArray();
		for (int i = (index - 1) * size; i >= 0 && i < items.size() && i < index * size; i++) {
			arr.add(items.get(i));
		}
		JsonObject a = ok();
		a.add(key, arr);
		a.addProperty("totalpage", String.valueOf((items.size() + size - 1) / size));
		return a;
	}

	private static int positive(String s, int dflt) {
		try {
			int n = Integer.parseInt(s == null ? "" : s.trim());
			return n > 0 ? n : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : array(shop, key)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private List<JsonObject> filter(String key, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(key)) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private JsonObject find(String key, String field, String value) {
		List<JsonObject> hits = filter(key, o -> !value.isEmpty() && value.equals(str(o, field)));
		return hits.isEmpty() ? null : hits.get(0);
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject ok() {
		JsonObject a = new JsonObject();
		a.addProperty("success", true);
		a.addProperty("m", "");
		return a;
	}

	private static JsonObject fail(String m) {
		JsonObject a = new JsonObject();
		a.addProperty("success", false);
		a.addProperty("m", m);
		return a;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes, as ToolsUtil.getStringMD5 computes it. */
	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
