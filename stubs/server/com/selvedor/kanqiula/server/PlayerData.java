// Players' transfers and per-match statistics, seeded from data.json ("transfers", "player_stats"), and the
// player/data and player/detaildata answers computed from them and the matches' events (goals, assists, cards).
package com.selvedor.kanqiula.server;

import com.selvedor.kanqiula.server.Store.Event;
import com.selvedor.kanqiula.server.Store.Match;
import com.selvedor.kanqiula.server.Store.Player;
import com.selvedor.kanqiula.server.Store.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.selvedor.kanqiula.server.Json.obj;

final class PlayerData {
	static final class Transfer { int player, from, to; String time, type, amount, season, expire; }

	/** A player's statistics in one match, in the order of the data file's player_stats rows after [player, match]. */
	static final class Stat {
		int start, minutes, best, foul, offside;
		String grade;
		/** shots, shots on target, passes, passes completed, key passes, long balls, through balls, dribbles, fouled */
		int[] attack = new int[9];
		/** interceptions, blocks, steals, errors, tackles, offsides won, aerials won, clearances, clearances completed */
		int[] defend = new int[9];
	}

	final List<Transfer> transfers = new ArrayList<>();
	/** "player/match" to the player's statistics in that match */
	final Map<String, Stat> stats = new HashMap<>();

	void seed(Map<String, Object> d) {
		for (Object o : Json.list(d.get("transfers"))) {
			List<Object> r = Json.list(o);
			Transfer t = new Transfer();
			t.player = Json.num(r.get(0));
			t.from = Json.num(r.get(1));
			t.to = Json.num(r.get(2));
			t.time = Json.str(r.get(3));
			t.type = Json.str(r.get(4));
			t.amount = Json.str(r.get(5));
			t.season = Json.str(r.get(6));
			t.expire = Json.str(r.get(7));
			transfers.add(t);
		}
		for (Object o : Json.list(d.get("player_stats"))) {
			List<Object> r = Json.list(o);
			Stat x = new Stat();
			x.start = Json.num(r.get(2));
			x.minutes = Json.num(r.get(3));
			x.best = Json.num(r.get(4));
			x.grade = Json.str(r.get(5));
			x.foul = Json.num(r.get(6));
			x.offside = Json.num(r.get(7));
			for (int i = 0; i < 9; i++) {
				x.attack[i] = Json.num(r.get(8 + i));
				x.defend[i] = Json.num(r.get(17 + i));
			}
			stats.put(Json.num(r.get(0)) + "/" + Json.num(r.get(1)), x);
		}
	}

	/** player/data: the player's team now and his transfers, the latest first. */
	Map<String, Object> data(Store s, Player p) {
		Team t = s.teams.get(p.team);
		List<Object> moves = new ArrayList<>();
		for (int i = transfers.size() - 1; i >= 0; i--) {
			Transfer x = transfers.get(i);
			if (x.player == p.id)
				moves.add(obj("from_team_id", String.valueOf(x.from), "from_team_name", teamName(s, x.from), "to_team_id", String.valueOf(x.to),
						"to_team_name", teamName(s, x.to), "transfer_time", x.time, "type", x.type, "amount", x.amount, "season", x.season,
						"contract_expire_time", x.expire));
		}
		return obj("now_team", Json.arr(obj("team_id", String.valueOf(t.id), "team_name", t.cn, "number", String.valueOf(p.no), "position",
				NewApi.position(p.pos))), "transfer", moves);
	}

	/** The position as the app's code (1 keeper, 2 defender, 3 midfielder, 4 forward); any other by name. */
	static String code(String pos) {
		int i = java.util.Arrays.asList("keeper", "defender", "midfielder", "forward").indexOf(pos);
		return i < 0 ? NewApi.position(pos) : String.valueOf(i + 1);
	}

	private static String teamName(Store s, int id) {
		Team t = s.teams.get(id);
		return t == null ? "" : t.cn;
	}

	/**
	 * player/detaildata: one row a match the player played (the latest first) in each of common, attack and defend,
	 * and their totals, which begin with starts, goals in them, substitute appearances, goals in them, minutes,
	 * matches of his team he missed, best-player awards and the average grade.
	 */
	Map<String, Object> detail(Store s, Player p, long now) {
		List<Object> common = new ArrayList<>(), attack = new ArrayList<>(), defend = new ArrayList<>();
		int[] head = new int[7], commonSum = new int[4], attackSum = new int[10], defendSum = new int[10];
		double grades = 0;
		for (Match m : s.teamMatches(p.team)) {
			if (!s.started(m))
				continue;
			Stat x = stats.get(p.id + "/" + m.id);
			if (x == null) {
				head[5]++;
				continue;
			}
			int goals = 0, assists = 0, yellow = 0, red = 0;
			for (Event e : s.events(m, now))
				if (e.player == p.id) {
					goals += e.code.equals("goal") ? 1 : 0;
					assists += e.code.equals("assist") ? 1 : 0;
					yellow += e.code.equals("yellowcard") ? 1 : 0;
					red += e.code.equals("redcard") ? 1 : 0;
				}
			head[x.start == 1 ? 0 : 2]++;
			head[x.start == 1 ? 1 : 3] += goals;
			head[4] += x.minutes;
			head[6] += x.best;
			grades += Double.parseDouble(x.grade);
			int[] c = { x.foul, red, yellow, x.offside };
			int[] at = { x.attack[0], x.attack[1], assists, x.attack[2], x.attack[3], x.attack[4], x.attack[5], x.attack[6], x.attack[7], x.attack[8] };
			int[] de = { x.foul, x.defend[0], x.defend[1], x.defend[2], x.defend[3], x.defend[4], x.defend[5], x.defend[6], x.defend[7], x.defend[8] };
			add(commonSum, c);
			add(attackSum, at);
			add(defendSum, de);
			List<Object> match = Json.arr(String.valueOf(m.id), s.comps.get(m.comp).cn, NewApi.local(m.kick), String.valueOf(m.home),
					s.teams.get(m.home).cn, String.valueOf(m.away), s.teams.get(m.away).cn, String.valueOf(s.goals(m, now, true)),
					String.valueOf(s.goals(m, now, false)));
			List<Object> row = strings(new ArrayList<>(match), x.start, goals, x.foul, red, yellow, x.offside, x.best);
			row.add(x.grade);
			common.add(0, row);
			attack.add(0, strings(new ArrayList<>(match), at));
			defend.add(0, strings(new ArrayList<>(match), de));
		}
		int played = head[0] + head[2];
		List<Object> first = strings(new ArrayList<>(), head);
		first.add(played == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", grades / played));
		return obj("common", obj("detail", common, "total", strings(new ArrayList<>(first), commonSum)), "attack",
				obj("detail", attack, "total", strings(new ArrayList<>(first), attackSum)), "defend",
				obj("detail", defend, "total", strings(new ArrayList<>(first), defendSum)));
	}

	/**
	 * The player's matches, starts, minutes, shots and shots on target: his player_stats rows, and a match without one
	 * by the lineup, his substitutions and the clock (90 minutes at most).
	 */
	int[] appearances(Store s, Player p, long now) {
		int[] a = new int[5];
		for (Match m : s.teamMatches(p.team)) {
			Stat x = stats.get(p.id + "/" + m.id);
			if (x != null)
				add(a, new int[] { 1, x.start, x.minutes, x.attack[0], x.attack[1] });
			if (x != null || !s.started(m))
				continue;
			int on = s.substitute(p) ? -1 : 0, off = Math.min(90, s.minute(m, now));
			for (Event e : s.events(m, now))
				if (e.player == p.id && e.code.equals("subst_in"))
					on = e.min;
				else if (e.player == p.id && e.code.equals("subst_out"))
					off = e.min;
			if (on >= 0)
				add(a, new int[] { 1, s.substitute(p) ? 0 : 1, off - on, 0, 0 });
		}
		return a;
	}

	private static void add(int[] sum, int[] values) {
		for (int i = 0; i < sum.length; i++)
			sum[i] += values[i];
	}

	private static List<Object> strings(List<Object> l, int... values) {
		for (int v : values)
			l.add(String.valueOf(v));
		return l;
	}
}
