// Backend replacement for the app's servers (test scope): the legacy family /api/v2/<name>/.
// Bare JSON replies, errors as {"error":"…","error_code":"…"}, the auth parameter
// (Base64 of email&password) checked on every call, exact raw forms where the app compares text.
package com.selvedor.kanqiula.server;

import com.selvedor.kanqiula.server.BackendServer.Req;
import com.selvedor.kanqiula.server.Store.Comment;
import com.selvedor.kanqiula.server.Store.Match;
import com.selvedor.kanqiula.server.Store.News;
import com.selvedor.kanqiula.server.Store.Notice;
import com.selvedor.kanqiula.server.Store.Player;
import com.selvedor.kanqiula.server.Store.Post;
import com.selvedor.kanqiula.server.Store.Quiz;
import com.selvedor.kanqiula.server.Store.Team;
import com.selvedor.kanqiula.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import static com.selvedor.kanqiula.server.Json.arr;
import static com.selvedor.kanqiula.server.Json.obj;

final class Legacy {
	static final String OK = "{\"status\":\"ok\"}";
	private final Store s;

	Legacy(Store s) {
		this.s = s;
	}

	static String err(String msg, String code) {
		return Json.compact(obj("error", msg, "error_code", code));
	}

	static String authErr() {
		return err("Invalid email or password.", "20004");
	}

	String handle(String name, Req r, long now) {
		User me = s.auth(r.params.get("auth"));
		switch (name) {
		// ---- account ----
		case "signup": return signup(r, now);
		case "myinfo": return me == null ? authErr() : Json.compact(userMe(me, now));
		case "resetpassword": {
			User u = s.userByEmail(r.p("email"));
			if (u == null)
				return err("A user with that email does not exist.", "20021");
			s.feedback.add(obj("kind", "resetpassword", "email", u.email, "time", Store.cet(now)));
			return OK;
		}
		case "edituserinfo": return me == null ? authErr() : edit(me, r, now);
		case "userinfo": {
			User u = s.user(r.i("user_id"));
			if (u == null)
				return err("User not found.", "20015");
			Map<String, Object> m = user(u, now);
			int my = r.i("my_id");
			m.put("relation", s.follows(my, u.id) ? (s.follows(u.id, my) ? "friend" : "followed") : "no relation");
			m.put("detailintegral", detailIntegral(u, now));
			return Json.compact(m);
		}
		case "searchuser": {
			User u = s.userByNick(r.p("nickname").replaceFirst("^@", ""));
			return u == null ? err("User not found.", "20015") : Json.compact(user(u, now));
		}
		case "follow":
		case "unfollow": {
			if (me == null)
				return authErr();
			User u = s.user(r.i(name.equals("follow") ? "follower_id" : "unfollow_id"));
			if (u == null)
				return err("User not found.", "20015");
			if (name.equals("follow"))
				s.follow(me.id, u.id, now);
			else
				s.unfollow(me.id, u.id);
			return OK;
		}
		case "fans":
		case "followers": {
			int uid = r.has("user_id") ? r.i("user_id") : me == null ? 0 : me.id;
			List<Object> l = new ArrayList<>();
			for (User u : s.users.values())
				if (name.equals("fans") ? s.follows(u.id, uid) : s.follows(uid, u.id))
					l.add(user(u, now));
			return Json.compact(page(l, r, 20));
		}
		case "city": {
			// CityActivity reads id, name and pinyin, in pinyin order
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < s.cities.size(); i++)
				l.add(obj("id", i + 1, "name", Json.list(s.cities.get(i)).get(0), "pinyin", Json.list(s.cities.get(i)).get(1)));
			return Json.compact(l);
		}
		case "pushsettings": {
			if (me == null)
				return authErr();
			me.prematch = r.i("prematch", me.prematch);
			me.goal = r.i("goal", me.goal);
			me.result = r.i("result", me.result);
			me.pushStatus = me.prematch + me.goal + me.result > 0 ? 1 : 0;
			return OK;
		}
		case "favteam": {
			if (me == null)
				return authErr();
			me.fav.clear();
			for (String t : r.p("team_ids").split(","))
				if (Json.num(t) > 0 && me.fav.size() < 3 && !me.fav.contains(Json.num(t)))
					me.fav.add(Json.num(t));
			if (r.has("device_id"))
				me.deviceId = r.p("device_id");
			return OK;
		}
		case "allteam": {
			List<Object> l = new ArrayList<>();
			for (Team t : s.teams.values())
				if (!r.has("tournament_id") || t.comp == r.i("tournament_id")) {
					Store.Comp c = s.comps.get(t.comp);
					l.add(obj("team_id", t.id, "team_name", t.en, "cn_name", t.cn, "league_name", c == null ? "" : c.cn,
							"small_head", img("t_" + t.id + "_40"), "large_head", img("t_" + t.id + "_120")));
				}
			return Json.compact(l);
		}
		// ---- matches ----
		case "match_tv": return matchTv(now);
		case "runningevent": {
			List<Object> l = new ArrayList<>();
			for (Match m : s.matchesSorted())
				if (m.status.equals("inprogress"))
					l.add(game(m, now));
			return Json.compact(l);
		}
		case "roundinfo": return roundinfo(r.i("tournament_id"));
		case "livematch": return livematch(r, now);
		case "matchinfo": {
			Match m = s.matches.get(r.i("event_id"));
			return m == null ? "[]" : Json.compact(arr(game(m, now)));
		}
		case "livescore": return livescore(r.i("event_id"), now);
		case "matchstat": return matchstat(r.i("event_id"), now);
		case "eventvideo": {
			List<Object> l = new ArrayList<>();
			for (News n : newsList(1))
				if (n.match == r.i("event_id"))
					l.add(video(n));
			return Json.compact(page(l, r, 20));
		}
		case "lastmatch": {
			long before = Store.parseCet(r.p("start_date"));
			if (before < 0)
				before = now;
			int count = r.i("count", 6);
			return Json.compact(obj("home_team", recent(r.i("team_home"), before, count, now), "away_team",
					recent(r.i("team_away"), before, count, now)));
		}
		case "vote": {
			int v = r.i("vote_id");
			Match m = s.matches.get(v / 10);
			if (m == null || (v % 10 != 1 && v % 10 != 2))
				return err("Vote not found.", "20050");
			if (v % 10 == 1)
				m.homeVote++;
			else
				m.awayVote++;
			return Json.compact(obj("status", "ok", "home_vote", m.homeVote, "away_vote", m.awayVote));
		}
		case "checkevent": {
			if (me == null)
				return authErr();
			int[] c = s.checks.get(me.id + "/" + r.i("event_id"));
			if (c == null && me.matches.contains(r.i("event_id")))
				c = new int[] { 1, 1, 1 };
			return Json.compact(c == null ? obj("have", "no", "prematch", 0, "goal", 0, "result", 0)
					: obj("have", "yes", "prematch", c[0], "goal", c[1], "result", c[2]));
		}
		case "addcheck": {
			if (me == null)
				return authErr();
			int ev = r.i("event_id");
			if (!s.matches.containsKey(ev))
				return err("Match not found.", "20030");
			int[] c = { r.i("prematch"), r.i("goal"), r.i("result") };
			if (c[0] + c[1] + c[2] == 0) {
				s.checks.remove(me.id + "/" + ev);
				me.matches.remove(ev);
			} else {
				s.checks.put(me.id + "/" + ev, c);
				me.matches.add(ev);
			}
			if (r.has("device_id"))
				me.deviceId = r.p("device_id");
			return OK;
		}
		// ---- standings, players, teams ----
		case "tableinfo": return tableinfo(r.i("tournament_id"), now);
		case "topscorer": return topscorer(r.i("tournament_id"), now);
		case "playerinfo": {
			Player p = s.players.get(r.i("player_id"));
			if (p == null)
				return "{}";
			Team t = s.teams.get(p.team);
			return Json.compact(obj("id", p.id, "name", p.en, "name_cn", p.cn, "image_small", img("p_" + p.id), "birthday", p.birthday,
					"country", p.country, "cn_country", p.cnCountry, "height", p.height, "weight", p.weight, "position", p.pos,
					"shirt_number", p.no, "team_id", p.team, "team_name", t == null ? "" : t.en, "team_cn", t == null ? "" : t.cn));
		}
		case "playertotal": {
			Player p = s.players.get(r.i("player_id"));
			if (p == null)
				return "[]";
			Team t = s.teams.get(p.team);
			int[] a = s.playerData.appearances(s, p, now);
			Store.Comp c = s.comps.get(t.comp);
			return Json.compact(arr(obj("template_name", c == null ? "" : c.en, "played", String.valueOf(a[0]), "playedlineup",
					String.valueOf(a[1]), "min", String.valueOf(a[2]),
					"goals", p.goals + s.playerStat(p.id, "goal", now), "ycards", String.valueOf(s.playerStat(p.id, "yellowcard", now)),
					"rcards", String.valueOf(s.playerStat(p.id, "redcard", now)))));
		}
		case "teamlist": {
			List<Object> l = new ArrayList<>();
			for (Team t : s.teams.values())
				if (!r.has("tournament_id") || t.comp == r.i("tournament_id"))
					l.add(topTeam(t, now));
			return Json.compact(l);
		}
		case "teaminfo": {
			Team t = s.teams.get(teamParam(r));
			if (t == null)
				return "{}";
			Map<String, Object> m = topTeam(t, now);
			m.putAll(obj("city", t.city, "venue", t.venue, "coach", t.coach, "founded", t.founded, "image", img("t_" + t.id + "_120")));
			return Json.compact(m);
		}
		case "teamsummary": {
			Team t = s.teams.get(teamParam(r));
			return t == null ? "{}" : Json.compact(obj("content", "<p>" + t.cn + "（" + t.en + "）成立于" + t.founded + "年，主场位于" + t.city
					+ "的" + t.venue + "。</p><p>主教练：" + t.coach + "</p>"));
		}
		case "teamfixtures": {
			List<Object> l = new ArrayList<>();
			int team = teamParam(r);
			for (Match m : s.teamMatches(team)) {
				Team h = s.teams.get(m.home), a = s.teams.get(m.away), t = s.teams.get(team);
				Store.Comp c = s.comps.get(m.comp);
				l.add(obj("event_id", m.id, "date", Store.cet(m.kick), "status_type", m.status, "status_desc", s.eventStatus(m, now),
						"league_name", c.cn, "template_name", c.cn, "match_name", h.cn + " vs " + a.cn, "event_round", m.round,
						"team_name", t.en, "home_team", h.en, "away_team", a.en, "home_cn", h.cn, "away_cn", a.cn,
						"home_score", score(m, now, true), "away_score", score(m, now, false), "home_vote", m.homeVote, "away_vote",
						m.awayVote, "video_exsit", videos(m.id), "news_exsit", newsCount(m.id)));
			}
			return Json.compact(l);
		}
		case "teamplayer": {
			List<Object> l = new ArrayList<>();
			for (Player p : s.squad(teamParam(r)))
				l.add(playerRow(p, "athlete"));
			return Json.compact(l);
		}
		case "eventplayer": {
			// the asked team's lineup in that match (as match/situation gives it) and its coach
			Match m = s.matches.get(r.i("event_id"));
			Team t = s.teams.get(r.i("team_id"));
			List<Object> l = new ArrayList<>();
			if (m != null && t != null && (t.id == m.home || t.id == m.away)) {
				for (Player p : s.squad(t.id))
					l.add(playerRow(p, s.substitute(p) ? "substitute" : "lineup"));
				if (!t.coach.isEmpty())
					l.add(obj("player_id", 0, "player_name", t.coach, "player_name_cn", t.coach, "shirt_number", "", "position", "coach", "type", "coach"));
			}
			return Json.compact(l);
		}
		case "teamvideo": {
			List<Object> l = new ArrayList<>();
			for (News n : newsList(1))
				if (n.teams.contains(teamParam(r)))
					l.add(video(n));
			return Json.compact(page(l, r, 10));
		}
		case "teamfans": {
			List<Object> l = new ArrayList<>();
			for (User u : s.users.values())
				if (u.fav.contains(teamParam(r)))
					l.add(user(u, now));
			return Json.compact(page(l, r, 20));
		}
		// ---- news and comments ----
		case "newslist":
		case "videolist": {
			List<Object> l = new ArrayList<>();
			for (News n : newsList(name.equals("newslist") ? 0 : 1))
				l.add(n.kind == 0 ? news(n) : video(n));
			return Json.compact(page(l, r, 10));
		}
		case "singlenews": {
			News n = s.news.get(r.i("news_id"));
			return n == null || n.kind != r.i("news_type") ? "{}" : Json.compact(n.kind == 0 ? news(n) : video(n));
		}
		case "newscomments": return commentList(r.i("news_type") == 1 ? "video" : "news", r.i("news_id"), r, now);
		case "comments": return commentList("event", r.i("event_id"), r, now);
		case "publishcomments": return commentList("publish", r.i("publish_id"), r, now);
		case "commentnews": {
			boolean video = r.i("news_type") == 1;
			News n = s.news.get(r.i("news_id"));
			if (n == null)
				return err("News not found.", "20060");
			return addComment(me, video ? "video" : "news", n.id, r, now, video ? 5 : 3, video ? 8 : 7);
		}
		case "commentevent": {
			if (!s.matches.containsKey(r.i("event_id")))
				return err("Match not found.", "20030");
			return addComment(me, "event", r.i("event_id"), r, now, 0, 2);
		}
		case "commentpublish": {
			Post p = s.post(r.i("publish_id"));
			if (p == null || p.deleted)
				return err("Publish not found.", "20070");
			String out = addComment(me, "publish", p.id, r, now, -1, 4);
			if (!out.contains("error_code")) {
				Comment c = s.comments.get(s.comments.size() - 1);
				s.notify(p.user, 4, c.id, me.id, now);
			}
			return out;
		}
		case "removecomment":
		case "removenewscomment":
		case "removepublishcomment": {
			if (me == null)
				return authErr();
			Comment c = s.comment(r.i("comment_id"));
			Post owner = c != null && c.target.equals("publish") ? s.post(c.obj) : null;
			if (c == null || c.deleted || (c.user != me.id && (owner == null || owner.user != me.id)))
				return err("Comment not found.", "20080");
			c.deleted = true;
			return OK;
		}
		// ---- circle ----
		case "publish": return publishList(r, me, now);
		case "publishvotelist": {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String id : r.p("publish_ids").split(",")) {
				if (id.trim().isEmpty())
					continue;
				Post p = s.post(Json.num(id));
				m.put(id.trim(), me != null && p != null && p.voters.contains(me.id) ? "true" : "false");
			}
			return Json.compact(m);
		}
		case "publishvote":
		case "publishunvote": {
			if (me == null)
				return authErr();
			Post p = s.post(r.i("publish_id"));
			if (p == null || p.deleted)
				return err("Publish not found.", "20070");
			if (name.equals("publishvote"))
				s.votePost(p, me.id, now);
			else
				p.voters.remove(me.id);
			return OK;
		}
		case "publishvoteusers": {
			Post p = s.post(r.i("publish_id"));
			List<Object> l = new ArrayList<>();
			if (p != null) {
				List<Integer> ids = new ArrayList<>(p.voters);
				for (int i = ids.size() - 1; i >= 0; i--)
					l.add(user(s.user(ids.get(i)), now));
			}
			return Json.compact(page(l, r, 10));
		}
		case "removepublish": {
			if (me == null)
				return authErr();
			Post p = s.post(r.i("publish_id"));
			if (p == null || p.deleted || p.user != me.id)
				return err("Publish not found.", "20070");
			p.deleted = true;
			return OK;
		}
		case "syncpublish": {
			if (me == null)
				return authErr();
			String st = r.p("status_type");
			int type = st.equals("1") ? 1 : st.equals("2") ? 2 : st.equals("4") ? 4 : -1;
			int objid = r.i("objid");
			if (type < 0 || (type == 1 ? !s.matches.containsKey(objid) : !s.news.containsKey(objid)))
				return err("Object not found.", "20090");
			Post p = s.addPost(type, objid, me.id, r.p("content"), now);
			return Json.compact(obj("status", "ok", "id", p.id));
		}
		case "report": {
			if (me == null)
				return authErr();
			s.reports.add(obj("user", me.id, "target", r.i("comment_id"), "type", r.i("type"), "reason", r.i("reason"), "time", Store.cet(now)));
			return OK;
		}
		// ---- quiz ----
		case "myeventquizdetail": {
			if (me == null)
				return authErr();
			Quiz q = s.quiz(me.id, r.i("event_id"));
			return q == null ? err("Quiz does not exist", "20040") : Json.compact(quiz(q, now));
		}
		case "quizteaminfo": return quizTeamInfo(r.i("event_id"), now);
		case "quiz": return addQuiz(me, r, now);
		case "snsshare": {
			if (me == null)
				return authErr();
			if (r.i("sina") == 1)
				me.weibo = r.has("sinatoken") ? r.p("sinatoken") : me.weibo == null ? "" : me.weibo;
			return OK;
		}
		case "eventquizdetail": return quizDetail(r.i("event_id"), me, now);
		case "eventquizcount": return quizCount(r.i("event_id"), now);
		case "quizcomment": {
			List<Quiz> qs = new ArrayList<>();
			for (Quiz q : s.quizzes)
				if (q.match == r.i("event_id") && !q.content.isEmpty())
					qs.add(q);
			qs.sort((a, b) -> b.id - a.id);
			List<Object> l = new ArrayList<>();
			int since = r.i("since_id"), count = r.i("count", 10);
			for (Quiz q : qs)
				if ((since <= 0 || q.id < since) && l.size() < count)
					l.add(quiz(q, now));
			return Json.compact(l);
		}
		case "myfeed":
		case "myhistory": return tasks(me, name.equals("myhistory"), r, now);
		case "userstanding":
		case "userrank": return standing(me, r, now);
		// ---- notices ----
		case "notification": {
			if (me == null)
				return authErr();
			List<Notice> ns = new ArrayList<>();
			for (Notice n : s.notices)
				if (n.user == me.id)
					ns.add(n);
			ns.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
			List<Object> l = new ArrayList<>();
			for (Notice n : ns)
				l.add(notice(n, now));
			int count = r.i("count", 10), from = r.i("page") * count;
			return Json.compact(new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size()))));
		}
		case "readnotification": {
			if (me == null)
				return authErr();
			for (String id : r.p("rids").split(","))
				for (Notice n : s.notices)
					if (n.user == me.id && n.id == Json.num(id))
						n.unread = false;
			return OK;
		}
		default:
			return err("Unknown request " + name + ".", "40400");
		}
	}

	/** Feedback (/voice/): {"status":1} thanks, {"status":0} for a message without content. */
	String voice(Req r, long now) {
		if (r.p("content").isEmpty())
			return "{\"status\":0}";
		Map<String, Object> m = obj("kind", "voice", "username", r.p("username"), "email", r.p("email"), "fbtype", r.i("fbtype"),
				"device", r.p("device"), "content", r.p("content"), "time", Store.cet(now));
		if (!r.files.isEmpty())
			m.put("attachments", r.files.size());
		s.feedback.add(m);
		return "{\"status\":1}";
	}

	// ---- account ----

	private static final String NICK = "[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}";

	private String signup(Req r, long now) {
		String email = r.p("email"), pw = r.params.getOrDefault("password", ""), nick = r.p("nickname");
		if (!email.matches("[^@&\\s]+@[^@&\\s]+\\.[^@&\\s]+"))
			return err("Enter a valid email address.", "20002");
		if (s.userByEmail(email) != null)
			return err("A user with that email already exists.", "20001");
		if (s.userByNick(nick) != null)
			return err("A user with that nickname already exists.", "20003");
		if (!nick.matches(NICK) || pw.length() < 6)
			return err("Nickname or password is not valid.", "20005");
		User u = new User();
		u.id = s.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		u.email = email;
		u.password = pw;
		u.nickname = nick;
		u.created = now;
		s.users.put(u.id, u);
		return Json.compact(user(u, now));
	}

	private String edit(User me, Req r, long now) {
		String nick = r.p("nickname");
		if (!nick.isEmpty() && !nick.equals(me.nickname)) {
			if (s.userByNick(nick) != null)
				return "{\"error\":\"A user with that nickname already exists.\",\"error_code\":\"20003\"}";
			if (!nick.matches(NICK))
				return err("Nickname is not valid.", "20005");
			me.nickname = nick;
		}
		if (r.params.containsKey("gender"))
			me.gender = r.p("gender").equals("1") ? "1" : "0";
		if (r.has("avatar"))
			me.avatar = r.p("avatar");
		if (r.params.containsKey("city"))
			me.city = r.p("city");
		if (r.params.containsKey("position"))
			me.position = r.p("position");
		if (r.params.containsKey("signature"))
			me.signature = r.p("signature");
		if (r.params.containsKey("birthday"))
			me.birthday = r.p("birthday");
		if (r.has("device_id"))
			me.deviceId = r.p("device_id");
		return Json.compact(userMe(me, now));
	}

	// ---- shapes ----

	String img(String name) {
		return s.base + "/img/" + name + ".png";
	}

	Map<String, Object> user(User u, long now) {
		if (u == null)
			return obj("id", 0, "nickname", "", "avatar", "", "gender", "0", "city", "", "birthday", "", "signature", "", "position", "",
					"created_time", "", "integral", 0, "fans", 0, "followers", 0, "fav_team", arr(obj("id", 0)));
		List<Object> fav = new ArrayList<>();
		for (int t : u.fav)
			fav.add(obj("id", t));
		if (fav.isEmpty())
			fav.add(obj("id", 0));
		return obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender, "city", u.city, "birthday", u.birthday,
				"signature", u.signature, "position", u.position, "created_time", Store.cet(u.created), "integral", s.integral(u, now),
				"fans", s.fans(u.id), "followers", s.following(u.id).size(), "fav_team", fav);
	}

	Map<String, Object> userMe(User u, long now) {
		Map<String, Object> m = user(u, now);
		m.put("email", u.email);
		m.put("lottery_userCode", u.lottery);
		m.put("sns", obj("sina", u.weibo != null && !u.weibo.isEmpty() ? 1 : 0));
		m.put("detailintegral", detailIntegral(u, now));
		m.put("prematch", u.prematch);
		m.put("goal", u.goal);
		m.put("result", u.result);
		return m;
	}

	List<Object> detailIntegral(User u, long now) {
		Map<String, Integer> c = new LinkedHashMap<>();
		for (Quiz q : s.quizzes)
			if (q.user == u.id)
				c.merge(s.quizResult(q, now), 1, Integer::sum);
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, Integer> e : c.entrySet())
			l.add(obj("result__name", e.getKey(), "count", e.getValue()));
		return l;
	}

	String score(Match m, long now, boolean home) {
		return s.started(m) ? String.valueOf(s.goals(m, now, home)) : "";
	}

	int videos(int match) {
		int n = 0;
		for (News x : s.news.values())
			if (x.kind == 1 && x.match == match)
				n++;
		return n;
	}

	int newsCount(int match) {
		int n = 0;
		for (News x : s.news.values())
			if (x.kind == 0 && x.match == match)
				n++;
		return n;
	}

	Map<String, Object> game(Match m, long now) {
		Team h = s.teams.get(m.home), a = s.teams.get(m.away);
		Store.Comp c = s.comps.get(m.comp);
		String[] ph = s.phases(m, now);
		List<Object> cast = new ArrayList<>();
		for (int tv : m.cast)
			cast.add(obj("id", m.id * 10 + tv, "match_id", m.id, "source", s.base + "/live/" + m.id + "/" + tv, "tv", tv));
		String date = Store.cet(m.kick);
		return obj("event_id", m.id, "home_id", m.home, "away_id", m.away, "home_team", h.en, "away_team", a.en, "home_name", h.cn,
				"away_name", a.cn, "home_score", score(m, now, true), "away_score", score(m, now, false), "date", date, "start_date", date,
				"status_type", m.status, "event_status", s.eventStatus(m, now), "status_id", s.statusId(m, now), "GameStarted", ph[0],
				"FirstHalfEnded", ph[1], "SecondHalfStarted", ph[2], "SecondHalfEnded", ph[3], "GameEnded", ph[4], "home_vote",
				m.homeVote, "away_vote", m.awayVote, "home_vote_id", m.id * 10 + 1, "away_vote_id", m.id * 10 + 2, "video_exsit",
				videos(m.id), "news_exsit", newsCount(m.id), "league_name", c.en, "tournament_template_name", c.cn,
				"tournament_id", c.id, "tournament_stage_id", c.stage, "event_round", m.round, "round", m.round, "event_venue",
				m.venue, "event_spectators", m.spectators, "referee_name", m.referee, "referee_cn_name", m.refereeCn,
				"home_formation", m.homeForm, "away_formation", m.awayForm, "livecast", cast);
	}

	Map<String, Object> news(News n) {
		return obj("id", n.id, "title", n.title, "abstract", n.abs, "author", n.author, "content", n.content, "small_image", n.image,
				"original", n.original, "original_url", n.url, "date_create", Store.cet(n.time), "date_publish", Store.cet(n.time),
				"type", String.valueOf(n.type), "commentcount", s.comments("news", n.id).size());
	}

	Map<String, Object> video(News n) {
		return obj("id", n.id, "title", n.title, "url", n.url, "abstract", n.abs, "author", n.author, "image_small", n.image, "original",
				n.original, "commentcount", String.valueOf(s.comments("video", n.id).size()), "date_publish", Store.cet(n.time));
	}

	List<News> newsList(int kind) {
		List<News> l = new ArrayList<>();
		for (News n : s.news.values())
			if (n.kind == kind)
				l.add(n);
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return l;
	}

	Map<String, Object> comment(Comment c, long now) {
		return obj("id", c.id, "content", c.content, "created_time", Store.cet(c.time), "user", user(s.user(c.user), now));
	}

	Map<String, Object> quiz(Quiz q, long now) {
		return obj("id", q.id, "event_id", q.match, "user", user(s.user(q.user), now), "team_home", q.h, "team_away", q.a, "content",
				q.content, "integral", s.quizIntegral(q, now), "result", s.quizResult(q, now), "created_time", Store.cet(q.time));
	}

	Map<String, Object> playerRow(Player p, String type) {
		return obj("player_id", p.id, "player_name", p.en, "player_name_cn", p.cn, "shirt_number", p.no, "position", p.pos, "type",
				type, "country_id", s.countryId(p), "country", p.country, "team_id", p.team);
	}

	Map<String, Object> topTeam(Team t, long now) {
		Store.Comp c = s.comps.get(t.comp);
		int fans = 0;
		for (User u : s.users.values())
			if (u.fav.contains(t.id))
				fans++;
		Map<Integer, int[]> tb = s.table(t.comp, true, now);
		int rank = 0;
		for (List<Integer> g : s.groups(t.comp).values())
			if (g.contains(t.id))
				rank = s.ranking(tb, g).indexOf(t.id) + 1;
		return obj("id", t.id, "team", t.en, "team_cn", t.cn, "team_bg", img("t_" + t.id + "_120"), "fans_count", fans, "rank", rank,
				"stage_id", c.stage, "template_id", c.id, "template_name", c.cn, "tournament_id", c.id, "league_name", c.cn, "country",
				t.country, "country_cn", t.country, "country_id", 0);
	}

	int teamParam(Req r) {
		return r.has("team_id") ? r.i("team_id") : r.i("id");
	}

	/** A page of a list: count items after since_id (ids descending) or at page * count. */
	@SuppressWarnings("unchecked")
	List<Object> page(List<Object> l, Req r, int def) {
		int count = r.i("count", def);
		if (count <= 0)
			count = def;
		int from = 0;
		if (r.has("since_id")) {
			int since = r.i("since_id");
			from = l.size();
			for (int i = 0; i < l.size(); i++)
				if (Json.num(((Map<String, Object>) l.get(i)).get("id")) < since) {
					from = i;
					break;
				}
		} else {
			from = r.i("page") * count;
		}
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size())));
	}

	// ---- match replies ----

	private String matchTv(long now) {
		List<Match> commented = new ArrayList<>();
		for (Match m : s.matchesSorted())
			if (!s.comments("event", m.id).isEmpty())
				commented.add(m);
		commented.sort(Comparator.comparingInt((Match m) -> -s.comments("event", m.id).size()).thenComparingInt(m -> m.id));
		List<Object> tops = new ArrayList<>();
		if (commented.size() >= 3)
			for (Match m : commented.subList(0, Math.min(5, commented.size()))) {
				List<Object> cs = new ArrayList<>();
				for (Comment c : s.comments("event", m.id))
					if (cs.size() < 3)
						cs.add(comment(c, now));
				tops.add(obj("event_id", m.id, "image", img("top_" + m.id), "home_vote", m.homeVote, "away_vote", m.awayVote, "comments", cs));
			}
		LocalDate today = LocalDate.now(Store.CET);
		long t0 = today.atStartOfDay(Store.CET).toInstant().toEpochMilli();
		long y0 = today.minusDays(1).atStartOfDay(Store.CET).toInstant().toEpochMilli();
		long t2 = today.plusDays(2).atStartOfDay(Store.CET).toInstant().toEpochMilli();
		List<Object> yesterday = new ArrayList<>(), tvs = new ArrayList<>();
		for (Match m : s.matchesSorted()) {
			if (m.kick >= y0 && m.kick < t0 && m.status.equals("finished"))
				yesterday.add(game(m, now));
			if (m.status.equals("inprogress") || (m.kick >= t0 && m.kick < t2)) {
				Map<String, Object> g = game(m, now);
				g.put("startdate", g.get("start_date"));
				g.put("tvs", new ArrayList<Object>(m.tv));
				tvs.add(g);
			}
		}
		return Json.compact(obj("tops", tops, "yesterdaymatch", yesterday, "tvs", tvs));
	}

	private String roundinfo(int comp) {
		Store.Comp c = s.comps.get(comp);
		if (c == null)
			return "[]";
		Map<String, long[]> rounds = new LinkedHashMap<>();
		for (Match m : s.matchesSorted())
			if (m.comp == comp) {
				long[] se = rounds.computeIfAbsent(m.round, k -> new long[] { Long.MAX_VALUE, Long.MIN_VALUE });
				se[0] = Math.min(se[0], m.kick);
				se[1] = Math.max(se[1], m.kick);
			}
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, long[]> e : rounds.entrySet()) {
			LocalDate a = java.time.Instant.ofEpochMilli(e.getValue()[0]).atZone(Store.CET).toLocalDate();
			LocalDate b = java.time.Instant.ofEpochMilli(e.getValue()[1]).atZone(Store.CET).toLocalDate();
			String start = a.toString().replace('-', '/') + " 00:00:00", end = b.toString().replace('-', '/') + " 23:59:59";
			l.add(c.type.equals("cup") ? obj("start", start, "end", end, "round", e.getKey())
					: obj("startdate", start, "enddate", end, "event_round", e.getKey(), "tournament_stage_id", c.stage));
		}
		if (!c.type.equals("cup"))
			l.sort(Comparator.comparingInt(o -> Json.num(Json.map(o).get("event_round"))));
		return Json.compact(l);
	}

	private String livematch(Req r, long now) {
		List<Object> l = new ArrayList<>();
		int stage = r.i("tournament_stage_id");
		Store.Comp byStage = null;
		for (Store.Comp c : s.comps.values())
			if (stage > 0 && c.stage == stage)
				byStage = c;
		long from = Store.parseCet(r.p("start")), to = Store.parseCet(r.p("end"));
		if (to >= 0 && r.p("end").length() <= 10)
			to += 24 * 60 * Store.MIN - 1;
		for (Match m : s.matchesSorted()) {
			boolean in;
			if (byStage != null)
				in = m.comp == byStage.id && m.round.equals(r.p("value"));
			else
				in = m.comp == r.i("tournament_id") && (from < 0 || m.kick >= from) && (to < 0 || m.kick <= to);
			if (in)
				l.add(game(m, now));
		}
		return Json.compact(l);
	}

	private static String typeName(String code) {
		switch (code) {
		case "goal": return "Goal";
		case "assist": return "Assist";
		case "yellowcard": return "Yellow card";
		case "redcard": return "Red card";
		case "subst_out": return "Substitution out";
		case "subst_in": return "Substitution in";
		default: return code;
		}
	}

	/** Events in time order; number is the side (1 home, 2 away). Never an empty array inside. */
	private String livescore(int id, long now) {
		Match m = s.matches.get(id);
		if (m == null)
			return "[]";
		List<Object> l = new ArrayList<>();
		List<Store.Event> evs = s.events(m, now);
		for (int i = 0; i < evs.size(); i++) {
			Store.Event e = evs.get(i);
			Player p = s.players.get(e.player);
			boolean home = s.isHome(m, e);
			Team t = s.teams.get(home ? m.home : m.away);
			l.add(obj("incident_id", m.id * 100 + i + 1, "incident_code", e.code, "incident_type_name",
					e.kind.equals("penalty") ? "Penalty" : typeName(e.code), "player_name", p == null ? "" : p.en, "player_name_cn",
					p == null ? "" : p.cn, "pname", t.cn, "number", home ? 1 : 2, "elapsed", e.min, "shirt_number", p == null ? 0 : p.no));
		}
		return Json.compact(l);
	}

	private String matchstat(int id, long now) {
		Match m = s.matches.get(id);
		if (m == null || m.stats == null || !s.started(m))
			return "[{}, {}]";
		List<Object> l = new ArrayList<>();
		for (int side = 0; side < 2; side++) {
			Map<String, Object> codes = new LinkedHashMap<>();
			for (int k = 0; k < Store.STAT_KEYS.length && k < m.stats[side].length; k++)
				codes.put(Store.STAT_KEYS[k], String.valueOf(m.stats[side][k]));
			codes.put("yellow_cards", String.valueOf(s.count(m, now, "yellowcard", side == 0)));
			codes.put("red_cards", String.valueOf(s.count(m, now, "redcard", side == 0)));
			l.add(obj("number", side + 1, "codes", codes));
		}
		return Json.compact(l);
	}

	private List<Object> recent(int team, long before, int count, long now) {
		List<Match> ms = s.teamMatches(team);
		List<Object> l = new ArrayList<>();
		for (int i = ms.size() - 1; i >= 0 && l.size() < count; i--) {
			Match m = ms.get(i);
			if (!m.status.equals("finished") || m.kick >= before)
				continue;
			Team h = s.teams.get(m.home), a = s.teams.get(m.away);
			Store.Comp c = s.comps.get(m.comp);
			l.add(obj("id", m.id, "startdate", Store.cet(m.kick), "date", Store.cet(m.kick), "home_team", h.en, "away_team", a.en, "home_cn",
					h.cn, "away_cn", a.cn, "home_score", score(m, now, true), "away_score", score(m, now, false), "tournamentname", c.cn,
					"tournament_stage", c.stageName, "match_name", h.cn + " vs " + a.cn, "event_round", m.round));
		}
		return l;
	}

	private Map<String, Object> row(Team t, int[] r, int rank, Store.Comp c, String stageName) {
		return obj("rank", rank, "team", t.en, "cn_name", t.cn, "team_id", t.id, "played", r[0], "wins", r[1], "draws", r[2], "defeits",
				r[3], "goalsfor", r[4], "goalsagainst", r[5], "points", r[6], "tournament_stage_id", c.stage, "tournament_stage_name", stageName);
	}

	private String tableinfo(int comp, long now) {
		Store.Comp c = s.comps.get(comp);
		if (c == null)
			return "[]";
		Map<Integer, int[]> t = s.table(comp, true, now);
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, List<Integer>> g : s.groups(comp).entrySet()) {
			List<Object> rows = new ArrayList<>();
			int rank = 1;
			for (int id : s.ranking(t, g.getValue()))
				rows.add(row(s.teams.get(id), t.get(id), rank++, c, c.type.equals("cup") ? "Group " + g.getKey() : c.stageName));
			if (c.type.equals("cup"))
				out.add(rows);
			else
				out.addAll(rows);
		}
		return Json.compact(out);
	}

	private String topscorer(int comp, long now) {
		List<Map.Entry<Integer, Integer>> l = new ArrayList<>(s.scorers(comp, now).entrySet());
		l.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey() - b.getKey());
		List<Object> out = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : l.subList(0, Math.min(20, l.size()))) {
			Player p = s.players.get(e.getKey());
			Team t = s.teams.get(p.team);
			out.add(obj("player", p.en, "player_name_cn", p.cn, "player_id", p.id, "team_id", t.id, "team_name", t.en, "cn_name", t.cn,
					"team_head", img("t_" + t.id + "_40"), "goals", e.getValue(), "penalities", String.valueOf(s.playerStat(p.id, "penalty", now))));
		}
		return Json.compact(out);
	}

	// ---- comments and circle ----

	private String commentList(String target, int obj, Req r, long now) {
		List<Object> l = new ArrayList<>();
		for (Comment c : s.comments(target, obj))
			l.add(comment(c, now));
		return Json.compact(page(l, r, 10));
	}

	/** Posts a comment; postType >= 0 with syncpublish=1 also makes a circle post; @nicknames get a notice of noticeType. */
	private String addComment(User me, String target, int obj, Req r, long now, int postType, int noticeType) {
		if (me == null)
			return authErr();
		if (me.mutedUntil > now)
			return Json.compact(obj("error", "User is muted.", "error_code", "20024", "deadline", Store.cet(me.mutedUntil)));
		String content = r.p("content");
		if (content.isEmpty() || content.length() > 140)
			return err("Content must be 1 to 140 characters.", "20025");
		Comment c = s.addComment(target, obj, me.id, content, now);
		s.mentions(content, noticeType, c.id, me.id, now);
		if (postType >= 0 && r.p("syncpublish").equals("1"))
			s.addPost(postType, c.id, me.id, content, now);
		return Json.compact(comment(c, now));
	}

	private static final String[] POST_KEYS = { "eventcomment", "event", "news", "newscomment", "video", "videocomment" };

	Map<String, Object> publish(Post p, long now) {
		Map<String, Object> m = obj("id", p.id, "type", p.type, "type_name", Json.str(s.postNames.get(p.type)), "created_time", Store.cet(p.time), "user",
				user(s.user(p.user), now), "content", p.content, "objid", p.objid, "commentcount", s.comments("publish", p.id).size(),
				"votecount", p.voters.size());
		Object payload = "已删除";
		if (p.type == 1 && s.matches.containsKey(p.objid))
			payload = game(s.matches.get(p.objid), now);
		else if ((p.type == 2 || p.type == 4) && s.news.containsKey(p.objid))
			payload = p.type == 2 ? news(s.news.get(p.objid)) : video(s.news.get(p.objid));
		else if (p.type == 0 || p.type == 3 || p.type == 5) {
			Comment c = s.comment(p.objid);
			if (c != null && !c.deleted) {
				if (p.type == 0 && s.matches.containsKey(c.obj))
					payload = obj("id", c.id, "event_id", c.obj, "content", c.content, "created_time", Store.cet(c.time), "event",
							game(s.matches.get(c.obj), now));
				else if (p.type != 0 && s.news.containsKey(c.obj))
					payload = obj("id", c.id, "news_id", c.obj, "news_type", p.type == 3 ? 0 : 1, "content", c.content, "created_time",
							Store.cet(c.time), p.type == 3 ? "news" : "video", p.type == 3 ? news(s.news.get(c.obj)) : video(s.news.get(c.obj)));
			}
		}
		m.put(POST_KEYS[p.type], payload);
		return m;
	}

	private String publishList(Req r, User me, long now) {
		List<Object> l = new ArrayList<>();
		int uid = r.i("user_id");
		if (uid <= 0 && me == null)
			return r.has("auth") ? authErr() : "[]";
		for (int i = s.posts.size() - 1; i >= 0; i--) {
			Post p = s.posts.get(i);
			if (p.deleted)
				continue;
			if (uid > 0 ? p.user == uid : p.user == me.id || s.follows(me.id, p.user))
				l.add(publish(p, now));
		}
		l.sort((a, b) -> Json.num(Json.map(b).get("id")) - Json.num(Json.map(a).get("id")));
		return Json.compact(page(l, r, 10));
	}

	private Map<String, Object> notice(Notice n, long now) {
		String[] names = { "fans", "", "eventcomment", "publishvote", "publishcomment", "publishcommentvote", "publish", "newscomment", "videocomment" };
		Map<String, Object> m = obj("id", n.id, "type", n.type, "type_name", Json.str(s.noticeNames.get(n.type)), "created_time", Store.cet(n.time), "objid",
				n.objid, "unread", n.unread ? 1 : 0);
		Object payload;
		switch (n.type) {
		case 0:
			payload = user(s.user(n.from), now);
			break;
		case 3: {
			Post p = s.post(n.objid);
			payload = p == null || p.deleted ? "赞已删除" : obj("publish", publish(p, now), "user", user(s.user(n.from), now));
			break;
		}
		case 4:
		case 5: {
			Comment c = s.comment(n.objid);
			Post p = c == null ? null : s.post(c.obj);
			payload = c == null || c.deleted || p == null || p.deleted ? "评论已删除"
					: obj("id", c.id, "content", c.content, "created_time", Store.cet(c.time), "publish", publish(p, now), "user",
							user(s.user(c.user), now));
			break;
		}
		case 6: {
			Post p = s.post(n.objid);
			payload = p == null || p.deleted ? "动态已删除" : publish(p, now);
			break;
		}
		default: {
			Comment c = s.comment(n.objid);
			if (c == null || c.deleted) {
				payload = "评论已删除";
			} else if (n.type == 2) {
				Match g = s.matches.get(c.obj);
				payload = obj("id", c.id, "event_id", c.obj, "content", c.content, "created_time", Store.cet(c.time), "event",
						g == null ? "已删除" : game(g, now), "user", user(s.user(c.user), now));
			} else {
				News x = s.news.get(c.obj);
				payload = obj("id", c.id, "news_id", c.obj, "news_type", n.type == 7 ? 0 : 1, "content", c.content, "created_time",
						Store.cet(c.time), n.type == 7 ? "news" : "video", x == null ? "已删除" : n.type == 7 ? news(x) : video(x), "user",
						user(s.user(c.user), now));
			}
		}
		}
		m.put(names[n.type], payload);
		return m;
	}

	// ---- quiz ----

	private String addQuiz(User me, Req r, long now) {
		if (me == null)
			return authErr();
		Match m = s.matches.get(r.i("event_id"));
		if (m == null)
			return err("Match not found.", "20030");
		if (m.kick - now > 30L * 24 * 60 * Store.MIN)
			return err("Quiz in 30 dyas.", "20041");
		if (s.comps.get(m.comp).quizDisabled) {
			List<Object> off = new ArrayList<>();
			for (Store.Comp c : s.comps.values())
				if (c.quizDisabled)
					off.add(c.id);
			return Json.compact(obj("error", "Quiz is disable.", "error_code", "20045", "quiz", off));
		}
		if (s.started(m))
			return err("Quiz is closed, the match has started.", "20042");
		if (s.quiz(me.id, m.id) != null)
			return err("Quiz already exists.", "20043");
		int h = r.i("team_home"), a = r.i("team_away");
		if (h < 0 || h > 15 || a < 0 || a > 15)
			return err("Score is not valid.", "20044");
		Quiz q = new Quiz();
		q.id = s.id();
		q.user = me.id;
		q.match = m.id;
		q.h = h;
		q.a = a;
		q.content = r.p("content");
		q.time = now;
		s.quizzes.add(q);
		return Json.compact(quiz(q, now));
	}

	private List<Quiz> quizzesOf(int match) {
		List<Quiz> l = new ArrayList<>();
		for (Quiz q : s.quizzes)
			if (q.match == match)
				l.add(q);
		return l;
	}

	/** Spaced JSON: the app looks for "self": null and "details": [] with the space. */
	private String quizDetail(int match, User me, long now) {
		List<Quiz> qs = quizzesOf(match);
		Map<String, List<Quiz>> by = new LinkedHashMap<>();
		for (int i = qs.size() - 1; i >= 0; i--)
			by.computeIfAbsent(qs.get(i).h + "-" + qs.get(i).a, k -> new ArrayList<>()).add(qs.get(i));
		List<Map.Entry<String, List<Quiz>>> groups = new ArrayList<>(by.entrySet());
		groups.sort((a, b) -> b.getValue().size() - a.getValue().size());
		List<Object> details = new ArrayList<>();
		for (Map.Entry<String, List<Quiz>> g : groups) {
			List<Object> five = new ArrayList<>();
			for (Quiz q : g.getValue())
				if (five.size() < 5)
					five.add(quiz(q, now));
			details.add(obj("count", g.getValue().size(), "score", g.getKey(), "quiz", five));
		}
		Quiz mine = me == null ? null : s.quiz(me.id, match);
		return Json.spaced(obj("quizcount", qs.size(), "self", mine == null ? null : quiz(mine, now), "details", details));
	}

	/** Spaced JSON: the app looks for "topquiz": [] with the space. */
	private String quizCount(int match, long now) {
		int w = 0, d = 0, l = 0;
		Map<String, int[]> scores = new LinkedHashMap<>();
		for (Quiz q : quizzesOf(match)) {
			if (q.h > q.a)
				w++;
			else if (q.h == q.a)
				d++;
			else
				l++;
			scores.computeIfAbsent(q.h + "-" + q.a, k -> new int[] { q.h, q.a, 0 })[2]++;
		}
		List<Map.Entry<String, int[]>> es = new ArrayList<>(scores.entrySet());
		es.sort((a, b) -> b.getValue()[2] - a.getValue()[2]);
		List<Object> top = new ArrayList<>();
		for (Map.Entry<String, int[]> e : es.subList(0, Math.min(3, es.size())))
			top.add(obj("score", e.getKey(), "team_home", e.getValue()[0], "team_away", e.getValue()[1], "count", e.getValue()[2]));
		return Json.spaced(obj("count", obj("3", w, "1", d, "0", l), "topquiz", top));
	}

	private String quizTeamInfo(int id, long now) {
		Match m = s.matches.get(id);
		if (m == null)
			return err("Match not found.", "20030");
		Team h = s.teams.get(m.home), a = s.teams.get(m.away);
		Object ts = null;
		Map<String, Object> hs = splitStats(h, now), as = splitStats(a, now);
		if (hs != null && as != null)
			ts = obj("home_team", hs, "away_team", as);
		List<Object> lh = last6(h.id, m.kick, now), la = last6(a.id, m.kick, now);
		Object lastmatch = lh.isEmpty() && la.isEmpty() ? null : obj("home_team", lh, "away_team", la);
		Object lastscore = lh.isEmpty() && la.isEmpty() ? null : obj("home_team", last6Stats(h.id, m.kick, now), "away_team", last6Stats(a.id, m.kick, now));
		List<Object> h2h = new ArrayList<>();
		for (Match x : s.teamMatches(h.id))
			if (x.status.equals("finished") && (x.home == a.id || x.away == a.id))
				h2h.add(0, obj("startdate", Store.cet(x.kick), "home_cn", s.teams.get(x.home).cn, "away_cn", s.teams.get(x.away).cn,
						"home_score", score(x, now, true), "away_score", score(x, now, false)));
		return Json.compact(obj("home_name", h.cn, "home_team", h.en, "away_name", a.cn, "away_team", a.en, "tournamentscore", ts,
				"lastmatch", lastmatch, "lastscore", lastscore, "headtohead", h2h));
	}

	/** Home/away split of the team's standing (seed base split in halves plus the seeded matches). */
	private Map<String, Object> splitStats(Team t, long now) {
		Map<Integer, int[]> tb = s.table(t.comp, true, now);
		if (!tb.containsKey(t.id))
			return null;
		int[] hw = { (t.base[0] + 1) / 2, (t.base[1] + 1) / 2, (t.base[2] + 1) / 2, (t.base[3] + 1) / 2, (t.base[4] + 1) / 2 };
		int[] aw = { t.base[0] / 2, t.base[1] / 2, t.base[2] / 2, t.base[3] / 2, t.base[4] / 2 };
		for (Match m : s.teamMatches(t.id)) {
			if (!m.status.equals("finished") || m.comp != t.comp)
				continue;
			boolean home = m.home == t.id;
			int gf = s.goals(m, now, home), ga = s.goals(m, now, !home);
			int[] x = home ? hw : aw;
			x[gf > ga ? 0 : gf == ga ? 1 : 2]++;
			x[3] += gf;
			x[4] += ga;
		}
		int rank = 0;
		for (List<Integer> g : s.groups(t.comp).values())
			if (g.contains(t.id))
				rank = s.ranking(tb, g).indexOf(t.id) + 1;
		return obj("rank", rank, "pointshome", hw[0] * 3 + hw[1], "pointsaway", aw[0] * 3 + aw[1], "winshome", hw[0], "winsaway", aw[0],
				"drawshome", hw[1], "drawsaway", aw[1], "defeitshome", hw[2], "defeitsaway", aw[2], "goalsforhome", hw[3], "goalsforaway",
				aw[3], "goalsagainsthome", hw[4], "goalsagainstaway", aw[4]);
	}

	private List<Match> last6Matches(int team, long before) {
		List<Match> ms = s.teamMatches(team), l = new ArrayList<>();
		for (int i = ms.size() - 1; i >= 0 && l.size() < 6; i--)
			if (ms.get(i).status.equals("finished") && ms.get(i).kick < before)
				l.add(ms.get(i));
		return l;
	}

	private List<Object> last6(int team, long before, long now) {
		List<Object> l = new ArrayList<>();
		for (Match m : last6Matches(team, before))
			l.add(obj("home_cn", s.teams.get(m.home).cn, "home_team", s.teams.get(m.home).en, "away_cn", s.teams.get(m.away).cn, "away_team",
					s.teams.get(m.away).en, "home_score", score(m, now, true), "away_score", score(m, now, false)));
		return l;
	}

	private Map<String, Object> last6Stats(int team, long before, long now) {
		int[] hw = new int[5], aw = new int[5];
		for (Match m : last6Matches(team, before)) {
			boolean home = m.home == team;
			int gf = s.goals(m, now, home), ga = s.goals(m, now, !home);
			int[] x = home ? hw : aw;
			x[gf > ga ? 0 : gf == ga ? 1 : 2]++;
			x[3] += gf;
			x[4] += ga;
		}
		return obj("pointshome_l6", hw[0] * 3 + hw[1], "pointsaway_l6", aw[0] * 3 + aw[1], "winshome_l6", hw[0], "winsaway_l6", aw[0],
				"drawshome_l6", hw[1], "drawsaway_l6", aw[1], "defeitshome_l6", hw[2], "defeitsaway_l6", aw[2], "goalsforhome_l6", hw[3],
				"goalsforaway_l6", aw[3], "goalsagainsthome_l6", hw[4], "goalsagainstaway_l6", aw[4]);
	}

	/** myfeed: open matches (not finished) with my guess if any; myhistory: finished matches I guessed. */
	private String tasks(User me, boolean history, Req r, long now) {
		List<Object> l = new ArrayList<>();
		List<Match> ms = s.matchesSorted();
		if (history)
			java.util.Collections.reverse(ms);
		for (Match m : ms) {
			Quiz q = me == null ? null : s.quiz(me.id, m.id);
			if (history ? (q == null || !m.status.equals("finished")) : m.status.equals("finished"))
				continue;
			Team h = s.teams.get(m.home), a = s.teams.get(m.away);
			Store.Comp c = s.comps.get(m.comp);
			Map<String, Object> t = obj("id", q == null ? m.id : q.id, "event_id", m.id, "home_id", m.home, "away_id", m.away, "home_team",
					h.en, "away_team", a.en, "home_name", h.cn, "away_name", a.cn, "league_name", c.cn, "tournament_template_name", c.cn,
					"event_round", m.round, "event_status", s.eventStatus(m, now), "status_id", s.statusId(m, now), "date", Store.cet(m.kick),
					"quiz_result", q == null ? null : s.quizResult(q, now), "quiz_home", q == null ? 0 : q.h, "quiz_away", q == null ? 0 : q.a,
					"quiz_integral", q == null ? 0 : s.quizIntegral(q, now));
			if (history)
				t.putAll(obj("home_score", score(m, now, true), "away_score", score(m, now, false), "video_exsit", videos(m.id), "news_exsit",
						newsCount(m.id)));
			l.add(t);
		}
		int count = r.i("count", 10), from = r.i("page") * count;
		return Json.compact(new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size()))));
	}

	private String standing(User me, Req r, long now) {
		List<User> us = new ArrayList<>(s.users.values());
		ToIntFunction<User> in = u -> s.integral(u, now);
		us.sort((a, b) -> in.applyAsInt(b) != in.applyAsInt(a) ? in.applyAsInt(b) - in.applyAsInt(a) : a.id - b.id);
		List<Object> l = new ArrayList<>();
		Object self = null;
		for (int i = 0; i < us.size(); i++) {
			User u = us.get(i);
			int right = 0, total = 0;
			for (Quiz q : s.quizzes)
				if (q.user == u.id && !s.quizResult(q, now).equals("quiz_processing")) {
					total++;
					right += s.quizResult(q, now).equals("quiz_right") ? 1 : 0;
				}
			Map<String, Object> row = obj("rank", i + 1, "prerank", i + 1, "value", String.valueOf(in.applyAsInt(u)), "user", user(u, now),
					"integral", in.applyAsInt(u), "quiz_count", total, "quiz_right", right);
			l.add(row);
			if (me != null && u.id == me.id)
				self = row;
		}
		int count = r.i("count", 20), from = r.i("page") * count;
		return Json.compact(obj("ranking", new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size()))), "self", self));
	}
}
