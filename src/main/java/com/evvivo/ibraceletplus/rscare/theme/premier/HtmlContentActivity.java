package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.R;

/** Shows the user manual, a page in the app's assets, under the title given as "title_name". */
public class HtmlContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_content);

        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title_name"));
        ((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/user_manual.html");
    }
}
