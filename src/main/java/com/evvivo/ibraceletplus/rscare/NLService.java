/*
 * Watches posted and removed notifications and forwards their sender and text to the rest of the
 * app. On creation and on each notification event, it asks BluetoothLeService to run
 * "connect_test" when a bracelet address is stored and the saved P_EXIT_APP flag is not true. For
 * posted notifications it first skips ongoing ones from the default SMS app. It takes a sender and
 * text from the ticker split at its first ASCII or full-width colon, or otherwise from the title
 * and text extras, and broadcasts them with the package as INTEXFITRIST.ACTION_NOTIFY_NLS. The
 * database helper and the last notification read from extras are static fields shared by the
 * class.
 */
package com.evvivo.ibraceletplus.rscare;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NLService extends NotificationListenerService {

	private String TAG = this.getClass().getSimpleName();
	/**
	 * Assigned only when the sender and text come from the extras, not when the ticker split alone
	 * is used.
	 */
	public static StatusBarNotification mPostedNotification;
	
	//SQLite操作工具
	public static IBraceletplusSQLiteHelper iBraceletplusHelper;	

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("mytest", "himove nlservice oncreate");
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

		
	    // The flag is stored as text; parseBoolean treats anything but "true" (ignoring case) as
	    // false, and the default here is "false".
	    boolean isExitApp = Boolean.parseBoolean(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "P_EXIT_APP", String.valueOf(false)));
	    
	    BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		
		// The connect request goes out only for a known bracelet while the app has not been marked
		// as exited.
		if (bleDeviceItem.getBleDeviceAddress() != null && !isExitApp) {
			Intent bleServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "connect_test");
			bleServiceIntent.putExtras(bundle);
			bleServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(bleServiceIntent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.i("nl", "isClearable =" + sbn.isClearable() + sbn.getId());

		String packgeName = sbn.getPackageName();

		// 常驻通知中来自默认短信应用的不处理
		if (!sbn.isClearable()) {
			String defaultSmsApp = null;
			try {
				// If this lookup throws, the exception is ignored and the SMS filter below is
				// skipped, so the notification is handled normally.
				defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
			} catch (Exception e) {

			}
			if (defaultSmsApp != null && defaultSmsApp.length() > 0) {
				// Matches the default SMS package exactly, the MMS service package, or any package
				// whose name begins with the default one.
				if (packgeName.equals(defaultSmsApp)
						|| packgeName.equalsIgnoreCase("com.android.mms.service")
						|| packgeName.startsWith(defaultSmsApp)) {
					return;
				}
			}
		}		
		
		//器械连接
		try{
			
		// The same connect request runs on every posted notification, even when nothing is
		// broadcast later.
		boolean isExitApp = Boolean.parseBoolean(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "P_EXIT_APP", String.valueOf(false)));

	    BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		
		if (bleDeviceItem.getBleDeviceAddress() != null && !isExitApp) {
			Intent bleServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "connect_test");
			bleServiceIntent.putExtras(bundle);
			bleServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(bleServiceIntent);
		}
		
		// what a notification says stays out of the log: only its id and package are logged
		String message = "ID :" + sbn.getId() + "\t"
				+ sbn.getPackageName();
		Log.i(TAG, "**********  onNotificationPosted");
		Log.i(TAG, message);

		if (sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.length()>0)
		{
			Intent nlsIntent = new Intent("INTEXFITRIST.ACTION_NOTIFY_NLS");
			nlsIntent.putExtra("notification_event", "onNotificationPosted :"
					+ sbn.getPackageName());

			String tickerText = sbn.getNotification().tickerText.toString();
			Log.w(TAG, "tickerText length : " + tickerText.length());
            String userName = "";
			// Splits at the first colon only: "Ann: at 10:30" gives sender "Ann" and text "at
			// 10:30". Without any colon, the sender stays "".
			int index = tickerText.indexOf(":");
			if (index !=-1) {
				//英文冒号
				userName = tickerText.substring(0, index).trim();
				tickerText = tickerText.substring(index+1, tickerText.length()).trim();
			}
			else{	
				//中文冒号
				index = tickerText.indexOf("：");
				if (index !=-1) {
					userName = tickerText.substring(0, index).trim();
					tickerText = tickerText.substring(index+1, tickerText.length()).trim();
				}
			}
				
			Log.w(TAG, "userName length : " + userName.length());
			Log.w(TAG, "content length : " + tickerText.length());
			
			// Falls back to the extras for the package in
			// CommonAttributes.NOTIFICATION_PACKAGE_LINE, or when the split left the sender or the
			// text empty.
			if (sbn.getPackageName().equals(CommonAttributes.NOTIFICATION_PACKAGE_LINE) || userName.length() <=0 || tickerText.length() <= 0) {
				mPostedNotification = sbn;
				//获取通知中的附加信息
				Bundle extras = sbn.getNotification().extras;			
				String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
				CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
				CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
				extras.getCharSequence(Notification.EXTRA_BACKGROUND_IMAGE_URI);
				Log.i("SevenNLS", "notificationTitle:" + (notificationTitle != null));
				Log.i("SevenNLS", "notificationText:" + (notificationText != null));
				Log.i("SevenNLS", "notificationSubText:" + (notificationSubText != null));
				
                
				// A non-empty title becomes the sender. A leading "Title:" in the text is stripped
				// only when it repeats the title: title "Ann" with text "Ann: hi" gives "hi", but
				// "Bob: hi" stays whole. With no title, the ticker split values are kept.
				if (notificationTitle !=null && notificationTitle.length()>0) {
					
					userName = notificationTitle;
					
					if (notificationText !=null && notificationText.length()>0) {
						tickerText = notificationText.toString();
						index = tickerText.indexOf(":");
						if (index !=-1) {
							//英文冒号
							String userNameTmp = tickerText.substring(0, index).trim();
							String contentTmp = tickerText.substring(index+1, tickerText.length()).trim();
							if (userName.equals(userNameTmp)) {
								userName = userNameTmp;
								tickerText = contentTmp;
															
							}
						}
						else{	
							//中文冒号
							index = tickerText.indexOf("：");
							if (index !=-1) {
								String userNameTmp = tickerText.substring(0, index).trim();
								String contentTmp = tickerText.substring(index+1, tickerText.length()).trim();
								if (userName.equals(userNameTmp)) {
									userName = userNameTmp;
									tickerText = contentTmp;
								}
							}					
						}
					}				
					
				}

				// This path broadcasts even when the sender and text ended up empty.
				nlsIntent.putExtra("notification_user", userName);
				nlsIntent.putExtra("notification_text", tickerText);
				nlsIntent.putExtra("notification_package", sbn.getPackageName());
				sendBroadcast(nlsIntent);
				
				Log.w(TAG, "sendBroadcast : ACTION_NOTIFY_NLS");
			}
			else{
				nlsIntent.putExtra("notification_user", userName);
				nlsIntent.putExtra("notification_text", tickerText);
				nlsIntent.putExtra("notification_package", sbn.getPackageName());
				sendBroadcast(nlsIntent);

				Log.w(TAG, "sendBroadcast : ACTION_NOTIFY_NLS");
			}
		} else {
		// With no ticker text at all, the sender and text come only from the title and text
		// extras.
		mPostedNotification = sbn;
		// 获取通知中的附加信息
		Bundle extras = sbn.getNotification().extras;
		String notificationTitle = extras
				.getString(Notification.EXTRA_TITLE);
		CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
		CharSequence notificationSubText = extras
				.getCharSequence(Notification.EXTRA_SUB_TEXT);
		Log.i("SevenNLS", "notificationTitle:" + (notificationTitle != null));
		Log.i("SevenNLS", "notificationText:" + (notificationText != null));
		Log.i("SevenNLS", "notificationSubText:" + (notificationSubText != null));

		String userName = "";
		String tickerText = "";
		int index;

		if (notificationTitle != null
				&& notificationTitle.length() > 0) {	
			
			userName = notificationTitle;
			
			if (notificationText !=null && notificationText.length()>0) {
				tickerText = notificationText.toString();
				index = tickerText.indexOf(":");
				if (index !=-1) {
					//英文冒号
					String userNameTmp = tickerText.substring(0, index).trim();
					String contentTmp = tickerText.substring(index+1, tickerText.length()).trim();
					if (userName.equals(userNameTmp)) {
						userName = userNameTmp;
						tickerText = contentTmp;													
					}
				}
				else{	
					//中文冒号
					index = tickerText.indexOf("：");
					if (index !=-1) {
						String userNameTmp = tickerText.substring(0, index).trim();
						String contentTmp = tickerText.substring(index+1, tickerText.length()).trim();
						if (userName.equals(userNameTmp)) {
							userName = userNameTmp;
							tickerText = contentTmp;
						}
					}					
				}
			}				
			
		} else {
			// With no title, the text extra is ignored, and both values stay empty.
			userName = "";
			tickerText = "";
		}

		// Both values are still the literals set above only when no title was found, so in effect
		// a broadcast goes out only when the notification has a non-empty title.
		if (userName != "" || tickerText != "") {
			Intent intentIT = new Intent("INTEXFITRIST.ACTION_NOTIFY_NLS");
			intentIT.putExtra("notification_user", userName);
			intentIT.putExtra("notification_text", tickerText);
			intentIT.putExtra("notification_package", sbn.getPackageName());
			sendBroadcast(intentIT);

			Log.w(TAG, "sendBroadcast : ACTION_NOTIFY_NLS");
		}
		}
	}
		catch (Exception e) {
			// Any failure while reading or parsing a notification is logged, and that notification
			// is dropped.
			Log.w(TAG, "   e : e" + e);
		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removing a notification triggers the same bracelet connect request as posting one.
		boolean isExitApp = Boolean.parseBoolean(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "P_EXIT_APP", String.valueOf(false)));

	    BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		
		if (bleDeviceItem.getBleDeviceAddress() != null && !isExitApp) {
			Intent bleServiceIntent = new Intent(this, BluetoothLeService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "connect_test");
			bleServiceIntent.putExtras(bundle);
			bleServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(bleServiceIntent);
		}
		
		Log.i(TAG, "********** onNotificationRemoved");
		// Only the id and package are logged, never the notification's content.
		Log.i(TAG,
				"ID :"
						+ sbn.getId()
						+ "\t"
						+ sbn.getPackageName());

		String message = "ID :"
				+ sbn.getId()
				+ "\t"
				+ sbn.getPackageName();
		Log.i(TAG, message);

	}
}
