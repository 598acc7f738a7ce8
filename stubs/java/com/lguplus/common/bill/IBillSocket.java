/*
 * Stand-in for LG U+'s BillCom binder interface (the AIDL of the carrier's socket relay service),
 * written by hand with only the calls NLib makes. The relay runs in this process, so Stub hands out
 * the local object and needs no proxy.
 */
package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillSocket extends IInterface {
	boolean connect(String appId, String ip, int port) throws RemoteException;

	int writeByOffset(byte[] data, int offset, int length) throws RemoteException;

	int readBytes(byte[] buffer) throws RemoteException;

	void close() throws RemoteException;

	String getLastErrorMsg() throws RemoteException;

	abstract class Stub extends Binder implements IBillSocket {
		private static final String DESCRIPTOR = IBillSocket.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBillSocket asInterface(IBinder binder) {
			return binder == null ? null : (IBillSocket) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
