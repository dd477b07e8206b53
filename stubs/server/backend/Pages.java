/*
 * Stand-in for the app's unreachable backend: the plain HTML pages LawyerWebviewActivity shows,
 * GET /page/xieyi, /page/evalution?id=<lawyer id>, /page/lawyerDetail?id=<lawyer id> and
 * /page/xitong?id=<system message id>, built from the Store.
 */
package backend;

import backend.Store.Notice;
import backend.Store.Question;
import backend.Store.Rating;
import backend.Store.Reply;
import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Pages {
	/** The page of that name, or null when it or its id is unknown. */
	static String page(Store s, String name, String id) {
		if (name.equals("xieyi"))
			return html("用户协议", AGREEMENT);
		if (name.equals("xitong")) {
			for (Notice n : s.notices)
				if (n.id.equals(id))
					return html(n.title, "<h3>" + esc(n.title) + "</h3><p class=\"t\">客服团队 " + time(n.time)
							+ "</p><p>" + esc(n.content) + "</p>");
			return null;
		}
		User l = id == null ? null : s.users.get(id);
		if (l == null || !l.lawyer)
			return null;
		JSONObject score = s.score(l.uid);
		String head = "<h3>" + esc(l.username) + " 律师</h3><p class=\"t\">" + esc(l.lawerroom) + "</p><p>评价 "
				+ score.getString("num") + " 条，平均 " + score.getString("avgScorenum") + " 星</p>";
		if (name.equals("evalution")) {
			StringBuilder b = new StringBuilder(head);
			int n = 0;
			for (int i = s.ratings.size() - 1; i >= 0; i--) {
				Rating r = s.ratings.get(i);
				if (!r.lawyerUid.equals(l.uid))
					continue;
				User u = s.users.get(r.uid);
				String who = u == null ? "用户" : u.username.substring(0, 1) + "**";
				b.append("<div class=\"r\"><p>").append(stars(r.stars)).append(" ").append(esc(who))
						.append(" <span class=\"t\">").append(time(r.time)).append("</span></p><p>")
						.append(esc(r.content.isEmpty() ? "（用户未填写评价内容）" : r.content)).append("</p></div>");
				n++;
			}
			if (n == 0)
				b.append("<p>暂无评价</p>");
			return html(l.username + "律师的评价", b.toString());
		}
		if (name.equals("lawyerDetail")) {
			JSONObject area = s.area(l.areacode);
			int answered = 0;
			for (Question q : s.questions)
				for (Reply r : q.replies)
					if (r.lawyer == l && !r.content.isEmpty())
						answered++;
			return html(l.username + "律师", "<img src=\"" + l.photo() + "\" width=\"64\" height=\"64\"/>" + head
					+ "<p>执业领域：" + esc(l.profession) + "</p><p>所在城市：" + esc(area.getString("province"))
					+ " " + esc(area.getString("city")) + "</p><p>联系电话：" + esc(l.mobile) + "</p><p>已解答公开咨询 "
					+ answered + " 个</p>");
		}
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:8px}.t{color:#888}"
				+ ".r{border-bottom:1px solid #ddd}</style></head><body>" + body + "</body></html>";
	}

	private static String stars(float stars) {
		int n = Math.round(stars);
		return "★★★★★".substring(0, n) + "☆☆☆☆☆".substring(n);
	}

	static String time(long secs) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(secs * 1000));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static final String AGREEMENT = "<h3>用户服务协议</h3>"
			+ "<p>一、本软件为用户提供法律咨询信息服务。用户注册时应当提供本人真实有效的手机号码，并妥善保管账号和密码。</p>"
			+ "<p>二、用户发布的公开咨询将向所有用户展示，请勿在咨询内容中填写身份证号、住址等个人隐私信息。一对一咨询仅您和所选律师可见。</p>"
			+ "<p>三、律师的解答仅供参考，不构成正式的法律意见；涉及重大权益的事项，请委托律师当面处理。</p>"
			+ "<p>四、用户不得发布违法、侮辱、诽谤或者与法律咨询无关的内容，否则我们有权删除相关内容并暂停账号。</p>"
			+ "<p>五、我们依法保护用户的个人信息，除法律规定外，不向第三方提供。</p>"
			+ "<p>六、注册即表示您已阅读并同意本协议。</p>";
}
