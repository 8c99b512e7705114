/*
 * Drives the app through the Phone helper to check SMS handling. Each test starts the phone from
 * the sample content and stops the phone and content server afterwards. Outgoing messages from
 * table rows and menu items are captured by smsOut as "number\ntext". Sends fail when the content
 * gives a bad number. Received messages raise an alert and can be opened. Deletions from the inbox
 * survive an exit and restart, and the inbox is held to fifteen messages. The receive and
 * exitAndStart steps are shared between tests.
 */
package com.evnorio.app.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ordering by SMS, receiving SMS, the inbox. */
public class SmsTest {
    /**
     * Holds the per-test copy of the content that sendsThatFailShowAnAlert rewrites before serving
     * it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs before every test, so each test begins from the sample content.
     * selectInTheEmptyInboxDoesNothingAndBackStillWorks depends on no messages left over from
     * another test.
     */
    @Before
    public void startPhone() throws Exception {
        Phone.startAfresh(Phone.sampleContent());
    }

    /**
     * Stops the server as well as the phone, because sendsThatFailShowAnAlert starts serving its
     * own content folder.
     */
    @After
    public void stopPhone() throws Exception {
        Phone.stop();
        Phone.stopServer();
    }

    private static Object inbox() {
        // The inbox is the first child of AppState.itemList, the category list that StartTest
        // shows begins with "Hộp tin".
        return Phone.child(Phone.get("AppState", "itemList"), 0);
    }

    /** Sends an SMS in and waits for its alert, then dismisses it with the other button. */
    private static void receive(String from, String text) throws Exception {
        // The count is taken before sending, so the wait below can tell that this message was
        // stored, not an earlier one.
        int before = Phone.childCount(inbox());
        Phone.smsIn(from, text);
        // Waits for both the stored message and the alert, so the keys below are not pressed
        // before the alert is up.
        Phone.waitFor(() -> Phone.childCount(inbox()) == before + 1 && Phone.layer("alert") != null);
        // RIGHT then FIRE picks the alert's other button. The message is stored but not opened,
        // which aReceivedMessageIsStoredAnnouncedAndShownOnOk checks by finding no dialog
        // afterwards.
        Phone.key(Phone.RIGHT, Phone.FIRE);
    }

    private static void exitAndStart() {
        // Backs out with the right soft key until a screen whose name ends in ListScreen is
        // showing. From there, right soft and fire stop the app, and it is started again so tests
        // can see what was kept.
        while (!Phone.screenName().endsWith("ListScreen")) {
            Phone.key(Phone.RIGHT_SOFT);
        }
        Phone.key(Phone.RIGHT_SOFT, Phone.FIRE);
        Phone.waitFor(() -> !Phone.running());
        Phone.start();
    }

    @Test
    public void tableRowsSendTheirKeyToTheirNumberAndABlankValueSendsNothing() throws Exception {
        Phone.openCategory(4, "Bảng xếp hạng");
        Phone.pick(0);
        Phone.waitFor(() -> Phone.layer("dialog") != null);
        // FIRE on row 0 sends that row's key, "BXH HN", to 8577.
        assertEquals("8577\nBXH HN", Phone.smsOut(() -> Phone.key(Phone.FIRE)));
        // Three DOWNs reach the row with a blank value. LEFT_SOFT there must send nothing and
        // raise no alert.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertNull(Phone.smsOut(() -> Phone.key(Phone.LEFT_SOFT)));
        assertNull(Phone.layer("alert"));
    }

    @Test
    public void menuItemsSendFromSelectAndFromOptions() throws Exception {
        Phone.openCategory(5, "Dịch vụ SMS");
        assertEquals("8577\nKQ", Phone.smsOut(() -> Phone.key(Phone.FIRE)));
        Phone.key(Phone.DOWN, Phone.LEFT_SOFT);
        // The second menu item offers options 9, 39 and 13. Option 9 then sends that item's text,
        // "LICH".
        assertArrayEquals(new short[] {9, 39, 13}, Phone.options());
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("8577\nLICH", Phone.smsOut(() -> Phone.option(9)));
    }

    @Test
    public void sendsThatFailShowAnAlert() throws Exception {
        File content = Phone.copyOfSampleContent(temp.newFolder());
        // The rewritten files give the menu item and the table row the number "so-sai". The sms
        // Connection rejects this with an IllegalArgumentException because it is not digits, so
        // both sends fail.
        Files.write(new File(content, "dichvu.txt").toPath(),
                "31\ntrue\n35|Sai số|KQ|so-sai\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(content, "bangxephang/vleague.txt").toPath(),
                "34\ntrue|BXH|V\nĐội\n35|BXH HN|so-sai|Hà Nội\n".getBytes(StandardCharsets.UTF_8));
        Phone.serve(content);
        Phone.openCategory(5, "Dịch vụ SMS");
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> Phone.layer("alert") != null);
        // A failed menu send shows Resources.sendFailedText, while the failed table send below is
        // checked by its title "Gui Loi".
        assertEquals(Phone.get("Resources", "sendFailedText"), Phone.field(Phone.layer("alert"), "text"));
        // FIRE dismisses the alert and RIGHT_SOFT backs out, so the next category can be opened.
        Phone.key(Phone.FIRE, Phone.RIGHT_SOFT);
        Phone.openCategory(4, "Bảng xếp hạng");
        Phone.pick(0);
        Phone.waitFor(() -> Phone.layer("dialog") != null);
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> Phone.layer("alert") != null);
        assertEquals("Gui Loi", Phone.field(Phone.layer("alert"), "title"));
    }

    @Test
    public void aReceivedMessageIsStoredAnnouncedAndShownOnOk() throws Exception {
        Phone.smsIn("0912345678", "Kết quả: Hà Nội 3-0 Hải Phòng");
        Phone.waitFor(() -> Phone.layer("alert") != null);
        Object alert = Phone.layer("alert");
        assertEquals("Tin nhắn mới", Phone.field(alert, "title"));
        // OK on the new-message alert opens the message as a dialog, with the sender as title and
        // the body as text.
        Phone.key(Phone.FIRE);
        assertNull(Phone.layer("alert"));
        Object shown = Phone.layer("dialog");
        assertEquals("0912345678", Phone.field(shown, "title"));
        assertEquals("Kết quả: Hà Nội 3-0 Hải Phòng", Phone.field(shown, "text"));
        Phone.key(Phone.FIRE);
        receive("0987654321", "Lịch thi đấu tuần này");
        assertNull(Phone.layer("dialog"));
        Phone.openCategory(0, "Hộp tin");
        // Index 1 is the later of the two messages, so the inbox lists messages oldest first.
        Object second = Phone.child(inbox(), 1);
        assertEquals("0987654321", Phone.call(second, "getSender"));
        assertTrue(((String) Phone.call(second, "getDate")).matches("\\d\\d/\\d\\d"));
        Phone.shot();
        Phone.key(Phone.DOWN, Phone.FIRE);
        assertEquals("Lịch thi đấu tuần này", Phone.field(Phone.layer("dialog"), "text"));
    }

    @Test
    public void theInboxDeletesOneThenAllAndKeepsWhatIsLeftAcrossARestart() throws Exception {
        receive("0911111111", "một");
        receive("0922222222", "hai");
        receive("0933333333", "ba");
        // In the secondary language too, the inbox is known by its name and offers deleting.
        Phone.option(6);
        Phone.openCategory(0, "Hộp tin");
        Phone.key(Phone.DOWN, Phone.LEFT_SOFT);
        // With the second message selected, the options include 7 and 8.
        assertArrayEquals(new short[] {39, 46, 7, 8}, Phone.options());
        Phone.key(Phone.RIGHT_SOFT);
        // Option 7 deletes the selected message, taking three messages to two. After the restart,
        // index 1 holds "ba", so "hai" was the one removed.
        Phone.option(7);
        assertEquals(2, Phone.childCount(inbox()));
        exitAndStart();
        assertEquals(2, Phone.childCount(inbox()));
        assertEquals("ba", Phone.call(Phone.child(inbox(), 1), "getBody"));
        // The date reads dd-dd here, after the option 6 language switch, but dd/dd in the other
        // test.
        assertTrue(((String) Phone.call(Phone.child(inbox(), 1), "getDate")).matches("\\d\\d-\\d\\d"));
        Phone.openCategory(0, "Hộp tin");
        Phone.option(7);
        assertEquals(1, Phone.childCount(inbox()));
        // Option 8 deletes the remaining message too. The test waits for the list screen before
        // exiting, so the restart finds an empty inbox.
        Phone.option(8);
        Phone.waitFor(() -> "MessageListScreen".equals(Phone.screenName()));
        exitAndStart();
        assertEquals(0, Phone.childCount(inbox()));
    }

    @Test
    public void selectInTheEmptyInboxDoesNothingAndBackStillWorks() {
        Phone.openCategory(0, "Hộp tin");
        Phone.key(Phone.FIRE, Phone.RIGHT_SOFT);
        assertEquals("MessageListScreen", Phone.screenName());
    }

    @Test
    public void orderingKeepsTheInboxToFifteenMessages() throws Exception {
        for (int i = 1; i <= 16; i++) {
            // Pads single digits so every sender has ten digits, from 0900000001 to 0900000016.
            receive("09000000" + (i < 10 ? "0" : "") + i, "tin " + i);
        }
        Phone.openCategory(5, "Dịch vụ SMS");
        assertEquals("8577\nKQ", Phone.smsOut(() -> Phone.key(Phone.FIRE)));
        // Sixteen were received, and after the order fifteen remain with "tin 2" first, so the
        // oldest, "tin 1", was dropped.
        assertEquals(15, Phone.childCount(inbox()));
        assertEquals("tin 2", Phone.call(Phone.child(inbox(), 0), "getBody"));
    }
}
