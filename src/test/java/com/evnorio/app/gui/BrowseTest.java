/*
 * Each test drives the packaged app in the emulator through Phone, against its own copy of the
 * sample content, and reads the app's state by reflection. startPhone copies the content into a
 * temporary folder, so tests can rewrite or delete category files without changing the sample,
 * then serves it, wipes the record stores and starts the app. stopPhone ends the MIDlet first and
 * then the server. The cache is checked through RmsStore's static records Vector, and dialogs
 * through the canvas's dialog layer.
 */
package com.evnorio.app.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Categories, articles and tables from the content server, the cache. */
public class BrowseTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File content;

    @Before
    public void startPhone() throws Exception {
        content = Phone.copyOfSampleContent(temp.newFolder());
        Phone.startAfresh(content);
    }

    @After
    public void stopPhone() throws Exception {
        // Phone.stop does nothing when the test has already ended the app itself, as the
        // build-stamp test does.
        Phone.stop();
        Phone.stopServer();
    }

    /**
     * A category's reply is served from its path plus ".txt", so write("tintuc", ...) replaces
     * what the path tintuc returns.
     */
    private void write(String path, String text) throws Exception {
        Files.write(new File(content, path + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The elements are ListItem objects, and their text is the key each reply is stored under.
     */
    private static Vector cacheIndex() {
        return (Vector) Phone.get("unnamed.RmsStore", "records");
    }

    /**
     * False on an empty index.
     */
    private static boolean cached(String path) {
        for (Object item : cacheIndex()) {
            if (path.equals(Phone.field(item, "text"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits up to 15 s for a dialog. A timeout fails the test with an AssertionError.
     */
    private static String dialogText() {
        Phone.waitFor(() -> Phone.layer("dialog") != null);
        return (String) Phone.field(Phone.layer("dialog"), "text");
    }

    @Test
    public void categoriesAreFetchedLevelByLevelAndOnlyExpandedRepliesAreCached() {
        Phone.openCategory(1, "Tin tức");
        Object news = Phone.field(Phone.screen(), "category");
        assertEquals(3, Phone.childCount(news));
        Phone.pick(0);
        Phone.waitForCategory("Bóng đá Việt Nam");
        // The right soft key goes back one level.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForCategory("Tin tức");
        Phone.pick(1);
        Phone.waitForCategory("Bóng đá quốc tế");
        assertTrue(cached("tintuc") && cached("tintuc/trongnuoc"));
        assertTrue(!cached("tintuc/quocte"));
        Phone.key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertEquals("MessageListScreen", Phone.screenName());
        Phone.key(Phone.FIRE);
        assertEquals("MenuScreen", Phone.screenName());
        assertEquals(news, Phone.field(Phone.screen(), "category"));
    }

    @Test
    public void clearingTheCacheForgetsTheStoresAndEveryLoadedList() throws Exception {
        Phone.openCategory(1, "Tin tức");
        Phone.key(Phone.RIGHT_SOFT);
        Phone.option(46);
        assertEquals(0, cacheIndex().size());
        assertEquals(0, Phone.childCount(Phone.child(Phone.get("AppState", "itemList"), 1)));
        // With tintuc.txt gone, the not-updated dialog shows that reopening fetched the list again
        // and did not reuse the one loaded before.
        new File(content, "tintuc.txt").delete();
        Phone.key(Phone.FIRE);
        assertTrue(dialogText().startsWith("Hiện tại nội dung này chưa cập nhập"));
    }

    @Test
    public void articlesOpenAsDialogsThatScrollAndClose() {
        Phone.openCategory(1, "Tin tức");
        Phone.pick(0);
        Phone.waitForCategory("Bóng đá Việt Nam");
        Phone.pick(0);
        Phone.waitForCategory("V-League");
        Phone.pick(0);
        assertTrue(dialogText().startsWith("Chiều qua trên sân Hàng Đẫy"));
        Object article = Phone.layer("dialog");
        assertEquals("Hà Nội thắng đậm trên sân nhà", Phone.field(article, "title"));
        // The scroll bar ends above the panel's bottom edge, where the panel's fill shows.
        int x = (Integer) Phone.field(article, "panelX") + (Integer) Phone.field(article, "panelWidth") - 6;
        int y = (Integer) Phone.field(article, "panelY") + (Integer) Phone.field(article, "panelHeight") - 3;
        // shot is 240 pixels wide, so pixel (x, y) is at index y * 240 + x.
        assertEquals(0xf6e3ba, Phone.shot()[y * 240 + x] & 0xffffff);
        Phone.key(Phone.DOWN);
        assertEquals(1, Phone.field(article, "scrollOffset"));
        // Two UP presses from offset 1 end at 0, so the offset stops at zero.
        Phone.key(Phone.UP, Phone.UP);
        assertEquals(0, Phone.field(article, "scrollOffset"));
        Phone.key(Phone.FIRE);
        assertNull(Phone.layer("dialog"));
        // Three presses back out of the three levels opened above, which returns to the main list.
        Phone.key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.openCategory(3, "Kết quả");
        Phone.pick(1);
        assertTrue(dialogText().startsWith("Vòng đấu vừa qua"));
    }

    @Test
    public void tablesShowRowsScrollPanAndClose() {
        Phone.openCategory(4, "Bảng xếp hạng");
        Phone.pick(0);
        Phone.waitFor(() -> Phone.layer("dialog") != null);
        Object table = Phone.layer("dialog");
        assertEquals("TableScreen", table.getClass().getSimpleName());
        assertEquals(4, Phone.field(table, "rows"));
        Phone.shot();
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(3, Phone.field(table, "current"));
        Phone.key(Phone.RIGHT);
        assertTrue((Integer) Phone.field(table, "startX") < 2);
        Phone.key(Phone.LEFT);
        assertEquals(2, Phone.field(table, "startX"));
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.layer("dialog"));
        assertEquals("MenuScreen", Phone.screenName());
    }

    @Test
    public void aNewBuildStampWipesTheCacheAtTheNextStart() throws Exception {
        Phone.openCategory(1, "Tin tức");
        Phone.option(13);
        // Waits until the current MIDlet is no longer Buffee.
        Phone.waitFor(() -> !Phone.running());
        Files.write(new File(content, "server.properties").toPath(),
                "build.stamp=20261217000000\nupdate.url=\ntitle.text=Mới\n".getBytes(StandardCharsets.UTF_8));
        write("tintuc", "31\ntrue\n31|tintuc/trongnuoc|Bóng đá Việt Nam|\n");
        Phone.start();
        Phone.waitFor(() -> "20261217000000".equals(Phone.get("Resources", "buildStamp")));
        assertEquals("Mới", Phone.get("AppState", "statusText"));
        Phone.waitFor(() -> cacheIndex().isEmpty());
        Phone.openCategory(1, "Tin tức");
        assertEquals(1, Phone.childCount(Phone.field(Phone.screen(), "category")));
    }

    @Test
    public void noServerGivesTheNetworkErrorAndAMissingPathTheNotUpdatedDialog() throws Exception {
        new File(content, "ketqua.txt").delete();
        // The selection starts at 0, so three DOWN presses reach item 3, whose file was just
        // deleted.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(dialogText().startsWith("Hiện tại nội dung này chưa cập nhập"));
        // FIRE closes the first dialog. The second FIRE opens the same category again, this time
        // with the server down.
        Phone.key(Phone.FIRE);
        Phone.stopServer();
        Phone.key(Phone.FIRE);
        assertEquals("Su co mang, vui long kiem tra lai cau hinh cua thiet bi", dialogText());
        assertEquals(Phone.get("Resources", "noticeTitle"), Phone.field(Phone.layer("dialog"), "title"));
    }

    @Test
    public void serverErrorsAreOnlyLogged() throws Exception {
        write("lichthidau", "31\ntrue\nnot a row\n");
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> ((Vector) Phone.get("AppState", "readPayloads")).contains("lichthidau"));
        assertNull(Phone.layer("dialog"));
        assertNull(Phone.layer("loadingIndicator"));
        assertEquals("MessageListScreen", Phone.screenName());
    }
}
