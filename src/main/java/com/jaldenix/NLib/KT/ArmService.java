/*
 * Runs an app verification check through the protection service against the current cocos2d-x
 * activity. For any result other than 0, it shows a popup with the numeric result and a matching
 * message.
 */
package com.jaldenix.NLib.KT;

import com.kt.olleh.protection.ProtectionService;
import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService {

	private static String TAG = "KT ArmService";
	private static Cocos2dxActivity m_Activity = null;
	
	private static void DEBUG_LOG(String strLog) {
		Cocos2dxActivity.DEBUG_LOG(TAG, strLog);
	}
	
	@SuppressWarnings("finally")
	public static void runArmService() {
		
		m_Activity = Cocos2dxActivity.m_Activity;
		
		DEBUG_LOG("runArmService");
		// Starts at -5, so if verifyApp throws, the finally block still reports -5 with its
		// message.
		int nReturnValue = -5;
		ProtectionService pService = ProtectionService.getProtection();
		
		try
		{
			nReturnValue = pService.verifyApp( m_Activity );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if( 0 != nReturnValue )
			{
				NativePopUp.showArmDialog(TAG, "결과값 : " + nReturnValue + "\n메시지 : " + getReslutText( nReturnValue ));
			}
		}
	}
	
	private static String getReslutText(int _nReturnValue)
	{
		// Results outside 0 to -5 map to an empty message.
		String strReturn = "";
		
		switch(_nReturnValue)
		{
			case 0:
				strReturn = "정상";
				break;
			case -1:
				strReturn = "불법 복제 앱";
				break;
			case -2:
				strReturn = "잘못된 Context";
				break;
			case -3:
				strReturn  = "올레 마켓 설치 안됨";
				break;
			case -4:
				strReturn = "불법 복제 기능 초기화 중";
				break;
			case -5:
				strReturn = "알 수 없는 오류";
				break;
			default:
				break;
		}
		
		return strReturn;
	}
}
