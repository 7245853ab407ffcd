/*
 * Loads an INI file into a config object by injecting the parsed file into each IniFile-typed
 * field marked with a non-empty Require value, and writes it back by serialising any
 * IniFile-valued Require field to the same path. The config class needs a no-argument constructor.
 * getConfig returns null when the file can not be read, the class can not be instantiated, or no
 * non-empty Require field exists. Callers change values through the injected IniFile, as
 * INIConfig's setValue does, and then call save.
 */
package org.mivinex.common.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.mivinex.common.utils.CharacterUtil;
import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;
import org.dtools.ini.IniFileWriter;
import org.eclipse.core.runtime.Assert;

public class INIConfiguration implements IConfiguration {
	
	private String iniFilePath;
	
	public INIConfiguration(String iniFilePath){
		Assert.isNotNull(iniFilePath);
		this.iniFilePath = iniFilePath;
	}
	
	public <T> T getConfig(Class<T> type) {
		IniFile iniFile = null;
		try {
			File file = new File(iniFilePath);
			if(!file.exists()){
				// A missing file is created empty so the reader has something to parse on first
				// use.
				file.createNewFile();
			}
			iniFile = new BasicIniFile();
			IniFileReader reader = new IniFileReader(iniFile, new File(iniFilePath));
			reader.read();
		} catch (IOException e1) {
			// A file that can not be read gives no config, so no empty or partial one is saved
			// over it later.
			e1.printStackTrace();
			return null;
		}
		if (type == null) {
			return null;
		}

		T config = null;
		try {
			config = type.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		boolean hasRequire = false;
		Field[] fields = type.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Require require = field.getAnnotation(Require.class);
			if (require != null) {
				String value = require.value();
				if (CharacterUtil.instance.isEmpty(value)) {
					continue;
				}
				hasRequire = true;
				try {
					// Require fields of other types keep their constructor values but still count
					// toward hasRequire.
					if (field.getType() == IniFile.class) {
						field.set(config, iniFile);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		if (!hasRequire) {
			return null;
		}

		return config;
	}
	
	public boolean save(Object config) {
		if (config == null) {
			return false;
		}
		boolean hasRequire = false;
		Field[] fields = config.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Require require = field.getAnnotation(Require.class);
			if (require != null) {
				hasRequire = true;
				try {
					Object result = field.get(config);
					if(result instanceof IniFile){
						IniFile initFile = (IniFile)result;
						IniFileWriter writer = new IniFileWriter(initFile, new File(iniFilePath));
						writer.write();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// True when any Require field exists, even if nothing was written or the write failed.
		return hasRequire;
	}
}
