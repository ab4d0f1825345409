/*
 * Parcelable holder of two counters, newMessage and newNotice, so they can be passed between
 * Android components.
 */
package com.elrimex.fleamarket.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindNewParameter implements Parcelable {
	private int newMessage;
	private int newNotice;

	public int getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public int getNewNotice() {
		return newNotice;
	}

	public void setNewNotice(int newNotice) {
		this.newNotice = newNotice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel, newNotice first and then
		// newMessage. Changing only one side would swap the two counts.
		dest.writeInt(newNotice);
		dest.writeInt(newMessage);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<RemindNewParameter> CREATOR = new Parcelable.Creator<RemindNewParameter>() {

		public RemindNewParameter createFromParcel(Parcel in) {
			RemindNewParameter data = new RemindNewParameter();
			data.newNotice = in.readInt();
			data.newMessage = in.readInt();
			return data;
		}

		public RemindNewParameter[] newArray(int size) {
			return new RemindNewParameter[size];
		}
	};
}
