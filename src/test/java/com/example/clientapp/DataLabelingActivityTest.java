/*
 * Finds the app's launcher activity through the package manager instead of naming it, builds it to
 * the resumed state, and checks that the root of its layout holds ten buttons, each showing a
 * toast with its own label when clicked.
 */
package com.example.clientapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataLabelingActivityTest
{
    @Test
    public void launcherShowsTenLabelsEachToastingItsText() throws Exception
    {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.clientapp");
        // The class comes from the launch intent's component, so the test follows whichever
        // activity the manifest declares as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Child 0 of the content frame is the layout's root. Every child of that root must be a
        // Button, or the cast below fails.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(10, root.getChildCount());
        for (int i = 0; i < root.getChildCount(); ++i)
        {
            Button button = (Button) root.getChildAt(i);
            button.performClick();
            // getTextOfLatestToast reads only the newest toast, so each click is checked right
            // after it happens.
            assertEquals(button.getText().toString(), ShadowToast.getTextOfLatestToast());
        }
    }
}
