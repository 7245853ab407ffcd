/*
 * Resolves request URLs to file-system paths for the preview server, first through an exact
 * url-to-path map and then through prefix-keyed root directories. getResource strips one leading
 * slash and tries the exact map. It then appends index.html to directory-style URLs and joins the
 * remainder onto the first matching root. That result is kept only if its canonical form stays
 * under the root. Both maps are held by reference, so setHandler and the map getters share them
 * between handlers.
 */
package org.mivinex.simpleview.server;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.mivinex.common.logger.CocosLogger;

public class HTTPResourceHandler {
    public static final String URL_SPLIT_CHAR = "/";
    private static final String DEFAULT_INDEX = "index.html";
    private Map<String, String> urlMapping;
    private Map<String, File> rootMapping;

    public HTTPResourceHandler(Map<String, String> urlMapping, Map<String, File> rootMapping) {
        // Null maps are replaced by empty ones, so lookups on a freshly built handler need no null
        // checks.
        if (urlMapping == null)
            urlMapping = new HashMap<String, String>();
        if (rootMapping == null)
            rootMapping = new HashMap<String, File>();
        this.rootMapping = rootMapping;
        this.urlMapping = urlMapping;
    }

    public HTTPResourceHandler() {
        this.urlMapping = new HashMap<String, String>();
        this.rootMapping = new HashMap<String, File>();
    }

    public void setHandler(HTTPResourceHandler handler) {
        if (handler != null) {
            // The other handler's maps themselves are taken, not copies, so later add or clear
            // calls on either handler affect both.
            this.urlMapping = handler.getUrlMapping();
            this.rootMapping = handler.getRootMapping();
        }
    }

    public String getResource(String url) {
        if (url == null)
            return null;
        if (url.startsWith(URL_SPLIT_CHAR))
            url = url.substring(URL_SPLIT_CHAR.length());
        // direct mapping
        String filePath = urlMapping.get(url);
        // An exact mapping wins over the roots and is returned without the containment check;
        // "/a.html" is looked up as "a.html".
        if (filePath != null)
            return filePath;
        // relative path
        if (url.endsWith(URL_SPLIT_CHAR)) {
            // A URL such as "docs/" becomes "docs/index.html" before root matching.
            url = url + DEFAULT_INDEX;
        }
        // Keys are plain string prefixes and the first hit in the map's iteration order decides;
        // with key "res" and url "res/img/a.gif" the path is the root's absolute path, then "/",
        // then "/img/a.gif".
        for (Map.Entry<String, File> entry : rootMapping.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                File root = entry.getValue();
                String path = root.getAbsolutePath() + URL_SPLIT_CHAR + url.substring(entry.getKey().length());
                // A path whose canonical form leaves this root yields null; no other root is
                // tried.
                return isInsideRoot(root, path) ? path : null;
            }
        }
        return null;
    }

    private static boolean isInsideRoot(File root, String path) {
        try {
            String base = root.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as /data/rootX from passing as inside
            // /data/root; the root itself also counts, and a canonicalization error counts as
            // outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void clearRoot() {
        rootMapping.clear();
    }

    public void clearURLMapping() {
        urlMapping.clear();
    }

    public void addURLMapping(String url, String resourcePath) {
        urlMapping.put(url, resourcePath);
    }

    /**
     * Only existing directories are stored, in canonical form; a non-directory or a
     * canonicalization failure is logged and the map is left unchanged.
     */
    public void addRoot(String key, File root) {
        try {
            if (!root.isDirectory())
                throw new IOException(root + " does not exist as a directory ");
            root = root.getCanonicalFile();
        } catch (IOException e) {
            CocosLogger.getLogger(getClass()).error(e.getMessage());
            return;
        }
        rootMapping.put(key, root);
    }

    public Map<String, String> getUrlMapping() {
        return urlMapping;
    }

    public void setUrlMapping(Map<String, String> urlMapping) {
        this.urlMapping = urlMapping;
    }

    public Map<String, File> getRootMapping() {
        return rootMapping;
    }

    public void setRootMapping(Map<String, File> rootMapping) {
        this.rootMapping = rootMapping;
    }

    public void removeRoot(String key) {
        this.rootMapping.remove(key);
    }

    @Override
    public String toString() {
        return "HTTPResourceHandler [urlMapping=" + urlMapping + ", rootMapping=" + rootMapping + "]";
    }

}
