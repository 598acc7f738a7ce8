/*
 * Turns the return URI from the payment web page into a result for the native layer. onCreate
 * strips the scheme prefix and getData splits the rest into key/value pairs. param2 then picks
 * itemChargeComplete or itemChargeError(-1), and the activity closes itself.
 */
package com.jaldenix.NLib.INIPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.jaldenix.NLib.Native;

import java.util.HashMap;

public class INIPayResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(new LinearLayout(this));
		
		Intent intent = getIntent();
		// The data string must begin with this prefix; what follows is a query-style string such
		// as param1=abc&param2=SUCCESS.
		String strUriData = intent.getDataString().substring("INIPayResultActivity://".length());
		
		HashMap<String, String> params;
		params = getData(strUriData);
		
		String param1 = params.get("param1");
		String param2 = params.get("param2");
		
		Log.i("INIPayResultActivity", "INIPayResultActivity param1: " + param1);
		Log.i("INIPayResultActivity", "INIPayResultActivity param2: " + param2);
		
		// Any param2 other than exactly SUCCESS counts as a failure, including a missing one.
		if( "SUCCESS".equals(param2) )
			Native.itemChargeComplete();
		else
			Native.itemChargeError(-1);
		
		finish();
	}
	
	private HashMap<String, String> getData(
			String strData) {

		HashMap<String, String> returnData = new HashMap<String, String>();

		String[] tmp = strData.split("&");

		for (int i = 0; i < tmp.length; i++) {

			int pos1 = 0;
			int pos2 = 0;

			if (tmp[i] == null)
				continue;
			pos2 = tmp[i].length();

			if (pos2 <= 0)
				continue;

			pos1 = tmp[i].indexOf("=");

			if (pos1 <= -1)
				continue;

			String key = tmp[i].substring(0, pos1).trim();
			String data = "";

			if (pos2 == (pos1 + 1)) {
				data = "";
			} else {
				data = tmp[i].substring(pos1 + 1).trim();
			}

			// Duplicate keys keep the last value. For "a=1&b&c=" the map is {a=1, c=""}, because b
			// has no '=' and is skipped.
			returnData.put(key, data);
		}

		return returnData;

	}

}
