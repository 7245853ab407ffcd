/*
 * Holder of package-visible strings filled by OSInfo.collect; any field its setter fails to set
 * stays null.
 */
package org.mivinex.statistics.ga;

/**
 * 操作系统信息
 *
 */
public class OSInfoObject {

	String arch;
	String language;
	String country;
	String osVersion;
	String osName;
	String javaSpecVersion;
	String jvmArch;
	String macAddress;
	String locale; // format: language + country

}
