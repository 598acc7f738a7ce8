/*
 * Stand-in for Android Market's billing binder interface, written by hand with the one call NLib
 * makes. The billing service runs in this process, so Stub hands out the local object and needs
 * no proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = IMarketBillingService.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder) {
			// Gives null for a remote binder, where AIDL-generated Stubs return a Proxy.
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
