/*
 * Holds one match's data in mutable fields with getters and setters, and is Parcelable so it can
 * be passed between Android components. writeToParcel writes the scalar fields in a fixed order.
 * CREATOR.createFromParcel reads them back in exactly that order into a fresh instance, so the two
 * sequences must change together. The livecast list, tvs, flag and flag_type are not parceled and
 * come back at their initial values. Fields default to empty strings and zeros rather than null.
 */
package com.selvedor.kanqiula.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Game implements Parcelable {

	/**
	 * Every String field starts as an empty string, so getters return an empty string rather than
	 * null until a setter or a parcel read assigns a value; a null passed to a setter is stored,
	 * parceled and read back as null.
	 */
	private String gameEnded= "";
	
	/**
	 * Int fields default to 0 and cross a Parcel through writeInt and readInt at their fixed
	 * positions.
	 */
	private int home_vote_id= 0;
	
	/**
	 * Match phase values such as this one are kept as strings; nothing in this class parses or
	 * compares them.
	 */
	private String SecondHalfStarted= "";
	
	private String GameStarted= "";
	
	private int away_vote= 0;
	
	private String event_status= "";
	
	private String status_type= "";
	
	private String FirstHalfEnded= "";
	
	private String event_venue= "";
	
	private String away_team= "";
	
	private String SecondHalfEnded= "";
	
	private int event_id= 0;
	
	private int away_vote_id= 0;
	
	private String start_date= "";
	
	private String home_name= "";
	
	/**
	 * Starts as an empty list so a new instance never returns null here; because it is not written
	 * to the parcel, a Game rebuilt by CREATOR always has a fresh empty list.
	 */
	private ArrayList<Livecast> list_livecast=new ArrayList<Livecast>();
	
	private String referee_cn_name= "";
	
	private int staturs_id= 0;
	
	private String start_time= "";
	
	private String home_formation= "";
	
	private int video_exsit= 0;
	
	private String home_score= "";
	
	private String date= "";
	
	private int away_id= 0;
	
	private String home_team= "";

	private String away_formation= "";
	
	private int news_exsit= 0;
	
	private String referee_name= "";
	
	private String away_name= "";
	
	private String league_name= "";
	
	private String event_spectators= "";
	
	private String away_score= "";
	
	private int home_vote= 0;
	
	private int home_id= 0;
	
	private String team_start_data= "";
	
	/**
	 * tvs is not parceled, so it reads back as an empty string after crossing a Parcel.
	 */
	private String tvs= "";
	
	private String tournament_template_name= "";

	private String round= "";
	
	/**
	 * flag and flag_type are also left out of the parcel and come back as 0 and an empty string.
	 */
	private int flag = 0;
	
	private String flag_type = "";

	
	
	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getTeam_start_data() {
		return team_start_data;
	}

	public void setTeam_start_data(String team_start_data) {
		this.team_start_data = team_start_data;
	}

	public String getGameEnded() {
		return gameEnded;
	}

	public void setGameEnded(String gameEnded) {
		this.gameEnded = gameEnded;
	}

	public int getHome_vote_id() {
		return home_vote_id;
	}

	public void setHome_vote_id(int home_vote_id) {
		this.home_vote_id = home_vote_id;
	}

	public String getSecondHalfStarted() {
		return SecondHalfStarted;
	}

	public void setSecondHalfStarted(String secondHalfStarted) {
		SecondHalfStarted = secondHalfStarted;
	}

	public String getGameStarted() {
		return GameStarted;
	}

	public void setGameStarted(String gameStarted) {
		GameStarted = gameStarted;
	}

	public int getAway_vote() {
		return away_vote;
	}

	public void setAway_vote(int away_vote) {
		this.away_vote = away_vote;
	}

	public String getEvent_status() {
		return event_status;
	}

	public void setEvent_status(String event_status) {
		this.event_status = event_status;
	}

	public String getStatus_type() {
		return status_type;
	}

	public void setStatus_type(String status_type) {
		this.status_type = status_type;
	}

	public String getFirstHalfEnded() {
		return FirstHalfEnded;
	}

	public void setFirstHalfEnded(String firstHalfEnded) {
		FirstHalfEnded = firstHalfEnded;
	}

	public String getEvent_venue() {
		return event_venue;
	}

	public void setEvent_venue(String event_venue) {
		this.event_venue = event_venue;
	}

	public String getAway_team() {
		return away_team;
	}

	public void setAway_team(String away_team) {
		this.away_team = away_team;
	}

	public String getSecondHalfEnded() {
		return SecondHalfEnded;
	}

	public void setSecondHalfEnded(String secondHalfEnded) {
		SecondHalfEnded = secondHalfEnded;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public int getAway_vote_id() {
		return away_vote_id;
	}

	public void setAway_vote_id(int away_vote_id) {
		this.away_vote_id = away_vote_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getHome_name() {
		return home_name;
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}

	/**
	 * Returns the field itself, so callers that add to the list change this Game directly.
	 */
	public ArrayList<Livecast> getList_livecast() {
		return list_livecast;
	}

	/**
	 * Replaces the list reference; passing null makes later getList_livecast calls return null.
	 */
	public void setList_livecast(ArrayList<Livecast> list_livecast) {
		this.list_livecast = list_livecast;
	}

	public String getReferee_cn_name() {
		return referee_cn_name;
	}

	public void setReferee_cn_name(String referee_cn_name) {
		this.referee_cn_name = referee_cn_name;
	}

	public int getStaturs_id() {
		return staturs_id;
	}

	public void setStaturs_id(int staturs_id) {
		this.staturs_id = staturs_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getHome_formation() {
		return home_formation;
	}

	public void setHome_formation(String home_formation) {
		this.home_formation = home_formation;
	}

	public int getVideo_exsit() {
		return video_exsit;
	}

	public void setVideo_exsit(int video_exsit) {
		this.video_exsit = video_exsit;
	}

	public String getHome_score() {
		return home_score;
	}

	public void setHome_score(String home_score) {
		this.home_score = home_score;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getAway_id() {
		return away_id;
	}

	public void setAway_id(int away_id) {
		this.away_id = away_id;
	}

	public String getHome_team() {
		return home_team;
	}

	public void setHome_team(String home_team) {
		this.home_team = home_team;
	}

	public String getAway_formation() {
		return away_formation;
	}

	public void setAway_formation(String away_formation) {
		this.away_formation = away_formation;
	}

	public int getNews_exsit() {
		return news_exsit;
	}

	public void setNews_exsit(int news_exsit) {
		this.news_exsit = news_exsit;
	}

	public String getReferee_name() {
		return referee_name;
	}

	public void setReferee_name(String referee_name) {
		this.referee_name = referee_name;
	}

	public String getAway_name() {
		return away_name;
	}

	public void setAway_name(String away_name) {
		this.away_name = away_name;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getEvent_spectators() {
		return event_spectators;
	}

	public void setEvent_spectators(String event_spectators) {
		this.event_spectators = event_spectators;
	}

	public String getAway_score() {
		return away_score;
	}

	public void setAway_score(String away_score) {
		this.away_score = away_score;
	}

	public int getHome_vote() {
		return home_vote;
	}

	public void setHome_vote(int home_vote) {
		this.home_vote = home_vote;
	}

	public int getHome_id() {
		return home_id;
	}

	public void setHome_id(int home_id) {
		this.home_id = home_id;
	}

	public String getTvs() {
		return tvs;
	}

	public void setTvs(String tvs) {
		this.tvs = tvs;
	}

	public String getTournament_template_name() {
		return tournament_template_name;
	}

	public void setTournament_template_name(String tournament_template_name) {
		this.tournament_template_name = tournament_template_name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	

	public String getFlag_type() {
		return flag_type;
	}

	public void setFlag_type(String flag_type) {
		this.flag_type = flag_type;
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written by this class is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel exactly: swapping the writeInt calls for
		// home_vote and home_id would silently exchange the two values on the reading side, and
		// putting a string before an int would misalign every later read.
		dest.writeString(gameEnded);
		dest.writeInt(home_vote_id);
		dest.writeString(SecondHalfStarted);
		dest.writeString(GameStarted);
		dest.writeInt(away_vote);
		dest.writeString(event_status);
		dest.writeString(status_type);
		dest.writeString(FirstHalfEnded);
		dest.writeString(event_venue);
		dest.writeString(away_team);
		dest.writeString(SecondHalfEnded);
		dest.writeInt(event_id);
		dest.writeInt(away_vote_id);
		dest.writeString(start_date);
		dest.writeString(home_name);
		// list_livecast is skipped between home_name and referee_cn_name, and the read side skips
		// it at the same point.
		dest.writeString(referee_cn_name);
		dest.writeInt(staturs_id);
		dest.writeString(start_time);
		dest.writeString(home_formation);
		dest.writeInt(video_exsit);
		dest.writeString(home_score);
		dest.writeString(date);
		dest.writeInt(away_id);
		dest.writeString(home_team);
		dest.writeString(away_formation);
		dest.writeInt(news_exsit);
		dest.writeString(referee_name);
		dest.writeString(away_name);
		dest.writeString(league_name);
		dest.writeString(event_spectators);
		dest.writeString(away_score);
		dest.writeInt(home_vote);
		dest.writeInt(home_id);
		// team_start_data, tournament_template_name and round come last, after the home_vote and
		// home_id ints, and createFromParcel reads them last in the same order.
		dest.writeString(team_start_data);
		dest.writeString(tournament_template_name);
		dest.writeString(round);
	}
	
	/**
	 * Android finds this static CREATOR field by name when it rebuilds Game objects from a Parcel.
	 */
	public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {

		@Override
		public Game createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, so any field not read below keeps its
			// initial value.
			Game listBean = new Game();
			// Each read consumes the next value in the Parcel. The sequence mirrors writeToParcel
			// line for line, 36 values in all.
			listBean.gameEnded =source.readString();
			listBean.home_vote_id =source.readInt();
			listBean.SecondHalfStarted= source.readString();
			listBean.GameStarted = source.readString();
			listBean.away_vote = source.readInt();
			listBean.event_status = source.readString();
			listBean.status_type = source.readString();
			listBean.FirstHalfEnded  = source.readString();
			listBean.event_venue  = source.readString();
			listBean.away_team  = source.readString();
			listBean.SecondHalfEnded  = source.readString();
			listBean.event_id  = source.readInt();
			listBean.away_vote_id  = source.readInt();
			listBean.start_date  = source.readString();
			listBean.home_name  = source.readString();
			listBean.referee_cn_name  = source.readString();
			listBean.staturs_id  = source.readInt();
			listBean.start_time  = source.readString();
			listBean.home_formation  = source.readString();
			listBean.video_exsit  = source.readInt();
			listBean.home_score  = source.readString();
			listBean.date  = source.readString();
			listBean.away_id  = source.readInt();
			listBean.home_team  = source.readString();
			listBean.away_formation  = source.readString();
			listBean.news_exsit  = source.readInt();
			listBean.referee_name  = source.readString();
			listBean.away_name  = source.readString();
			listBean.league_name  = source.readString();
			listBean.event_spectators  = source.readString();
			listBean.away_score  = source.readString();
			listBean.home_vote = source.readInt();
			listBean.home_id = source.readInt();
			listBean.team_start_data = source.readString();
			listBean.tournament_template_name  = source.readString();
			listBean.round  = source.readString();
			return listBean;
		}

		@Override
		public Game[] newArray(int size) {
			// Used when a Parcel holds a typed Game array; every slot starts as null.
			return new Game[size];
		}
	};

	/**
	 * Returns the same shared CREATOR instance for callers that want it through a method.
	 */
	public static Parcelable.Creator<Game> getCreator() {
		return CREATOR;
	}
	
	
}
