/*
 * Runs the app once as a command: it picks the activity from a system property, builds the intent
 * extras from typed "key=value" pairs, starts the game server with its standalone and billing
 * routes, and sets up the activity. It then pumps the main looper for about two seconds, prints
 * every visible text on the screen and stops the server. The server starts before the activity, so
 * requests made during create, start and resume can reach it.
 */
package com.bridetra.recode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.BillingRoutes;
import gameserver.GameServer;
import gameserver.StandaloneRoutes;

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
        // Pairs are split at their first '=', so values may contain '=', and pairs without '=' are
        // skipped, including the lone empty string from an empty property.
        // "level:int=3,name=x,debug:bool=true" gives level 3, name "x" and debug true; a
        // non-numeric :int value throws and ends the run.
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                // Dropping four characters removes the ":int" suffix, and dropping five below
                // removes ":bool".
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        GameServer server = GameServer.start();
        StandaloneRoutes.register(server);
        BillingRoutes.register(server);
        System.out.println("start: game server " + server.baseUrl());
        System.out.println("start: " + cls.getName() + " " + intent.getExtras());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Two seconds for the app's requests and downloads to answer on the main thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        print(activity.getWindow().getDecorView());
        GameServer.stop();
        System.out.println("start: done");
    }

    /** Prints the texts the screen shows. */
    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped along with all of its children; visible
        // views are printed depth first in child order, with empty texts left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
