/*
 * Puts the version into the about screen: the about_version string resource is used as a format
 * pattern and filled with what SysUtils.getAppVersion returns for this context.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

/** The app's name and version. */
public class PremierAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_premier);

        ((TextView) findViewById(R.id.tvVersion)).setText(String.format(getString(R.string.about_version), SysUtils.getAppVersion(this)));
    }
}
