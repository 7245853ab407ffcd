package org.mivinex.tests;

import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Typing into and pressing the widgets of an open dialog, on the UI thread. */
public class UI {

	/** Types into the text field after the label. */
	public static void type(Composite parent, String label, String value) {
		Text text = textAfter(parent.getChildren(), label);
		assertNotNull(label, text);
		text.setText(value);
		// setText sends neither KeyUp nor FocusOut. Listeners on those events run only through
		// these calls.
		text.notifyListeners(SWT.KeyUp, new Event());
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/**
	 * Searches depth-first in child order. The text field must be the sibling right after the
	 * label.
	 */
	private static Text textAfter(Control[] controls, String label) {
		List<Control> list = Arrays.asList(controls);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof Label && label.equals(((Label) list.get(i)).getText()) && list.get(i + 1) instanceof Text) {
				return (Text) list.get(i + 1);
			}
			if (list.get(i) instanceof Composite) {
				Text found = textAfter(((Composite) list.get(i)).getChildren(), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the n-th text field (from 0) under the parent. */
	public static void type(Composite parent, int n, String value) {
		// n counts text fields depth-first in child order. An n out of range throws.
		List<Text> texts = new java.util.ArrayList<>();
		collect(parent, texts);
		// Only setText here: no KeyUp or FocusOut, unlike the labelled form.
		texts.get(n).setText(value);
	}

	private static void collect(Composite parent, List<Text> texts) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text) {
				texts.add((Text) c);
			} else if (c instanceof Composite) {
				collect((Composite) c, texts);
			}
		}
	}

	/** The button (push, check or radio) with the text under the parent, or null. */
	public static Button button(Composite parent, String text) {
		// The first exact match depth-first. '&' counts as part of the text here, unlike in press.
		for (Control c : parent.getChildren()) {
			Button found = c instanceof Button && text.equals(((Button) c).getText()) ? (Button) c
					: c instanceof Composite ? button((Composite) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the enabled button with the label; false when there is none. */
	public static boolean press(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			// '&' is removed before comparing. A disabled match is passed over and the search goes
			// on.
			if (c instanceof Button && label.equals(((Button) c).getText().replace("&", "")) && c.isEnabled()) {
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (c instanceof Composite && press((Composite) c, label)) {
				return true;
			}
		}
		return false;
	}
}
