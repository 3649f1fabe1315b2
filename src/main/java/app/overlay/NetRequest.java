/*
 * One score server request, run as a thread while a progress Dialog waits for it. It POSTs the
 * type byte and the body Game wrote into output to the URL of the Golf-Score-URL app property,
 * and keeps the reply: its first byte in resultCode (-1 when there is no valid reply), the rest in
 * input. The connection is left for Game.closeStream. logEvent counts play in memory, and
 * writeHeader puts the player's name and those counts at the head of every score request.
 */
package app.overlay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import z.playw.golf.Mid;

public final class NetRequest implements Runnable {

	// Last logged time and the sums: games started, holes started, and a third always 0.
	private static long eventTime = 0L;
	private static int gamesStarted = 0;
	private static int holesStarted = 0;
	private static int sumC = 0;

	/** 0 score and table, 2 register a name, 3 connect. */
	public final int type;
	/** Request body, filled by Game before the thread starts. */
	public final ByteArrayOutputStream output;
	/** Reply bytes after the result code, null without a reply. */
	public ByteArrayInputStream input;
	public HttpConnection connection;
	public int resultCode = -1;

	public NetRequest(int type, ByteArrayOutputStream output) {
		this.type = type;
		this.output = output;
	}

	public void run() {
		OutputStream out = null;
		InputStream in = null;
		try {
			if (Mid.scoreUrl == null) {
				return;
			}
			connection = (HttpConnection) Connector.open(Mid.scoreUrl);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			out = connection.openOutputStream();
			out.write(type);
			out.write(output.toByteArray());
			out.close();
			out = null;
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			byte[] bytes = reply.toByteArray();
			if (bytes.length > 0) {
				input = new ByteArrayInputStream(bytes, 1, bytes.length - 1);
				resultCode = bytes[0];
			}
		} catch (Exception e) {
			resultCode = -1;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Notes the time and adds to the sums. It does no I/O: the log only travels in writeHeader.
	 */
	public static void logEvent(long time, int games, int holes, int c) {
		eventTime = time;
		gamesStarted += games;
		holesStarted += holes;
		sumC += c;
	}

	/**
	 * The server keeps no session, so there is nothing to reset; the sums stay for the retries.
	 */
	public static void resetSession() {
	}

	/**
	 * Player name (encodeString), last event time (long) and the three sums (int each).
	 */
	public static void writeHeader(DataOutputStream out) throws IOException {
		out.write(Mid.encodeString(Mid.userName));
		out.writeLong(eventTime);
		out.writeInt(gamesStarted);
		out.writeInt(holesStarted);
		out.writeInt(sumC);
	}
}
