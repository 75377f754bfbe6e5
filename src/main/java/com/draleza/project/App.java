package com.draleza.project;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();
    public static String lastQuery = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The singleton is set once at process start, so every later Picasso.get() call shares
        // this loader and its memory cache.
        Picasso.Builder config = new Picasso.Builder(getApplicationContext())
                .memoryCache(new LruCache(10_000_000));
        Picasso.setSingletonInstance(config.build());

        MobileAds.initialize(this, initializationStatus -> {
        });
    }

}
