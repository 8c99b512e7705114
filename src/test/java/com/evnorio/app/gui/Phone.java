package com.evnorio.app.gui;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stubs.ContentServer;

/**
 * Test helper: runs the packaged JAD in MicroEmulator, headless and in this JVM, as a user runs it,
 * with the content server and SMS stand-ins. The app's classes come from its JAR through the
 * emulator's class loader, so its state is read by reflection.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final File JAD = new File(System.getProperty("goal.jad"));
    static final Properties JAD_PROPERTIES = new Properties();
    private static HttpServer server;

    static {
        try {
            JAD_PROPERTIES.load(Files.newBufferedReader(JAD.toPath()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Phone() {
    }

    /** Serves content from the folder on the port the build gave the JAD. */
    static void serve(File content) throws Exception {
        stopServer();
        server = ContentServer.start(content, Integer.getInteger("server.port"));
    }

    static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static File sampleContent() {
        return new File(System.getProperty("server.content"));
    }

    /** A copy of the sample content in the folder, for a test to change. */
    static File copyOfSampleContent(File into) throws Exception {
        java.nio.file.Path from = sampleContent().toPath();
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(from)) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path to = into.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                }
            }
        }
        return into;
    }

    /** Forgets every record store, as on a phone the app was never installed on. */
    static void wipe() throws Exception {
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Starts the MIDlet from its JAD and waits for the main menu after the splash. */
    static void start() {
        start(240);
    }

    /** The same on a screen of the given width. */
    static void start(int width) {
        Headless.main(new String[] {"--resizableDevice", String.valueOf(width), "320", "--rms", "file", JAD.getPath()});
        waitFor(() -> running() && screenName().matches("ItemGridScreen|MessageListScreen"));
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith("Buffee");
    }

    /** Serves the content, forgets the record stores, starts the app and waits for its version check. */
    static void startAfresh(File content) throws Exception {
        serve(content);
        wipe();
        start();
        waitFor(() -> !"".equals(get("AppState", "updateUrl")));
    }

    /** Ends the MIDlet the way the emulator does, unless it has ended itself. */
    static void stop() throws Exception {
        if (running()) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object canvas() {
        return display().getCurrent();
    }

    static void key(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
            display().keyReleased(code);
            pause(150);
        }
    }

    /** Opens the options (left soft key) and picks the item with the given code. */
    static void option(int code) {
        key(LEFT_SOFT);
        short[] codes = options();
        int index = 0;
        while (codes[index] != code) {
            index++;
        }
        for (int i = 0; i < index; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** The codes of the options menu that is open. */
    static short[] options() {
        return (short[]) field(layer("overlay"), "itemCodes");
    }

    /** From the main list: moves down to the category and opens it, waiting for its MenuScreen. */
    static void openCategory(int index, String name) {
        int count = childCount(get("AppState", "itemList"));
        int steps = (index - (Integer) get("AppState", "selectedIndex") + count) % count;
        for (int i = 0; i < steps; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitForCategory(name);
    }

    /** In a MenuScreen: moves down to the child and selects it. */
    static void pick(int index) {
        for (int i = 0; i < index; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    static void waitForCategory(String name) {
        waitFor(() -> "MenuScreen".equals(screenName()) && name.equals(name(field(screen(), "category"))));
    }

    static Class<?> appClass(String name) {
        try {
            return Class.forName(name.indexOf('.') < 0 ? "com.evnorio.app.gui." + name : name, true,
                    MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static field of an app class, as AppState.menuId. */
    static Object get(String className, String field) {
        return read(appClass(className), null, field);
    }

    static void set(String className, String field, Object value) {
        try {
            Field f = appClass(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object field(Object target, String name) {
        return read(target.getClass(), target, name);
    }

    private static Object read(Class<?> type, Object target, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object call(Object target, String method) {
        try {
            java.lang.reflect.Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object screen() {
        return field(canvas(), "currentScreen");
    }

    static String screenName() {
        Object canvas = canvas();
        if (canvas == null || !canvas.getClass().getName().endsWith("MainCanvas")) {
            return "";
        }
        Object screen = field(canvas, "currentScreen");
        return screen == null ? "" : screen.getClass().getSimpleName();
    }

    /** What the canvas shows on top: the alert, the overlay, the dialog or the loading indicator. */
    static Object layer(String name) {
        return field(canvas(), name);
    }

    /** The children of a TreeNode, as the app's TreeNode.childCount / getChild give them. */
    static int childCount(Object node) {
        return (Integer) call(node, "childCount");
    }

    static Object child(Object node, int index) {
        try {
            return node.getClass().getMethod("getChild", int.class).invoke(node, index);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String name(Object node) {
        return (String) call(node, "getName");
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pause(50);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Paints the screen as the phone would and gives its pixels. */
    static int[] shot() {
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    /** Sends an SMS into the app, from the given number, on its ReceiverPort. */
    static void smsIn(String from, String text) throws Exception {
        byte[] data = (from + "\n" + text).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(),
                    Integer.parseInt(JAD_PROPERTIES.getProperty("ReceiverPort"))));
        }
    }

    /** Listens where the app sends SMS (its SMS-Port) while the action runs; null if none came. */
    static String smsOut(Runnable action) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(Integer.parseInt(JAD_PROPERTIES.getProperty("SMS-Port")),
                InetAddress.getLoopbackAddress())) {
            socket.setSoTimeout(3000);
            action.run();
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        }
    }
}
