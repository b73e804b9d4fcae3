/*
 * Stand-in replacement of the app's HTTP server (the real server cannot be had); not part of the app.
 * The endpoints of cst.UrlCst with the parameters, reply fields and statuses the app's callers imply.
 * All state is in memory, starting from seed.json. Passwords are kept as the cipher text the app sends
 * and compared as they come (never decoded). Verification codes are printed to the log (SMS stand-in).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Api {
	static final ObjectMapper M = new ObjectMapper();
	static final String OK = "200", TO_LOGIN = "403", FAILED_401 = "401", S504 = "504", BAD = "400";
	/** Names the square screens treat as administrators (SquareAdapter, DetailsSquareActivity). */
	static final Set<String> ADMINS = Set.of("10000000001", "10000000002", "13800000001", "13800000002");
	static final int SQUARE_PAGE = 20, COMMENT_PAGE = 20, NOTICE_PAGE = 10, NOTE_PAGE = 10, MSG_PAGE = 10;

	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> fileNames = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	static final class Post {
		int id, userId;
		String communityId, content, smallPic, bigPic, time;
		final Set<Integer> praises = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	record Comment(int id, int userId, String content, String time) {}

	/** A comment ("1") or praise ("2") on someone's post, shown to the post's owner. */
	static final class Note {
		int toUser, fromUser, postId, commentId;
		String type, content, time;
		boolean read;
	}

	static final class Msg {
		int id, from, to;
		String type, category, content, path, time;
		boolean read;
	}

	record Order(int userId, String type, String num, JsonNode order) {}

	interface H {
		ObjectNode run(int me, Req r);
	}

	final JsonNode seed;
	final ObjectNode update;
	final Map<String, ObjectNode> communities = new LinkedHashMap<>();
	final Map<Integer, ObjectNode> users = new LinkedHashMap<>();
	final Map<Integer, String> passwords = new HashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Set<String> verified = new HashSet<>();
	final Map<Integer, String> cids = new HashMap<>();
	final List<Post> posts = new ArrayList<>();
	final List<Note> notes = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	int nextUser = 100, nextPost = 1, nextComment = 1, nextMsg = 1, nextOrder = 1;

	private final Map<String, H> open = Map.of(
			"user/login", (me, r) -> login(r),
			"user/register", (me, r) -> register(r),
			"user/getCode", (me, r) -> getCode(r),
			"user/checkCode", (me, r) -> checkCode(r),
			"user/forgetPwd", (me, r) -> forgetPwd(r),
			"community/list", (me, r) -> communityList(r),
			"community/info", (me, r) -> communityInfo(r),
			"app/update", (me, r) -> update(r));
	private final Map<String, H> authed = Map.ofEntries(
			Map.entry("user/modifyInfo", this::modifyInfo),
			Map.entry("user/modifyPwd", this::modifyPwd),
			Map.entry("user/logout", (me, r) -> {
				tokens.remove(r.get("token"));
				return ok();
			}),
			Map.entry("user/info", this::userInfo),
			Map.entry("user/status", (me, r) -> ok().put("userStatus", users.get(me).path("status").asText())),
			Map.entry("push/bind", (me, r) -> {
				cids.put(me, r.get("cid"));
				return ok();
			}),
			Map.entry("shop/categories", (me, r) -> data(ok(), ofCommunity("shopTypes", communityOf(me, r)))),
			Map.entry("shop/list", this::shopList),
			Map.entry("car/stores", this::stores),
			Map.entry("order/commit", this::commitOrder),
			Map.entry("order/list", this::userOrders),
			Map.entry("notice/list", this::notices),
			Map.entry("study/list", this::study),
			Map.entry("message/send", this::sendMessage),
			Map.entry("message/record", this::messageRecord),
			Map.entry("message/list", this::messageList),
			Map.entry("square/list", this::squareList),
			Map.entry("square/detail", this::squareDetail),
			Map.entry("square/comments", this::comments),
			Map.entry("square/saveComment", this::saveComment),
			Map.entry("square/deleteComment", this::deleteComment),
			Map.entry("square/deletePost", this::deletePost),
			Map.entry("square/praise", this::praise),
			Map.entry("square/messages", this::squareMessages),
			Map.entry("square/send", this::sendSquare));

	Api(Path seedFile) throws IOException {
		seed = M.readTree(seedFile.toFile());
		update = (ObjectNode) seed.get("update");
		for (JsonNode d : seed.get("districts")) {
			for (JsonNode c : d.get("communities")) {
				ObjectNode n = (ObjectNode) c.deepCopy();
				n.put("districtName", d.get("districtName").asText());
				communities.put(c.get("communityId").asText(), n);
			}
		}
		for (JsonNode s : seed.get("users")) {
			ObjectNode u = newUser(s.get("id").asInt(), s.get("userName").asText());
			u.setAll((ObjectNode) s);
			setCommunity(u, s.path("communityId").asText());
			users.put(u.get("id").asInt(), u);
			nextUser = Math.max(nextUser, u.get("id").asInt() + 1);
		}
		for (JsonNode s : seed.get("posts")) {
			List<String> pics = new ArrayList<>();
			s.get("pictures").forEach(p -> pics.add(p.asText()));
			addPost(s.get("userId").asInt(), s.get("communityId").asText(), s.get("content").asText(), pics,
					s.get("createTime").asText());
		}
	}

	/** The reply for /api/ + ep, or null for an unknown endpoint. */
	ObjectNode call(String ep, Req r) {
		H h = open.get(ep);
		if (h != null) return h.run(0, r);
		h = authed.get(ep);
		if (h == null) return null;
		Integer me = tokens.get(r.get("token"));
		return me == null ? status(TO_LOGIN, "登录已失效，请重新登录") : h.run(me, r);
	}

	// ---- replies and helpers

	static ObjectNode status(String status, String message) {
		ObjectNode n = M.createObjectNode();
		n.put("status", status);
		n.put("message", message);
		return n;
	}

	static ObjectNode ok() {
		return status(OK, "");
	}

	static ObjectNode data(ObjectNode reply, JsonNode data) {
		reply.set("data", data);
		return reply;
	}

	static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String text(JsonNode n, String field) {
		return n.hasNonNull(field) ? n.get(field).asText() : "";
	}

	static JsonNode parse(String json) {
		try {
			return M.readTree(json);
		} catch (IOException e) {
			return null;
		}
	}

	static <T> List<T> page(List<T> all, String pageNo, int size) {
		int from = (Math.max(1, toInt(pageNo)) - 1) * size;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}

	ObjectNode newUser(int id, String phone) {
		ObjectNode u = M.createObjectNode();
		u.put("id", id).put("userName", phone).put("mobile", phone)
				.put("nickName", phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")).put("realName", "")
				.put("status", seed.path("newUserStatus").asText("1")).put("userType", "1")
				.put("avatar", "/pic/avatar.png").put("houseNumber", "").put("carNumber", "").put("gender", "");
		setCommunity(u, "-1");
		return u;
	}

	void setCommunity(ObjectNode u, String communityId) {
		boolean known = communities.containsKey(communityId);
		u.put("communityId", known ? communityId : "-1");
		u.put("cityName", known ? seed.get("city").asText() : "");
	}

	Integer byPhone(String phone) {
		for (ObjectNode u : users.values()) {
			if (u.get("userName").asText().equals(phone)) return u.get("id").asInt();
		}
		return null;
	}

	boolean registered(String phone) {
		Integer id = byPhone(phone);
		return id != null && passwords.containsKey(id);
	}

	/** UserResponse: token, top-level communityId/communityName and the user as data. */
	ObjectNode userReply(ObjectNode u, String token) {
		ObjectNode r = ok();
		if (token != null) r.put("token", token);
		ObjectNode c = communities.get(u.get("communityId").asText());
		r.put("communityId", c == null ? "-1" : u.get("communityId").asText());
		r.put("communityName", c == null ? "" : c.get("communityName").asText());
		return data(r, u.deepCopy());
	}

	String communityOf(int me, Req r) {
		String c = r.get("communityId");
		return communities.containsKey(c) ? c : users.get(me).get("communityId").asText();
	}

	// ---- account

	ObjectNode getCode(Req r) {
		String phone = r.get("phoneNumber");
		if (!phone.matches("1\\d{10}")) return status(BAD, "手机号码格式不正确");
		boolean reg = registered(phone);
		if ("1".equals(r.get("differ")) && reg) return status(S504, "该手机号已注册");
		if ("2".equals(r.get("differ")) && !reg) return status(S504, "该手机号尚未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		verified.remove(phone);
		System.out.println("[stubserver] SMS to " + phone + ": verification code " + code);
		return status(OK, "验证码已发送");
	}

	ObjectNode checkCode(Req r) {
		String phone = r.get("phoneNumber");
		String code = codes.get(phone);
		if (code == null || !code.equals(r.get("verificationCode"))) return status(BAD, "验证码错误");
		codes.remove(phone);
		verified.add(phone);
		return ok();
	}

	ObjectNode register(Req r) {
		String phone = r.get("phoneNumber"), pswd = r.get("pswd");
		if (registered(phone)) return status(S504, "该手机号已注册");
		if (pswd.isEmpty()) return status(BAD, "密码不能为空");
		if (!verified.remove(phone)) return status(BAD, "请先验证手机号码");
		Integer id = byPhone(phone);
		if (id == null) {
			id = nextUser++;
			ObjectNode u = newUser(id, phone);
			if (!r.get("nickName").isEmpty()) u.put("nickName", r.get("nickName"));
			users.put(id, u);
		}
		if (communities.containsKey(r.get("communityId"))) setCommunity(users.get(id), r.get("communityId"));
		passwords.put(id, pswd);
		return userReply(users.get(id), null);
	}

	ObjectNode login(Req r) {
		Integer id = byPhone(r.get("userName"));
		if (id == null || !passwords.containsKey(id)) return status(S504, "该手机号尚未注册");
		if (!passwords.get(id).equals(r.get("pswd"))) return status(BAD, "密码错误");
		tokens.values().removeIf(id::equals); // one session per account: a login elsewhere ends the old one
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, id);
		return userReply(users.get(id), token);
	}

	ObjectNode forgetPwd(Req r) {
		String phone = r.get("mobile");
		if (!registered(phone)) return status(S504, "该手机号尚未注册");
		if (r.get("newPassword").isEmpty()) return status(BAD, "密码不能为空");
		if (!verified.remove(phone)) return status(BAD, "请先验证手机号码");
		passwords.put(byPhone(phone), r.get("newPassword"));
		return ok();
	}

	ObjectNode modifyPwd(int me, Req r) {
		if (!passwords.get(me).equals(r.get("oldPassword"))) return status(BAD, "原密码错误");
		if (r.get("newPassword").isEmpty()) return status(BAD, "密码不能为空");
		passwords.put(me, r.get("newPassword"));
		return ok();
	}

	/** A partial update: only the editable fields the posted user carries (non-null) change. */
	ObjectNode modifyInfo(int me, Req r) {
		JsonNode in = parse(r.get("user"));
		if (in == null || !in.isObject()) return status(BAD, "资料格式不正确");
		String community = text(in, "communityId");
		if (!community.isEmpty() && !communities.containsKey(community)) return status(BAD, "小区不存在");
		ObjectNode u = users.get(me);
		for (String f : List.of("nickName", "realName", "carNumber", "houseNumber", "avatar", "gender")) {
			if (in.hasNonNull(f)) u.put(f, in.get(f).asText());
		}
		if (!community.isEmpty()) setCommunity(u, community);
		return userReply(u, r.get("token"));
	}

	ObjectNode userInfo(int me, Req r) {
		ObjectNode u = users.get(toInt(r.get("otherUserId")));
		return u == null ? status(BAD, "用户不存在") : userReply(u, null);
	}

	// ---- community, notices, shops, update

	ObjectNode communityList(Req r) {
		ArrayNode rows = M.createArrayNode();
		// no cityName (RegisterInfoActivity opens CommunityActivity without one): every community
		if (!r.get("cityName").isEmpty() && !seed.get("city").asText().equals(r.get("cityName"))) {
			return data(status(OK, "该城市暂未开通"), rows);
		}
		for (JsonNode d : seed.get("districts")) {
			rows.addObject().put("communityId", 0).put("communityName", "").put("district", true)
					.put("districtName", d.get("districtName").asText());
			for (JsonNode c : d.get("communities")) {
				rows.addObject().put("communityId", c.get("communityId").asLong())
						.put("communityName", c.get("communityName").asText()).put("district", false)
						.put("districtName", d.get("districtName").asText());
			}
		}
		return data(ok(), rows);
	}

	ObjectNode communityInfo(Req r) {
		ObjectNode c = communities.get(r.get("communityId"));
		if (c == null) return status(BAD, "请先选择小区");
		ObjectNode out = c.deepCopy();
		List<String> codes = List.of(c.get("functionCodes").asText().split("\\s*,\\s*"));
		ArrayNode functions = out.putArray("functions");
		for (int i = 1; i <= 8; i++) {
			functions.addObject().put("functionCode", "" + i).put("functionIc", "/pic/pic.png")
					.put("isCov", codes.contains("" + i) ? 1 : 0);
		}
		ObjectNode reply = ok();
		reply.set("community", out);
		return reply;
	}

	ObjectNode update(Req r) {
		boolean newer = compareVersions(update.get("version").asText(), r.get("version")) > 0;
		ObjectNode d = M.createObjectNode();
		d.put("update", newer).put("forceUpdate", newer && update.get("forceUpdate").asBoolean())
				.put("updateComment", update.get("updateComment").asText()).put("appUrl", update.get("appUrl").asText());
		return data(ok(), d);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Math.max(0, toInt(i < x.length ? x[i] : "0")) - Math.max(0, toInt(i < y.length ? y[i] : "0"));
			if (d != 0) return d;
		}
		return 0;
	}

	ObjectNode noticeReply(List<JsonNode> all, String pageNo) {
		ObjectNode reply = ok();
		reply.putArray("notices").addAll(page(all, pageNo, NOTICE_PAGE));
		return reply;
	}

	ObjectNode notices(int me, Req r) {
		List<JsonNode> all = new ArrayList<>();
		ofCommunity("notices", communityOf(me, r)).forEach(all::add);
		return noticeReply(all, r.get("pageNo"));
	}

	ObjectNode study(int me, Req r) {
		List<JsonNode> all = new ArrayList<>();
		seed.get("study").forEach(all::add);
		return noticeReply(all, r.get("pageNo"));
	}

	/** The rows of a seed list that belong to the community, without their communityId. */
	static ArrayNode ofCommunity(JsonNode list, String community) {
		ArrayNode out = M.createArrayNode();
		for (JsonNode n : list) {
			if (n.get("communityId").asText().equals(community)) out.add(((ObjectNode) n.deepCopy()).without("communityId"));
		}
		return out;
	}

	ArrayNode ofCommunity(String list, String community) {
		return ofCommunity(seed.get(list), community);
	}

	ObjectNode shopList(int me, Req r) {
		ArrayNode out = M.createArrayNode();
		for (JsonNode s : ofCommunity("shops", communityOf(me, r))) {
			if (s.get("shopTypeId").asText().equals(r.get("shopTypeId"))) out.add(((ObjectNode) s).without("shopTypeId"));
		}
		return data(ok(), out);
	}

	ObjectNode stores(int me, Req r) {
		ObjectNode reply = ok();
		ArrayNode rows = reply.putArray("store");
		String community = communityOf(me, r);
		for (JsonNode d : seed.get("stores")) {
			String district = d.get("districtName").asText();
			ArrayNode stores = ofCommunity(d.get("stores"), community);
			if (stores.isEmpty()) continue;
			rows.addObject().put("district", true).put("districtName", district);
			for (JsonNode s : stores) {
				rows.addObject().put("district", false).put("districtName", district).setAll((ObjectNode) s);
			}
		}
		return reply;
	}

	// ---- orders

	/** Without orderType: a car order (order = OrderReq); orderType "1": a maintenance call. */
	ObjectNode commitOrder(int me, Req r) {
		JsonNode o = parse(r.get("order"));
		if (o == null || !o.isObject()) return status(BAD, "订单格式不正确");
		String type = r.get("orderType");
		if (type.isEmpty() && (!o.hasNonNull("store") || text(o, "carOrderMaintain").isEmpty())) {
			return status(BAD, "请选择门店并填写保养项目");
		}
		String num = now("yyyyMMddHHmmss") + String.format("%04d", nextOrder++);
		orders.add(new Order(me, type, num, o));
		return type.isEmpty() ? ok().put("orderNumber", num) : ok(); // the maintenance call reads the status only
	}

	ObjectNode userOrders(int me, Req r) {
		ArrayNode out = M.createArrayNode();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.userId() != me || !o.type().isEmpty()) continue;
			JsonNode q = o.order();
			ObjectNode n = out.addObject().put("orderNum", o.num()).put("carOrderModel", text(q, "carOrderModel"))
					.put("carOrderMaintain", text(q, "carOrderMaintain")).put("carOrderYear", text(q, "carOrderYear"));
			n.set("store", q.get("store"));
			n.putObject("user").put("realName", text(q, "realName")).put("mobile", text(q, "carPhone"))
					.put("carNumber", text(q, "carNumber"));
		}
		return data(ok(), out);
	}

	// ---- chat

	ObjectNode msgOut(Msg x, int viewer) {
		ObjectNode from = users.get(x.from);
		ObjectNode n = M.createObjectNode();
		return n.put("messageId", "" + x.id).put("messageContent", x.content).put("msgCategory", x.category)
				.put("path", x.path).put("messageTime", x.time).put("messageIc", text(from, "avatar"))
				.put("comMeg", x.from != viewer).put("toUserId", "" + x.to).put("fromUserId", "" + x.from)
				.put("messageType", x.type).put("messageName", text(from, "nickName"));
	}

	/** message = JSON(Message); a voice message (msgCategory "2") carries the file part "file". */
	ObjectNode sendMessage(int me, Req r) {
		JsonNode m = parse(r.get("message"));
		if (m == null || !m.isObject()) return status(BAD, "消息格式不正确");
		int to = toInt(text(m, "toUserId"));
		if (!users.containsKey(to)) return status(BAD, "接收用户不存在");
		Msg x = new Msg();
		x.id = nextMsg++;
		x.from = me;
		x.to = to;
		x.type = text(m, "messageType");
		x.category = text(m, "msgCategory").isEmpty() ? "1" : text(m, "msgCategory");
		x.content = text(m, "messageContent");
		x.path = text(m, "path");
		x.time = now("MM月dd日\nHH:mm");
		if ("2".equals(x.category)) {
			byte[] voice = r.files.get("file");
			if (voice == null) return status(BAD, "语音文件缺失");
			x.content = "/upload/voice/" + x.id + ".amr";
			uploads.put(x.content, voice);
		} else if (x.content.isEmpty()) {
			return status(BAD, "消息内容不能为空");
		}
		msgs.add(x);
		return data(ok(), msgOut(x, me));
	}

	/** fromUserId = the partner; messageId "" = the newest page, else the page before that id. Oldest first. */
	ObjectNode messageRecord(int me, Req r) {
		int partner = toInt(r.get("fromUserId"));
		String type = r.get("messageType");
		int before = r.get("messageId").isEmpty() ? Integer.MAX_VALUE : toInt(r.get("messageId"));
		List<Msg> conv = new ArrayList<>();
		for (Msg x : msgs) {
			if (((x.from == me && x.to == partner) || (x.from == partner && x.to == me))
					&& (type.isEmpty() || type.equals(x.type))) {
				if (x.to == me) x.read = true;
				if (x.id < before) conv.add(x);
			}
		}
		ArrayNode out = M.createArrayNode();
		for (Msg x : conv.subList(Math.max(0, conv.size() - MSG_PAGE), conv.size())) out.add(msgOut(x, me));
		return data(ok(), out);
	}

	/** One row per conversation (newest first); for type "0" or none also the square notices row (type "6"). */
	ObjectNode messageList(int me, Req r) {
		String type = r.get("messageType");
		Map<String, Msg> last = new LinkedHashMap<>();
		Map<String, Integer> unread = new HashMap<>();
		for (Msg x : msgs) {
			if ((x.from != me && x.to != me) || !(type.isEmpty() || type.equals(x.type))) continue;
			String key = (x.from == me ? x.to : x.from) + "/" + x.type;
			last.remove(key);
			last.put(key, x);
			if (x.to == me && !x.read) unread.merge(key, 1, Integer::sum);
		}
		ArrayNode out = M.createArrayNode();
		List<String> keys = new ArrayList<>(last.keySet());
		Collections.reverse(keys);
		for (String key : keys) {
			Msg x = last.get(key);
			ObjectNode partner = users.get(x.from == me ? x.to : x.from);
			out.addObject().put("messageName", text(partner, "nickName")).put("messageTime", x.time)
					.put("messageContent", x.content).put("newMessageNum", "" + unread.getOrDefault(key, 0))
					.put("messageIc", text(partner, "avatar")).put("msgCategory", x.category).put("messageType", x.type)
					.put("messageId", "" + x.id).put("fromUserId", partner.get("id").asText());
		}
		List<Note> mine = notesOf(me);
		if (!mine.isEmpty() && (type.isEmpty() || "0".equals(type))) {
			Note n = mine.get(0);
			out.addObject().put("messageName", "邻里圈").put("messageTime", n.time)
					.put("messageContent", text(users.get(n.fromUser), "nickName") + ("1".equals(n.type) ? "评论了你：" + n.content : "赞了你"))
					.put("newMessageNum", "" + mine.stream().filter(x -> !x.read).count()).put("messageIc", "")
					.put("msgCategory", "1").put("messageType", "6").put("messageId", "" + me).put("fromUserId", "");
		}
		return data(ok(), out);
	}

	// ---- square

	Post addPost(int userId, String communityId, String content, List<String> pics, String time) {
		Post p = new Post();
		p.id = nextPost++;
		p.userId = userId;
		p.communityId = communityId;
		p.content = content;
		p.smallPic = p.bigPic = String.join(",", pics);
		p.time = time;
		posts.add(p);
		return p;
	}

	Post post(Req r) {
		int id = toInt(r.get("postId"));
		return posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
	}

	ObjectNode postOut(Post p, int viewer) {
		ObjectNode u = users.get(p.userId);
		return M.createObjectNode().put("postId", p.id).put("userId", "" + p.userId).put("nickName", text(u, "nickName"))
				.put("createTime", p.time).put("content", p.content).put("avatar", text(u, "avatar"))
				.put("praiseCount", "" + p.praises.size()).put("commentCount", "" + p.comments.size())
				.put("hasPraise", p.praises.contains(viewer) ? "1" : "0").put("smallPic", p.smallPic).put("bigPic", p.bigPic);
	}

	ObjectNode commentOut(Comment c) {
		ObjectNode u = users.get(c.userId());
		return M.createObjectNode().put("commentId", "" + c.id()).put("userId", "" + c.userId())
				.put("nickName", text(u, "nickName")).put("avatar", text(u, "avatar")).put("content", c.content())
				.put("createTime", c.time());
	}

	boolean audited(int me) {
		return "1".equals(text(users.get(me), "status"));
	}

	boolean admin(int me) {
		return ADMINS.contains(users.get(me).get("userName").asText());
	}

	/** Newest first, SQUARE_PAGE per page; count = all posts of the community. */
	ObjectNode squareList(int me, Req r) {
		String community = communityOf(me, r);
		List<Post> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).communityId.equals(community)) all.add(posts.get(i));
		}
		ObjectNode reply = ok().put("count", all.size());
		ArrayNode out = reply.putArray("squareItems");
		for (Post p : page(all, r.get("page"), SQUARE_PAGE)) out.add(postOut(p, me));
		return reply;
	}

	ObjectNode squareDetail(int me, Req r) {
		Post p = post(r);
		if (p == null) return status(BAD, "该帖子已被删除");
		ObjectNode reply = ok();
		reply.set("squareItem", postOut(p, me));
		return reply;
	}

	ObjectNode comments(int me, Req r) {
		Post p = post(r);
		if (p == null) return status(BAD, "该帖子已被删除");
		ObjectNode reply = ok();
		ArrayNode out = reply.putArray("commentItems");
		for (Comment c : page(p.comments, r.get("page"), COMMENT_PAGE)) out.add(commentOut(c));
		return reply;
	}

	ObjectNode saveComment(int me, Req r) {
		Post p = post(r);
		String content = r.get("commnetContent");
		if (p == null || content.isEmpty() || !audited(me)) return status(FAILED_401, "评论发布失败!");
		Comment c = new Comment(nextComment++, me, content, now("yyyy-MM-dd HH:mm"));
		p.comments.add(c);
		note(p, me, "1", content).commentId = c.id();
		ObjectNode reply = ok();
		reply.set("commentItem", commentOut(c));
		return reply;
	}

	/** Deletes a comment: its author, the post's author or an administrator may. */
	ObjectNode deleteComment(int me, Req r) {
		int id = toInt(r.get("commentId"));
		for (Post p : posts) {
			for (Comment c : p.comments) {
				if (c.id() != id) continue;
				if (c.userId() != me && p.userId != me && !admin(me)) return status(BAD, "您不能删除此评论");
				p.comments.remove(c);
				notes.removeIf(n -> n.commentId == id);
				return ok();
			}
		}
		return status(BAD, "评论不存在");
	}

	/** Deletes a post: its author or an administrator may. */
	ObjectNode deletePost(int me, Req r) {
		Post p = post(r);
		if (p == null) return status(BAD, "该帖子已被删除");
		if (p.userId != me && !admin(me)) return status(BAD, "您不能删除此帖子");
		posts.remove(p);
		notes.removeIf(n -> n.postId == p.id);
		return ok();
	}

	ObjectNode praise(int me, Req r) {
		Post p = post(r);
		if (p == null) return status(BAD, "该帖子已被删除");
		if (p.praises.remove(me)) {
			notes.removeIf(n -> n.postId == p.id && n.fromUser == me && "2".equals(n.type));
		} else {
			p.praises.add(me);
			note(p, me, "2", "");
		}
		return ok();
	}

	/** Tells the post's owner of another user's comment or praise (the returned note is not kept for the owner's own). */
	Note note(Post p, int from, String type, String content) {
		Note n = new Note();
		n.toUser = p.userId;
		n.fromUser = from;
		n.postId = p.id;
		n.type = type;
		n.content = content;
		n.time = now("yyyy-MM-dd HH:mm");
		if (p.userId != from) notes.add(n);
		return n;
	}

	List<Note> notesOf(int me) {
		List<Note> mine = new ArrayList<>();
		for (int i = notes.size() - 1; i >= 0; i--) {
			if (notes.get(i).toUser == me) mine.add(notes.get(i));
		}
		return mine;
	}

	/** The comments and praises others gave the user's posts, newest first. */
	ObjectNode squareMessages(int me, Req r) {
		List<Note> mine = notesOf(me);
		mine.forEach(n -> n.read = true);
		ObjectNode reply = ok();
		ArrayNode out = reply.putArray("squareMessageItem");
		for (Note n : page(mine, r.get("page"), NOTE_PAGE)) {
			Post p = posts.stream().filter(x -> x.id == n.postId).findFirst().orElseThrow();
			ObjectNode from = users.get(n.fromUser);
			out.addObject().put("postId", n.postId).put("nickName", text(from, "nickName")).put("createTime", n.time)
					.put("commentContent", n.content).put("relationContent", p.content)
					.put("relationNickName", text(users.get(p.userId), "nickName")).put("type", n.type)
					.put("avatar", text(from, "avatar")).put("relationSmallPic", p.smallPic.split(",")[0]);
		}
		return reply;
	}

	/** Multipart: postContent and picture parts "postImage 0", "postImage 1", … (kept in that order). */
	ObjectNode sendSquare(int me, Req r) {
		String content = r.get("postContent");
		if (content.isEmpty() && r.files.isEmpty()) return status(BAD, "内容不能为空");
		if (!audited(me)) return status(BAD, "您还未通过审核");
		String community = users.get(me).get("communityId").asText();
		if (!communities.containsKey(community)) return status(BAD, "请先选择小区");
		List<String> parts = new ArrayList<>(r.files.keySet());
		parts.sort(Comparator.comparingInt(k -> Math.max(0, toInt(k.replaceAll("\\D", "")))));
		List<String> pics = new ArrayList<>();
		for (String part : parts) {
			String name = r.fileNames.getOrDefault(part, "");
			String path = "/upload/pic/" + nextPost + "_" + pics.size()
					+ (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png");
			uploads.put(path, r.files.get(part));
			pics.add(path);
		}
		Post p = addPost(me, community, content, pics, now("yyyy-MM-dd HH:mm"));
		ObjectNode reply = ok();
		reply.set("squareItem", postOut(p, me));
		return reply;
	}

	// ---- GET of stored files and pages

	/** An upload, the orders page (/mobileh5/buyings.html?uid=N) or a seed page; null if none. */
	byte[] file(String path, String uid) {
		if (uploads.containsKey(path)) return uploads.get(path);
		String html = null;
		if (path.equals("/mobileh5/buyings.html")) {
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的订单</title></head><body><h3>我的订单</h3><ul>");
			int id = toInt(uid == null ? "" : uid);
			for (Order o : orders) {
				if (o.userId() != id) continue;
				JsonNode q = o.order();
				String what = o.type().isEmpty()
						? text(q, "carOrderModel") + " " + text(q, "carOrderMaintain") + " " + text(q.path("store"), "storeName")
						: "上门维修 " + text(q, "realName") + " " + text(q, "carPhone");
				b.append("<li>").append(o.num()).append(' ').append(what.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
			}
			html = b.append(orders.stream().anyMatch(o -> o.userId() == id) ? "" : "<li>暂无订单</li>").append("</ul></body></html>").toString();
		} else if (seed.path("pages").has(path)) {
			html = seed.get("pages").get(path).asText();
		}
		return html == null ? null : html.getBytes(StandardCharsets.UTF_8);
	}
}
