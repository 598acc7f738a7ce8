/*
 * Drives an in-app purchase through the LguIAPLib base class. LG_Purchase stores the app, purchase
 * and game IDs in static fields and starts this activity from the Cocos2d-x activity. onCreate
 * then builds an IAPLibSetting with those IDs and the listener, initialises the library and opens
 * its purchase dialog. The library reports back through mClientListener, which forwards purchase
 * completion, cancel and errors to Native and finishes the activity on several outcomes.
 */
package com.jaldenix.NLib.LG;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LGinApp extends LguIAPLib implements ConstInterface {

  static String               TAG         = "LGinApp";
  /**
   * Set on each LG_Purchase call and used there to start this activity.
   */
  static Cocos2dxActivity     m_Activity;
  static String               m_AppID     = "YOUR_APP_ID";
  static String               m_PurchaseID = "YOUR_PURCHASE_ID";
  static String               m_GameID    = null;
  
  static String               m_IP        = "203.0.113.10";
  static String               m_PORT      = String.valueOf( 30607 );
  
  /**
   * Passed to IAPLibSetting in onCreate.
   */
  static              boolean serverType  = true ;
  
  private
  IAPLibSetting               setting     = null;
  /**
   * This field and mTestBpData stay null and are passed as they are to lguIABpopPurchaseDlg.
   */
  private String 						              mTestBpUri  = null;
  private String 						              mTestBpData = null;

  private static void DEBUG_LOG( String msg ) {
    Cocos2dxActivity.DEBUG_LOG( TAG, msg );
  }


  /**
   * The IDs are static so that onCreate of the new instance can read them. A second call before
   * that onCreate runs overwrites the first call's IDs.
   */
  public static void LG_Purchase( String AppID, String PurchaseID, String GameID ) {

    m_AppID      = AppID;
    m_GameID     = GameID;
    m_PurchaseID = PurchaseID;
    m_Activity   = Cocos2dxActivity.m_Activity;

    m_Activity.startActivity( new Intent( m_Activity, LGinApp.class ) );

  }

  //
  // [ SETP.1 ] Listener 정의
  //
  private OnClientListener mClientListener = new OnClientListener() {

	  /* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonItemQueryComplete()
	 */
	@Override
	public boolean lguIABonItemQueryComplete() {
		DEBUG_LOG( "lguIABonItemQueryComplete()" );
		return true;
	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonItemPurchaseComplete()
	 */
	@Override
	public void lguIABonItemPurchaseComplete() {

		DEBUG_LOG( "lguIABonItemPurchaseComplete()" );
		// Reports success without finishing, so the activity stays open until another callback
		// finishes it.
		Native.itemChargeComplete();
	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonDlgPurchaseCancel()
	 */
	@Override
	public void lguIABonDlgPurchaseCancel() {
		// finish only schedules the activity's destruction, so the logging and the cancel report
		// below still run.
		finish();
		DEBUG_LOG( "lguIABonDlgPurchaseCancel()");
    // Every cancel from the dialog reports this same fixed code.
    Native.itemChargeCancel( -100663296 );
	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonWholeQuery(java.util.List)
	 */
	@Override
	public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
		finish();
		DEBUG_LOG( "lguIABonWholeQuery()");

		/* ---------------------------------------------------------------------------------
		 * 소비타입의 아이템을 보여줍니다.
		 * ---------------------------------------------------------------------------------*/
		Logger.i("onWholeQuery!!");
		String strOut = "value : ";
		// Adds one "pid : name" line per product; an empty list leaves just "value : ".
		for (ProductItemInfo productItem : productList) {
			strOut += productItem.getPid() +
					" : " +
					productItem.getProductName() +
					"\n";
		}

		Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
		toast.show();

	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonItemUseQuery(com.feelingk.lguiab.vo.UseItemInfo)
	 */
	@Override
	public void lguIABonItemUseQuery(UseItemInfo useItem) {
		finish();
		DEBUG_LOG( "lguIABonItemUseQuery()");

		/* ---------------------------------------------------------------------------------
		 * 소비아이템 소모보고 완료시 처리합니다.
		 * ---------------------------------------------------------------------------------*/
		String strOut = "value : ";
		strOut += "PID :" + useItem.getPid() +"\n";
		strOut += "NAME: "+ useItem.getProductName() +"\n";
		strOut += "COUNT: "+ useItem.getCnt();

		Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
		toast.show();
	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonItemAuthInfo(com.feelingk.lguiab.vo.ProductItemInfo)
	 */
	@Override
	public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
		finish();
		/* ---------------------------------------------------------------------------------
		 * 정기결제 회원/회원해지/자동결제 체크시 처리합니다.
		 * ---------------------------------------------------------------------------------*/
		DEBUG_LOG( "lguIABonItemAuthInfo()");
		String strOut = "[endDate]\n";
		// The end date is sliced as year in characters 0–3, month in 4–5 and day in 6–7. A string
		// shorter than 8 characters throws StringIndexOutOfBoundsException.
		strOut += "year : " + productItem.getEndDate().substring(0,4) +"\n";
		strOut += "month : " + productItem.getEndDate().substring(4,6)  +"\n";
		strOut += "day : " + productItem.getEndDate().substring(6,8);

		Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
		toast.show();

	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonError(int, int)
	 */
	@Override
	public void lguIABonError(int resultCode, int status) {
		String message = String.format("lguIABonError: ResultCode=%d Status=%d", resultCode, status);
		DEBUG_LOG( message);
    // Every error reports the same code -1, whatever resultCode and status are. The activity
    // finishes only for status 5 or 15 and otherwise stays open.
    Native.itemChargeError( -1 );
		/* ---------------------------------------------------------------------------------
		 * 결과값에 따른 에러 처리를 합니다.
		 * ---------------------------------------------------------------------------------*/
		if (status == 5 || status == 15 )
					finish();
	}

	/* (non-Javadoc)
	 * @see com.feelingk.lguiab.LguIAPLib.OnClientListener#lguIABonDlgClick()
	 */
	@Override
	public void lguIABonDlgClick() {
		finish();
		/* ---------------------------------------------------------------------------------
		 * 메뉴 화면으로만 돌아가면 됩니다.
		 * ---------------------------------------------------------------------------------*/
		DEBUG_LOG( "lguIABonDlgClick()");
	}
};

	@Override
	public void onCreate( Bundle savedInstanceState ) {

	  super.onCreate( savedInstanceState );

	  // Gives the activity an empty content view.
	  LinearLayout ll = new LinearLayout( this );
	  setContentView( ll );
		//
		// [ SETP.2 ] 초기화
		//
		setting = new IAPLibSetting(this, m_AppID,
							null,
							"0",
							serverType,
							mClientListener);
		// The setting built above is used for init and then again for the purchase dialog.
		LguIAPLibInit(setting);
		lguIABpopPurchaseDlg(this, m_AppID, m_PurchaseID, mTestBpUri, mTestBpData, setting);

	}

}
