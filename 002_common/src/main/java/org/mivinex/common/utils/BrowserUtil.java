package org.mivinex.common.utils;

/**
 * 获取系统中各浏览器安装路径的工具类
 *
 *
 */
public class BrowserUtil {
    public static final String FIREFOX = "firefox"; //$NON-NLS-1$
    public static final String CHROME = "chrome"; //$NON-NLS-1$

    /**
     * Registry keys for browsers. The Firefox key read is
     * HKEY_LOCAL_MACHINE\SOFTWARE\Clients\StartMenuInternet\FIREFOX.EXE\shell\open\command.
     */
    interface IWinOS {
        String KEY_LOCATION = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Clients\\StartMenuInternet";
        String COMMAND_KEY = "shell\\open\\command";
        String FIREFOX_KEY =  "FIREFOX.EXE";
        String CHROME_KEY =  "Google Chrome";
        String IEXPLORE_KEY =  "IEXPLORE.EXE";
    }

    interface IMacOS {

    }

    interface ILinuxOS {

    }

    /**
     * 获取firefox 的路径
     * @return
     */
    public static String findFirefoxPath() {
        if (SystemInfo.isWindows) {
            return findBrowserPathInWinOS(FIREFOX);
        } else if (SystemInfo.isMac) {       // TODO Mac OS下获取firefox的路径

        } else if (SystemInfo.isLinux) {     // TODO Linux 下获取firefox的路径

        } else {
            // unsupport such os
        }
        return null;
    }

    /**
     * 获取chrome 的路径
     * @return
     */
    public static String findChromePath() {
        if (SystemInfo.isWindows) {
            return findBrowserPathInWinOS(CHROME);
        } else if (SystemInfo.isMac) {      // TODO Mac OS下获取chrome的路径

        } else if (SystemInfo.isLinux) {     // TODO Linux 下获取chrome的路径

        } else {
            // unsupport such os
        }

        return null;
    }

    /**
     *  Windows系统获取浏览路径的方法
     * @param browserType
     * @return
     */
    private static String findBrowserPathInWinOS(String browserType) {
        // 目前仅从注册表读取 Firefox 的路径
        if (FIREFOX.equals(browserType)) {
            // Reads the default value of the browser's shell\open\command key.
            return WindowsRegistryUtil.readRegistryDefault(IWinOS.KEY_LOCATION + "\\" + IWinOS.FIREFOX_KEY + "\\" + IWinOS.COMMAND_KEY);
        } else if (CHROME.equals(browserType)) {
            // TODO
        }
        return null;
    }

    /**
     * test
     */
    public static void main(String[] args) {

    }
}
