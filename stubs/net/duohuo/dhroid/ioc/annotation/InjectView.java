package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the dhroid framework's InjectView. InjectUtil.inject sets the field to the view
 * with this id; when click names a method of the owner, a click on the view calls it (with the
 * View as argument when the method takes one).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    int id();

    String click() default "";
}
