/*
 * Runs the sign-in screen. It checks for an email-style username and a non-blank password, then
 * sends the server request on a worker thread while a loading dialog covers the screen. The worker
 * (runnable) calls login(), which returns the response text, or "" on any failure. It posts that
 * text to handler, tagged with the thread that made it. handler runs on the main thread, drops
 * answers whose thread is no longer loginThread, and reads error_code; on success it saves the
 * username and token and opens the main screen. A back press during a login forgets the thread
 * instead of closing the screen.
 */
package com.evvivo.ibraceletplus.rscare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;
import com.evvivo.ibraceletplus.rscare.utils.LoadingDialog;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private String TAG = "Login activity";

	/**
	 * Set by the login click on the main thread, then read by the worker in login() and again by
	 * handler when it saves a successful sign-in.
	 */
	protected String username;
	protected String password;

	private LinearLayout llLogin;
	/**
	 * A new dialog is made for each login click; handler's finally block and resetLoginState are
	 * what close it.
	 */
	protected LoadingDialog operatingDialog;

	/**
	 * True from a login click until its answer is handled or back is pressed; resetLoginState uses
	 * it to choose between cancelling and finishing.
	 */
	private boolean logining = false;
	/**
	 * Its identity is the token that ties a worker's answer to the current attempt; null means no
	 * attempt is awaited.
	 */
	protected Thread loginThread = null;
	
	//SQLite操作工具
	private IBraceletplusSQLiteHelper iBraceletplusHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		init();
	}

	private void init() {	
		// Must run first, because the saved-username lookup below goes through
		// iBraceletplusHelper.
		initDb();
		
		// The username saved by an earlier successful login, or "" when none was stored.
		username = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"username","");
		username.length();

		((LinearLayout)findViewById(R.id.llRegister)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				// Finishing keeps the login screen out of the back stack once the user leaves it.
				LoginActivity.this.finish();
			}
		});

		((LinearLayout)findViewById(R.id.llTry)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardToMain();
			}
		});

		((LinearLayout)findViewById(R.id.llForgetPassword)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardToForgetPwd();
			}
		});

		llLogin = (LinearLayout) findViewById(R.id.llLogin);
		llLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etName = (EditText) findViewById(R.id.etName);
				etName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				EditText etPassword = (EditText) findViewById(R.id.etPassword);
				username = etName.getText().toString();
				password = etPassword.getText().toString();
		

				// Blank input shows the error on the field and returns before any thread or dialog
				// is created.
				if (username == null || username.trim().equals("")) {
					etName.setError(getResources().getString(R.string.app_login_username_missed));
					return;
				} else if (!username.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
					etName.setError(getResources().getString(R.string.app_login_username_format_invalid));
					return;
				}
		
				if (password == null || password.trim().equals("")) {
					// Only an empty or all-space password is rejected here; 6 and 16 just fill the
					// placeholders of the message text.
					etPassword.setError(String.format(getResources().getString(R.string.app_login_password_len_invalid), 6, 16));
					return;
				}

				// The thread starts before the dialog exists, but its answer is delivered through
				// the main-thread handler, which cannot run until this click handler returns, so
				// operatingDialog is set by then.
				logining = true;
				loginThread = new Thread(runnable);
				loginThread.start();
				
				operatingDialog = new LoadingDialog(LoginActivity.this);
				operatingDialog.setTips(getResources()
						.getString(R.string.action_login_progress));
				operatingDialog.setCanceledOnTouchOutside(false);
				operatingDialog.show();
			}
		});
	}

	/**
	 * Shared by the try button and by a successful login.
	 */
	private void forwardToMain() {
		Intent intent = new Intent(this, PremierMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		LoginActivity.this.finish();
	}

	private void forwardToForgetPwd() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		LoginActivity.this.finish();
	}
	
	 private void initDb()
	 {
		 // The same file name and version are used in NLService, so both open one database.
		 iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);		 
	 }

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and the dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// the answer of a login that back cancelled (or of an earlier one) is dropped
			if (msg.obj != loginThread) {
				return true;
			}
			String result = msg.getData().getString("result");
			// the response carries the session token, so only its length is logged
			Log.i(TAG, "result length:" + (result != null ? result.length() : 0));

			try {
				JSONObject jsonObj = new JSONObject(result);
				// error_code must be a JSON string; a numeric value makes the cast throw, which
				// lands in the generic catch, so no toast is shown, though the dialog still
				// closes.
				int error_code = Integer.valueOf((String) jsonObj.get("error_code"));
				Log.w(TAG, "ble login result : " + error_code);
				switch (error_code) {
				case 200:
					// The token under body.tid is saved as "passport" together with the username
					// typed for this attempt.
					String tid = (String) jsonObj.getJSONObject("body").get("tid");
					
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "username", username);
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "passport", tid);				

					Toast.makeText(LoginActivity.this, R.string.app_login_success, Toast.LENGTH_LONG).show();
					forwardToMain();
					break;
				case 41002:
					Toast.makeText(LoginActivity.this, R.string.app_login_error_password_error, Toast.LENGTH_LONG).show();
					break;
				case 41003:
					Toast.makeText(LoginActivity.this, R.string.app_getback_pwd_error_account_is_not_exists, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(LoginActivity.this, R.string.app_login_error_499, Toast.LENGTH_LONG).show();
					break;
				}
			} catch (JSONException e) {
				// no answer (the server could not be reached) or no JSON in it
				Toast.makeText(LoginActivity.this, R.string.app_login_error_499, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, so the screen is always ready for another attempt after an
				// answer, good or bad.
				logining = false;
				loginThread = null;
				operatingDialog.hide();
				operatingDialog.dismiss();
			}
			return true;
		}
	});

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 利用URL发送请求和参数
			String result = login(username, password);

			// 获取返回结果，并发送消息
			Message msg = new Message();
			// The handler compares this thread against loginThread to drop answers from cancelled
			// attempts.
			msg.obj = Thread.currentThread();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * 真正数据认证由后台完成
	 */
	@SuppressLint("DefaultLocale")
	private String login(String userName, String password) {
		HttpPost post = new HttpPost("http://api.bracelet-service.example:8081/ronaldo-member");
		JSONObject request = new JSONObject();
		try {
			request.put("action_cmd", "login");
			// The current time in milliseconds, as a string, serves as the request sequence id.
			request.put("seq_id", String.valueOf(System.currentTimeMillis()));
			request.put("version", SysUtils.getApiVersion());
			request.put("source", "origin");

			JSONObject body = new JSONObject();
			body.put("username", URLEncoder.encode(userName, "utf-8"));
			// The password goes through SysUtils.calcPasswordMd5 rather than being put in as
			// typed.
			body.put("pwd", SysUtils.calcPasswordMd5(password));
			body.put("vid", SysUtils.getVID());
			body.put("phone_id", SysUtils.getPhoneId(this));
			body.put("phone_name", SysUtils.getPhoneName());
			body.put("phone_os", SysUtils.getPhoneOS(this));
			body.put("app_version", SysUtils.getAppVersion(this));

			body.put("phone_type", android.os.Build.MODEL);

			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM country code is upper-cased, e.g. "us" becomes "US".
			String country = tm.getSimCountryIso().toUpperCase();
			

			body.put("nation_code", SysUtils.get_nation_code(this));
			body.put("nation", country);	
			body.put("app_lang",URLEncoder.encode(getResources().getString(R.string.app_lang), "utf-8"));
			body.put("sys_lang", language);

			BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
			String bleAddress = bleDeviceItem.getBleDeviceAddress();
			// A device name is sent only when a bracelet address is stored; otherwise an empty
			// name is encoded.
			String bleName = bleAddress != null ? bleDeviceItem.getBleDeviceName() : "";
			body.put("device_name", Uri.encode(bleName, "utf-8"));

			request.put("body", body);

			post.setEntity(new StringEntity(request.toString()));
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				return EntityUtils.toString(response.getEntity());
			} finally {
				// Shutting down in finally releases the connection whether execute succeeds or
				// throws.
				client.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each failure path ends here, and handler turns the "" into the generic error toast.
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetLoginState();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resetLoginState() {
		if (logining) {
			logining = false;
			// The interrupt may not stop a running HTTP call; if the worker still posts, handler
			// drops it, since loginThread is now null.
			loginThread.interrupt();
			loginThread = null;
			operatingDialog.hide();
			operatingDialog.dismiss();
		} else {
			// With no login in progress, back simply closes the screen.
			finish();
		}
	};
}
