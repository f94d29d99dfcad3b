/*
 * Collects a username and posts it under the getback_pwd action with a progress message through
 * the inherited post. onAnswer turns the server's error code into a toast: 200 confirms and
 * returns to login, 41003 reports an unknown account, and any other code shows a generic error.
 */
package com.evvivo.ibraceletplus.rscare;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the member server to send a new password to the account's e-mail. */
public class ForgetPwdActivity extends MemberFormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);

		((LinearLayout) findViewById(R.id.llGetbackPwd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etName = (EditText) findViewById(R.id.etName);
				String username = etName.getText().toString().trim();
				// Because the text is trimmed first, a name of only spaces is also refused here,
				// before any request is made.
				if (username.equals("")) {
					etName.setError(getString(R.string.app_login_username_missed));
					return;
				}

				JSONObject body = new JSONObject();
				try {
					body.put("username", username);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				post("getback_pwd", body, R.string.action_getback_pwd_progress);
			}
		});
	}

	@Override
	protected void onAnswer(int errorCode) {
		switch (errorCode) {
		case 200:
			Toast.makeText(ForgetPwdActivity.this, R.string.app_getback_pwd_success, Toast.LENGTH_LONG).show();
			backToLogin();
			break;
		case 41003:
			Toast.makeText(ForgetPwdActivity.this, R.string.app_getback_pwd_error_account_is_not_exists, Toast.LENGTH_LONG).show();
			break;
		// Every code other than 200 and 41003 lands here, and the screen stays open so the user
		// can retry.
		default:
			Toast.makeText(ForgetPwdActivity.this, R.string.app_login_error_499, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
