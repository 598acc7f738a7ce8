/*
 * Shows the dialogs and the progress overlay that the native engine asks for. createDialog stores
 * title, message, button labels and look in shared static fields and posts showDialog(id).
 * createPopUp and onCreateExit build their dialogs from those fields, so a later createDialog
 * replaces the values that any dialog built afterwards reads. Button and key results go back
 * through clickPopUpButton, and releaseDialog tears the dialog down and resumes the native timer.
 * The progress bar is tracked in m_progress and is added to and removed from the activity's layout
 * by posted tasks.
 */
package com.jaldenix.NLib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativePopUp {

	static public final int DEFAULT = 0;
	static public final int EXIT = 0xff000000;
	static public final int KAF_INITIALIZE = 2;
	static public final int KT_CHARGE_MSG = 3;
	static public final int LG_BILLCOM_MSG = 4;
	static public final int AD_PURCHASE_CANNOT_CONNECT = 5;
	static public final int AD_PURCHASE_NOT_SUPPORTED = 6;
	static public final int AD_PURCHASE = 7;


	/**
	 * showArmDialog clears this flag, and nothing in this class sets it back, so from then on
	 * createDialog is a no-op.
	 */
	static public boolean s_bArmCheck = true;

	/**
	 * Both are implemented natively: clickPopUpButton receives the codes from the popup listeners,
	 * and nativeHidePregressBar is told when the bar has been removed.
	 */
	public static native void nativeHidePregressBar();

	public static native void clickPopUpButton(int nSelected);

	private static String TAG = "NativePopUp";
	static Cocos2dxActivity m_Activity = null;
	static public String strDialogTitle = null;
	static public String strDialogMsg = null;
	static public String strDialogBtnOK = null;
	static public String strDialogBtnCancel = null;
	static public String strDialogBtnAssist = null;
	static public boolean m_bDialogTransparent = false; //디폴트는 불투명
	/**
	 * A value of -1 means no background id; createDialog forces transparency for any other value.
	 */
	static public int m_idDialogBackground;

	static ProgressBar m_progress = null;
	static TextView m_progressTextview = null;


	private static void DEBUG_LOG( String msg )
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	static public void initialize( Cocos2dxActivity activity )
	{
		m_Activity = activity;
	}

	/**
	 * Dismissing and then removing the managed dialog makes the next showDialog with this id build
	 * a new dialog from the current fields instead of reusing the old one.
	 */
	static public void releaseDialog(int id)
	{
		DEBUG_LOG( "hide()" );

		m_Activity.dismissDialog(id);
		m_Activity.removeDialog(id);
		Native.timerResume();
	}

	static public void createDialog(final int id,
			String title, String msg)
	{
		// Defaults are the Korean labels for OK and Cancel, no assist button, an opaque dialog and
		// no background id.
		createDialog(id, title, msg, "확인", "취소", null, false, -1);
	}

	static public void createDialog(final int id,
			String title, String msg,
			String btnNameOK, String btnNameCancel, String btnNameAssist,
			boolean bDialogTransparent, int idDialogBackground)
	{
		// While the flag is off the request is dropped silently, so no dialog and no button
		// callback follow.
		if( s_bArmCheck )
		{
		    strDialogTitle = title;
		    strDialogMsg = msg;
		    strDialogBtnOK = btnNameOK;
		    strDialogBtnCancel = btnNameCancel;
		    strDialogBtnAssist = btnNameAssist;
		    m_bDialogTransparent = bDialogTransparent;
		    m_idDialogBackground = idDialogBackground;

		    // A background id other than -1 overrides the argument, e.g. false with id 3 still
		    // stores true.
		    if( m_idDialogBackground != -1 ) {
		    	m_bDialogTransparent = true;
		    }

		    // showDialog is posted, not called directly, so it runs later on the activity's
		    // handler thread and not on the caller's.
		    m_Activity.m_Handler.post(new Runnable() {
		        @Override
			    public void run() {

		            m_Activity.showDialog(id);
				}
			});
		}
	}

	static public void showPopUp(String title, String msg,
			String btnNameOK, String btnNameCancel, String btnNameAssist,
			boolean bDialogTransparent, int idDialogBackground) {
		createDialog(DEFAULT, title, msg, btnNameOK, btnNameCancel, btnNameAssist, bDialogTransparent, idDialogBackground);
	}


	static public void showArmDialog( final String tag, final String msg ) {

		// The flag is cleared before posting, so createDialog requests that arrive while this
		// dialog is pending or open are ignored.
		s_bArmCheck = false;
		Cocos2dxActivity.DEBUG_LOG(tag, "showArmDialog: "+ msg);

		Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(NativePopUp.m_Activity);
				builder.setTitle( "Protection Result" );
				builder.setMessage( msg );
				builder.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Cocos2dxActivity.DEBUG_LOG(tag, "onClick");
						dialog.dismiss();
						// OK kills the process directly instead of going through appExit.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});

				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent ) {

						Cocos2dxActivity.DEBUG_LOG(tag, "onKey keyCode: "+ keyCode);

						// Any key other than back exits at once. Back is left to the dialog, which
						// cancels itself and so reaches onCancel and appExit.
						if( keyCode != KeyEvent.KEYCODE_BACK ) {

							dialog.dismiss();
							NativeCall.appExit();
						}
						return false;
					}
				});

				builder.setOnCancelListener( new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						Cocos2dxActivity.DEBUG_LOG(tag, "onCancel");
						dialog.dismiss();
						NativeCall.appExit();

					}
				});

				AlertDialog alertDlg = builder.create();
				alertDlg.show();
			}
		});
	}

	/**
	 * Button codes sent to native are 0 for a key press or cancel, 1 for OK, 2 for cancel and 3
	 * for assist. A button is added only when its label is non-null, and dialog DEFAULT is always
	 * released.
	 */
	static public AlertDialog createPopUp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity)
        .setTitle(strDialogTitle)
        .setMessage(strDialogMsg);

		builder.setOnKeyListener( new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey( DialogInterface arg0, int keyCode,KeyEvent keyEvent ) {
				// Back returns false and falls through to the dialog's own cancel, so it reports 0
				// through onCancel instead of here.
				if( keyCode != KeyEvent.KEYCODE_BACK ) {
					clickPopUpButton(0);
					releaseDialog(DEFAULT);
				}
				return false;
			}
		});

		builder.setOnCancelListener( new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel( DialogInterface dialog ) {
				clickPopUpButton(0);
				releaseDialog(DEFAULT);
			}
		});

		//btnOK
		if( strDialogBtnOK != null ) {
			builder.setPositiveButton(strDialogBtnOK, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int whichButton) {
	            	clickPopUpButton(1);
	            	releaseDialog(DEFAULT);
	            }
	        });
		}

		//btnCancel
		if( strDialogBtnCancel != null ) {
			builder.setNegativeButton(strDialogBtnCancel, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int whichButton) {
	            	clickPopUpButton(2);
	            	releaseDialog(DEFAULT);
	            }
	        });
		}

		//btnAssist
		if( strDialogBtnAssist != null ) {
			builder.setNeutralButton(strDialogBtnAssist, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int whichButton) {
	            	clickPopUpButton(3);
	            	releaseDialog(DEFAULT);
	            }
	        });
		}

		// show() both creates and displays the dialog, so the returned instance is already
		// visible.
		return builder.show();
	}


	// 종료
	static public void showExit(String title, String msg, String yes, String cancel) {
    	// The markup added here is parsed by Html.fromHtml in onCreateExit, so the title shows
    	// styled rather than as raw tags.
    	String strTitle = "<STRONG><FONT color=#ff0000> " + title + "</FONT></STRONG>";

		createDialog(EXIT,
				strTitle,  msg, yes, cancel, null,  false, -1);
	}

    /**
     * Reads the fields that showExit stored through createDialog. OK leaves through appExit
     * without releasing the dialog. The cancel button, a cancel or a non-back key each release
     * EXIT, which also resumes the native timer.
     */
    static public AlertDialog onCreateExit() {
    	DEBUG_LOG("showExit()");

		return new AlertDialog.Builder(m_Activity)
        .setTitle(Html.fromHtml(strDialogTitle))
        .setMessage(strDialogMsg)
        .setPositiveButton(strDialogBtnOK, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            	NativeCall.appExit();
            }
        })
        .setNegativeButton(strDialogBtnCancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	NativePopUp.releaseDialog(EXIT);
            }
        })
        .setOnCancelListener( new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				NativePopUp.releaseDialog(EXIT);
			}
		})
		.setOnKeyListener( new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent keyEvent) {
				if( keyCode != KeyEvent.KEYCODE_BACK ) {

					NativePopUp.releaseDialog(EXIT);

				}
				else {
					// Back resumes the timer here. Returning false still lets the dialog cancel
					// itself, and that runs onCancel and releaseDialog too.
					Native.timerResume();
				}
				return false;
			}
		})
        .show();
    }

	/**
	 * Only creates a bar while m_progress is null. Otherwise the call is ignored but still returns
	 * true. Because m_progress is set later on the handler thread, two quick calls can both post;
	 * the second then finds the first bar there and adds none.
	 * A timeout of -1 means no auto-hide, and e.g. 5 hides after 5000 ms.
	 */
	static public boolean showProgressBar(final String message, final int barSize, final int textSize, final int timeoutSec) {
		/*
		barSize:
		0: small
		1: normal
		2: large
		 */
		if( m_progress == null ) {
			 m_Activity.m_Handler.post( new Runnable() {
		        @Override
				public void run() {
		        	if( m_progress != null )
		        		return;
		        	// barSize must be 0, 1 or 2, because no other value assigns m_progress before
		        	// the setLayoutParams call below uses it.
		        	if( barSize == 0 ) {
		        		NativePopUp.m_progress = new ProgressBar( NativePopUp.m_Activity, null, android.R.attr.progressBarStyleSmall);
		        	} else if( barSize == 1 ) {
		        		NativePopUp.m_progress = new ProgressBar( NativePopUp.m_Activity, null, android.R.attr.progressBarStyle);
		        	} else if( barSize == 2 ) {
		        		NativePopUp.m_progress = new ProgressBar( NativePopUp.m_Activity, null, android.R.attr.progressBarStyleLarge);
		        	}
		        	m_progress.setLayoutParams(new LinearLayout.LayoutParams(
		        			LinearLayout.LayoutParams.WRAP_CONTENT,
		        			LinearLayout.LayoutParams.WRAP_CONTENT));

		        	// The layout is tinted while the bar shows; hideProgressBar resets it to
		        	// transparent.
		        	m_Activity.m_linearLayout.setBackgroundColor(0xC0000000);
		        	m_Activity.m_linearLayout.addView(m_progress);

		        	// 메시지 넣기
		        	// TextView 만들기
		        	if( message != null ) {
		        		// With a null message no text view is made and m_progressTextview stays
		        		// null, since hiding always clears it.
		        		m_progressTextview = new TextView(m_Activity);
		        		m_progressTextview.setText(message);
		        		m_progressTextview.setTextSize(textSize);
		        		m_progressTextview.setLayoutParams(new LinearLayout.LayoutParams(
		        				LinearLayout.LayoutParams.WRAP_CONTENT,
		        				LinearLayout.LayoutParams.WRAP_CONTENT));
		        		m_Activity.m_linearLayout.addView(m_progressTextview);
		        	}

		        	// 제한 시간이 지나면 자동으로 숨긴다
		        	if( timeoutSec != -1 ) {
		                // The wait runs on its own thread so the handler thread isn't blocked, and
		                // hideProgressBar posts the removal back. If the bar was hidden earlier,
		                // that task finds m_progress null and does nothing.
		                Thread thread = new Thread(new Runnable() {
		                        public void run() {
		                                try
		                                {
		                                        Thread.sleep(timeoutSec*1000);
		                                        hideProgressBar();
		                                }
		                                catch (InterruptedException e)
		                                {
		                                        e.printStackTrace();
		                                }
		                        }
		                });
		                thread.start();
		        	}
				}
		    });
		}

		return true;
	}

	/**
	 * Clears the fields on the handler thread, then tells the native side the bar is gone. The bar is
	 * looked for on the handler thread too, so a bar whose show is still pending is hidden as well.
	 */
	static public void hideProgressBar() {
		 m_Activity.m_Handler.post( new Runnable() {
	        @Override
			public void run() {
	        	if( m_progress == null )
	        		return;
	        	m_Activity.m_linearLayout.removeView(m_progress);
	        	// remove textview
	        	m_Activity.m_linearLayout.removeView(m_progressTextview);
	        	m_Activity.m_linearLayout.setBackgroundColor(Color.TRANSPARENT);
	        	m_progress = null;
	        	m_progressTextview = null;

	        	// The native side is told only when a bar was actually removed, never for a hide
	        	// with nothing shown.
	        	nativeHidePregressBar();
			}
	    });
	}

	static public boolean isShowProgressBar()
	{
		// This reads the field on the caller's thread, so right after showProgressBar it can still
		// return false until the posted task has run.
		return m_progress != null;
	}

}
