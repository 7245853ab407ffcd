/*
 * Computes the new relative path of a reference after a file or folder gets replaceName. Paths are
 * the resource's full workspace path without its first segment, joined by "/". A file matches only
 * when its path equals matchStr exactly, and the result keeps its parent folder. A folder matches
 * by prefix, and its segment in matchStr is replaced. Null means matchStr is not affected.
 */
package org.mivinex.common.document;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public enum RefactorHelper {

	instance;

	private static final String FILE_SEPRARATOR = "/";

	public String refactor(String matchStr, IResource file, String replaceName) {

		// For workspace path /proj/a/b.js this gives a/b.js; a path of one segment or fewer gives
		// null.
		String oldFilePath = getRelativePathBySegment(file, 1, FILE_SEPRARATOR);
		String result = null;
		if ((file instanceof IFile) && oldFilePath.equals(matchStr)) {
			String folderName = getRelativePathBySegment(file.getParent(), 1, FILE_SEPRARATOR);
			if (folderName == null) {
				result = replaceName;
			} else {
				result = folderName + FILE_SEPRARATOR + replaceName;
			}
		}

		// A folder matches by case-insensitive prefix up to a separator, and only when matchStr
		// has more segments than the folder path.
		if ((file instanceof IContainer) && oldFilePath != null
				&& startWithIgnorecase(matchStr, oldFilePath + FILE_SEPRARATOR)) {
			String[] segments = oldFilePath.split(FILE_SEPRARATOR);
			String[] matchSegments = matchStr.split(FILE_SEPRARATOR);
			if (matchSegments.length > segments.length) {
				// Example: folder path a/b and matchStr a/b/c.js give two folder segments, so
				// index 1 becomes replaceName, returning a/newName/c.js; the rest of matchStr
				// keeps its own case.
				matchSegments[segments.length - 1] = replaceName;
				result = getPath(matchSegments, FILE_SEPRARATOR);
			}
		}

		return result;
	}
	
	private String getPath(String[] seqments, String fileSeparator) {
		StringBuilder buff = new StringBuilder();
		for (int i = 0; i < seqments.length; i++) {
			buff.append(seqments[i]);
			if (i < seqments.length - 1) {
				buff.append(fileSeparator);
			}
		}
		return buff.toString();
	}
	
	private boolean startWithIgnorecase(String str1, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return false;
		}
		return str1.toLowerCase().startsWith(str2.toLowerCase());
	}

	private String getRelativePathBySegment(IResource container, int startSegment, String separator) {
		String[] seqments = container.getFullPath().segments();
		if (seqments.length <= startSegment) {
			return null;
		}
		StringBuilder buff = new StringBuilder();
		for (int i = startSegment; i < seqments.length; i++) {
			buff.append(seqments[i]);
			if (i != seqments.length - 1) {
				buff.append(separator);
			}
		}
		return buff.toString();
	}

}
