/*
 * The MIDlet. startApp reads the app properties (JAD or manifest), creates Game, shows it and runs
 * Game.runLoop on its own thread; when the loop ends the MIDlet ends. It also holds what Game keeps
 * outside itself: the record store helpers, the online name and the string and link encodings of
 * the score server protocol. No address is written in code: the score server's URL comes from the
 * property Golf-Score-URL.
 */
package z.playw.golf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.overlay.Game;

public class Mid extends MIDlet implements Runnable {

	public static Mid instance;
	public static Display display;

	// Asked at every start (mode 4), so it is not saved.
	public static boolean soundOn = false;

	// From the app properties (readProperties).
	public static String version = "";
	public static String clientName = "";
	public static boolean cheatsEnabled = false;
	public static String linkUrl = null;
	public static String linkData = null;
	public static boolean webLinkEnabled = false;
	// The score server's URL, read by NetRequest. null makes every request fail.
	public static String scoreUrl = null;

	// The online name ("" = not registered), kept in the settings record, and the name being registered.
	public static String userName = "";
	public static String pendingName = "";

	// Mode 3's menu. Nothing opens mode 3, so it stays empty.
	public static short[] extraMenuIds = new short[0];
	public static String[] extraMenuLabels = new String[0];
	public static String[] extraMenuTitles = { "" };
	public static int extraMenuTitleIndex = 0;

	private static final String SETTINGS = "zed_golf_set";

	private Game game;

	public Mid() {
		instance = this;
	}

	protected void startApp() {
		if (game != null) {
			display.setCurrent(game);
			return;
		}
		display = Display.getDisplay(this);
		readProperties();
		loadSettings();
		game = new Game();
		display.setCurrent(game);
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Game.running = false;
	}

	public void run() {
		game.runLoop();
		notifyDestroyed();
	}

	private void readProperties() {
		version = property("MIDlet-Version");
		if (version == null) {
			version = "";
		}
		clientName = property("Golf-Client");
		if (clientName == null) {
			clientName = "";
		}
		cheatsEnabled = "true".equalsIgnoreCase(property("Golf-Cheats"));
		linkUrl = property("Golf-Link-URL");
		linkData = property("Golf-Link-Data");
		webLinkEnabled = linkUrl != null && linkData != null;
		scoreUrl = property("Golf-Score-URL");
	}

	// An empty value counts as absent.
	private String property(String name) {
		String s = getAppProperty(name);
		return s == null || s.length() == 0 ? null : s;
	}

	private static void loadSettings() {
		DataInputStream in = loadRecord(SETTINGS);
		if (in != null) {
			try {
				userName = in.readUTF();
			} catch (IOException e) {
			}
		}
	}

	public static void saveSettings() {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			new DataOutputStream(stream).writeUTF(userName);
			saveRecord(SETTINGS, stream);
		} catch (IOException e) {
		}
	}

	/*
	 * A store holds one record, id 1.
	 */
	public static void saveRecord(String name, ByteArrayOutputStream data) {
		RecordStore rs = null;
		try {
			byte[] bytes = data.toByteArray();
			rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}
		} catch (Exception e) {
		}
		close(rs);
	}

	// null when the store is absent or unreadable.
	public static DataInputStream loadRecord(String name) {
		RecordStore rs = null;
		DataInputStream in = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		} catch (Exception e) {
		}
		close(rs);
		return in;
	}

	public static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/*
	 * Strings of the score server protocol: a big-endian u16 byte length and the UTF-8 bytes, as
	 * writeUTF/readUTF. readString reads exactly one string and nothing after it.
	 */
	public static byte[] encodeString(String s) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			new DataOutputStream(stream).writeUTF(s == null ? "" : s);
		} catch (IOException e) {
		}
		return stream.toByteArray();
	}

	public static String readString(ByteArrayInputStream in) throws IOException {
		return new DataInputStream(in).readUTF();
	}

	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	// Base64 with '=' padding.
	public static String encodeBytes(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i += 3) {
			int n = (b[i] & 0xFF) << 16;
			if (i + 1 < b.length) {
				n |= (b[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < b.length) {
				n |= b[i + 2] & 0xFF;
			}
			sb.append(BASE64.charAt(n >> 18 & 63));
			sb.append(BASE64.charAt(n >> 12 & 63));
			sb.append(i + 1 < b.length ? BASE64.charAt(n >> 6 & 63) : '=');
			sb.append(i + 2 < b.length ? BASE64.charAt(n & 63) : '=');
		}
		return sb.toString();
	}

	/*
	 * Percent-encodes the UTF-8 bytes of s. Letters, digits and "-_.~" stay as they are; a space
	 * becomes '+' when spaceAsPlus is set.
	 */
	public static String urlEncode(String s, boolean spaceAsPlus) {
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xFF;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '~') {
				sb.append((char) c);
			} else if (c == ' ' && spaceAsPlus) {
				sb.append('+');
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(c >> 4));
				sb.append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return sb.toString();
	}
}
