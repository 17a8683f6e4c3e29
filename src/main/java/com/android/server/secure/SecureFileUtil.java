/*
 * Reads the raw bytes of the file at path "mnt/private/secure" and wraps them in a SecureData to
 * obtain its MAC. Separately, it reports whether a "secure_file" system service is registered with
 * ServiceManager. Access goes through a lazily created single instance returned by getInstatic.
 */
package com.android.server.secure;

import android.os.ISecureFileService;
import android.os.ServiceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SecureFileUtil {

    private static SecureFileUtil instance = null;
    private final String TAG = "SecureFileService";

    private SecureFileUtil() {
    }

    public static SecureFileUtil getInstatic() {
        if (instance == null) {
            instance = new SecureFileUtil();
        }
        return instance;
    }

    public boolean checkSecureFile() {
        // Only checks that a binder for "secure_file" was obtained; no call is made on the
        // service.
        ISecureFileService sfs = ISecureFileService.Stub.asInterface(ServiceManager.getService("secure_file"));
        if (sfs != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the file is absent or could not be opened; otherwise the MAC comes from
     * SecureData's handling of the file's bytes.
     */
    public String getSecureFileMac() {
        SecureData secureData = getSecureData();
        if (secureData == null) {
            return null;
        }
        return secureData.getMac();
    }

    public byte[] readSecureFile() {
        byte[] data = null;
        File mFile = new File("mnt/private/secure");
        Log.i(TAG, "read secure file...");
        if (mFile.exists()) {
            FileInputStream mFileInputStream = null;
            try {
                mFileInputStream = new FileInputStream(mFile);
                // The buffer is sized from available() and filled by one read call; if reading
                // fails after this allocation, the array is still returned rather than null.
                data = new byte[mFileInputStream.available()];
                mFileInputStream.read(data);
                if (mFileInputStream != null) {
                    try {
                        mFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                Log.i(TAG, "read secure file error " + e2.toString());
                if (mFileInputStream != null) {
                    try {
                        mFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (mFileInputStream != null) {
                    try {
                        mFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return data;
    }

    private SecureData getSecureData() {
        SecureData secureData = null;
        byte[] buff = readSecureFile();
        if (buff != null) {
            Log.i(TAG, "secure file exist");
            secureData = new SecureData(buff);
        } else {
            Log.i(TAG, "secure file not exist");
        }
        return secureData;
    }
}
