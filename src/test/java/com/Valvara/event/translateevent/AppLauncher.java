/*
 * Asserts nothing. The test passes unless startup throws, and its result is the printed report. It
 * finds the launcher activity through the package manager instead of naming a class, so it follows
 * whatever the manifest declares. The screen's fields and texts are printed depth-first.
 */
package com.Valvara.event.translateevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import translateserver.TranslateServer;

/**
 * Starts the app as a device would, under Robolectric: the stand-in server of stubs/ on a free port, the
 * setting "translate.base_url" pointed at it, then the manifest's launcher activity with MaryKayApp.
 * Prints what the screen shows. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Port 0 asks the system for any free port, so runs do not clash on a fixed one.
        TranslateServer server = new TranslateServer(Paths.get("stubs/server/translate-data.txt"), 0);
        server.start();
        // This must happen before the activity starts, because AppClient reads the property each
        // time it builds a Retrofit instance.
        System.setProperty("translate.base_url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name from the intent's component is loaded and narrowed to Activity so
        // Robolectric can build it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as when it first appears on
        // a device.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("App " + context.getClass().getSimpleName() + " on " + server.baseUrl()
                + "\nScreen " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
        // Only the views under the content frame are printed; the title was printed separately
        // from the activity.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        server.stop();
    }

    private static void print(View view) {
        // EditText is checked before TextView because it is a subclass of TextView; in the other
        // order, fields would print as plain text without their hints.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Recursing in child order prints views in layout order. Views that are neither text
            // views nor groups, such as images, print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
