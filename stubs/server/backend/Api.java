/*
 * Stand-in for the app's unreachable backend: every findlaw.* method of /router/rest, answered
 * from the Store in the shapes the app's services parse.
 */
package backend;

import backend.Store.Add;
import backend.Store.Message;
import backend.Store.Question;
import backend.Store.Reply;
import backend.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class Api {
	/** Ends a call with {code, data, message}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Store s;

	Api(Store s) {
		this.s = s;
	}

	/** Answers one call; method may carry the "findlaw." prefix or not. */
	JSONObject call(String method, Map<String, String> p) {
		String m = method == null ? "" : method.startsWith("findlaw.") ? method.substring(8) : method;
		JSONObject r = new JSONObject();
		try {
			r.put("code", 0);
			r.put("data", dispatch(m, p));
			r.put("message", "ok");
		} catch (RuntimeException e) {
			r.put("code", e instanceof Fail ? ((Fail) e).code : 1);
			// the rating callers read getInt("data") whatever the code
			r.put("data", m.endsWith(".answer.comment") || m.endsWith(".answer.evaluate") ? (Object) 0 : "");
			r.put("message", String.valueOf(e.getMessage()));
		}
		return r;
	}

	private Object dispatch(String m, Map<String, String> p) {
		switch (m) {
		case "user.login": return login(p);
		case "user.token.upload":
			s.uploadToken(user(p), str(p, "deviceToken"));
			return 1;
		case "resource.app.version.info": return s.version;
		case "user.logout":
			user(p);
			s.tokens.remove(p.get("authtoken"));
			return 1;
		case "user.checkMobileBonding": return s.byMobile(str(p, "mobile")) != null ? "0" : "1";
		case "user.sendVcode": return sendVcode(p);
		case "user.register.mobile": return register(p);
		case "user.resetPswd": return resetPswd(p);
		case "user.account.myInfo": return myInfo(user(p));
		case "user.account.binding.mobile": return bindMobile(user(p), p);
		case "user.account.modifPswd": {
			User u = user(p);
			if (!password(str(p, "newpswd")))
				return 0;
			u.password = str(p, "newpswd");
			return 1;
		}
		case "user.getting.message.push": return user(p).push;
		case "user.getting.message.detail.hide": return user(p).detailHide;
		case "user.setting.message.push":
		case "user.setting.message.detail.hide": {
			User u = user(p);
			String v = str(p, "swtich");
			if (!v.equals("0") && !v.equals("1"))
				return 0;
			if (m.endsWith("push"))
				u.push = Integer.parseInt(v);
			else
				u.detailHide = Integer.parseInt(v);
			return 1;
		}
		case "user.consult.p2p.list": return p2pList(user(p), p);
		case "user.consult.p2p.delete": return delete(s.p2ps, user(p), p, 2);
		case "user.consult.public.list": return publicList(user(p), p);
		case "user.consult.public.delete": return delete(s.questions, user(p), p, 1);
		case "user.consult.p2p.talkingList": return p2pThread(user(p), p);
		case "user.consult.public.publish": return publish(user(p), p);
		case "user.consult.p2p.publish": return p2pPublish(user(p), p);
		case "consult.p2p.addAsk": return addAsk(s.p2ps, user(p), p);
		case "consult.public.addAsk": return addAsk(s.questions, user(p), p);
		case "consult.p2p.answer.comment": {
			User u = user(p);
			Reply r = reply(s.p2ps, u, null, str(p, "aid"));
			s.rate(u.uid, r.lawyer.uid, r.id, "1".equals(p.get("cflag")) ? 5 : 1, str(p, "content"), Store.now());
			return 1;
		}
		case "consult.public.answer.evaluate": {
			User u = user(p);
			Reply r = reply(s.questions, u, null, str(p, "aid"));
			s.rate(u.uid, r.lawyer.uid, r.id, Float.parseFloat(str(p, "cflag")), str(p, "content"), Store.now());
			return 1;
		}
		case "knowledge.list.sid": return knowledge(p);
		case "consult.public.talkingList.qid":
			optionalUser(p);
			return publicThread(p, false);
		case "user.consult.public.talkingList.qid":
			user(p);
			return publicThread(p, false);
		case "user.consult.public.talkingList.special.qid":
			user(p);
			return publicThread(p, true);
		case "user.message.list": return messageList(user(p), p);
		case "user.message.read":
			message(user(p), p).unreadnum = 0;
			return 1;
		case "user.message.delete":
			s.messages.remove(message(user(p), p));
			return 1;
		case "consult.public.related.list.keyword": return related(p);
		case "lawyer.resolve.question.list":
			optionalUser(p);
			return resolved(str(p, "uid"), p);
		case "lawyer.resolve.question.count": {
			optionalUser(p);
			User l = s.byLogin(str(p, "userid"));
			return l == null || !l.lawyer ? 0 : resolved(l.uid, null).size();
		}
		case "lawyer.personal.detail":
			optionalUser(p);
			return lawyerDetail(p);
		case "lawyer.search.list": return searchLawyers(p);
		case "resource.lawyer.profession.list": return s.professions;
		case "resource.area.list": return areas(p);
		case "resource.consult.sort.list": return s.sorts;
		default: throw new Fail(1, "未知的方法: " + m);
		}
	}

	// ---- accounts --------------------------------------------------------------------------

	/** The token's user: 39 for a non-empty unknown token, 1 when there is none. */
	private User user(Map<String, String> p) {
		User u = optionalUser(p);
		if (u == null)
			throw new Fail(1, "请先登录");
		return u;
	}

	/** Like user(p), but a missing token ("", "null" or absent) is a visitor (null). */
	private User optionalUser(Map<String, String> p) {
		String t = str(p, "authtoken");
		if (t.isEmpty() || t.equals("null"))
			return null;
		String uid = s.tokens.get(t);
		if (uid == null || !s.users.containsKey(uid))
			throw new Fail(39, "authtoken无效或已过期");
		return s.users.get(uid);
	}

	private JSONObject login(Map<String, String> p) {
		User u = s.byLogin(str(p, "username").trim());
		JSONObject d = new JSONObject();
		if (u == null || !u.password.equals(p.get("password"))) {
			d.put("state", "02");
		} else if (u.lawyer) {
			d.put("state", "04");
		} else {
			d.put("state", "01");
			JSONObject info = new JSONObject();
			info.put("authtoken", s.login(u));
			info.put("uid", u.uid);
			info.put("userid", u.userid);
			info.put("mobile", u.mobile);
			info.put("email", u.email);
			d.put("userInfo", info);
		}
		return d;
	}

	private JSONObject sendVcode(Map<String, String> p) {
		String mobile = str(p, "mobile");
		JSONObject d = new JSONObject();
		if (!mobile(mobile)) {
			d.put("status", 2);
			d.put("vcode", "");
		} else {
			d.put("status", 1);
			d.put("vcode", s.sendCode(mobile, str(p, "operateCode")));
		}
		return d;
	}

	/** state 1 registered, 2 mobile taken, 6 wrong code, 0 other failure. */
	private JSONObject register(Map<String, String> p) {
		String mobile = str(p, "mobile");
		int state;
		if (s.byMobile(mobile) != null)
			state = 2;
		else if (!mobile(mobile) || !password(str(p, "pswd")))
			state = 0;
		else if (!s.useCode(mobile, "0001", str(p, "vcode")))
			state = 6;
		else {
			s.register(mobile, str(p, "pswd"));
			state = 1;
		}
		JSONObject d = new JSONObject();
		d.put("state", state);
		return d;
	}

	private int resetPswd(Map<String, String> p) {
		User u = s.byMobile(str(p, "mobile"));
		if (u == null || !password(str(p, "newPswd")) || !s.useCode(u.mobile, "0002", str(p, "vcode")))
			return 0;
		u.password = str(p, "newPswd");
		return 1;
	}

	private JSONArray myInfo(User u) {
		JSONObject area = s.area(u.areacode);
		JSONObject j = new JSONObject();
		j.put("id", u.uid);
		j.put("username", u.username);
		j.put("birthday", "");
		j.put("photo", u.photo());
		j.put("province", str(area, "province"));
		j.put("city", str(area, "city"));
		j.put("addr", "");
		return list(j);
	}

	private int bindMobile(User u, Map<String, String> p) {
		String mobile = str(p, "mobile");
		User owner = s.byMobile(mobile);
		if (!mobile(mobile) || owner != null && owner != u || !s.useCode(mobile, "0003", str(p, "vcode")))
			return 0;
		u.mobile = mobile;
		return 1;
	}

	// ---- consultations ---------------------------------------------------------------------

	private JSONArray p2pList(User u, Map<String, String> p) {
		List<Object> rows = new ArrayList<Object>();
		for (Question q : newest(mine(s.p2ps, u)))
			for (Reply r : q.replies) {
				JSONObject j = new JSONObject();
				j.put("id", q.qid);
				j.put("repid", r.id);
				j.put("title", q.title);
				j.put("regdate", q.time);
				j.put("lawyerusername", r.lawyer.username);
				j.put("lawyerphoto", r.lawyer.photo());
				rows.add(j);
			}
		return page(rows, p);
	}

	private JSONArray publicList(User u, Map<String, String> p) {
		List<Object> rows = new ArrayList<Object>();
		for (Question q : newest(mine(s.questions, u))) {
			JSONObject j = new JSONObject();
			j.put("qid", q.qid);
			j.put("title", q.title);
			j.put("sort2", q.sort2);
			j.put("asktime", q.time);
			rows.add(j);
		}
		return page(rows, p);
	}

	/** Removes the user's question and the message rows about it. */
	private int delete(List<Question> list, User u, Map<String, String> p, int type) {
		Question q = Store.find(list, str(p, "qid"));
		if (q == null || !q.uid.equals(u.uid))
			throw new Fail(1, "咨询不存在");
		list.remove(q);
		for (Iterator<Message> it = s.messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.type == type && m.uid.equals(u.uid) && (m.keyid.equals(q.qid) || reply(q, m.keyid) != null))
				it.remove();
		}
		return 1;
	}

	/** A P2P thread, found by repid alone (the message list sends id "1"). */
	private JSONObject p2pThread(User u, Map<String, String> p) {
		Reply r = reply(s.p2ps, u, null, str(p, "repid"));
		Question q = Store.find(s.p2ps, r.qid);
		JSONObject d = new JSONObject();
		d.put("id", q.qid);
		d.put("repid", r.id);
		d.put("content", q.content);
		d.put("regdate", q.time);
		d.put("lawyerid", r.lawyer.uid);
		d.put("lawyeruserid", r.lawyer.userid);
		d.put("lawyerusername", r.lawyer.username);
		d.put("lawyerphoto", r.lawyer.photo());
		d.put("repcon", r.content);
		if (!r.content.isEmpty())
			d.put("repdate", r.time);
		JSONArray adds = new JSONArray();
		for (Add a : r.adds) {
			JSONObject j = new JSONObject();
			j.put("utypeid", a.utypeid);
			j.put("username", a.utypeid == 1 ? u.username : r.lawyer.username);
			j.put("addcontent", a.content);
			j.put("createtime", a.time);
			adds.add(0, j); // the client reads it from the last element back
		}
		d.put("addList", adds);
		return d;
	}

	private JSONObject publish(User u, Map<String, String> p) {
		JSONObject d = new JSONObject();
		String content = str(p, "content").trim();
		if (content.isEmpty()) {
			d.put("state", 0);
			d.put("qid", "");
			return d;
		}
		Question q = newQuestion(u, content);
		s.questions.add(q);
		d.put("state", 1);
		d.put("qid", q.qid);
		return d;
	}

	/** A P2P question with one rep: the thread with the chosen lawyer. */
	private JSONObject p2pPublish(User u, Map<String, String> p) {
		User lawyer = s.users.get(str(p, "lawyerid"));
		String content = str(p, "content").trim();
		JSONObject d = new JSONObject();
		if (lawyer == null || !lawyer.lawyer || content.isEmpty()) {
			d.put("state", 0);
			d.put("qid", "");
			d.put("repids", new JSONArray());
			return d;
		}
		Question q = newQuestion(u, content);
		Reply r = new Reply();
		r.id = s.nextId();
		r.qid = q.qid;
		r.lawyer = lawyer;
		q.replies.add(r);
		s.p2ps.add(q);
		d.put("state", 1);
		d.put("qid", q.qid);
		d.put("repids", list(r.id));
		return d;
	}

	private Question newQuestion(User u, String content) {
		Question q = new Question();
		q.qid = s.nextId();
		q.uid = u.uid;
		q.title = Store.title(content);
		q.content = content;
		q.time = Store.now();
		return q;
	}

	/** Appends the asker's follow-up to answer or rep aid; answers its createtime. */
	private long addAsk(List<Question> list, User u, Map<String, String> p) {
		Reply r = reply(list, u, p.get("qid"), str(p, "aid"));
		String content = str(p, "addcontent").trim();
		if (content.isEmpty())
			throw new Fail(1, "追问内容为空");
		return s.addTo(r, 1, u.uid, content, Store.now()).time;
	}

	/** The reply id in the user's own questions of list (qid checked when it is a real one). */
	private Reply reply(List<Question> list, User u, String qid, String id) {
		for (Question q : mine(list, u)) {
			Reply r = reply(q, id);
			if (r != null && (qid == null || qid.equals("1") || qid.equals(q.qid)))
				return r;
		}
		throw new Fail(1, "咨询不存在");
	}

	private static Reply reply(Question q, String id) {
		for (Reply r : q.replies)
			if (r.id.equals(id))
				return r;
		return null;
	}

	// ---- public threads and knowledge ------------------------------------------------------

	/** {question, ansMessage}: every answer with its follow-ups, or one summary row per lawyer. */
	private JSONObject publicThread(Map<String, String> p, boolean summary) {
		Question q = Store.find(s.questions, str(p, "qid"));
		if (q == null)
			throw new Fail(1, "咨询不存在");
		String lawyerid = str(p, "lawyerid");
		JSONObject question = new JSONObject();
		question.put("title", q.title);
		question.put("supplement", q.content);
		question.put("asktime", q.time);
		JSONArray answers = new JSONArray();
		for (Reply r : answered(q)) {
			if (!lawyerid.isEmpty() && !lawyerid.equals(r.lawyer.uid))
				continue;
			JSONObject a = answer(q, r);
			if (summary) {
				for (Add add : r.adds)
					if (add.utypeid == 2) {
						a.put("content", add.content);
						a.put("answertime", add.time);
					}
			} else {
				a.put("usertype", 2);
				JSONArray adds = new JSONArray();
				for (Add add : r.adds) {
					JSONObject j = new JSONObject();
					j.put("addcontent", add.content);
					j.put("utypeid", add.utypeid);
					j.put("uid", add.uid);
					j.put("createtime", add.time);
					adds.add(j);
				}
				a.put("askAddlist", adds);
			}
			answers.add(a);
		}
		JSONObject d = new JSONObject();
		d.put("question", question);
		d.put("ansMessage", answers);
		return d;
	}

	private static JSONObject answer(Question q, Reply r) {
		JSONObject a = new JSONObject();
		a.put("qid", q.qid);
		a.put("aid", r.id);
		a.put("uid", r.lawyer.uid);
		a.put("userid", r.lawyer.userid);
		a.put("username", r.lawyer.username);
		a.put("photo", r.lawyer.photo());
		a.put("firmname", r.lawyer.lawerroom);
		a.put("content", r.content);
		a.put("answertime", r.time);
		return a;
	}

	private static List<Reply> answered(Question q) {
		List<Reply> l = new ArrayList<Reply>();
		for (Reply r : q.replies)
			if (!r.content.isEmpty())
				l.add(r);
		return l;
	}

	/** Answered public questions, newest first. */
	private List<Question> answeredQuestions() {
		List<Question> l = new ArrayList<Question>();
		for (Question q : newest(s.questions))
			if (!answered(q).isEmpty())
				l.add(q);
		return l;
	}

	private JSONArray knowledge(Map<String, String> p) {
		String sid1 = str(p, "sid1"), sid2 = str(p, "sid2"), keyword = str(p, "keyword");
		List<Object> rows = new ArrayList<Object>();
		for (Question q : answeredQuestions()) {
			if (!sid1.isEmpty() && !sid1.equals(q.sid1) || !sid2.isEmpty() && !sid2.equals(q.sid2)
					|| !keyword.isEmpty() && matches(keyword, q) == 0)
				continue;
			User asker = s.users.get(q.uid);
			JSONObject area = s.area(asker.areacode);
			JSONObject k = new JSONObject();
			k.put("qid", q.qid);
			k.put("title", q.title);
			k.put("supplement", q.content);
			k.put("asktime", q.time);
			k.put("uid", asker.uid);
			k.put("userid", asker.userid);
			k.put("username", asker.username);
			k.put("areacode", asker.areacode);
			k.put("province", str(area, "province"));
			k.put("city", str(area, "city"));
			k.put("sid1", q.sid1);
			k.put("sid2", q.sid2);
			k.put("sort1", q.sort1);
			k.put("sort2", q.sort2);
			k.put("status", "1");
			JSONArray ans = new JSONArray();
			for (Reply r : answered(q)) {
				ans.add(answer(q, r));
				k.put("answertime", r.time);
			}
			k.put("answercount", ans.size());
			k.put("ansMessage", ans);
			rows.add(k);
		}
		return page(rows, p);
	}

	/** Answered questions sharing the most two-character pieces with keyword, else the latest. */
	private JSONArray related(Map<String, String> p) {
		final String keyword = str(p, "keyword");
		List<Question> all = answeredQuestions();
		List<Question> hits = new ArrayList<Question>();
		for (Question q : all)
			if (matches(keyword, q) > 0)
				hits.add(q);
		Collections.sort(hits, new Comparator<Question>() {
			public int compare(Question a, Question b) {
				return matches(keyword, b) - matches(keyword, a);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Question q : hits.isEmpty() ? all : hits) {
			Reply best = null;
			for (Reply r : answered(q))
				if (best == null || s.answerScore(r.id) > s.answerScore(best.id))
					best = r;
			JSONObject a = answer(q, best);
			a.remove("aid");
			a.remove("userid");
			a.remove("answertime");
			JSONObject j = new JSONObject();
			j.put("title", q.title);
			j.put("ansMessage", a);
			rows.add(j);
		}
		return page(rows, p);
	}

	/** How many two-character pieces of keyword (letters, digits and CJK only) the question holds. */
	private static int matches(String keyword, Question q) {
		String text = q.title + q.content, k = keyword.replaceAll("[^\\p{L}\\p{N}]", "");
		int n = 0;
		for (int i = 0; i + 2 <= k.length(); i++)
			if (text.contains(k.substring(i, i + 2)))
				n++;
		return k.length() == 1 && text.contains(k) ? 1 : n;
	}

	// ---- messages --------------------------------------------------------------------------

	/** The user's rows, newest first; "" when there are none at all (the app's empty-state text). */
	private Object messageList(User u, Map<String, String> p) {
		List<Message> mine = new ArrayList<Message>();
		for (Message m : s.messages)
			if (m.uid.equals(u.uid))
				mine.add(m);
		if (mine.isEmpty())
			return "";
		Collections.sort(mine, new Comparator<Message>() {
			public int compare(Message a, Message b) {
				return Long.compare(b.time, a.time);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Message m : mine) {
			JSONObject j = new JSONObject();
			j.put("id", m.id);
			j.put("businesskeyid", m.keyid);
			j.put("businesstype", m.type);
			j.put("unreadnum", m.unreadnum);
			j.put("isread", m.unreadnum == 0 ? 1 : 0);
			j.put("fromuid", m.fromuid);
			j.put("lastcontentid", m.lastcontentid);
			j.put("lastcontent", m.lastcontent);
			j.put("updatetime", m.time);
			j.put("profession", m.profession);
			j.put("username", m.username);
			j.put("photo", m.photo);
			rows.add(j);
		}
		return page(rows, p);
	}

	private Message message(User u, Map<String, String> p) {
		for (Message m : s.messages)
			if (m.id.equals(str(p, "messageId")) && m.uid.equals(u.uid))
				return m;
		throw new Fail(1, "消息不存在");
	}

	// ---- lawyers and resources -------------------------------------------------------------

	/** The public questions the lawyer answered, latest answer first. */
	private JSONArray resolved(String lawyerUid, Map<String, String> p) {
		List<Object> rows = new ArrayList<Object>();
		List<Reply> replies = new ArrayList<Reply>();
		for (Question q : s.questions)
			for (Reply r : answered(q))
				if (r.lawyer.uid.equals(lawyerUid))
					replies.add(r);
		Collections.sort(replies, new Comparator<Reply>() {
			public int compare(Reply a, Reply b) {
				return Long.compare(b.time, a.time);
			}
		});
		for (Reply r : replies) {
			JSONObject j = new JSONObject();
			j.put("qid", r.qid);
			j.put("title", Store.find(s.questions, r.qid).title);
			j.put("repcon", r.content);
			j.put("answertime", Pages.time(r.time));
			j.put("score", s.answerScore(r.id));
			rows.add(j);
		}
		return p == null ? list(rows.toArray()) : page(rows, p);
	}

	/** What the lawyer's detail and the search rows both show. */
	private static JSONObject lawyer(User l) {
		JSONObject j = new JSONObject();
		j.put("id", l.uid);
		j.put("userid", l.userid);
		j.put("username", l.username);
		j.put("photo", l.photo());
		j.put("lawerroom", l.lawerroom);
		j.put("profession", l.profession);
		return j;
	}

	private JSONObject lawyerDetail(Map<String, String> p) {
		User l = s.users.get(str(p, "uid"));
		if (l == null || !l.lawyer)
			throw new Fail(1, "律师不存在");
		JSONObject m = lawyer(l);
		m.put("mobil", l.mobile);
		JSONObject d = new JSONObject();
		d.put("tblMemberMessag", m);
		d.put("Score", s.score(l.uid));
		return d;
	}

	/** Lawyers by city (or province) code and profession id (2-character parent or 4-character child). */
	private JSONArray searchLawyers(Map<String, String> p) {
		String areacode = str(p, "areacode"), profId = str(p, "profId");
		List<Object> rows = new ArrayList<Object>();
		for (User l : s.users.values()) {
			if (!l.lawyer || !areacode.isEmpty() && !(areacode.endsWith("0000")
					? l.areacode.startsWith(areacode.substring(0, 2)) : l.areacode.equals(areacode))
					|| !profId.isEmpty() && !l.profId.startsWith(profId))
				continue;
			JSONObject area = s.area(l.areacode);
			JSONObject j = lawyer(l);
			j.put("profId", l.profId);
			j.put("areacode", l.areacode);
			j.put("province", str(area, "province"));
			j.put("city", str(area, "city"));
			rows.add(j);
		}
		return page(rows, p);
	}

	private JSONArray areas(Map<String, String> p) {
		String grade = str(p, "grade"), parentId = str(p, "parentId");
		JSONArray l = new JSONArray();
		for (Object o : s.areas) {
			JSONObject a = (JSONObject) o;
			if ((grade.isEmpty() || grade.equals(a.getString("grade")))
					&& (parentId.isEmpty() || parentId.equals(a.getString("parentId"))))
				l.add(a);
		}
		return l;
	}

	// ---- helpers ---------------------------------------------------------------------------

	private static List<Question> mine(List<Question> list, User u) {
		List<Question> l = new ArrayList<Question>();
		for (Question q : list)
			if (q.uid.equals(u.uid))
				l.add(q);
		return l;
	}

	private static List<Question> newest(List<Question> list) {
		List<Question> l = new ArrayList<Question>(list);
		Collections.sort(l, new Comparator<Question>() {
			public int compare(Question a, Question b) {
				return Long.compare(b.time, a.time);
			}
		});
		return l;
	}

	/** Page pageNum (1-based) of pageSize rows (20 when not given). */
	private static JSONArray page(List<Object> rows, Map<String, String> p) {
		int num = Math.max(1, number(p.get("pageNum"), 1)), size = Math.max(1, number(p.get("pageSize"), 20));
		int from = (num - 1) * size;
		JSONArray a = new JSONArray();
		if (from < rows.size())
			a.addAll(rows.subList(from, Math.min(rows.size(), from + size)));
		return a;
	}

	private static int number(String v, int fallback) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static JSONArray list(Object... items) {
		JSONArray a = new JSONArray();
		Collections.addAll(a, items);
		return a;
	}

	private static String str(Map<String, ?> p, String key) {
		Object v = p.get(key);
		return v == null ? "" : v.toString();
	}

	private static boolean mobile(String m) {
		return m.matches("1\\d{10}");
	}

	private static boolean password(String pswd) {
		return pswd.length() >= 6 && pswd.length() <= 20;
	}
}
