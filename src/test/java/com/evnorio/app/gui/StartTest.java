/*
 * Starts the phone once from the sample content and checks the state the splash leaves behind. It
 * expects the list screen, six categories with "Hộp tin" first, six goal icons, and the exit
 * label. It also expects the update URL to point at the local server.
 */
package com.evnorio.app.gui;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startAfresh(Phone.sampleContent());
    }

    @AfterClass
    public static void stopPhone() throws Exception {
        Phone.stop();
        Phone.stopServer();
    }

    @Test
    public void splashLoadsEverythingThenShowsTheListMenu() {
        assertEquals("MessageListScreen", Phone.screenName());
        Object categories = Phone.get("AppState", "itemList");
        assertEquals(6, Phone.childCount(categories));
        assertEquals("Hộp tin", Phone.name(Phone.child(categories, 0)));
        assertEquals(6, ((Object[]) Phone.get("Resources", "goalIcons")).length);
        assertEquals("Thoát", Phone.get("Resources", "exitLabel"));
        assertEquals("http://localhost:18087/goal.jad", Phone.get("AppState", "updateUrl"));
    }
}
