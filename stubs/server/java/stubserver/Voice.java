package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A room's voice stream: the client sends "roomId userId\n" (the video room id), then reads 16-bit
 * signed little-endian mono PCM at 8000 Hz in real time: a quiet tone while the room is live,
 * silence otherwise.
 */
public class Voice {
	private static final int RATE = 8000;
	private final State st;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private ServerSocket socket;

	Voice(State st) {
		this.st = st;
	}

	int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					clients.add(s);
					new Thread(() -> stream(s), "stub-voice-conn").start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stub-voice");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
			for (Socket s : clients) {
				s.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private void stream(Socket s) {
		try (s) {
			s.setSoTimeout(10000);
			String[] line = readLine(s.getInputStream()).trim().split("\\s+");
			int room = Integer.parseInt(line[0]) - 2000;
			OutputStream out = s.getOutputStream();
			byte[] chunk = new byte[RATE / 10 * 2];
			long sample = 0;
			long next = System.currentTimeMillis();
			while (true) {
				boolean live;
				synchronized (st) {
					JsonObject r = st.rooms.get(room);
					live = r != null && State.b(r, "living");
				}
				for (int n = 0; n < chunk.length; n += 2, sample++) {
					// This stub relays no speaker's audio. While the room is live it synthesises a
					// 440 Hz sine of amplitude 1200 from the running sample count, unlike a real
					// voice stream, which carries what is said in the room.
					int v = live ? (int) (1200 * Math.sin(2 * Math.PI * 440 * sample / RATE)) : 0;
					chunk[n] = (byte) v;
					chunk[n + 1] = (byte) (v >> 8);
				}
				out.write(chunk);
				next += 100;
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
			}
		} catch (IOException | RuntimeException | InterruptedException e) {
			// the listener left
		} finally {
			clients.remove(s);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n' && line.size() < 200) {
			line.write(c);
		}
		return line.toString(StandardCharsets.US_ASCII);
	}
}
