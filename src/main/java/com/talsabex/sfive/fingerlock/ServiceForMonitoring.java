/*
 * Keeps a BroadcastForFinger receiver registered for screen-on and screen-off broadcasts for as
 * long as the service is alive, and switches off the system keyguard when it is created. The
 * service is started, not bound. Each start command swaps the receiver for a fresh one so only one
 * stays registered, and onDestroy unregisters whichever one is current.
 */
package com.talsabex.sfive.fingerlock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ServiceForMonitoring extends Service{

    public BroadcastReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new BroadcastForFinger();
        registerReceiver(screenReceiver, screenStateFilter);
        // Disables the system keyguard through a KeyguardLock tagged "IN". The lock object is only
        // a local and is not kept in a field.
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
        kl.disableKeyguard();
        Log.d("ServiceForMonitoring", "Service on create called");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        Log.d("ServiceForMonitoring", "Service is destroyed");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        // onCreate always runs before the first onStartCommand, so a registered receiver exists
        // here to remove before its replacement is registered.
        unregisterReceiver(screenReceiver);
        screenReceiver = new BroadcastForFinger();
        registerReceiver(screenReceiver, screenStateFilter);
        Log.d("ServiceForMonitoring", "Service is running");
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }
}
