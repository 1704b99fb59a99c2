/*
 * Timer task that calls tick() on the ViewNavigator given at construction each time the timer runs
 * it; the package-visible constructor ignores its ConstructorMarker argument and delegates to the
 * private one.
 */
package unnamed;

import java.util.TimerTask;

final class ScreenUpdateTask extends TimerTask {
	
	private final ViewNavigator target;
	
	private ScreenUpdateTask(ViewNavigator target) {
		this.target = target;
	}
	
	public final void run() {
		target.tick();
	}
	
	ScreenUpdateTask(ViewNavigator target, ConstructorMarker marker) {
		this(target);
	}
}
