/*
 * An activity that runs a single in-app purchase through IAPActivity. onCreate reads the app,
 * item, game and item-name extras, initialises IAPLib with a fixed server address, port and the
 * listener below, then opens the purchase dialog. The listener callbacks report the outcome to
 * Native as complete, cancel or error, and most of them close the activity. Without extras the
 * activity closes at once and resumes the native timer.
 */
package com.jaldenix.NLib.SK;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends IAPActivity implements ConstInterface {
	private static String	TAG			= "SKinApp";
	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	String AppID = ""; // 발급받은 어플리케이션 ID
	String ChargePID = ""; // 요금제에 등록된 구매 아이템 ID

	String ItemName = ""; // 구매 아이템 명
	String GameID = "";

	/**
	 * Reads four bytes from start in big-endian order; masking with 0xFF stops negative bytes from
	 * sign-extending. For example, bytes 00 00 01 02 give 258. The array needs at least start + 4
	 * bytes.
	 */
	public int ByteArrayToInt(byte[] res, int start) {
		return (res[start + 0] & 0xFF) << 24 | (res[start + 1] & 0xFF) << 16
				| (res[start + 2] & 0xFF) << 8 | (res[start + 3] & 0xFF) << 0;
	}

	/**
	 * Inverse of ByteArrayToInt: writes angle big-endian into res at start and returns the same
	 * array, so 258 becomes 00 00 01 02.
	 */
	public byte[] IntToByteArray(int angle, byte[] res, int start) {
		res[start + 0] = (byte) ((0xFF000000 & angle) >> 24 & 0xFF);
		res[start + 1] = (byte) ((0xFF0000 & angle) >> 16 & 0xFF);
		res[start + 2] = (byte) ((0xFF00 & angle) >> 8 & 0xFF);
		res[start + 3] = (byte) ((0xFF & angle) >> 0 & 0xFF);
		return res;
	}

	byte[] content = null;
	byte[] sendData = new byte[93];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 타이틀 바 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			// 발급받은 어플리케이션 ID
			AppID = bundle.getString("AppID");
			// 요금제에 등록된 구매 아이템 ID
			ChargePID = bundle.getString("ChargePID");
			// 게임 ID
			GameID = bundle.getString("GameID");
			// 구매 아이템 명
			ItemName = bundle.getString("ItemName");

			LinearLayout layout = new LinearLayout(this);
			setContentView(layout);

			// Initalize IAPLib
			IAPLibSetting ls = new IAPLibSetting();
			ls.AppID = AppID;
			ls.BP_IP = "203.0.113.10";
			ls.BP_Port = 30607;
			ls.ClientListener = mClientListener;

			// ls.ClientListener is set before this call, so IAPLib's events arrive at
			// mClientListener.
			IAPLibInit(ls);

			// 결제창 호출 (ItemName 유무에 따라)
			if (ItemName != null)
				popPurchaseDlg(ChargePID, ItemName);
			else
				popPurchaseDlg(ChargePID);

		} else {
			// A missing bundle means there is nothing to buy, so the activity closes and the
			// native timer resumes.
			finish();
			Native.timerResume();
		}
	}

	// IAP Event Override
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		// Always answers true to the library.
		public Boolean onItemQueryComplete() {
			DEBUG_LOG("onItemQueryComplete()");
			return true;
		}

		public void onItemPurchaseComplete() {
			DEBUG_LOG("onItemPurchaseComplete()");
			Native.itemChargeComplete();
			finish();
		}

		// The activity finishes first, then Native receives the fixed cancel code.
		public void onDlgPurchaseCancel() {
			DEBUG_LOG("onDlgPurchaseCancel()");
			finish();
			Native.itemChargeCancel(-100663296);
		}

		// Joins every item as "id : name" on its own line and shows the result in one long toast;
		// an empty array shows an empty toast.
		public void onWholeQuery(ItemAuth[] items) {
			DEBUG_LOG("onWholeQuery()");
			int n = items.length;
			String strOut = "";

			for (int i = 0; i < n; i++)
				strOut += items[i].pId + " : " + items[i].pName + "\n";
			ShowToast(getApplicationContext(), strOut);
		}

		public void onItemUseQuery(ItemUse item) {
			DEBUG_LOG("onItemUseQuery()");
			String strOut = "";
			strOut += item.pId + " : " + item.pName + " : " + item.pCount;

			ShowToast(getApplicationContext(), strOut);
		}

		// The expiry date bytes are turned into text with the platform default charset; the token
		// itself is never shown, only whether it is present.
		public void onItemAuthInfo(ItemAuthInfo itemAuth) {
			DEBUG_LOG("onItemAuthInfo()");
			String strOut = "";
			strOut += ChargePID + " : " + itemAuth.pCount + " : "
					+ new String(itemAuth.pExpireDate);

			ShowToast(getApplicationContext(), strOut);

			if (itemAuth.pToken != null)
				Log.i("Sample", "item auth token received");
		}

		// The switch has only a default branch, so every ErrorCode is added to the same base
		// value, e.g. ErrorCode 3 gives -100663293. SubErrorCode is only received, and the
		// activity stays open.
		public void onError(int ErrorCode, int SubErrorCode) {
			DEBUG_LOG("onError(ErrorCode:" + ErrorCode + ")");
			switch (ErrorCode) {
			default:
				Native.itemChargeError(-100663296 + ErrorCode);
				break;
			}
		}

		// Closes without notifying Native.
		public void onDlgError() {
			DEBUG_LOG("onDlgError()");
			finish();
		}

		public void onJuminNumberDlgCancel() {
			DEBUG_LOG("onJuminNumberDlgCancel()");
			finish();
		}

		// Unlike the other cancel callbacks, this one leaves the activity open.
		public void onDlgAutoPurchaseInfoCancel() {
			DEBUG_LOG("onDlgAutoPurchaseInfoCancel()");
		}

		@Override
		public void onJoinDialogCancel() {
			DEBUG_LOG("onJoinDialogCancel()");
			finish();
		}

		@Override
		public void onPurchaseDismiss() {
			DEBUG_LOG("onPurchaseDismiss()");
			finish();
		}
	};

	public void ShowToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}

}
