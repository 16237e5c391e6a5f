/*
 * Holds the data that background tasks fetch for the newer screens in one lazily created shared
 * instance, so screens read whatever tasks stored. Every list setter goes through orEmpty, so list
 * fields are never null, while the detail objects stay null until their setter runs.
 * updateSchedule patches matching entries of the match list in place with pushed score data and
 * keeps the old values for fields the push leaves null. refreshSetting is a plain switch, 1 on and
 * 0 off, for the per-second match time refresh.
 */
package com.selvedor.kanqiula;

import com.selvedor.kanqiula.response.BannerResponse;
import com.selvedor.kanqiula.response.CommentListResponse;
import com.selvedor.kanqiula.response.DetailDataResponse;
import com.selvedor.kanqiula.response.EventSubResponse;
import com.selvedor.kanqiula.response.FocusResponse;
import com.selvedor.kanqiula.response.LiveResponse;
import com.selvedor.kanqiula.response.MatchAnalysisResponse;
import com.selvedor.kanqiula.response.MatchDataResponse;
import com.selvedor.kanqiula.response.MatchDetailResponse;
import com.selvedor.kanqiula.response.MatchListResponse;
import com.selvedor.kanqiula.response.MatchSquadResponse;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.response.PlayerDataResponse;
import com.selvedor.kanqiula.response.RoomListResponse;
import com.selvedor.kanqiula.response.ScheduleResponse;
import com.selvedor.kanqiula.response.TeamDataResponse;
import com.selvedor.kanqiula.response.TwoYearListResponse;
import com.selvedor.kanqiula.response.YesterdayResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版页面的内存数据：任务取回的数据放在这里，页面从这里读取。
 * 列表不为null（未加载时为空列表），对象在加载前为null。
 */
public class AppDataStore {

	/**
	 * Created on the first getInstance call and kept for the life of the process; every screen and
	 * task shares this one instance.
	 */
	private static AppDataStore instance;

	/** 首页轮播 */
	private List<BannerResponse.Banner> slideshows = new ArrayList<BannerResponse.Banner>();
	/** 首页比赛列表 */
	private List<MatchListResponse.Match> matches = new ArrayList<MatchListResponse.Match>();
	/** 关注的比赛 */
	private List<FocusResponse.Focus> focusList = new ArrayList<FocusResponse.Focus>();
	/** 比赛、球队、球员的资讯 */
	private List<NewsListResponse.NewsResponse> newsList = new ArrayList<NewsListResponse.NewsResponse>();
	/** 资讯页的三个标签 */
	private List<NewsListResponse.NewsResponse> firstNewsList = new ArrayList<NewsListResponse.NewsResponse>();
	/**
	 * secondNewsList and focusNewsList sit beside firstNewsList as the other news tabs; each has
	 * its own setter, so loading one tab never touches another.
	 */
	private List<NewsListResponse.NewsResponse> secondNewsList = new ArrayList<NewsListResponse.NewsResponse>();
	private List<NewsListResponse.NewsResponse> focusNewsList = new ArrayList<NewsListResponse.NewsResponse>();
	/** 评论列表 */
	private List<CommentListResponse.Comment> comments = new ArrayList<CommentListResponse.Comment>();
	/** 聊天室 */
	private List<RoomListResponse.RoomResponse> rooms = new ArrayList<RoomListResponse.RoomResponse>();
	private List<RoomListResponse.RoomResponse> roomList = new ArrayList<RoomListResponse.RoomResponse>();
	/** 直播源 */
	private List<LiveResponse.Live> liveSources = new ArrayList<LiveResponse.Live>();
	/** 球队阵容 */
	private List<TeamDataResponse.TeamData> teamLineup = new ArrayList<TeamDataResponse.TeamData>();
	/** 球员近两年比赛 */
	private List<TwoYearListResponse.TwoYearResponse> twoYearList = new ArrayList<TwoYearListResponse.TwoYearResponse>();
	/** 昨日赛果 */
	private List<YesterdayResponse.Yesterday> yesterdayList = new ArrayList<YesterdayResponse.Yesterday>();
	/** 赛事的阶段/轮次 */
	private List<EventSubResponse.EventSub> eventSubs = new ArrayList<EventSubResponse.EventSub>();

	/**
	 * Detail objects start null and are replaced whole by their setters; unlike the lists, a null
	 * argument sets them back to null.
	 */
	private MatchDetailResponse.MatchDetail matchDetail;
	private MatchDataResponse.Data matchData;
	private MatchAnalysisResponse.Analysis analysisData;
	private MatchSquadResponse.Stituation stituation;
	private PlayerDataResponse.PlayerData playerDetail;
	private DetailDataResponse.DetailData detailData;

	/** 比赛列表每秒刷新比赛时间：1开，0关 */
	private int refreshSetting = 1;

	private AppDataStore() {
	}

	/**
	 * Synchronized so that two threads asking at once cannot create two stores.
	 */
	public static synchronized AppDataStore getInstance() {
		if (instance == null) {
			instance = new AppDataStore();
		}
		return instance;
	}

	/**
	 * Turns a null list into a fresh empty one, so a task that passes null for a failed fetch
	 * still leaves the getters returning a list callers can iterate without a null check.
	 */
	private static <T> List<T> orEmpty(List<T> list) {
		return list != null ? list : new ArrayList<T>();
	}

	/**
	 * Getters return the stored list itself, not a copy, so a caller that adds or removes items
	 * changes what every other screen sees.
	 */
	public List<BannerResponse.Banner> getSlideshows() {
		return slideshows;
	}

	public void setSlideshows(List<BannerResponse.Banner> slideshows) {
		this.slideshows = orEmpty(slideshows);
	}

	public List<MatchListResponse.Match> getMatches() {
		return matches;
	}

	/**
	 * Replacing the whole list means updateSchedule patches the new list from then on; pushes
	 * applied to the old list are not carried over.
	 */
	public void setMatches(List<MatchListResponse.Match> matches) {
		this.matches = orEmpty(matches);
	}

	/**
	 * 比分推送：更新比赛列表中同一场比赛的状态、比分和红黄牌
	 */
	public void updateSchedule(ScheduleResponse.Schedule schedule) {
		// A push without a match id cannot be matched and is dropped.
		if (schedule == null || schedule.id == null) {
			return;
		}
		// Scans the whole list without stopping at the first hit, so every entry with the same id
		// is patched; the entries change in place, so holders of the list from getMatches see the
		// new values without another setMatches call.
		for (MatchListResponse.Match match : matches) {
			if (!schedule.id.equals(match.id)) {
				continue;
			}
			// Each field takes the pushed value when present and keeps the current one when the
			// push left it null; a push with home_score "2" and no status changes only the score.
			match.status = pick(schedule.status, match.status);
			match.start_time = pick(schedule.start_time, match.start_time);
			match.match_time = pick(schedule.match_time, match.match_time);
			match.home_score = pick(schedule.home_score, match.home_score);
			match.away_score = pick(schedule.away_score, match.away_score);
			match.home_yellow_card = pick(schedule.home_yellow_card, match.home_yellow_card);
			match.away_yellow_card = pick(schedule.away_yellow_card, match.away_yellow_card);
			// The red cards are read from the push's home_red_care and away_red_care fields.
			match.home_red_card = pick(schedule.home_red_care, match.home_red_card);
			match.away_red_card = pick(schedule.away_red_care, match.away_red_card);
		}
	}

	private static String pick(String pushed, String current) {
		return pushed != null ? pushed : current;
	}

	public List<FocusResponse.Focus> getFocusList() {
		return focusList;
	}

	public void setFocusList(List<FocusResponse.Focus> focusList) {
		this.focusList = orEmpty(focusList);
	}

	public List<NewsListResponse.NewsResponse> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<NewsListResponse.NewsResponse> newsList) {
		this.newsList = orEmpty(newsList);
	}

	/**
	 * Replaces the list with a new empty one instead of clearing the old one, so a list a screen
	 * already holds keeps its items.
	 */
	public void clearNewsList() {
		newsList = new ArrayList<NewsListResponse.NewsResponse>();
	}

	public List<NewsListResponse.NewsResponse> getFirstNewsList() {
		return firstNewsList;
	}

	public void setFirstNewsList(List<NewsListResponse.NewsResponse> firstNewsList) {
		this.firstNewsList = orEmpty(firstNewsList);
	}

	public List<NewsListResponse.NewsResponse> getSecondNewsList() {
		return secondNewsList;
	}

	public void setSecondNewsList(List<NewsListResponse.NewsResponse> secondNewsList) {
		this.secondNewsList = orEmpty(secondNewsList);
	}

	public List<NewsListResponse.NewsResponse> getFocusNewsList() {
		return focusNewsList;
	}

	public void setFocusNewsList(List<NewsListResponse.NewsResponse> focusNewsList) {
		this.focusNewsList = orEmpty(focusNewsList);
	}

	public List<CommentListResponse.Comment> getComments() {
		return comments;
	}

	public void setComments(List<CommentListResponse.Comment> comments) {
		this.comments = orEmpty(comments);
	}

	public List<RoomListResponse.RoomResponse> getRooms() {
		return rooms;
	}

	public void setRooms(List<RoomListResponse.RoomResponse> rooms) {
		this.rooms = orEmpty(rooms);
	}

	public List<RoomListResponse.RoomResponse> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<RoomListResponse.RoomResponse> roomList) {
		this.roomList = orEmpty(roomList);
	}

	public List<LiveResponse.Live> getLiveSources() {
		return liveSources;
	}

	public void setLiveSources(List<LiveResponse.Live> liveSources) {
		this.liveSources = orEmpty(liveSources);
	}

	public List<TeamDataResponse.TeamData> getTeamLineup() {
		return teamLineup;
	}

	public void setTeamLineup(List<TeamDataResponse.TeamData> teamLineup) {
		this.teamLineup = orEmpty(teamLineup);
	}

	public List<TwoYearListResponse.TwoYearResponse> getTwoYearList() {
		return twoYearList;
	}

	public void setTwoYearList(List<TwoYearListResponse.TwoYearResponse> twoYearList) {
		this.twoYearList = orEmpty(twoYearList);
	}

	public List<YesterdayResponse.Yesterday> getYesterdayList() {
		return yesterdayList;
	}

	public void setYesterdayList(List<YesterdayResponse.Yesterday> yesterdayList) {
		this.yesterdayList = orEmpty(yesterdayList);
	}

	public List<EventSubResponse.EventSub> getEventSubs() {
		return eventSubs;
	}

	public void setEventSubs(List<EventSubResponse.EventSub> eventSubs) {
		this.eventSubs = orEmpty(eventSubs);
	}

	/**
	 * Returns null until setMatchDetail has stored a value, so readers check before use.
	 */
	public MatchDetailResponse.MatchDetail getMatchDetail() {
		return matchDetail;
	}

	public void setMatchDetail(MatchDetailResponse.MatchDetail matchDetail) {
		this.matchDetail = matchDetail;
	}

	public MatchDataResponse.Data getMatchData() {
		return matchData;
	}

	public void setMatchData(MatchDataResponse.Data matchData) {
		this.matchData = matchData;
	}

	public MatchAnalysisResponse.Analysis getAnalysisData() {
		return analysisData;
	}

	public void setAnalysisData(MatchAnalysisResponse.Analysis analysisData) {
		this.analysisData = analysisData;
	}

	public MatchSquadResponse.Stituation getStituation() {
		return stituation;
	}

	public void setStituation(MatchSquadResponse.Stituation stituation) {
		this.stituation = stituation;
	}

	public PlayerDataResponse.PlayerData getPlayerDetail() {
		return playerDetail;
	}

	public void setPlayerDetail(PlayerDataResponse.PlayerData playerDetail) {
		this.playerDetail = playerDetail;
	}

	public DetailDataResponse.DetailData getDetailData() {
		return detailData;
	}

	public void setDetailData(DetailDataResponse.DetailData detailData) {
		this.detailData = detailData;
	}

	public int getRefreshSetting() {
		return refreshSetting;
	}

	/**
	 * Stored as given with no range check; only 1 and 0 carry the meaning documented on the field.
	 */
	public void setRefreshSetting(int refreshSetting) {
		this.refreshSetting = refreshSetting;
	}
}
