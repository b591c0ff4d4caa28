/*
 * REPLACEMENT: the xUtils 2 database annotation naming an entity's table (the library itself is
 * not served by any registry). Without it the table is named after the class, dots as '_'.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no execAfterTableCreated element, unlike xUtils.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
