// Backend replacement for the app's servers (test scope): the newer family (/match/…, /user/…,
// /chat/…, …) answered in the envelope {"code":0,"message":"","data":…}. The session is the
// USER_UID / USER_SIGN cookie pair set by /login/weibo and /login/weixin; user-specific calls
// without it answer code 401. Times here are in the JVM's default zone (the app shows them as is).
package com.selvedor.kanqiula.server;

import com.selvedor.kanqiula.server.BackendServer.Req;
import com.selvedor.kanqiula.server.BackendServer.Res;
import com.selvedor.kanqiula.server.Store.Analysis;
import com.selvedor.kanqiula.server.Store.Comment;
import com.selvedor.kanqiula.server.Store.Match;
import com.selvedor.kanqiula.server.Store.News;
import com.selvedor.kanqiula.server.Store.Player;
import com.selvedor.kanqiula.server.Store.Team;
import com.selvedor.kanqiula.server.Store.User;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.selvedor.kanqiula.server.Json.arr;
import static com.selvedor.kanqiula.server.Json.obj;

final class NewApi {
	private final Store s;

	NewApi(Store s) {
		this.s = s;
	}

	static String ok(Object data) {
		return Json.compact(obj("code", 0, "message", "", "data", data));
	}

	static String fail(int code, String message) {
		return Json.compact(obj("code", code, "message", message, "data", null));
	}

	static final String LOGIN = fail(401, "请先登录");

	static String local(long t) {
		return Store.fmt(t, ZoneId.systemDefault(), "yyyy-MM-dd HH:mm:ss");
	}

	User me(Req r) {
		String uid = r.cookies.get("USER_UID"), sign = r.cookies.get("USER_SIGN");
		Integer id = sign == null ? null : s.sessions.get(sign);
		if (id != null && String.valueOf(id).equals(uid))
			return s.user(id);
		return s.auth(r.params.get("auth"));
	}

	String handle(String path, Req r, long now, Res res) {
		User me = me(r);
		switch (path) {
		// ---- session and users ----
		case "login/weibo":
		case "login/weixin": {
			boolean wx = path.endsWith("weixin");
			String key = wx && r.has("openid") ? r.p("openid") : r.p("access_token");
			if (key.isEmpty())
				return fail(1, "登录失败，请重试");
			User u = null;
			for (User x : s.users.values())
				if (key.equals(wx ? x.weixin : x.weibo))
					u = x;
			if (u == null) {
				u = new User();
				u.id = s.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
				u.nickname = (wx ? "微信用户" : "微博用户") + u.id;
				u.email = (wx ? "weixin_" : "weibo_") + u.id + "@kanqiula.local";
				u.password = UUID.randomUUID().toString();
				u.created = now;
				if (wx)
					u.weixin = key;
				else
					u.weibo = key;
				s.users.put(u.id, u);
			}
			String sign = UUID.randomUUID().toString().replace("-", "");
			s.sessions.put(sign, u.id);
			res.cookies.add("USER_UID=" + u.id + "; Path=/");
			res.cookies.add("USER_SIGN=" + sign + "; Path=/");
			return ok(userInfo(u, now));
		}
		case "logout": {
			String sign = r.cookies.get("USER_SIGN");
			if (sign != null)
				s.sessions.remove(sign);
			res.cookies.add("USER_UID=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
			res.cookies.add("USER_SIGN=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
			return ok(null);
		}
		case "my": return me == null ? LOGIN : ok(userInfo(me, now));
		case "user": {
			User u = s.user(r.i("uid", r.i("id")));
			return u == null ? fail(1, "用户不存在") : ok(userInfo(u, now));
		}
		case "user/infos": {
			List<Object> l = new ArrayList<>();
			for (String id : r.p("uids").split(","))
				if (s.user(Json.num(id)) != null)
					l.add(userInfo(s.user(Json.num(id)), now));
			return ok(l);
		}
		case "set/avatar": {
			if (me == null)
				return LOGIN;
			if (r.files.isEmpty())
				return fail(1, "请选择图片");
			Store.Upload up = r.files.values().iterator().next();
			String p = "/avatar/" + me.id + "_" + s.id() + ".png";
			Store.Upload f = new Store.Upload();
			f.data = up.data;
			f.type = up.type.startsWith("image/") ? up.type : "image/png";
			s.files.put(p, f);
			me.avatar = s.base + p;
			return ok(obj("url", me.avatar));
		}
		case "set/nickname": {
			if (me == null)
				return LOGIN;
			String nick = r.p("nickname");
			User other = s.userByNick(nick);
			if (nick.isEmpty())
				return fail(1, "昵称不能为空");
			if (other != null && other != me)
				return fail(1, "昵称已被使用");
			me.nickname = nick;
			return ok(userInfo(me, now));
		}
		case "push/online": {
			if (me != null)
				me.deviceId = r.p("user_id") + "&" + r.p("channel_id");
			return ok(null);
		}
		case "push/set": {
			if (me == null)
				return LOGIN;
			me.pushStatus = r.i("status") == 0 ? 0 : 1;
			me.prematch = me.goal = me.result = me.pushStatus;
			return ok(null);
		}
		// ---- matches ----
		case "match/recommendedv2": {
			LocalDate today = LocalDate.now(ZoneId.systemDefault());
			long from = today.minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			long to = today.plusDays(8).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			List<Object> l = new ArrayList<>();
			for (Match m : s.matchesSorted())
				if (m.kick >= from && m.kick < to)
					l.add(match(m, me, now));
			return ok(l);
		}
		case "match/detail": {
			Match m = s.matches.get(r.i("id"));
			return m == null ? fail(1, "比赛不存在") : ok(detail(m, me, now));
		}
		case "match/live": {
			Match m = s.matches.get(r.i("id"));
			List<Object> l = new ArrayList<>();
			String[] names = { "PPTV", "腾讯视频", "新浪视频", "乐视" };
			if (m != null)
				for (int tv : m.cast)
					l.add(obj("source", tv < names.length ? names[tv] : "其他", "url", s.base + "/live/" + m.id + "/" + tv));
			return ok(l);
		}
		case "match/situation": {
			Match m = s.matches.get(r.i("id"));
			return m == null ? fail(1, "比赛不存在") : ok(situation(m, me, now));
		}
		case "match/data": {
			Match m = s.matches.get(r.i("id"));
			return m == null ? fail(1, "比赛不存在") : ok(data(m, me, now));
		}
		case "match/analysis": {
			Match m = s.matches.get(r.i("id"));
			if (m == null)
				return fail(1, "比赛不存在");
			List<Object> home = new ArrayList<>(), away = new ArrayList<>();
			for (int i = s.analyses.size() - 1; i >= 0; i--) {
				Analysis a = s.analyses.get(i);
				if (a.match == m.id)
					(a.team == m.home ? home : away).add(analysis(a, me));
			}
			return ok(obj("buttons", me != null && !s.started(m) ? arr("add") : arr(), "home", home, "away", away));
		}
		case "match/addanalysis": {
			if (me == null)
				return LOGIN;
			Match m = s.matches.get(r.i("id"));
			if (m == null || (r.i("team_id") != m.home && r.i("team_id") != m.away))
				return fail(1, "比赛不存在");
			if (r.p("content").isEmpty())
				return fail(1, "请输入内容");
			Analysis a = new Analysis();
			a.id = 90000 + s.analyses.size() + 1;
			a.match = m.id;
			a.team = r.i("team_id");
			a.user = me.id;
			a.category = r.i("category", 1);
			a.content = r.p("content");
			a.time = now;
			s.analyses.add(a);
			return ok(obj("id", String.valueOf(a.id), "team_id", String.valueOf(a.team), "category", String.valueOf(a.category), "content",
					a.content, "agreed", "0", "disagreed", "0", "create_time", local(a.time)));
		}
		case "match/news": {
			List<Object> l = new ArrayList<>();
			for (News n : newsSorted())
				if (n.match == r.i("id"))
					l.add(newsItem(n));
			return ok(page(l, r, 20));
		}
		case "match/yesterday": {
			LocalDate day = LocalDate.now(ZoneId.systemDefault()).minusDays(1);
			try {
				if (r.has("date"))
					day = LocalDate.parse(r.p("date").substring(0, 10).replace('/', '-'));
			} catch (RuntimeException e) {
				// keep yesterday
			}
			List<Object> l = new ArrayList<>();
			for (Match m : s.matchesSorted())
				if (m.status.equals("finished") && java.time.Instant.ofEpochMilli(m.kick).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
					Map<String, Object> x = schedule(m, now);
					x.put("event", event(m));
					x.put("is_neutral", 0);
					x.put("home_red_card", x.remove("home_red_care"));
					x.put("away_red_card", x.remove("away_red_care"));
					l.add(x);
				}
			return ok(l);
		}
		case "match/quiz": {
			Match m = s.matches.get(r.i("id"));
			String html = quizHtml(m, me, now);
			if (r.accept.contains("text/html")) {
				res.type = "text/html; charset=utf-8";
				return html;
			}
			return ok(html);
		}
		case "user/followmatch":
		case "user/unfollowmatch": {
			if (me == null)
				return LOGIN;
			int id = r.i("id", r.i("event_id"));
			if (!s.matches.containsKey(id))
				return fail(1, "比赛不存在");
			if (path.equals("user/followmatch")) {
				me.matches.add(id);
				s.checks.putIfAbsent(me.id + "/" + id, new int[] { 1, 1, 1 });
			} else {
				me.matches.remove(id);
				s.checks.remove(me.id + "/" + id);
			}
			return ok(null);
		}
		case "user/followedmatch": {
			List<Object> l = new ArrayList<>();
			if (me != null)
				for (int id : me.matches)
					l.add(obj("id", String.valueOf(id)));
			return ok(l);
		}
		case "vote/add": return vote(me, r);
		// ---- competitions, teams, players ----
		case "event": {
			List<Object> l = new ArrayList<>();
			for (Store.Comp c : s.comps.values()) {
				boolean cup = c.type.equals("cup");
				l.add(obj("id", String.valueOf(c.id), "name", c.cn, "seasons", arr(c.season), "tabs",
						hasMatches(c.id) ? arr("score", "archer", "schedule") : arr("score"), "type", cup ? 2 : 1));
			}
			return ok(l);
		}
		case "event/sub": {
			Store.Comp c = s.comps.get(r.i("id"));
			List<Object> l = new ArrayList<>();
			if (c != null) {
				String current = currentRound(c.id, now);
				for (String round : rounds(c.id))
					l.add(obj("id", round, "name", roundName(c, round), "is_group", c.type.equals("cup") && round.matches("\\d+") ? 1 : 0,
							"is_current", round.equals(current) ? 1 : 0));
			}
			return ok(l);
		}
		case "event/score": {
			Store.Comp c = s.comps.get(r.i("id"));
			if (c == null)
				return ok(arr());
			Map<Integer, int[]> t = s.table(c.id, true, now);
			List<Object> out = new ArrayList<>();
			for (Map.Entry<String, List<Integer>> g : s.groups(c.id).entrySet()) {
				List<Object> rows = new ArrayList<>();
				int rank = 1;
				for (int id : s.ranking(t, g.getValue()))
					rows.add(rankRow(rank++, s.teams.get(id), t.get(id)));
				if (c.type.equals("cup"))
					out.add(obj("name", g.getKey() + "组", "ranking", rows));
				else
					out.addAll(rows);
			}
			return ok(out);
		}
		case "event/schedule": {
			Store.Comp c = s.comps.get(r.i("id"));
			if (c == null)
				return ok(arr());
			String round = r.has("sub_id") ? r.p("sub_id") : currentRound(c.id, now);
			if (!c.type.equals("cup")) {
				List<Object> l = new ArrayList<>();
				for (Match m : s.matchesSorted())
					if (m.comp == c.id && m.round.equals(round))
						l.add(schedule(m, now));
				return ok(l);
			}
			Map<String, List<Object>> groups = new java.util.TreeMap<>();
			for (Match m : s.matchesSorted())
				if (m.comp == c.id && m.round.equals(round)) {
					String g = round.matches("\\d+") ? s.teams.get(m.home).group + "组" : roundName(c, round);
					groups.computeIfAbsent(g, k -> new ArrayList<>()).add(schedule(m, now));
				}
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, List<Object>> g : groups.entrySet())
				l.add(obj("name", g.getKey(), "match", g.getValue()));
			return ok(l);
		}
		case "event/archer": {
			Store.Comp c = s.comps.get(r.i("id"));
			List<Object> l = new ArrayList<>();
			if (c != null) {
				List<Map.Entry<Integer, Integer>> sc = new ArrayList<>(s.scorers(c.id, now).entrySet());
				sc.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey() - b.getKey());
				int rank = 1;
				for (Map.Entry<Integer, Integer> e : sc) {
					Player p = s.players.get(e.getKey());
					int home = 0;
					int[] a = s.playerData.appearances(s, p, now);
					for (Match m : s.teamMatches(p.team))
						for (Store.Event ev : s.events(m, now))
							if (ev.player == p.id && ev.code.equals("goal") && m.home == p.team)
								home++;
					l.add(obj("player", player(p), "team", team(p.team), "total_goal", String.valueOf(e.getValue()), "home_goal",
							String.valueOf(home), "away_goal", String.valueOf(Math.max(0, e.getValue() - home - p.goals)), "penalty_goal",
							String.valueOf(s.playerStat(p.id, "penalty", now)), "shoot_times", String.valueOf(a[3]), "shoot_on_times",
							String.valueOf(a[4]), "play_times", String.valueOf(a[0]), "playing_time", String.valueOf(a[2]), "ranking",
							String.valueOf(rank++)));
				}
			}
			return ok(l);
		}
		case "team/detail": {
			Team t = s.teams.get(r.i("id", r.i("team_id")));
			return t == null ? fail(1, "球队不存在") : ok(obj("id", String.valueOf(t.id), "name", t.cn, "name_en", t.en, "pic", teamPic(t.id),
					"city", t.city, "venue", t.venue, "coach", t.coach, "build_at", t.founded, "followed", me != null && me.teams.contains(t.id) ? 1 : 0));
		}
		case "team/lineup": {
			List<Object> l = new ArrayList<>();
			for (Player p : s.squad(r.i("id", r.i("team_id")))) {
				int starts = 0;
				for (Match m : s.teamMatches(p.team))
					if (s.started(m))
						starts++;
				boolean sub = s.substitute(p);
				l.add(obj("number", String.valueOf(p.no), "position", PlayerData.code(p.pos), "starting_times", String.valueOf(sub ? 0 : starts),
						"starting_goal", String.valueOf(sub ? 0 : p.goals + s.playerStat(p.id, "goal", now)), "bench_times",
						String.valueOf(sub ? starts : 0), "bench_goal", String.valueOf(sub ? s.playerStat(p.id, "goal", now) : 0), "assists",
						String.valueOf(s.playerStat(p.id, "assist", now)), "player", player(p)));
			}
			return ok(l);
		}
		case "team/news": {
			List<Object> l = new ArrayList<>();
			for (News n : newsSorted())
				if (n.teams.contains(r.i("id", r.i("team_id"))))
					l.add(newsItem(n));
			return ok(page(l, r, 20));
		}
		case "team/match": {
			List<Object> l = new ArrayList<>();
			List<Match> ms = s.teamMatches(r.i("id", r.i("team_id")));
			for (int i = ms.size() - 1; i >= 0; i--) {
				Map<String, Object> x = schedule(ms.get(i), now);
				x.put("event", event(ms.get(i)));
				l.add(x);
			}
			return ok(page(l, r, 20));
		}
		case "player/detail": {
			Player p = s.players.get(r.i("id", r.i("player_id")));
			if (p == null)
				return fail(1, "球员不存在");
			Map<String, Object> m = player(p);
			m.putAll(obj("pic_num", String.valueOf(p.pictures), "heavy_foot", p.foot, "followed", me != null && me.players.contains(p.id) ? 1 : 0,
					"background_pic", s.base + "/img/bg_" + p.team + ".png"));
			return ok(m);
		}
		case "player/data": {
			Player p = s.players.get(r.i("player_id", r.i("id")));
			if (p == null)
				return fail(1, "球员不存在");
			return ok(s.playerData.data(s, p));
		}
		case "player/news": {
			List<Object> l = new ArrayList<>();
			for (News n : newsSorted())
				if (n.players.contains(r.i("player_id", r.i("id"))))
					l.add(newsItem(n));
			return ok(page(l, r, 20));
		}
		case "player/detaildata": {
			Player p = s.players.get(r.i("player_id", r.i("id")));
			if (p == null)
				return fail(1, "球员不存在");
			return ok(s.playerData.detail(s, p, now));
		}
		case "player/album": {
			Player p = s.players.get(r.i("player_id", r.i("id")));
			List<Object> l = new ArrayList<>();
			for (int i = 1; p != null && i <= p.pictures; i++)
				l.add(obj("pic", s.base + "/img/p_" + p.id + "_" + i + ".png"));
			return ok(l);
		}
		case "player/twoyear": {
			Player p = s.players.get(r.i("player_id", r.i("id")));
			List<Object> l = new ArrayList<>();
			if (p != null) {
				List<Match> ms = s.teamMatches(p.team);
				for (int i = ms.size() - 1; i >= 0; i--) {
					Match m = ms.get(i);
					if (!s.started(m))
						continue;
					int goals = 0, penalty = 0, own = 0, yellow = 0, red = 0;
					for (Store.Event e : s.events(m, now))
						if (e.player == p.id) {
							goals += e.code.equals("goal") ? 1 : 0;
							penalty += e.kind.equals("penalty") ? 1 : 0;
							own += e.code.equals("owngoal") ? 1 : 0;
							yellow += e.code.equals("yellowcard") ? 1 : 0;
							red += e.code.equals("redcard") ? 1 : 0;
						}
					l.add(obj("match_id", String.valueOf(m.id), "match_time", local(m.kick), "event_name", s.comps.get(m.comp).cn, "home_id",
							String.valueOf(m.home), "home_name", s.teams.get(m.home).cn, "home_score", String.valueOf(s.goals(m, now, true)),
							"away_id", String.valueOf(m.away), "away_name", s.teams.get(m.away).cn, "away_score",
							String.valueOf(s.goals(m, now, false)), "total_goal", String.valueOf(goals), "penalty_goal", String.valueOf(penalty),
							"own_goal", String.valueOf(own), "yellow_card", String.valueOf(yellow), "red_card", String.valueOf(red)));
				}
			}
			return ok(l);
		}
		case "user/followteam":
		case "user/unfollowteam":
		case "user/followplayer":
		case "user/unfollowplayer": {
			if (me == null)
				return LOGIN;
			boolean teamCall = path.endsWith("team");
			int id = teamCall ? r.i("team_id", r.i("id")) : r.i("player_id", r.i("id"));
			if (teamCall ? !s.teams.containsKey(id) : !s.players.containsKey(id))
				return fail(1, teamCall ? "球队不存在" : "球员不存在");
			java.util.Set<Integer> set = teamCall ? me.teams : me.players;
			if (path.startsWith("user/follow"))
				set.add(id);
			else
				set.remove(id);
			return ok(null);
		}
		// ---- news and comments ----
		case "news": {
			int type = r.i("type", 1);
			List<Object> l = new ArrayList<>();
			for (News n : newsSorted())
				if (n.kind == 0 && (type <= 0 || n.type == type))
					l.add(newsItem(n));
			return ok(page(l, r, 10));
		}
		case "news/detail": {
			News n = s.news.get(r.i("id"));
			return n == null ? fail(1, "新闻不存在") : ok(obj("id", String.valueOf(n.id), "publish_time", local(n.time), "comment_num",
					s.comments(n.kind == 0 ? "news" : "video", n.id).size(), "type", n.type, "pic_small", n.image, "title", n.title, "body",
					n.kind == 0 ? n.content : "<p>" + n.abs + "</p><p><a href=\"" + n.url + "\">播放视频</a></p>"));
		}
		case "news/followed": {
			if (me == null)
				return LOGIN;
			List<Object> l = new ArrayList<>();
			for (News n : newsSorted()) {
				boolean f = false;
				for (int t : n.teams)
					f |= me.teams.contains(t) || me.fav.contains(t);
				for (int p : n.players)
					f |= me.players.contains(p);
				if (f)
					l.add(newsItem(n));
			}
			return ok(page(l, r, 10));
		}
		case "comment": {
			String target = target(r.i("type"));
			List<Object> l = new ArrayList<>();
			for (Comment c : s.comments(target, r.i("outer_id")))
				l.add(comment(c));
			return ok(page(l, r, 10));
		}
		case "comment/add": {
			if (me == null)
				return LOGIN;
			String content = r.p("content");
			if (content.isEmpty())
				return fail(1, "请输入评论内容");
			if (me.mutedUntil > now)
				return fail(1, "您已被禁言至" + Store.cet(me.mutedUntil));
			String target = target(r.i("type"));
			Comment c = s.addComment(target, r.i("outer_id"), me.id, content, now);
			s.mentions(content, target.equals("event") ? 2 : target.equals("video") ? 8 : 7, c.id, me.id, now);
			return ok(comment(c));
		}
		case "report": {
			if (me == null)
				return LOGIN;
			s.reports.add(obj("user", me.id, "target", r.i("outer_id"), "type", r.i("type"), "reason", r.p("reason"), "time", Store.cet(now)));
			return ok(null);
		}
		// ---- gold, gifts, billing (never paid here) ----
		case "my/account": return me == null ? LOGIN : ok(obj("gold", String.valueOf(me.gold)));
		case "goods/gold_list": return ok(new ArrayList<Object>(s.goods));
		case "order/create": {
			if (me == null)
				return LOGIN;
			Map<String, Object> g = null;
			for (Map<String, Object> x : s.goods)
				if (Json.str(x.get("id")).equals(r.p("goods_id")))
					g = x;
			if (g == null)
				return fail(1, "商品不存在");
			Store.Order o = new Store.Order();
			o.tradeNo = "KQ" + now + s.id();
			o.user = me.id;
			o.number = Json.num(g.get("number"));
			s.orders.put(o.tradeNo, o);
			return ok(obj("trade_no", o.tradeNo));
		}
		case "wxpay/unifiedorder": {
			Store.Order o = s.orders.get(r.p("trade_no"));
			if (o == null)
				return fail(1, "订单不存在");
			// Answers with fixed app and partner ids, a prepay id made by prefixing the trade
			// number, and a nonce and sign taken from Java string hash codes, so no payment is set
			// up. WeChat Pay's unified order instead issues the prepay id itself, and the sign
			// handed to the app's WeChat SDK is computed over these fields with the merchant's API
			// key.
			return ok(obj("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "wx" + o.tradeNo, "noncestr",
					Integer.toHexString(o.tradeNo.hashCode()), "timestamp", String.valueOf(now / 1000), "packagevalue", "Sign=WXPay", "sign",
					Integer.toHexString((o.tradeNo + now).hashCode()).toUpperCase()));
		}
		case "wxpay/queryorder": {
			Store.Order o = s.orders.get(r.p("trade_no"));
			if (o == null)
				return fail(1, "订单不存在");
			return o.paid ? ok(obj("trade_no", o.tradeNo, "paid", 1, "gold", String.valueOf(s.user(o.user).gold))) : fail(1, "订单未支付");
		}
		case "live/gift_list": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> g : s.gifts) {
				Map<String, Object> x = new LinkedHashMap<>(g);
				x.put("pic_url", s.base + "/img/gift_" + Json.str(g.get("id")) + ".png");
				x.put("icon_url", s.base + "/img/gift_icon_" + Json.str(g.get("id")) + ".png");
				l.add(x);
			}
			return ok(l);
		}
		case "live/my_ranking": {
			Map<Integer, Integer> rk = s.giftRanking.getOrDefault(r.i("uid"), new LinkedHashMap<>());
			List<Map.Entry<Integer, Integer>> es = new ArrayList<>(rk.entrySet());
			es.sort((a, b) -> b.getValue() - a.getValue());
			List<Object> l = new ArrayList<>();
			boolean after = r.i("last_id") == 0;
			for (Map.Entry<Integer, Integer> e : es)
				if (!after)
					after = e.getKey() == r.i("last_id");
				else if (l.size() < (r.i("page_size") > 0 ? r.i("page_size") : 20))
					l.add(obj("id", String.valueOf(e.getKey()), "gold", String.valueOf(e.getValue()), "sender", cuser(s.user(e.getKey()))));
			return ok(l);
		}
		// ---- chat rooms (the MQTT part is in Broker) ----
		case "chat/room": {
			List<Object> l = new ArrayList<>();
			for (Store.Room room : s.rooms.values())
				l.add(room(room, me, false));
			return ok(l);
		}
		case "chat/roomdetail": {
			Store.Room room = s.rooms.get(r.p("id"));
			return room == null ? fail(1, "聊天室不存在") : ok(room(room, me, true));
		}
		case "chat/message": return ok(messages(r.p("rid"), r.p("last_unique_id"), r.i("page_size", 20)));
		case "chat/custom_message": {
			if (me == null)
				return LOGIN;
			List<Object> l = new ArrayList<>();
			for (Object o : messages("0", r.p("last_unique_id"), 1000)) {
				Map<String, Object> m = Json.map(o);
				if (String.valueOf(me.id).equals(m.get("from")) || String.valueOf(me.id).equals(m.get("reply_to")))
					l.add(m);
			}
			return ok(l);
		}
		case "chat/server": return ok(s.broker);
		// ---- ads, update, feedback ----
		case "ad/open": return ok(obj("items", arr(obj("ad_id", "1", "pic_url", s.base + "/img/ad_open.png", "redirect_url", "", "redirect_type", "0",
				"delay", 3, "start_time", local(s.started - 24 * 60 * Store.MIN), "end_time", local(s.started + 30L * 24 * 60 * Store.MIN)))));
		case "ad/banner": {
			List<Object> l = new ArrayList<>();
			for (Match m : s.matchesSorted())
				if (m.status.equals("inprogress") && l.size() < 3) {
					List<Comment> cs = s.comments("event", m.id);
					l.add(obj("id", String.valueOf(m.id), "type", 1, "url", "", "pic", s.base + "/img/top_" + m.id + ".png", "match",
							obj("id", String.valueOf(m.id), "vote_num", String.valueOf(m.homeVote + m.awayVote), "last_comment",
									cs.isEmpty() ? "" : cs.get(0).content)));
				}
			for (News n : newsSorted())
				if (n.kind == 0 && l.size() < 5)
					l.add(obj("id", String.valueOf(n.id), "type", 2, "url", n.url, "pic", n.image, "match", null));
			return ok(l);
		}
		case "about/update": return ok(s.update);
		case "suggest": {
			if (r.p("content").isEmpty())
				return fail(1, "请输入反馈内容");
			s.feedback.add(obj("kind", "suggest", "user", me == null ? 0 : me.id, "content", r.p("content"), "time", Store.cet(now)));
			return ok(null);
		}
		case "v1.0/oauth/access_token": return ok(arr(obj("access_token", UUID.nameUUIDFromBytes(String.valueOf(s.started).getBytes()).toString())));
		default:
			return fail(404, "接口不存在: " + path);
		}
	}

	// ---- shapes ----

	Map<String, Object> cuser(User u) {
		return u == null ? obj("id", "0", "nickname", "", "avatar", "") : obj("id", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar);
	}

	Map<String, Object> userInfo(User u, long now) {
		Store.Anchor a = null;
		for (Store.Anchor x : s.anchors)
			if (x.user == u.id)
				a = x;
		return obj("uid", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar, "idol_num", String.valueOf(s.following(u.id).size()),
				"fans_num", String.valueOf(s.fans(u.id)), "score", String.valueOf(s.integral(u, now)), "push_status", u.pushStatus, "live",
				obj("quality", a == null ? "medium" : a.quality, "push_url", a == null ? "" : s.base + "/live/push/" + a.room, "room_id",
						a == null ? "" : a.room, "show_button", a == null ? 0 : 1));
	}

	String teamPic(int id) {
		return s.base + "/img/t_" + id + "_60.png";
	}

	Map<String, Object> team(int id) {
		Team t = s.teams.get(id);
		return obj("id", String.valueOf(id), "name", t == null ? "" : t.cn, "pic", teamPic(id));
	}

	Map<String, Object> teams(Match m) {
		return obj("home", team(m.home), "away", team(m.away));
	}

	Map<String, Object> event(Match m) {
		return obj("id", String.valueOf(m.comp), "name", s.comps.get(m.comp).cn);
	}

	String sc(Match m, long now, boolean home) {
		return String.valueOf(s.started(m) ? s.goals(m, now, home) : 0);
	}

	Map<String, Object> match(Match m, User me, long now) {
		return obj("id", String.valueOf(m.id), "event", event(m), "team", teams(m), "home_score", sc(m, now, true), "away_score",
				sc(m, now, false), "start_time", local(s.clockStart(m, now)), "match_time", local(m.kick), "status", s.status2(m, now),
				"followed", me != null && me.matches.contains(m.id) ? 1 : 0, "home_vote_num", m.homeVote, "away_vote_num", m.awayVote,
				"is_neutral", 0, "live", new ArrayList<Object>(m.tv), "home_red_card", String.valueOf(s.count(m, now, "redcard", true)),
				"away_red_card", String.valueOf(s.count(m, now, "redcard", false)), "home_yellow_card",
				String.valueOf(s.count(m, now, "yellowcard", true)), "away_yellow_card", String.valueOf(s.count(m, now, "yellowcard", false)));
	}

	Map<String, Object> schedule(Match m, long now) {
		String st = s.status2(m, now);
		return obj("id", String.valueOf(m.id), "event_no", m.round, "start_time", local(s.clockStart(m, now)), "start_time_str",
				st.equals("1") || st.equals("3") ? s.minute(m, now) + "'" : Store.fmt(m.kick, ZoneId.systemDefault(), "HH:mm"), "is_neutral", "0",
				"status", st, "match_time", local(m.kick), "home_score", sc(m, now, true), "away_score", sc(m, now, false), "home_half_score",
				String.valueOf(s.halfGoals(m, now, true)), "away_half_score", String.valueOf(s.halfGoals(m, now, false)), "home_yellow_card",
				String.valueOf(s.count(m, now, "yellowcard", true)), "away_yellow_card", String.valueOf(s.count(m, now, "yellowcard", false)),
				"home_red_care", String.valueOf(s.count(m, now, "redcard", true)), "away_red_care", String.valueOf(s.count(m, now, "redcard", false)),
				"home_name", s.teams.get(m.home).cn, "away_name", s.teams.get(m.away).cn, "team", teams(m));
	}

	private Map<String, Object> detail(Match m, User me, long now) {
		Store.Comp c = s.comps.get(m.comp);
		Store.Room room = c.room == null ? null : s.rooms.get(c.room);
		Store.Anchor anchor = null;
		for (Store.Anchor a : s.anchors)
			if (a.match == m.id)
				anchor = a;
		List<Object> buttons = arr("follow");
		if (!m.cast.isEmpty() && !m.status.equals("finished"))
			buttons.add("live");
		if (room != null)
			buttons.add("chat");
		if (anchor != null)
			buttons.add("live_room");
		List<Object> tabs = new ArrayList<>();
		String active = s.started(m) ? "situation" : "analysis";
		for (String t : new String[] { "data", "analysis", "quiz", "situation", "news" })
			tabs.add(obj("type", t, "active", t.equals(active) ? 1 : 0));
		return obj("id", String.valueOf(m.id), "team", teams(m), "home_score", sc(m, now, true), "away_score", sc(m, now, false), "is_neutral",
				0, "start_time", local(s.clockStart(m, now)), "status", s.status2(m, now), "match_time", local(m.kick), "home_vote_num",
				String.valueOf(m.homeVote), "away_vote_num", String.valueOf(m.awayVote), "home_voted", voted(me, 1, m.id, 1), "away_voted",
				voted(me, 1, m.id, 2), "followed", me != null && me.matches.contains(m.id) ? 1 : 0, "room",
				room == null ? null : obj("id", room.id, "name", room.name), "live_room", anchor == null ? null
						: obj("id", anchor.room, "anchor", cuser(s.user(anchor.user)), "channel", obj("pull_url", s.base + "/live/pull/" + anchor.room,
								"push_url", s.base + "/live/push/" + anchor.room), "viewer_num", anchor.viewers),
				"buttons", buttons, "tabs", tabs);
	}

	private int voted(User me, int type, int outer, int vote) {
		return me != null && s.votes.getOrDefault(type + "/" + outer + "/" + vote, java.util.Collections.emptySet()).contains(me.id) ? 1 : 0;
	}

	Map<String, Object> analysis(Analysis a, User me) {
		return obj("id", String.valueOf(a.id), "user", cuser(s.user(a.user)), "category", a.category, "content", a.content, "agree_num",
				String.valueOf(a.agree.size()), "disagree_num", String.valueOf(a.disagree.size()), "agreed",
				me != null && a.agree.contains(me.id) ? "1" : "0", "disagreed", me != null && a.disagree.contains(me.id) ? "1" : "0",
				"create_time", local(a.time));
	}

	/** vote/add: type 2 (or an analysis id) votes on an analysis, 1 agree / otherwise disagree; else a match, 1 home / otherwise away. */
	private String vote(User me, Req r) {
		if (me == null)
			return LOGIN;
		int outer = r.i("outer_id"), type = r.i("type"), v = r.i("vote");
		Analysis a = s.analysis(outer);
		if (a != null && (type != 1 || !s.matches.containsKey(outer))) {
			a.agree.remove(me.id);
			a.disagree.remove(me.id);
			(v == 1 ? a.agree : a.disagree).add(me.id);
			return ok(obj("num", String.valueOf((v == 1 ? a.agree : a.disagree).size())));
		}
		Match m = s.matches.get(outer);
		if (m == null)
			return fail(1, "投票对象不存在");
		int side = v == 1 ? 1 : 2;
		if (voted(me, 1, m.id, 1) + voted(me, 1, m.id, 2) > 0)
			return fail(1, "您已经投过票了");
		s.votes.computeIfAbsent("1/" + m.id + "/" + side, k -> new java.util.LinkedHashSet<>()).add(me.id);
		if (side == 1)
			m.homeVote++;
		else
			m.awayVote++;
		return ok(obj("num", String.valueOf(side == 1 ? m.homeVote : m.awayVote)));
	}

	private Map<String, Object> situation(Match m, User me, long now) {
		List<Object> events = new ArrayList<>();
		List<Store.Event> evs = s.events(m, now);
		for (int i = 0; i < evs.size(); i++) {
			Store.Event e = evs.get(i);
			Store.Event next = i + 1 < evs.size() ? evs.get(i + 1) : null;
			String name1 = name(e.player), name2 = "";
			int type;
			if (e.code.equals("goal")) {
				type = 1;
				if (next != null && next.code.equals("assist") && next.min == e.min) {
					name2 = name(next.player);
					i++;
				}
			} else if (e.code.equals("subst_out") && next != null && next.code.equals("subst_in") && next.min == e.min) {
				type = 4;
				name1 = name(next.player);
				name2 = name(e.player);
				i++;
			} else {
				type = e.code.equals("yellowcard") ? 2 : e.code.equals("redcard") ? 3 : e.code.equals("assist") ? 5 : 4;
			}
			events.add(obj("type", type, "is_home", s.isHome(m, e) ? 1 : 0, "happen_time", String.valueOf(e.min), "player_name1", name1,
					"player_name2", name2));
		}
		List<Object> tech = new ArrayList<>();
		String[] labels = { "控球率", "射门", "射正", "射偏", "被封堵", "角球", "传中", "球门球", "界外球", "犯规", "越位", "反击" };
		if (m.stats != null && s.started(m)) {
			for (int k = 0; k < labels.length && k < m.stats[0].length; k++)
				tech.add(obj("type", labels[k], "home", String.valueOf(m.stats[0][k]) + (k == 0 ? "%" : ""), "away",
						String.valueOf(m.stats[1][k]) + (k == 0 ? "%" : "")));
			tech.add(obj("type", "黄牌", "home", String.valueOf(s.count(m, now, "yellowcard", true)), "away",
					String.valueOf(s.count(m, now, "yellowcard", false))));
			tech.add(obj("type", "红牌", "home", String.valueOf(s.count(m, now, "redcard", true)), "away",
					String.valueOf(s.count(m, now, "redcard", false))));
		}
		List<Object> lineup = new ArrayList<>();
		for (int team : new int[] { m.home, m.away })
			for (Player p : s.squad(team))
				lineup.add(obj("type", s.substitute(p) ? 2 : 1, "is_home", team == m.home ? 1 : 0, "player_no",
						String.valueOf(p.no), "player_name", p.cn, "position", position(p.pos)));
		return obj("event", events, "tech", tech, "lineup", lineup, "request", topAnalysis(m, me));
	}

	private Object topAnalysis(Match m, User me) {
		Analysis best = null;
		for (Analysis a : s.analyses)
			if (a.match == m.id && (best == null || a.agree.size() > best.agree.size()))
				best = a;
		return best == null ? null : analysis(best, me);
	}

	private Map<String, Object> data(Match m, User me, long now) {
		Store.Comp c = s.comps.get(m.comp);
		Map<Integer, int[]> t = s.table(c.id, true, now);
		List<Object> cup = new ArrayList<>();
		Map<String, Object> league = obj("home", new ArrayList<Object>(), "away", new ArrayList<Object>());
		if (c.type.equals("cup")) {
			for (List<Integer> g : s.groups(c.id).values())
				if (g.contains(m.home) || g.contains(m.away)) {
					int rank = 1;
					for (int id : s.ranking(t, g)) {
						int[] x = t.get(id);
						cup.add(arr(String.valueOf(rank++), s.teams.get(id).cn, String.valueOf(x[0]), String.valueOf(x[1]), String.valueOf(x[2]),
								String.valueOf(x[3]), String.valueOf(x[4]), String.valueOf(x[5]), String.valueOf(x[6])));
					}
				}
		} else {
			List<Integer> order = s.ranking(t, new ArrayList<>(t.keySet()));
			for (String side : new String[] { "home", "away" }) {
				int id = side.equals("home") ? m.home : m.away;
				int[] x = t.get(id);
				if (x == null)
					continue;
				String rate = x[0] == 0 ? "0%" : (x[1] * 100 / x[0]) + "%";
				Json.list(league.get(side)).add(arr("总", String.valueOf(x[0]), String.valueOf(x[1]), String.valueOf(x[2]), String.valueOf(x[3]),
						String.valueOf(x[4]), String.valueOf(x[5]), String.valueOf(x[6]), String.valueOf(order.indexOf(id) + 1), rate));
			}
		}
		Map<String, Object> history = obj("home", rows(m.home, m.kick, now, true), "away", rows(m.away, m.kick, now, true));
		Map<String, Object> future = obj("home", rows(m.home, m.kick, now, false), "away", rows(m.away, m.kick, now, false));
		List<Object> meet = new ArrayList<>();
		for (Match x : s.teamMatches(m.home))
			if (x.status.equals("finished") && x.id != m.id && (x.home == m.away || x.away == m.away))
				meet.add(historyRow(x, now));
		return obj("cup_ranking", cup, "league_ranking", league, "future", future, "history", history, "history_meet", meet, "request",
				topAnalysis(m, me));
	}

	/** Rows of a team's finished matches before, or coming matches after, the given time. */
	private List<Object> rows(int team, long at, long now, boolean past) {
		List<Object> l = new ArrayList<>();
		List<Match> ms = s.teamMatches(team);
		if (past)
			java.util.Collections.reverse(ms);
		for (Match x : ms)
			if (l.size() < 6 && (past ? x.status.equals("finished") && x.kick < at : x.kick > at))
				l.add(past ? historyRow(x, now) : arr(Store.fmt(x.kick, ZoneId.systemDefault(), "yyyy-MM-dd"), s.comps.get(x.comp).cn,
						s.teams.get(x.home).cn, s.teams.get(x.away).cn, String.valueOf((x.kick - at) / (24 * 60 * Store.MIN))));
		return l;
	}

	/** As DataFragment reads a record: date, competition, home, home id, away id, away, half-time score, score ("home-away"). */
	private List<Object> historyRow(Match x, long now) {
		return arr(Store.fmt(x.kick, ZoneId.systemDefault(), "yyyy-MM-dd"), s.comps.get(x.comp).cn, s.teams.get(x.home).cn, String.valueOf(x.home),
				String.valueOf(x.away), s.teams.get(x.away).cn, s.halfGoals(x, now, true) + "-" + s.halfGoals(x, now, false),
				s.goals(x, now, true) + "-" + s.goals(x, now, false));
	}

	private List<Object> rankRow(int rank, Team t, int[] x) {
		return arr(String.valueOf(rank), t.cn, String.valueOf(x[0]), String.valueOf(x[1]), String.valueOf(x[2]), String.valueOf(x[3]),
				String.valueOf(x[4]), String.valueOf(x[5]), String.valueOf(x[6]));
	}

	private String quizHtml(Match m, User me, long now) {
		if (m == null)
			return "<html><body><p>比赛不存在</p></body></html>";
		Store.Quiz q = me == null ? null : s.quiz(me.id, m.id);
		int w = 0, d = 0, l = 0;
		for (Store.Quiz x : s.quizzes)
			if (x.match == m.id) {
				if (x.h > x.a)
					w++;
				else if (x.h == x.a)
					d++;
				else
					l++;
			}
		return "<html><head><meta charset=\"utf-8\"><title>竞猜</title></head><body><h3>" + s.teams.get(m.home).cn + " vs "
				+ s.teams.get(m.away).cn + "</h3><p>主胜 " + w + " 人，平局 " + d + " 人，客胜 " + l + " 人</p>"
				+ (q == null ? "<p>" + (me == null ? "登录后参与竞猜" : s.started(m) ? "竞猜已截止" : "还没有竞猜") + "</p>"
						: "<p>我的竞猜：" + q.h + "-" + q.a + "（" + s.quizResult(q, now) + "）</p>")
				+ "</body></html>";
	}

	private Map<String, Object> room(Store.Room room, User me, boolean members) {
		Map<String, Object> m = obj("id", room.id, "name", room.name, "pic", room.pic, "description", room.description, "joined",
				me != null && room.members.contains(me.id) ? "1" : "0", "total", room.members.size());
		if (members) {
			List<Object> l = new ArrayList<>();
			for (int id : room.members)
				l.add(cuser(s.user(id)));
			m.put("member", l);
		}
		return m;
	}

	/** Messages of a room, oldest first: the page before last_unique_id, or the latest page. */
	private List<Object> messages(String rid, String before, int size) {
		List<Store.Message> l = new ArrayList<>();
		for (Store.Message m : s.messages) {
			if (!m.to.equals(rid))
				continue;
			if (!before.isEmpty() && m.uniqueId.equals(before))
				break;
			l.add(m);
		}
		List<Object> out = new ArrayList<>();
		for (Store.Message m : l.subList(Math.max(0, l.size() - Math.max(1, size)), l.size()))
			out.add(obj("from", m.from, "to", m.to, "unique_id", m.uniqueId, "body", m.body, "send_time", String.valueOf(m.time / 1000), "type",
					m.type, "topic", m.topic));
		return out;
	}

	Map<String, Object> newsItem(News n) {
		return obj("id", String.valueOf(n.id), "pic_small", n.image, "title", n.title, "source", n.original, "summary", n.abs, "type", n.type,
				"publish_time", local(n.time), "comment_num", String.valueOf(s.comments(n.kind == 0 ? "news" : "video", n.id).size()));
	}

	List<News> newsSorted() {
		List<News> l = new ArrayList<>(s.news.values());
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return l;
	}

	Map<String, Object> comment(Comment c) {
		return obj("id", String.valueOf(c.id), "content", c.content, "create_time", local(c.time), "user", cuser(s.user(c.user)));
	}

	/** Comment target of the newer screens' type: 2 a match, 3 a video, anything else a news item. */
	static String target(int type) {
		return type == 2 ? "event" : type == 3 ? "video" : "news";
	}

	Map<String, Object> player(Player p) {
		return obj("id", String.valueOf(p.id), "name", p.cn, "name_en", p.en, "pic", s.base + "/img/p_" + p.id + ".png", "birthday", p.birthday,
				"country", p.cnCountry, "height", p.height, "weight", p.weight, "social_status", p.value);
	}

	String name(int player) {
		Player p = s.players.get(player);
		return p == null ? "" : p.cn;
	}

	static String position(String pos) {
		switch (pos) {
		case "keeper": return "门将";
		case "defender": return "后卫";
		case "midfielder": return "中场";
		case "forward": return "前锋";
		default: return "替补";
		}
	}

	boolean hasMatches(int comp) {
		for (Match m : s.matches.values())
			if (m.comp == comp)
				return true;
		return false;
	}

	List<String> rounds(int comp) {
		List<String> l = new ArrayList<>();
		for (Match m : s.matchesSorted())
			if (m.comp == comp && !l.contains(m.round))
				l.add(m.round);
		return l;
	}

	/** The round of the first match not yet finished, else the last round. */
	String currentRound(int comp, long now) {
		String last = "";
		for (Match m : s.matchesSorted())
			if (m.comp == comp) {
				last = m.round;
				if (!m.status.equals("finished"))
					return m.round;
			}
		return last;
	}

	static String roundName(Store.Comp c, String round) {
		if (round.equals("final"))
			return "决赛";
		if (round.equals("1/2"))
			return "半决赛";
		if (round.contains("/"))
			return round + "决赛";
		return c.type.equals("cup") ? "小组赛第" + round + "轮" : "第" + round + "轮";
	}

	@SuppressWarnings("unchecked")
	List<Object> page(List<Object> l, Req r, int def) {
		int size = r.i("page_size", def);
		if (size <= 0)
			size = def;
		int from = 0;
		String last = r.p("last_id");
		if (!last.isEmpty() && !last.equals("0")) {
			from = l.size();
			for (int i = 0; i < l.size(); i++)
				if (String.valueOf(((Map<String, Object>) l.get(i)).get("id")).equals(last)) {
					from = i + 1;
					break;
				}
		}
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
	}
}
