/*
 * Canvas where the user places a chain of points with the keypad on a grid over one of three
 * images, and sees the cursor, the point markers and the lines joining them. keyPressed moves the
 * cursor, appends or removes points and then requests a repaint. paint first applies any command
 * code left in slot 99 of the two shared arrays, writes the current point count to slot 98, and
 * then draws. Point coordinates live in the same arrays, so the caller and this canvas share them,
 * and each array must have at least 100 slots.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WordPuzzleCanvas extends Canvas {

    /**
     * Stays null when the index is not 0, 1 or 2, or when loading throws.
     */
    private Image image = null;
    private boolean gridVisible = true;
    private boolean cursorActive = true;
    /**
     * Pixels per grid unit, set to 4, so the cursor limits of 60 by 80 units map to 240 by 320
     * pixels.
     */
    private int cellSize = 0;
    /**
     * Grid units, not pixels; the start of (32, 37) draws at pixel (128, 148).
     */
    private int cursorX = 32;
    private int cursorY = 37;
    /**
     * Bounces between -1 and 5, and paint shifts the second title by offset / 2, which is 0 to 2
     * pixels.
     */
    private int titleOffset = 0;
    private int titleDirection = 0;
    /**
     * Slots from 0 up hold the points; slot 98 is written by paint and slot 99 is read by it.
     */
    private int[] pathX;
    private int[] pathY;
    /**
     * Number of placed points, capped at 95.
     */
    private int pathLength = 0;
    
    public WordPuzzleCanvas(int[] sharedPathX, int[] sharedPathY, int index) {
        cellSize = 4;
        pathX = sharedPathX;
        pathY = sharedPathY;
        // Also clears any pending command in slot 99.
        for(int i = 0; i < 100; i++) {
            pathX[i] = 0;
            pathY[i] = 0;
        }
        try {
            // Any other index leaves no image.
            if (index == 0) image = Image.createImage("/CVWord_front.png");
            if (index == 1) image = Image.createImage("/CVWord_side.png");
            if (index == 2) image = Image.createImage("/CVWord_top.png");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public final void paint(Graphics g) {

		int w = getWidth();
		int h = getHeight();

		g.setColor(0xa1a1a1);
		g.fillRect(0, 0, w, h);

		// Slot 98 reports the path length; slot 99 carries a command code from outside
        
        if (pathX[99] == 55 && pathY[99] == 55) {
            // Code 55 in both arrays re-enables the cursor and drops the newest point, the same as
            // the undo keys.
            cursorActive = true;
            if (pathLength > 0) {
                pathLength--;
            }
        }
        if (pathX[99] == 66 && pathY[99] == 66) {
            // Code 66 freezes the path: FIRE is ignored and the path is drawn without markers or
            // cursor.
            cursorActive = false;
        }
        if (pathX[99] == 99 && pathY[99] == 99) {
            // Code 99 drops all points.
            pathLength = 0;
            cursorActive = true;
        }
        if (pathX[99] == 88 && pathY[99] == 88) {
            // Codes 88 and 77 show and hide the grid.
            gridVisible = true;
        }
        if (pathX[99] == 77 && pathY[99] == 77) {
            gridVisible = false;
        }		
        
        // Clearing the code makes each command act once. If the caller writes two codes between
        // paints, only the last one is seen.
        pathX[99] = 0;
        pathY[99] = 0;
		pathX[98] = 55;
		// Reports the count left after this frame's command.
		pathY[98] = pathLength;

        // The grid is laid out over a fixed 240 by 320 area, with lines every 41 pixels starting
        // at y 28 and x 47, independent of cellSize.
        if (gridVisible) {
            g.setColor(0x808080);
            for (int i = 28; i < 320; i+=41) {
                g.drawLine(0, i, 240, i);
            }
            for (int j = 47; j < 240; j+=41) {
                g.drawLine(j, 0, j, 320);
            }
        }
        
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xffffff);
        // The white copy drawn 1 pixel right under the grey one gives a shadow.
        g.drawString("Maya On-The-Go", (w / 2 + 1), 22, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xc7c7c7);
        g.drawString("Maya On-The-Go", (w / 2), 22, Graphics.TOP | Graphics.HCENTER);
        
        if (titleDirection == 0) {
            // Trace: 0 rises to 5, which flips the direction; it then falls to -1, which flips it
            // back.
            titleOffset++;
        }
        if (titleDirection == 1) {
            titleOffset--;
        }
        if (titleOffset > 4) {
            titleDirection = 1;
        }
        if (titleOffset < 0) {
            titleDirection = 0;
        }
        
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xc7c7c7);
        g.drawString("Sam Porter's", (w / 2 + titleOffset / 2 + 1), 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        g.drawString("Sam Porter's", (w / 2 + titleOffset / 2), 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);

        // Thin black bars at x 5 to 6 and y 313 to 314.
        g.fillRect(5, 0, 2, 320);
        g.fillRect(0, 313, 240, 2);

        // Drawn after the grid and titles, so it covers them wherever it is opaque.
        g.drawImage(image, (w / 2), (h / 2), Graphics.HCENTER | Graphics.VCENTER);

        if (cursorActive) {
            // The cursor's shape shows the count: an outline square with no points, an open box
            // with one point, and a filled cell after that.
            if (pathLength == 0) {
                g.setColor(0xffff00);
                g.drawRect(((cursorX * cellSize) - 2), ((cursorY * cellSize) - 2), 6, 6);
            } else if (pathLength == 1) {
                g.setColor(0xffff00);
                // These three strokes draw the left, right and bottom edges, leaving the top open.
                g.drawLine((cursorX * cellSize) - 2, (cursorY * cellSize) - 2, (cursorX * cellSize) - 2, (cursorY * cellSize) - 2 + 5);
                g.drawLine((cursorX * cellSize) - 2 + 5, (cursorY * cellSize) - 2, (cursorX * cellSize) - 2 + 5, (cursorY * cellSize) - 2 + 5);
                g.drawLine((cursorX * cellSize) - 2, (cursorY * cellSize) - 2 + 6, (cursorX * cellSize) - 2 + 5, (cursorY * cellSize) - 2 + 6);
            } else {
                g.setColor(0xffff00);
                g.fillRect((cursorX * cellSize), (cursorY * cellSize), cellSize, cellSize);
            }
            if (pathLength > 1) {
                // Joins each point to the next; the +1 puts the line in the middle of a 4-pixel
                // cell.
                for (int j = 0; j < pathLength - 1; j++) {
                    g.setColor(0x460);
                    g.drawLine((pathX[j] * cellSize) + 1, (pathY[j] * cellSize) + 1, (pathX[j + 1] * cellSize) + 1, (pathY[j + 1] * cellSize) + 1);
                }
            }
            if (pathLength > 0) {
                // Markers repeat the cursor's shapes: a square for the first point, an open box
                // for the second, and 4 by 4 dots for the rest.
                for (int j = 0; j < pathLength; j++) {
                    if (j == 0) {
                        g.setColor(0x9b0028);
                        g.drawRect(((pathX[j] * cellSize) - 2), ((pathY[j] * cellSize) - 2), 6, 6);
                    } else if (j == 1) {
                        g.setColor(0x9b0028);
                        g.drawLine((pathX[j] * cellSize) - 2, (pathY[j] * cellSize) - 2, (pathX[j] * cellSize) - 2, (pathY[j] * cellSize) - 2 + 5);
                        g.drawLine((pathX[j] * cellSize) - 2 + 5, (pathY[j] * cellSize) - 2, (pathX[j] * cellSize) - 2 + 5, (pathY[j] * cellSize) - 2 + 5);
                        g.drawLine((pathX[j] * cellSize) - 2, (pathY[j] * cellSize) - 2 + 6, (pathX[j] * cellSize) - 2 + 5, (pathY[j] * cellSize) - 2 + 6);
                    } else {
                        g.setColor(0x9b0028);
                        g.fillRect((pathX[j] * cellSize) - 1, (pathY[j] * cellSize) - 1, 4, 4);
                    }
                }
            }
            if (pathLength > 0) {
                g.setColor(0xffffff);
                // Links the cursor to the newest point, showing where the next segment would go.
                g.drawLine((cursorX * cellSize) + 1, (cursorY * cellSize) + 1, (pathX[pathLength - 1] * cellSize) + 1, (pathY[pathLength - 1] * cellSize) + 1);
            }
        } else if (pathLength > 1) {
            // While frozen, only the segments are drawn, in green, so a single point shows
            // nothing.
            for (int j = 0; j < pathLength - 1; j++) {
                g.setColor(0x43ffa3);
                g.drawLine((pathX[j] * cellSize) + 1, (pathY[j] * cellSize) + 1, (pathX[j + 1] * cellSize) + 1, (pathY[j + 1] * cellSize) + 1);
            }
        }
    }
   
    protected final void keyRepeated(int keyCode) {
        // Only moves repeat while a key is held, so holding FIRE or undo does not add or drop many
        // points.
        switch (getGameAction(keyCode)) {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                keyPressed(keyCode);
                break;
            default:
                break;
        }
    }
    
    public final void keyPressed(int keyCode) {

        // Digit keys are checked first so that they work the same whatever game actions the device
        // maps to them.
        int gameAction = getGameAction(keyCode);

        // Keypad digits: 1, 3, 7, 9 only move diagonally, whatever game action they carry;
        // 2, 4, 6, 8 and 5 map onto up, left, right, down and fire, and * onto undo.
        switch (keyCode) {
            case KEY_NUM1:
                // A diagonal needs room on both axes; at (0, 10) key 1 leaves the cursor where it
                // is instead of sliding along the edge.
                if (cursorX > 0 && cursorY > 0) {
                    cursorX--;
                    cursorY--;
                }
                // 0 matches no case below, so the diagonal is not applied twice.
                gameAction = 0;
                break;
            case KEY_NUM2:
                gameAction = UP;
                break;
            case KEY_NUM3:
                if (cursorX < 60 && cursorY > 0) {
                    cursorX++;
                    cursorY--;
                }
                gameAction = 0;
                break;
            case KEY_NUM4:
                gameAction = LEFT;
                break;
            case KEY_NUM5:
                gameAction = FIRE;
                break;
            case KEY_STAR:
                gameAction = GAME_A;
                break;
            case KEY_NUM6:
                gameAction = RIGHT;
                break;
            case KEY_NUM7:
                if (cursorX > 0 && cursorY < 80) {
                    cursorX--;
                    cursorY++;
                }
                gameAction = 0;
                break;
            case KEY_NUM8:
                gameAction = DOWN;
                break;
            case KEY_NUM9:
                if (cursorX < 60 && cursorY < 80) {
                    cursorX++;
                    cursorY++;
                }
                gameAction = 0;
                break;
            default:
                break;
        }

        switch (gameAction) {
            case UP:
                // The cursor is held within 0 to 60 on x and 0 to 80 on y.
                if (cursorY > 0) {
                    cursorY--;
                }
                break;
            case LEFT:
                if (cursorX > 0) {
                    cursorX--;
                }
                break;
            case RIGHT:
                if (cursorX < 60) {
                    cursorX++;
                }
                break;
            case DOWN:
                if (cursorY < 80) {
                    cursorY++;
                }
                break;
            case FIRE:
                if (cursorActive) {
                    // Once the count reaches 95, each press overwrites slot 95 without raising the
                    // count, so slots 98 and 99 stay untouched.
                    pathX[pathLength] = cursorX;
                    pathY[pathLength] = cursorY;
                    if (pathLength < 95) {
                        pathLength++;
                    }
                }
                break;
            case GAME_A:
            case GAME_B:
            case GAME_C:
            case GAME_D:
            // GAME_A to GAME_D and KEY_STAR undo the last point.
                cursorActive = true;
                if (pathLength > 0) {
                    pathLength--;
                }
                break;
            default:
                break;
        }

        // The repaint is only requested; a command left in slot 99 takes effect on the next paint.
        repaint();
    }

}
