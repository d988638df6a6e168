/*
 * Binder plumbing for the service's callbacks to a client. The service side holds a Proxy from
 * asInterface and sends each event as a one-way transaction. The client extends Stub and receives
 * the events in onTransact. Because the calls are one-way, the sender does not wait, and no reply
 * or exception comes back.
 */
package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the download service to a bound client, written as the aidl tool would generate it.
 * States are GPDownloadItemInput's.
 */
public interface IDownloadListener extends IInterface {

	void onProgress(String gameId, long done, long total) throws RemoteException;

	void onStateChanged(String gameId, int state) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadListener {
		/**
		 * Must match in both processes; enforceInterface checks it against the token the proxy
		 * wrote.
		 */
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadListener";
		static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// In the same process, the Stub itself is returned and events are plain method calls.
			if (local instanceof IDownloadListener) {
				return (IDownloadListener) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_onProgress) {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order the proxy wrote them: id, done, total. No reply
				// is written, since the call is one-way.
				onProgress(data.readString(), data.readLong(), data.readLong());
				return true;
			} else if (code == TRANSACTION_onStateChanged) {
				data.enforceInterface(DESCRIPTOR);
				// Read as id, then state, matching the proxy's write order.
				onStateChanged(data.readString(), data.readInt());
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadListener {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onProgress(String gameId, long done, long total) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeString(gameId);
				data.writeLong(done);
				data.writeLong(total);
				send(TRANSACTION_onProgress, data);
			}

			@Override
			public void onStateChanged(String gameId, int state) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeString(gameId);
				data.writeInt(state);
				send(TRANSACTION_onStateChanged, data);
			}

			private void send(int code, Parcel data) throws RemoteException {
				try {
					// FLAG_ONEWAY with a null reply parcel returns without waiting for the client
					// to handle the event.
					remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Only data is recycled, since no reply parcel exists.
					data.recycle();
				}
			}
		}
	}
}
