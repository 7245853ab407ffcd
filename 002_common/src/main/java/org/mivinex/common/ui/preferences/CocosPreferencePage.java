/*
 * Builds a grid of path editors bound to the plugin preference store, each followed by a wrapped
 * tip label. Each editor validates its path in doCheckState, and a failed check sets the error
 * message, which keeps the page from being saved. Engine and Android editors run the shared
 * directory check first and then their own. Python is a combo of found installs on Windows and Mac
 * and a plain text field elsewhere; JDK is always a combo.
 */
package org.mivinex.common.ui.preferences;

import java.io.File;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonEngine;
import org.mivinex.common.CommonJDK;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.CommonPython;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.utils.SystemInfo;

/**
 * 首选项主页：引擎、Python、Android SDK/NDK/ANT 和 JDK 的路径。
 * 填写的路径先经过相应的检查，不合格时显示错误并不能保存
 */
public class CocosPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public CocosPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(CommonPlugin.getDefault().getPreferenceStore());
		setDescription("Paths of the engines and the tools the projects are built with.");
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();

		// Fields and tips are added in display order, each tip right after the field it explains.
		addField(new EngineFieldEditor(CommonConstants.JS_ENGINE_PATH, "JavaScript engine:", CommonConstants.ENGINE_JS, parent));
		addTip(Messages.preference_js_engine_tip, parent);
		addField(new EngineFieldEditor(CommonConstants.LUA_ENGINE_PATH, "Lua engine:", CommonConstants.ENGINE_LUA, parent));
		addTip(Messages.preference_lua_engine_tip, parent);

		// Windows 和 Mac 保存 python 所在目录，其他系统保存 python 程序本身（见 CommonPython.getPython）
		if (SystemInfo.isWindows || SystemInfo.isMac) {
			// Offers what loadSystemPython found, with PYTHON_CUSTOMPATH as a second bound key.
			addField(new CocosEditComboFieldEditor(CommonConstants.PYTHON_PATH, CommonConstants.PYTHON_CUSTOMPATH,
					"Python:", CommonPython.loadSystemPython(), parent));
		} else {
			addField(new StringFieldEditor(CommonConstants.PYTHON_PATH, "Python:", parent) {
				@Override
				protected boolean doCheckState() {
					String python = getStringValue().trim();
					// The message is set before the test so it is ready whenever the result is
					// false; blank passes, anything else must be an existing file, so a directory
					// fails.
					setErrorMessage(Messages.warning_python);
					return python.isEmpty() || new File(python).isFile();
				}
			});
		}

		// The int selects the check in AndroidFieldEditor: 0 SDK, 1 NDK, 2 ANT.
		addField(new AndroidFieldEditor(CommonConstants.SDK_PATH, "Android SDK:", 0, parent));
		addTip(Messages.setting_sdk_path_tip, parent);
		addField(new AndroidFieldEditor(CommonConstants.NDK_PATH, "Android NDK:", 1, parent));
		addTip(Messages.setting_ndk_path_tip, parent);
		addField(new AndroidFieldEditor(CommonConstants.ANT_PATH, "ANT:", 2, parent));
		addTip(Messages.setting_ant_path_tip, parent);

		addField(new CocosEditComboFieldEditor(CommonConstants.JDK_PATH, CommonConstants.JDK_CUSTOMPATH, "JDK:",
				CommonJDK.loadSystemJDK(), parent));
		addTip(Messages.setting_jdk_path_tip, parent);
	}

	private static void addTip(String text, Composite parent) {
		Label tip = new Label(parent, SWT.WRAP);
		tip.setText(text);
		// Spans three grid columns and takes spare width; widthHint 400 makes long tips wrap
		// instead of widening the page.
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		data.widthHint = 400;
		tip.setLayoutData(data);
	}

	/**
	 * 引擎目录，须通过 CommonEngine.checkEngine
	 */
	private static class EngineFieldEditor extends CocosDirectoryFieldEditor {
		/**
		 * Engine constant handed to checkEngine, ENGINE_JS or ENGINE_LUA.
		 */
		private final int engine;

		EngineFieldEditor(String name, String labelText, int engine, Composite parent) {
			super(name, labelText, parent);
			this.engine = engine;
		}

		@Override
		protected boolean doCheckState() {
			// The directory check of the parent editor runs first; the engine is checked only if
			// it passes.
			if (!super.doCheckState()) {
				return false;
			}
			String path = getTextControl().getText().trim();
			// A blank path is accepted, leaving that engine unset.
			if (path.isEmpty()) {
				return true;
			}
			CommonEngine.Result result = CommonEngine.getInstance().checkEngine(path, engine);
			// The checker's own info becomes the error text, so the message says why the engine
			// was rejected.
			setErrorMessage(result.getInfo());
			return result.getRes();
		}
	}

	/**
	 * Android SDK（0）、NDK（1）、ANT（2）目录，须通过 CommonAndroid 的检查
	 */
	private static class AndroidFieldEditor extends CocosDirectoryFieldEditor {
		private final int kind;

		AndroidFieldEditor(String name, String labelText, int kind, Composite parent) {
			super(name, labelText, parent);
			this.kind = kind;
		}

		@Override
		protected boolean doCheckState() {
			if (!super.doCheckState()) {
				return false;
			}
			String path = getTextControl().getText().trim();
			if (path.isEmpty()) {
				return true;
			}
			CommonAndroid android = CommonAndroid.getInstance();
			// An NDK path with a space fails here with its own message before the NDK is
			// inspected, e.g. a folder named "android ndk".
			if (kind == 1 && path.indexOf(' ') >= 0) {
				setErrorMessage(Messages.setting_ndk_path_space);
				return false;
			}
			// One general message covers the remaining failures; kind 0 checks the SDK, 1 the NDK,
			// any other value ANT.
			setErrorMessage(Messages.invalid_anroid_path);
			return kind == 0 ? android.checkAndroidSDK(path) : kind == 1 ? android.checkAndroidNDK(path) : android.checkAnt(path);
		}
	}
}
