/*
 * Shows a full-screen title with white bold text centred on a grey background. The constructor
 * makes the canvas current at once and schedules a single task on its own timer. tick stops that
 * timer and puts the view list given to the constructor on the display.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Title screen shown at each start; after a short delay a timer task hands the display on to the
 * view list.
 */
public final class ViewNavigator extends Canvas {

    private final Display display;
    private final List viewList;
    private final Timer timer = new Timer();

    public ViewNavigator(Display display, List viewList) {
        this.display = display;
        this.viewList = viewList;
        setFullScreenMode(true);
        display.setCurrent(this);
        // The delay is in milliseconds, so the title stays up for 1500 ms, or 1.5 s, before the
        // task runs.
        timer.schedule(new ScreenUpdateTask(this, null), 1500);
    }

    public final void paint(Graphics g) {
        g.setColor(0xa1a1a1);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xffffff);
        // BASELINE|HCENTER anchors the midpoint of the text's baseline, so on a 240x320 screen the
        // string is centred on x 120 with its baseline at y 160.
        g.drawString("Maya On-The-Go", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    final void tick() {
        // A cancelled Timer ends its thread and takes no further tasks, so tick is meant to run
        // once.
        timer.cancel();
        display.setCurrent(viewList);
    }
}
