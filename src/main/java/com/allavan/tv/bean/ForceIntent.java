/*
 * Holds a list of dated entries and a string-to-string map named week. Both start null, and the
 * setters store the references they are given.
 */
package com.allavan.tv.bean;

import java.util.HashMap;
import java.util.List;

public class ForceIntent {
	
	private List<PushImplInfosDate> dates;
	
	private HashMap<String, String> week;

	public List<PushImplInfosDate> getDates() {
		return dates;
	}

	public void setDates(List<PushImplInfosDate> dates) {
		this.dates = dates;
	}

	public HashMap<String, String> getWeek() {
		return week;
	}

	public void setWeek(HashMap<String, String> week) {
		this.week = week;
	}
}
