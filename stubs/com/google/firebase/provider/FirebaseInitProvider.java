// Stand-in for Firebase's FirebaseInitProvider: keeps the application context when the app starts.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Only keeps the application context, where the real provider initializes the default FirebaseApp
 * at startup.
 */
public class FirebaseInitProvider extends ContentProvider {
    public static Context appContext;

    @Override public boolean onCreate() { appContext = getContext().getApplicationContext(); return false; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
