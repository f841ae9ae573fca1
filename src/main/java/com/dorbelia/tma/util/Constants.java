/*
 * Holds payment-type codes and a helper that reads the device's Wi-Fi IPv4 address, turning the
 * integer from WifiManager into dotted form through int2ip.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Constants {
	public static final String API_KEY = "YOUR_API_KEY";

	/**
	 * 支付方式
	 */
	public static final int WX = 2;
	public static final int ZFB = 1;

	/**
	 * 将整数形式的IP地址转换为点分十进制字符串
	 */
	public static String int2ip(int ipInt){
		StringBuilder sb=new StringBuilder();
		sb.append(ipInt&0xff).append(".");
		sb.append((ipInt>>8)&0xff).append(".");
		sb.append((ipInt>>16)&0xff).append(".");
		sb.append((ipInt>>24)&0xff);
		return sb.toString();
	}
	/**
	 * 获取本机IP地址
	 */
	public static String getLocalIpAddress(Context context){
		String ret="";
		try {
			//获取wifi服务  
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
			int ipAddress = wifiInfo.getIpAddress();  
			ret = int2ip(ipAddress);
		} catch (Exception e) {
			 // On any exception the same String return carries an error message plus the exception
			 // text instead of an address.
			 ret=" 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n"+e.getMessage();
		}
		return ret;		
	}
}
