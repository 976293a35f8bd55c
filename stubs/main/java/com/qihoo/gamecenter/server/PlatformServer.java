package com.qihoo.gamecenter.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the 360 platform's servers: one loopback HTTP server that answers the plug-in's
 * HttpClient. Its state (accounts with their access tokens, friends, weibo bindings, invites,
 * scores, posts) starts empty and is filled through its Java calls; every answer is computed from
 * that state and the request. start() points the plug-in's HttpClient at it through the system
 * property "gamecenter.server".
 */
public final class PlatformServer implements HttpHandler {
	public static final String SERVER_PROPERTY = "gamecenter.server";

	static final class Account {
		final String qid;
		String name;
		String nick;
		final String password;
		byte[] headShot;
		final List<String> friends = new ArrayList<String>();
		final List<String> invited = new ArrayList<String>();
		final List<String> posts = new ArrayList<String>();
		String phone = "";
		String weiboUid;
		String weiboNick;
		boolean weiboExpired;
		final Map<String, String[]> weiboFriends = new LinkedHashMap<String, String[]>();
		Integer score;

		Account(String qid, String name, String password) {
			this.qid = qid;
			this.name = name;
			this.nick = name;
			this.password = password;
		}
	}

	static final class WeiboUser {
		final String uid;
		String name;
		final String screenName;
		final String token;
		final long expiresIn;
		byte[] avatar;

		WeiboUser(String uid, String name, String screenName, String token, long expiresIn) {
			this.uid = uid;
			this.name = name;
			this.screenName = screenName;
			this.token = token;
			this.expiresIn = expiresIn;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, WeiboUser> weiboUsers = new HashMap<String, WeiboUser>();
	private String appStoreMinVersion;
	private String inviteText;
	private final List<String> appsWithoutInviteDialog = new ArrayList<String>();
	private HttpServer server;

	/** Starts on a free loopback port and points the plug-in at it. */
	public PlatformServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty(SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		System.clearProperty(SERVER_PROPERTY);
		server.stop(0);
	}

	/** Adds an account and answers its access token. */
	public synchronized String addAccount(String qid, String name, String password) {
		Account account = new Account(qid, name, password);
		accounts.put(qid, account);
		return newToken(account);
	}

	public synchronized void setAppStoreMinVersion(String version) {
		appStoreMinVersion = version;
	}

	public synchronized void setPhone(String qid, String phone) {
		accounts.get(qid).phone = phone;
	}

	/** The text of the invite dialog, and the apps that hide the dialog. */
	public synchronized void setInviteText(String text, String... appKeysWithoutDialog) {
		inviteText = text;
		appsWithoutInviteDialog.addAll(java.util.Arrays.asList(appKeysWithoutDialog));
	}

	public synchronized void expireWeibo(String qid) {
		accounts.get(qid).weiboExpired = true;
	}

	public synchronized void addFriend(String qid, String friendQid) {
		accounts.get(qid).friends.add(friendQid);
	}

	public synchronized void bindWeibo(String qid, String weiboUid, String weiboNick) {
		accounts.get(qid).weiboUid = weiboUid;
		accounts.get(qid).weiboNick = weiboNick;
	}

	/** friendQid is the weibo friend's own account, or null when the friend has none. */
	public synchronized void addWeiboFriend(String qid, String weiboUid, String nick, String friendQid) {
		accounts.get(qid).weiboFriends.put(weiboUid, new String[] { nick, friendQid == null ? "0" : friendQid });
	}

	/** A weibo user whose token has expiresIn seconds left; avatar may be null. */
	public synchronized void addWeiboUser(String uid, String name, String screenName, String token, long expiresIn, byte[] avatar) {
		WeiboUser user = new WeiboUser(uid, name, screenName, token, expiresIn);
		user.avatar = avatar;
		weiboUsers.put(uid, user);
	}

	public synchronized void renameWeiboUser(String uid, String name) {
		weiboUsers.get(uid).name = name;
	}

	/** The account bound to the weibo user, or null. */
	public synchronized String getWeiboAccountQid(String weiboUid) {
		for (Account account : accounts.values()) {
			if (weiboUid.equals(account.weiboUid)) {
				return account.qid;
			}
		}
		return null;
	}

	public synchronized String getName(String qid) {
		return accounts.get(qid).name;
	}

	public synchronized String getNick(String qid) {
		return accounts.get(qid).nick;
	}

	public synchronized byte[] getHeadShot(String qid) {
		return accounts.get(qid).headShot;
	}

	public synchronized Integer getScore(String qid) {
		return accounts.get(qid).score;
	}

	public synchronized List<String> getInvited(String qid) {
		return new ArrayList<String>(accounts.get(qid).invited);
	}

	public synchronized List<String> getPosts(String qid) {
		return new ArrayList<String>(accounts.get(qid).posts);
	}

	private String newToken(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseParams(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		parseParams(body.toString("UTF-8"), params);
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/weibo/avatar/")) {
			WeiboUser user;
			synchronized (this) {
				user = weiboUsers.get(path.substring("/weibo/avatar/".length()));
			}
			byte[] avatar = user == null ? null : user.avatar;
			exchange.sendResponseHeaders(avatar == null ? 404 : 200, avatar == null ? -1 : avatar.length);
			exchange.getResponseBody().write(avatar == null ? new byte[0] : avatar);
			exchange.close();
			return;
		}
		String reply;
		try {
			synchronized (this) {
				reply = path.startsWith("/oauth2/") || path.startsWith("/2/") ? weibo(path, params) : answer(exchange, path, params);
			}
		} catch (JSONException e) {
			reply = null;
		}
		byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 204 : 200, reply == null ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parseParams(String encoded, Map<String, String> params) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static String result(int errno, String errmsg, Object data) throws JSONException {
		JSONObject json = new JSONObject().put("errno", errno).put("errmsg", errmsg);
		if (data != null) {
			json.put("data", data);
		}
		return json.toString();
	}

	private static JSONObject status(boolean ok) throws JSONException {
		return new JSONObject().put("status", ok ? "1" : "0");
	}

	private String sessionOf(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("session")) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private String answer(HttpExchange exchange, String path, Map<String, String> params) throws JSONException {
		if (path.equals("/user/login")) {
			for (Account account : accounts.values()) {
				if (account.name.equals(params.get("name")) && account.password.equals(params.get("password"))) {
					return loggedIn(exchange, account);
				}
			}
			return result(1001, "wrong user name or password", null);
		}
		if (path.equals("/user/weibo_login")) {
			WeiboUser user = weiboUserOf(params.get("access_token"));
			if (user == null || !user.uid.equals(params.get("uid"))) {
				return result(4010, "weibo token refused", null);
			}
			String qid = getWeiboAccountQid(user.uid);
			if (qid == null) {
				qid = Integer.toString(2000 + accounts.size());
				addAccount(qid, "wb" + user.uid, UUID.randomUUID().toString());
				bindWeibo(qid, user.uid, user.screenName);
			}
			return loggedIn(exchange, accounts.get(qid));
		}
		if (path.startsWith("/user/modify_") || path.equals("/user/headshot")) {
			Account account = sessions.get(sessionOf(exchange));
			if (account == null) {
				return result(4001, "not logged in", null);
			}
			if (path.equals("/user/headshot")) {
				account.headShot = android.util.Base64.decode(params.get("image"), android.util.Base64.DEFAULT);
			} else if (path.equals("/user/modify_nick")) {
				account.nick = params.get("nick");
			} else {
				for (Account other : accounts.values()) {
					if (other != account && other.name.equals(params.get("name"))) {
						return result(1002, "user name taken", null);
					}
				}
				account.name = params.get("name");
			}
			return result(0, "", null);
		}
		if (path.equals("/user/token_login")) {
			Account account = tokens.get(params.get("access_token"));
			return account == null ? result(4001, "invalid access token", null) : loggedIn(exchange, account);
		}
		if (path.equals("/oauth/authorize")) {
			Account account = sessions.get(sessionOf(exchange));
			if (account == null || params.get("client_id") == null) {
				return result(4001, "not logged in", null);
			}
			return result(0, "", new JSONObject().put("code", UUID.randomUUID().toString()));
		}
		if (path.equals("/appstore/min_version")) {
			return appStoreMinVersion == null ? result(1, "no version", null)
					: result(0, "", new JSONObject().put("min_version", appStoreMinVersion));
		}
		if (path.equals("/html/gamecenter/invitetext.json")) {
			if (inviteText == null) {
				return null;
			}
			JSONObject text = new JSONObject().put("text", inviteText);
			for (String appKey : appsWithoutInviteDialog) {
				text.put(appKey, "1");
			}
			return text.toString();
		}
		if (path.equals("/invite/list") || path.equals("/user/recommend") || path.equals("/invite/info")) {
			Account account = tokens.get(params.get("access_token"));
			if (account == null) {
				return result(4001, "invalid access token", null);
			}
			if (path.equals("/invite/info")) {
				JSONArray info = new JSONArray();
				if (inviteText != null) {
					info.put(new JSONObject().put("invitesms", inviteText + " (" + account.name + ")"));
				}
				return result(0, "", new JSONObject().put("friends", info));
			}
			if (path.equals("/user/recommend")) {
				JSONArray users = new JSONArray();
				for (Account other : accounts.values()) {
					if (other != account && !account.friends.contains(other.qid)) {
						users.put(user(other));
					}
				}
				return result(0, "", new JSONObject().put("recommusers", users));
			}
			JSONArray friends = new JSONArray();
			for (String qid : account.friends) {
				friends.put(user(accounts.get(qid)).put("is_friend", 1));
			}
			JSONArray invited = new JSONArray();
			for (String invitee : account.invited) {
				Account other = accounts.get(invitee);
				if (!account.weiboFriends.containsKey(invitee)) {
					invited.put((other == null ? new JSONObject().put("qid", "").put("phone", invitee).put("nick", "") : user(other))
							.put("is_invited", 1));
				}
			}
			return result(0, "", new JSONObject().put("friends", friends).put("weibofriends", weiboFriends(account))
					.put("invitedfriends", invited));
		}
		if (!path.startsWith("/function/")) {
			return null;
		}
		int functionCode = Integer.parseInt(path.substring("/function/".length()));
		if (functionCode == 36) {
			Account account = sessions.remove(sessionOf(exchange));
			return account == null ? result(4001, "not logged in", null) : result(0, "logout " + account.name, null);
		}
		Account account = tokens.get(params.get("access_token"));
		if (account == null) {
			// An unknown token has no weibo bound: function 58 answers it with no reply.
			return functionCode == 58 ? null : result(4001, "invalid access token", null);
		}
		switch (functionCode) {
		case 16: {
			JSONArray friends = new JSONArray();
			for (String qid : account.friends) {
				friends.put(new JSONObject().put("qid", qid).put("nick", accounts.get(qid).nick));
			}
			return result(0, "", friends);
		}
		case 19: {
			boolean invitedSomeone = false;
			for (String key : new String[] { "phones", "qid", "weibo_uid" }) {
				String value = params.get(key);
				if (value != null && !value.isEmpty()) {
					for (String invitee : value.split(",")) {
						if (!account.invited.contains(invitee)) {
							account.invited.add(invitee);
							invitedSomeone = true;
						}
					}
				}
			}
			return result(0, invitedSomeone ? "" : "already invited", status(invitedSomeone));
		}
		case 20: {
			int score;
			try {
				score = Integer.parseInt(params.get("score"));
			} catch (NumberFormatException e) {
				return result(1, "bad score", null);
			}
			if (account.score == null || score > account.score) {
				account.score = score;
			}
			return result(0, "", status(true).put("score", account.score));
		}
		case 26:
			if (account.weiboUid == null) {
				return result(1, "weibo not bound", status(false));
			}
			account.posts.add(params.get("weibo_content"));
			return result(0, "", status(true));
		case 27: {
			JSONArray friends = new JSONArray();
			return result(0, "", weiboFriends(account));
		}
		case 28:
			return result(0, account.weiboUid == null ? "weibo not bound" : "", status(account.weiboUid != null));
		case 58:
			return account.weiboUid == null ? null
					: result(0, "", new JSONObject().put("weibo_uid", account.weiboUid).put("weibo_nick", account.weiboNick));
		default:
			return result(1, "unknown function " + functionCode, null);
		}
	}

	private static JSONObject user(Account account) throws JSONException {
		return new JSONObject().put("qid", account.qid).put("nick", account.nick).put("phone", account.phone);
	}

	private WeiboUser weiboUserOf(String token) {
		for (WeiboUser user : weiboUsers.values()) {
			if (user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	/** Weibo's token info and user info. */
	private String weibo(String path, Map<String, String> params) throws JSONException {
		WeiboUser user = weiboUserOf(params.get("access_token"));
		if (user == null) {
			return new JSONObject().put("error", "invalid_access_token").toString();
		}
		if (path.equals("/oauth2/get_token_info")) {
			return new JSONObject().put("uid", user.uid).put("expire_in", Long.toString(user.expiresIn)).toString();
		}
		return new JSONObject().put("id", user.uid).put("name", user.name).put("screen_name", user.screenName)
				.put("avatar_hd", "http://tvax.weibo.example/weibo/avatar/" + user.uid).toString();
	}

	private static JSONArray weiboFriends(Account account) throws JSONException {
		JSONArray friends = new JSONArray();
		for (Map.Entry<String, String[]> friend : account.weiboFriends.entrySet()) {
			friends.put(new JSONObject().put("uid", friend.getKey()).put("nick", friend.getValue()[0])
					.put("qid", friend.getValue()[1]).put("is_invited", account.invited.contains(friend.getKey()) ? 1 : 0));
		}
		return friends;
	}

	private String loggedIn(HttpExchange exchange, Account account) throws JSONException {
		String token = newToken(account);
		sessions.put(token, account);
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
		return result(0, "", new JSONObject().put("qid", account.qid).put("username", account.name).put("access_token", token)
				.put("weibo_bind", account.weiboUid == null ? "unbind" : account.weiboExpired ? "bindexpire" : "bindok"));
	}
}
