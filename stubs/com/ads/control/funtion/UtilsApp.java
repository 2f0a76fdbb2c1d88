// Stand-in for com.ads.control's UtilsApp: browser, feedback-mail and share intents.
package com.ads.control.funtion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UtilsApp {
    private static void open(Context c, Intent i) { c.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }

    public static void OpenBrower(Context c, String url) { open(c, new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }

    public static void SendFeedBack(Context c, String email, String subject) {
        open(c, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)).putExtra(Intent.EXTRA_SUBJECT, subject));
    }

    public static void shareApp(Context c) {
        open(c, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + c.getPackageName()));
    }
}
