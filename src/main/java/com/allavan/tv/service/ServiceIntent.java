package com.allavan.tv.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Builds the intent that binds a service by its name (procename, the action it answers to).
 * Services must be bound explicitly, so it names the component that answers; when none does it
 * stays in this app, so binding finds nothing.
 */
public class ServiceIntent {

    public static Intent getIntent(Context context, String procename) {
        Intent intent = new Intent(procename);
        // From Android 5 a service cannot be bound with an implicit intent, so the answering
        // component is looked up.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            // When several services answer, the first one returned is used.
            intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName,
                    services.get(0).serviceInfo.name));
        } else {
            // With the package set, the intent is still accepted for binding.
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
