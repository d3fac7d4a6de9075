/*
 * Weak reference to a Throwable whose equality and hash come from the referent's identity. This
 * lets it act as a key in hash-based collections, where a fresh reference to the same Throwable
 * finds it. The identity hash is captured at construction, so hashCode stays stable after the
 * Throwable is collected.
 */
package app.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class ThrowableReference extends WeakReference<Throwable> {
    private final int identityHash;

    public ThrowableReference(Throwable th, ReferenceQueue<Throwable> referenceQueue) {
        super(th, referenceQueue);
        if (th == null) {
            // A null referent is rejected because it has no identity to hash.
            throw new NullPointerException("The referent cannot be null");
        }
        this.identityHash = System.identityHashCode(th);
    }

    @Override
    public final boolean equals(Object obj) {
        // Two references are equal when they are the same object, or have the same identity hash
        // and the same current referent. Once both are cleared, get() returns null for each, so
        // two cleared references with equal hashes compare equal.
        return (obj == null || obj.getClass() != ThrowableReference.class) ? false : this == obj || (this.identityHash == ((ThrowableReference) obj).identityHash && get() == ((ThrowableReference) obj).get());
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
