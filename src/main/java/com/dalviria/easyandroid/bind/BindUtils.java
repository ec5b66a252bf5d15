/*
 * Fills each @Bind field of an activity by reflection with the view found under its id, walking up
 * the class chain.
 */
package com.dalviria.easyandroid.bind;

import android.app.Activity;

import com.dalviria.easyandroid.bind.annotation.Bind;

import java.lang.reflect.Field;

/**
 * Fills the {@link Bind} fields of an activity (and of its own superclasses) after setContentView.
 */
public class BindUtils {

    public static void bind(Activity activity) {
        // Walks up from the concrete class, so the private fields of each app superclass are bound
        // too; classes whose names begin with "android" end the walk unscanned.
        for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A missing id stores null. A field whose type does not match the view throws
                    // IllegalArgumentException, which is not caught here.
                    field.set(activity, activity.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot bind " + field.getName(), e);
                }
            }
        }
    }
}
