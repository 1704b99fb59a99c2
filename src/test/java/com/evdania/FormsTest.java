/*
 * Checks the Save, confirmation and About forms and the pause and resume cycle, using the Phone
 * helpers to fire commands and read the current screen. typedName reads the Save form's name
 * field. alert checks a titled alert for the name or folder it quotes, then dismisses it, after
 * which the Save form is current again.
 */
package com.evdania;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class FormsTest extends Phone {

    static String typedName() {
        // This expects the Save form to be current with its name field as item 0; any other screen
        // throws ClassCastException.
        return ((TextField) ((Form) current()).get(0)).getString();
    }

    /** Dismisses the current alert, after checking its title and that its text names what. */
    static void alert(String title, String what) throws Exception {
        assertEquals(title, current().getTitle());
        // The quotes are part of the match, so the alert must show the name inside single quotes.
        assertThat(((Alert) current()).getString(), containsString("'" + what + "'"));
        command("OK");
    }

    @Test
    public void saveRefusesAnExistingNameAndAMissingFolder() throws Exception {
        view(0);
        save("twice", 0);
        String before = read("twice.ma");
        // OK leaves the save confirmation for the canvas, and '5' is pressed there so that an
        // overwrite of the first file could show in its text.
        command("OK");
        keys('5');
        save("twice", 0);
        alert("Filename Exists", "twice.ma");
        assertEquals(before, read("twice.ma"));
        assertEquals("twice", typedName());
        File hidden = new File(SAVE_DIR.getParentFile(), "hidden");
        // Moving the folder away makes it missing, and the finally block moves it back so later
        // tests in this class still find it.
        assertTrue(SAVE_DIR.renameTo(hidden));
        try {
            save("gone", 0);
            alert("Removable Storage", "e:/MSSEMC/Media files/other/");
            assertEquals("gone", typedName());
        } finally {
            hidden.renameTo(SAVE_DIR);
        }
        // This runs after the folder is back, so it shows that nothing was written under the real
        // path.
        assertFalse(new File(SAVE_DIR, "gone.ma").exists());
    }

    @Test
    public void formsReturnToTheDrawingScreen() throws Exception {
        Canvas canvas = view(0);
        command("Save Scene As...");
        command("Back");
        assertSame(canvas, current());
        save("confirmed", 0);
        assertThat(((StringItem) ((Form) current()).get(0)).getText(), containsString("Saved to 'e:/MSSEMC/Media files/other/'"));
        command("OK");
        assertSame(canvas, current());
        command("About");
        assertEquals("About", current().getTitle());
        command("OK");
        assertSame(canvas, current());
    }

    @Test
    public void pauseAndResumeShowTitleThenViewListAndKeepTheName() throws Exception {
        view(0);
        command("Save Scene As...");
        ((TextField) ((Form) current()).get(0)).setString("kept");
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        // Starting after a pause brings the title screen back; settle lets the start-up calls
        // finish before its class is read.
        midlet.pauseApp();
        midlet.startApp();
        settle();
        assertEquals("unnamed.ViewNavigator", current().getClass().getName());
        // waitFor covers the 1.5 s title delay. The list must be the same object as at the first
        // start.
        assertSame(viewList, waitFor("Orthographic View"));
        view(0);
        command("Save Scene As...");
        // The name typed before the pause must still be in the Save form.
        assertEquals("kept", typedName());
    }
}
