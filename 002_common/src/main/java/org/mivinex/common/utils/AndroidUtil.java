/*
 * Locates Android and Java tools and runs them as child processes. It resolves an aapt binary and
 * a debug keystore bundled in the plugin's tools folder, and a jarsigner inside a JDK. It then
 * uses aapt to read an APK's package and launchable activity, and keytool to check a key password,
 * read a key's expiry date or create a new keystore. The SDK check reads the SDK path preference
 * and opens the preferences page when that path is unset or missing. APK parsing writes its
 * results into two static fields, which extractPackageName and extractLaunchableActivity read
 * right after calling extractPackageAndActivity, so all callers share those fields.
 */
package org.mivinex.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.preference.IPreferenceStore;

public class AndroidUtil {
    @SuppressWarnings("nls")
    public static final String FD_PLATFORM_TOOLS = "platform-tools";
    /**
     * Folder name followed by the platform separator, e.g. "platform-tools/" on Unix-like systems.
     */
    public static final String OS_SDK_PLATFORM_TOOLS_FOLDER = FD_PLATFORM_TOOLS + File.separator;

    @SuppressWarnings("nls")
    public static final String FD_BUILD_TOOLS = "build-tools";
    public static final String OS_SDK_BUILD_TOOLS_FOLDER = FD_BUILD_TOOLS + File.separator;

    /**
     * Evaluated during class initialization: "aapt.exe" on Windows, "aapt" elsewhere.
     */
    public static final String FN_AAPT = "aapt" + ext(".exe", "");
    public static final String FN_JARSIGNER = "jarsigner" + ext(".exe", "");
    public static final String DEBUG_KEYSTORE = "debug.keystore";

    /**
     * Bundle-relative folder; tool entries are looked up as this prefix plus the file name, e.g.
     * "/tools/aapt".
     */
    public static final String PLUGIN_TOOLS = "/tools/";

    private static final Pattern packagePattern = Pattern.compile("package\\s*:\\s*name='(\\S*)'\\s*.*");
    private static final Pattern activityPattern = Pattern.compile("launchable-activity\\s*:\\s*name='(\\S*)'\\s*.*");
    /**
     * Overwritten on every extractPackageAndActivity call; null until a matching line is read.
     */
    private static String packageName = null;
    private static String activityName = null;
    /**
     * Initialized when the class loads, so CommonPlugin.getDefault() must already be non-null the
     * first time AndroidUtil is touched.
     */
    private static IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();

    /**
     * Written only by checkAndroidSDK.
     */
    private static String sdk_root = null;

    private static String ext(String windowsExtension, String nonWindowsExtension) {
        if (SystemInfo.isWindows) {
            return windowsExtension;
        } else {
            return nonWindowsExtension;
        }
    }

    public static String getAaptPath() {
        return aaptPath();
    }

    private static String aaptPath() {
        String path = null;
        try {
            // FileLocator.toFileURL gives a file: URL for the bundle entry, extracting it to disk
            // if needed, so aapt can be run from a plain path; on IOException the error is logged
            // and null is returned.
            path = FileLocator.toFileURL(CommonPlugin.getDefault().getBundle().getEntry(PLUGIN_TOOLS + FN_AAPT)).getFile();
            path = new File(path).getAbsolutePath();
        } catch (IOException e) {
            CommonPlugin.logError("get aapt path in plugin error", e); //$NON-NLS-1$
        }

        return path;
    }

    public static String getJarSignerPath() {
        return jarSignerPath();
    }

    private static String jarSignerPath() {
        // The default JDK is tried first only on Windows and macOS; on other systems the jdk_path
        // preference is the only source.
        String jrePath = PathManager.instance.getDefaultJDKPath();
        String jarsignerPath = null;
        if (SystemInfo.isWindows || SystemInfo.isMac) {
            jarsignerPath = jrePath + File.separator + "bin" + File.separator + FN_JARSIGNER; //$NON-NLS-1$
        }

        if (jarsignerPath != null && new File(jarsignerPath).exists()) {
            return jarsignerPath;
        }

        // Same preference store as the static field; this local shadows it.
        IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
        String jdk = store.getString("org.mivinex.common.jdk_path"); //$NON-NLS-1$
        if (jdk == null || jdk.equals("")) {
            return null;
        }
        // Accepts a preference pointing at either the JDK home or its bin folder: "/opt/jdk" and
        // "/opt/jdk/bin" both give "/opt/jdk/bin/jarsigner"; null if that file does not exist.
        if (jdk.endsWith("bin")) { //$NON-NLS-1$
            jarsignerPath = jdk + File.separator + FN_JARSIGNER;
        } else {
            jarsignerPath = jdk + File.separator + "bin" + File.separator + FN_JARSIGNER; //$NON-NLS-1$
        }
        if (!(new File(jarsignerPath).exists())) {
            return null;
        }
        return jarsignerPath;
    }

    public static String getKeyStorePath() {
        return keyStorePath();
    }

    private static String keyStorePath() {
        String path = null;
        try {
            // Same lookup as aaptPath, but an IOException is ignored silently and null is
            // returned.
            path = FileLocator.toFileURL(CommonPlugin.getDefault().getBundle().getEntry(PLUGIN_TOOLS + DEBUG_KEYSTORE)).getFile();
            path = new File(path).getAbsolutePath();
        } catch (IOException e) {
        }

        return path;
    }

    /**
     * extract package name from the apk file
     *
     * @param apkPath toe absolute path apk file
     * @return package name is apk file, otherwise null.
     */
    public static String extractPackageName(String apkPath) {
        // Returns the static field that the call just set, so the value belongs to this APK only
        // until the next extraction.
        extractPackageAndActivity(apkPath);
        return packageName;
    }

    /**
     * extrace activity name from the apk file
     *
     * @param apkPath toe absolute path apk file
     * @return launchable activity name is apk file, otherwise null.
     */
    public static String extractLaunchableActivity(String apkPath) {
        extractPackageAndActivity(apkPath);
        return activityName;
    }

    /**
     * extract package name and launchable activity name from the apk file
     *
     * @param apkPath toe absolute path apk file
     * @return string[0] is package name and string[1] is launchable activity
     *         name.
     */
    public static String[] extractPackageAndActivity(String apkPath) {
        // Cleared first so a failed run yields nulls instead of the previous APK's names.
        packageName = null;
        activityName = null;
        try {
            // the bundled aapt loses its execute permission when it is extracted from the bundle
            if (!SystemInfo.isWindows) {
                // Waiting for chmod ensures aapt is executable before it is started on the next
                // line.
                Process p = DebugPlugin.exec(new String[] { "chmod", "+x", aaptPath() }, null);
                p.waitFor();
            }
            // "aapt d badging" prints one line per attribute; e.g. "package:
            // name='com.example.app' versionCode='1'" yields group 1 = "com.example.app".
            Process proc = DebugPlugin.exec(new String[] { aaptPath(), "d", "badging", apkPath }, null);
            InputStream is = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // Package lines are tested first; reading stops at the first line matching neither
            // pattern once both names are found, otherwise it runs to end of output.
            while ((line = br.readLine()) != null) {
                Matcher m = packagePattern.matcher(line);
                if (m.matches()) {
                    packageName = m.group(1);
                } else {
                    m = activityPattern.matcher(line);
                    if (m.matches()) {
                        activityName = m.group(1);
                    } else if (packageName != null && activityName != null) {
                        br.close();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a process that cannot start, is logged, and the method
            // returns whatever was parsed before it.
            CommonPlugin.logError("extractPackageAndActivity error", e); //$NON-NLS-1$
        }

        // Either element may be null when aapt printed no matching line.
        return new String[] { packageName, activityName };
    }

    /**
     * To judge if android sdk is setted validity
     *
     * @return true - sdk validity false - invalidity
     */
    public static boolean checkAndroidSDK() {
        // Only the existence of the folder is checked, not its contents; sdk_root keeps the last
        // value read.
        sdk_root = store.getString("org.mivinex.common.sdk_path"); //$NON-NLS-1$
        if (sdk_root == null || "".equals(sdk_root)) {
            Dialogs.showPreferencesDialog(Messages.android_util_android_sdk_not_setted_msg, "org.mivinex.common.ui.prefs.cocos"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        if (!new File(sdk_root).exists()) {
            Dialogs.showPreferencesDialog(Messages.android_util_android_sdk_not_exist_msg, "org.mivinex.common.ui.prefs.cocos"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        return true;
    }

    /**
     * Tp judge the alias password of the specified keystore is right.It ensure
     * that the keystore is valide
     *
     * @param keypass = the key password
     * @param keystore = the keystore file path
     * @param storepass = the keystore password
     * @return empty string - right otherwise wrong
     */
    public static String checkKeyStore(String alias, String keypass, String keystore, String storepass) {
        // Verifies the passwords by asking keytool to change the key password to itself on a copy,
        // so the real keystore is not modified; keytool's stdout lines are joined without
        // separators and an empty result means success.
        File keystoreFile = new File(keystore);
        // Checked only when assertions are enabled.
        assert keystoreFile.exists();
        // copy a keystore to a temp file
        File keyStoreTempFile = new File(keystore + "_temp"); //$NON-NLS-1$
        StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
        try {
            // The copy is deleted in the finally block whether or not keytool ran.
            FileUtil.copyFile(keystoreFile, keyStoreTempFile);
            String[] cmd = new String[] { "keytool", "-keypasswd", "-alias", alias, "-keypass", keypass, "-new", keypass, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    "-keystore", keyStoreTempFile.getAbsolutePath(), "-storepass", storepass }; //$NON-NLS-1$ //$NON-NLS-2$
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStream is = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // not empty: the check could not be made
            sb.append(e.toString());
        } finally {
            try {
                FileUtil.deleteFile(keyStoreTempFile);
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    /**
     * To judge whether the keystore is valide through the validity
     *
     * @param alias
     * @param keystore
     * @param storepass
     * @return true - right false - wrong
     */
    public static boolean checkKeyStoreValidity(String alias, String keystore, String storepass) {
        // check the validity of generated keystore
        File keystoreFile = new File(keystore);
        assert keystoreFile.exists();
        // Output lines are joined without separators; the date pattern below does not depend on
        // line breaks.
        StringBuffer sb = new StringBuffer();
        // Stays true when keytool fails, prints no matching date, or the date cannot be parsed.
        boolean result = true;
        try {
            String[] cmd = new String[] { "keytool", "-list", "-v", "-alias", alias, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    "-keystore", keystoreFile.getAbsolutePath(), "-storepass", storepass }; //$NON-NLS-1$ //$NON-NLS-2$
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStream is = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        }

        // The greedy leading [\w\W]* makes group 1 the last date in the output, in the form
        // weekday, month, two-digit day, HH:mm:ss, three-letter zone, four-digit year.
        Pattern datePattern = Pattern
                .compile("[\\w\\W]*((Mon|Tue|Wed|Thu|Fri|Sat|Sun)\\s(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\s(\\d{2})\\s([01]\\d|2[0-3]):([0-5]\\d):([0-5]\\d)\\s(\\w{3})\\s(\\d{4}))[\\w\\W]*");
        Matcher m = datePattern.matcher(sb.toString());

        if (m.matches()) {
            String datestr = m.group(1);
            try {
                // Locale.US so English day and month names parse regardless of the default locale.
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                // True only when that date lies after the current time.
                result = format.parse(datestr).after(new Date());
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Creates a keystore with one RSA key through keytool and returns true only if keytool exits
     * with code 0; output is echoed to the console line by line.
     */
    public static boolean createNewStore(final String osKeyStorePath, String storeType, String storePassword, String alias, String keyPassword,
            String description, int validityYears) {
        String keytoolCommand;
        if (SystemInfo.isWindows) {
            keytoolCommand = "keytool.exe"; //$NON-NLS-1$
        } else {
            keytoolCommand = "keytool"; //$NON-NLS-1$
        }
        // Prefers the keytool of the running JVM; with no java.home the bare name is resolved
        // through PATH.
        String javaHome = System.getProperty("java.home"); //$NON-NLS-1$
        if (javaHome != null && javaHome.length() > 0) {
            keytoolCommand = javaHome + File.separator + "bin" + File.separator + keytoolCommand; //$NON-NLS-1$
        }
        File keystoreFile = new File(osKeyStorePath);
        // Missing parent folders are created so keytool can write the new file.
        if (!keystoreFile.getParentFile().exists()) {
            keystoreFile.getParentFile().mkdirs();
        }

        List<String> commandList = new ArrayList<String>();

        commandList.add(keytoolCommand);
        commandList.add("-genkey"); //$NON-NLS-1$
        commandList.add("-alias"); //$NON-NLS-1$
        commandList.add(alias);
        commandList.add("-keyalg"); //$NON-NLS-1$
        commandList.add("RSA"); //$NON-NLS-1$
        commandList.add("-dname"); //$NON-NLS-1$
        commandList.add(description);
        commandList.add("-validity"); //$NON-NLS-1$
        // Validity is in days without leap days, e.g. 25 years gives "9125".
        commandList.add(Integer.toString(validityYears * 365));
        commandList.add("-keypass"); //$NON-NLS-1$
        commandList.add(keyPassword);
        commandList.add("-keystore"); //$NON-NLS-1$
        commandList.add(osKeyStorePath);
        commandList.add("-storepass"); //$NON-NLS-1$
        commandList.add(storePassword);
        // The store type argument is sent only when one is given; otherwise keytool uses its
        // default.
        if (storeType != null) {
            commandList.add("-storetype"); //$NON-NLS-1$
            commandList.add(storeType);
        }

        boolean success = false;
        try {
            // Each list element is passed as its own argument, so a description containing spaces
            // and commas stays one -dname value.
            ProcessBuilder builder = new ProcessBuilder(commandList);
            // Merging stderr into stdout lets one reader drain both, so keytool cannot block on an
            // unread error pipe.
            builder.redirectErrorStream(true);
            Process proc = builder.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    ConsoleFactory.showLine(line, true);
                }
            } finally {
                br.close();
            }
            // Called after the output is fully read, so the exit code is available.
            success = proc.waitFor() == 0;
        } catch (Exception e) {
            CommonPlugin.logError("createNewStore error", e); //$NON-NLS-1$
        }

        return success;

    }
}
