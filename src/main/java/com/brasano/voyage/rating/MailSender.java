package com.brasano.voyage.rating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brasano.voyage.R;
import com.brasano.voyage.utils.Utils;

/**
 * Send mail to dev.
 *
 *         Send a mail intent to give feedback to user's using this method.
 */
public final class MailSender {

    /**
     * Send mail to developer.
     */
    public static void sendMailIntent(Context context) {
        // The "message/rfc822" type limits the chooser to apps that handle mail messages.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects a String array, even for a single address.
        String[] email = {context.getString(R.string.mtp_mail)};
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getSubject(context));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getMessage(context));
        // A chooser is shown each time with no title, so no default mail app is remembered.
        Intent mailer = Intent.createChooser(intent, null);
        context.startActivity(mailer);
    }

    /**
     * Return the mail subject for the intent: rating mail object, contact title and app version name
     */
    private static String getSubject(Context context) {
        String version = "";
        try {
            // If the package lookup fails, version stays empty and the subject ends with a
            // trailing space.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing
        }
        return context.getString(R.string.new_rating_mail_object) + " " + context.getString(R.string.contact_us_title)
                + " " + version;
    }

    /**
     * Return the mail message for the intent: device name, app version code and Android SDK level
     */
    private static String getMessage(Context context) {
        // Every part starts with a newline. For example: "\n<device>\nApplication Version
        // 42\nAndroid 23".
        String deviceName = "\n" + Utils.getDeviceName();
        String applicationVersion = "\nApplication Version " + Utils.getApplicationVersionCode(context);
        String systemVersion = "\nAndroid " + Build.VERSION.SDK_INT;
        String mailContent = deviceName + applicationVersion + systemVersion;

        return mailContent;
    }
}
