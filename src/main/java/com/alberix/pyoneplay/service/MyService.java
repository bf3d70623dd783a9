package com.alberix.pyoneplay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started each time the main screen stops. It has no work of its own, so it stops at once.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
