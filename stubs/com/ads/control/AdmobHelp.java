// Stand-in for com.ads.control's AdmobHelp: native AdMob slots; with no network they are hidden.
package com.ads.control;

import android.app.Activity;
import android.view.View;

public class AdmobHelp {
    private static final AdmobHelp instance = new AdmobHelp();
    public static AdmobHelp getInstance() { return instance; }

    public void loadNative(Activity a) {
        View slot = a.findViewById(a.getResources().getIdentifier("layoutAdmob", "id", a.getPackageName()));
        if (slot != null) slot.setVisibility(View.GONE);
    }

    public void loadNativeFragment(Activity a, View placeholder) { placeholder.setVisibility(View.GONE); }
}
