/*
 * Launches MainActivity through create, start and resume under Robolectric and idles the main
 * looper so that posted work runs. It then prints the latest dialog's title, its message and its
 * visible positive and negative buttons to standard output. It asserts nothing. When no dialog is
 * showing, it prints one line and stops.
 */
package com.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Android's part for MainActivity (create, start, resume) with Robolectric as the
 * host, and prints what the screen then shows. Run it with the README's start command; the test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("MainActivity is running; no dialog is showing.");
            return;
        }
        ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
        System.out.println("Dialog: " + shown.getTitle());
        System.out.println(shown.getMessage());
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            // getButton gives null for a button the dialog does not define, so only the defined,
            // visible buttons are printed.
            if (button != null && button.getVisibility() == Button.VISIBLE) {
                System.out.println("[" + button.getText() + "]");
            }
        }
    }
}
