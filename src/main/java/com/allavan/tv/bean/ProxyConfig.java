/*
 * Sends two ints and a library URL string through a Parcel one field at a time, using a public
 * constructor that rebuilds the object from a Parcel.
 */
package com.allavan.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProxyConfig implements Parcelable{

	public int used;
	public int version;
	public String liburl;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ProxyConfig> CREATOR = new Parcelable.Creator() {  
		  
        @Override 
        public ProxyConfig createFromParcel(final Parcel in) {  
            return new ProxyConfig(in);  
        }  
  
        @Override 
        public ProxyConfig[] newArray(final int size) {  
            return new ProxyConfig[size];  
        }  
        
    };  
    
    /**
     * Reads used, version and then liburl, the same order writeToParcel writes them; any change on
     * one side must be made on the other too. This is the only constructor, so every instance
     * needs a Parcel.
     */
    public ProxyConfig(Parcel in){
    	used = in.readInt(); 
    	version = in.readInt();
    	liburl = in.readString();
    } 

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(used);
		dest.writeInt(version);
		dest.writeString(liburl);
	}
}
