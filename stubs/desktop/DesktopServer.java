// Stand-in for the desktop server program that the phone drives (it runs on the user's computer and is not
// part of this project). Listens on TCP (port 4460 unless given another), sends "echo" and a newline to each
// client, prints every command line it gets as it comes (fields separated by U+00A0), and answers each
// "img <size> <C|N>" line with one PNG frame, <size> wide and three quarters of that high. "exit" ends the
// client's connection.
// Start it on its own with: java stubs/desktop/DesktopServer.java [port]
package desktop;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

public class DesktopServer {
    private static final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    /** Every command line received, in order. */
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final ServerSocket serverSocket;

    public DesktopServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            OutputStream output = client.getOutputStream();
            output.write("echo\n".getBytes(StandardCharsets.UTF_8));
            output.flush();
            BufferedReader input = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = input.readLine()) != null) {
                out.println(line);
                lines.add(line);
                if (line.equals("exit")) {
                    break;
                }
                String[] fields = line.split("\u00a0");
                if (fields[0].equals("img") && fields.length > 1) {
                    output.write(frame(Integer.parseInt(fields[1])));
                    output.flush();
                }
            }
        } catch (IOException | NumberFormatException e) {
            out.println("client closed: " + e);
        }
    }

    private static byte[] frame(int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x1E88E5));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        DesktopServer server = new DesktopServer(args.length > 0 ? Integer.parseInt(args[0]) : 4460);
        out.println("desktop server stand-in listening on port " + server.getPort());
        Thread.currentThread().join();
    }
}
