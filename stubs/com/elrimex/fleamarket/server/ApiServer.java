// Stand-in for the app's web API, which can't be had here: a small working server on the JDK's
// HTTP server. It reads the form posts that JSONAccessor sends (url-encoded, or multipart with a
// file) and answers JSON with code 1 and the fields on success, or another code and a message that
// tells the user why. Users, goods, comments, notices, messages, favourites and advice live in
// memory; the catalogue (categories, hot cities, recommends, apps, version) comes from
// catalogue.json beside this file. It also serves the files it hands out as URLs.
package com.elrimex.fleamarket.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class ApiServer implements HttpHandler {
	/** code of a refused call; the message says why */
	public static final int CODE_REFUSED = 3;
	/** code of a call that needs a user and got none */
	public static final int CODE_LOGIN = 4;

	static class User {
		long id;
		String username, password, email = "", mobile = "", openid, sinaId, sid;
		int verify;
	}

	static class Goods {
		long gid, owner, pv, time;
		int categoryId, sellFlg, province, city;
		String subject, description, phoneNumber, address;
		double price, origPrice, lat, lon;
		List<String> images = new ArrayList<String>();
	}

	static class Comment {
		long gid, uid, time;
		String content;
	}

	static class Notice {
		long nid, uid, time;
		String text;
		boolean fresh = true;
	}

	static class Message {
		long from, to, time;
		String text;
		boolean read;
	}

	static class Advice {
		long uid;
		String content, reply = "";
	}

	private static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final SmsGateway sms = new SmsGateway();
	/** the catalogue the server owns; a run may change it, the version for one */
	public final JSONObject catalogue;

	private final HttpServer mHttp;
	private final String mUrl;
	private final Random mRandom = new Random();
	private final List<User> mUsers = new ArrayList<User>();
	private final List<Goods> mGoods = new ArrayList<Goods>();
	private final List<Comment> mComments = new ArrayList<Comment>();
	private final List<Notice> mNotices = new ArrayList<Notice>();
	private final List<Message> mMessages = new ArrayList<Message>();
	private final List<Advice> mAdvice = new ArrayList<Advice>();
	private final Map<Long, Set<Long>> mFavorites = new HashMap<Long, Set<Long>>();
	private final Map<String, String> mCaptures = new HashMap<String, String>();
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private long mNextId = 1;

	private ApiServer() throws Exception {
		catalogue = new JSONObject(new String(read(ApiServer.class.getResourceAsStream("catalogue.json")), StandardCharsets.UTF_8));
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.createContext("/", this);
		mUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static ApiServer start() throws Exception {
		ApiServer server = new ApiServer();
		server.mHttp.start();
		return server;
	}

	public String url() {
		return mUrl;
	}

	public void stop() {
		mHttp.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/files/") || path.startsWith("/pages/")) {
			body = file(path);
			type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		} else {
			JSONObject answer;
			try {
				answer = call(path, form(exchange));
				answer.put("code", 1);
				if (!answer.has("message")) {
					answer.put("message", "");
				}
			} catch (Refused e) {
				answer = new JSONObject().put("code", e.code).put("message", e.getMessage());
			} catch (Exception e) {
				answer = new JSONObject().put("code", 9).put("message", "服务器错误：" + e);
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private byte[] file(String path) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/pages/")) {
			JSONObject recommend = recommend(Long.parseLong(name.replace(".html", "")));
			return recommend == null ? null : recommend.optString("page").getBytes(StandardCharsets.UTF_8);
		}
		JSONObject version = catalogue.getJSONObject("version");
		if (name.equals(version.getString("package"))) {
			return ("update package " + version.getString("version") + "\n").getBytes(StandardCharsets.UTF_8);
		}
		return mFiles.get(name);
	}

	private JSONObject call(String path, Map<String, Object> p) throws Exception {
		switch (path) {
		case "/user/register":
		case "/user/phoneRegister": {
			User user = newUser(text(p, "username"), text(p, "password"));
			user.email = text(p, "email");
			user.mobile = text(p, "mobile");
			return account(user).put("message", path.endsWith("/register") ? "注册成功" : "");
		}
		case "/user/login":
			for (User user : mUsers) {
				if (user.username.equals(text(p, "username")) && user.password != null && user.password.equals(text(p, "password"))) {
					return account(user);
				}
			}
			throw new Refused(CODE_REFUSED, "用户名或密码错误");
		case "/user/loginBySina": {
			User user = find("sina", text(p, "sinaId"));
			if (user == null) {
				user = newUser(freeName(text(p, "nickname")), null);
				user.sinaId = text(p, "sinaId");
			}
			return account(user);
		}
		case "/user/registByQQ": {
			User user = find("qq", text(p, "openid"));
			if (user == null) {
				user = newUser(text(p, "username"), null);
				user.openid = text(p, "openid");
			}
			return account(user);
		}
		case "/user/bindAccountByQQ":
			for (User user : mUsers) {
				if (user.username.equals(text(p, "username")) && user.password != null && user.password.equals(text(p, "password"))) {
					user.openid = text(p, "openid");
					return account(user);
				}
			}
			throw new Refused(CODE_REFUSED, "用户名或密码错误");
		case "/user/sendMobileCapture": {
			String mobile = text(p, "mobile");
			if (!mobile.matches("\\d{1,11}")) {
				throw new Refused(CODE_REFUSED, "手机号不正确");
			}
			String code = String.format("%06d", mRandom.nextInt(1000000));
			mCaptures.put(mobile, code);
			sms.send(mobile, "您的验证码是" + code);
			return new JSONObject().put("message", "验证码已发送");
		}
		case "/user/checkMobileCapture": {
			User user = me(p);
			String mobile = text(p, "mobile");
			if (!text(p, "capture").equals(mCaptures.get(mobile))) {
				throw new Refused(CODE_REFUSED, "验证码错误");
			}
			mCaptures.remove(mobile);
			user.mobile = mobile;
			user.verify = 1;
			return new JSONObject().put("message", "认证成功");
		}
		case "/product/getCategory": {
			JSONArray list = new JSONArray();
			for (JSONObject category : categories(number(p, "categoryId"))) {
				list.put(new JSONObject().put("categoryId", category.getInt("categoryId")).put("categoryName", category.getString("categoryName")));
			}
			return new JSONObject().put("category", list);
		}
		case "/product/getHotCategory": {
			JSONArray list = new JSONArray();
			JSONArray ids = catalogue.getJSONArray("hotCategory");
			for (int i = 0; i < ids.length(); i++) {
				list.put(new JSONObject().put("categoryId", ids.getInt(i)).put("categoryName", category(ids.getInt(i)).getString("categoryName"))
						.put("categoryImage", ""));
			}
			return new JSONObject().put("hotCategory", list);
		}
		case "/product/getHotCity":
			return new JSONObject().put("hotCity", catalogue.getJSONArray("hotCity"));
		case "/product/getRecommend": {
			JSONArray list = new JSONArray();
			JSONArray recommends = catalogue.getJSONArray("recommends");
			for (int i = 0; i < recommends.length(); i++) {
				JSONObject r = recommends.getJSONObject(i);
				list.put(new JSONObject().put("recommendId", r.getLong("recommendId")).put("recommendType", r.getInt("recommendType"))
						.put("recommendKeyword", r.getString("recommendKeyword")).put("recommendImage", r.getString("recommendImage")));
			}
			return new JSONObject().put("recommends", list);
		}
		case "/product/getRecommendTopic": {
			JSONObject recommend = recommend(number(p, "recommendId"));
			return new JSONObject().put("returnList", recommend == null ? new JSONArray() : recommend.optJSONArray("topics"));
		}
		case "/product/getRecommendWebPage":
			if (recommend(number(p, "recommendId")) == null) {
				throw new Refused(CODE_REFUSED, "页面不存在");
			}
			return new JSONObject().put("webPage", mUrl + "/pages/" + number(p, "recommendId") + ".html");
		case "/advise/getRecommendApp":
			return new JSONObject().put("list", catalogue.getJSONArray("apps"));
		case "/advise/updateVersion": {
			JSONObject version = catalogue.getJSONObject("version");
			return new JSONObject().put("version", version.getString("version")).put("updateMsg", version.getString("updateMsg"))
					.put("updateUrl", mUrl + "/files/" + version.getString("package"));
		}
		case "/product/uploadImage": {
			me(p);
			if (!(p.get("imagedata") instanceof byte[])) {
				throw new Refused(CODE_REFUSED, "没有图片");
			}
			String name = "img" + mNextId++ + ".jpg";
			mFiles.put(name, (byte[]) p.get("imagedata"));
			return new JSONObject().put("imageUrl", mUrl + "/files/" + name);
		}
		case "/product/updateGoods": {
			User user = me(p);
			Goods goods;
			if (number(p, "gid") == -1) {
				goods = new Goods();
				goods.gid = mNextId++;
				goods.owner = user.id;
				goods.time = System.currentTimeMillis();
				goods.province = (int) number(p, "province");
				goods.city = (int) number(p, "city");
				mGoods.add(goods);
			} else {
				goods = ownGoods(user, number(p, "gid"));
				goods.images.clear();
			}
			goods.categoryId = (int) number(p, "categoryId");
			goods.subject = text(p, "subject");
			goods.description = text(p, "description");
			goods.phoneNumber = text(p, "phoneNumber");
			goods.address = text(p, "address");
			goods.price = Double.parseDouble(text(p, "price"));
			goods.origPrice = Double.parseDouble(text(p, "origPrice"));
			goods.lat = Double.parseDouble(text(p, "lat"));
			goods.lon = Double.parseDouble(text(p, "lon"));
			for (int i = 1; i <= 3; i++) {
				if (text(p, "imageUrl" + i).length() > 0) {
					goods.images.add(text(p, "imageUrl" + i));
				}
			}
			return new JSONObject().put("message", "发布成功");
		}
		case "/product/getSubCategory":
		case "/product/searchGoods":
		case "/product/getAround": {
			List<Goods> list = new ArrayList<Goods>();
			String condition = text(p, "condition");
			for (Goods goods : mGoods) {
				if ((number(p, "city") <= 0 || goods.city == number(p, "city"))
						&& (!path.endsWith("getSubCategory") || goods.categoryId == number(p, "categoryId"))
						&& (!path.endsWith("searchGoods") || goods.subject.contains(condition) || goods.description.contains(condition))) {
					list.add(goods);
				}
			}
			Collections.reverse(list);
			if (path.endsWith("getAround")) {
				final double lat = Double.parseDouble(text(p, "lat"));
				final double lon = Double.parseDouble(text(p, "lon"));
				Collections.sort(list, new Comparator<Goods>() {
					public int compare(Goods a, Goods b) {
						return Double.compare(Math.hypot(a.lat - lat, a.lon - lon), Math.hypot(b.lat - lat, b.lon - lon));
					}
				});
			}
			return goodsPage(list, p);
		}
		case "/product/getGoodsDetail":
			return detail(goods(number(p, "gid")), caller(p));
		case "/product/closeTrade": {
			Goods goods = ownGoods(me(p), number(p, "gid"));
			if (number(p, "sellFlg") != 2 && number(p, "sellFlg") != 3) {
				throw new Refused(CODE_REFUSED, "交易状态不正确");
			}
			goods.sellFlg = (int) number(p, "sellFlg");
			return new JSONObject();
		}
		case "/product/getMyPost": {
			User user = me(p);
			List<Goods> list = new ArrayList<Goods>();
			for (Goods goods : mGoods) {
				if (goods.owner == user.id) {
					list.add(0, goods);
				}
			}
			return goodsPage(list, p);
		}
		case "/product/addFavorite":
			goods(number(p, "gid"));
			favorites(me(p)).add(number(p, "gid"));
			return new JSONObject().put("message", "已收藏");
		case "/product/deleteFavorite":
			favorites(me(p)).remove(number(p, "gid"));
			return new JSONObject().put("message", "已取消收藏");
		case "/product/getFavorites": {
			List<Goods> list = new ArrayList<Goods>();
			for (long gid : favorites(me(p))) {
				list.add(0, goods(gid));
			}
			return goodsPage(list, p);
		}
		case "/product/sendComment": {
			User user = me(p);
			Goods goods = goods(number(p, "gid"));
			if (text(p, "content").trim().length() == 0) {
				throw new Refused(CODE_REFUSED, "评论不能为空");
			}
			Comment comment = new Comment();
			comment.gid = goods.gid;
			comment.uid = user.id;
			comment.content = text(p, "content");
			comment.time = System.currentTimeMillis();
			mComments.add(comment);
			if (goods.owner != user.id) {
				Notice notice = new Notice();
				notice.nid = mNextId++;
				notice.uid = goods.owner;
				notice.text = user.username + " 评论了你的 " + goods.subject + "：" + comment.content;
				notice.time = comment.time;
				mNotices.add(notice);
			}
			return new JSONObject().put("message", "评论成功");
		}
		case "/product/getcommentList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Comment comment : mComments) {
				if (comment.gid == number(p, "gid")) {
					list.add(new JSONObject().put("cid", comment.uid).put("cname", user(comment.uid).username)
							.put("diffTime", diffTime(comment.time)).put("content", comment.content));
				}
			}
			return page(list, p, "comment");
		}
		case "/msg/getnoticelist": {
			User user = me(p);
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice notice : mNotices) {
				if (notice.uid == user.id) {
					mine.add(0, notice);
					list.add(0, new JSONObject().put("nid", notice.nid).put("cname", notice.text)
							.put("diffTime", diffTime(notice.time)).put("newFlg", notice.fresh));
				}
			}
			JSONObject page = page(list, p, "notice");
			int to = (int) page.getLong("nextStartNum") - 1;
			for (int i = to - page.getJSONArray("notice").length(); i < to; i++) {
				mine.get(i).fresh = false;
			}
			return page;
		}
		case "/msg/deleteNotice": {
			User user = me(p);
			for (Notice notice : mNotices) {
				if (notice.nid == number(p, "nid") && notice.uid == user.id) {
					mNotices.remove(notice);
					return new JSONObject();
				}
			}
			throw new Refused(CODE_REFUSED, "通知不存在");
		}
		case "/msg/sendMessage": {
			User user = me(p);
			if (user(number(p, "cid")) == null || number(p, "cid") == user.id) {
				throw new Refused(CODE_REFUSED, "收信人不存在");
			}
			if (text(p, "msg").trim().length() == 0) {
				throw new Refused(CODE_REFUSED, "私信不能为空");
			}
			Message message = new Message();
			message.from = user.id;
			message.to = number(p, "cid");
			message.text = text(p, "msg");
			message.time = System.currentTimeMillis();
			mMessages.add(message);
			return new JSONObject().put("message", "发送成功");
		}
		case "/msg/getMessageList": {
			User user = me(p);
			Map<Long, JSONObject> rows = new HashMap<Long, JSONObject>();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Message message : mMessages) {
				long other = message.from == user.id ? message.to : message.from;
				if (message.from != user.id && message.to != user.id) {
					continue;
				}
				JSONObject row = rows.get(other);
				if (row == null) {
					row = new JSONObject().put("cid", other).put("cname", user(other).username).put("newFlg", 0);
					rows.put(other, row);
				}
				list.remove(row);
				list.add(0, row);
				row.put("sendTime", format(message.time)).put("diffTime", diffTime(message.time)).put("newMsg", message.text);
				if (message.to == user.id && !message.read) {
					row.put("newFlg", 1);
				}
			}
			return new JSONObject().put("messages", new JSONArray(list));
		}
		case "/msg/getMessageDetail": {
			User user = me(p);
			JSONArray list = new JSONArray();
			for (Message message : conversation(user, number(p, "cid"))) {
				list.put(new JSONObject().put("messager", user(message.from).username).put("sendTime", format(message.time))
						.put("senderFlg", message.from == user.id ? 1 : 0).put("msg", message.text));
				if (message.to == user.id) {
					message.read = true;
				}
			}
			return new JSONObject().put("messages", list);
		}
		case "/msg/deleteMessage":
			mMessages.removeAll(conversation(me(p), number(p, "cid")));
			return new JSONObject();
		case "/msg/remindnew": {
			User user = me(p);
			int messages = 0;
			int notices = 0;
			for (Message message : mMessages) {
				messages += message.to == user.id && !message.read ? 1 : 0;
			}
			for (Notice notice : mNotices) {
				notices += notice.uid == user.id && notice.fresh ? 1 : 0;
			}
			return new JSONObject().put("newMessage", messages).put("newNotice", notices);
		}
		case "/support/GetAdvice": {
			caller(p);
			JSONArray list = new JSONArray();
			for (Advice advice : mAdvice) {
				if (advice.uid == number(p, "uid")) {
					list.put(new JSONObject().put("content", advice.content).put("reply", advice.reply));
				}
			}
			return new JSONObject().put("advise", list);
		}
		case "/support/Advise": {
			User user = caller(p);
			if (text(p, "content").trim().length() == 0) {
				throw new Refused(CODE_REFUSED, "意见不能为空");
			}
			Advice advice = new Advice();
			advice.uid = user == null ? -1 : user.id;
			advice.content = text(p, "content");
			mAdvice.add(advice);
			return new JSONObject().put("message", "感谢您的意见");
		}
		}
		throw new Refused(CODE_REFUSED, "未知的请求：" + path);
	}

	private User newUser(String username, String password) throws Refused {
		if (username.trim().length() == 0) {
			throw new Refused(CODE_REFUSED, "请输入用户名");
		}
		if (find("name", username) != null) {
			throw new Refused(CODE_REFUSED, "用户名已存在");
		}
		User user = new User();
		user.id = mNextId++;
		user.username = username;
		user.password = password;
		mUsers.add(user);
		return user;
	}

	private String freeName(String name) {
		String free = name;
		for (int i = 2; find("name", free) != null; i++) {
			free = name + i;
		}
		return free;
	}

	private User find(String by, String value) {
		for (User user : mUsers) {
			String key = by.equals("name") ? user.username : by.equals("qq") ? user.openid : user.sinaId;
			if (value.equals(key)) {
				return user;
			}
		}
		return null;
	}

	/** A fresh session for the user, answered as userid, sid and verify. */
	private JSONObject account(User user) throws Exception {
		user.sid = UUID.randomUUID().toString();
		return new JSONObject().put("userid", user.id).put("sid", user.sid).put("verify", user.verify);
	}

	private User user(long id) {
		for (User user : mUsers) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	/** The calling user, or null for a visitor (uid -1); a wrong session is refused. */
	private User caller(Map<String, Object> p) throws Refused {
		if (number(p, "uid") == -1) {
			return null;
		}
		User user = user(number(p, "uid"));
		if (user == null || !text(p, "sid").equals(user.sid)) {
			throw new Refused(CODE_LOGIN, "请重新登录");
		}
		return user;
	}

	private User me(Map<String, Object> p) throws Refused {
		User user = caller(p);
		if (user == null) {
			throw new Refused(CODE_LOGIN, "请先登录");
		}
		return user;
	}

	private Goods goods(long gid) throws Refused {
		for (Goods goods : mGoods) {
			if (goods.gid == gid) {
				return goods;
			}
		}
		throw new Refused(CODE_REFUSED, "闲置不存在");
	}

	private Goods ownGoods(User user, long gid) throws Refused {
		Goods goods = goods(gid);
		if (goods.owner != user.id) {
			throw new Refused(CODE_REFUSED, "只能修改自己发布的闲置");
		}
		return goods;
	}

	private Set<Long> favorites(User user) {
		if (!mFavorites.containsKey(user.id)) {
			mFavorites.put(user.id, new LinkedHashSet<Long>());
		}
		return mFavorites.get(user.id);
	}

	private List<Message> conversation(User user, long other) {
		List<Message> list = new ArrayList<Message>();
		for (Message message : mMessages) {
			if ((message.from == user.id && message.to == other) || (message.from == other && message.to == user.id)) {
				list.add(message);
			}
		}
		return list;
	}

	private JSONObject goodsPage(List<Goods> list, Map<String, Object> p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Goods goods : list) {
			rows.add(new JSONObject().put("gid", goods.gid).put("subject", goods.subject).put("description", goods.description)
					.put("price", goods.price).put("address", goods.address).put("diffTime", diffTime(goods.time))
					.put("imageUrl", goods.images.isEmpty() ? "" : goods.images.get(0)).put("sellFlg", goods.sellFlg));
		}
		return page(rows, p, "goods");
	}

	/** Page pageoffset (from 1) of hitperpage rows, with totalNum and nextStartNum. */
	private JSONObject page(List<JSONObject> rows, Map<String, Object> p, String key) throws Exception {
		long size = p.containsKey("hitperpage") ? number(p, "hitperpage") : 10;
		int from = (int) Math.min(rows.size(), (Math.max(1, number(p, "pageoffset")) - 1) * size);
		int to = (int) Math.min(rows.size(), from + size);
		return new JSONObject().put(key, new JSONArray(rows.subList(from, to))).put("totalNum", rows.size()).put("nextStartNum", to + 1);
	}

	private JSONObject detail(Goods goods, User caller) throws Exception {
		goods.pv++;
		JSONArray images = new JSONArray();
		for (String image : goods.images) {
			images.put(new JSONObject().put("imageUrl", image));
		}
		JSONObject sub = category(goods.categoryId);
		JSONObject top = parentCategory(goods.categoryId);
		boolean fav = caller != null && favorites(caller).contains(goods.gid);
		return new JSONObject().put("gid", goods.gid).put("cid", goods.owner).put("fid", goods.categoryId)
				.put("domain", mUrl.substring(mUrl.indexOf("//") + 2)).put("pv", goods.pv).put("fav", fav ? 1 : 0)
				.put("price", goods.price).put("origPrice", goods.origPrice).put("addTime", format(goods.time))
				.put("description", goods.description).put("contact", user(goods.owner).username)
				.put("phoneNumber", goods.phoneNumber).put("address", goods.address).put("lon", goods.lon).put("lat", goods.lat)
				.put("categoryId", top == null ? 0 : top.getInt("categoryId")).put("subcategoryId", goods.categoryId)
				.put("categoryNm", top == null ? "" : top.getString("categoryName"))
				.put("subcategoryNm", sub == null ? "" : sub.getString("categoryName")).put("image", images);
	}

	/** The top categories for -1, else the children of the given category. */
	private List<JSONObject> categories(long id) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray tops = catalogue.getJSONArray("categories");
		for (int i = 0; i < tops.length(); i++) {
			JSONObject top = tops.getJSONObject(i);
			if (id == -1) {
				list.add(top);
			} else if (top.getInt("categoryId") == id) {
				for (int j = 0; j < top.getJSONArray("children").length(); j++) {
					list.add(top.getJSONArray("children").getJSONObject(j));
				}
			}
		}
		return list;
	}

	private JSONObject category(long id) throws Exception {
		for (JSONObject top : categories(-1)) {
			for (JSONObject child : categories(top.getInt("categoryId"))) {
				if (child.getInt("categoryId") == id) {
					return child;
				}
			}
		}
		return null;
	}

	private JSONObject parentCategory(long id) throws Exception {
		for (JSONObject top : categories(-1)) {
			if (categories(top.getInt("categoryId")).contains(category(id))) {
				return top;
			}
		}
		return null;
	}

	private JSONObject recommend(long id) throws Exception {
		JSONArray recommends = catalogue.getJSONArray("recommends");
		for (int i = 0; i < recommends.length(); i++) {
			if (recommends.getJSONObject(i).getLong("recommendId") == id) {
				return recommends.getJSONObject(i);
			}
		}
		return null;
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** How long ago a time was, as the lists show it. */
	static String diffTime(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	private static String text(Map<String, Object> p, String name) {
		Object value = p.get(name);
		return value instanceof String ? (String) value : "";
	}

	private static long number(Map<String, Object> p, String name) {
		String value = text(p, name);
		return value.length() == 0 ? 0 : (long) Double.parseDouble(value);
	}

	/** The posted fields; the first value of a name counts, a file part is kept as its bytes. */
	private static Map<String, Object> form(HttpExchange exchange) throws IOException {
		Map<String, Object> p = new HashMap<String, Object>();
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, boundary, 0);
			while (start >= 0) {
				int headerStart = start + boundary.length + 2;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
				int next = indexOf(body, boundary, headerStart);
				if (headerEnd < 0 || next < 0) {
					break;
				}
				String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
				String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
				byte[] value = new byte[next - 2 - (headerEnd + 4)];
				System.arraycopy(body, headerEnd + 4, value, 0, value.length);
				if (!p.containsKey(name)) {
					p.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
				}
				start = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && !p.containsKey(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int size; (size = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, size);
		}
		return out.toByteArray();
	}
}
