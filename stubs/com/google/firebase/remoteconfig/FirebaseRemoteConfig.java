// Stand-in for Firebase's FirebaseRemoteConfig: serves the XML defaults; fetching fails (no server).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

/**
 * Serves values from the defaults XML, and every fetch fails, whereas the real class fetches from
 * the Remote Config backend.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(Context c) { context = c; }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context c = FirebaseInitProvider.appContext;
        // A host that installs no content providers (Robolectric) leaves it unset.
        if (c == null) c = ActivityThread.currentApplication();
        if (instance == null || instance.context != c) instance = new FirebaseRemoteConfig(c);
        return instance;
    }

    public Task<Void> setDefaultsAsync(int xmlRes) {
        try (XmlResourceParser p = context.getResources().getXml(xmlRes)) {
            String key = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if (p.getName().equals("key")) key = p.nextText().trim();
                else if (p.getName().equals("value")) values.put(key, p.nextText().trim());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) { return values.getOrDefault(key, ""); }
    /**
     * Only the exact text "true" counts here, whereas the real class also accepts forms such as
     * "1" or "yes".
     */
    public boolean getBoolean(String key) { return getString(key).equals("true"); }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) { return Tasks.forException(new Exception("no server")); }
    public Task<Boolean> fetchAndActivate() { return Tasks.forException(new Exception("no server")); }
}
