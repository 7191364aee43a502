/*
 * Shows the About screen: after inflation it writes the app version into a label and routes taps
 * on seven sections and a walkthrough button through one onClick switch. Most sections open a URL
 * string resource in an external viewer, one asks the host activity to open its policy screen, one
 * opens the photo credits, and the contact section composes an email with app version and device
 * details. onViewCreated depends on onCreateView having stored rootView, since all lookups go
 * through it.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.PhotosCreditActivity;
import com.brasano.voyage.activities.WalkthroughActivity;

/**
 *
 * Fragment à propos
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onViewCreated for every view lookup.
     */
    private View rootView;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.content_about, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView appVersion = (TextView) rootView.findViewById(R.id.apropos_app_version);
        try{
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            appVersion.setText(String.format(getString(R.string.apropos_app_version), versionName));
        }
        catch (PackageManager.NameNotFoundException e){
            // If the package lookup fails the label shows a fixed fallback version instead of
            // staying empty.
            appVersion.setText(String.format(getString(R.string.apropos_app_version), "2.0"));
        }


        // Every section must exist in content_about; a missing id returns null and
        // setOnClickListener would then throw.
        LinearLayout apropos_section2 = (LinearLayout) rootView.findViewById(R.id.apropos_section2);
        LinearLayout apropos_section3 = (LinearLayout) rootView.findViewById(R.id.apropos_section3);
        LinearLayout apropos_section4 = (LinearLayout) rootView.findViewById(R.id.apropos_section4);
        LinearLayout apropos_section5 = (LinearLayout) rootView.findViewById(R.id.apropos_section5);
        LinearLayout apropos_section6 = (LinearLayout) rootView.findViewById(R.id.apropos_section6);
        LinearLayout apropos_section7 = (LinearLayout) rootView.findViewById(R.id.apropos_section7);
        LinearLayout apropos_section8 = (LinearLayout) rootView.findViewById(R.id.apropos_section8);

        apropos_section2.setOnClickListener(this);
        apropos_section3.setOnClickListener(this);
        apropos_section4.setOnClickListener(this);
        apropos_section5.setOnClickListener(this);
        apropos_section6.setOnClickListener(this);
        apropos_section7.setOnClickListener(this);
        apropos_section8.setOnClickListener(this);

        ImageView lauch_walkthrough = (ImageView) rootView.findViewById(R.id.lauch_walkthrough);
        lauch_walkthrough.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // All registered views share this listener, so the view id selects the action; unlisted
        // ids do nothing.
        switch (view.getId()){
            case R.id.apropos_section2: //contact
                launchContactUs();
                break;
            case R.id.apropos_section3: //mentions legales
                // ACTION_VIEW with the parsed URL lets the system pick the app that shows it,
                // usually a browser.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.apropos_legal_url))));
                break;
            case R.id.apropos_section4: //cgu
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.apropos_cgu_url))));
                break;
            case R.id.apropos_section5: //politique de confidentialite
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.apropos_confidentiality_policy_url))));
                break;
            // Casting requires the host to be MainActivity; any other host throws
            // ClassCastException.
            case R.id.apropos_section6:
                ((MainActivity)getActivity()).openPolicy();
                break;
            case R.id.apropos_section7: //Crédits
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.apropos_credits_url))));
                break;
            case R.id.apropos_section8: // Activity Crédit des photos
                getActivity().startActivity(new Intent(getActivity(), PhotosCreditActivity.class));
                break;
            case R.id.lauch_walkthrough :
                Intent i = new Intent(getActivity(), WalkthroughActivity.class);
                i.putExtra("Walkthrough", false);
                startActivity(i);
                break;
        }
    }


    private void launchContactUs(){
        // Stays empty if the package lookup fails, so the subject then ends with a trailing space.
        String versionName = "";
        try{
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e){ }

        String to = getActivity().getResources().getString(R.string.contact_us_mail);
        String subject = getActivity().getResources().getString(R.string.contact_us_title) + " " + versionName;
        // Four leading newlines leave space for the user's text above the device model and Android
        // release line.
        String message = "\n\n\n\n" + Build.MODEL + " - " + Build.VERSION.RELEASE.toString();


        Intent email = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects a String array, even for one recipient.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);

        //need this to prompts email client only
        email.setType("message/rfc822");
        // The chooser lists matching email apps every time instead of using a saved default.
        getActivity().startActivity(Intent.createChooser(email, "Choose an Email client"));
    }

}
