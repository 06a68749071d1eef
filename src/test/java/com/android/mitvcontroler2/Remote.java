/*
 * Builds MainActivity under Robolectric, finds the Buttons beside R.id.textmain and prints each
 * one's resource entry name and label. It then clicks the names given in the press system
 * property, in order, and prints the toast each click produced. For set5 it also fills and closes
 * the IP dialog.
 */
package com.android.mitvcontroler2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (here Robolectric) starts MainActivity, this prints the screen's buttons and
 * presses the ones named in -Dpress, printing the toast after each press. "set5=TEXT" types TEXT
 * into the IP dialog and presses 确定; a bare "set5" presses 取消.
 * mvn -q test -Dtest=Remote -Dpress="set5=127.0.0.1 mode1 tv6 set5 set2"
 */
@RunWith(RobolectricTestRunner.class)
public class Remote {

	@Test
	public void press() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only direct children of this parent are listed, so a button inside a nested layout
		// cannot be pressed by name.
		ViewGroup screen = (ViewGroup) activity.findViewById(R.id.textmain).getParent();
		Map<String, View> buttons = new HashMap<>();
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof Button) {
				Button button = (Button) screen.getChildAt(i);
				String name = activity.getResources().getResourceEntryName(button.getId());
				buttons.put(name, button);
				System.out.println(name + ": " + button.getText());
			}
		}
		// With no property the split gives one empty word, which the check below skips.
		for (String word : System.getProperty("press", "").trim().split("\\s+")) {
			if (word.isEmpty()) {
				continue;
			}
			// The limit of 2 keeps any further "=" as part of the typed text.
			String[] name = word.split("=", 2);
			// An unknown name fails the test and skips the remaining words.
			assertNotNull("no button " + name[0], buttons.get(name[0]));
			// The count taken before the click tells whether this press added a toast or the
			// latest one is older.
			int toasts = ShadowToast.shownToastCount();
			buttons.get(name[0]).performClick();
			if (name[0].equals("set5")) {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (name.length == 2) {
					((EditText) dialog.findViewById(R.id.editText1)).setText(name[1]);
				}
				// "set5=" still has two parts, so it presses 确定 with an empty field.
				dialog.getButton(name.length == 2 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				// Lets the dialog's queued work run, so its toast is counted for this word.
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println(word + " -> " + (ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "no toast"));
		}
	}
}
