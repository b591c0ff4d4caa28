/*
 * REPLACEMENT: the xUtils 2 database annotation marking an entity's primary key. An int/long key is
 * auto-incremented unless the field also carries @NoAutoIncrement.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
