package com.allavan.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.allavan.stub.TimeShiftService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * What the device does around the app under Robolectric, which only records service starts: the
 * services the app (or another app) starts are created once and given each start, as the system
 * does; {@link #request} starts one of the app's services as another app does, with extras; the box's
 * time-shift service of another app is there once installed.
 */
public final class Device {
    /** The action the box's time-shift service answers: the config's procename. */
    private static final String TIME_SHIFT_ACTION = "com.allavan.tv.service.ILetvSoService";
    /**
     * The application the cached services belong to; each test has a new one, and that clears
     * them.
     */
    private static Application application;
    /**
     * One controller per service class name, so a second start reaches the same instance with only
     * onStartCommand, as on a device.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids keep rising across tests and are never reset.
     */
    private static int startId;

    private Device() {
    }

    /**
     * Installs the box's time-shift service (the stand-in TimeShiftService) as a box that has it: a
     * service of another package answering the config's procename; binding it hands back its binder.
     */
    public static TimeShiftService installTimeShiftService() {
        Application app = RuntimeEnvironment.getApplication();
        // A package other than the app's, so the app finds the service by the action, as on a box.
        ComponentName so = new ComponentName("com.allavan.so", TimeShiftService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(so);
        shadowOf(app.getPackageManager()).addIntentFilterForService(so, new IntentFilter(TIME_SHIFT_ACTION));
        TimeShiftService service = Robolectric.setupService(TimeShiftService.class);
        // bindService for this component hands back the binder of the instance returned here.
        shadowOf(app).setComponentNameAndServiceForBindService(so, service.onBind(new Intent(TIME_SHIFT_ACTION)));
        return service;
    }

    /** Runs the service starts recorded since the last call (another app's services are left). */
    public static void runStartedServices() {
        Intent intent;
        // Each recorded start is taken off the queue, so a later call does not run it again.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            start(intent);
        }
    }

    /** Another app starts the service cls by an explicit intent with extras "key=value" (int, boolean or text). */
    public static void request(Class<? extends Service> cls, String... extras) {
        start(extras(new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), cls.getName()), extras));
    }

    /** The intent with extras "key=value" added (int, boolean or text). */
    public static Intent extras(Intent intent, String... extras) {
        for (String extra : extras) {
            // Split at the first '=', so a value may itself hold '='. Each extra must hold one.
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            // Digits become an int: "007" gives 7, and "-3" gives -3. "1.5" stays text, and digits
            // past the int range throw.
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            services.clear();
        }
        // Only explicit intents are taken, since the class name comes from the component.
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                // create() runs onCreate once, with the first intent that starts the service.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                // A class missing from the test classpath counts as another app's, and its start
                // is dropped.
                return;             // another app's service
            }
            services.put(name, service);
        }
        // Flags are 0 and start ids run 1, 2, 3 and so on.
        service.withIntent(intent).startCommand(0, ++startId);
    }
}
