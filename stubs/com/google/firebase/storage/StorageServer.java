// Part of the stand-in for firebase-storage (see FirebaseStorage): the server side of download URLs. A tiny HTTP
// server on 127.0.0.1, started on first need, at the port given by the Java system property
// "firebase.storage.port" (default 9199; 0 takes any free port). GET /o/<path, encoded> answers 200 with the whole
// file stored at that path in the current application's storage folder, else 404.
package com.google.firebase.storage;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

final class StorageServer {
    private static final String TAG = "StorageServer";
    private static ServerSocket serverSocket;

    private StorageServer() {
    }

    /** The port the server listens on, starting it first if needed. */
    static synchronized int port() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(Integer.parseInt(System.getProperty("firebase.storage.port", "9199")),
                    50, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }, TAG);
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return serverSocket.getLocalPort();
    }

    private static void accept() {
        while (true) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                Log.e(TAG, "accept", e);
                return;
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }, TAG);
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String[] request = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // Headers are not needed.
            }
            File file = null;
            if (request.length > 1) {
                List<String> segments = Uri.parse(request[1]).getPathSegments();
                if (segments.size() == 2 && segments.get(0).equals("o")) {
                    File folder = FirebaseStorage.folder(FirebaseApp.getInstance().getApplicationContext());
                    file = new File(folder, segments.get(1));
                }
            }
            OutputStream out = client.getOutputStream();
            if (file != null && file.isFile()) {
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                        + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                InputStream body = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = body.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    body.close();
                }
            } else {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes("ISO-8859-1"));
            }
            out.flush();
        } catch (Exception e) {
            // Also catches the app being gone between two Robolectric tests: no thread may die of an exception.
            Log.e(TAG, "serve", e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One line without its CR LF; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
