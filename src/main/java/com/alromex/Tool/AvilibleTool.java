/*
 * Checks whether an app with a given package name is installed, with two shortcuts that pass fixed
 * names.
 */
package com.alromex.Tool;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 判断微信、QQ客户端是否已安装
 */
public class AvilibleTool {

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	private static boolean isInstalled(Context context, String name) {
		// Scans every installed package for an exact name match; flag 0 asks for no extra package
		// details.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : pinfo) {
			if (name.equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}
}
