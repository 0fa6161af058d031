/*
 * Carries a column menu's title and link URL, both defaulting to empty, across Android Parcels.
 * writeToParcel writes title then mWeiLinkUrl, and both CREATOR and the Parcel constructor read
 * them back in that order; changing one order without the others swaps the fields.
 */
package com.norrenia.wscms.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class ColumnMenu implements Parcelable {
	public String title = "";
	public String mWeiLinkUrl = "";
	
	public static final Creator<ColumnMenu> CREATOR = new Creator<ColumnMenu>() {
		
		@Override
		public ColumnMenu createFromParcel(Parcel source) {
			ColumnMenu columnMenu = new ColumnMenu();
			columnMenu.title = source.readString();
			columnMenu.mWeiLinkUrl = source.readString();
			return columnMenu;
		}
		
		@Override
		public ColumnMenu[] newArray(int size) {
			return new ColumnMenu[size];
		}
	};
	public ColumnMenu(){
		
	}
	
	public ColumnMenu(Parcel in){
		title = in.readString();
		mWeiLinkUrl = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero because only strings are written, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(mWeiLinkUrl);	
	}
}
