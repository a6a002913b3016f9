/*
 * Keeps one process-wide stack of open activities. Pushes skip duplicates. A pop removes every
 * destroyed activity, or drops the top entry when none is destroyed. Both methods synchronize on
 * the single instance.
 */
package com.obdevo.yueshu.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 已打开的 Activity 栈
 */
public class AppManager {
    private static final AppManager inst = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInst() {
        return inst;
    }

    public synchronized void pushActivity(Activity activity) {
        // An activity already in the stack keeps its old position instead of moving to the top.
        if (!activities.contains(activity)) {
            activities.push(activity);
        }
    }

    /**
     * 移出已销毁的 Activity（onDestroy 时已标记为销毁）；都未销毁时移出栈顶
     */
    public synchronized void popActivity() {
        boolean removed = false;
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
                removed = true;
            }
        }
        // With an empty stack nothing happens; without the isEmpty check, pop would throw
        // EmptyStackException.
        if (!removed && !activities.isEmpty()) {
            activities.pop();
        }
    }
}
