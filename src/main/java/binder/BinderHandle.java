/*
 * Wraps an IBinder as a BinderToken whose equality and hash follow the binder, so handles work as
 * map keys.
 */
package binder;

import android.os.IBinder;

class BinderHandle implements BinderToken {

    private final IBinder binder;

    BinderHandle(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BinderHandle && ((BinderHandle) o).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }

}
