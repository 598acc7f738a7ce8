/*
 * Runs one in-app purchase through the store SDK activity it extends. onCreate reads the app and
 * charge IDs from the extras, registers m_InAppListener with init and then starts purchase. The
 * listener reports the outcome to Native as complete, cancelled or an error code, and each of
 * those paths closes the activity. API results are only logged, and only when their name is not in
 * the known list.
 */
package com.jaldenix.NLib.KT;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativePopUp;

public class ChargeActivity extends KTInAppActivity implements ConstInterface {

	/////////////////
	// Public
	public static ChargeActivity m_Activity 		= null;
	
	/////////////////
	// Private
	private String m_AppID							= null;
    private String m_ChargeID						= null;
    /**
     * Static, so it keeps its value across purchases for the life of the process.
     */
    private static boolean m_bSetSoIP 				= false;
	
    /////////////////
    // KT IAP
	OnInAppListener m_InAppListener 				= new OnInAppListener() {
		
		@Override
		public void OnResultFileURL(String fc_Key, String Url) {

		}
		
		@Override
		public void OnResultPurchase(String tr_id) {

			Native.itemChargeComplete();
			
			finish();
		}
		
		@Override
		public void OnResultAPI(String api, Response data) {

			resultAPI(api, data);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void OnError(String errorCode, String message) {

			// I001 and I002 are reported through itemChargeCancel(0) instead of as an error code.
			if( errorCode.equals("I001") || errorCode.equals("I002") ) {
				
				Native.itemChargeCancel(0);
			}
			else {
				// Error code: 0xFB000000 + (category letter << 16) + number
				int nErrCode = (0xFB << 24);
				
				if( errorCode.startsWith("A") )
					nErrCode	+= (0x01 << 16);
				else if( errorCode.startsWith("B") )
					nErrCode	+= (0x02 << 16);
				else if( errorCode.startsWith("C") )
					nErrCode	+= (0x03 << 16);
				else if( errorCode.startsWith("D") )
					nErrCode	+= (0x04 << 16);
				else if( errorCode.startsWith("E") )
					nErrCode	+= (0x05 << 16);

				// Letters other than A to E add no category bits. For B012: 0xFB000000 +
				// 0x00020000 + 12 = 0xFB02000C, which is negative as an int because the top bit is
				// set.
				nErrCode		+= Integer.parseInt( errorCode.substring(1) );
				
				Native.itemChargeError(nErrCode);
				
				// Besides reporting the code, the SDK's message is shown to the user in a popup.
				NativePopUp.createDialog(3, null, message);
			}
			
			finish();
		}
		
		@Override
		public void OnResultOLDAPI(String code, String message) {

			Log.d("KT InApp OnResultOLDAPI", "errorCode: " + code + ", message: "
					+ message);

		}
		
		void resultAPI(String api, Response data) {

			
			// Known API names are accepted silently; only names outside this list are logged as
			// errors.
			if ( api.equalsIgnoreCase("getUseDiList") || api.equalsIgnoreCase("getBuyDiList") || 
					api.equalsIgnoreCase("getAllDiList") || api.equalsIgnoreCase("getGiftDiList") || 
					api.equalsIgnoreCase("getReceiveDiList") || api.equalsIgnoreCase("getDiDetail") || 
					api.equalsIgnoreCase("getDownDiList") || api.equalsIgnoreCase("buyDi") || 
					api.equalsIgnoreCase("buyCancelDi") || api.equalsIgnoreCase("esBuyDi") || 
					api.equalsIgnoreCase("giftDi") || api.equalsIgnoreCase("reGiftDi") || 
					api.equalsIgnoreCase("approvedUseDi") || api.equalsIgnoreCase("approvedDownDi") || 
					api.equalsIgnoreCase("getfile") || api.equalsIgnoreCase("checkShowId")){
			}
			else
				Log.e("KT InApp Result", api);
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        m_AppID		= null;
        m_ChargeID	= null;
        
        Bundle bundle = getIntent().getExtras();
        if( bundle != null ){

        	m_AppID		= bundle.getString("AppID");
        	m_ChargeID	= bundle.getString("ChargeID");

			/////////////////
			// KT InApp Init
    		setContentView(new LinearLayout(this));
			// Static reference to the running charge screen, set before init and purchase.
			m_Activity = this;
			
			// SoIP number is set only once per process
			if( !m_bSetSoIP )
			{
				settingSoIPNumber();
				
				m_bSetSoIP = true;
			}
			
			////////////////////////////////////////////////////////////
			init(m_InAppListener);
			
			////////////////////////////////////////////////////////////
			purchase( m_AppID, m_ChargeID );
        }
        else{
        	finish();
        	// Without extras no purchase starts; the activity closes and the native timer is
        	// resumed.
        	Native.timerResume();
        }
    }
	
	public void onDestroy() {
		super.onDestroy();
	}
}
