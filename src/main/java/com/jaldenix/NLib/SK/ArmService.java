/*
 * Runs ArmManager's ARM_Plugin_ExecuteARM for a given id on behalf of the running Cocos2dx
 * activity and reacts to the result it reports back. runArmService stores the id, creates one
 * listener instance and the manager in static fields, registers the listener, then executes.
 * onArmResult reads the state from that same static manager, so it depends on runArmService having
 * run first.
 */
package com.jaldenix.NLib.SK;

import com.jaldenix.NLib.NativePopUp;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService implements ArmListener {
	private static String TAG = "SK ArmService";
	
	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	// Variables
	private static ArmService	m_service	= null;
	private static ArmManager	m_arm		= null;
	private static String 		m_AID		= null;


	
	/**
	 * The counter i is logged after each step, so the last number in the log shows how far setup
	 * got before an exception; exceptions are only printed, which can leave the static fields
	 * partly set.
	 */
	public static void runArmService(String pAID) {
		int i = 0;
		DEBUG_LOG("runArmService: " + pAID);
		
		try {
			DEBUG_LOG("runArmService: " + i++);
			m_AID = pAID;
			DEBUG_LOG("runArmService: " + i++);
			m_service = new ArmService();
			
			DEBUG_LOG("runArmService: " + i++);
			m_arm = new ArmManager(Cocos2dxActivity.m_Activity);
			DEBUG_LOG("runArmService: " + i++);
			m_arm.setArmListener(m_service);
			
			DEBUG_LOG("runArmService: " + i++);
			m_arm.ARM_Plugin_ExecuteARM(m_AID);
			DEBUG_LOG("runArmService: " + i++);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	public ArmService() {
    }

	public void onArmResult() {
		DEBUG_LOG("SERVICE_CONNECT: " + ArmManager.SERVICE_CONNECT);
		DEBUG_LOG("SERVICE_FAIL: " + ArmManager.SERVICE_FAIL);
		DEBUG_LOG("SERVICE_NOT_EXIST: " + ArmManager.SERVICE_NOT_EXIST);
		
		DEBUG_LOG("onArmResult: " + m_arm.nNetState);
		// Only SERVICE_NOT_EXIST and SERVICE_FAIL show a dialog with the manager's sResMsg; any
		// other state, including SERVICE_CONNECT, is only logged.
		switch(m_arm.nNetState) {
			case ArmManager.SERVICE_NOT_EXIST:
			case ArmManager.SERVICE_FAIL:
				NativePopUp.showArmDialog(TAG, m_arm.sResMsg);
		        break;
			default:
				break;
		}
    }
}
