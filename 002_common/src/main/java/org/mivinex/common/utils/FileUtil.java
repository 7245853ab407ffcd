/*
 * Static helpers for file names, copying and deleting files and folder trees, detecting symbolic
 * links, and placing a file inside a package. For a package whose path ends in ".apk", the file is
 * staged in an "assets" folder beside the package and pushed in with external aapt and jarsigner
 * commands run through CommandHelper. The staging folder is deleted afterwards.
 */
package org.mivinex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.mivinex.common.CommonConsole;

public class FileUtil {
    private FileUtil() {}

    /**
     * Takes the text after the last dot anywhere in the path, so "a/b.tar.gz" gives "gz", and
     * "dir.v2/file" gives "v2/file". Returns null for a null path or one with no dot.
     */
    public static String getFileSuffix(String filePath) {
        if (filePath == null) return null;
        int index = filePath.lastIndexOf(".");
        if (index == -1) return null;
        return filePath.substring(index + 1);
    }

    /**
     * Looks only at the last name segment and cuts at its last dot: "/x/archive.tar.gz" gives
     * "archive.tar", and ".bashrc" gives an empty string.
     */
    public static String getFileNameIgnoreSuffix(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        if (name == null) return null;
        int index = name.lastIndexOf(".");
        // A name without any dot, such as "README", yields null rather than the whole name.
        if (index == -1) return null;
        return name.substring(0, index);
    }

    /**
     * A ".app" package is treated as a folder and the file is copied into it under its own name.
     * An ".apk" is changed only when a jarsigner path is found. Any other suffix does nothing.
     */
    public static void copyFileToPackage(String filePath, String packagePath) throws IOException {
        if (packagePath.endsWith(".app")) {
            File srcFile = new File(filePath);
            File dstFile = new File(packagePath + "/" + srcFile.getName());
            copyFile(srcFile, dstFile);
        } else if (packagePath.endsWith(".apk")) {
            String jarSigner = AndroidUtil.getJarSignerPath();
            if (jarSigner != null) {
                copyFileToAPK(filePath, packagePath, jarSigner);
            }
        }
    }

    /**
     * Copies bytes with a channel transfer and overwrites dst if it already exists.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        // mkdir creates only the last missing folder level. If deeper parents are absent, opening
        // the output stream throws.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdir();
        }
        try {
            fi = new FileInputStream(src);
            fo = new FileOutputStream(dst);
            in = fi.getChannel();// inChannel
            out = fo.getChannel();// outChannel
            in.transferTo(0, in.size(), out);
        } finally {
            // Errors while closing are printed, not thrown, so a copy that already transferred its
            // bytes still returns normally.
            try {
                if (fi != null) fi.close();
                if (fo != null) fo.close();
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyDirectory(String src, String dst) throws IOException {
        File srcFile = new File(src);
        // A missing source returns silently and creates nothing at dst.
        if (!srcFile.exists()) return;
        (new File(dst)).mkdir();
        for (File file : srcFile.listFiles()) {
            if (file.isFile()) {
                File dstFile = new File((new File(dst)).getAbsolutePath() + File.separator + file.getName());
                copyFile(file, dstFile);
            }
            if (file.isDirectory()) {//如果是文件夹
                // Recursion builds child paths from the original strings, so nested folders mirror
                // the source layout under dst.
                copyDirectory(src + File.separator + file.getName(), dst + File.separator + file.getName());
            }
        }
    }

    /**
     * Deletes children depth first, then the now empty folder. Non-directories and missing paths
     * are ignored; a folder with an entry that cannot be deleted stays.
     */
    public static void deleteDirectory(String directoryPath) throws IOException {
        File file = new File(directoryPath);
        if (!file.exists() || (!file.isDirectory())) return;
        if (file.listFiles().length != 0) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                }
                // For a subfolder this call does nothing, because deleteFile skips non-files. The
                // recursive call above has already removed that subfolder.
                deleteFile(f);
            }
            file.delete();
        } else {
            file.delete();
            return;
        }
    }

    public static void deleteFile(File file) throws IOException {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Only the final path element counts: the parent is made canonical first, so a link higher up
     * the path does not make this return true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("File must not be null");
        File canon;
        // A bare name with no parent is compared as it stands.
        if (file.getParent() == null) {
            canon = file;
        } else {
            File canonDir = file.getParentFile().getCanonicalFile();
            canon = new File(canonDir, file.getName());
        }
        // Example: if /a/link points to /b/real, canon is /a/link and its canonical form is
        // /b/real. They differ, so the result is true.
        return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
    }

    /**
     * Returns the fully resolved target path for a link, or null for an ordinary file.
     */
    public static String getSymlink(File file) throws IOException {
        if (isSymlink(file)) {
            return file.getCanonicalPath();
        }
        return null;
    }

    /**
     * Nothing happens unless both the source file and the package exist.
     */
    private static void copyFileToAPK(String filePath, String packagePath, String jarSigner) throws IOException {
        File packageFile = new File(packagePath);
        File srcFile = new File(filePath);
        if (!srcFile.exists() || !packageFile.exists()) return;
        String workingPath = packageFile.getParent();
        String assetsDirectory = workingPath + "/" + "assets";
        // Clears any earlier "assets" folder so that only the new file is staged.
        deleteDirectory(assetsDirectory);
        File assetsFile = new File(assetsDirectory);
        assetsFile.mkdir();
        File dstFile = new File(assetsDirectory + "/" + srcFile.getName());
        copyFile(srcFile, dstFile);
        String aapt = AndroidUtil.getAaptPath();
        File workDir = packageFile.getParentFile();
        String relativePath = "assets/" + srcFile.getName();
        if (SystemInfo.isMac) {
            CommonConsole.getInstance().chmod(aapt);
        }
        // These three aapt "r" calls remove the old signature entries from the package before it
        // is signed again.
        CommandHelper.executeAsynchronous(aapt, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "r"),
                new ParameterInfo(ParameterInfo.QUOTE, packagePath),
                new ParameterInfo(ParameterInfo.NORMAL, "META-INF/CERT.RSA") }, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        CommandHelper.executeAsynchronous(aapt, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "r"),
                new ParameterInfo(ParameterInfo.QUOTE, packagePath),
                new ParameterInfo(ParameterInfo.NORMAL, "META-INF/CERT.SF") }, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        CommandHelper.executeAsynchronous(aapt, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "r"),
                new ParameterInfo(ParameterInfo.QUOTE, packagePath),
                new ParameterInfo(ParameterInfo.NORMAL, "META-INF/MANIFEST.MF") }, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        // The asset is removed and then added back with the same relative path "assets/<name>",
        // which is why the copy sits in an "assets" folder under workDir.
        CommandHelper.executeAsynchronous(aapt, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "r"),
                new ParameterInfo(ParameterInfo.QUOTE, packagePath), new ParameterInfo(ParameterInfo.QUOTE, relativePath) }, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        CommandHelper.executeAsynchronous(aapt, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "a"),
                new ParameterInfo(ParameterInfo.QUOTE, packagePath), new ParameterInfo(ParameterInfo.QUOTE, relativePath) }, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        // 签名apk
        String keystorePath = AndroidUtil.getKeyStorePath();
        if (SystemInfo.isMac) {
            CommonConsole.getInstance().chmod(jarSigner);
        }
        // jarsigner runs in workDir, so the package is passed by its file name alone, with
        // keystorePath and the alias "androiddebugkey".
        ParameterInfo[] parameters = { new ParameterInfo(ParameterInfo.NORMAL, "-keystore"),
                new ParameterInfo(ParameterInfo.QUOTE, keystorePath),
                new ParameterInfo(ParameterInfo.NORMAL, "-storepass"),
                new ParameterInfo(ParameterInfo.NORMAL, "android"),
                new ParameterInfo(ParameterInfo.NORMAL, "-keypass"),
                new ParameterInfo(ParameterInfo.NORMAL, "android"),
                new ParameterInfo(ParameterInfo.QUOTE, packageFile.getName()),
                new ParameterInfo(ParameterInfo.NORMAL, "androiddebugkey"),
                new ParameterInfo(ParameterInfo.NORMAL, "-sigalg"),
                new ParameterInfo(ParameterInfo.NORMAL, "MD5withRSA"),
                new ParameterInfo(ParameterInfo.NORMAL, "-digestalg"),
                new ParameterInfo(ParameterInfo.NORMAL, "SHA1") };
        CommandHelper.executeAsynchronous(jarSigner, parameters, null,
                CommandHelper.EmptyProcessListener, workDir, false);
        // Removes the staging folder again once all commands have been issued.
        deleteDirectory(assetsDirectory);
    }
}
