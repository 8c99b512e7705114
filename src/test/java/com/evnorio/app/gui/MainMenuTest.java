/*
 * Tests the main menu from wiped record stores against the unchanged sample content. They cover
 * wrapping in the list and in the grid, the status bar, the options list, the about dialog,
 * language, exit, and settings that survive a restart. The temporary folder is used only by the
 * restart test, which serves an emptied copy of the content.
 */
package com.evnorio.app.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;

/** The main menu as list and grid, the status bar, options and exit. */
public class MainMenuTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startPhone() throws Exception {
        Phone.startAfresh(Phone.sampleContent());
    }

    @After
    public void stopPhone() throws Exception {
        Phone.stop();
        Phone.stopServer();
    }

    /**
     * The same AppState.selectedIndex backs both the list and the grid.
     */
    private static int selected() {
        return (Integer) Phone.get("AppState", "selectedIndex");
    }

    @Test
    public void listWrapsAroundAndOpensTheSelectedCategory() {
        assertEquals("MessageListScreen", Phone.screenName());
        Phone.key(Phone.UP);
        assertEquals(5, selected());
        assertEquals("Dịch vụ SMS", Phone.get("AppState", "selectedName"));
        Phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(1, selected());
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        assertEquals("Tin tức", Phone.name(Phone.field(Phone.screen(), "category")));
    }

    @Test
    public void gridWrapsAroundInBothDirectionsAndOpensTheSelectedCategory() {
        Phone.option(3);
        assertEquals("ItemGridScreen", Phone.screenName());
        // Both rows fit, so wrapping around keeps the grid at the top.
        Object gridTop = Phone.field(Phone.screen(), "gridTop");
        Phone.key(Phone.LEFT);
        assertEquals(5, selected());
        assertEquals(gridTop, Phone.get("ItemGridScreen", "scrollY"));
        Phone.key(Phone.RIGHT);
        assertEquals(0, selected());
        Phone.key(Phone.UP);
        assertEquals(4, selected());
        assertEquals(gridTop, Phone.get("ItemGridScreen", "scrollY"));
        Phone.key(Phone.DOWN);
        assertEquals(0, selected());
        Phone.key(Phone.RIGHT, Phone.RIGHT);
        Object selector = Phone.field(Phone.screen(), "selector");
        Phone.shot();
        assertEquals("Lịch thi đấu", Phone.field(selector, "text"));
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        assertEquals("Lịch thi đấu", Phone.name(Phone.field(Phone.screen(), "category")));
    }

    @Test
    public void gridWhoseLastRowIsFullWrapsUpToThatRow() throws Exception {
        // 200 pixels hold three columns, so the six categories fill two rows.
        Phone.stop();
        Phone.start(200);
        Phone.option(3);
        Phone.key(Phone.UP);
        // Here UP from 0 lands on 3, the first cell of the full last row, where width 240 gives 4.
        assertEquals(3, selected());
    }

    @Test
    public void statusBarShowsTheCategoryNameThenTheTitleAgain() {
        Object bar = Phone.field(Phone.canvas(), "statusBar");
        Phone.waitFor(() -> !(Boolean) Phone.field(bar, "stopped"));
        String title = (String) Phone.get("AppState", "statusText");
        assertEquals(title, Phone.field(bar, "text"));
        Phone.key(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        assertEquals("Tin tức", Phone.field(bar, "text"));
        assertTrue((Boolean) Phone.field(bar, "stopped"));
        Phone.waitFor(() -> title.equals(Phone.field(bar, "text")));
        int x = (Integer) Phone.field(bar, "textX");
        Phone.waitFor(() -> (Integer) Phone.field(bar, "textX") < x);
    }

    @Test
    public void optionsListClosesFromItsRightSoftKeyAndHasUpdateOnlyOnceAnUpdateUrlIsKnown() {
        Phone.key(Phone.LEFT_SOFT);
        assertArrayEquals(new short[] {1, 3, 10, 12, 39, 6, 46}, Phone.options());
        Phone.shot();
        assertEquals(Phone.get("Resources", "closeLabel"), ((String[]) Phone.get("AppState", "softKeyLabels"))[2]);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.layer("overlay"));
        Phone.set("AppState", "updateUrl", " ");
        Phone.key(Phone.LEFT_SOFT);
        assertArrayEquals(new short[] {1, 3, 12, 39, 5, 46}, Phone.options());
    }

    @Test
    public void homeOpensTheSelectedCategoryAndMoreShowsTheLargeDialog() {
        Phone.option(39);
        Object more = Phone.layer("alert");
        assertEquals("LargeDialog", more.getClass().getSimpleName());
        assertEquals(Phone.get("Resources", "aboutText"), Phone.field(more, "text"));
        Phone.key(Phone.FIRE);
        assertNull(Phone.layer("alert"));
        Phone.key(Phone.DOWN, Phone.DOWN);
        Phone.option(1);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        assertEquals("Lịch thi đấu", Phone.name(Phone.field(Phone.screen(), "category")));
    }

    @Test
    public void languageSwitchesBothWays() {
        Phone.option(6);
        assertEquals("Exit", Phone.get("Resources", "exitLabel"));
        Phone.option(5);
        assertEquals("Thoát", Phone.get("Resources", "exitLabel"));
    }

    @Test
    public void exitAsksFirstAndTheOtherButtonStays() {
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("ExitConfirmScreen", Phone.layer("alert").getClass().getSimpleName());
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertNull(Phone.layer("alert"));
        assertEquals("MessageListScreen", Phone.screenName());
        Phone.key(Phone.RIGHT_SOFT, Phone.FIRE);
        Phone.waitFor(() -> !Phone.running());
    }

    @Test
    public void viewLanguageUpdateUrlAndCacheOutliveARestart() throws Exception {
        // The options toggle 6 (English) and 5 on each opening, and the last toggle is kept.
        Phone.option(3);
        Phone.option(5);
        Phone.option(6);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        // Option 13 ends the app with the grid view, English and the cached Tin tức stored.
        Phone.option(13);
        Phone.waitFor(() -> !Phone.running());
        // Served without any category now: a fetch would get the "not updated" reply.
        File empty = temp.newFolder();
        Files.copy(new File(Phone.sampleContent(), "server.properties").toPath(), new File(empty, "server.properties").toPath());
        // The same server.properties is served with no categories, so Tin tức opening without a
        // dialog shows it came from the cache.
        Phone.serve(empty);
        Phone.start();
        assertEquals("ItemGridScreen", Phone.screenName());
        assertEquals("Exit", Phone.get("Resources", "exitLabel"));
        // The update URL read before the restart is still set.
        assertEquals("http://localhost:18087/goal.jad", Phone.get("AppState", "updateUrl"));
        Phone.key(Phone.RIGHT, Phone.FIRE);
        Phone.waitFor(() -> "MenuScreen".equals(Phone.screenName()));
        assertEquals("Tin tức", Phone.name(Phone.field(Phone.screen(), "category")));
        assertNull(Phone.layer("dialog"));
    }
}
