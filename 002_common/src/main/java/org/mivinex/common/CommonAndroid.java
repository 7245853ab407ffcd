/*
 * Holds one shared helper that checks Android build tools on disk, builds an environment for child
 * processes, and drives connected devices through ddmlib. Tool paths come from PathManager. The
 * check methods accept a directory only when it holds the entries they expect.
 * checkProjectPublishEnv combines the resolved paths with checkSharedObject, which reads the
 * project's AndroidManifest.xml for the native library name and searches the libs subfolders for
 * it. getAndroidDevices initialises the debug bridge before waitDeviceConnect and getDevices use
 * it; the install, launch and package-query methods then run adb commands on a chosen device, and
 * per-device JSON files under the workspace instance location record installed runtime
 * modification times.
 */
package org.mivinex.common;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.MultiLineReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.mivinex.common.config.IConfiguration;
import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.model.InstalledRuntimeConfig;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.ConsoleFactory;
import org.mivinex.common.utils.ParameterInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @note android环境
 * @package org.mivinex.common
 */
public class CommonAndroid {
	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static CommonAndroid commonAndroid = null;
	
	private CommonAndroid(){
		
	}
	
	/**
	 * 获得单例
	 * 
	 * @return
	 */
	public static CommonAndroid getInstance(){
		// The object is created on the first call only; every later call returns that same object.
		if(commonAndroid == null){
			commonAndroid = new CommonAndroid();
		}
			
		return commonAndroid ;
	}
	
	/**
	 * 获得安卓sdk目录
	 * 
	 * @return
	 */
	public String getAndroidSDK() {
		return PathManager.instance.getAndroidSDKPath();
	}
	
	/**
	 * 获得安卓ndk目录
	 * 
	 * @return
	 */
	public String getAndroidNDK() {
		return PathManager.instance.getAndroidNDKPath();
	}
	
	/**
	 * 获得ant
	 * 
	 * @return
	 */
	public String getAnt(){
		// Returns the configured path itself when it directly holds an entry named ant, otherwise
		// that path plus bin; for example /opt/ant with no ant entry becomes /opt/ant/bin.
		String path = PathManager.instance.getANTPath();
		
		File antfile = new File(path);
		String[] fs = antfile.list();
		// list() gives null when the path is not a readable directory, for instance when it is
		// empty or missing, and the empty string returned then means no ant was found.
		if(fs == null){
			return "";
		}
		
		
		for (String fn : fs) {
			if(fn.equals("ant")){
				return path;
			}
		}
		path += File.separator + "bin";
		
		return path;
	}
	
	/**
	 * 检查android sdk
	 * 
	 * @param path
	 * @return
	 */
	public boolean checkAndroidSDK(String path){
		// A path counts as an SDK only if it is non-empty, is a directory, and holds a platforms
		// directory with at least one entry.
		if(path.length() == 0){
			return false;
		}
		
		File file = new File(path);
		if(!file.isDirectory()){
			return false;
		}
		
		File platforms = new File(path + File.separator + "platforms");
		if(!platforms.isDirectory()){
			return false;
		}
		
		if(platforms.list().length == 0){ 
			return false;
		}
		
		return true;
	}
	
	/**
	 * 检查android ndk
	 * 
	 * @param path
	 * @return
	 */
	public boolean checkAndroidNDK(String path){
		// A path counts as an NDK only if it is a directory holding an ndk-build entry and a
		// toolchains entry with at least one child.
		if(path.length() == 0){
			return false;
		}
		
		File file = new File(path);
		if(!file.isDirectory()){
			return false;
		}
		
		File file2 = new File(path + File.separator + "ndk-build");
		if(!file2.exists()){
			return false;
		}
		
		File file3 = new File(path + File.separator + "toolchains");
		if(!file3.exists()){
			return false;
		}
		
		String[] fs = file3.list();
		if(fs.length == 0){
			return false;
		}
		
		return true;
	}
	
	/**
	 * 检查ant是否存在
	 * 
	 * @param path
	 * @return
	 */
	public boolean checkAnt(String path){
		if(path.length() == 0){
			return false;
		}
		
		File file = new File(path);
		if(!file.isDirectory()){
			return false;
		}
		
		// The ant launcher may sit directly in the path or under its bin subfolder, the same two
		// layouts that getAnt resolves.
		File file2 = new File(path + File.separator + "ant");
		if(!file2.exists()){
			
			File file3 = new File(path + File.separator + "bin" + File.separator + "ant");
			if(!file3.exists()){
				return false ;
			}
		}
		
		return true;
	}
	
	/**
	 * 检查动态链接库是否已经生成
	 * 
	 * @param proj
	 * @return
	 */
	public boolean checkSharedObject(IProject proj){
		if(proj == null){
			return false;
		}
		
		String path = proj.getProject().getLocation().toString();
		if(path.length() == 0){
			return false;
		}
		
		File file = new File(path);
		if(!file.isDirectory()){
			return false;
		}
		
		// The manifest is looked up at frameworks/runtime-src/proj.android under the project root;
		// without it there is no library name to check, so false is returned.
		File manifest = new File(path + File.separator  + "frameworks" + File.separator + "runtime-src" + File.separator + "proj.android"
				+ File.separator  + "AndroidManifest.xml");
		if(!manifest.exists()){
			return false;
		}

		Document document = null;
		try (InputStream input = new FileInputStream(manifest)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(input);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();  
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Any parse or read failure leaves document null after its stack trace is printed, so the
		// method reports false instead of throwing.
		if(document == null){
			return false;
		}
		
		String sharedObjectName ="";
		Element root = document.getDocumentElement();  
        NodeList nodes = root.getElementsByTagName("application");
        for (int i = 0; i <nodes.getLength(); i++) {
        	Element ele = (Element) nodes.item(i);
        	NodeList metadatas = ele.getElementsByTagName("meta-data");
        	
        	for(int j = 0 ; j < metadatas.getLength() ;  j ++){
        		Element metadata = (Element) metadatas.item(j);
        		// Attributes are read by their literal prefixed names, so this matches only
        		// manifests that use the android prefix; if several meta-data entries carry
        		// android.app.lib_name, the last one read wins.
        		String name = metadata.getAttribute("android:name");
        		
        		if(name.equals("android.app.lib_name")){
        			sharedObjectName = metadata.getAttribute("android:value");
        		}
        	}
        }
        
        if(sharedObjectName.length() == 0){
        	return false;
        }
        
        File libs = new File(path + File.separator  + "frameworks" + File.separator + "runtime-src" + File.separator + "proj.android"
				+ File.separator  + "libs");
        if(!libs.isDirectory()){
			return false;
		}
        
        // For example a lib_name value of game becomes libgame.so, the exact file name searched
        // for below.
        sharedObjectName = "lib" + sharedObjectName + ".so";
        
        //检查是否生成
        String[] fs = libs.list();
        boolean res = false;
        // Each direct subdirectory of libs is scanned one level deep, and a match in any of them
        // makes the result true.
        for(int i = 0 ; i < fs.length ; i++){
        	File platform = new File(libs.getPath()  + File.separator  + fs[i]);
        	if(platform.isDirectory()){
        		String[] sfs = platform.list();
        		for(int j = 0 ; j < sfs.length ; j ++){
        			if(sharedObjectName.equals(sfs[j])){
        				res = true;
        			}
        		}
        	}
        }
		
		return res;
	}
	
	/**
	 * 检查android工程如果要编译打包需要的环境是否存在
	 * 
	 * @return
	 */
	public boolean checkProjectPublishEnv(IProject proj){

		if(proj == null){
			return false;
		}
		
		// Here ant, sdk and jdk are only required to be non-empty; they are not validated with the
		// check methods.
		String ant = getAnt();
		String sdk = getAndroidSDK();
		String ndk = getAndroidNDK();
		String jdk = CommonJDK.getJDK();
		
		if(ant.length() == 0){
			return false;
		}
		
		if(sdk.length() == 0){
			return false;
		}
		
		
		if(jdk.length() == 0){
			return false;
		}
		
		// An NDK path is required only when the shared library has not been built yet, so a
		// project with a built library passes without one.
		boolean so = checkSharedObject(proj);
		if(!so){
			if(ndk.length() == 0){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 使用系统当前的环境变量，添加以下目录
	 * [java]; [android_sdk]; [android_ndk]; [ant]
	 * 
	 * @return
	 */
	public String[] getSystemEnvironment(){
		// Starts from a copy of the current process environment so existing variables pass
		// through, then adds or overrides the tool roots.
		Map<String, String> envMap = System.getenv();
		String path = System.getenv("PATH");
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.putAll(envMap);
		
		String sdkPath = getAndroidSDK();
		String ndkPath = getAndroidNDK();
		String antPath = getAnt();
		String jdkPath = CommonJDK.getJDK();
		
		// A JDK path containing a space is wrapped in double quotes, and a semicolon is appended
		// in either case before it is prepended to the path; for example C:\Program Files\Java
		// becomes "C:\Program Files\Java"; followed by the old value.
		if(jdkPath.indexOf(" ") > -1 ){
			jdkPath = "\"" + jdkPath + "\"" +  ";";
		}else{
			jdkPath += ";";
		}
		
		hm.put("ANDROID_SDK_ROOT", sdkPath);
		hm.put("NDK_ROOT", ndkPath);
		hm.put("ANT_ROOT", antPath);
		hm.put("Path", jdkPath + path);
		
		ArrayList<String> env = new ArrayList<String>();
		
		Iterator<String> it = hm.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			String value = hm.get(key);
			// Each entry becomes a key=value string, the form Runtime.exec expects for an
			// environment array; the order follows HashMap iteration and is not fixed.
			env.add(String.format("%s=%s", key,value));
		}
		


		String[] se = new String[env.size()];
		return env.toArray(se);
	}
	
	/**
	 * 安装 runtime
	 * 
	 * @param device
	 * @param apkFile
	 * @return
	 */
	public boolean installApk(IDevice device, String apkFile) {

		String errMsg = null;
        
        try {
            ConsoleFactory.showLine("install runtime start...", false);
            // The package is installed with reinstall set to true and no extra options; a null
            // result means success, and any other string is the failure reason.
            String result = device.installPackage(apkFile, true, new String[0]);
            String logMsg = result == null ? "success!" : "error:" + result;
            ConsoleFactory.showLine("install runtime " + logMsg, false);
            
            if (result != null) {
            	errMsg = Messages.android_runtime_install_apk_err_msg + logMsg;
            }

        } catch (Exception e) {
        	errMsg = Messages.android_runtime_install_apk_err_msg + e.getMessage();
        }
 

        // A reported failure and a thrown exception both end here: the message is logged, shown in
        // a dialog, and false is returned.
        if(errMsg != null){
        	CocosLogger.getLogger("CommonAndroid").error(errMsg);
        	Dialogs.showMessageDialog(errMsg);
        	return false;
        }
        
        CocosLogger.getLogger("CommonAndroid").info("Install apk success");
        return true;
	}
	
	/**
	 * 打开程序
	 * 
	 * @param device
	 * @param packageName
	 * @param launchActivity
	 */
	public boolean openPackageActivity(IDevice device, String packageName, String launchActivity) {

		String errMsg = null;
		// The -W flag makes am start wait for the launch to finish, so the receiver sees the
		// activity manager's whole output, including any Error: line.
		String cmd = String.format("am start -W %s/%s", packageName, launchActivity);
		ConsoleFactory.showLine(String.format("Start LaunchActivity %s/%s",packageName, launchActivity), false);
		CocosLogger.getLogger("CommonAndroid").info(String.format("Start LaunchActivity by : %s" , cmd));

		StartActivityReceiver startActivityReceiver = new StartActivityReceiver();
		try {
			device.executeShellCommand(cmd, startActivityReceiver);
		} catch (ShellCommandUnresponsiveException e) {
			errMsg = Messages.android_runtime_start_failed_msg;

		} catch (Throwable e) {
			errMsg = Messages.android_runtime_starting_unknown_err_msg;
		}

		// This check runs after the catch blocks, so an error line parsed from the output
		// overwrites any message set by an exception.
		if (startActivityReceiver.getErrorMessage() != null) {
			errMsg = NLS.bind(Messages.android_runtime_start_err_msg, startActivityReceiver.getErrorMessage());
		}
		
		

		if (errMsg != null) {
			CocosLogger.getLogger("CommonAndroid").error(errMsg);
			Dialogs.showMessageDialog(errMsg);
			return false;
		}
		

		CocosLogger.getLogger("CommonAndroid").info(String.format("Start LaunchActivity %s/%s success",packageName, launchActivity));
		return true;
	}
	/**
	 * 查看包名是否已经安装
	 */
	
	public boolean isPackageInstalled(IDevice device, String packageName){
		boolean result = false;
		try {
			ShellResultReceiver receiver = new ShellResultReceiver();
			// pm path prints the location of the package's apk when the package is installed, so
			// finding .apk anywhere in the output counts as installed.
			device.executeShellCommand(String.format("pm path %s" , packageName), receiver);
			// Spins until the receiver's flush sets isFinish, which marks the command's output as
			// complete.
			while(!receiver.isFinish){
				
			};
			
			if(receiver.getResult().indexOf(".apk") != -1){
				result = true;
			}
			
			
		} catch (Throwable e) {
		}
		// Any exception leaves result false, so an error is reported the same way as a package
		// that is not installed.
		return result;
	}
	
	/**
	 * 对比手机上安装的runtime apk文件跟本地的runtime apk 文件，是否有修改
	 * @param device
	 * @param packageName
	 * @param modifiedTime
	 */
	
	public boolean isRuntimeModified(IDevice device, String packageName, long modifiedTime){
		// The record file takes its name from the device name plus .json and sits directly in the
		// workspace instance location; saveInstalledRuntimeInfo builds the same path.
		String configFile = Platform.getInstanceLocation().getURL().getPath() + device.getName() + ".json";
		IConfiguration configuration = ConfigurationManager.getConfiguration(configFile);        
        InstalledRuntimeConfig config = configuration.getConfig(InstalledRuntimeConfig.class); 
        
        // With no saved record for this device, the runtime is reported as modified.
        if(config == null){
        	return true;
        }
        
        long installedModifiedTime = config.getInstalledModifiedTime(packageName);
        
        // Only a strictly newer local time counts; for example 2000 against a stored 1000 returns
        // true, while 1000 against 1000 returns false.
        if(modifiedTime > installedModifiedTime){
        	return true;
        }
        
		return false;
	}
	
	/**
	 * @note 保存安装apk文件到配置文件，防止重复安装
	 */
	public void saveInstalledRuntimeInfo(IDevice device, String packageName, long modifiedTime){
		String configFile = Platform.getInstanceLocation().getURL().getPath() + device.getName() + ".json";
		IConfiguration configuration = ConfigurationManager.getConfiguration(configFile);        
        InstalledRuntimeConfig config = configuration.getConfig(InstalledRuntimeConfig.class); 
        
        // Creating a config when none is stored lets the first save for a device work without an
        // existing record.
        if(config == null){
        	config = new InstalledRuntimeConfig();
        }
        
        config.setInstalledModifiedTime(packageName, modifiedTime);
        configuration.save(config);
	}
	
	/**
	 * Collects shell output line by line and keeps the text that follows the last line matching
	 * Error:, and it never asks to cancel the command.
	 */
	private class StartActivityReceiver extends MultiLineReceiver {
		private String mErrorMessage = null;
		/** Pattern of an error line reported by the activity manager */
        private final Pattern FAILURE_PATTERN = Pattern.compile("Error:\\s*(.*)");   //$NON-NLS-1$

		public StartActivityReceiver() {
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void processNewLines(String[] lines) {
			// Empty lines are skipped, and a later matching line overwrites an earlier message;
			// for example "Error: Activity not started" stores "Activity not started".
			for (String line : lines) {
				if (line.length() > 0) {	
					Matcher m = FAILURE_PATTERN.matcher(line);	
	                if (m.matches()) {	
	                    // get the error message	
	                    mErrorMessage = m.group(1);	
	                }		
				}
			}
		}

		public String getErrorMessage() {
			return mErrorMessage;
		}

	}
	
	/**
	 * Gathers raw shell output bytes and sets isFinish when ddmlib calls flush at the end of the
	 * command; isPackageInstalled polls that flag.
	 */
	private class ShellResultReceiver implements IShellOutputReceiver {
		boolean isFinish = false;
		StringBuilder output = new StringBuilder();

		public ShellResultReceiver() {
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void flush() {
			this.isFinish = true;
		}

		@Override
		public void addOutput(byte[] buf, int off, int len) {
			// Each chunk is decoded on its own with the platform default charset before it is
			// appended.
			output.append(new String(buf, off, len));
		}

		public String getResult() {
			return this.output.toString();
		}

	}
	
	/**
	 * 获得当前连接的设备
	 * @return
	 */
	public IDevice[] getAndroidDevices() {
		String ANDROID_SDK_ROOT = getAndroidSDK();
		String adb = ANDROID_SDK_ROOT + "/platform-tools/adb";
		
		// ddmlib allows init only once per process and throws IllegalStateException on a repeat
		// call; ignoring that exception lets this method run again.
		try{
			// init bridge
			AndroidDebugBridge.init(false);
		}catch(IllegalStateException e){
			
		}
		
		
		// Starts as an empty array so the method still returns a non-null array if listing fails.
		IDevice[] devices = new IDevice[0];
		
		try {
			waitDeviceConnect(adb);
			devices = getDevices(adb);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return devices;
	}
	
	/**
	 * 等待连接
	 * @param adb
	 * @throws CoreException
	 */
	private void waitDeviceConnect(String adb) throws CoreException{
		AndroidDebugBridge bridge = AndroidDebugBridge.createBridge();
		// When the bridge is not connected, running adb devices in the background starts the adb
		// server.
		if (!bridge.isConnected()) {
			CommandHelper.executeAsynchronous(adb, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "devices") }, null,
					CommandHelper.EmptyProcessListener, null, false);
		}
		// 等待连接成功
		int count = 0;
		// Polls every 200 ms; once count passes 15, that is after 16 sleeps or about 3.2 seconds,
		// it stops waiting even without a device list.
		while (bridge.hasInitialDeviceList() == false) {
			try {
				TimeUnit.MILLISECONDS.sleep(200);
				count++;
			} catch (InterruptedException e) {
			}
			// 约3秒没有结果就退出
			if (count > 15) {
				break;
			}
		}
	}
	
	/**
	 * 获得设备列表，没有设备时重启adb服务后再取一次
	 * @param adb
	 * @throws CoreException
	 */
	private IDevice[] getDevices(String adb) throws CoreException{
		IDevice[] devices = new IDevice[0];
		
		AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
		// getBridge returns null when no bridge has been created yet, and an empty array is
		// returned then.
		if (bridge == null) {
			return devices;
		}
		
		devices = bridge.getDevices();
		// With no devices found, the adb server is killed and adb devices is run again, both in
		// the background, and the bridge's list is read once more without waiting for those
		// commands to finish.
		if (devices.length == 0) {
			CommandHelper.executeAsynchronous(adb, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "kill-server") }, null,
					CommandHelper.EmptyProcessListener, null, false);
			
			CommandHelper.executeAsynchronous(adb, new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "devices") }, null,
					CommandHelper.EmptyProcessListener, null, false);
			
			devices = bridge.getDevices();
		}
	
		return devices;
	}
}
