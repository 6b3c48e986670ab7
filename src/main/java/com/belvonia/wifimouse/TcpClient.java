package com.belvonia.wifimouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvonia.wifimouse.Utils.DebugLog;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The host and port defaults are replaced by the constructor values.
 */
public class TcpClient {
    public String host = "192.168.0.102";
    public int port = 4460;
    PrintWriter writer;
    PushbackInputStream input;
    private MessageListener listener = null;
    private volatile boolean mRun = false;

    Bitmap lastFrame;

    public TcpClient(String host, int port, MessageListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    // A single worker, started when needed, writes the messages in the order they were sent.
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Messages are written off the calling thread, one after another. Nothing is sent before
     * connect has created the writer, or after a write error.
     */
    public void send(final String message){
        Thread thread = new Thread(){
          @Override
          public void run() {
              super.run();
              if(writer != null && !writer.checkError()){
                  DebugLog.log("message", message);
                  writer.println(message);
                  writer.flush();
              }
          }
      };
      sender.execute(thread);
    }

    public void stop(){
        mRun = false;
    }

    /**
     * Blocks in a read loop until stop() is called or the desktop closes the connection, so it
     * must run off the main thread.
     */
    public void connect() {
        mRun = true;

        try {
            InetAddress serverAddr = InetAddress.getByName(host);
             
            Socket inSocket = new Socket(serverAddr, port);

            try {
                // The auto-flush writer flushes on println.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(inSocket.getOutputStream())), true);

                input = new PushbackInputStream(inSocket.getInputStream());

                // stop() is only seen between reads; a blocked read keeps the loop waiting until
                // data arrives or the socket fails.
                while (mRun) {
                    if(input != null) {
                        String message = "";
                        // until the "echo" line arrives, read text lines; afterwards the stream carries image frames
                        if(!echoReceived) {
                            try {
                                // The line is read a byte at a time from the stream itself, so the
                                // bytes after its newline stay there for the frame decoder.
                                message = new DataInputStream(input).readLine();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // After the echo arrives, message stays "" every loop, so every later read
                        // decodes a frame.
                        if(message.equals("echo")) {
                            echoReceived = true;
                            listener.onMessage(message);
                        } else {
                            // A closed connection ends the loop: its stream has no next byte.
                            int next = input.read();
                            if (next < 0) break;
                            input.unread(next);
                            // decodeStream returns null on bad data, and that null is passed on to
                            // onFrame.
                            lastFrame = BitmapFactory.decodeStream(input);
                            listener.onFrame(lastFrame);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("TCP1", "Client: Error");
            } finally {
                // Closing the socket also ends the writer and input streams.
                inSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("TCP", "Client: Error");
        }
    }
    boolean echoReceived;

    public interface MessageListener {
        public void onFrame(final Bitmap bitmap);
        public void onMessage(final String message);
    }
}
