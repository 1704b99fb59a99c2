/*
 * Opens the front view, fires Exit and checks that the emulator's current MIDlet is no longer
 * MayaOnTheGo, meaning the application has ended.
 */
package com.evdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        view(0);
        assertEquals("com.evdania.MayaOnTheGo", MIDletBridge.getCurrentMIDlet().getClass().getName());
        command("Exit");
        assertNotEquals("com.evdania.MayaOnTheGo", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
