/*
 * Holds a Parcelable user record so it can be passed between Android components.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoEntity {
	
	public static class UserInfoItem implements Parcelable
	{
		  public long uId = 0;
		  public String mail = "";
		  public String username = "";
		  public String image = "";
		  public String site = "";
		  public String mark = "";
		  /**
		   * Defaults to 0, while the string fields default to empty strings.
		   */
		  public long createtime ;
		
		 /**
		  * createFromParcel must read the fields in exactly the order writeToParcel writes them:
		  * uId, mail, username, image, site, mark, createtime. Changing one side alone shifts
		  * every later field.
		  */
		 public static final Parcelable.Creator<UserInfoItem> CREATOR
		    = new Parcelable.Creator<UserInfoItem>() {
		public UserInfoItem createFromParcel(Parcel in) {
			UserInfoItem dItem=new UserInfoItem();
			dItem.uId=in.readLong();
			dItem.mail=in.readString();
			dItem.username=in.readString();
			dItem.image=in.readString();
			dItem.site=in.readString();
			dItem.mark=in.readString();
			dItem.createtime=in.readLong();
		    return dItem;
		}

		public UserInfoItem[] newArray(int size) {
		    return new UserInfoItem[size];
		}
	    };
		@Override
		public int describeContents() {
			// Returns 0 because the record carries no file descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel out, int flags) {
			  out.writeLong(uId);
			  out.writeString(mail);
			  out.writeString(username);
			  out.writeString(image);
			  out.writeString(site);
			  out.writeString(mark);
			  out.writeLong(createtime);
			
		}
	}

}
