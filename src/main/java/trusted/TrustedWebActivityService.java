/*
 * Binder interface for a trusted web activity service with seven calls that pass and return
 * Bundles. Stub registers itself under DESCRIPTOR. Its onTransact maps each transaction code to an
 * abstract method, reads the arguments from the data parcel, and writes a no-exception status
 * followed by any result into the reply. ParcelHelper frames each nullable Parcelable with a
 * leading presence int, so the calling side must use the same framing and the same codes.
 */
package trusted;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface TrustedWebActivityService extends IInterface {

    /** The interface descriptor. */
    String DESCRIPTOR =
            "android$support$customtabs$trusted$ITrustedWebActivityService".replace(
                    '$', '.');

    int getVersion();

    Bundle handleCommand(Bundle extraInfo);

    void notifyEvent(Bundle extraInfo);

    Bundle launchInfo();

    Bundle checkRequest(Bundle extraInfo);

    Bundle sendRequest(
            String type, Bundle extraInfo, IBinder transportBinder);

    Bundle extraInfo();

    /** Stub for {@link TrustedWebActivityService}. */
    abstract class Stub extends Binder implements TrustedWebActivityService {

        /**
         * Wire codes shared with the caller; codes 1 and 8 are not handled here and go to Binder's
         * default handling.
         */
        private static final int FETCH_VERSION = 4;
        private static final int FETCH_LAUNCH_INFO = 5;
        private static final int FETCH_EXTRA_INFO = 7;
        private static final int FETCH_CHECK_REQUEST = 2;
        private static final int CHECK_NOTIFY_EVENT = 3;
        private static final int CHECK_HANDLE_COMMAND = 6;
        private static final int CHECK_SEND_REQUEST = 9;

        /**
         * attachInterface makes queryLocalInterface return this object to same-process callers,
         * which then call it directly without parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** See IBinder#onTransact. */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry the descriptor header; enforceInterface throws
            // SecurityException if the caller wrote a different descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION
                    && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is answered with the descriptor alone, before any dispatch.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case CHECK_SEND_REQUEST:
                    // Arguments are read in the order the caller wrote them: type string, then
                    // nullable Bundle, then binder.
                    String type = data.readString();
                    Bundle requestInfo = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    IBinder transportBinder = data.readStrongBinder();
                    Bundle response = sendRequest(type, requestInfo, transportBinder);
                    // The status must precede the result so that the caller reads the exception
                    // marker first.
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, response,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case CHECK_HANDLE_COMMAND:
                    Bundle commandResponse =
                            handleCommand(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, commandResponse,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                // The reply carries only the status, with no payload.
                case CHECK_NOTIFY_EVENT:
                    notifyEvent(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                case FETCH_VERSION:
                    int version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case FETCH_CHECK_REQUEST:
                    Bundle checkRequestResponse =
                            checkRequest(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, checkRequestResponse,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case FETCH_LAUNCH_INFO:
                    Bundle launchInfo = launchInfo();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, launchInfo,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case FETCH_EXTRA_INFO:
                    Bundle extraInfo = extraInfo();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, extraInfo,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
            }
            // Any code not matched above goes to Binder, which handles standard system
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


    }

    class ParcelHelper {
        // A leading int flags whether a value follows
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            // A 0 yields null and nothing more is read; any other value reads the object through
            // the creator.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }

        /**
         * Writes 1 and then the value, or just 0 for null, matching readParcelable.
         */
        private static <T extends Parcelable> void writeParcelable(
                Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
