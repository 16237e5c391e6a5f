// Backend replacement for the app's servers (test scope): the in-memory state, seeded from
// stubs/server/data.json. Every reply is computed from these tables and every write changes them.
// Times are epoch milliseconds; the seed's relative times are fixed when the server starts.
package com.selvedor.kanqiula.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

final class Store {
	static final ZoneId CET = ZoneId.of("Europe/Berlin");
	static final ZoneId CN = ZoneId.of("Asia/Shanghai");
	static final long MIN = 60_000L;
	static final String[] STAT_KEYS = { "possession", "shots", "shoton", "shotoff", "blocked_shots", "corner", "cross",
			"goalkick", "throwin", "foulcommit", "offside", "counter" };

	static final class Comp { int id, stage; String cn, en, type, stageName, season, room; boolean quizDisabled; }
	static final class Team { int id, comp; String en, cn, group, city, venue, coach, founded, country; int[] base = new int[5]; List<Integer> substitutes = new ArrayList<>(); }
	static final class Player { int id, team, no, goals, pictures; String en, cn, pos, birthday, country, cnCountry, height, weight, foot, value; }
	static final class Event { int min, player; String code, kind = ""; }
	static final class Match {
		int id, comp, home, away, homeVote, awayVote;
		String round, status, venue = "", spectators = "", referee = "", refereeCn = "", homeForm = "", awayForm = "";
		long kick;
		List<String> tv = new ArrayList<>();
		List<Integer> cast = new ArrayList<>();
		List<Event> events = new ArrayList<>();
		int[][] stats;
	}
	static final class User {
		int id, integral, gold, prematch = 1, goal = 1, result = 1, pushStatus = 1;
		String email, password, nickname, avatar = "", gender = "0", city = "", birthday = "", signature = "", position = "",
				lottery = "", weibo, weixin, deviceId = "";
		long created, mutedUntil;
		List<Integer> fav = new ArrayList<>();
		Set<Integer> matches = new LinkedHashSet<>(), teams = new LinkedHashSet<>(), players = new LinkedHashSet<>();
	}
	static final class News { int id, kind, type, match; String title, abs, author, original, url, image, content; long time; List<Integer> teams = new ArrayList<>(), players = new ArrayList<>(); }
	static final class Comment { int id, obj, user; String target, content; long time; boolean deleted; }
	static final class Post { int id, type, objid, user; String content; long time; boolean deleted; Set<Integer> voters = new LinkedHashSet<>(); }
	static final class Quiz { int id, user, match, h, a; String content; long time; }
	static final class Notice { int id, user, type, objid, from; long time; boolean unread = true; }
	static final class Analysis { int id, match, team, user, category; String content; long time; Set<Integer> agree = new LinkedHashSet<>(), disagree = new LinkedHashSet<>(); }
	static final class Room { String id, name, pic, description; Set<Integer> members = new LinkedHashSet<>(); }
	static final class Message { String from, to, uniqueId, body, topic = "groupchat"; long time; int type = 2; }
	static final class Order { String tradeNo; int user, number; boolean paid; }
	static final class Upload { byte[] data; String type; }
	static final class Anchor { int user, match, viewers; String room, quality; }

	final String base;
	final long started = now();

	/** The wall clock read through java.time: Robolectric rewrites System.currentTimeMillis() in the test's classes to its fake clock. */
	static long now() {
		return java.time.Clock.systemUTC().millis();
	}
	final Map<Integer, Comp> comps = new LinkedHashMap<>();
	final Map<Integer, Team> teams = new LinkedHashMap<>();
	final Map<Integer, Player> players = new LinkedHashMap<>();
	final Map<Integer, Match> matches = new LinkedHashMap<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Set<Integer>> following = new HashMap<>();
	final Map<Integer, News> news = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<Quiz> quizzes = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Analysis> analyses = new ArrayList<>();
	final Map<String, Room> rooms = new LinkedHashMap<>();
	final List<Message> messages = new ArrayList<>();
	/** The MQTT broker's host:port (Broker), as chat/server answers it. */
	String broker = "";
	final List<Map<String, Object>> gifts = new ArrayList<>(), goods = new ArrayList<>(), reports = new ArrayList<>(), feedback = new ArrayList<>();
	final Map<String, int[]> checks = new HashMap<>();
	final Map<String, Set<Integer>> votes = new HashMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Upload> files = new HashMap<>();
	final Map<Integer, Map<Integer, Integer>> giftRanking = new HashMap<>();
	final List<Anchor> anchors = new ArrayList<>();
	/** Players' transfers and per-match statistics. */
	final PlayerData playerData = new PlayerData();
	/** Post and notice type names by type, as the app shows them; the lottery banner's reply (imgLogo.do); the cities, [name, pinyin]. */
	List<Object> postNames, noticeNames, cities;
	Map<String, Object> lottery;
	/** The newest app version (about/update). */
	Map<String, Object> update;
	int nextId = 100000;

	Store(String base, Path data) throws java.io.IOException {
		this.base = base;
		String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace("{base}", base);
		seed(Json.map(Json.parse(text)));
	}

	static Path defaultData() {
		String p = System.getProperty("kanqiula.server.data");
		return Paths.get(p != null ? p : "stubs/server/data.json");
	}

	int id() {
		return nextId++;
	}

	// ---- seed ----

	private long relTime(Map<String, Object> m) {
		if (m.containsKey("ago")) {
			long kick = (started / MIN - Json.num(m.get("ago"))) * MIN;
			// a match that finished minutes ago stays today's here and on the phone, as 精选 lists today's matches
			long today = Math.max(LocalDate.now(CET).atStartOfDay(CET).toInstant().toEpochMilli(),
					LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
			return m.get("status").equals("finished") ? Math.max(kick, today) : kick;
		}
		if (m.containsKey("in"))
			return ((started + Json.num(m.get("in")) * MIN) / (5 * MIN) + 1) * 5 * MIN;
		if (m.containsKey("mins"))
			return started - Json.num(m.get("mins")) * MIN;
		if (m.containsKey("hours"))
			return started - Json.num(m.get("hours")) * 60 * MIN;
		LocalDate day = LocalDate.now(CET).plusDays(Json.num(m.get("day")));
		String t = Json.str(m.get("time"));
		LocalTime time = t.isEmpty() ? LocalTime.NOON : LocalTime.parse(t);
		return ZonedDateTime.of(day, time, CET).toInstant().toEpochMilli();
	}

	private long minsAgo(Object o) {
		return started - Json.num(o) * MIN;
	}

	private static List<Integer> ints(Object o) {
		List<Integer> l = new ArrayList<>();
		for (Object x : Json.list(o))
			l.add(Json.num(x));
		return l;
	}

	private void seed(Map<String, Object> d) {
		playerData.seed(d);
		for (Object o : Json.list(d.get("competitions"))) {
			Map<String, Object> m = Json.map(o);
			Comp c = new Comp();
			c.id = Json.num(m.get("id"));
			c.stage = Json.num(m.get("stage"));
			c.cn = Json.str(m.get("cn"));
			c.en = Json.str(m.get("en"));
			c.type = Json.str(m.get("type"));
			c.stageName = Json.str(m.get("stage_name"));
			c.season = Json.str(m.get("season"));
			c.room = Json.str(m.get("room"));
			c.quizDisabled = Json.num(m.get("quiz_disabled")) == 1;
			comps.put(c.id, c);
		}
		for (Object o : Json.list(d.get("teams"))) {
			Map<String, Object> m = Json.map(o);
			Team t = new Team();
			t.id = Json.num(m.get("id"));
			t.comp = Json.num(m.get("comp"));
			t.en = Json.str(m.get("en"));
			t.cn = Json.str(m.get("cn"));
			t.group = Json.str(m.get("group"));
			t.city = Json.str(m.get("city"));
			t.venue = Json.str(m.get("venue"));
			t.coach = Json.str(m.get("coach"));
			t.founded = Json.str(m.get("founded"));
			t.country = Json.str(m.get("country"));
			List<Integer> b = ints(m.get("base"));
			for (int i = 0; i < b.size() && i < 5; i++)
				t.base[i] = b.get(i);
			t.substitutes.addAll(ints(m.get("substitutes")));
			teams.put(t.id, t);
		}
		for (Object o : Json.list(d.get("players"))) {
			List<Object> r = Json.list(o);
			Player p = new Player();
			p.id = Json.num(r.get(0));
			p.team = Json.num(r.get(1));
			p.en = Json.str(r.get(2));
			p.cn = Json.str(r.get(3));
			p.no = Json.num(r.get(4));
			p.pos = Json.str(r.get(5));
			p.birthday = Json.str(r.get(6));
			p.country = Json.str(r.get(7));
			p.cnCountry = Json.str(r.get(8));
			p.height = Json.str(r.get(9));
			p.weight = Json.str(r.get(10));
			p.goals = Json.num(r.get(11));
			p.foot = Json.str(r.get(12));
			p.value = Json.str(r.get(13));
			p.pictures = Json.num(r.get(14));
			players.put(p.id, p);
		}
		for (Object o : Json.list(d.get("matches"))) {
			Map<String, Object> m = Json.map(o);
			Match x = new Match();
			x.id = Json.num(m.get("id"));
			x.comp = Json.num(m.get("comp"));
			x.round = Json.str(m.get("round"));
			x.home = Json.num(m.get("home"));
			x.away = Json.num(m.get("away"));
			x.status = Json.str(m.get("status"));
			x.kick = relTime(m);
			x.venue = m.containsKey("venue") ? Json.str(m.get("venue")) : teams.get(x.home).venue;
			x.spectators = Json.str(m.get("spectators"));
			x.referee = Json.str(m.get("referee"));
			x.refereeCn = Json.str(m.get("referee_cn"));
			List<Object> form = Json.list(m.get("form"));
			if (form.size() == 2) {
				x.homeForm = Json.str(form.get(0));
				x.awayForm = Json.str(form.get(1));
			}
			for (Object t : Json.list(m.get("tv")))
				x.tv.add(Json.str(t));
			x.cast.addAll(ints(m.get("cast")));
			List<Integer> v = ints(m.get("votes"));
			if (v.size() == 2) {
				x.homeVote = v.get(0);
				x.awayVote = v.get(1);
			}
			for (Object e : Json.list(m.get("events"))) {
				List<Object> r = Json.list(e);
				Event ev = new Event();
				ev.min = Json.num(r.get(0));
				ev.code = Json.str(r.get(1));
				ev.player = Json.num(r.get(2));
				if (r.size() > 3)
					ev.kind = Json.str(r.get(3));
				x.events.add(ev);
			}
			List<Object> st = Json.list(m.get("stats"));
			if (st.size() == 2) {
				x.stats = new int[2][];
				for (int s = 0; s < 2; s++) {
					List<Integer> row = ints(st.get(s));
					x.stats[s] = new int[row.size()];
					for (int i = 0; i < row.size(); i++)
						x.stats[s][i] = row.get(i);
				}
			}
			matches.put(x.id, x);
		}
		for (Object o : Json.list(d.get("users"))) {
			Map<String, Object> m = Json.map(o);
			User u = new User();
			u.id = Json.num(m.get("id"));
			u.email = Json.str(m.get("email"));
			u.password = Json.str(m.get("password"));
			u.nickname = Json.str(m.get("nickname"));
			u.gender = Json.str(m.get("gender"));
			u.city = Json.str(m.get("city"));
			u.birthday = Json.str(m.get("birthday"));
			u.signature = Json.str(m.get("signature"));
			u.position = Json.str(m.get("position"));
			u.created = started - Json.num(m.get("days")) * 24 * 60 * MIN;
			u.integral = Json.num(m.get("integral"));
			u.gold = Json.num(m.get("gold"));
			u.avatar = Json.str(m.get("avatar"));
			u.lottery = Json.str(m.get("lottery"));
			u.weibo = m.containsKey("weibo") ? Json.str(m.get("weibo")) : null;
			u.weixin = m.containsKey("weixin") ? Json.str(m.get("weixin")) : null;
			u.fav.addAll(ints(m.get("fav")));
			u.matches.addAll(ints(m.get("followed_matches")));
			u.teams.addAll(ints(m.get("followed_teams")));
			users.put(u.id, u);
		}
		for (Object o : Json.list(d.get("news"))) {
			Map<String, Object> m = Json.map(o);
			News n = new News();
			n.id = Json.num(m.get("id"));
			n.kind = Json.num(m.get("kind"));
			n.type = Json.num(m.get("type"));
			n.match = Json.num(m.get("match"));
			n.title = Json.str(m.get("title"));
			n.abs = Json.str(m.get("abstract"));
			n.author = Json.str(m.get("author"));
			n.original = Json.str(m.get("original"));
			n.url = Json.str(m.get("url"));
			n.image = Json.str(m.get("image"));
			n.content = Json.str(m.get("content"));
			n.time = relTime(m);
			n.teams.addAll(ints(m.get("teams")));
			n.players.addAll(ints(m.get("players")));
			news.put(n.id, n);
		}
		for (Object o : Json.list(d.get("follows"))) {
			List<Integer> r = ints(o);
			follow(r.get(0), r.get(1), started);
		}
		for (Object o : Json.list(d.get("comments"))) {
			List<Object> r = Json.list(o);
			Comment c = new Comment();
			c.id = Json.num(r.get(0));
			c.target = Json.str(r.get(1));
			c.obj = Json.num(r.get(2));
			c.user = Json.num(r.get(3));
			c.content = Json.str(r.get(4));
			c.time = minsAgo(r.get(5));
			comments.add(c);
		}
		for (Object o : Json.list(d.get("posts"))) {
			List<Object> r = Json.list(o);
			Post p = new Post();
			p.id = Json.num(r.get(0));
			p.type = Json.num(r.get(1));
			p.objid = Json.num(r.get(2));
			p.user = Json.num(r.get(3));
			p.content = Json.str(r.get(4));
			p.time = minsAgo(r.get(5));
			posts.add(p);
			for (Integer v : ints(r.get(6)))
				votePost(p, v, p.time + MIN);
		}
		for (Comment c : comments)
			if (c.target.equals("publish")) {
				Post p = post(c.obj);
				if (p != null && p.user != c.user)
					notify(p.user, 4, c.id, c.user, c.time);
			}
		for (Object o : Json.list(d.get("quizzes"))) {
			List<Object> r = Json.list(o);
			Quiz q = new Quiz();
			q.id = id();
			q.user = Json.num(r.get(0));
			q.match = Json.num(r.get(1));
			q.h = Json.num(r.get(2));
			q.a = Json.num(r.get(3));
			q.content = Json.str(r.get(4));
			q.time = minsAgo(r.get(5));
			quizzes.add(q);
		}
		for (Object o : Json.list(d.get("analysis"))) {
			Map<String, Object> m = Json.map(o);
			Analysis a = new Analysis();
			a.id = 90000 + analyses.size() + 1;
			a.match = Json.num(m.get("match"));
			a.team = Json.num(m.get("team"));
			a.user = Json.num(m.get("user"));
			a.category = Json.num(m.get("category"));
			a.content = Json.str(m.get("content"));
			a.time = started - (analyses.size() + 1) * 30 * MIN;
			analyses.add(a);
		}
		for (Object o : Json.list(d.get("rooms"))) {
			Map<String, Object> m = Json.map(o);
			Room r = new Room();
			r.id = Json.str(m.get("id"));
			r.name = Json.str(m.get("name"));
			r.pic = Json.str(m.get("pic"));
			r.description = Json.str(m.get("description"));
			r.members.addAll(ints(m.get("members")));
			rooms.put(r.id, r);
		}
		for (Object o : Json.list(d.get("messages"))) {
			List<Object> r = Json.list(o);
			Message msg = new Message();
			msg.to = Json.str(r.get(0));
			msg.from = Json.str(r.get(1));
			msg.body = Json.str(r.get(2));
			msg.time = minsAgo(r.get(3));
			msg.uniqueId = "seed" + (messages.size() + 1);
			msg.topic = msg.to.equals("0") ? "custom_service" : "groupchat";
			messages.add(msg);
		}
		for (Object o : Json.list(d.get("gifts")))
			gifts.add(Json.map(o));
		for (Object o : Json.list(d.get("goods")))
			goods.add(Json.map(o));
		for (Object o : Json.list(d.get("anchors"))) {
			Map<String, Object> m = Json.map(o);
			Anchor a = new Anchor();
			a.user = Json.num(m.get("user"));
			a.match = Json.num(m.get("match"));
			a.viewers = Json.num(m.get("viewers"));
			a.room = Json.str(m.get("room"));
			a.quality = Json.str(m.get("quality"));
			anchors.add(a);
		}
		postNames = Json.list(Json.map(d.get("type_names")).get("posts"));
		noticeNames = Json.list(Json.map(d.get("type_names")).get("notices"));
		cities = Json.list(d.get("cities"));
		lottery = Json.map(d.get("lottery"));
		update = Json.map(d.get("update"));
		// the community topics live in the AVOS cloud (its stand-in, in this process): list values are tags
		for (Object o : Json.list(d.get("topics"))) {
			AVObject topic = new AVObject("Post");
			for (Map.Entry<String, Object> e : Json.map(o).entrySet())
				topic.put(e.getKey(), e.getValue() instanceof List ? Json.list(e.getValue()).toArray(new String[0]) : e.getValue());
			try {
				topic.save();
			} catch (AVException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// ---- lookups ----

	User user(int id) {
		return users.get(id);
	}

	User userByEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	User userByNick(String nick) {
		for (User u : users.values())
			if (u.nickname.equals(nick.trim()))
				return u;
		return null;
	}

	/** Legacy auth: Base64(email + "&" + password), possibly with line breaks; null if wrong. */
	User auth(String auth) {
		if (auth == null)
			return null;
		String s = auth.replace(' ', '+').replaceAll("[\\s]", "");
		if (s.isEmpty())
			return null;
		try {
			String plain = new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
			int amp = plain.indexOf('&');
			if (amp < 0)
				return null;
			User u = userByEmail(plain.substring(0, amp));
			return u != null && u.password.equals(plain.substring(amp + 1)) ? u : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	Post post(int id) {
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	Comment comment(int id) {
		for (Comment c : comments)
			if (c.id == id)
				return c;
		return null;
	}

	Analysis analysis(int id) {
		for (Analysis a : analyses)
			if (a.id == id)
				return a;
		return null;
	}

	List<Match> matchesSorted() {
		List<Match> l = new ArrayList<>(matches.values());
		l.sort(Comparator.comparingLong((Match m) -> m.kick).thenComparingInt(m -> m.id));
		return l;
	}

	// ---- follows ----

	Set<Integer> following(int u) {
		return following.computeIfAbsent(u, k -> new LinkedHashSet<>());
	}

	boolean follows(int a, int b) {
		return following(a).contains(b);
	}

	int fans(int u) {
		int n = 0;
		for (Map.Entry<Integer, Set<Integer>> e : following.entrySet())
			if (e.getValue().contains(u))
				n++;
		return n;
	}

	void follow(int a, int b, long time) {
		if (a != b && following(a).add(b))
			notify(b, 0, a, a, time);
	}

	void unfollow(int a, int b) {
		following(a).remove(b);
	}

	// ---- notices ----

	void notify(int to, int type, int objid, int from, long time) {
		if (to == from || users.get(to) == null)
			return;
		Notice n = new Notice();
		n.id = id();
		n.user = to;
		n.type = type;
		n.objid = objid;
		n.from = from;
		n.time = time;
		notices.add(n);
	}

	/** Type 2, 6, 7 or 8 notice for every "@nickname" in the text. */
	void mentions(String text, int type, int objid, int from, long time) {
		if (text == null)
			return;
		String[] parts = text.split("@");
		for (int i = 1; i < parts.length; i++) {
			String nick = parts[i].split("[\\s:：,，。!！?？]")[0];
			User u = nick.isEmpty() ? null : userByNick(nick);
			if (u != null)
				notify(u.id, type, objid, from, time);
		}
	}

	// ---- matches: state computed from the time and the events ----

	/** Minutes since kick-off, or -1 before it. */
	long elapsed(Match m, long now) {
		return now < m.kick ? -1 : (now - m.kick) / MIN;
	}

	/** The match clock: 0 before kick-off, 1..45 in the first half, 45 at half-time, 46..90 after. */
	int minute(Match m, long now) {
		if (m.status.equals("notstarted"))
			return 0;
		if (m.status.equals("finished"))
			return 200;
		long e = Math.max(0, elapsed(m, now));
		if (e < 47)
			return (int) Math.min(45, e + 1);
		if (e < 62)
			return 45;
		return (int) Math.min(90, 45 + (e - 62) + 1);
	}

	/** "1st half", "Halftime", "2nd half" for a match in progress. */
	String phase(Match m, long now) {
		long e = Math.max(0, elapsed(m, now));
		return e < 47 ? "1st half" : e < 62 ? "Halftime" : "2nd half";
	}

	List<Event> events(Match m, long now) {
		List<Event> l = new ArrayList<>();
		int min = minute(m, now);
		for (Event e : m.events)
			if (e.min <= min)
				l.add(e);
		l.sort(Comparator.comparingInt(e -> e.min));
		return l;
	}

	boolean isHome(Match m, Event e) {
		Player p = players.get(e.player);
		return p == null || p.team == m.home;
	}

	int count(Match m, long now, String code, boolean home) {
		int n = 0;
		for (Event e : events(m, now))
			if (e.code.equals(code) && isHome(m, e) == home)
				n++;
		return n;
	}

	int goals(Match m, long now, boolean home) {
		return count(m, now, "goal", home);
	}

	int halfGoals(Match m, long now, boolean home) {
		int n = 0;
		for (Event e : events(m, now))
			if (e.code.equals("goal") && e.min <= 45 && isHome(m, e) == home)
				n++;
		return n;
	}

	boolean started(Match m) {
		return !m.status.equals("notstarted");
	}

	/** Phase timestamps GameStarted, FirstHalfEnded, SecondHalfStarted, SecondHalfEnded, GameEnded (null = not yet). */
	String[] phases(Match m, long now) {
		String[] p = new String[5];
		if (m.status.equals("notstarted"))
			return p;
		long e = m.status.equals("finished") ? 1000 : Math.max(0, elapsed(m, now));
		long[] at = { 0, 47, 62, 109, 110 };
		for (int i = 0; i < 5; i++)
			if (e >= at[i] && (i < 3 || m.status.equals("finished")))
				p[i] = cet(m.kick + at[i] * MIN);
		return p;
	}

	String eventStatus(Match m, long now) {
		return m.status.equals("notstarted") ? "Not started" : m.status.equals("finished") ? "Finished" : phase(m, now);
	}

	int statusId(Match m, long now) {
		if (m.status.equals("notstarted"))
			return 1;
		if (m.status.equals("finished"))
			return 100;
		String p = phase(m, now);
		return p.equals("1st half") ? 6 : p.equals("Halftime") ? 31 : 7;
	}

	/** The newer screens' status code: 0 not started, 1 first half, 2 half-time, 3 second half, 4 finished. */
	String status2(Match m, long now) {
		if (m.status.equals("notstarted"))
			return "0";
		if (m.status.equals("finished"))
			return "4";
		String p = phase(m, now);
		return p.equals("1st half") ? "1" : p.equals("Halftime") ? "2" : "3";
	}

	/** The newer screens' clock base: kick-off in the first half, the second-half start after. */
	long clockStart(Match m, long now) {
		return status2(m, now).equals("3") ? m.kick + 62 * MIN : m.kick;
	}

	List<Match> teamMatches(int team) {
		List<Match> l = new ArrayList<>();
		for (Match m : matchesSorted())
			if (m.home == team || m.away == team)
				l.add(m);
		return l;
	}

	// ---- tables and scorers ----

	/** Standing per team id: [played, wins, draws, defeats, goals for, goals against, points], seed base plus finished seeded matches. */
	Map<Integer, int[]> table(int comp, boolean groupsOnly, long now) {
		Map<Integer, int[]> t = new LinkedHashMap<>();
		for (Team tm : teams.values())
			if (tm.comp == comp)
				t.put(tm.id, new int[] { tm.base[0] + tm.base[1] + tm.base[2], tm.base[0], tm.base[1], tm.base[2], tm.base[3], tm.base[4], 0 });
		for (Match m : matches.values()) {
			if (m.comp != comp || !m.status.equals("finished") || (groupsOnly && !m.round.matches("\\d+")))
				continue;
			int h = goals(m, now, true), a = goals(m, now, false);
			add(t.get(m.home), h, a);
			add(t.get(m.away), a, h);
		}
		for (int[] r : t.values())
			r[6] = r[1] * 3 + r[2];
		return t;
	}

	private static void add(int[] r, int gf, int ga) {
		if (r == null)
			return;
		r[0]++;
		r[gf > ga ? 1 : gf == ga ? 2 : 3]++;
		r[4] += gf;
		r[5] += ga;
	}

	/** Team ids ordered by points, goal difference, goals for. */
	List<Integer> ranking(Map<Integer, int[]> t, List<Integer> ids) {
		List<Integer> l = new ArrayList<>(ids);
		l.sort((x, y) -> {
			int[] a = t.get(x), b = t.get(y);
			if (a[6] != b[6])
				return b[6] - a[6];
			if (a[4] - a[5] != b[4] - b[5])
				return (b[4] - b[5]) - (a[4] - a[5]);
			return b[4] - a[4];
		});
		return l;
	}

	/** Group letter to team ids for a cup, or one "" group for a league. */
	Map<String, List<Integer>> groups(int comp) {
		Map<String, List<Integer>> g = new TreeMap<>();
		for (Team tm : teams.values())
			if (tm.comp == comp)
				g.computeIfAbsent(tm.group == null ? "" : tm.group, k -> new ArrayList<>()).add(tm.id);
		return g;
	}

	/** Goals of every player of the competition: seed base plus seeded goal events. */
	Map<Integer, Integer> scorers(int comp, long now) {
		Map<Integer, Integer> s = new HashMap<>();
		for (Player p : players.values()) {
			Team t = teams.get(p.team);
			if (t != null && t.comp == comp && p.goals > 0)
				s.put(p.id, p.goals);
		}
		for (Match m : matches.values())
			if (m.comp == comp)
				for (Event e : events(m, now))
					if (e.code.equals("goal"))
						s.merge(e.player, 1, Integer::sum);
		return s;
	}

	/** The player's events of that code, or goals of that kind ("penalty"). */
	int playerStat(int player, String code, long now) {
		int n = 0;
		for (Match m : matches.values())
			for (Event e : events(m, now))
				if (e.player == player && (e.code.equals(code) || e.kind.equals(code)))
					n++;
		return n;
	}

	/** The player's country as the app's flag id (country_<id>): its place among the seeded countries, from 1. */
	int countryId(Player p) {
		java.util.TreeSet<String> names = new java.util.TreeSet<>();
		for (Player q : players.values())
			names.add(q.country);
		return names.headSet(p.country).size() + 1;
	}

	/** In the team's lineup, a player on the bench; the others start. */
	boolean substitute(Player p) {
		return teams.get(p.team).substitutes.contains(p.id);
	}

	List<Player> squad(int team) {
		List<Player> l = new ArrayList<>();
		for (Player p : players.values())
			if (p.team == team)
				l.add(p);
		return l;
	}

	// ---- quizzes ----

	Quiz quiz(int user, int match) {
		for (Quiz q : quizzes)
			if (q.user == user && q.match == match)
				return q;
		return null;
	}

	/** quiz_processing until the match is finished; then right (exact score), wdd (outcome) or wrong. */
	String quizResult(Quiz q, long now) {
		Match m = matches.get(q.match);
		if (m == null || !m.status.equals("finished"))
			return "quiz_processing";
		int h = goals(m, now, true), a = goals(m, now, false);
		if (h == q.h && a == q.a)
			return "quiz_right";
		return Integer.signum(h - a) == Integer.signum(q.h - q.a) ? "quiz_wdd" : "quiz_wrong";
	}

	int quizIntegral(Quiz q, long now) {
		String r = quizResult(q, now);
		return r.equals("quiz_right") ? 3 : r.equals("quiz_wdd") ? 1 : 0;
	}

	int integral(User u, long now) {
		int n = u.integral;
		for (Quiz q : quizzes)
			if (q.user == u.id)
				n += quizIntegral(q, now);
		return n;
	}

	// ---- comments and posts ----

	List<Comment> comments(String target, int obj) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments)
			if (!c.deleted && c.target.equals(target) && c.obj == obj)
				l.add(c);
		l.sort((a, b) -> b.id - a.id);
		return l;
	}

	Comment addComment(String target, int obj, int user, String content, long now) {
		Comment c = new Comment();
		c.id = id();
		c.target = target;
		c.obj = obj;
		c.user = user;
		c.content = content;
		c.time = now;
		comments.add(c);
		return c;
	}

	Post addPost(int type, int objid, int user, String content, long now) {
		Post p = new Post();
		p.id = id();
		p.type = type;
		p.objid = objid;
		p.user = user;
		p.content = content;
		p.time = now;
		posts.add(p);
		if (type == 1 || type == 2 || type == 4)
			mentions(content, 6, p.id, user, now);
		return p;
	}

	void votePost(Post p, int user, long now) {
		if (p.voters.add(user))
			notify(p.user, 3, p.id, user, now);
	}

	// ---- time formats ----

	static String cet(long t) {
		return fmt(t, CET, "yyyy-MM-dd HH:mm:ss");
	}

	static String cn(long t) {
		return fmt(t, CN, "yyyy-MM-dd HH:mm:ss");
	}

	static String fmt(long t, ZoneId z, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(t).atZone(z));
	}

	/** Parses "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or a plain date (CET); -1 if none fits. */
	static long parseCet(String s) {
		if (s == null)
			return -1;
		s = s.trim().replace('/', '-').replace('T', ' ');
		try {
			if (s.length() <= 10)
				return LocalDate.parse(s).atStartOfDay(CET).toInstant().toEpochMilli();
			if (s.length() == 16)
				s = s + ":00";
			return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d H:m:s")).atZone(CET).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
