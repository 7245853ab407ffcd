/*
 * Locates user.xml in the platform install directory, creating it on first request with a user
 * root element that holds an install child whose text is false.
 */
package org.mivinex.statistics.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/*
用来保存用户信息
目前在配置文件中记录是否已安装
 */
public class UserConfigFile {
	
	public static final String USER_ROOT = "user";
	public static final String INSTALL_KEY = "install";
	
	public UserConfigFile(){
		
	}
	
	private static String getInstallDirectory(){
		return Platform.getInstallLocation().getURL().getFile();
	}
	
	public static File getUserFile(){
		// The path is the file part of the install location URL plus /user.xml; a file that
		// already exists is returned without being read or rewritten.
		String userPath = getInstallDirectory() + "/user.xml";
		File userFile = new File(userPath);
		if (!userFile.exists()) {
			createUserFile(userFile);
		}
		return userFile;
	}
	
	private static void createUserFile(File userFile){
		XMLMemento memento = XMLMemento.createWriteRoot(USER_ROOT);
		IMemento child = memento.createChild(INSTALL_KEY);
		child.putTextData("false");
		FileWriter writer = null;
		try {
			writer = new FileWriter(userFile);
			// On IOException the stack trace is printed and getUserFile still returns the File,
			// which may then be missing or only partly written.
			memento.save(writer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void test(){
	}
}
