package appbar;

import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * Stops the fling an AppBarLayout behavior is running. The behavior keeps its fling in private
 * fields of its HeaderBehavior base (the runnable posted on the layout, and the scroller), so
 * they are reached by reflection; a behavior without them is left alone.
 */
public final class FlingStopper {

    private FlingStopper() {
    }

    public static void stopFling(CoordinatorLayout.Behavior<?> behavior, AppBarLayout appBarLayout) {
        if (behavior == null || appBarLayout == null) {
            return;
        }
        Object runnable = readField(behavior, "flingRunnable");
        if (runnable instanceof Runnable) {
            appBarLayout.removeCallbacks((Runnable) runnable);
            writeField(behavior, "flingRunnable", null);
        }
        Object scroller = readField(behavior, "scroller");
        if (scroller instanceof OverScroller && !((OverScroller) scroller).isFinished()) {
            ((OverScroller) scroller).abortAnimation();
        }
    }

    private static Field findField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Try the superclass.
            }
        }
        return null;
    }

    private static Object readField(Object target, String name) {
        Field field = findField(target, name);
        try {
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static void writeField(Object target, String name, Object value) {
        Field field = findField(target, name);
        if (field == null) {
            return;
        }
        try {
            field.set(target, value);
        } catch (IllegalAccessException ignored) {
            // Left as it is.
        }
    }
}
