/*
 * Stand-in for androidx.lifecycle.Lifecycle (androidx is not on Maven Central): only its Event
 * constants, which utilcode's activity-lifecycle tracking (Utils.init) passes to its listeners.
 */
package androidx.lifecycle;

public abstract class Lifecycle {

    /**
     * Lacks ON_ANY, unlike androidx's Event.
     */
    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }
}
