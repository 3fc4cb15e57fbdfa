/*
 * Stand-in for the other device of the picture fly send (PicViewNativeActivity): a TCP
 * listener that reads, per connection, the file name (readUTF), its length (readLong) and its
 * bytes, and stores the file in a folder. Start alone: see README ("Fly-send receiver").
 */
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class FlyReceiver {

	public final File dir;
	private final ServerSocket server;

	public FlyReceiver(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		server = new ServerSocket(port);
		new Thread(this::serve, "fly-receiver").start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket c = server.accept(); DataInputStream in = new DataInputStream(c.getInputStream())) {
				String name = in.readUTF();
				byte[] data = new byte[(int) in.readLong()];
				in.readFully(data);
				Files.write(new File(dir, name).toPath(), data);
				System.out.println("received " + name + " (" + data.length + " bytes)");
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7438;
		File dir = new File(args.length > 1 ? args[1] : "target/fly-received");
		new FlyReceiver(port, dir);
		System.out.println("fly-send receiver on port " + port + ", storing in " + dir.getAbsolutePath());
	}
}
