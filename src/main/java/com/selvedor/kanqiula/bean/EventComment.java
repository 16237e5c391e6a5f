/*
 * Parcelable holder for a match comment, written and read field by field so it can travel in an
 * Intent or Bundle.
 */
package com.selvedor.kanqiula.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 比赛评论。可打包,随 Publish 一起传递。
 */
public class EventComment implements Parcelable {

	private int id;
	private int event_id;
	private String content;
	private String created_time;
	private Game game;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so this write order must match the read order in
		// createFromParcel exactly; a new field goes in at the same spot in both.
		dest.writeInt(id);
		dest.writeInt(event_id);
		dest.writeString(content);
		dest.writeString(created_time);
		dest.writeParcelable(game, flags);
		// game is nested as a Parcelable, while user goes through Java serialization, which
		// requires User to stay Serializable.
		dest.writeSerializable(user);
	}

	public static final Parcelable.Creator<EventComment> CREATOR = new Parcelable.Creator<EventComment>() {

		@Override
		public EventComment createFromParcel(Parcel source) {
			EventComment eventComment = new EventComment();
			eventComment.id = source.readInt();
			eventComment.event_id = source.readInt();
			eventComment.content = source.readString();
			eventComment.created_time = source.readString();
			// Game's class loader is passed so that the nested Parcelable class can be resolved
			// while reading.
			eventComment.game = source.readParcelable(Game.class.getClassLoader());
			eventComment.user = (User) source.readSerializable();
			return eventComment;
		}

		@Override
		public EventComment[] newArray(int size) {
			return new EventComment[size];
		}
	};
}
