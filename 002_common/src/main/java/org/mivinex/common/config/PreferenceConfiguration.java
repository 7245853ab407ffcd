/*
 * Maps a config class onto an Eclipse preference store by reflection. Each declared field with a
 * Require annotation names its store key. getConfig fills a fresh instance from the store, and
 * save copies field values back. Integer and Boolean fields use the store's int and boolean
 * accessors, and other types go through strings.
 */
package org.mivinex.common.config;

import java.lang.reflect.Field;

import org.mivinex.common.utils.CharacterUtil;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 用于将一类配置信息读取到专用的POJO上 .配置属性类似Hibernate的实体 属性必须包含注解 {@link Require} 其值对应为配置文件的key
 * 
 * 如果属性没有对应的值 会进入默认值
 *
 */
public class PreferenceConfiguration implements IConfiguration {

	private IPreferenceStore store;

	public PreferenceConfiguration(IPreferenceStore store) {
		Assert.isNotNull(store);
		this.store = store;
	}

	/**
	 * 返回type的实例，并按{@link Require}注解填充配置值；没有带注解的属性时返回null
	 */
	public <T> T getConfig(Class<T> type) {
		if (type == null) {
			return null;
		}

		T config = null;
		try {
			// The class needs an accessible no-argument constructor; otherwise null is returned.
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
				// Fields whose key is empty are skipped and do not count toward hasRequire.
				if (CharacterUtil.instance.isEmpty(value)) {
					continue;
				}
				hasRequire = true;
				try {
					// The field type picks the getter, e.g. an Integer field keyed x gets
					// Integer.valueOf(store.getInt(x)); any field that is neither Integer nor
					// Boolean gets getString.
					if (field.getType() == Integer.class) {
						field.set(config, Integer.valueOf(store.getInt(value)));
					} else if (field.getType() == Boolean.class) {
						field.set(config, Boolean.valueOf(store.getBoolean(value)));
					} else {
						field.set(config, store.getString(value));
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
			// Unlike getConfig, an empty key still counts here; null values or other types are not
			// written, though they still make the result true.
			if (require != null) {
				hasRequire = true;
				String value = require.value();
				try {
					Object result = field.get(config);
					if(result instanceof Integer){
						store.setValue(value, (Integer)result);
					}else if(result instanceof Boolean){
						store.setValue(value, (Boolean)result);
					}else if(result instanceof String){
						store.setValue(value, (String)result);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return hasRequire;
	}

}
