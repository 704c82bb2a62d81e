/*
 * Gives the Application an ActivityLifecycleCallbacks whose seven methods all have empty bodies,
 * so registering it adds no behaviour; anything meant to happen on activity events has to be put
 * into these bodies.
 */
package com.tordera.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by BillingCategoryActivity; it takes no action on any lifecycle event.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * outState is left as it was passed in, so nothing extra is saved.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
