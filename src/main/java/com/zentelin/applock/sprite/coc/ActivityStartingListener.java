package com.zentelin.applock.sprite.coc;

/**
 * Recipient of events about an Activity that is starting.
 */

public interface ActivityStartingListener {
    /**
     * Called when an Activity has started.
     *
     * @param packageName
     *            the name of the package the Activity is in.
     * @param className
     *            the name of the Activity's full Class name.
     */
    void onActivityStarting(String packageName, String className);
}
