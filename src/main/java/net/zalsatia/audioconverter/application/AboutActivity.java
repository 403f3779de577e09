/*
 * Builds the about screen: a close button that finishes the activity, a version line made by using
 * the layout's preset text as a format string for the package's versionName, and a line of build
 * flags that appears only when at least one flag applies. onStart and onStop log the transition
 * and report it to the analytics helper before calling through to the superclass.
 */
package net.zalsatia.audioconverter.application;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalsatia.audioconverter.analytics.GoogleAnalyticsUtil;
import net.zalsatia.audioconverter.log.AppLog;

public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Button btnClose = findViewById(R.id.btnAboutClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        TextView textViewApplicationVersion = findViewById(R.id.TextViewApplicationVersion);
        // The label's text from the layout serves as the format pattern; for example, a pattern of
        // "Version %s" with versionName 1.2 gives "Version 1.2".
        String formatVersionName = textViewApplicationVersion.getText().toString();
        String version = "";
        PackageManager pm = getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

            version = String.format(formatVersionName, pi.versionName);
        }
        catch (PackageManager.NameNotFoundException e) {

            // On lookup failure the label is hidden, and it still receives the empty version
            // string below.
            textViewApplicationVersion.setVisibility(View.GONE);
        }

        textViewApplicationVersion.setText(version);

        TextView textViewCompilationFlags = findViewById(R.id.textViewCompilationFlags);

        ArrayList<String> flags = new ArrayList<String>();

        if (ApplicationProperties.isDebuggable(this)) {

            flags.add("DEBUG");
        }

        if (AppLog.isEnabled()) {

            flags.add("APP-LOG");
        }

        // With both flags present this gives "DEBUG  APP-LOG", separated by two spaces; with none
        // it is empty and the view is hidden.
        String compilationFlags = TextUtils.join("  ", flags);

        textViewCompilationFlags.setVisibility(flags.size() > 0 ? View.VISIBLE : View.GONE);
        textViewCompilationFlags.setText(compilationFlags);
    }

    @Override
    protected void onStart() {

        AppLog.d("AboutActivity", "AboutActivity.onStart()");

        GoogleAnalyticsUtil.reportActivityStart(this);

        super.onStart();
    }

    @Override
    protected void onStop() {

        AppLog.d("AboutActivity", "AboutActivity.onStop()");

        GoogleAnalyticsUtil.reportActivityStop(this);

        super.onStop();
    }
}
