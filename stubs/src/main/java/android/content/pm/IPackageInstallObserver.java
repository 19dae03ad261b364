// Stand-in for the hidden platform interface android.content.pm.IPackageInstallObserver (absent
// from SDK 35): the install callback callers implement through Stub.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {

        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
