/*
 * Resolves where the native SIP stack library (libpjsipjni.so) lives for this app and reports
 * whether it is present. getStackLibFile and hasBundleStack both resolve to the bundled copy under
 * the app's lib folder. The downloadable copy in the private files directory is only used by
 * cleanStack. isDebuggableApp separately checks the package's debuggable flag.
 */
package com.selvoza.pjsip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selvoza.toolbox.Logger;

import java.io.File;

public class NativeLibManager {
	public final static boolean USE_BUNDLE = true;
	
	public final static String STACK_FILE_NAME = "libpjsipjni.so";

	public static boolean hasStackLibFile(Context context) { 
		File sf = getStackLibFile(context);
		// Reports false instead of throwing when no file could be resolved.
		return (sf == null) ? false : sf.exists();
	}

	public static void cleanStack(Context context) {
		File d = getDownloadableStackLibFile(context);
		// Only the downloadable copy is removed; the bundled library is left in place and the
		// delete result is ignored.
		if(d.exists())
			d.delete();
	}
	
	public static File getStackLibFile(Context context) {
		return bundledStackLibFile(context);
	}

	// Native stack shipped inside the APK's lib folder
	private static File bundledStackLibFile(Context context) {
		// The parent of the files directory is the app's data directory, so this resolves to <data
		// dir>/lib/libpjsipjni.so.
		return new File(
				context.getFilesDir().getParent(),
				"lib" + File.separator + STACK_FILE_NAME);
	}

	public static File getDownloadableStackLibFile(Context context) {
		return context.getFileStreamPath(STACK_FILE_NAME);
	}
	
	public static boolean isDebuggableApp(Context context) {
		boolean result = false;
		
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// A non-zero bitwise AND means the debuggable bit is set; if the package lookup fails,
			// result keeps its false default.
			result = (packageInfo.applicationInfo.flags & 
					ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("NativeLibMgr", "Not possible to find self name");
		}
		
		return result;
	}
	
    public static boolean hasBundleStack(Context context) { 
	    File f = NativeLibManager.bundledStackLibFile(context);
	    Logger.debug("NativeLibMgr", "Search for " + f.getAbsolutePath());
	    
	    return f.exists();
    }
}
