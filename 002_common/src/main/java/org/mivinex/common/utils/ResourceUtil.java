/*
 * Compares workspace project files with a file list from elsewhere to decide what to upload and
 * what to delete. getLocalFilesInfo walks the Eclipse project and records each file's
 * project-relative path, with forward slashes, and its last-modified time. getChangedFiles then
 * diffs that map against a runtime map of the same shape. The two getUploadAndDelete methods chain
 * these steps, with or without the linked-files-only filter.
 */
package org.mivinex.common.utils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.mivinex.common.CommonConstants;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.CocosProjectConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ResourceUtil {
    public static final String NEED_UPLOADED_FILES = "uploaded";
    public static final String NEED_DELETEED_FILES = "deleted";

    /**
     * Ignore rules are checked only for top-level members. Files nested in an accepted folder are
     * all recorded.
     */
    public static Map<String, String> getLocalFilesInfo(String projName, boolean onlyLinkedFile) throws CoreException {
        final IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
        final Map<String, String> filesMap = new HashMap<String, String>();
        for (IResource resource : proj.members()) {  //每一个文件或文件夹
            if (resource instanceof IFile || resource instanceof IFolder) {
                String filename = resource.getName();
                if (!isIgnoredFileOrFolder(filename) && !isCustomIgnoredFileOrFolder(proj, filename))
                    recordToMap(proj, resource, filesMap, onlyLinkedFile);
            }
        }

        return filesMap;
    }

    private static void recordToMap(IProject project, IResource resource, Map<String, String> map, boolean linkedFileOnly) throws CoreException {
        File file = new File(resource.getLocation().toOSString());
        if(file.isFile()) {
            // With linkedFileOnly set, plain project files are skipped and only linked ones are
            // kept.
            if(!isLinkFile(resource) && linkedFileOnly) return;
            String fullpath = resource.getFullPath().toOSString();
            // Strips the "/project/" prefix. With project "Game", "\Game\res\a.png" becomes
            // "res\a.png", and the next line turns it into "res/a.png".
            String relativePath = fullpath.substring(("/" + project.getName() + "/").length());
            relativePath = relativePath.replaceAll("[\\\\]", "/");
            map.put(relativePath, "" + file.lastModified());
        } else if(file.isDirectory()) {
            for (IResource res : ((IFolder)resource).members()) {
                recordToMap(project, res, map, linkedFileOnly);
            }
        }
    }

    /**
     * Mutates both maps passed in, and the result holds their live keySet views. Example: local
     * {a:1,b:2,c:3} and runtime {a:1,b:5,d:7} give uploaded {b,c} and deleted {d}.
     */
    public static Map<String, Collection<String>> getChangedFiles(Map<String, String> local, Map<String, String> runtime) {
        Set<String> keySet = runtime.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
            String key = it.next();
            String value = local.get(key);
            // A runtime key with no local entry stays in runtime, so it ends up marked for
            // deletion.
            if(value == null) continue;
            // An equal timestamp drops the key from both maps. A different one drops it only from
            // runtime, so the local file is uploaded.
            if (local.get(key).equals(runtime.get(key))) {
                local.remove(key);
                it.remove();
            } else {
                it.remove();
            }
        }

        Map<String, Collection<String>> result = new HashMap<String, Collection<String>>();
        result.put(NEED_UPLOADED_FILES, local.keySet());
        result.put(NEED_DELETEED_FILES, runtime.keySet());
        return result;
    }

    public static Map<String, Collection<String>> getUploadAndDeleteFiles(String projName, Map<String, String> runtimeFileInfo) throws CoreException {
        Map<String, String> local = getLocalFilesInfo(projName, false);
        return getChangedFiles(local, runtimeFileInfo);
    }

    public static Map<String, Collection<String>> getUploadAndDeleteLinkedFiles(String projName, Map<String, String> runtimeFileInfo) throws CoreException {
        Map<String, String> local = getLocalFilesInfo(projName, true);
        return getChangedFiles(local, runtimeFileInfo);
    }

    public static boolean isIgnoredFileOrFolder(String fileName) {
        // Also ignores any name whose last segment starts with a dot, such as ".git".
        return CommonConstants.IGNORED_FILE_OR_DIR.contains(fileName) || fileName.substring(fileName.lastIndexOf(File.separator) + 1).startsWith(".");
    }

    public static boolean isCustomIgnoredFileOrFolder(IProject proj, String fileName) {
        // Reads the project's configuration on every call and matches the exact name against its
        // asset ignore list.
        CocosProjectConfig cocosProjectConfig = ConfigurationManager.getConfiguration(
                PathManager.instance.getCocosProjectConfigPath(proj)).getConfig(CocosProjectConfig.class);
        return cocosProjectConfig.getAssets().getIgnores().contains(fileName);
    }

    /**
     * A resource counts as linked when its filesystem location does not contain its workspace
     * path. A file under the project folder contains "\Game\res\a.png"; a link to another drive
     * does not.
     */
    public static boolean isLinkFile(IResource resource) {
        String fullpath = resource.getLocation().toOSString();
        return !fullpath.contains(resource.getFullPath().toOSString());
    }
}
