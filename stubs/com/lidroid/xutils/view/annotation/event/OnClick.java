/*
 * REPLACEMENT: xUtils 2 event annotation (the library is not served by any registry). ViewUtils
 * wires the views with these ids to the annotated method as a View.OnClickListener: the method gets the clicked view.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
