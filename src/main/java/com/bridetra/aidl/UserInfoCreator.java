/*
 * Rebuilds UserInfo objects from a Parcel and sizes UserInfo arrays, as Android's
 * Parcelable.Creator contract requires.
 */
package com.bridetra.aidl;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator<UserInfo> {

	@Override
	public UserInfo createFromParcel(Parcel parcel) {
		return new UserInfo(parcel);
	}

	@Override
	public UserInfo[] newArray(int size) {
		return new UserInfo[size];
	}
}
