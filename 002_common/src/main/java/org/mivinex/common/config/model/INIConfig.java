/*
 * Holds the parsed INI file that INIConfiguration injects through its Require field, and offers
 * section/key reads and writes on it.
 */
package org.mivinex.common.config.model;

import org.mivinex.common.config.Require;
import org.dtools.ini.BasicIniSection;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniItem;
import org.dtools.ini.IniSection;

public class INIConfig {
	
	@Require("iniFile")
	private IniFile iniFile;
	
	/**
	 * Null when the section or key is absent.
	 */
	public String getValue(String section, String key){
		if(!iniFile.hasSection(section)){
			return null;
		}
		IniSection iniSection = iniFile.getSection(section);
		if(!iniSection.hasItem(key)){
			return null;
		}
		return iniSection.getItem(key).getValue();
	}
	
	public void setValue(String section, String key, Object value){
		// Changes only the in-memory file; it reaches disk when INIConfiguration.save is called.
		IniSection iniSection = new BasicIniSection(section);
		IniItem item = new IniItem(key);
		item.setValue(value);
		iniSection.addItem(item);
		iniFile.addOrMergeSection(iniSection);
	}
}
