/*
 * Runtime field annotation whose value gives the key that the configuration readers use; only
 * fields carry it.
 */
package org.mivinex.common.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用于标记配置项的key 
 * 使用在Config类中
 * 
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Require {
	public String value();
	public String key() default "";
}
