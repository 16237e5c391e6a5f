/*
 * Names the updater's apk files: the name used during download and the finished name.
 */
package com.selvedor.kanqiula.update;

/**
 * 自动更新下载的apk文件名（在公共目录kanqiula/apktemp下）：下载中的临时文件和下载完成后安装的文件
 */
public class UpdateConstants {
	public static final String UPDATE_APKNAME = "kanqiula.apk";
	public static final String UPDATE_APKNAME_TEMP = "kanqiula.apk.tmp";
}
