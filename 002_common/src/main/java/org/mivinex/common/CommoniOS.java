/*
 * Helpers for iOS builds on the host machine. They run the security and xcodebuild command-line
 * tools and parse the output with regular expressions. They also read target names from a
 * project's project.pbxproj and delete resources listed in a build-cfg.json from a built .app
 * bundle. Certificate and version lookups each run one external command synchronously, collecting
 * lines through a listener or an output list. removeResourceFromApp relies on
 * getRemoveListFromBuildConfig, which finds the project's native iOS folder and deserializes the
 * JSON into BuildConfig. When a file, tool or match is missing, most lookups return an empty
 * array, an empty string or false rather than throwing.
 */
package org.mivinex.common;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mivinex.common.json.JsonBean;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.FileUtil;
import org.mivinex.common.utils.ParameterInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class CommoniOS {

    /**
     * Resolved once, when the class is first loaded, as a hidden folder under the Eclipse
     * workspace root, so loading this class needs the workspace to be open.
     */
    public static final String IOS_DEVICE_TEMP = ResourcesPlugin.getWorkspace().getRoot().getLocation() + File.separator + ".ios-device-temp";

    public static final String IOS_PROJECT_EXT = ".xcodeproj";
    public static final String APP_EXT = ".app";
    public static final String IPA_EXT = ".ipa";

    /**
     * 检索本机的发布证书列表
     * 命令：security find-identity -v -p codesigning
     * @return
     */
    public static String[] getDistributionCertificates(){
        final List<String> certificates = new ArrayList<String>();

        // Matches the quoted identity name on a listing line, from the opening quote through the
        // last quote on that line; for 1) ABC "iPhone Distribution: Example Team" the group is the
        // name with its quotes, which readLine then strips.
        final Pattern pattern = Pattern.compile("\"iPhone Distribution:((\\S)|(\\s))*\"");


        ParameterInfo params[] = {
                new ParameterInfo("find-identity"),
                new ParameterInfo("-v"),
                new ParameterInfo("-p"),
                new ParameterInfo("codesigning")
        };

        String cmd = "security";

        // Each output line of security is handed to readLine and a failed run is ignored, so the
        // array holds only the names matched by the time the call returns and may be empty.
        CommandHelper.executeSynchronous(cmd, params, null, new CommandHelper.ProcessListener() {

            @Override
            public void readLine(String line) {
                Matcher mathcer = pattern.matcher(line);
                boolean result = mathcer.find();
                if (result) {
                    String content = mathcer.group();// 需要用substring去掉首尾的双引号
                    certificates.add(content.substring(1, content.length() - 1));
                }
            }

            @Override
            public void processFailed() {
            }

            @Override
            public void processComplete() {

            }
        }, null, false);

        String[] array = new String[certificates.size()];
        return certificates.toArray(array);
    }

    /**
     * 检索本机的开发证书列表
     * 命令：security find-identity -v -p codesigning
     * @return
     */
    public static String[] getDeveloperCertificates() {
        List<String> certificates = new ArrayList<String>();

        // Same search as getDistributionCertificates, but keeps identities whose quoted name
        // begins with iPhone Developer:.
        final Pattern pattern = Pattern.compile("\"iPhone Developer:((\\S)|(\\s))*\"");


        ParameterInfo params[] = {
                new ParameterInfo("find-identity"),
                new ParameterInfo("-v"),
                new ParameterInfo("-p"),
                new ParameterInfo("codesigning")
        };

        String cmd = "security";

        CommandHelper.executeSynchronous(cmd, params, null, new CommandHelper.ProcessListener() {

            @Override
            public void readLine(String line) {
                Matcher mathcer = pattern.matcher(line);
                boolean result = mathcer.find();
                if (result) {
                    String content = mathcer.group();// 需要用substring去掉首尾的双引号
                    certificates.add(content.substring(1, content.length() - 1));
                }
            }

            @Override
            public void processFailed() {
            }

            @Override
            public void processComplete() {

            }
        }, null, false);

        String[] array = new String[certificates.size()];
        return certificates.toArray(array);
    }

    /**
     * 从工程中读取targets信息
     * @param iOSProjectPath
     * @return
     */
    public static String[] getTargetsWithProject(String iOSProjectPath) {

        // project.pbxproj sits directly inside the given folder, so iOSProjectPath has to be the
        // .xcodeproj folder itself, not its parent.
        File f = new File(iOSProjectPath + File.separator + "project.pbxproj");
        if (!f.exists()) {
            return new String[0];
        }
        byte[] buffer = null;
        try {
            FileInputStream in = new FileInputStream(f);
            // available() is taken as the whole file length, and a single read() is used to fill
            // the buffer.
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }

        List<String> targets = new ArrayList<String>();
        // Decoded with the platform default charset.
        String data = new String(buffer);
        // DOTALL lets the match span lines, and the greedy .* runs on to the last End PBXProject
        // section marker in the file.
        Pattern section = Pattern.compile("Begin PBXProject section.*End PBXProject section",
                Pattern.DOTALL | Pattern.MULTILINE);
        Matcher sectionResult = section.matcher(data);
        if (!sectionResult.find()) {
            return new String[0];
        }
        Pattern targetInfo = Pattern.compile("targets = \\(.*\\);", Pattern.DOTALL | Pattern.MULTILINE);
        Matcher targetsResult = targetInfo.matcher(sectionResult.group());
        if (!targetsResult.find()) {
            return new String[0];
        }

        String[] parts = targetsResult.group().split(",");
        for (String line : parts) {
            Pattern pa = Pattern.compile("/\\*((\\S)|(\\s))*\\*/", Pattern.DOTALL | Pattern.MULTILINE);
            Matcher nameResult = pa.matcher(line);
            if (nameResult.find()) {
                String name = nameResult.group();
                name = name.substring(2, nameResult.group().length() - 2);
                targets.add(name.trim());
            }
        }

        String[] array = new String[targets.size()];
        return targets.toArray(array);
    }

    /**
     * 检测Xcode版本是否满足要求，需要版本为5.0以上
     * @return
     */
    public static boolean checkXCodeVersion(){

        // Example: 5.1.1 splits into 5, 1 and 1 and passes; 4.6 gives 4 and fails; an empty
        // version, from a missing xcodebuild or unexpected output, fails as well.
        String version = getXCodeVersion();
        if(version.length() == 0){
            return false;
        }
        String[] vers = version.split("\\.");
        if(vers.length == 0){
            return false;
        }else{
            int number = Integer.parseInt(vers[0]);
            if(number < 5){
                return false;
            }else{
                return true;
            }

        }
    }

    /**
     * 获得Xcode编译工具的位置
     * @return
     */
    public static String getXCodeBuild(){
        // Callers treat the empty string from getPath as tool not found.
        return CommandHelper.getPath("xcodebuild");
    }

    /**
     * 获得Xcode版本
     * @return
     */
    public static String getXCodeVersion(){
        String xcode = getXCodeBuild();
        String[] verInfo;

        if(xcode.length() == 0){
            return "";
        }
        ArrayList<String> infos = new ArrayList<String>();
        // Runs xcodebuild -version and gathers its output lines into infos before the checks below
        // read them.
        CommonConsole.getInstance().commandInSynchronous( xcode,
                new ParameterInfo[]{ new ParameterInfo(ParameterInfo.NORMAL, "-version") },
                null, infos);
        // the first output line holds the version, e.g. "Xcode <version>"
        if(infos.size() == 0){
            return "";
        }
        verInfo = infos.get(0).split(" ");
        if(verInfo.length == 0){
            return "";
        }
        // Only output whose first word is exactly Xcode is accepted; the second word, e.g. 5.1.1,
        // is returned as the version.
        if(! verInfo[0].equals("Xcode")){
            return "";
        }else{
            return verInfo[1];
        }
    }

    public static String getXCRun(){
        return CommandHelper.getPath("xcrun");
    }

    /**
     * app is a built .app bundle path; each remove_res entry is resolved relative to it, missing
     * entries are skipped, folders are deleted recursively and files singly, and the first
     * IOException returns false with earlier deletions kept.
     */
    public static boolean removeResourceFromApp(String app, IProject proj){
        if(app == null || app.length() == 0){
            return false;
        }
        File appFile = new File(app);
        if(!appFile.exists()){
            return false;
        }

        String[] removeFileList = getRemoveListFromBuildConfig(proj);

        for(String removeFile : removeFileList){
            File f = new File(appFile.getPath() + File.separator + removeFile);
            if(f.exists()){
                try{
                    if(f.isDirectory()){
                        FileUtil.deleteDirectory(f.getPath());
                    }else if(f.isFile()){
                        FileUtil.deleteFile(f);
                    }
                }catch(IOException e){
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    public static String[] getRemoveListFromBuildConfig(IProject proj){
        // Empty when the project has no native iOS path; otherwise the config is read from
        // ios/build-cfg.json below that path.
        String ios = CommonProject.getNativeProjectPathByPlatform(proj, CommonProject.PlatformMode.IOS_MAC_PLATFORM);
        if(ios.length() == 0){
            return new String[0];
        }

        File buildCfgConfig = new File(ios + File.separator + "ios" + File.separator + "build-cfg.json");
        if(!buildCfgConfig.exists()){
            return new String[0];
        }

        JsonBean<BuildConfig> json = new JsonBean<BuildConfig>();
        // JsonBean fills a BuildConfig from the file; an absent or empty remove_res list yields an
        // empty array.
        BuildConfig buildConfig = json.readBean(buildCfgConfig.getPath(), BuildConfig.class);
        List<String> removeList = buildConfig.getRemoveRes();
        if(removeList == null || removeList.size() == 0){
            return new String[0];
        }
        return removeList.toArray(new String[removeList.size()]);
    }

    public class BuildConfig {

        @SerializedName("remove_res")
        private List<String> removeRes = new ArrayList<String>();

        public List<String> getRemoveRes() {
            return removeRes;
        }

        public void setRemoveRes(List<String> removeRes) {
            this.removeRes = removeRes;
        }

    }

}
