/*
 * Builds content-assist completion proposals that point at source files and folders, starting from
 * the text around the cursor. Each of the four public entry points collects search sources, either
 * from a project through ProjectSourceCollection (the plain project variant also adds
 * FrameManager's cached set) or from a file on disk through FileSourceCollection. Each then splits
 * the typed text into keys with LuaKeySearch and tests every key against every source's paths and
 * key map. Matches become SourceCompletionProposal items through private helpers, which can add
 * require-style entries with ".lua" removed and entries relative to each search path. Icons come
 * from ResourceManager.IMAGE: the static initializer registers the folder and file images before
 * any method runs, and icons for file extensions are added lazily.
 */
package org.mivinex.common.search.source;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.ResourceManager;
import org.mivinex.common.search.external.FrameManager;
import org.mivinex.common.search.source.key.KeySearch;
import org.mivinex.common.search.source.key.LuaKeySearch;
import org.mivinex.common.search.source.show.SourceCompletionProposal;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;

/**
 * 源码搜索工具类
 * @ClassName SourceSearchUtils
 */
public class SourceSearchUtils {

	/**
	 * Suffix removed from require proposals so the inserted path has no extension; "lib/util.lua"
	 * becomes "lib/util" because its last 4 characters are cut.
	 */
	private static final String LUA_EXT = ".lua";
	/**
	 * Separator placed between a search-path-relative path and its search path in the display
	 * text, e.g. "ui/main.lua - <searchPath>:scripts".
	 */
	private static final String SEARCH_PATHS_SEQ = " - <searchPath>:";

	static {
		//文件夹图标
		ResourceManager.IMAGE.put("icons/search/folder.gif",CommonPlugin.getImageDescriptor("icons/search/folder.gif"));
		//文件图标
		ResourceManager.IMAGE.put("icons/search/file.gif", CommonPlugin.getImageDescriptor("icons/search/file.gif"));
	}
	
	/**
	 * 源码搜索
	 * @param project 项目
	 * @param searchPaths 搜索路径
	 * @param vaildators 有效搜索验证
	 * @param document 搜索的document
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param position 按键的位置
	 * @param isAddSearchPath true添加搜索路径项，false不添加
	 * @return
	 */
	public static List<ICompletionProposal> createSearchSourcesProposals(IProject project,Set<String> searchPaths,List<ISearchVaildator> vaildators,
			IDocument document,int start,int end,int position,boolean isAddSearchPath){
		// Result list, filled in source order and then key order; nothing is sorted or
		// deduplicated, so a source matched by two keys yields its proposals twice.
		List<ICompletionProposal> proposals = new ArrayList<>();
		List<ISearchSource> list = new ArrayList<>();
		// With no project the source list stays empty, so the keys are still computed but an empty
		// list is returned; this also means the helpers below that call project.findMember only
		// ever run with a non-null project.
		if(project != null){
			//1.将项目中的源码收集到searchSources中
			SourceCollection projectSourceCollection = new ProjectSourceCollection();
			projectSourceCollection.addAllSearchVaildator(vaildators);
			// Validators must be registered before find() so that they take part in the collection
			// it performs.
			projectSourceCollection.find(project);
			List<ISearchSource> searchSources = projectSourceCollection.getSearchSources();
			// FrameManager's per-project set is added first, so its matches come before the
			// project's own sources in the result; a null set is skipped.
			Set<ISearchSource> keyResult = FrameManager.instance.get(project);
			if(keyResult != null){
				list.addAll(keyResult);
			}
			// Project sources follow the FrameManager entries in the same list; a source present
			// in both is matched and proposed twice.
			list.addAll(searchSources);
		}
		
		//2.将key信息拆分保存到keys中
		KeySearch keySearch = new LuaKeySearch(document, start, end, position);
		// Keys are derived from the document around start, end and position; each key is matched
		// independently below.
		List<String> keys = keySearch.createKeys();
		
		//3.根据keys查询list中符合的proposal,将其加入到列表中
		for (int i = 0; i < list.size(); i++) {
			ISearchSource searchSource = list.get(i);
			// Map from a source key to the list of matched character positions; only its entries
			// are iterated, and its values feed the prefix branch.
			Map<String, List<Integer>> sourceKeyInfos = searchSource.getKeyInfos();
			
			// For one key, the inner loop emits at most one group of proposals per source, because
			// both matching branches end with break.
			for (int j = 0; j < keys.size(); j++) {
				String key = keys.get(j);
				
				// The path test does not depend on the entry, so the first entry with a non-null
				// key settles a path match; later entries are only consulted for the prefix test
				// while the paths keep failing.
				Iterator<Entry<String, List<Integer>>> it = sourceKeyInfos.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, List<Integer>> entry = it.next();
					String sourceKey = entry.getKey();
					List<Integer> positions = entry.getValue();
					String showPath = searchSource.getShowPath();
					String showPathByIndex = searchSource.getShowPathByIndex();
					// Entries with a null key, or sources without a show path, cannot be compared
					// and are passed over; the loop then tries the next entry.
					if(sourceKey == null || showPath == null) {
						continue;
					}
					// Case-insensitive substring test on either path; key "UT" matches
					// "lib/util.lua" because "ut" is found at index 4 of the lower-cased path.
					if(showPathByIndex.toLowerCase().indexOf(key.toLowerCase()) > -1 || (showPath.toLowerCase().indexOf(key.toLowerCase()) > -1)){
						createCompletionProposal(key,proposals, start, end, searchSource);
						// Search-path-relative variants are produced only when the caller asks for
						// them and supplies the path set.
						if(isAddSearchPath && searchPaths != null){
							createSearchPathsCompletionProposal(key,proposals, project, start, end, searchSource,searchPaths);
						}
						break;
					} else if(sourceKey.toLowerCase().startsWith(key.toLowerCase())){
						// Prefix branch: the source key starts with the typed key (ignoring case),
						// so only the first key.length() positions belong to the typed text; key
						// "ab" keeps positions.subList(0, 2).
						int keyLength = key.length();
						List<Integer> newPositions = new ArrayList<>();
						if(positions != null){
							// subList returns a view of the source's own list and needs at least
							// keyLength entries, otherwise it throws IndexOutOfBoundsException; a
							// null positions list is replaced by an empty one.
							newPositions = positions.subList(0, keyLength);
						}
						createCompletionProposal(newPositions,proposals, start, end, searchSource);
						if(isAddSearchPath && searchPaths != null){
							createSearchPathsCompletionProposal(newPositions,proposals, project, start, end, searchSource,searchPaths);
						}
						break;
					}
				}
				
			}
		}
		
		// Returns the accumulated proposals; an empty list when nothing matched or no project was
		// given.
		return proposals;
	}
	
	/**
	 * 源码搜索
	 * @param file 文件
	 * @param searchPaths 搜索路径
	 * @param vaildators 有效搜索验证
	 * @param document 搜索的document
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param position 按键的位置
	 * @return
	 */
	public static List<ICompletionProposal> createSearchSourcesProposals(File file,List<String> searchPaths,List<ISearchVaildator> vaildators,
			IDocument document,int start,int end,int position){
		// File-based variant: only the show path is compared, no FrameManager sources are added
		// and no search-path entries are made, so the searchPaths argument does not affect the
		// result.
		List<ICompletionProposal> proposals = new ArrayList<>();
		// A null or non-existent file returns an empty list before the document is even split into
		// keys.
		if(file == null || !file.exists()){
			return proposals;
		}
		List<ISearchSource> list = new ArrayList<>();
		//1.将文件中的源码收集到searchSources中
		SourceCollection projectSourceCollection = new FileSourceCollection();
		projectSourceCollection.addAllSearchVaildator(vaildators);
		// Collects sources from the given file or directory with the validators registered just
		// before.
		projectSourceCollection.find(file);
		List<ISearchSource> searchSources = projectSourceCollection.getSearchSources();
		list.addAll(searchSources);
		
		//2.将key信息拆分保存到keys中
		KeySearch keySearch = new LuaKeySearch(document, start, end, position);
		List<String> keys = keySearch.createKeys();
		
		//3.根据keys查询list中符合的proposal,将其加入到列表中
		for (int i = 0; i < list.size(); i++) {
			ISearchSource searchSource = list.get(i);
			Map<String, List<Integer>> sourceKeyInfos = searchSource.getKeyInfos();
			
			for (int j = 0; j < keys.size(); j++) {
				String key = keys.get(j);
				
				Iterator<Entry<String, List<Integer>>> it = sourceKeyInfos.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, List<Integer>> entry = it.next();
					String sourceKey = entry.getKey();
					List<Integer> positions = entry.getValue();
					String showPath = searchSource.getShowPath();
					if(sourceKey == null || showPath == null) {
						continue;
					}
					// Only the show path is tested here; showPathByIndex is never read in this
					// method, so a source without one still matches.
					if(showPath.toLowerCase().indexOf(key.toLowerCase()) > -1){
						createCompletionProposal(key,proposals, start, end, searchSource);
						break;
					} else if(sourceKey.toLowerCase().startsWith(key.toLowerCase())){
						// Same prefix handling as in the project variant: the first key.length()
						// positions of the entry are passed on.
						int keyLength = key.length();
						List<Integer> newPositions = new ArrayList<>();
						if(positions != null){
							newPositions = positions.subList(0, keyLength);
						}
						createCompletionProposal(newPositions,proposals, start, end, searchSource);
						break;
					}
				}
				
			}
		}
		// Empty when the file yielded no sources or no key matched.
		return proposals;
	}
	
	/**
	 * require源码搜索完成提示框
	 * @param project 项目
	 * @param vaildators 有效搜索验证
	 * @param document 搜索的document
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param position 按键的位置
	 * @return
	 */
	public static List<ICompletionProposal> createRequireSearchSourcesProposals(IProject project,Set<String> searchPaths,List<ISearchVaildator> vaildators,
			IDocument document,int start,int end,int position){
		// Require variant for a project: FrameManager sources are not included, and search-path
		// entries are always attempted when searchPaths is non-null.
		List<ICompletionProposal> proposals = new ArrayList<>();
		List<ISearchSource> list = new ArrayList<>();
		if(project != null){
			//1.将项目中的源码收集到searchSources中
			SourceCollection projectSourceCollection = new ProjectSourceCollection();
			projectSourceCollection.addAllSearchVaildator(vaildators);
			projectSourceCollection.find(project);
			List<ISearchSource> searchSources = projectSourceCollection.getSearchSources();
			// Without a project this list stays empty and the loops below do nothing.
			list.addAll(searchSources);
		}
		
		//2.将key信息拆分保存到keys中
		KeySearch keySearch = new LuaKeySearch(document, start, end, position);
		List<String> keys = keySearch.createKeys();
		
		//3.根据keys查询list中符合的proposal,将其加入到列表中
		for (int i = 0; i < list.size(); i++) {
			ISearchSource searchSource = list.get(i);
			Map<String, List<Integer>> sourceKeyInfos = searchSource.getKeyInfos();
			
			for (int j = 0; j < keys.size(); j++) {
				String key = keys.get(j);
				
				Iterator<Entry<String, List<Integer>>> it = sourceKeyInfos.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, List<Integer>> entry = it.next();
					String sourceKey = entry.getKey();
					List<Integer> positions = entry.getValue();
					String showPath = searchSource.getShowPath();
					String showPathByIndex = searchSource.getShowPathByIndex();
					if(sourceKey == null || showPath == null) {
						continue;
					}
					// A path match hands the key to the require helper, which itself decides
					// whether the index path, the show path or both become proposals.
					if(showPathByIndex.toLowerCase().indexOf(key.toLowerCase()) > -1 || showPath.toLowerCase().indexOf(key.toLowerCase()) > -1){
						createRequireCompletionProposals(key,proposals, start, end, searchSource);
						// The project is non-null here, because sources are only collected when a
						// project exists.
						if(searchPaths != null){
							createRequireSearchPathsCompletionProposal(key,proposals, project, start, end, searchSource,searchPaths);
						}
						break;
					} else if(sourceKey.toLowerCase().startsWith(key.toLowerCase())){
						int keyLength = key.length();
						List<Integer> newPositions = new ArrayList<>();
						if(positions != null){
							newPositions = positions.subList(0, keyLength);
						}
						// Prefix branch: the key and the trimmed positions both go to the require
						// helper, which emits the index path whenever one exists, without
						// re-testing the key.
						createRequireCompletionProposals(key,newPositions,proposals, start, end, searchSource);
						if(searchPaths != null){
							createRequireSearchPathsCompletionProposal(newPositions,proposals, project, start, end, searchSource,searchPaths);
						}
						break;
					}
				}
				
			}
		}
		return proposals;
	}
	
	/**
	 * require源码搜索完成提示框
	 * 不提供预处理的源码
	 * @param file 文件夹路径--用于源码解析
	 * @param vaildators 有效搜索验证
	 * @param document 搜索的document
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param position 按键的位置
	 * @return
	 */
	public static List<ICompletionProposal> createRequireSearchSourcesProposals(File file,Set<String> searchPaths,List<ISearchVaildator> vaildators,
			IDocument document,int start,int end,int position){
		// Require variant for a file: no search-path entries are created, so the searchPaths
		// argument is not consulted.
		List<ICompletionProposal> proposals = new ArrayList<>();
		if(file == null || !file.exists()){
			return proposals;
		}
		List<ISearchSource> searchSources = new ArrayList<>();
		//1.将文件中的源码收集到searchSources中
		SourceCollection projectSourceCollection = new FileSourceCollection();
		projectSourceCollection.addAllSearchVaildator(vaildators);
		projectSourceCollection.find(file);
		// Sources from the file collection are copied into the list that the loops below walk.
		List<ISearchSource> searchSources2 = projectSourceCollection.getSearchSources();
		searchSources.addAll(searchSources2);
		
		//2.将key信息拆分保存到keys中
		KeySearch keySearch = new LuaKeySearch(document, start, end, position);
		List<String> keys = keySearch.createKeys();
		
		//3.根据keys查询list中符合的proposal,将其加入到列表中
		for (int i = 0; i < searchSources.size(); i++) {
			ISearchSource searchSource = searchSources.get(i);
			Map<String, List<Integer>> sourceKeyInfos = searchSource.getKeyInfos();
			
			for (int j = 0; j < keys.size(); j++) {
				String key = keys.get(j);
				
				Iterator<Entry<String, List<Integer>>> it = sourceKeyInfos.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, List<Integer>> entry = it.next();
					String sourceKey = entry.getKey();
					List<Integer> positions = entry.getValue();
					String showPath = searchSource.getShowPath();
					String showPathByIndex = searchSource.getShowPathByIndex();
					if(sourceKey == null || showPath == null) {
						continue;
					}
					//因为此时showPathByIndex可能出现空值，所以需验证非空
					if(showPathByIndex != null && showPathByIndex.toLowerCase().indexOf(key.toLowerCase()) > -1 || (showPath.toLowerCase().indexOf(key.toLowerCase()) > -1)){
						// The condition reads as (index path present and matching) or (show path
						// matching), because && binds tighter than ||, so a null index path still
						// allows a show-path match.
						createRequireCompletionProposals(key,proposals, start, end, searchSource);
						break;
					} else if(sourceKey.toLowerCase().startsWith(key.toLowerCase())){
						int keyLength = key.length();
						List<Integer> newPositions = new ArrayList<>();
						if(positions != null){
							newPositions = positions.subList(0, keyLength);
						}
						// The prefix branch uses the positions overload, which emits the index
						// path whenever one exists.
						createRequireCompletionProposals(key,newPositions,proposals, start, end, searchSource);
						break;
					}
				}
				
			}
		}
		return proposals;
	}
	
	/**
	 * 创建源码搜索项
	 * @param key 搜索的关键key
	 * @param proposals 源码索项列表
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 */
	private static void createRequireCompletionProposals(String key,List<ICompletionProposal> proposals,int start,int end, ISearchSource searchSource) {
		// Emits up to two require proposals for one source: one from the index path when it
		// contains the key, and one from the show path when that contains the key too and differs
		// from the index path ignoring case.
		String showPath = searchSource.getShowPath();
		String showPathByIndex = searchSource.getShowPathByIndex();
		
		//1.通过index比较关键字和源码的是否存在匹配关系
		//建立require的时候需要对后缀名称进行特殊处理
		if(showPathByIndex != null && showPathByIndex.toLowerCase().indexOf(key.toLowerCase()) > -1){
			//删除lua后缀名
			if(showPathByIndex.endsWith(LUA_EXT)){
				// Only a path ending in exactly ".lua" (case-sensitive) is trimmed; "a/b.LUA" is
				// inserted unchanged.
				int length = showPathByIndex.length();
				showPathByIndex = showPathByIndex.substring(0,length-LUA_EXT.length());
			}
			//替换文本
			String replacementString = showPathByIndex;
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = showPathByIndex;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
					key,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			// First proposal, built from the index path; its type follows whether the source is a
			// folder.
			proposals.add(sourceCompletionProposal);
		}
		
		//2.通过show比较关键字和源码的是否存在关系
		if(showPathByIndex != null && (showPath.toLowerCase().indexOf(key.toLowerCase()) > -1) && !showPath.toLowerCase().equals(showPathByIndex.toLowerCase())){
			//删除lua后缀名
			if(showPath.endsWith(LUA_EXT)){
				// The show path is trimmed only after the equality test above, which compares it
				// with showPathByIndex in its current form, which the first step may already have
				// stripped of ".lua".
				int length = showPath.length();
				showPath = showPath.substring(0,length-LUA_EXT.length());
			}
			//替换文本
			String replacementString = showPath;
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = showPath;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
					key,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			
			// Second proposal, built from the show path, added after the index-path proposal.
			proposals.add(sourceCompletionProposal);
		}
	}
	
	/**
	 * 通过内联key创建源码搜索项
	 * @param key 搜索的关键key
	 * @param positions 匹配的位置
	 * @param proposals 源码索项列表
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 */
	private static void createRequireCompletionProposals(String key,List<Integer> positions,List<ICompletionProposal> proposals,int start,int end, ISearchSource searchSource) {
		// Positions overload: the caller has already matched by prefix, so the index path becomes
		// a proposal whenever it exists, with no key test.
		String showPath = searchSource.getShowPath();
		String showPathByIndex = searchSource.getShowPathByIndex();
		
		//1.通过index创建源码搜索项
		if(showPathByIndex != null){
			//删除lua后缀名
			if(showPathByIndex.endsWith(LUA_EXT)){
				// The ".lua" suffix is removed so that the inserted require path carries no
				// extension.
				int length = showPathByIndex.length();
				showPathByIndex = showPathByIndex.substring(0,length-LUA_EXT.length());
			}
			//替换文本
			String replacementString = showPathByIndex;
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = showPathByIndex;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息,目前不用
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
					positions,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			// The proposal carries the matched positions instead of the key.
			proposals.add(sourceCompletionProposal);
		}
		
		//2.show与index不同时再通过show创建源码搜索项
		if(showPath != null && showPathByIndex != null && !showPath.equals(showPathByIndex)){
			//删除lua后缀名
			if(showPath.endsWith(LUA_EXT)){
				// Reached only when both paths exist and differ (case-sensitive) at this point,
				// where showPathByIndex may already be trimmed while showPath is not yet.
				int length = showPath.length();
				showPath = showPath.substring(0,length-LUA_EXT.length());
			}
			//替换文本
			String replacementString = showPath;
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = showPath;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
					positions,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			proposals.add(sourceCompletionProposal);
		}
	}
	
	/**
	 * 创建源码搜索项[SearchSource]
	 * @param key 搜索的关键key
	 * @param proposals 源码索项列表
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 */
	private static void createCompletionProposal(String key,List<ICompletionProposal> proposals,int start,int end, ISearchSource searchSource) {
		// Workspace-level proposal: inserts the full show path and shows the source's display
		// path, which may differ from the inserted text.
		String showPath = searchSource.getShowPath();
		String displayPath = searchSource.getDisplayPath();
		String replacementString = showPath;
		// With start=10 and end=20 the replacement begins at 11 and spans 8 characters, so the
		// characters at start and at end-1 are left in place.
		int replacementOffset = start+1;
		// The same offset and length pair is used by every helper in this class, so all proposals
		// replace the same range.
		int replacementLength = end - start - 2;
		// The cursor is placed after the inserted text; for "lib/util.lua" this gives 12.
		int cursorPosition = replacementString.length();
		Image image = createImage(searchSource);
		// The display text comes from getDisplayPath, not from the inserted show path.
		String displayString = displayPath;
		IContextInformation contextInformation = null;
		String additionalProposalInfo = null;
		SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
				searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
				key,
				replacementString,
				replacementOffset,
				replacementLength,
				cursorPosition,
				image,
				displayString,
				contextInformation,
				additionalProposalInfo);
		proposals.add(sourceCompletionProposal);
	}
	
	/**
	 * 创建源码搜索项[InlineSource]
	 * @param positions 匹配的位置
	 * @param proposals 源码索项列表
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 */
	private static void createCompletionProposal(List<Integer> positions,List<ICompletionProposal> proposals,int start,int end, ISearchSource searchSource) {
		// Same as the key overload, but the proposal carries the matched positions rather than the
		// key.
		String showPath = searchSource.getShowPath();
		String displayPath = searchSource.getDisplayPath();
		String replacementString = showPath;
		int replacementOffset = start+1;
		int replacementLength = end - start - 2;
		int cursorPosition = replacementString.length();
		Image image = createImage(searchSource);
		String displayString = displayPath;
		IContextInformation contextInformation = null;
		String additionalProposalInfo = null;
		// The type is WORKSPACE_TYPE_FOLDER for folder sources and WORKSPACE_TYPE_FILE for all
		// others.
		SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
				searchSource.isFolder() ? SourceCompletionProposal.WORKSPACE_TYPE_FOLDER:SourceCompletionProposal.WORKSPACE_TYPE_FILE,
				positions,
				replacementString,
				replacementOffset,
				replacementLength,
				cursorPosition,
				image,
				displayString,
				contextInformation,
				additionalProposalInfo);
		proposals.add(sourceCompletionProposal);
	}
	
	/**
	 * 创建searchPaths源码搜索项
	 * @param key 搜索的关键key
	 * @param proposals 源码索项列表
	 * @param project 目前项目
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 * @param searchPaths 搜索路径
	 * @return
	 */
	private static SourceCompletionProposal createSearchPathsCompletionProposal(String key,List<ICompletionProposal> proposals,IProject project,int start,int end, ISearchSource searchSource,Set<String> searchPaths) {
		// Adds one proposal per search path that exists in the project and strictly contains the
		// show path, inserting the path relative to that search path.
		String showPath = searchSource.getShowPath();
		//SearchPaths替换
		Iterator<String> it = searchPaths.iterator();
		while(it.hasNext()){
			String searchPath = it.next();
			// The search path is resolved relative to the project; findMember yields null when no
			// such resource exists.
			IResource resource = project.findMember(searchPath);
			// a search path that is not in the project has nothing to offer
			if(resource == null){
				continue;
			}
			// The prefix test below uses the resource's project-relative form, so it compares like
			// with like against the show path.
			String parentPath = resource.getProjectRelativePath().toString();
			String replacementString = showPath;
			// The show path must be longer than parentPath, so the search-path folder itself is
			// never proposed relative to itself.
			if(replacementString.startsWith(parentPath) && replacementString.length() > parentPath.length()){
				// Drops parentPath and one separator character: parentPath "scripts" and
				// "scripts/ui/main.lua" give "ui/main.lua".
				replacementString = replacementString.substring(parentPath.length()+1,replacementString.length());
			}else{
				//不在该搜索路径下则跳过
				continue;
			}
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = replacementString+SEARCH_PATHS_SEQ+parentPath;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
					key,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			
			proposals.add(sourceCompletionProposal);
		}
		
		// Always returns null; the proposals are delivered only through the list argument.
		return null;
	}
	
	/**
	 * 创建searchPaths源码搜索项
	 * @param positions 匹配的位置
	 * @param proposals 源码索项列表
	 * @param project 目前项目
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 * @param searchPaths 搜索路径
	 * @return
	 */
	private static SourceCompletionProposal createSearchPathsCompletionProposal(List<Integer> positions,List<ICompletionProposal> proposals,IProject project,int start,int end, ISearchSource searchSource,Set<String> searchPaths) {
		// Positions overload: like the key version, but every position is shifted so that it
		// indexes into the shortened path.
		String showPath = searchSource.getShowPath();
		//SearchPaths替换
		Iterator<String> it = searchPaths.iterator();
		while(it.hasNext()){
			String searchPath = it.next();
			IResource resource = project.findMember(searchPath);
			// a search path that is not in the project has nothing to offer
			if(resource == null){
				continue;
			}
			String parentPath = resource.getProjectRelativePath().toString();
			String replacementString = showPath;
			// Built separately for each search path, since the shift depends on that path's
			// length.
			List<Integer> searchPositions = new ArrayList<>();
			
			if(replacementString.startsWith(parentPath) && replacementString.length() > parentPath.length()){
				int parentPathLength = parentPath.length();
				replacementString = replacementString.substring(parentPathLength+1,replacementString.length());
				//对所有位置都做处理
				for (int j = 0; j < positions.size(); j++) {
					Integer position = positions.get(j);
					// Shift by the removed prefix plus separator: position 10 with parentPath
					// "scripts" (7 characters) becomes 2; positions that fell inside the prefix go
					// negative.
					position = position - parentPathLength - 1;
					searchPositions.add(position);
				}
			}else{
				//不在该搜索路径下则跳过
				continue;
			}
			//替换起始位置
			int replacementOffset = start+1;
			//替换结束位置
			int replacementLength = end - start - 2;
			//光标的位置
			int cursorPosition = replacementString.length();
			//图标提示
			Image image = createImage(searchSource);
			//显示文本
			String displayString = replacementString+SEARCH_PATHS_SEQ+parentPath;
			//内容信息
			IContextInformation contextInformation = null;
			//附加信息
			String additionalProposalInfo = null;
			//源码项目
			SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
					searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
					searchPositions,
					replacementString,
					replacementOffset,
					replacementLength,
					cursorPosition,
					image,
					displayString,
					contextInformation,
					additionalProposalInfo);
			
			proposals.add(sourceCompletionProposal);
		}
		
		// Always null; the results are added to the proposals list.
		return null;
	}
	
	/**
	 * 内联校验,创建require的searchPaths
	 * @param key 搜索的关键key
	 * @param proposals 源码索项列表
	 * @param project 目前项目
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 * @param searchPaths 搜索路径
	 * @return
	 */
	private static SourceCompletionProposal createRequireSearchPathsCompletionProposal(String key,List<ICompletionProposal> proposals,IProject project,int start,int end, ISearchSource searchSource,Set<String> searchPaths) {
		// Require form of the search-path entries: for each containing search path it proposes the
		// show path and, when different, the index path, both relative and without ".lua".
		String showPath = searchSource.getShowPath();
		String showPathByIndex = searchSource.getShowPathByIndex();
		//SearchPaths替换
		Iterator<String> it = searchPaths.iterator();
		while(it.hasNext()){
			String searchPath = it.next();
			IResource resource = project.findMember(searchPath);
			// a search path that is not in the project has nothing to offer
			if(resource == null){
				continue;
			}
			// Project-relative form of the search path, compared against the show path below.
			String parentPath = resource.getProjectRelativePath().toString();
			String replacementString = showPath;
			
			// A show path equal to the search path itself gives no proposal for this search path;
			// the loop moves on to the next.
			if(!replacementString.equals(parentPath)){
				if(replacementString.startsWith(parentPath) && replacementString.length() > parentPath.length()){
					//删除lua后缀名
					if(showPath.endsWith(LUA_EXT)){
						int length = showPath.length();
						// showPath is overwritten, so later search paths see the already-trimmed
						// value; trimming again is harmless because the suffix is now gone.
						showPath = showPath.substring(0,length-LUA_EXT.length());
					}
					// The relative part is taken after the ".lua" trim: "scripts/ui/main.lua"
					// under "scripts" gives "ui/main".
					replacementString = showPath.substring(parentPath.length()+1,showPath.length());
				}else{
					//不在该搜索路径下则跳过
					continue;
				}
				//替换起始位置
				int replacementOffset = start+1;
				//替换结束位置
				int replacementLength = end - start - 2;
				//光标的位置
				int cursorPosition = replacementString.length();
				//图标提示
				Image image = createImage(searchSource);
				//显示文本
				String displayString = replacementString+SEARCH_PATHS_SEQ+parentPath;
				//内容信息
				IContextInformation contextInformation = null;
				//附加信息
				String additionalProposalInfo = null;
				//源码项目
				SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
						searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
						key,
						replacementString,
						replacementOffset,
						replacementLength,
						cursorPosition,
						image,
						displayString,
						contextInformation,
						additionalProposalInfo);
				proposals.add(sourceCompletionProposal);
				
				//另加一份index的处理
				//删除lua后缀名
				if(showPathByIndex.endsWith(LUA_EXT)){
					int length = showPathByIndex.length();
					showPathByIndex = showPathByIndex.substring(0,length-LUA_EXT.length());
				}
				// The index path is cut by parentPath's length alone, so this relies on it sharing
				// the same prefix and being longer than parentPath.
				String replacementStringByIndex = showPathByIndex.substring(parentPath.length()+1,showPathByIndex.length());
				
				//两个字符串不同时再添加一项
				if(!replacementStringByIndex.equals(replacementString)){
					//替换起始位置
					replacementOffset = start+1;
					//替换结束位置
					replacementLength = end - start - 2;
					//光标的位置
					cursorPosition = replacementStringByIndex.length();
					//图标提示
					image = createImage(searchSource);
					//显示文本
					displayString = replacementStringByIndex+SEARCH_PATHS_SEQ+parentPath;
					//内容信息
					contextInformation = null;
					//附加信息
					additionalProposalInfo = null;
					//源码项目
					sourceCompletionProposal = new SourceCompletionProposal(
							searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
							key,
							replacementStringByIndex,
							replacementOffset,
							replacementLength,
							cursorPosition,
							image,
							displayString,
							contextInformation,
							additionalProposalInfo);
					// The extra index-based proposal is added only when its text differs from the
					// show-path one.
					proposals.add(sourceCompletionProposal);
				}
				
			}
			
		}
		// Always null; proposals are appended to the list argument.
		return null;
	}
	
	/**
	 * 内联校验,通过内联位置创建require的searchPaths
	 * @param positions 匹配的位置
	 * @param proposals 源码索项列表
	 * @param project 目前项目
	 * @param start 替换的起始位置
	 * @param end 替换的结束位置
	 * @param searchSource 源码搜索
	 * @param searchPaths 搜索路径
	 * @return
	 */
	private static SourceCompletionProposal createRequireSearchPathsCompletionProposal(List<Integer> positions,List<ICompletionProposal> proposals,IProject project,int start,int end, ISearchSource searchSource,Set<String> searchPaths) {
		// Positions version of the require search-path builder; the shifted positions are shared
		// by both proposals it may add.
		String showPath = searchSource.getShowPath();
		String showPathByIndex = searchSource.getShowPathByIndex();
		//SearchPaths替换
		Iterator<String> it = searchPaths.iterator();
		while(it.hasNext()){
			String searchPath = it.next();
			IResource resource = project.findMember(searchPath);
			// a search path that is not in the project has nothing to offer
			if(resource == null){
				continue;
			}
			String parentPath = resource.getProjectRelativePath().toString();
			String replacementString = showPath;
			
			if(!replacementString.equals(parentPath)){
				if(replacementString.startsWith(parentPath) && replacementString.length() > parentPath.length()){
					// Prefix length used both for the position shift and for cutting the paths.
					int parentPathLength = parentPath.length();
					List<Integer> searchPositions = new ArrayList<>();
					//对所有位置都做处理
					for (int j = 0; j < positions.size(); j++) {
						Integer position = positions.get(j);
						// Positions are shifted before the ".lua" trim; the trim removes only
						// trailing characters, so the start offsets stay valid.
						position = position - parentPathLength - 1;
						searchPositions.add(position);
					}
					//删除lua后缀名
					if(showPath.endsWith(LUA_EXT)){
						int length = showPath.length();
						showPath = showPath.substring(0,length-LUA_EXT.length());
					}
					// The relative text is cut from the trimmed show path, e.g.
					// "scripts/ui/main.lua" under "scripts" gives "ui/main".
					replacementString = showPath.substring(parentPathLength+1,showPath.length());
					
					//替换起始位置
					int replacementOffset = start+1;
					//替换结束位置
					int replacementLength = end - start - 2;
					//光标的位置
					int cursorPosition = replacementString.length();
					//图标提示
					Image image = createImage(searchSource);
					//显示文本
					String displayString = replacementString+SEARCH_PATHS_SEQ+parentPath;
					//内容信息
					IContextInformation contextInformation = null;
					//附加信息
					String additionalProposalInfo = null;
					//源码项目
					SourceCompletionProposal sourceCompletionProposal = new SourceCompletionProposal(
							searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
							searchPositions,
							replacementString,
							replacementOffset,
							replacementLength,
							cursorPosition,
							image,
							displayString,
							contextInformation,
							additionalProposalInfo);
					proposals.add(sourceCompletionProposal);
					
					//另加一份index的处理
					//删除lua后缀名
					if(showPathByIndex.endsWith(LUA_EXT)){
						int length = showPathByIndex.length();
						showPathByIndex = showPathByIndex.substring(0,length-LUA_EXT.length());
					}
					// As in the key version, the index path is shortened by length alone and is
					// expected to begin with parentPath.
					String replacementStringByIndex = showPathByIndex.substring(parentPathLength+1,showPathByIndex.length());
					
					//两个字符串不同时再添加一项
					if(!replacementStringByIndex.equals(replacementString)){
						//替换起始位置
						replacementOffset = start+1;
						//替换结束位置
						replacementLength = end - start - 2;
						//光标的位置
						cursorPosition = replacementStringByIndex.length();
						//图标提示
						image = createImage(searchSource);
						//显示文本
						displayString = replacementStringByIndex+SEARCH_PATHS_SEQ+parentPath;
						//内容信息
						contextInformation = null;
						//附加信息
						additionalProposalInfo = null;
						//源码项目
						sourceCompletionProposal = new SourceCompletionProposal(
								searchSource.isFolder() ? SourceCompletionProposal.SEARCH_TYPE_FOLDER:SourceCompletionProposal.SEARCH_TYPE_FILE,
								searchPositions,
								replacementStringByIndex,
								replacementOffset,
								replacementLength,
								cursorPosition,
								image,
								displayString,
								contextInformation,
								additionalProposalInfo);
						// Second proposal, built from the index path and reusing the same shifted
						// positions list.
						proposals.add(sourceCompletionProposal);
					}
					
				}else{
					//不在该搜索路径下则跳过
					continue;
				}
			}
			
		}
		// Always null; the caller only uses the list it passed in.
		return null;
	}
	
	/**
	 * 创建图标的提示信息
	 * @param searchSource
	 * @return
	 */
	private static Image createImage(ISearchSource searchSource){
		//图标提示
		Image image = null;
		
		//处理图标的问题
		if(searchSource.isFolder()){
			// Folders always get the folder icon registered by the static initializer.
			image = ResourceManager.IMAGE.get("icons/search/folder.gif");
		}else{
			//处理文件
			String fileExt = searchSource.getFileExt();
			// Files with an extension first try the operating system's program icon; no extension
			// goes straight to the fallback.
			if(fileExt != null){
				image = loadProgramImage(fileExt);
			}
			// The generic file icon is used when no program icon could be obtained.
			if(image == null){
				image = ResourceManager.IMAGE.get("icons/search/file.gif");
			}
		}
		return image;
	}
	
	/**
	 * 加载program的图片
	 * @param extension
	 * @return
	 */
	private static Image loadProgramImage(String extension) {
	    // Extension icons are cached in the same map as the path-keyed icons, with the bare
	    // extension as key, so each is built at most once.
	    Image iconImage = ResourceManager.IMAGE.get(extension);
	    if ( iconImage == null) {
	      // SWT asks the platform for the program associated with the extension; null means no
	      // association, and then nothing is cached, so the lookup is repeated on the next call.
	      Program program = Program.findProgram(extension);
	      if (program != null) {
	        ImageData imageData = program.getImageData();
	        if (imageData != null) {
	          // Icons are scaled to 16x16 so that every proposal row gets a uniform size.
	          imageData = imageData.scaledTo(16, 16);
	          // The transparency mask keeps the icon's transparent pixels; the null device
	          // argument leaves the choice of display to SWT.
	          iconImage = new Image(null, imageData, imageData.getTransparencyMask());
	          // Once cached, the Image belongs to the shared map; this class never disposes it.
	          ResourceManager.IMAGE.put(extension, iconImage);
	        }
	      }
	    }

	    // Returns null when no program or no image data was found, which makes createImage fall
	    // back to the file icon.
	    return iconImage;
	 }
}
