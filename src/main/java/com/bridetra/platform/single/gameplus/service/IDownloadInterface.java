/*
 * Binder plumbing for the two service calls. A client gets an IDownloadInterface from asInterface.
 * In the same process that is the service object itself; otherwise it is a Proxy that marshals
 * each call into a Parcel. Stub.onTransact reads the same layout back and calls the service's
 * implementations. Both calls are two-way, so the proxy waits for the reply and rethrows any
 * exception written into it.
 */
package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;

import java.util.List;

/**
 * The download service's binder interface, written as the aidl tool would generate it.
 */
public interface IDownloadInterface extends IInterface {

	void pauseTask(GPDownloadItemInput item, AidlListener listener) throws RemoteException;

	void addTasks(List<GPDownloadItemInput> items, AidlListener listener) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadInterface {
		/**
		 * The proxy writes this token first and enforceInterface checks it, so both sides must use
		 * the same string.
		 */
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadInterface";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION, the first code Binder leaves for user calls.
		 */
		static final int TRANSACTION_pauseTask = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_addTasks = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// attachInterface lets queryLocalInterface return this object for the same descriptor.
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process, the Stub itself is returned, so calls are direct and nothing is
			// parceled.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IDownloadInterface) {
				return (IDownloadInterface) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Any other code, including Binder's own, goes to the superclass.
			if (code == TRANSACTION_pauseTask || code == TRANSACTION_addTasks) {
				data.enforceInterface(DESCRIPTOR);
				if (code == TRANSACTION_pauseTask) {
					// An optional object is a marker int, 1 or 0, followed by the object's fields
					// when 1, matching writeOptional. For example, pauseTask(item, null) writes 1,
					// the item's fields, then 0.
					GPDownloadItemInput item = data.readInt() != 0 ? GPDownloadItemInput.CREATOR.createFromParcel(data) : null;
					pauseTask(item, data.readInt() != 0 ? AidlListener.CREATOR.createFromParcel(data) : null);
				} else {
					// The item list is read with the item CREATOR, matching the proxy's
					// writeTypedList.
					List<GPDownloadItemInput> items = data.createTypedArrayList(GPDownloadItemInput.CREATOR);
					addTasks(items, data.readInt() != 0 ? AidlListener.CREATOR.createFromParcel(data) : null);
				}
				// writeNoException marks a normal reply, which Proxy.call checks with
				// readException.
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadInterface {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void pauseTask(GPDownloadItemInput item, AidlListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				writeOptional(data, item);
				writeOptional(data, listener);
				call(TRANSACTION_pauseTask, data);
			}

			@Override
			public void addTasks(List<GPDownloadItemInput> items, AidlListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				// Read back on the other side by createTypedArrayList with the item CREATOR.
				data.writeTypedList(items);
				writeOptional(data, listener);
				call(TRANSACTION_addTasks, data);
			}

			private void writeOptional(Parcel data, android.os.Parcelable p) {
				if (p == null) {
					data.writeInt(0);
				} else {
					data.writeInt(1);
					p.writeToParcel(data, 0);
				}
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flags 0 make this a blocking call that waits for the reply.
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels are recycled even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
