/* Stand-in for xUtils 2's @Table, written for this project: names the table a bean is stored in. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/** Table name; empty means the class name with '.' turned into '_'. */
	String name() default "";
}
