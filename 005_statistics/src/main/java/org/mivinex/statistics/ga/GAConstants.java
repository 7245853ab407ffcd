package org.mivinex.statistics.ga;

/**
 * 统计配置常量定义
 * 
 * 对应配置文件ga.properties中的键
 */
public interface GAConstants {

    /**
     * Name of the classpath resource read by GAInfo, resolved relative to this package.
     */
    String GA_CONFIG = "ga.properties";
    static String SCHEME = "scheme";
    static String HOST = "host";
    static String PATH = "path";
    static String APIVERSION = "apiversion";
    static String TRACKERID = "trackerid";
    static String APPNAME = "appname";
    
    /**
     * GAInfo replaces this file value whenever getVersion returns non-null.
     */
    static String APPVERSION = "appversion"; // 文件中的版本会被这里的值替换掉
    
    static String ISLOG = "islog";
    
}
