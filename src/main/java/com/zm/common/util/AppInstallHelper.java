/*
 * Helpers that list installed packages and look up their labels and icons. getAppList gathers
 * package names, first from the shell "pm list packages" output, falling back to launcher
 * activities. getInstallAppList keeps only packages that isTargetPkg accepts.
 * getInstallAppListOrderBySize then sorts those by APK size through ApkFileHelper. Each step
 * catches every Throwable and returns whatever it gathered so far.
 */
package com.zm.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 应用安装信息
 *
 */
public class AppInstallHelper {

	// ======================================================================================
	//                                   安装应用信息
	// ======================================================================================

	/**
	 * 获取安装的应用列表
	 */
	public static ArrayList<String> getAppList(Context context) {
		// Each output line such as "package:com.example.app" yields "com.example.app". The prefix
		// match ignores case, and a line holding only "package:" is skipped by the length check.
		ArrayList<String> packages = new ArrayList<String>();
		try {
			Process process = Runtime.getRuntime().exec("pm list packages");
			InputStreamReader inputStreamReader =
					new InputStreamReader(process.getInputStream(), "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String strLine = reader.readLine();
			while (strLine != null) {
				strLine = strLine.trim();
				if (strLine.length() > 8 && strLine.substring(0, 8).equalsIgnoreCase("package:")) {
					String packageName = strLine.substring(8).trim();
					if (!TextUtils.isEmpty(packageName)) {
						packages.add(packageName);
					}
				}
				strLine = reader.readLine();
			}
			reader.close();
			process.destroy();
		} catch (Throwable err) {err.printStackTrace();}

		// 上面的方法没有取到应用列表时，改用查询桌面启动项；
		if (packages.isEmpty()) {
			// Runs only when the shell step gave nothing. One entry is added per launcher
			// activity, so a package with two launcher activities appears twice.
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> resInfos = context.getPackageManager().
						queryIntentActivities(intent, 0);
				for (ResolveInfo info : resInfos) {
					if(info != null && info.activityInfo != null &&
							!TextUtils.isEmpty(info.activityInfo.packageName)){
						packages.add(info.activityInfo.packageName);
					}
				}
			} catch (Throwable err) {err.printStackTrace();}
		}

		// Drops the calling app's own package; remove(Object) takes out only its first occurrence.
		if (packages.contains(context.getPackageName())) {
			packages.remove(context.getPackageName());
		}
		return packages;
	}

	/**
	 * 通过包名获取应用名称
	 */
	public static String getAppNameByPackageName(Context context, String packageName) {
		// Returns null when the package is unknown; "" + label turns the CharSequence label into a
		// String.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String appName = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			if (applicationInfo != null) {
				appName = "" + applicationInfo.loadLabel(packageManager);// 应用程序名称
			}
		} catch (Throwable err) {err.printStackTrace();}
		return appName;
	}

	/**
	 * 通过包名获取应用图标
	 */
	public static Drawable getIconByPackageName(Context context, String packageName) {
		// Returns null if the package lookup or icon loading throws.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		Drawable icon = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			icon = applicationInfo.loadIcon(packageManager);
		} catch (Throwable err) {
			err.printStackTrace();
		}
		return icon;
	}

	// ======================================================================================
	//                                   获取已经安装的目标应用列表
	// ======================================================================================

	/**
	 * 检查应用是否是系统应用
	 *
	 * @return 是系统应用，返回true；否则，返回false
	 */
	public static boolean isSystemApp(PackageInfo packageInfo) {
		// Tests the application flags against FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP. packageInfo
		// and its applicationInfo must be non-null.
		return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) ||
				((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1);
	}

	/**
	 * 检查是否为目标应用（过滤掉系统应用）
	 */
	public static boolean isTargetPkg(Context context, String pkg) {
		// False when the package lookup fails, for example for an uninstalled name, or when
		// isSystemApp reports true.
		boolean isTargetPkg = false;
		PackageManager manager = context.getPackageManager();
		PackageInfo apkInfo = null;
		try {
			if (manager == null) {
				manager = context.getPackageManager();
			}
			apkInfo = manager.getPackageInfo(pkg, 0);
		} catch (Throwable ignored) {}
		if (apkInfo != null) {
			if (!isSystemApp(apkInfo)) { // 是否是系统内置的应用？
				isTargetPkg = true;
			}
		}
		return isTargetPkg;
	}

	/**
	 * 获取已经安装的目标应用列表
	 */
	public static ArrayList<String> getInstallAppList(Context context) {
		// Makes one PackageManager lookup per listed package, so its cost grows with the number of
		// installed apps.
		ArrayList<String> installApplist = getAppList(context);
		ArrayList<String> appList = new ArrayList<String>();
		try {
			if (installApplist != null && installApplist.size() > 0) {
				for (String pn : installApplist) {
					if (isTargetPkg(context, pn)) {
						appList.add(pn);
					}
				}
			}
		} catch (Throwable err) {err.printStackTrace();}
		return appList;
	}

	/**
	 * 获取安装的应用列表（基于应用大小排序）
	 */
	public static ArrayList<String> getInstallAppListOrderBySize(Context context) {
		// Delegates with isSort set to true.
		return getInstallAppListOrderBySize(true, context);
	}

	/**
	 * 获取安装的应用列表（按应用大小从小到大排序）
	 */
	public static ArrayList<String> getInstallAppListOrderBySize(boolean isSort, Context context) {
		// Packages with a measured size of 0 are left out. Without storage permission every size
		// is 0, so the result is empty.
		ArrayList<String> installApplist = getInstallAppList(context);
		ArrayList<String> appList = new ArrayList<String>();
		try {
			// 对安装应用，基于大小排序
			ArrayList<Long> sizeList = new ArrayList<Long>();
			// Keyed by size; apps with the same byte size share a key and are listed in turn.
			HashMap<Long, ArrayList<String>> sizeToPackageMap = new HashMap<Long, ArrayList<String>>();
			if (installApplist != null && installApplist.size() > 0) {
				for (String pn : installApplist) {
					long size = ApkFileHelper.getApkFileSize(context, pn);
					if (size > 0) {
						if (!sizeToPackageMap.containsKey(size)) sizeToPackageMap.put(Long.valueOf(size), new ArrayList<String>());
						sizeToPackageMap.get(size).add(pn);
						sizeList.add(Long.valueOf(size));
					}
				}
				// 默认的顺序，其实是从小到大排列；
				Collections.sort(sizeList);
				for (Long len : sizeList) {
					// Each sorted size takes the next package from its bucket. With A=5, B=3 and
					// C=5, the sorted sizes are [3,5,5] and the result is B, A, C.
					appList.add(sizeToPackageMap.get(len).remove(0));
				}
			}
		} catch (Throwable err) {err.printStackTrace();}
		return appList;
	}

}
