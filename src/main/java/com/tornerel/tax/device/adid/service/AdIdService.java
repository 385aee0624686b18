/*
 * Defines a binder interface with two remote calls, one returning an identifier string and one a
 * limit flag. asInterface returns a same-process implementation when one is registered under
 * DESCRIPTOR, and otherwise wraps the binder in a Proxy that sends each call over transact.
 */
package com.tornerel.tax.device.adid.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tornerel.tax.Decryptor;

public interface AdIdService extends IInterface {

  abstract class Stub extends Binder implements AdIdService {

    public static final String DESCRIPTOR =
        Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{-57, 27});

    public static AdIdService asInterface(IBinder obj) {
      // queryLocalInterface returns non-null only when the binder lives in this process under
      // DESCRIPTOR, so a remote binder falls through to Proxy.
      IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof AdIdService) {
        return ((AdIdService) iInterface);
      } else {
        return new Proxy(obj);
      }
    }

    public static class Proxy implements AdIdService {

      public IBinder remote;

      public Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{13, 116}));
          // Code 1 selects getId on the service side, and flag 0 makes the call block until reply
          // is filled.
          remote.transact(1, data, reply, 0);
          // The reply begins with an exception header, so it is read first and rethrows a
          // service-side error before the result is touched.
          reply.readException();
          return reply.readString();
        } finally {
          // Both pooled parcels are recycled in finally, even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isLimitEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{}));
          remote.transact(2, data, reply, 0);
          reply.readException();
          // The boolean arrives as an int, and any nonzero value reads as true.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  String getId() throws RemoteException;

  boolean isLimitEnabled() throws RemoteException;
}
