/*
 * Keeps one instance per language key, created on first request, and maps that key to a project
 * nature id. Each instance tests workspace elements against that nature, lazily creates one
 * RuntimeBuilder for it, and refreshes projects after an upgrade.
 */
package org.mivinex.common.manager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.logger.CocosLogger;

/**
 * 按项目语言（"js"、"lua"）分开的操作：界面元素到项目的转换、运行时构建器、项目升级后的处理
 */
public class DecoupleManager {

	/**
	 * A plain HashMap; all access goes through the synchronized getInstance.
	 */
	private static final Map<String, DecoupleManager> managers = new HashMap<String, DecoupleManager>();

	private final String natureId;
	private RuntimeBuilderManager.IRuntimeBuilder runtimeBuilder;

	private DecoupleManager(String language) {
		// Only the Lua key selects the Lua nature; "js", null or any unknown string gets the JS
		// nature, each under its own map entry.
		natureId = CommonConstants.PROJECT_TYPE_LUA.equals(language) ? CommonConstants.COCOS_LUA_PROJECT_NATURE
				: CommonConstants.COCOS_JS_PROJECT_NATURE;
	}

	/**
	 * @param language "js" 或 "lua"
	 */
	public static synchronized DecoupleManager getInstance(String language) {
		DecoupleManager manager = managers.get(language);
		if (manager == null) {
			manager = new DecoupleManager(language);
			managers.put(language, manager);
		}
		return manager;
	}

	/**
	 * 返回界面元素（如项目浏览器中的元素）所属的本语言项目，不是时返回null
	 */
	public IProject convertToIProject(Object element) {
		IResource resource = Adapters.adapt(element, IResource.class);
		if (resource == null) {
			return null;
		}
		IProject project = resource.getProject();
		try {
			// The && keeps hasNature from being asked about a closed project; a CoreException
			// counts as not a project of this language.
			return project.isOpen() && project.hasNature(natureId) ? project : null;
		} catch (CoreException e) {
			return null;
		}
	}

	public synchronized RuntimeBuilderManager.IRuntimeBuilder getRuntimeBuilder() {
		if (runtimeBuilder == null) {
			// Created once per manager and then shared; synchronized so two threads cannot each
			// create one.
			runtimeBuilder = new RuntimeBuilder(natureId);
		}
		return runtimeBuilder;
	}

	/**
	 * 项目升级后，刷新项目让工作区看到新的文件
	 */
	public void postActionForCocosProject(IProject project, boolean upgraded, IProgressMonitor monitor) {
		if (!upgraded) {
			return;
		}
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			// A failed refresh is only logged, so the caller goes on as if it had worked.
			CocosLogger.LOG.error("refresh project error", e);
		}
	}
}
