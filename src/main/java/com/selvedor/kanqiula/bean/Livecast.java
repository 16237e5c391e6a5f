/*
 * Parcelable holder for one live stream of a match: id, match id, source address and a numeric
 * provider code.
 */
package com.selvedor.kanqiula.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 比赛的一个直播源。可打包,以 "livecast" 列表传给 LiveTeamActivity。
 */
public class Livecast implements Parcelable {

	private int id;
	private int match_id;
	/** 直播地址 */
	private String source;
	/** 0 PPTV, 1 腾讯, 2 新浪, 3 乐视, 其他值为其他直播 */
	private int tv;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMatch_id() {
		return match_id;
	}

	public void setMatch_id(int match_id) {
		this.match_id = match_id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getTv() {
		return tv;
	}

	/**
	 * Any int is accepted; by the comment on the field, values other than 0 to 3 mean another
	 * provider.
	 */
	public void setTv(int tv) {
		this.tv = tv;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as id, match_id, source, tv, and createFromParcel reads them back in
		// that same order; the two must change together.
		dest.writeInt(id);
		dest.writeInt(match_id);
		dest.writeString(source);
		dest.writeInt(tv);
	}

	public static final Parcelable.Creator<Livecast> CREATOR = new Parcelable.Creator<Livecast>() {

		@Override
		public Livecast createFromParcel(Parcel in) {
			Livecast livecast = new Livecast();
			livecast.id = in.readInt();
			livecast.match_id = in.readInt();
			livecast.source = in.readString();
			livecast.tv = in.readInt();
			return livecast;
		}

		@Override
		public Livecast[] newArray(int size) {
			return new Livecast[size];
		}
	};
}
