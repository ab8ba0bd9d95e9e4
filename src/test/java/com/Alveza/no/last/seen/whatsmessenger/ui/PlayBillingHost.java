package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: makes the billing stand-in the service that answers Play's billing bind intent,
 * both when the app asks whether it is there and when it binds it.
 */
public final class PlayBillingHost {

    /**
     * Registers both halves: the resolve info, so a query for the bind intent finds a service, and
     * the binding, so bindService hands over this service's binder. Call it before the activity
     * opens.
     */
    public static InAppBillingService register() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // The service is created first, so onBind runs on a created service.
        InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        return service;
    }
}
