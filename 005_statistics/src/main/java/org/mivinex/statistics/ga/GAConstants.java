package org.mivinex.statistics.ga;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Action strings are combined with a category in EventInfoFactory.
     */
    interface EventAction {

        /**
         * Lua操作类型
         */
        String LUA = "lua";

        /**
         * JavaScript操作类型
         */
        String JS = "js";

        // 对于用户行为类型的
        /**
         * IDE启动时间的事件操作
         */
        String START = "start";
        /**
         * IDE关闭的事件操作
         */
        String END = "end";
        /**
         * 用户使用时长的事件操作
         */
        String DURATION = "duration";
    }

    interface EventCategory {
        /**
         * 创建项目事件
         */
        String CREATE_PROJECT = "create_project";

        /**
         * 构建运行时事件类型
         */
        String BUILD_RUNTIME = "build_runtime";
        /**
         * 发布运行时事件类型
         */
        String PUBLISH_RUNTIME = "publish_runtime";
        /**
         * 启动调试事件类型
         */
        String DEBUG = "debug";
        /**
         * 使用用户行为事件类型
         */
        String USAGE = "usage";
        /**
         * 使用异常事件类型
         */
        String ERROR = "error";
    }

    /**
     * Label strings sent with events; the two maps turn computed keys into bucket labels.
     */
    interface EventLabel {
        /**
         * 构建lua windows运行时
         */
        String build_windows = "bd_windows";

        /**
         * 构建Lua Mac OSX运行时
         */
        String build_mac = "bd_mac";

        /**
         * 构建Lua IOS的运行时
         */
        String build_ios = "bd_ios";

        /**
         * 构建Lua Android的运行时
         */
        String build_android = "bd_android";

        /**
         * 发布windows运行时
         */
        String publish_windows = "pb_windows";

        /**
         * 发布Mac OSX运行时
         */
        String publish_mac = "pb_mac";

        /**
         * 发布Lua ios运行时
         */
        String publish_ios = "pb_ios";

        /**
         * 发布Lua android运行时
         */
        String publish_android = "pb_android";

        /**
         * 启动Lua Windows调试
         */
        String debug_windows = "db_windows";

        /**
         * 启动Lua Mac OSX的调试
         */
        String debug_mac = "db_mac";

        /**
         * 启动lua IOS 的调试
         */
        String debug_ios = "db_ios";

        /**
         * 启动 Lua Android 调试
         */
        String debug_android = "db_android";

        /**
         * 使用Windows调试时，连接超时
         */
        String debug_windows_timeout = "db_windows_timeout";

        /**
         * 使用MAC OS调试时，连接超时
         */
        String debug_mac_timeout = "db_mac_timeout";

        /**
         * 使用IOS调试时，连接超时
         */
        String debug_ios_timeout = "db_ios_timeout";

        /**
         * 使用Android调试时，连接超时
         */
        String debug_android_timeout = "db_android_timeout";

        /**
         * 使用remote调试时，连接超时
         */
        String debug_remote_timeout = "db_remote_timeout";

        /**
         * IDE启动/关闭时间段映射（键为当前小时数除以2）
         * Keys are the hour of day divided by two, as strings "0" to "11"; each value is the two-hour
         * range.
         */
        Map TIME_PERIOD_MAP = new HashMap() {
            {
                put("0", "0-2");
                put("1", "2-4");
                put("2", "4-6");
                put("3", "6-8");
                put("4", "8-10");
                put("5", "10-12");
                put("6", "12-14");
                put("7", "14-16");
                put("8", "16-18");
                put("9", "18-20");
                put("10", "20-22");
                put("11", "22-24");
            }
        };

        /**
         * IDE使用时长映射
         * Keys are the strings built by genUseDurationTimeEvent: "0", "0.5", whole hours "1" to "9", and
         * "10" for ten hours or more.
         */
        Map DURATION_MAP = new HashMap() {
            {
                put("0", "<0.5");
                put("0.5", "0.5-1");
                put("1", "1-2");
                put("2", "2-3");
                put("3", "3-4");
                put("4", "4-5");
                put("5", "5-6");
                put("6", "6-7");
                put("7", "7-8");
                put("8", "8-9");
                put("9", "9-10");
                put("10", ">10");
            }
        };
    }

    interface EventValue {
        /**
         * 默认值
         */
        String DEFAULT = "1";
    }
}
