/*
 * Binder interface for the trusted web activity callback, identified by DESCRIPTOR.
 * Stub.asInterface returns the local object when the binder belongs to this process. Otherwise it
 * wraps the binder in a Proxy, which holds only the remote binder and returns it from asBinder.
 */
package trusted;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TrustedWebActivityCallback extends IInterface {
    /**
     * At class load the '$' characters become dots, producing the dotted descriptor that both
     * sides must agree on.
     */
    String DESCRIPTOR =
            "android$support$customtabs$trusted$ITrustedWebActivityCallback".replace(
                    '$', '.');

    abstract class Stub extends Binder
            implements TrustedWebActivityCallback {

        /**
         * Convert an IBinder to a TrustedWebActivityCallback.
         */
        public static TrustedWebActivityCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface is non-null only for an object in this process that attached
            // this descriptor; a null binder has already returned null above.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null
                    && localInterface instanceof TrustedWebActivityCallback) {
                return (TrustedWebActivityCallback) localInterface;
            }
            return new TrustedWebActivityCallback.Stub.Proxy(binder);
        }

        /**
         * Wraps a remote binder.
         */
        private static class Proxy implements TrustedWebActivityCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


        }
    }
}
