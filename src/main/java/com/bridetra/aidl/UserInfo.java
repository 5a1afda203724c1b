/*
 * Holds a key/value pair of strings that can cross Android IPC as a Parcelable. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them: key, then
 * value.
 */
package com.bridetra.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
	private String key;
	private String value;

	public UserInfo(Parcel parcel) {
		this.key = parcel.readString();
		this.value = parcel.readString();
	}
	
	public UserInfo(String key,String value){
		this.key=key;
		this.value=value;
	}
	

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.key);
		parcel.writeString(this.value);
	}
}
