/*
 * Connects the game to the Tapjoy SDK and relays points results to native code. initialize stores
 * the activity, opens the Tapjoy connection and registers the shared instance for video and
 * earned-points callbacks. The static get, spend and award calls pass that same instance as the
 * listener. Success callbacks report (1, total) to the matching native method. Failure callbacks
 * report (-1, 0) and also show the error text as a toast. initialize must run before any failure
 * callback, because the toasts go through the stored activity.
 */
package com.jaldenix.NLib;

import android.view.View;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TapJoy implements TapjoyNotifier, TapjoyFeaturedAppNotifier, TapjoySpendPointsNotifier, TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier,TapjoyEarnedPointsNotifier,TapjoyVideoNotifier
{
	/**
	 * This one listener instance is handed to every SDK request, so every result comes back
	 * through its methods.
	 */
	private static TapJoy m_instance = new TapJoy();
	private static Cocos2dxActivity m_activyty = null;
	
	public static void initialize(String appID, String secretKey)
	{
		m_activyty = Cocos2dxActivity.m_Activity;
		
		TapjoyLog.enableLogging(false);
		
		TapjoyConnect.requestTapjoyConnect(m_activyty.getApplicationContext(), appID, secretKey);
		
		TapjoyConnect.getTapjoyConnectInstance().initVideoAd(m_instance);
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(m_instance);
	}
	
	public static void showMarketPlace()
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	public static void getPoints()
	{
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(m_instance);
	}
	
	public static void spendPoints(int point)
	{
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(point,m_instance);
	}
	
	public static void awardPoints(int point)
	{
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(point, m_instance);
	}
	
	/**
	 * The result argument is 1 for success and -1 for failure, and a failure always passes 0
	 * points.
	 */
	public static native void awardPointsResult(int result,int point);
	public static native void getPointsResult(int result,int point);
	public static native void spendPointsResult(int result,int point);
	
	/**
	 * Earned-points notifications are received but not forwarded.
	 */
	@Override
	public void earnedTapPoints(int amount)
	{
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal)
	{
		getPointsResult(1,pointTotal);
	}
	@Override
	public void getUpdatePointsFailed(final String error)
	{
		getPointsResult(-1,0);
		
		// The toast is posted to the activity's handler, so it is created on that handler's thread
		// and not inside the SDK callback.
		m_activyty.m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_activyty.createToast(error, false);
			}
		});
	}
	
	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal)
	{
		awardPointsResult(1,pointTotal);
	}
	@Override
	public void getAwardPointsResponseFailed(final String error)
	{
		awardPointsResult(-1,0);
		
		m_activyty.m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_activyty.createToast(error, false);
			}
		});
	}
	
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		spendPointsResult(1,pointTotal);
	}
	@Override
	public void getSpendPointsResponseFailed(final String error)
	{
		spendPointsResult(-1,0);
		
		m_activyty.m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_activyty.createToast(error, false);
			}
		});
	}
	
	/**
	 * The display ad, featured app and video callbacks are required by the implemented interfaces
	 * and do nothing.
	 */
	@Override
	public void getDisplayAdResponse(View adView) {
		
	}
	@Override
	public void getDisplayAdResponseFailed(String error) {
		
	}
	@Override
	public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) {
		
	}
	@Override
	public void getFeaturedAppResponseFailed(String error) {
		
	}
	@Override
	public void videoComplete() {
		
	}
	@Override
	public void videoError(int statusCode) {
		
	}
	@Override
	public void videoReady() {
		
	}
}
