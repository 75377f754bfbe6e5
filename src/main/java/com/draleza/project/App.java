package com.draleza.project;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import unnamed.ImageLoader;
import unnamed.MemoryCache;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();
    public static String lastDescription = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The singleton is set once at process start, so every later ImageLoader.get() call shares
        // this loader and its memory cache.
        ImageLoader.Builder config = new ImageLoader.Builder(getApplicationContext())
                .memoryCache(new MemoryCache(10_000_000));
        ImageLoader.setSingletonInstance(config.build());

        MobileAds.initialize(this, initializationStatus -> {
        });
    }

}
