/*
 * Checks start-up. The first screen was the ViewNavigator title, and it has since given way to the
 * view list, which has the entries front, side and top and an Exit command. The Help alert returns
 * to that same list.
 */
package com.evdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void titleScreenThenViewListWithHelp() throws Exception {
        assertEquals("unnamed.ViewNavigator", first.getClass().getName());
        assertSame(viewList, current());
        assertEquals("front side top", viewList.getString(0) + " " + viewList.getString(1) + " " + viewList.getString(2));
        assertNotNull(find(viewList, "Exit"));
        command("Help");
        Alert help = (Alert) current();
        assertEquals("Help", help.getTitle());
        // Only the opening words of the help text are matched, so the rest of it can change
        // without failing the test.
        assertTrue(help.getString().startsWith("Select a view, then add control vertices"));
        command("OK");
        assertSame(viewList, current());
    }
}
