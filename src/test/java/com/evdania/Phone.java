package com.evdania;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test class in MicroEmulator's Headless phone (240x320, JSR 75 on,
 * its file system under target/) and drives it as a person and a phone's command menu do.
 */
public abstract class Phone {

    static final File SAVE_DIR = new File("target/phone/.microemulator/filesystem/e:/MSSEMC/Media files/other");
    /** The screen that was current right after the start. */
    static Displayable first;
    static List viewList;

    @BeforeClass
    public static void start() throws Exception {
        // MicroEmulator keeps its file system under user.home, so this keeps it under
        // target/phone, where SAVE_DIR points.
        System.setProperty("user.home", new File("target/phone").getAbsolutePath());
        SAVE_DIR.mkdirs();
        // Clears files from earlier classes or runs, since saving refuses an existing name.
        for (File saved : SAVE_DIR.listFiles()) {
            saved.delete();
        }
        Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem",
            "--device", "org/microemu/device/large/device.xml", "com.evdania.MayaOnTheGo"});
        settle();
        // Taken before the title screen's 1500 ms delay moves the display on to the list.
        first = current();
        viewList = (List) waitFor("Orthographic View");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until the phone has handled all that was asked of it so far. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs only after events already queued, so the latch counting down shows
        // those have been handled; after five seconds the test fails.
        display().getDisplay().callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Then flushes pending paints so screens and pixels are up to date.
        display().serviceRepaints();
    }

    /** Waits up to five seconds for a screen with this title, and answers it. */
    static Displayable waitFor(String title) throws InterruptedException {
        // 100 tries of 50 ms make the five-second limit.
        for (int i = 0; i < 100 && !title.equals(current().getTitle()); i++) {
            Thread.sleep(50);
        }
        assertTrue(title + " expected", title.equals(current().getTitle()));
        return current();
    }

    static Command find(Displayable screen, String label) throws Exception {
        // getCommands is not public, so reflection reads the screen's command list.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        // A null lets command() fail with the label and the screen in its message.
        return null;
    }

    /** Fires the current screen's command of this label, as a phone's command menu does. */
    static void command(String label) throws Exception {
        Command c = find(current(), label);
        assertNotNull(label + " on " + current(), c);
        display().commandAction(c, current());
        settle();
    }

    /** Chooses a view in the view list and answers the drawing screen. */
    static Canvas view(int index) throws Exception {
        viewList.setSelectedIndex(index, true);
        // Delivers the list's select command directly, with no key presses.
        display().commandAction(List.SELECT_COMMAND, viewList);
        settle();
        return (Canvas) current();
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            // Each key is pressed, released and settled before the next, so its effect is done
            // first.
            display().keyPressed(code);
            display().keyReleased(code);
            settle();
        }
    }

    /** Opens the Save form unless it is open, fills it in and presses its Save button. */
    static void save(String name, int fileType) throws Exception {
        if (!(current() instanceof Form)) {
            command("Save Scene As...");
        }
        Form form = (Form) current();
        ((TextField) form.get(0)).setString(name);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(fileType, true);
        Item button = form.get(2);
        // The button's default command and its listener are private, so calling them stands in for
        // pressing the button.
        Field defaultCommand = Item.class.getDeclaredField("defaultCommand");
        Method listener = Item.class.getDeclaredMethod("getItemCommandListener");
        defaultCommand.setAccessible(true);
        listener.setAccessible(true);
        ((ItemCommandListener) listener.invoke(button)).commandAction((Command) defaultCommand.get(button), button);
        settle();
    }

    static String read(String fileName) throws Exception {
        // The saved file is decoded as UTF-8 before matching.
        return new String(Files.readAllBytes(new File(SAVE_DIR, fileName).toPath()), "UTF-8");
    }

    /** Paints the current canvas into an image and answers the colour of one pixel. */
    static int pixel(int x, int y) throws Exception {
        Image image = Image.createImage(240, 320);
        current().getClass().getMethod("paint", Graphics.class).invoke(current(), image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so results compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }
}
