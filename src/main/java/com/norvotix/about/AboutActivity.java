/*
 * Shows the installed app's version on the about screen: onCreate loads the layout, then
 * displayVersionName looks up this package's versionName and writes it, prefixed with "ver: ",
 * into the aboutVersion text view.
 */
package com.norvotix.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.tools.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        displayVersionName();
    }

    private void displayVersionName(){
        //Mostrar version de la app
        TextView versionName = (TextView) findViewById(R.id.aboutVersion);
        String versionText= "";
        try {
            // If the package lookup fails, versionText stays empty, so the view ends up blank
            // instead of keeping its layout text.
            versionText = "ver: "+ getPackageManager().getPackageInfo(getPackageName(),	0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName.setText(versionText);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }


}
