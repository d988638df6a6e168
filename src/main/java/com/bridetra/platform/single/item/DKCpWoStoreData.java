/*
 * Parcelable holder of a single code string that is written and read as one string; the no-arg
 * constructor leaves it null, and toString prints it.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

public class DKCpWoStoreData implements Parcelable{
	public static final Parcelable.Creator<DKCpWoStoreData> CREATOR = new CpWoStoreDataCreator();
	
	private String code;
	
	public  DKCpWoStoreData(){
		
	}
	
	/**
	 * Reads the one string that writeToParcel writes.
	 */
	protected DKCpWoStoreData(Parcel in) {
		this.code = in.readString();
	}
	
	public DKCpWoStoreData(String code){
		super();
		this.code = code;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
	}

	@Override
	public String toString() {
		return "DKCpWoStoreData [code=" + code + "]";
	}
}
