/*
 * Reads Android system properties by calling the hidden SystemProperties class through reflection,
 * and from them works out the device model, ROM type, ROM channel and serial number. Each lookup
 * tries a persist.sys property first and then a ro.* one. getRomType sorts devices by the prefix
 * of ro.build.id and keeps the result in a static field, and getRomChannel uses that type when no
 * channel property is set. Failures are printed and give back null or empty strings instead of
 * throwing.
 */
package com.ixraren.protocols.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemUtil {

	public static final int ROM_TYPE_M3 = 0x1, ROM_TYPE_MX = 0x2, ROM_TYPE_M8 = 0x3, ROM_TYPE_MINI = 0x4;
	private static int romType;
	
	/**
	 * Calls the static get(String) through reflection; any failure, including the class being
	 * absent, is printed and null is returned.
	 */
	public static String getSystemPropty(String key) {
		String ro = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getDeclaredMethod("get", String.class);
			ro = (String) get.invoke(clazz, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ro;
	}

	public static String getDevice() {
		String model = "";
		try {
			model = getSystemPropty("persist.sys.Model");
			if (!TextUtils.isEmpty(model)) {
				return model;
			} else {
				model = getSystemPropty("ro.product.model");
				if (!TextUtils.isEmpty(model)) {
					return model;
				} else {
					return "";
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return model;
	}

	@SuppressWarnings("deprecation")
	private static String getSerial() {
		BufferedReader br = null;
		String serial = null;
		// Returns only the first line of this sysfs file, or null when the file is missing or
		// cannot be read.
		File file = new File("/sys/block/mmcblk0/device/cid");
		if (file.exists()) {
			try {
				br = new BufferedReader(new FileReader(file));
				serial = br.readLine();
				return serial;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public static String getRomChannel() {
		String romChannel = null;
		try {
			romChannel = getSystemPropty("persist.sys.ChannelROM");
			if (TextUtils.isEmpty(romChannel)) {
				romChannel = getSystemPropty("ro.product.channel");
			}
			if (romChannel == null || TextUtils.isEmpty(romChannel)) {
				// Reached when both channel properties are null or empty; for example, a build id
				// starting with "ppbox2s_r" gives type 3 and the channel "ppbox_3001".
				switch (getRomType()) {
				case ROM_TYPE_MX:
					romChannel = "ppbox_2001";
					break;
				case ROM_TYPE_M8:
					romChannel = "ppbox_3001";
					break;
				case ROM_TYPE_MINI:
					romChannel = "4001";
					break;
				case ROM_TYPE_M3:
				default:
					romChannel = "";
					break;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return romChannel;
	}

	public static int getRomType() {
		// Zero means the type is not yet known; a build id that matches no prefix leaves it at
		// zero, so the property is read again on every call.
		if (romType > 0) {
			return romType;
		}
		String id = getSystemPropty("ro.build.id");
		if (id == null) {
			id = "";
		}
		if (id.startsWith("ppbox_r")) {
			romType = ROM_TYPE_M3;
		} else if (id.startsWith("ppbox1s_r")) {
			romType = ROM_TYPE_MX;
		} else if (id.startsWith("ppbox2s_r")) {
			romType = ROM_TYPE_M8;
		} else if (id.startsWith("ppboxmini_r")) {
			romType = ROM_TYPE_MINI;
		}
		return romType;
	}

	public static String getSerialNumber() {
		String sn = "";
		try {
			sn = getSystemPropty("persist.sys.sn");
			if (!TextUtils.isEmpty(sn)) {
				return sn;
			} else {
				sn = getSystemPropty("ro.serialno");
				if (!TextUtils.isEmpty(sn)) {
					// A ro.serialno that begins with "123456" is reported as empty, the same as
					// having no serial.
					if (sn.startsWith("123456")) {
						return "";
					} else {
						return sn;
					}
				} else {
					sn = "";
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return sn;
	}

}
