/*
 * Stand-in for the Nebula animation library: scrolls a control's vertical bar smoothly when the
 * mouse wheel turns, following the movement's curve over a few frames.
 */
package org.eclipse.nebula.animation;

import org.eclipse.nebula.animation.movement.ElasticOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;

public class ScrollingSmoother {

	private static final int FRAMES = 12;
	private static final int FRAME_MILLIS = 20;

	private final Scrollable control;
	private final ElasticOut movement;
	private final Listener wheel = this::scroll;
	private int animation;

	/**
	 * Takes only an ElasticOut here, while Nebula's constructor accepts any IMovement.
	 */
	public ScrollingSmoother(Scrollable control, ElasticOut movement) {
		this.control = control;
		this.movement = movement;
	}

	public void smoothControl(boolean smooth) {
		control.removeListener(SWT.MouseVerticalWheel, wheel);
		if (smooth) {
			control.addListener(SWT.MouseVerticalWheel, wheel);
		}
	}

	private void scroll(Event event) {
		if (control.getVerticalBar() == null) {
			return;
		}
		event.doit = false;
		int start = control.getVerticalBar().getSelection();
		int end = start - event.count * control.getVerticalBar().getIncrement() * 3;
		int run = ++animation;
		for (int frame = 1; frame <= FRAMES; frame++) {
			double step = (double) frame / FRAMES;
			control.getDisplay().timerExec(frame * FRAME_MILLIS, () -> {
				if (run == animation && !control.isDisposed()) {
					control.getVerticalBar().setSelection((int) (start + (end - start) * movement.getValue(step)));
					control.redraw();
				}
			});
		}
	}
}
