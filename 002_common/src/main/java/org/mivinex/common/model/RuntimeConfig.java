/*
 * Loads a JSON file once in the constructor. It keeps the whole parsed tree and its init_cfg
 * object, and builds a list of simulator screen sizes from the simulator_screen_size array.
 * Getters read values from init_cfg; setters write into it and attach it under init_cfg again, so
 * that save writes every edit as pretty-printed JSON to any given path. Read and parse errors are
 * printed and not rethrown, which leaves the tree null and makes save do nothing. The port getters
 * return 0 for a missing key, while the other getters expect their key to be present.
 */
package org.mivinex.common.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuntimeConfig{

	/**
	 * JSON key names; WIDTH, HEIGHT and TITLE are used both inside init_cfg and inside each
	 * simulator entry.
	 */
	public static final String INIT_CONFIG = "init_cfg";
	public static final String IS_LANDSCAPE = "isLandscape";
	public static final String NAME = "name";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String ENTRY = "entry";
	public static final String CONSOLE_PORT = "consolePort";
	public static final String DEBUG_PORT = "debugPort";
	public static final String UPLOAD_PORT = "uploadPort";
	public static final String FORWARD_CONSOLE_PORT = "forwardConsolePort";
	public static final String FORWARD_DEBUG_PORT = "forwardDebugPort";
	public static final String FORWARD_UPLOAD_PORT = "forwardUploadPort";
	public static final String SIMULATOR_SCREEN_SIZE = "simulator_screen_size";
	public static final String TITLE = "title";

	/**
	 * The full document and its init_cfg child object; the setters edit the child and store it
	 * back under the root before saving.
	 */
	JsonObject jsonObject = null;
	JsonObject initConfig = null;

	/**
	 * Built once from the file; save writes the JSON tree, so edits to this list are not written
	 * out.
	 */
	List<Simulator> simulator_screen_size = new ArrayList<Simulator>();

	/**
	 * Expects the root to be an object that has both init_cfg and simulator_screen_size; if either
	 * key is missing, the exception that follows is not one of the exceptions caught below.
	 */
	public RuntimeConfig(String filePath) {

		try (FileReader fileReader = new FileReader(filePath)) {
			JsonParser jp = new JsonParser();
			jsonObject = (JsonObject) jp.parse(fileReader);
			initConfig = jsonObject.get(INIT_CONFIG).getAsJsonObject();

			JsonArray array = jsonObject.get(SIMULATOR_SCREEN_SIZE).getAsJsonArray();
			int length = array.size();
			// Each entry must carry title, width and height; for example,
			// {"title":"Phone","width":640,"height":960} becomes Simulator("Phone", 640, 960).
			for(int i = 0; i < length; i++)
			{
				JsonObject object = array.get(i).getAsJsonObject();
				Simulator simulator = new Simulator(object.get(TITLE).getAsString(),object.get(WIDTH).getAsInt(), object.get(HEIGHT).getAsInt());
				simulator_screen_size.add(simulator);
			}

		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Unlike the port getters, this getter and the name, size and entry getters do not check that
	 * the key exists.
	 */
	public boolean getIsLandscape()
	{
		return initConfig.get(IS_LANDSCAPE).getAsBoolean();
	}

	public void setIsLandscape(Boolean isLandScape)
	{
		initConfig.addProperty(IS_LANDSCAPE, isLandScape);
		jsonObject.add(INIT_CONFIG, initConfig);
	}

	public String getName()
	{
		return initConfig.get(NAME).getAsString();
	}
	
	public void setName(String name)
	{
		initConfig.addProperty(NAME, name);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getWidth()
	{
		return initConfig.get(WIDTH).getAsInt();
	}
	
	public void setWidth(int width)
	{
		initConfig.addProperty(WIDTH, width);
		jsonObject.add(INIT_CONFIG, initConfig);
	}

	public int getHeight()
	{
		return initConfig.get(HEIGHT).getAsInt();
	}
	
	public void setHeight(int height)
	{
		initConfig.addProperty(HEIGHT, height);
		jsonObject.add(INIT_CONFIG, initConfig);
	}

	public String getEntryFile()
	{
		return initConfig.get(ENTRY).getAsString();
	}
	
	public void setEntryFile(String file)
	{
		initConfig.addProperty( ENTRY, file);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	/**
	 * A missing port key reads as 0, so callers can treat 0 as not configured.
	 */
	public int getConsolePort()
	{
		if(!initConfig.has(CONSOLE_PORT)) return 0;
		return initConfig.get(CONSOLE_PORT).getAsInt();
	}
	
	public void setConsolePort(int consolePort)
	{
		initConfig.addProperty( CONSOLE_PORT, consolePort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getDebugPort()
	{
		if(!initConfig.has(DEBUG_PORT)) return 0;
		return initConfig.get(DEBUG_PORT).getAsInt();
	}
	
	public void setDebugPort(int debugPort)
	{
		initConfig.addProperty( DEBUG_PORT, debugPort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getUploadPort()
	{
		if(!initConfig.has(UPLOAD_PORT)) return 0;
		return initConfig.get(UPLOAD_PORT).getAsInt();
	}
	
	public void setUploadPort(int uploadPort)
	{
		initConfig.addProperty( UPLOAD_PORT, uploadPort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getForwardConsolePort()
	{
		if(!initConfig.has(FORWARD_CONSOLE_PORT)) return 0;
		return initConfig.get(FORWARD_CONSOLE_PORT).getAsInt();
	}
	
	public void setForwardConsolePort(int forwardConsolePort)
	{
		initConfig.addProperty( FORWARD_CONSOLE_PORT, forwardConsolePort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getForwardUploadPort()
	{
		if(!initConfig.has(FORWARD_UPLOAD_PORT)) return 0;
		return initConfig.get(FORWARD_UPLOAD_PORT).getAsInt();
	}
	
	public void setForwardUploadPort(int forwardUploadPort)
	{
		initConfig.addProperty( FORWARD_UPLOAD_PORT, forwardUploadPort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public int getForwardDebugPort()
	{
		if(!initConfig.has(FORWARD_DEBUG_PORT)) return 0;
		return initConfig.get(FORWARD_DEBUG_PORT).getAsInt();
	}
	
	public void setForwardDebugPort(int forwardDebugPort)
	{
		initConfig.addProperty( FORWARD_DEBUG_PORT, forwardDebugPort);
		jsonObject.add(INIT_CONFIG, initConfig);
	}
	
	public List<Simulator> getSimulator_screen_size()
	{
		return simulator_screen_size;
	}
	
	/**
	 * Overwrites the target file with the whole tree, including any keys this class has no
	 * accessors for.
	 */
	public void save(String filePath)
	{
		// Parsing never produced a tree, so there is nothing to write, and the file is left
		// untouched.
		if(jsonObject == null) return;
		
			try (FileWriter writer = new FileWriter(filePath)) {
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				
				String jsonStr = gson.toJson(jsonObject);
				writer.write(jsonStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

}
