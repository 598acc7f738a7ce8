/*
 * Drives a single in-app purchase through the Android Market billing service, using one shared
 * instance and the Cocos2dx activity. runPurchaseService drops any earlier binding, stores the
 * dialog texts and product id, and binds to the billing service. When the connection arrives,
 * onServiceConnected checks that billing is supported, looks up the activity's startIntentSender
 * by reflection and shows a native popup. run() then sends REQUEST_PURCHASE and opens the returned
 * purchase screen, and end() unbinds and clears the stored state. run and end dereference
 * m_instance, so runPurchaseService must have been called before either of them.
 */
package com.jaldenix.NLib.Android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.jaldenix.NLib.NativePopUp;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Purchase
{
	/**
	 * Clears the stored texts and product id every time, but unbinds only when a connection object
	 * exists. Nulling m_purchaseCon is what lets runService bind again later.
	 */
	public void releaseService()
	{
		m_strMsg = null;
		m_strBtn1 = null;
		m_strBtn2 = null;
		m_strTitle = null;
		m_strProductId = null;
		m_startIntentSenderArgs = null;

		if (m_purchaseCon != null)
		{
			Log.i(TAG, "releaseService");
			m_Activity.unbindService(m_purchaseCon);
			m_service = null;
			m_purchaseCon = null;
			m_startIntentSender = null;
			m_startIntentSenderArgs = null;
		}
		else Log.e(TAG, "releaseService");
	}

	private static final String TAG = "Android_Purchase";

	/**
	 * Captured once, on the first runPurchaseService call, and shared by every method that needs a
	 * Context.
	 */
	private static Cocos2dxActivity m_Activity;
	private static Purchase m_instance;

	/**
	 * Stays null until onServiceConnected converts the binder, and is cleared again on disconnect
	 * or release.
	 */
	private IMarketBillingService m_service;
	private PurchaseServiceConnection m_purchaseCon;

	private String m_strMsg;
	private String m_strTitle;
	private String m_strBtn1;
	private String m_strBtn2;
	private String m_strProductId;

	/**
	 * Parameter types of Activity.startIntentSender: the sender, the fill-in intent, then the
	 * flags mask, the flags values and the extra flags.
	 */
	private static final Class[] START_INTENT_SENDER_SIG = new Class[]
	{ IntentSender.class, Intent.class, int.class, int.class, int.class };
	/**
	 * Allocated with five slots in runService and refilled on each purchase in
	 * startBuyPageActivity before the reflective call.
	 */
	private Object[] m_startIntentSenderArgs;
	private Method m_startIntentSender;

	/**
	 * Because releaseService runs first, m_purchaseCon is null when runService runs, so every call
	 * makes a fresh binding instead of reusing the old one.
	 */
	public static void runPurchaseService(String title, String msg, String btnName1, String btnName2, String productId)
	{
		if (m_instance == null)
		{
			m_instance = new Purchase();
			m_Activity = Cocos2dxActivity.m_Activity;
		}

		m_instance.releaseService();
		m_instance.runService(title, msg, btnName1, btnName2, productId);
	}

	/**
	 * Sends the purchase with no developer payload. It uses m_service, so it is only meaningful
	 * after the binding has connected.
	 */
	public static void run()
	{
		m_instance.buy(null);
	}

	public static void end()
	{
		m_instance.releaseService();
	}

	private void initCompatibilityLayer()
	{
		try
		{
			// Get the startIntentSender method if the activity provides it
			m_startIntentSender = m_Activity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
		}
		catch (SecurityException e)
		{
			// Silently fail here since we'll rely on PendingIntent.send() instead.
			m_startIntentSender = null;
		}
		catch (NoSuchMethodException e)
		{
			// Silently fail here since we'll rely on PendingIntent.send() instead.
			m_startIntentSender = null;
		}

	}

	/**
	 * Builds and returns a bundle with the billing request and the current API version.
	 * 
	 * @param method
	 *            The billing request (e.g. CHECK_BILLING_SUPPORTED)
	 * 
	 * @return A bundle with the billing request and the current API version
	 */
	protected Bundle makeRequestBundle(String method)
	{
		Log.i(TAG, "m_Activity.getPackageName(): " + m_Activity.getPackageName());
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", m_Activity.getPackageName());
		return request;
	}

	/**
	 * Checks whether in-app billing is supported.
	 * 
	 * @return true if supported; false otherwise
	 */
	protected boolean checkBillingSupported()
	{
		// The response code starts at the error ordinal, and the result stays false unless the
		// service answers with RESULT_OK.
		int responseCode = Consts.ResponseCode.RESULT_ERROR.ordinal();
		boolean rst = false;
		try
		{
			Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
			Bundle response = m_service.sendBillingRequest(request);
			responseCode = response.getInt("RESPONSE_CODE");
			Log.i(TAG, "CheckBillingSupported response code: " + Consts.ResponseCode.valueOf(responseCode));
			// Codes are compared by enum ordinal, so the order of the Consts.ResponseCode
			// constants must match the service's numeric codes.
			rst = (responseCode == Consts.ResponseCode.RESULT_OK.ordinal());
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			Log.e(TAG, "checkBillingSupported error: ", e);
			rst = false;
		}
		return rst;
	}

	/**
	 * Requests to purchase the current product.
	 * 
	 * @param mDeveloperPayload
	 *            Optional developer payload, may be null.
	 * @return The request id associated with this purchase request.
	 */
	protected long buy(String mDeveloperPayload)
	{
		// This invalid id is returned when the service gives no purchase intent or the remote call
		// throws.
		long id = Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
		try
		{
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", m_strProductId);
			if (mDeveloperPayload != null) request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);

			Bundle response = m_service.sendBillingRequest(request);

			PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
			if (pendingIntent == null)
			{
				Log.e(TAG, "Error with requestPurchase");
				return id;
			}

			Intent intent = new Intent();
			startBuyPageActivity(pendingIntent, intent);

			// The id is read only after the purchase screen has been launched. A response without
			// REQUEST_ID also yields the invalid id.
			id = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Launches an Intent, which will open the Android Market's purchase screen. Uses the Activity's startIntentSender() function if it's available, otherwise sends the PendingIntent directly.
	 * 
	 * @param pendingIntent
	 *            The PendingIntent to start
	 * @param intent
	 *            The Intent to start
	 */
	private void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
	{
		if (m_startIntentSender != null)
		{
			try
			{
				m_startIntentSenderArgs[0] = pendingIntent.getIntentSender();
				m_startIntentSenderArgs[1] = intent;
				// The three zeros give no flags mask, no flag values and no extra flags.
				m_startIntentSenderArgs[2] = Integer.valueOf(0);
				m_startIntentSenderArgs[3] = Integer.valueOf(0);
				m_startIntentSenderArgs[4] = Integer.valueOf(0);
				m_startIntentSender.invoke(m_Activity, m_startIntentSenderArgs);
			}
			catch (Exception e)
			{
				Log.e(TAG, "error starting activity", e);
			}

		}
		else
		{
			try
			{
				pendingIntent.send(m_Activity, 0, intent);
			}
			catch (PendingIntent.CanceledException e)
			{
				Log.e(TAG, "error starting activity", e);
			}
		}
	}

	/**
	 * Returns true only when bindService accepts the request. The connection itself arrives later
	 * through PurchaseServiceConnection. A refused bind or an exception unbinds and clears state,
	 * then returns false.
	 */
	private boolean runService(String title, String msg, String btnName1, String btnName2, String productId)
	{
		m_strMsg = msg;
		m_strTitle = title;
		m_strBtn1 = btnName1;
		m_strBtn2 = btnName2;
		m_strProductId = productId;

		m_startIntentSenderArgs = new Object[5];

		try
		{
			if (m_purchaseCon == null)
			{
				m_purchaseCon = new PurchaseServiceConnection();
				Intent bindIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
				// Setting the package limits the bind intent to the Market/Play Store app.
				bindIntent.setPackage("com.android.vending");
				boolean conRes = m_Activity.bindService(bindIntent, m_purchaseCon, Context.BIND_AUTO_CREATE);
				if (conRes)
				{
					Log.i(TAG, "Service bind successful.");
					return true;
				}
				else
				{
					Log.e(TAG, "Could not bind to the MarketBillingService");
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not bind to the MarketBillingService", e);
		}
		releaseService();
		return false;
	}

	/**
	 * Receives the binding callbacks. Everything after a successful bind continues from
	 * onServiceConnected.
	 */
	class PurchaseServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService)
		{
			// A callback that arrives while m_service is already set is ignored, so the popup is
			// shown at most once per connection.
			if (m_service == null)
			{
				Log.i(TAG, "MarketBillingService connected");
				m_service = IMarketBillingService.Stub.asInterface(boundService);
				if (checkBillingSupported())
				{
					initCompatibilityLayer();

					// Shows the popup with the texts stored by runService. From this point run()
					// or end() is expected to follow.
					NativePopUp.createDialog(7, m_strTitle, m_strMsg, m_strBtn1, m_strBtn2, null, false,
							-1);

				}
				else
				{
					// If billing is unsupported, the service is unbound right away and no popup
					// appears.
					releaseService();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Only the service reference is dropped. The connection object stays bound, so a later
			// reconnect sets m_service again.
			m_service = null;
		}
	}
}
