package org.mivinex.common.search.source;

import java.util.List;
import java.util.Map;

/**
 * A searchable item from disk or the workspace, with the paths shown in results and the keys used
 * for matching.
 */
public interface ISearchSource {
	/***
	 * 设置资源，对应不同类的资源
	 * @param object
	 */
	void setSource(Object object);
	
	/***
	 * 是否为文件夹
	 * @return
	 */
	boolean isFolder();
	
	/***
	 * 是否为文件
	 * @return
	 */
	boolean isFile();
	
	/***
	 * 是否存在
	 * @return
	 */
	boolean exists();
	
	/***
	 * 文件名称
	 * @return
	 */
	String getFileName();
	
	/***
	 * 文件扩展名
	 * @return
	 */
	String getFileExt();
	
	/***
	 * 显示相对路径
	 * @return
	 */
	String getShowPath();
	
	/***
	 * 显示路径
	 * @return
	 */
	String getDisplayPath();
	
	/***
	 * 显示相对路径
	 * @param path
	 */
	void setShowPath(String path);
	
	/***
	 * 显示包路径
	 * @return
	 */
	String getShowPathByIndex();
	
	/***
	 * 显示包路径
	 * @param path
	 */
	void setShowPathByIndex(String path);
	
	/***
	 * 搜索串key
	 * @return
	 */
	Map<String, List<Integer>> getKeyInfos();
}
