/*
 * Binder stub that receives license check results over IPC under the ILicenseResultListener
 * descriptor. For transaction code 1 it reads an int and two strings in that order, then posts a
 * LibraryChecker$ResultListener$2 built from them through post on resultListener.c.g. Code
 * 1598968902 is answered by writing the descriptor string. Every other code goes to Binder's
 * default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.github.javiersantos.licensing.LibraryChecker;
import com.github.javiersantos.licensing.LibraryChecker$ResultListener$2;

public interface LicenseResultListener extends IInterface {
  abstract class Stub extends Binder implements LicenseResultListener {
    public Stub() {
      attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1) {
        if (code != 1598968902) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("com.android.vending.licensing.ILicenseResultListener");
        return true;
      } 
      // enforceInterface checks that the incoming parcel carries the expected descriptor before
      // any value is read. The three reads must stay in the sender's write order.
      data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
      int resultCode = data.readInt();
      String resultData = data.readString();
      String resultExtra = data.readString();
      // The cast succeeds only if the concrete stub is a LibraryChecker.ResultListener. Any other
      // subclass throws ClassCastException here.
      LibraryChecker.ResultListener resultListener = (LibraryChecker.ResultListener)this;
      resultListener.c.g.post(new LibraryChecker$ResultListener$2(resultListener, resultCode, resultData, resultExtra));
      return true;
    }
  }
}
