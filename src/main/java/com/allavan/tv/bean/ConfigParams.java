/*
 * Carries five configuration strings across Android Parcels. writeToParcel writes the fields in a
 * fixed order, and the private Parcel constructor reads them back in that same order; CREATOR is
 * the entry point that rebuilds instances. Some getters use names that differ from their fields.
 */
package com.allavan.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigParams implements Parcelable{

	private String startperviceparams;
	private String linkshellstring; 
	private String tslinkshell;
	private String lsdgShell;
	private String proxyParams;
	public String getTslinkshell() {
		return tslinkshell;
	}
	public void setTslinkshell(String tslinkshell) {
		this.tslinkshell = tslinkshell;
	}
	/**
	 * The accessor is named StartServiceParams, but it reads and writes the field
	 * startperviceparams.
	 */
	public String getStartServiceParams() {
		return startperviceparams;
	}
	public void setStartServiceParams(String startperviceparams) {
		this.startperviceparams = startperviceparams;
	}
	public String getLinkShellString() {
		return linkshellstring;
	}
	public void setLinkShellString(String linkshellstring) {
		this.linkshellstring = linkshellstring;
	}
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is startperviceparams, linkshellstring, tslinkshell, lsdgShell, proxyParams.
		// Adding or reordering a field here needs the same change in the Parcel constructor, or
		// values will be read into the wrong fields.
		dest.writeString(startperviceparams);
		dest.writeString(linkshellstring);
		dest.writeString(tslinkshell);
		dest.writeString(lsdgShell);
		dest.writeString(proxyParams);
	}
	/**
	 * Android finds this static field by the name CREATOR when it unparcels the class; it is a raw
	 * Creator whose overridden methods return the typed class.
	 */
	public static final Parcelable.Creator<ConfigParams> CREATOR = new Parcelable.Creator() {  
  
        @Override 
        public ConfigParams createFromParcel(final Parcel in) {  
            return new ConfigParams(in);  
        }  
  
        @Override 
        public ConfigParams[] newArray(final int size) {  
            return new ConfigParams[size];  
        }  
    };  
    /**
     * Since only this private constructor exists, instances are built only inside the class,
     * through CREATOR.
     */
    private ConfigParams(Parcel in){  
    	startperviceparams = in.readString();
    	linkshellstring = in.readString();
    	tslinkshell = in.readString();
    	lsdgShell = in.readString();
    	proxyParams = in.readString();
    }
	public String getProxyParams() {
		return proxyParams;
	}
	public void setProxyParams(String proxyParams) {
		this.proxyParams = proxyParams;
	}
	public String getLsdgShell() {
		return lsdgShell;
	}
	public void setLsdgShell(String lsdgShell) {
		this.lsdgShell = lsdgShell;
	}  
}
