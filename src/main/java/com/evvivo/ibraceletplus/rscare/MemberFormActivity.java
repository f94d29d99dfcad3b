package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvivo.ibraceletplus.rscare.utils.LoadingDialog;
import com.evvivo.ibraceletplus.rscare.utils.MemberApi;

import org.json.JSONObject;

/** A form that posts one action to the member server and goes back to the login screen. */
public abstract class MemberFormActivity extends Activity {

	private LoadingDialog operatingDialog;

	/** Posts the action on a worker thread behind a progress dialog; the answer's error_code goes to onAnswer. */
	protected void post(final String action, final JSONObject body, int tips) {
		operatingDialog = new LoadingDialog(this);
		operatingDialog.setTips(getString(tips));
		operatingDialog.setCanceledOnTouchOutside(false);
		operatingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MemberApi.post(action, body));
			}
		}).start();
	}

	protected abstract void onAnswer(int errorCode);

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			operatingDialog.dismiss();
			onAnswer(msg.what);
			return true;
		}
	});

	@Override
	public void onBackPressed() {
		backToLogin();
	}

	protected void backToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
