/*
 * Stand-in for the app's unreachable backend: the server's state in memory (accounts, SMS codes,
 * tokens, consultations, ratings, messages), loaded at start from stubs/server/seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the server's state in memory, built once by the constructor from the seed JSON. Users and
 * lawyers load first, then notices, questions, P2P threads and ratings; that order matters because
 * later sections look users and questions up by id (ratings need the already-loaded questions and
 * their replies). A lawyer's reply or follow-up goes through notify, which merges into one message
 * row per user, type, keyid and lawyer and adds to its unread count. Ratings are kept one per user
 * and answer key and are totalled by score and answerScore. SMS codes and login tokens live in
 * maps, and sendCode and uploadToken also put values into system properties that other code in the
 * same JVM can read.
 */
class Store {
	/** On the API port, so that photos need no privileged port. */
	static final String PHOTO = "https://images.lawsite.example:" + BackendServer.PORT + "/my/photo/";
	static final String PASSWORD = "123456";
	/** An SMS code stays valid this many seconds. */
	static final long CODE_LIFE = 30 * 60;

	/** An account; lawyers carry the profile fields too. */
	static class User {
		String uid, userid, mobile, password, username, areacode, deviceToken, email = "";
		boolean lawyer;
		String lawerroom, profId, profession;
		int push, detailHide;

		String photo() {
			return PHOTO + (lawyer ? "l" : "u") + uid + ".png";
		}
	}

	/** A follow-up in a thread: utypeid 1 = the asker, 2 = the lawyer. */
	static class Add {
		String id, uid, content;
		int utypeid;
		long time;
	}

	/** A lawyer's answer to a public question, or a lawyer's rep (thread) of a P2P question. */
	static class Reply {
		String id, qid, content = "";
		User lawyer;
		long time;
		List<Add> adds = new ArrayList<Add>();
	}

	/** A public question (with sort ids) or a P2P question. */
	static class Question {
		String qid, uid, title, content, sid1 = "", sid2 = "", sort1 = "", sort2 = "";
		long time;
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Rating {
		String uid, lawyerUid, key, content;
		float stars;
		long time;
	}

	/** One row of message.list: a conversation the user is told about. */
	static class Message {
		String id, uid, keyid, fromuid, lastcontentid, lastcontent, profession, username, photo;
		int type, unreadnum;
		long time;
	}

	static class Notice {
		String id, title, content;
		long time;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final List<Question> questions = new ArrayList<Question>();
	final List<Question> p2ps = new ArrayList<Question>();
	final List<Rating> ratings = new ArrayList<Rating>();
	final List<Message> messages = new ArrayList<Message>();
	final List<Notice> notices = new ArrayList<Notice>();
	JSONArray professions, sorts, areas;
	JSONObject version;
	private long seq = 100000;
	private int userSeq = 10100;

	/** Real Unix seconds (java.time, which Robolectric's clock does not replace). */
	static long now() {
		return Instant.now().getEpochSecond();
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	Store(String seedPath) throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		long start = now();
		professions = seed.getJSONArray("professions");
		sorts = seed.getJSONArray("sorts");
		areas = seed.getJSONArray("areas");
		version = seed.getJSONObject("version");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.uid = j.getString("uid");
			u.userid = j.getString("userid");
			u.mobile = j.getString("mobile");
			u.password = j.getString("password");
			u.username = j.getString("username");
			u.areacode = j.getString("areacode");
			users.put(u.uid, u);
		}
		for (Object o : seed.getJSONArray("lawyers")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.lawyer = true;
			u.uid = j.getString("uid");
			u.mobile = "139" + String.format("%08d", Integer.parseInt(u.uid) - 20001);
			u.userid = "lawyer" + u.mobile;
			u.password = PASSWORD;
			u.username = j.getString("username");
			u.lawerroom = j.getString("lawerroom");
			u.profId = j.getString("profId");
			u.areacode = j.getString("areacode");
			u.profession = profession(u.profId.substring(0, 2));
			users.put(u.uid, u);
		}
		for (Object o : seed.getJSONArray("notices")) {
			JSONObject j = (JSONObject) o;
			Notice n = new Notice();
			n.id = j.getString("id");
			n.title = j.getString("title");
			n.content = j.getString("content");
			n.time = start - j.getLongValue("h") * 3600;
			notices.add(n);
			for (User u : users.values())
				if (!u.lawyer)
					noticeTo(u, n, j.getBooleanValue("read"));
		}
		for (Object o : seed.getJSONArray("questions")) {
			JSONObject j = (JSONObject) o;
			Question q = question(j, start);
			q.title = j.getString("title");
			q.content = j.getString("supplement");
			setSort(q, j.getString("sid2"));
			for (Object a : j.getJSONArray("answers"))
				reply(q, (JSONObject) a, "content", 1, start);
			questions.add(q);
		}
		for (Object o : seed.getJSONArray("p2p")) {
			JSONObject j = (JSONObject) o;
			Question q = question(j, start);
			q.content = j.getString("content");
			q.title = title(q.content);
			for (Object a : j.getJSONArray("reps"))
				reply(q, (JSONObject) a, "repcon", 2, start);
			p2ps.add(q);
		}
		for (Object o : seed.getJSONArray("ratings")) {
			JSONObject j = (JSONObject) o;
			Question q = find(questions, j.getString("qid"));
			for (Reply r : q.replies)
				if (r.lawyer.uid.equals(j.getString("lawyer")))
					rate(q.uid, r.lawyer.uid, r.id, j.getFloatValue("stars"), j.getString("content"), start - j.getLongValue("h") * 3600);
		}
	}

	private Question question(JSONObject j, long start) {
		Question q = new Question();
		q.qid = j.getString("qid");
		q.uid = j.getString("uid");
		q.time = start - j.getLongValue("h") * 3600;
		return q;
	}

	/** Adds a seeded lawyer reply with its follow-ups, telling the asker as the lawyer would have. */
	private void reply(Question q, JSONObject j, String contentKey, int type, long start) {
		Reply r = new Reply();
		r.id = type == 2 ? j.getString("repid") : nextId();
		r.qid = q.qid;
		r.lawyer = users.get(j.getString("lawyer"));
		q.replies.add(r);
		if (!j.containsKey(contentKey))
			return;
		r.content = j.getString(contentKey);
		r.time = start - j.getLongValue("h") * 3600;
		User asker = users.get(q.uid);
		String keyid = type == 1 ? q.qid : r.id;
		Message m = notify(asker, type, keyid, r.lawyer, r.id, r.content, r.time);
		JSONArray adds = j.getJSONArray("adds");
		if (adds != null)
			for (Object o : adds) {
				JSONObject a = (JSONObject) o;
				int u = a.getIntValue("u");
				Add add = addTo(r, u, u == 1 ? q.uid : r.lawyer.uid, a.getString("content"), start - a.getLongValue("h") * 3600);
				if (u == 2)
					notify(asker, type, keyid, r.lawyer, add.id, add.content, add.time);
			}
		if (j.getBooleanValue("read"))
			m.unreadnum = 0;
	}

	Add addTo(Reply r, int utypeid, String uid, String content, long time) {
		Add a = new Add();
		a.id = nextId();
		a.utypeid = utypeid;
		a.uid = uid;
		a.content = content;
		a.time = time;
		r.adds.add(a);
		return a;
	}

	/** Creates or updates the user's message row of one conversation (type 1 public, 2 P2P). */
	Message notify(User to, int type, String keyid, User lawyer, String contentId, String content, long time) {
		Message m = null;
		for (Message x : messages)
			if (x.uid.equals(to.uid) && x.type == type && x.keyid.equals(keyid) && x.fromuid.equals(lawyer.uid))
				m = x;
		if (m == null) {
			m = new Message();
			m.id = nextId();
			m.uid = to.uid;
			m.type = type;
			m.keyid = keyid;
			m.fromuid = lawyer.uid;
			m.profession = lawyer.profession;
			m.username = lawyer.username;
			m.photo = lawyer.photo();
			messages.add(m);
		}
		m.lastcontentid = contentId;
		m.lastcontent = content;
		m.time = time;
		m.unreadnum++;
		return m;
	}

	void noticeTo(User u, Notice n, boolean read) {
		Message m = new Message();
		m.id = nextId();
		m.uid = u.uid;
		m.type = 5;
		m.keyid = n.id;
		m.fromuid = "0";
		m.lastcontentid = n.id;
		m.lastcontent = n.title;
		m.profession = "系统消息";
		m.username = "客服团队";
		m.photo = "";
		m.time = n.time;
		m.unreadnum = read ? 0 : 1;
		messages.add(m);
	}

	/** Stores a rating; a user's later rating of the same answer replaces the earlier one. */
	void rate(String uid, String lawyerUid, String key, float stars, String content, long time) {
		for (int i = ratings.size() - 1; i >= 0; i--)
			if (ratings.get(i).uid.equals(uid) && ratings.get(i).key.equals(key))
				ratings.remove(i);
		Rating r = new Rating();
		r.uid = uid;
		r.lawyerUid = lawyerUid;
		r.key = key;
		r.stars = Math.max(0, Math.min(5, stars));
		r.content = content.trim();
		r.time = time;
		ratings.add(r);
	}

	/** The lawyer's rating aggregate: {num, avgScorenum} (average stars, rounded). */
	JSONObject score(String lawyerUid) {
		int num = 0;
		float sum = 0;
		for (Rating r : ratings)
			if (r.lawyerUid.equals(lawyerUid)) {
				num++;
				sum += r.stars;
			}
		JSONObject s = new JSONObject();
		s.put("num", String.valueOf(num));
		s.put("avgScorenum", String.valueOf(num == 0 ? 0 : Math.round(sum / num)));
		return s;
	}

	/** Average stars given to one answer or rep, times 4 (0-20), 0 when unrated. */
	int answerScore(String key) {
		int num = 0;
		float sum = 0;
		for (Rating r : ratings)
			if (r.key.equals(key)) {
				num++;
				sum += r.stars;
			}
		return num == 0 ? 0 : Math.round(sum * 4 / num);
	}

	void setSort(Question q, String sid2) {
		for (Object o : sorts) {
			JSONObject s = (JSONObject) o;
			if (s.getString("sid").equals(sid2)) {
				q.sid2 = sid2;
				q.sid1 = s.getString("sid1");
				q.sort1 = s.getString("sort1");
				q.sort2 = s.getString("sort2");
			}
		}
	}

	String profession(String id) {
		for (Object o : professions)
			if (((JSONObject) o).getString("id").equals(id))
				return ((JSONObject) o).getString("name");
		return "";
	}

	JSONObject area(String id) {
		for (Object o : areas)
			if (((JSONObject) o).getString("id").equals(id))
				return (JSONObject) o;
		return new JSONObject();
	}

	static String title(String content) {
		String t = content.trim().replaceAll("\\s+", " ");
		return t.length() > 30 ? t.substring(0, 30) + "…" : t;
	}

	static Question find(List<Question> list, String qid) {
		for (Question q : list)
			if (q.qid.equals(qid))
				return q;
		return null;
	}

	User byLogin(String name) {
		for (User u : users.values())
			if (u.mobile.equals(name) || u.userid.equals(name))
				return u;
		return null;
	}

	User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	User register(String mobile, String password) {
		User u = new User();
		u.uid = String.valueOf(++userSeq);
		u.userid = "user" + mobile;
		u.mobile = mobile;
		u.password = password;
		u.username = u.userid;
		u.areacode = "";
		users.put(u.uid, u);
		for (Notice n : notices)
			noticeTo(u, n, false);
		return u;
	}

	String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.uid);
		return token;
	}

	/** Keeps the device token the user uploaded, also where BackendServer.deviceToken reads it. */
	void uploadToken(User u, String token) {
		u.deviceToken = token;
		System.getProperties().put("backend.token." + u.mobile, token);
	}

	/** Makes a 5-digit code for (mobile, operateCode), keeps it and prints the SMS it stands for. */
	String sendCode(String mobile, String operateCode) {
		String code = String.valueOf(10000 + new java.util.Random().nextInt(90000));
		codes.put(mobile + "/" + operateCode, new String[] { code, String.valueOf(now()) });
		System.getProperties().put("backend.sms." + mobile, code);
		System.out.println("[SMS] to " + mobile + " code " + code + " (" + operateCode + ")");
		return code;
	}

	/** True (and the code is used up) when vcode is the live code sent to mobile for operateCode. */
	boolean useCode(String mobile, String operateCode, String vcode) {
		String[] c = codes.get(mobile + "/" + operateCode);
		if (c == null || !c[0].equals(vcode) || now() - Long.parseLong(c[1]) > CODE_LIFE)
			return false;
		codes.remove(mobile + "/" + operateCode);
		return true;
	}
}
