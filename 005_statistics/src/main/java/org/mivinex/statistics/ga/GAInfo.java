/*
 * The constructor loads analytics settings from ga.properties, resolved relative to this class's
 * package, into package-visible fields.
 */
package org.mivinex.statistics.ga;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GAInfo {
	
	String scheme;
	String host;
	String path;
	String apiVersion;
	String trackerId;
	String appName;
	String appVersion;
	
	boolean logEnabled = false;
	
	public GAInfo() {
		InputStream in = GAInfo.class.getResourceAsStream(GAConstants.GA_CONFIG);
			
        Properties props = new Properties();
        
        try {
			props.load(in);
			scheme = props.getProperty(GAConstants.SCHEME);
			host = props.getProperty(GAConstants.HOST);
			path = props.getProperty(GAConstants.PATH);
			apiVersion = props.getProperty(GAConstants.APIVERSION);
			trackerId = props.getProperty(GAConstants.TRACKERID);
			appName = props.getProperty(GAConstants.APPNAME);
			
			// getVersion returns a constant and never null, so appVersion is always 1.0.0.RC2 and
			// the appversion property is not used.
			String version = this.getVersion();
			
			appVersion = version == null? props.getProperty(GAConstants.APPVERSION) : version;
			// Boolean.valueOf yields true only for "true", ignoring case, so a missing islog key
			// gives false.
			logEnabled = Boolean.valueOf(props.getProperty(GAConstants.ISLOG));
		} catch (IOException e) {
		} finally  {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}
	
	private String getVersion() {
		return "1.0.0.RC2";
	}
	
	/**
	 * Prints appName, which is null if the property is absent or loading failed.
	 */
	public static void main(String[] args) {
		GAInfo gaInfo = new GAInfo();
        System.out.println(gaInfo.appName);
	}

}
