/*
 * A preference field editor that shows a read-only combo of label/value pairs, followed by a
 * "custom..." item that opens a directory dialog. The selected value is kept in fValue and written
 * under the field's preference name when the page stores. A directory the user picks becomes one
 * extra list entry whose label carries the prefix; its index is held in tag, and its bare path is
 * saved under a separate key in the plugin's store. The list and the combo items share indices,
 * with "custom..." kept one past the last entry. The constructor validates the list and builds the
 * controls, and the stored custom path is loaded when the combo is first created.
 */
package org.mivinex.common.ui.preferences;

import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.utils.CharacterUtil;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class CocosEditComboFieldEditor extends FieldEditor {

	/**
	 * Marks custom entries in combo labels: a path "/opt/x" is shown as "[custom]/opt/x", and
	 * getCurStringVal strips the prefix again.
	 */
	private static final String SPECIAL_PREFIX = "[custom]";
	private Combo fCombo;// 得到展开后的combo,可改变内容
	private String fValue;// 得到name对应的path
	/**
	 * Index of the custom entry in both fEntryKeysAndValues and the combo; it is set when the
	 * combo is built or on the first directory pick, and reset by defaultCustomValue.
	 */
	private int tag = -1;// 自定义选项在列表中的位置，-1表示没有
	/**
	 * Each element is {label shown in the combo, value stored}; the caller's list is used directly
	 * and gets the custom entry appended.
	 */
	private List<String[]> fEntryKeysAndValues = null;// 存放combo下拉框的信息
	/**
	 * After a pick, this same array is placed as the list's last entry, so the entry and this
	 * field refer to one object.
	 */
	private String[] fCustomKeyAndValue = null;// 用户通过对话框选择的自定义项
	private String fCustomName;// 获取在preStore文件中对应的路径

	/**
	 * name:是装在.preference_data中属性的名字
	 * labelText:combo控件前面显示的text
	 * list:存放的name和path的列表
	 * parent:装载combo的控件
	 */
	public CocosEditComboFieldEditor(String name, String customName, String labelText,
			List<String[]> list, Composite parent) {
		init(name, labelText);
		fCustomName = customName;// .preference_data文件中对应的路径
		fEntryKeysAndValues = list;
		fCustomKeyAndValue = new String[] { "", "" };
		// checkArray turns a null list into an empty one, and it fails the assertion if any entry
		// is null or does not have exactly two elements.
		Assert.isTrue(checkArray());
		createControl(parent);
	}

	/**
	 * 得到当前combo的text(字符串)
	 * @return
	 */
	public String getCurStringVal() {
		String str = fCombo.getText();
		if (str.startsWith(SPECIAL_PREFIX)) {
			str = str.substring(SPECIAL_PREFIX.length());
		}
		return str;
	}

	/**
	 * 判断list中的结构是否合格
	 * @return
	 */
	private boolean checkArray() {
		if (fEntryKeysAndValues == null) {
			fEntryKeysAndValues = new ArrayList<String[]>();
		}
		for (int i = 0; i < fEntryKeysAndValues.size(); i++) {
			String[] array = fEntryKeysAndValues.get(i);
			if (array == null || array.length != 2)// 判断是否有key和value两个空间
				return false;
		}
		return true;
	}

	/**
	 * 加载用户自定义的中额外的值
	 * @return 当前context中的自定义路径信息
	 */
	private String[] loadCustomValues() {
		if (fCustomName == null) {
			return null;
		}
		IPreferenceStore store = CommonPlugin.getDefault()
				.getPreferenceStore();// 用preferenceStore类获取信息
		// An empty stored string means there is no custom path, so no extra entry is added.
		if (store.getString(fCustomName).length() == 0)// 用户自定义文件
			return null;
		String[] values = { "", "" };
		// The label gets the prefix, while the value is the bare path, so updateComboForValue can
		// match the stored value.
		values[0] = SPECIAL_PREFIX + store.getString(fCustomName);
		values[1] = store.getString(fCustomName);
		return values;
	}

	/**
	 * 保存用户自定义的路径信息
	 */
	private void saveCustomValues() {
		// A custom entry removed by Restore Defaults is cleared from the store only now, when the
		// page is stored.
		if (tag == -1) {
			CommonPlugin.getDefault().getPreferenceStore().setValue(fCustomName, "");
		}
		// Only a directory picked in this session fills fCustomKeyAndValue, so a custom entry that
		// was only loaded from the store is not rewritten here.
		if ((this.fCustomKeyAndValue[0].length() == 0)
				|| (this.fCustomKeyAndValue[1].length() == 0)) {
			return;
		}
		// The custom entry is the list's last element, so its value is the path that gets saved.
		String str = this.fEntryKeysAndValues
				.get(this.fEntryKeysAndValues.size() - 1)[1];
		if (str.length() == 0) {
			return;
		}
		IPreferenceStore store = CommonPlugin.getDefault()
				.getPreferenceStore();
		store.setValue(this.fCustomName, str);
	}

	/**
	 * 将list中的自定义选项恢复成默认值
	 */
	private void defaultCustomValue() {
		// Removes the custom entry from the list and the combo at the same index so both stay
		// aligned, and forgets the pick; saveCustomValues clears the stored path.
		if (tag == -1 || tag >= fEntryKeysAndValues.size()) {
			return;
		}
		fEntryKeysAndValues.remove(tag);
		fCombo.remove(tag);
		tag = -1;
		fCustomKeyAndValue = new String[] { "", "" };
		setPresentsDefaultValue(false);
	}

	protected void adjustForNumColumns(int numColumns) {
		// The given count is replaced by 2, so the label spans one column and the combo spans one
		// column and takes the spare width.
		numColumns = 2;
		int span;
		if (numColumns > 1) {
			Control labelControl = getLabelControl();// 获取label控件
			span = numColumns;
			if (labelControl != null) {
				((GridData) labelControl.getLayoutData()).horizontalSpan = 1;
				--span;// 重新得到应该跨越的列量
			}
			((GridData) fCombo.getLayoutData()).horizontalSpan = span;
			((GridData) fCombo.getLayoutData()).grabExcessHorizontalSpace = true;
		} else {
			Control labelControl = getLabelControl();
			if (labelControl != null) {
				((GridData) labelControl.getLayoutData()).horizontalSpan = 1;
			}
			((GridData) fCombo.getLayoutData()).horizontalSpan = 1;
		}
	}

	/**
	 * 覆写父类的方法，实现自己定义的combo布局和样式
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// For example, numColumns 3 gives the combo a span of 2, and 1 or less gives it a span of
		// 1.
		int comboC = 1;
		if (numColumns > 1) {
			comboC = numColumns - 1;
		}
		Control control = getLabelControl(parent);// 获取label控件
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		control.setLayoutData(gd);
		control = getComboBoxControl(parent);
		gd = new GridData();
		gd.horizontalSpan = comboC;
		gd.horizontalAlignment = GridData.FILL;// 控件铺满grid
		control.setLayoutData(gd);
		control.setFont(parent.getFont());
	}

	/**
	 * 从preference_data文件中获取combo的上次显示项目
	 */
	protected void doLoad() {
		getPreferenceStore().getString(getPreferenceName());
		updateComboForValue(getPreferenceStore().getString(getPreferenceName()));
	}

	/**
	 * 重写父类方法，移除用户自定义选项并恢复默认值
	 */
	protected void doLoadDefault() {
		getPreferenceStore().getDefaultString(getPreferenceName());
		// The custom entry is removed before the default value is matched, so the combo cannot
		// land on it.
		defaultCustomValue();
		updateComboForValue(getPreferenceStore().getDefaultString(getPreferenceName()));// 把value对应的name设置为默认的text
	}

	/**
	 * 把用户选中的值写入preference_data中
	 */
	protected void doStore() {
		if (fValue == null) {
			getPreferenceStore().setToDefault(getPreferenceName());// 设置成默认text
			return;
		}
		// The custom path is saved before the field's own value is written.
		saveCustomValues();// 保存用户的自定义信息
		getPreferenceStore().setValue(getPreferenceName(), fValue);
	}

	public int getNumberOfControls() {
		return 2;
	}

	public Combo getComboBoxControl(final Composite parent) {
		if (fCombo == null) {
			// Read-only, so only listed items can be chosen; the control is created once and
			// reused by later calls.
			fCombo = new Combo(parent, SWT.READ_ONLY);
			fCombo.setFont(parent.getFont());
			// The stored custom entry is appended before the items are added, so item i mirrors
			// list entry i.
			String[] str = loadCustomValues();
			if (str != null) {
				fEntryKeysAndValues.add(str);
				tag = fEntryKeysAndValues.size() - 1;
			}
			for (int i = 0; i < fEntryKeysAndValues.size(); i++) {
				fCombo.add(fEntryKeysAndValues.get(i)[0], i);
			}
			int size = fEntryKeysAndValues.size();
			// "custom..." sits one past the last entry; the handler relies on this when it
			// relabels that slot.
			fCombo.add("custom...", size);
			fCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					if (fCombo.getText().equals("custom...")) {
						Shell shell = parent.getShell();
						DirectoryDialog dd = new DirectoryDialog(shell);
						String path = dd.open();
						if (!CharacterUtil.instance.isEmpty(path)) {
							if (tag == -1) {
								// First pick: a placeholder is appended and then replaced, the old
								// "custom..." slot is relabelled and a new "custom..." is added
								// after it; with 3 entries, item 3 becomes "[custom]/p",
								// "custom..." moves to 4, and tag becomes 3.
								fEntryKeysAndValues.add(new String[] { "", "" });
								fCustomKeyAndValue[0] = SPECIAL_PREFIX + path;
								fCustomKeyAndValue[1] = path;
								fEntryKeysAndValues.set(fEntryKeysAndValues.size() - 1, fCustomKeyAndValue);
								fCombo.setItem(fEntryKeysAndValues.size() - 1, fCustomKeyAndValue[0]);
								fCombo.add("custom...", fEntryKeysAndValues.size());
								updateComboForValue(path);
								tag = fEntryKeysAndValues.size() - 1;
							} else {
								// Later picks overwrite the last entry and its combo label in
								// place, which relies on the custom entry being last.
								fCustomKeyAndValue[0] = SPECIAL_PREFIX + path;
								fCustomKeyAndValue[1] = path;
								fEntryKeysAndValues.set(fEntryKeysAndValues.size() - 1, fCustomKeyAndValue);
								fCombo.setItem(fEntryKeysAndValues.size() - 1, fCustomKeyAndValue[0]);
								updateComboForValue(path);
							}
							String old_value = fValue;
							String name = fCombo.getText();
							fValue = getValueForName(name);
							setPresentsDefaultValue(false);
							fireValueChanged(VALUE, old_value, fValue);
						} else {
							// With no path chosen, the combo moves off "custom..." back to the
							// stored value, or to the first entry.
							updateComboForValue(getPreferenceStore()
									.getString(getPreferenceName()));
						}
					} else {
						String oldValue = fValue;
						String name = fCombo.getText();
						fValue = getValueForName(name);
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, oldValue, fValue);
					}
				}
			});
		}
		return fCombo;
	}

	/**
	 * 通过各种combo的item，得到其所对应的值
	 * @param name
	 * @return
	 */
	public String getValueForName(String name) {
		// Linear search on labels; if labels repeat, the first match wins.
		for (int i = 0; i < fEntryKeysAndValues.size(); ++i) {
			String[] entry = fEntryKeysAndValues.get(i);
			if (name.equals(entry[0]))
				return entry[1];
		}

		return fEntryKeysAndValues.get(0)[0];// 如果没找到，返回默认的那项
	}

	/**
	 * 通过value，得到要显示的combo项目名称
	 * @param value
	 */
	public void updateComboForValue(String value) {
		// If the value is not found, the first entry is selected and fValue becomes that entry's
		// value; with an empty list, only "custom..." remains and fValue keeps the given value.
		fValue = value;
		for (int i = 0; i < fEntryKeysAndValues.size(); ++i) {
			if (value.equals(fEntryKeysAndValues.get(i)[1])) {
				fCombo.setText(fEntryKeysAndValues.get(i)[0]);
				return;
			}
		}
		if (fEntryKeysAndValues.size() > 0) {
			fValue = fEntryKeysAndValues.get(0)[1];
			fCombo.setText(fEntryKeysAndValues.get(0)[0]);
		} else {
			fCombo.removeAll();
			int size = fEntryKeysAndValues.size();
			fCombo.add("custom...", size);
		}
	}

	/**
	 * 向监听者发送值改变事件
	 */
	protected void fireValueChanged(String property, Object oldValue,
			Object newValue) {
		newValue.toString();
		super.fireValueChanged(property, oldValue, newValue);
	}

	public void setEnabled(boolean enabled, Composite parent) {
		super.setEnabled(enabled, parent);
		// Also enables or disables the combo, creating it if it has not been built yet.
		getComboBoxControl(parent).setEnabled(enabled);
	}
}
