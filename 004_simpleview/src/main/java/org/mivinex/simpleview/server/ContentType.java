/*
 * Maps a file path's extension to a MIME type string, which toString also returns, with OTHER
 * (text/plain) as the fallback when no suffix matches or the path is null.
 */
package org.mivinex.simpleview.server;

public enum ContentType {
    HTML("html", "text/html"), HTM("htm", "text/html"), GIF("gif", "image/gif"), CLASS("class", "application/octet-stream"), JPG("jpg", "image/jpeg"), JPEG("jpeg", "image/jpeg"), OTHER("*",
            "text/plain");

    private String fileSuffix;
    private String contentType;

    private ContentType(String fileSuffix, String contentType) {
        this.fileSuffix = fileSuffix;
        this.contentType = contentType;
    }

    public static ContentType getContentType(String filePath) {
        if (filePath == null)
            return ContentType.OTHER;
        // Constants are checked in declaration order and the first whose suffix, with a leading
        // dot, ends the path wins; "a/b.jpeg" gives JPEG, while "a/b.JPG" falls to OTHER because
        // endsWith is case-sensitive.
        for (ContentType type : ContentType.values()) {
            if (filePath.endsWith("." + type.fileSuffix))
                return type;
        }
        return ContentType.OTHER;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return contentType;
    }
}
