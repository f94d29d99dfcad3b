/*
 * Validates the email and password and posts a register action through MemberFormActivity.post.
 * onAnswer maps the returned error code to a toast, and only success goes back to the login
 * screen.
 */
package com.evvivo.ibraceletplus.rscare;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers an account on the member server, then returns to the login screen. */
public class RegisterActivity extends MemberFormActivity {

	/**
	 * Matches a local part of letters, digits, underscore, hyphen or dot, then @, then either
	 * dotted domain labels or a bracketed numeric prefix. It must end in 2 to 4 letters or 1 to 3
	 * digits, with an optional closing bracket.
	 */
	private static final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		((LinearLayout) findViewById(R.id.llRegister)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etName = (EditText) findViewById(R.id.etName);
				EditText etPassword = (EditText) findViewById(R.id.etPassword);
				String username = etName.getText().toString().trim();
				String password = etPassword.getText().toString();

				// Only the username is trimmed. An empty name is reported before the format check,
				// and each failed check stops the submit.
				if (username.equals("")) {
					etName.setError(getString(R.string.app_login_username_missed));
					return;
				} else if (!username.matches(EMAIL_PATTERN)) {
					etName.setError(getString(R.string.app_login_username_format_invalid));
					return;
				}
				// The bounds are inclusive: a 5-character password is rejected and a 16-character
				// one is accepted.
				if (password.length() < 6 || password.length() > 16) {
					etPassword.setError(String.format(getString(R.string.app_login_password_len_invalid), 6, 16));
					return;
				}

				JSONObject body = new JSONObject();
				try {
					body.put("username", username);
					// The server receives the result of SysUtils.calcPasswordMd5 under "pwd", not
					// the typed password.
					body.put("pwd", SysUtils.calcPasswordMd5(password));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				post("register", body, R.string.action_register_progress);
			}
		});
	}

	@Override
	protected void onAnswer(int errorCode) {
		// Code 200 means registered and 41001 means the account already exists. Any other code
		// gets the generic error toast and keeps the form open.
		switch (errorCode) {
		case 200:
			Toast.makeText(RegisterActivity.this, R.string.app_register_success, Toast.LENGTH_LONG).show();
			backToLogin();
			break;
		case 41001:
			Toast.makeText(RegisterActivity.this, R.string.app_register_error_account_exists, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(RegisterActivity.this, R.string.app_login_error_499, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
