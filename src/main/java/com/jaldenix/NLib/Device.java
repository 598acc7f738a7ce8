/*
 * Static helpers over Android services for the game. initialize stores the activity, its locale
 * and the Wi-Fi, power and telephony managers in static fields. Every method except getModel and
 * getOSVersion reads those fields, so initialize has to run first. initialize also takes the Wi-Fi
 * and wake locks and checks the SIM; onPause and onResume then release and retake those locks.
 * getID builds a device UUID once, saves it in SharedPreferences and reuses it afterwards, and
 * getPhoneNumber falls back to that UUID. getNetworkInfo sends each connectivity query to the
 * Wi-Fi or mobile check by type.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device implements ConstInterface
{
	private static String TAG = "Device";
	
	private static WifiManager.WifiLock wifiLock = null;
	private static PowerManager.WakeLock wakeLock = null;
	private static PowerManager powerManager = null;
	/**
	 * This is set once in initialize, so getCountry and getLanguage keep reporting the locale as
	 * it was at start-up.
	 */
	private static Locale systemLocale = null;
	private static WifiManager wifiManager = null;
	private static TelephonyManager telephony = null;
	private static Cocos2dxActivity m_Activity = null;

	
	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	/**
	 * Keeps a reference-counted Wi-Fi lock and a screen-bright wake lock held from here on; onPause
	 * releases them and onResume takes them again.
	 */
	public static void initialize(Cocos2dxActivity activity)
	{
		m_Activity = activity;
		
		systemLocale = m_Activity.getResources().getConfiguration().locale;
		
		wifiManager = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE);
		powerManager = (PowerManager) m_Activity.getSystemService(Context.POWER_SERVICE);
		telephony = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		wifiLock = wifiManager.createWifiLock("wifilock");
		wifiLock.setReferenceCounted(true);
		wifiLock.acquire();

		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
		wakeLock.acquire();
        
		// At start-up this shows a toast if the SIM is absent or in an unknown state.
		getSimState();
	}

	/** Called from the activity's onPause: the locks are held only while the game is in front. */
	public static void onPause()
	{
		// Together with the isHeld guards in onResume, these checks keep each lock's count at zero
		// or one, so a single release really frees the lock.
		if (wifiLock.isHeld()) wifiLock.release();
		if (wakeLock.isHeld()) wakeLock.release();
	}

	/** Called from the activity's onResume. */
	public static void onResume()
	{
		if (!wifiLock.isHeld()) wifiLock.acquire();
		if (!wakeLock.isHeld()) wakeLock.acquire();
	}
	
	public static String getModel()
	{
		return Build.MODEL;
	}
	
	public static String getID()
	{
		// The random UUID is kept only when no stored id exists and ANDROID_ID, the device id and
		// the Wi-Fi MAC all fail. Even then it is saved at the end, so later calls return the same
		// value.
		UUID uuid = UUID.randomUUID();
        SharedPreferences prefs = m_Activity.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        
        if (id != null)
        {
        	uuid = UUID.fromString(id);
        }
        else
        {
        	String deviceId = telephony.getDeviceId();
        	String androidId = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);

    		try 
    		{
    			// 여러 단말에서 공통으로 반환되는 ANDROID_ID 값은 사용하지 않는다.
    			if (androidId != null && !"9774d56d682e549c".equals(androidId))
    			{
    				// nameUUIDFromBytes gives the same UUID for the same bytes, so the id stays
    				// stable across reinstalls that keep the same source value.
    				uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
    			}
    			else if (deviceId != null)
    			{
    				uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
    			} 
    			else
    			{
                	// Wi-Fi is switched on just to read the MAC and is switched off again
                	// afterwards, whatever its earlier state was.
                	if (!wifiManager.isWifiEnabled())
                	{
                		wifiManager.setWifiEnabled(true);
                	}
                	
                	String wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
                	
                	wifiManager.setWifiEnabled(false);
                	
                	DEBUG_LOG("WiFi Mac Address: " + wifiMacAddress);

                	if (wifiMacAddress != null)
                	{
                		uuid = UUID.nameUUIDFromBytes(wifiMacAddress.getBytes("utf8"));
                	}
    			}
    		} 
    		catch (UnsupportedEncodingException e)
    		{
    			throw new RuntimeException(e);
    		}
    		
            // Saving the UUID means later calls take the stored branch and skip the derivation.
            prefs.edit().putString("device_id", uuid.toString()).commit();
        }

    	return uuid.toString();
	}
	
	public static String getOSVersion()
	{
		// Build.VERSION.SDK is the API level as a string, so API 19 gives "Android 19".
		return "Android " + Build.VERSION.SDK;
	}

	/*! 
	* @brief device 의 MCC를 얻어옵니다.
	* @return mobile country code 
	*/ 
	public static int getMobileCountryCode()
	{
    	// The result is -1 unless the operator string has more than three characters. For
    	// "310260", the first three characters "310" parse to 310. If any of those three is not a
    	// digit, parseInt throws NumberFormatException.
    	int iMcc = -1;
    	String operator = telephony.getSimOperator().trim();

    	if(operator == null || operator.length() == 0)
    	{
    		operator = telephony.getNetworkOperator().trim();
    	}
    	
      	// mobile country code는 3자리이기때문에 3자리이상인 값들만.
		if (operator != null && operator.length() > 3)
		{
			iMcc = Integer.parseInt(operator.substring(0, 3));
		}

    	return iMcc;
	}

	/*! 
	* @brief device 의 MNC를 얻어옵니다.
	* @return mobile network code 
	*/ 
	public static int getMobileNetworkCode()
	{
    	int iMnc = -1;
    	String operator = telephony.getSimOperator().trim();

    	if(operator == null || operator.length() == 0)
    	{
    		operator = telephony.getNetworkOperator().trim();
    	}
    	
		// The digits after the three-digit country code, so "45005" returns 5.
		if (operator != null && operator.length() > 3)
		{
			iMnc = Integer.parseInt(operator.substring(3));
		}

    	return iMnc;
	}
	
	public static String getPhoneNumber()
	{
    	String strPhoneNumber = telephony.getLine1Number();

    	if (strPhoneNumber == null)
    	{
    		// When the line number is null, the device UUID is returned instead, so the caller
    		// gets a non-null string in both branches.
    		strPhoneNumber = getID();
    	}
    	else
    	{
			// Dashes are removed before the country prefix is replaced, so "+82-10" becomes
			// "+8210" and then "010".
			strPhoneNumber = strPhoneNumber.replace("-", "");
			strPhoneNumber = strPhoneNumber.replace("+82", "0");
    	}
    	
		return strPhoneNumber;
    }
	
	public static void getSimState()
	{
    	// Any exception from the telephony query is swallowed, so a SIM check failure does not
    	// stop initialize.
    	try 
    	{
			int simState = telephony.getSimState();

			switch (simState) 
			{
				case TelephonyManager.SIM_STATE_ABSENT:
					m_Activity.createToast("SIM Card Error.\nSIM_STATE_ABSENT", false);
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					m_Activity.createToast("SIM Card Error.\nSIM_STATE_UNKNOWN", false);
					break;
				case TelephonyManager.SIM_STATE_READY:
					break;
			}
		} 
    	catch (Exception e)
		{
		}
	}

	public static void setWifiEnabled(boolean isWifiEnabled)
	{
		DEBUG_LOG("setWifiEnabled: " + isWifiEnabled);
		wifiManager.setWifiEnabled(isWifiEnabled);
	}
	
	public static boolean isWifiOn()
	{
		DEBUG_LOG("isWifiOn: " + wifiManager.isWifiEnabled());
		return wifiManager.isWifiEnabled();
	}
	
	public static boolean isWifiConnected()
	{
		boolean ret = false;
		
		// Connectivity is queried only when Wi-Fi is enabled; otherwise the result stays false.
		if (isWifiOn())
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if (ni.isConnectedOrConnecting() == true && ni.isAvailable() == true)
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}

		DEBUG_LOG("isWifiConnected: " + ret);

		return ret;
	}
	
	public static boolean isMobileConnected()
	{
		boolean ret;
		ConnectivityManager connectivityManager = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
		// A Wi-Fi-only device has no mobile network info.
		if (ni != null && ni.isConnectedOrConnecting() == true && ni.isAvailable() == true)
		{
			ret = true;
		}
		else
		{
			ret = false;
		}

		DEBUG_LOG("isMobileConnected: " + ret);

		return ret;
	}

	public static boolean getNetworkInfo(int type)
	{
		boolean ret = false;

		// Any type other than TYPE_MOBILE or TYPE_WIFI returns false.
		if (type == ConnectivityManager.TYPE_MOBILE)
		{
			ret = isMobileConnected();
		}
		else if (type == ConnectivityManager.TYPE_WIFI)
		{
			ret = isWifiConnected();
		}
		
		DEBUG_LOG("getNetworkInfo: " + ret);
		
		return ret;
	}

	public static String getCountry()
	{
		// The code is lowercased, so a locale country of "KR" comes back as "kr".
		return systemLocale.getCountry().toLowerCase();
	}

	public static String getLanguage()
	{
		return systemLocale.getLanguage().toLowerCase();
	}
}
