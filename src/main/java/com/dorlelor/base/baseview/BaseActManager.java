package com.dorlelor.base.baseview;

/**
 * Access to the app's activity stack.
 */
public class BaseActManager {

    public static ActivityStack getAppManager() {
        return ActivityStack.getInstance();
    }
}
