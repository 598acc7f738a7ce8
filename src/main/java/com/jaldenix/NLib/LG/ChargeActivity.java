/*
 * Performs one in-app charge over a bound IBillSocket service while a progress dialog is shown.
 * onCreate reads AppID, ItemName, IP and PORT from the intent extras and binds the service. Once
 * the service connects, ChargeServiceConnection starts a thread on this activity. That thread's
 * run connects, writes a request packet, reads the reply into m_recvData and reports complete,
 * cancel or error to Native. Both exits of run release the binding, dismiss the dialog and finish
 * the activity; onDestroy calls releaseService again, which has no effect once the connection
 * field is null.
 */
package com.jaldenix.NLib.LG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.lguplus.common.bill.IBillSocket;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Device;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.NLib.NativePopUp;
import com.jaldenix.NLib.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends Activity implements ConstInterface, Runnable {

  static String TAG = "LGinAppBillCom";
  private static void DEBUG_LOG( String msg ) {
    Cocos2dxActivity.DEBUG_LOG( TAG, msg );
  }

  private ProgressDialog      m_pd;
  /**
   * Set to this in onCreate so the service connection can start a worker thread on it.
   */
  private ChargeActivity      m_Activity;
  private IBillSocket         m_service;
  private ChargeServiceConnection m_ChargeServiceCon;

  private String  m_strMsg;
  private String  m_AppID;
  private String  m_GameID;
  private String  m_ItemName;
  private String  m_IP;
  private int     m_PORT;
  private String  m_ChargeID;
  /**
   * 1024-byte reply buffer; run decodes ints at offsets 4 and 8 and nulls it when done.
   */
  private byte[]  m_recvData;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    requestWindowFeature( Window.FEATURE_NO_TITLE );

    m_pd       = null;
    m_AppID    = null;
    m_ItemName = null;
    m_ChargeID = null;
    m_recvData = new byte[1024];

    Bundle extras = getIntent().getExtras();
    // Without extras the activity finishes at once and never binds, so m_pd stays null.
    if( extras != null ) {

      m_AppID    = extras.getString( "AppID" );
      m_ItemName = extras.getString( "ItemName" );
      m_IP       = extras.getString( "IP" );
      m_PORT     = extras.getInt( "PORT" );

      LinearLayout ll = new LinearLayout( this );
      setContentView( ll );

      m_Activity = this;
      // Non-cancelable indeterminate dialog, dismissed by run or by runService's exception path.
      m_pd       = ProgressDialog.show( this, m_ItemName, "charge processing...", true, false );

      runService();

    } else {

      this.finish();

    }

  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
    releaseService();

  }

  /**
   * Binds only when no connection exists yet. On a successful bind it returns true and the work
   * continues in onServiceConnected. If bindService returns false or throws, the binding is
   * released and false is returned.
   */
  private boolean runService() {

    try {

      if( m_ChargeServiceCon == null ) {

        m_ChargeServiceCon = new ChargeServiceConnection();

        // Binds through an implicit intent whose action is the IBillSocket interface name;
        // BIND_AUTO_CREATE starts the service if needed.
        boolean conRes = bindService( new Intent( IBillSocket.class.getName() ), m_ChargeServiceCon, Context.BIND_AUTO_CREATE );
        if( conRes == true ) {
          return true;
        }

      }


    } catch( Exception e ) {

      e.printStackTrace();
      m_pd.dismiss();

      StringBuffer msg = new StringBuffer();
      msg.append( m_ItemName );
      msg.append( " 구입에  실패하였습니다.\n" );
      msg.append( "잠시후 다시 시도해 주시기 바랍니다." );

      this.finish();

      if( m_strMsg != null ) {
        NativePopUp.createDialog( 4, null, msg.toString() );
      }

    }

    releaseService();

    return false;

  }

  /**
   * Closes the socket before unbinding, then clears the connection so a second call does nothing.
   */
  private void releaseService() {

    if( m_ChargeServiceCon != null ) {

      close();
      unbindService( m_ChargeServiceCon );
      m_ChargeServiceCon = null;

    }

  }

  /**
   * Runs on the worker thread. Each stage runs only if the previous one returned true, and the
   * first failing stage picks the code passed to Native.itemChargeError.
   */
  @Override
  public void run() {

    if( connect() == true ) {

      if( write() == true ) {

        if( read() == true ) {

          // Bytes 4–7 of the reply hold the packet type and bytes 8–11 the result.
          int cmd    = Util.bytesToInt( m_recvData, 4 );
          int result = Util.bytesToInt( m_recvData, 8 );

          DEBUG_LOG( "packet type: " + cmd );
          DEBUG_LOG( "result: " + result );

          // The result is used when the reply type is 101, the type the default request also
          // carries, or whenever a custom packet from NativeCall.sendPacketData was sent.
          if( cmd == 101 || NativeCall.sendPacketData != null ) {

            switch( result ) {
              // On success the method returns early and skips the error-message lookup below.
              case 1 :
                Native.itemChargeComplete();
                releaseService();
                m_recvData = null;
                m_pd.dismiss();
                finish();
                return;

              default :
                // Other results become a cancel code offset by the result; for example, result 3
                // gives -268369917.
                Native.itemChargeCancel( -268369920 + result );
                break;
            }

          } else {
            Native.itemChargeError( -268369908 );
          }

        } else {
          Native.itemChargeError( -83886077 );
        }

      } else {
        Native.itemChargeError( -83886078 );
      }

    } else {
      Native.itemChargeError( -83886079 );
    }

    // error message
    try {
      // the service may already be closed after a failed read or write
      if( m_service != null ) {
        m_strMsg = m_service.getLastErrorMsg();
      }
    } catch( RemoteException e ) {
      e.printStackTrace();
    }

    Log.d( "JaldenixDebug", "run: m_strMsg: " + m_strMsg );

    releaseService();

    m_recvData = null;
    m_pd.dismiss();
    finish();
    if( m_strMsg != null ) {
      NativePopUp.createDialog( 4, null, m_strMsg );
    }


  }

  /**
   * Returns the service's connect result; any exception, including one from a null m_service, is
   * logged and yields false.
   */
  private boolean connect() {
    boolean res = false;

    try {

      res = m_service.connect( m_AppID, m_IP, m_PORT );
      if( res == true ) {
        DEBUG_LOG( "LG BillCom Connect success" );
        res = true;
      } else {
        DEBUG_LOG( "LG BillCom Connect Fail" );
      }

    } catch( Exception e ) {
      e.printStackTrace();
      DEBUG_LOG( "LG BillCom Connect Fail : \n " + e.toString() );
    }

    return res;
  }

  /**
   * Nulls m_service after closing; read, write and run's error lookup check that field.
   */
  private void close() {

    try {

      if( m_service != null ) {

        m_service.close();
        m_service = null;
        DEBUG_LOG( "LG BillCom Close Success" );

      } else {
        DEBUG_LOG( "LG BillCom Close Fail:\n not Connect Billcom" );
      }

    } catch( Exception e ) {

      e.printStackTrace();
      DEBUG_LOG( "LG BillCom Close :\n" + e.toString() );

    }

  }

  /**
   * Sends either a newly built 60-byte request or a copy of NativeCall.sendPacketData.
   */
  private boolean write() {
    boolean res = false;

    if( m_service != null ) {

      try {

        byte[] sendData = null;

        if( NativeCall.sendPacketData == null ) {

          byte[] gameID  = m_GameID.getBytes();
          byte[] chargeID = m_ChargeID.getBytes();

          byte[] phoneNumber = Device.getPhoneNumber().getBytes();

          // Default layout: int 32 at 0, 101 at 4 and 100 at 8, then the phone number at 12, game
          // ID at 28 and charge ID at 44. Each field has a 16-byte slot; bytes left unused stay
          // zero from the new array.
          sendData = new byte[60];
          sendData = Util.intToBytes( 32,          sendData, 0 );
          sendData = Util.intToBytes( 101,         sendData, 4 );
          sendData = Util.intToBytes( 100,         sendData, 8 );

          System.arraycopy( phoneNumber, 0, sendData, 12, phoneNumber.length );
          System.arraycopy( gameID,   0, sendData, 28, gameID.length );
          System.arraycopy( chargeID, 0, sendData, 44, chargeID.length );

        } else {

          byte[] data;
          data     = NativeCall.sendPacketData;
          sendData = new byte[data.length];
          System.arraycopy( data, 0, sendData, 0, data.length );

        }

        m_service.writeByOffset( sendData, 0, sendData.length );

        DEBUG_LOG( "LG BillCom write Success" );

      } catch( Exception e ) {
        e.printStackTrace();
        DEBUG_LOG( "LG BillCom write Fail:" + e.toString() );
        close();
      }

      res = true;

    } else {
      DEBUG_LOG( "LG BillCom write Fail :\nNot Connect" );
    }

    return res;
  }

  /**
   * Fills m_recvData; a negative length from readBytes counts as failure, and zero or more counts
   * as success.
   */
  private boolean read() {
    boolean res = false;

    if( m_service != null ) {

      try {

        int recvlen = m_service.readBytes( m_recvData );

        if( recvlen < 0 ) {
          DEBUG_LOG( "LG BillCom read Fail\n RecvLen:" + recvlen );
        } else {
          DEBUG_LOG( "LG BillCom read Success\n RecvLen:" + recvlen );
          res = true;
        }

      } catch( Exception e ) {

        e.printStackTrace();
        DEBUG_LOG( "LG BillCom read Fail :\n" + e.toString() );
        close();

      }

    } else {
      DEBUG_LOG( "LG BillCom write Fail :\nNot Connect" );
    }

    return res;
  }


  /**
   * Keeps any service already set, and starts a new worker thread on every onServiceConnected
   * call.
   */
  class ChargeServiceConnection implements ServiceConnection {
    public void onServiceConnected( ComponentName name, IBinder boundService ) {

    	if( m_service == null ){
        m_service = IBillSocket.Stub.asInterface( boundService );
    	}

      Thread thread = new Thread( m_Activity );
      thread.start();

    }

    public void onServiceDisconnected( ComponentName name ) {
    }
  };

}
