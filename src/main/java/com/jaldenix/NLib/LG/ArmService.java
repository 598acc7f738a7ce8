/*
 * Runs an ARM check through LGUArmManager for one AID and reacts to its result. runArmService
 * stores the AID and a new listener instance in static fields, registers that listener and starts
 * the check; the manager then calls onArmResult, which reads netState, resCode and resMsg from the
 * same static manager. A dialog with resMsg appears on failure, on a missing service, or on a
 * connection whose resCode is not 1; other netState values are ignored.
 */
package com.jaldenix.NLib.LG;

import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService implements LGUArmListener {

  private static String TAG = "LG ArmService";

  private static ArmService  m_service = null;
  private static LGUArmManager    m_arm = null;
  private static String      m_AID     = null;

  private static void DEBUG_LOG( String msg ) {
    Cocos2dxActivity.DEBUG_LOG( TAG, msg );
  }

  public static void runArmService( String AID ) {

    DEBUG_LOG( "runArmService: " + AID );

    try {

      m_AID     = AID;
      m_service = new ArmService();

      m_arm = new LGUArmManager( Cocos2dxActivity.m_Activity );
      m_arm.setArmListener( m_service );
      m_arm.ARM_Plugin_ExecuteARM( m_AID );

    } catch( Exception e ) {
      // Setup failures are only printed; no dialog is shown for them.
      e.printStackTrace();
    }

  }

  public ArmService() {

  }

	@Override
	public void onArmResult() {

    DEBUG_LOG( "SERVICE_CONNECT: " + LGUArmManager.SERVICE_CONNECT );
    DEBUG_LOG( "SERVICE_FAIL: " + LGUArmManager.SERVICE_FAIL );
    DEBUG_LOG( "SERVICE_NOT_EXIST: " + LGUArmManager.SERVICE_NOT_EXIST );

    DEBUG_LOG( "onArmResult: " + m_arm.netState );


		switch ( m_arm.netState ) {

		  case LGUArmManager.SERVICE_CONNECT :
		    if( m_arm.resCode != 1) {
	        NativePopUp.showArmDialog( TAG, m_arm.resMsg );
		    }
		    else {
          m_service  = null;
		    }

		   	break;

		  case LGUArmManager.SERVICE_FAIL :
		  case LGUArmManager.SERVICE_NOT_EXIST :
        NativePopUp.showArmDialog( TAG, m_arm.resMsg );
		  	break;
		}

	}

}
