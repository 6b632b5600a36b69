/*
 * Reads the size in bytes of an installed package's APK file, once storage-read permission is
 * granted.
 */
package com.zm.common.util;

import android.Manifest;
import android.content.Context;

import com.cp.sdk.common.utils.PermissionUtils;

import java.io.File;

/**
 * apk文件信息
 *
 */
public class ApkFileHelper {

	public static String floatToString(float v) {
		// Formats with two decimals in the default locale, so 1.005f may print as "1.00" or
		// "1,00".
		return String.format("%.2f", v);
	}

	/**
	 * Returns 0 when the permission is missing, the package is not found, the path is not a
	 * regular file, or any error is thrown.
	 */
	public static long getApkFileSize(Context context, String packageName) {
		PermissionUtils.init(context);
		long apkSize = 0L;
		if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			try {
				String sourceDir =
						context.getPackageManager().getApplicationInfo(packageName, 0).
								sourceDir;
				File apkFile = new File(sourceDir);
				if (apkFile.exists() && apkFile.isFile()) {
					apkSize = apkFile.length();
					float fValue = apkSize / 1024f / 1024f;
					floatToString(fValue);
				}
			} catch (Throwable err) {err.printStackTrace();}
		}
		return apkSize;
	}

}
