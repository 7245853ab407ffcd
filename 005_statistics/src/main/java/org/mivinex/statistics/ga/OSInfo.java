/*
 * Gathers host details into an OSInfoObject: architecture, locale, operating system, Java version
 * and the network hardware address. Each setter catches its own Throwable, so a failure leaves
 * only that setter's fields null and the remaining setters still run.
 */
package org.mivinex.statistics.ga;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Locale;

public class OSInfo {

	static OSInfoObject collect() {
		OSInfoObject osInfoObject = new OSInfoObject();
		try {
			setArch(osInfoObject);
			setLocale(osInfoObject);
			setOs(osInfoObject);
			setJava(osInfoObject);
			setMac(osInfoObject);
		} catch (Throwable ignore) {
		}
		return osInfoObject;
	}
	
	private static void setArch(OSInfoObject osInfoObject) {
		try {
			String osArch = getSystemProperty("os.arch");
			// Any os.arch containing 64, such as amd64, counts as 64-Bit, while x86 or an empty
			// value gives 32-Bit.
			osInfoObject.arch = (osArch.indexOf("64") != -1 ? "64-Bit" : "32-Bit");
		} catch (Throwable ignore) {}
	}

	private static void setLocale(OSInfoObject osInfoObject) {
		try {
			osInfoObject.language = getSystemProperty("user.language");
			osInfoObject.country = getSystemProperty("user.country");
			// Locale.toString joins the two parts, so en and US give en_US.
			osInfoObject.locale = new Locale(osInfoObject.language, osInfoObject.country).toString();
		} catch (Throwable ignore) {}
	}

	private static void setOs(OSInfoObject osInfoObject) {
		try {
			osInfoObject.osVersion = getSystemProperty("os.version");
			// Whitespace is stripped, so Mac OS X becomes MacOSX.
			osInfoObject.osName = getSystemProperty("os.name").replaceAll("\\s", "");
		} catch (Throwable ignore) {}
	}

	private static void setJava(OSInfoObject osInfoObject) {
		try {
			osInfoObject.javaSpecVersion = getSystemProperty("java.specification.version");
			String jvmName = getSystemProperty("java.vm.name");
			osInfoObject.jvmArch = (jvmName.indexOf("64") != -1 ? "64-Bit" : "32-Bit");
		} catch (Throwable ignore) {}
	}

	private static void setMac(OSInfoObject osInfoObject) {
		try {
			InetAddress ip = InetAddress.getLocalHost();
		 
     		NetworkInterface network = NetworkInterface.getByInetAddress(ip);
     		// If no interface matches the local address, or it has no hardware address, the code
     		// throws into the catch and macAddress stays null.
     		byte[] mac = network.getHardwareAddress();

     		StringBuffer sb = new StringBuffer("");
     		for (int i = 0; i < mac.length; i++) {
     			if (i != 0) {
     				sb.append("-");
     			}
  
     			//mac[i] & 0xFF 是为了把byte转化为正整数
     			String s = Integer.toHexString(mac[i] & 0xFF);
     			// A single hex digit gets a leading 0 because 0 + s is string concatenation, so
     			// byte 10 gives 0a, later uppercased to 0A.
     			sb.append(s.length() == 1 ? 0 + s : s); 
     		}

     		//把字符串所有小写字母改为大写成
     		osInfoObject.macAddress = sb.toString().toUpperCase(); 
		} catch (Throwable ignore) {
			
		}
	}
	
	private static String getSystemProperty(String key) {
		try {
			String prop = System.getProperty(key);
			// A missing property and an exception both yield an empty string, so callers never
			// receive null.
			return prop != null ? prop : "";
		} catch (Exception ignore) {
			return "";
		}
	}
}
