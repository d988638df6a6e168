package com.bridetra.recode;

import android.app.Activity;
import android.content.Intent;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): runs the app in Robolectric, the phone's stand-in here. Android
 * creates the manifest's Application, then the launcher activity (or -Dstart.activity=NAME, with
 * -Dstart.extras=key=value,key:int=1,key:bool=true) goes through create, start and resume. The app's
 * log lines, each message to Unity among them, are printed; then it stops. The game server stand-in
 * (gameserver.GameServer) runs on 127.0.0.1 meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        Class<? extends Activity> cls = name.isEmpty()
                ? MainActivity.class : (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent();
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        System.out.println("start: game server " + GameServer.start().baseUrl());
        System.out.println("start: " + cls.getName() + " " + intent.getExtras());
        Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        GameServer.stop();
        System.out.println("start: done");
    }
}
