/*
 * Consent screen: both the policy link and the continue button store "rgpd" = "true" through
 * PreferencesManager before leaving and finishing. The link opens MainActivity on the policy
 * fragment. Continue opens the walkthrough on first launch, recording the first-launch date, and
 * MainActivity otherwise.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.rating.PreferencesManager;

public class RGPDActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgpd);

        TextView settingsLink = (TextView)findViewById(R.id.link);
        // Adds the underline flag to the existing paint flags so the text looks like a link.
        settingsLink.setPaintFlags(settingsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        settingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesManager.getInstance().addTimedData("rgpd", "true");
                final Intent intent = new Intent(RGPDActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // Asks MainActivity to open on its policy fragment.
                bundle.putString("starting_fragment", "POLICY_FRAGMENT");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        Button continueButton = (Button)findViewById(R.id.continue_button) ;
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.getInstance().addTimedData("rgpd", "true");
                Intent i;
                // The first-launch date is recorded before the walkthrough is started.
                if (PreferencesManager.getInstance().isFirstLaunch()){

                    PreferencesManager.getInstance().initFirstLaunchDate();
                    i = new Intent(RGPDActivity.this, WalkthroughActivity.class);
                } else {
                    i = new Intent(RGPDActivity.this, MainActivity.class);
                }
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back does not return to
                // the consent screen.
                finish();
            }
        });
   }
}
