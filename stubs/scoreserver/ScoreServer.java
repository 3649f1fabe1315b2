/*
 * A plain stand-in for the game's score server, which can't be had. It is not the real server:
 * it listens on this machine only (127.0.0.1), keeps everything in memory, and answers each
 * request from what it was sent, in the wire format of app.overlay.NetRequest and Game:
 *
 *   request  = HTTP POST (any path), body u8 type + payload
 *   reply    = 200, body u8 result code + payload (other methods get 405)
 *   strings  = u16 big-endian byte length + UTF-8 (writeUTF/readUTF, Mid.encodeString)
 *
 *   type 3 connect:  no payload             -> 0 (no name known here, so the game asks for one)
 *   type 2 register: the name's raw bytes   -> 0 (added or already there), 2 (not 1-14 of A-Z 0-9)
 *   type 0 score:    u8 state (1 top, 3 around me), header (string name, s64 time, s32 x3),
 *                    u8 5, string client, string version, s32 score (0 = only fetch the table)
 *                    -> 0 + table, 1 (protocol byte not 5), 6 + u8 1 (short, bad UTF-8, or state not
 *                    1/3) or 6 + u8 2 (bad name)
 *   other type or empty body -> 1
 *   table = s8 count, and if count > 0: s32 ranked players, then count x (s32 rank, string name,
 *           3 ASCII bytes tag, s64 score). At most 6 rows.
 *
 * Names are labels nobody owns. A name's best score counts, its tag is the first 3 letters of
 * the client name that sent it. Ranked are names with a score > 0, best first, then earlier
 * arrival first. Codes 3, 4 and 5 are never sent.
 *
 * Run: java -cp target/classes scoreserver.ScoreServer [port]   (default 8765, as in golf.jad)
 * In tests: int port = ScoreServer.start(0); ... ScoreServer.stop();
 */
package scoreserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

	public static final int DEFAULT_PORT = 8765;
	private static final int ROWS = 6;

	private static HttpServer server;
	private static final Map<String, Player> players = new LinkedHashMap<String, Player>();

	private static final class Player {
		final String name;
		final int order;
		long best;
		byte[] tag = { ' ', ' ', ' ' };

		Player(String name, int order) {
			this.name = name;
			this.order = order;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("score server stand-in on http://127.0.0.1:" + port + "/");
	}

	/** Starts with no names on 127.0.0.1 and returns the port (0 picks a free one). */
	public static synchronized int start(int port) throws IOException {
		stop();
		players.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					if (!"POST".equals(ex.getRequestMethod())) {
						ex.sendResponseHeaders(405, -1);
						return;
					}
					byte[] reply = answer(readAll(ex.getRequestBody()));
					ex.sendResponseHeaders(200, reply.length);
					OutputStream out = ex.getResponseBody();
					out.write(reply);
					out.close();
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The reply body for one request body. */
	static synchronized byte[] answer(byte[] request) throws IOException {
		if (request.length == 0) {
			return new byte[] { 1 };
		}
		switch (request[0]) {
		case 3:
			return new byte[] { 0 };
		case 2:
			String name = new String(request, 1, request.length - 1, "ISO-8859-1");
			if (!validName(name)) {
				return new byte[] { 2 };
			}
			player(name);
			return new byte[] { 0 };
		case 0:
			return score(new DataInputStream(new ByteArrayInputStream(request, 1, request.length - 1)));
		default:
			return new byte[] { 1 };
		}
	}

	private static byte[] score(DataInputStream in) throws IOException {
		int state;
		String name;
		String client;
		int score;
		try {
			state = in.readUnsignedByte();
			name = in.readUTF();
			in.readLong();
			in.readInt();
			in.readInt();
			in.readInt();
			if (in.readUnsignedByte() != 5) {
				return new byte[] { 1 };
			}
			client = in.readUTF();
			in.readUTF();
			score = in.readInt();
		} catch (IOException e) {
			return new byte[] { 6, 1 };
		}
		if (state != 1 && state != 3) {
			return new byte[] { 6, 1 };
		}
		if (!validName(name)) {
			return new byte[] { 6, 2 };
		}
		Player me = player(name);
		if (score > me.best) {
			me.best = score;
			for (int i = 0; i < 3; i++) {
				char c = i < client.length() ? Character.toUpperCase(client.charAt(i)) : ' ';
				me.tag[i] = (byte) (c < 128 ? c : '?');
			}
		}

		List<Player> ranked = new ArrayList<Player>();
		for (Player p : players.values()) {
			if (p.best > 0) {
				ranked.add(p);
			}
		}
		Collections.sort(ranked, new Comparator<Player>() {
			public int compare(Player a, Player b) {
				return a.best != b.best ? (a.best > b.best ? -1 : 1) : a.order - b.order;
			}
		});
		int first = 0;
		int mine = ranked.indexOf(me);
		if (state == 3 && mine >= 0) {
			first = Math.max(0, Math.min(mine - 2, ranked.size() - ROWS));
		}
		int count = Math.min(ROWS, ranked.size() - first);

		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeByte(0);
		out.writeByte(count);
		if (count > 0) {
			out.writeInt(ranked.size());
			for (int i = first; i < first + count; i++) {
				Player p = ranked.get(i);
				out.writeInt(i + 1);
				out.writeUTF(p.name);
				out.write(p.tag);
				out.writeLong(p.best);
			}
		}
		return reply.toByteArray();
	}

	private static Player player(String name) {
		Player p = players.get(name);
		if (p == null) {
			p = new Player(name, players.size());
			players.put(name, p);
		}
		return p;
	}

	private static boolean validName(String name) {
		if (name.length() < 1 || name.length() > 14) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
				return false;
			}
		}
		return true;
	}
}
