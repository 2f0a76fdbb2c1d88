// Stand-in for com.ads.control's Rate: the rate dialog shown when leaving the app.
package com.ads.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class Rate {
    public static void Show(Activity a, int mode) {
        new AlertDialog.Builder(a)
                .setTitle("Rate")
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", (d, w) -> a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()))))
                .setNegativeButton("Exit", (d, w) -> a.finish())
                .show();
    }
}
