/*
 * Defines a Binder IPC contract with one call, getUserInfo, in the usual AIDL layout. Stub is the
 * service side: onTransact checks the interface token, then writes a no-exception marker, a
 * presence flag and the parcelled UserInfo. Proxy is the client side, which asInterface returns
 * for a binder from another process. It writes the token, sends the transaction, rethrows any
 * remote exception, and rebuilds a UserInfo only when the flag is nonzero. Both sides must agree
 * on DESCRIPTOR and the transaction code.
 */
package com.bridetra.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDKUserService extends IInterface {
	public static abstract class Stub extends Binder implements IDKUserService {
		private static final String DESCRIPTOR = "com.bridetra.gamesearch.uservice.IDKUserService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDKUserService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder in the same process yields the Stub itself, so calls skip parcelling; only
			// a foreign binder gets wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDKUserService))) {
				return ((IDKUserService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getUserInfo: {
				data.enforceInterface(DESCRIPTOR);
				UserInfo _result = this.getUserInfo();
				reply.writeNoException();
				// 1 marks a present result and 0 marks null; Proxy reads this int before deciding
				// whether to unpack a UserInfo.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_getUserInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static class Proxy implements IDKUserService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public UserInfo getUserInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				UserInfo _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
					_reply.readException();
					if (0 != _reply.readInt()) {
						_result = UserInfo.CREATOR.createFromParcel(_reply);
					}
				} finally {
					// Parcels come from a pool, so both are returned even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	public UserInfo getUserInfo() throws RemoteException;
}
