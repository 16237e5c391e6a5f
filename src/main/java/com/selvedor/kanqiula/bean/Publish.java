/*
 * Holds one posted activity item: counters, text, timestamps, the author and whichever game, news,
 * video or comment objects it refers to. It is Parcelable. writeToParcel and
 * CREATOR.createFromParcel handle the same seventeen values in the same order. EventComment and
 * Game go through writeParcelable, while News, NewsComment, Video, VideoComment and User go
 * through Java serialization and are cast back on read. flag_vote and flag_delete are string flags
 * that default to "false" and an empty string.
 */
package com.selvedor.kanqiula.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Publish implements Parcelable {

	 private int votecount;
	 
	 private int commentcount;
	 
     private String created_time;
      
     private String content;
     
     private EventComment eventcomment;
     
     private int id;
     
     private                  int objid;
     
     private String type_name;
     
     private User user;
     
     private Game game;
     
     private News news;
     
     private NewsComment newscomment;
     
     private Video video;
     
     private VideoComment videocomment;
     
     private int type;
     
	 /**
	  * A string flag, not a boolean; it starts as "false", and any text passed to setFlag_vote is
	  * stored and parceled as is.
	  */
	 private String flag_vote = "false";
	 
	 /**
	  * Defaults to an empty string; this class stores it and parcels it without reading it.
	  */
	 private String flag_delete = "";

	public int getVotecount() {
		return votecount;
	}

	public void setVotecount(int votecount) {
		this.votecount = votecount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public EventComment getEventcomment() {
		return eventcomment;
	}

	public void setEventcomment(EventComment eventcomment) {
		this.eventcomment = eventcomment;
	}

	public int getObjid() {
		return objid;
	}

	public void setObjid(int objid) {
		this.objid = objid;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public NewsComment getNewscomment() {
		return newscomment;
	}

	public void setNewscomment(NewsComment newscomment) {
		this.newscomment = newscomment;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public VideoComment getVideocomment() {
		return videocomment;
	}

	public void setVideocomment(VideoComment videocomment) {
		this.videocomment = videocomment;
	}


	public String getFlag_delete() {
		return flag_delete;
	}

	public void setFlag_delete(String flag_delete) {
		this.flag_delete = flag_delete;
	}
	


	public String getFlag_vote() {
		return flag_vote;
	}

	public void setFlag_vote(String flag_vote) {
		this.flag_vote = flag_vote;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeInt(votecount);
		 dest.writeInt(commentcount);
	     dest.writeString(type_name);
	     dest.writeString(content);     
	     // writeParcelable stores the object's class name along with it, which lets readParcelable
	     // rebuild it with the class loader supplied on the read side.
	     dest.writeParcelable(eventcomment, 0);
	     // The 1 passed here is the flags value handed on to Game.writeToParcel, which does not
	     // read it.
	     dest.writeParcelable(game, 1);
	     // These four objects are written whole through Java serialization, in the order news,
	     // newscomment, video, videocomment, and are cast back to these types in that order.
	     dest.writeSerializable(news);
	     dest.writeSerializable(newscomment);
	     dest.writeSerializable(video);
	     dest.writeSerializable(videocomment);	     
	     dest.writeInt(objid);
	     dest.writeString(created_time);
	     dest.writeInt(type);
	     dest.writeInt(id);
	     dest.writeSerializable(user);
	     dest.writeString(flag_vote);
	     dest.writeString(flag_delete);
	}
	
	public static final Parcelable.Creator<Publish> CREATOR = new Parcelable.Creator<Publish>() {

		@Override
		public Publish createFromParcel(Parcel source) {
			Publish detailsBean = new Publish();
			detailsBean.votecount = source.readInt();
			detailsBean.commentcount = source.readInt();
			detailsBean.type_name  = source.readString();
			detailsBean.content = source.readString();
			// readParcelable uses the class loader argument to find the CREATOR of the class
			// recorded in the parcel.
			detailsBean.eventcomment = source.readParcelable(EventComment.class.getClassLoader());
			detailsBean.game = source.readParcelable(Game.class.getClassLoader());
			// Each cast would throw ClassCastException if the write and read orders fell out of
			// step, for example if news and video traded places on one side only.
			detailsBean.news = (News) source.readSerializable();
			detailsBean.newscomment = (NewsComment) source.readSerializable();
			detailsBean.video = (Video) source.readSerializable();
			detailsBean.videocomment = (VideoComment) source.readSerializable();
			detailsBean.objid = source.readInt();
			detailsBean.created_time = source.readString();
			detailsBean.type = source.readInt();
			detailsBean.id= source.readInt();
			// user is written near the end, after the objid, created_time, type and id values
			// rather than next to the other serialized fields, and it is read back at that same
			// position.
			detailsBean.user = (User) source.readSerializable();
			detailsBean.flag_vote= source.readString();
			detailsBean.flag_delete= source.readString();
			return detailsBean;
		}

		@Override
		public Publish[] newArray(int size) {
			return new Publish[size];
		}
	};
	/**
	 * Gives callers method access to the shared CREATOR instance.
	 */
	public static Parcelable.Creator<Publish> getCreator()
	{
		return CREATOR;
	}
	
	

}
