/*
 * Holds five descriptive strings for a target: name, vendor, version name, version and
 * description. The constructor sets them, the getters return them, and compareTo reports every
 * pair as equal.
 */
package org.mivinex.common.ui.preferences;

public class ICocosTarget {
	private String mCocosName = null;
	private String mCocosVendor = null;
	private String mCocosVersionName = null;
	private String mCocosVersion = null;
	private String mCocosDescription = null;

	/**
	 * Package-private, so only this package creates instances; with no setters, the values are
	 * fixed after construction.
	 */
	ICocosTarget(String CocosName, String CocosVendor,
			String CocosVersionName, String CocosVersion,
			String CocosDescription) {
		mCocosName = CocosName;
		mCocosVendor = CocosVendor;
		mCocosVersion = CocosVersion;
		mCocosVersionName = CocosVersionName;
		mCocosDescription = CocosDescription;
	}

	public int compareTo(ICocosTarget o2) {
		return 0;
	}

	public String getName() {
		return mCocosName;
	}

	public String getVendor() {
		return mCocosVendor;
	}

	public String getVersionName() {
		return mCocosVersionName;
	}

	public String getVersion() {
		return mCocosVersion;
	}

	public String getDescription() {
		return mCocosDescription;
	}
}
