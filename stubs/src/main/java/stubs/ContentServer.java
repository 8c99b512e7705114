/*
 * Stand-in for the content server the app talks to (AppState.serverUrl + "/Mobile/get_goal_response"),
 * which can't be had here. It listens on the loopback address and computes every reply from the
 * plain-text files of a content folder:
 * - a body of byte 12 and a UTF path: the file PATH.txt, or type 0 where there is none;
 * - a body of byte 11, a UTF build stamp and a UTF version: type 53 with build.stamp, update.url and
 *   title.text from the folder's server.properties.
 * A content file starts with its reply type. 32 and 33: a title line, then the text. 31: the expanded
 * flag, then one line a child. 34: "flag|text|text", the column names, then one line a row. Child and
 * row lines are "type|text|text...", fields split at '|'. A file that doesn't parse gets type 2, the
 * server error.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

public final class ContentServer {
    private ContentServer() {
    }

    /** Usage: ContentServer CONTENT_FOLDER PORT */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("content server on port " + args[1] + ", content from " + args[0]);
    }

    public static HttpServer start(final File content, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Mobile/get_goal_response", exchange -> {
            byte[] reply;
            try (InputStream body = exchange.getRequestBody()) {
                reply = reply(content, new DataInputStream(body));
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    static byte[] reply(File content, DataInputStream request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte kind = request.readByte();
        if (kind == 11) {
            System.out.println("version check from build " + request.readUTF() + ", version " + request.readUTF());
            Properties settings = new Properties();
            try (InputStream in = new FileInputStream(new File(content, "server.properties"))) {
                settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
            out.writeByte(53);
            out.writeUTF(settings.getProperty("build.stamp", ""));
            out.writeUTF(settings.getProperty("update.url", ""));
            out.writeUTF(settings.getProperty("title.text", ""));
            return bytes.toByteArray();
        }
        String path = request.readUTF();
        File file = new File(content, path + ".txt");
        System.out.println("request " + path + (file.isFile() ? "" : ": no content"));
        if (kind != 12 || !file.isFile()) {
            out.writeByte(0);
            return bytes.toByteArray();
        }
        try {
            return fromFile(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (RuntimeException malformed) {
            System.out.println("malformed content " + path + ": " + malformed);
            return new byte[] {2};
        }
    }

    private static byte[] fromFile(List<String> lines) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int type = Integer.parseInt(lines.get(0).trim());
        out.writeByte(type);
        if (type == 32 || type == 33) {
            out.writeUTF(lines.get(1));
            out.writeUTF(String.join("\n", lines.subList(2, lines.size())));
            return bytes.toByteArray();
        }
        String[] head = lines.get(1).split("\\|");
        out.writeBoolean(Boolean.parseBoolean(head[0].trim()));
        for (int i = 1; i < head.length; i++) {
            out.writeUTF(head[i]);
        }
        int first = 2;
        if (type == 34) {
            String[] names = lines.get(2).split("\\|");
            out.writeByte(names.length);
            for (String name : names) {
                out.writeUTF(name);
            }
            first = 3;
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : lines.subList(first, lines.size())) {
            if (line.trim().length() > 0) {
                rows.add(line.split("\\|", -1));
            }
        }
        out.writeByte(rows.size());
        for (String[] row : rows) {
            out.writeByte(Integer.parseInt(row[0].trim()));
            for (int i = 1; i < row.length; i++) {
                out.writeUTF(row[i]);
            }
        }
        return bytes.toByteArray();
    }
}
