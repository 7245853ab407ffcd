/*
 * Enum singleton that reads a field value by name, bypassing access checks through setAccessible.
 */
package org.mivinex.common.utils;

import java.lang.reflect.Field;

public enum ReflectUtil {
    instance;
    /**
     * Searches only fields declared on clazz itself, not inherited ones. A null argument, missing
     * field or failed read returns null.
     */
    public Object getField(Class<?> clazz, Object obj, String name) {
        if (clazz != null && obj != null && name != null) {
            Field field = null;
            try {
                field = clazz.getDeclaredField(name);
            } catch (Exception e) {
                return null;
            }
            field.setAccessible(true);
            try {
                return field.get(obj);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Uses the object's runtime class, so a field declared in a superclass is not found here.
     */
    public Object getField(Object obj, String name) {
        if (obj != null && name != null) {
            return getField(obj.getClass(), obj, name);
        }
        return null;
    }
}
