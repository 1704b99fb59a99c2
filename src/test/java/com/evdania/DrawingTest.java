/*
 * Drives the drawing canvas through the Phone helpers: it places a three-CV curve with number
 * keys, saves it as a .ma or .xsi file and checks the saved text. It also checks undo, new scene
 * and complete curve, and checks the grid toggle by pixel colour. curve builds the expected Maya
 * line from CVS and PLANES, so the file must match its spacing and CRLF line ends exactly.
 */
package com.evdania;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DrawingTest extends Phone {

    /** The CVs that placeCurve puts at cells (31,36), (32,37) and (33,38), in scene units. */
    static final String[][] CVS = {{"2.902439024390244", "4.146341463414634"}, {"3.0", "4.048780487804878"},
        {"3.097560975609756", "3.951219512195122"}};
    /** Where the front, side and top views put a CV's two scene units. */
    static final String[] PLANES = {"%1$s %2$s 0.0", "0.0 %2$s -%1$s", "%1$s 0.0 -%2$s"};

    /** From the start cell (32,37): 2/4/6/8 and 5, diagonal moves, and the centre key. */
    static void placeCurve(Canvas canvas) throws Exception {
        // Fire's key code depends on the device, so it is asked of the canvas rather than written
        // as a constant.
        int centre = canvas.getKeyCode(Canvas.FIRE);
        keys('2', '4', centre, '6', '8', '5', '9', '9', '1', '3', '7', centre);
    }

    /** The Maya curve line of the first count CVs in one view's plane. */
    static String curve(int view, int count) {
        String line = "curve -d 1 ";
        for (int i = 0; i < count; i++) {
            // The cast passes the CV's two strings as separate format arguments; for the side view
            // (1) and the first CV this gives "0.0 4.146341463414634 -2.902439024390244".
            line += "-p " + String.format(PLANES[view], (Object[]) CVS[i]) + " ";
        }
        for (int i = 0; i < count; i++) {
            // Knots run from 0 to count-1, one per CV; with count 0 the result is "curve -d 1 ;"
            // between CRLFs.
            line += "-k " + i + " ";
        }
        return "\r\n" + line + ";\r\n";
    }

    @Test
    public void eachViewSavesItsPlaneAsMayaScene() throws Exception {
        // Each view saves under its own name, since saving over an existing name brings up the
        // Filename Exists alert instead.
        for (int view = 0; view < 3; view++) {
            placeCurve(view(view));
            save("view" + view, 0);
            assertThat(read("view" + view + ".ma"), containsString(curve(view, 3)));
        }
    }

    @Test
    public void dotXsiHoldsKnotsAndOneLinePerCv() throws Exception {
        placeCurve(view(0));
        // Choice index 1 writes .xsi, and index 0 in the other tests writes .ma; the whole block,
        // including the knot row and the closing brace line, must match exactly.
        save("curve", 1);
        String expected = "\t\t\t5, \r\n\t\t\t0,0,1.000000,2.000000,2.000000,\r\n\t\t\t3, \r\n";
        for (String[] cv : CVS) {
            expected += "\t\t\t" + cv[0] + "," + cv[1] + ",0.0,1,\r\n";
        }
        assertThat(read("curve.xsi"), containsString(expected + "\t\t}\r\n"));
    }

    @Test
    public void undoCommandAndStarKeyRemoveTheLastCv() throws Exception {
        placeCurve(view(0));
        // Undo leaves two CVs. The save then shows its confirmation form, so OK returns to the
        // canvas before '*' drops one more.
        command("Undo");
        save("undo", 0);
        assertThat(read("undo.ma"), containsString(curve(0, 2)));
        command("OK");
        keys('*');
        save("star", 0);
        assertThat(read("star.ma"), containsString(curve(0, 1)));
    }

    @Test
    public void newSceneSavesNoPoints() throws Exception {
        placeCurve(view(0));
        command("New Scene");
        save("new", 0);
        // After New Scene the file must still hold the curve line, with no -p or -k entries.
        assertThat(read("new.ma"), containsString(curve(0, 0)));
    }

    @Test
    public void completeCurveStopsFireUntilUndo() throws Exception {
        Canvas canvas = view(0);
        placeCurve(canvas);
        command("Complete Curve");
        // Together, the two fire presses around Undo must leave exactly the three CVs of
        // placeCurve in the file.
        keys(canvas.getKeyCode(Canvas.FIRE));
        command("Undo");
        keys(canvas.getKeyCode(Canvas.FIRE));
        save("complete", 0);
        assertThat(read("complete.ma"), containsString(curve(0, 3)));
    }

    @Test
    public void gridCommandHidesAndShowsTheGrid() throws Exception {
        view(0);
        // Pixel (47,200) shows grid grey 0x808080 while the grid is shown and background 0xa1a1a1
        // while it is hidden, so a second Grid restores it.
        assertEquals(0x808080, pixel(47, 200));
        command("Grid");
        assertEquals(0xa1a1a1, pixel(47, 200));
        command("Grid");
        assertEquals(0x808080, pixel(47, 200));
    }
}
