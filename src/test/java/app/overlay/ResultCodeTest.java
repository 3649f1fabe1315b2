package app.overlay;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import z.playw.golf.Mid;

/**
 * The score server's result codes as Game.handleResponse takes them: each code's dialog, and
 * whether the game retries, asks for a name, stops or shows the table. A scripted server answers
 * each request with the next reply and notes the request type and, for names, the name, and for
 * scores, the score.
 */
public class ResultCodeTest {
	private final LinkedList<byte[]> replies = new LinkedList<byte[]>();
	private final List<String> requests = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	@Test
	public void eachResultCodeLeadsToItsDialogAndOutcome() throws Exception {
		Phone.start();
		Phone.toMainMenu(false);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				int type = in.read();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0;) {
					body.write(b);
				}
				requests.add(type == 2 ? "2 " + body : "" + type);
				if (type == 0) {
					byte[] b = body.toByteArray();
					scores.add(new DataInputStream(new ByteArrayInputStream(b, b.length - 4, 4)).readInt());
				}
				byte[] reply = replies.removeFirst();
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		Mid.scoreUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String[] s = Game.networkStrings;

		// No name: connect; 4 assigns one (upper-cased) with a notice, then the scores go.
		reply(4, "ace", -1);
		reply(6, null, -1);
		reply(9, null, -1);
		reply(2, null, -1);
		reply(3, "bo", -1);
		reply(0, null, -1);
		reply(0, "BO", 70);
		OnlineTest.choose(30);
		Phone.waitForMode(6);
		OnlineTest.choose(52);
		OnlineTest.answerDialog(s[2], Phone.FIRE);
		OnlineTest.answerDialog(s[13] + " ACE", Phone.FIRE);
		assertEquals("ACE", Mid.userName);
		// 6 shows its error number and retries on yes, as does an unknown code.
		OnlineTest.answerDialog("2: " + s[7] + ". " + s[14], Phone.FIRE);
		OnlineTest.answerDialog(s[7] + ". " + s[14], Phone.FIRE);
		// 2 refuses the name: a new one is typed; 3 offers a name, which yes sends; 0 takes it.
		OnlineTest.answerDialog(s[10], Phone.FIRE);
		OnlineTest.typeName("2");
		OnlineTest.answerDialog(s[11] + " BO", Phone.FIRE);
		Phone.waitForMode(23);
		assertEquals("BO", Mid.userName);
		assertEquals(1, Game.highScores.length);
		assertEquals("BO", Game.highScores[0].name);
		assertEquals(70, Game.highScores[0].score);
		assertEquals("[3, 0, 0, 0, 2 A, 2 BO, 0]", requests.toString());

		// 5 refuses with a notice and drops the pending name; 1 gives up with a notice.
		Phone.press(Phone.BACK);
		Phone.waitForMode(6);
		reply(5, null, -1);
		reply(1, null, -1);
		OnlineTest.choose(53);
		OnlineTest.answerDialog(s[12], Phone.FIRE);
		assertEquals("", Mid.pendingName);
		OnlineTest.choose(53);
		OnlineTest.answerDialog(s[9], Phone.FIRE);
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);
		assertEquals(9, requests.size());

		// The final banner's total, 3 under par, goes as 40; a retry sends the same 40.
		reply(7, null, -1);
		reply(0, "BO", 40);
		OnlineTest.finalBanner(3);
		OnlineTest.answerDialog(s[7] + ". " + s[14], Phone.FIRE);
		OnlineTest.assertTable(new String[] { "BO" }, new long[] { 40 });
		assertEquals("[0, 0, 0, 0, 0, 0, 40, 40]", scores.toString());
		server.stop(0);
	}

	/** Queues a reply: the code, then a name (with a score >= 0: a one-row table). */
	private void reply(int code, String name, long score) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(code);
		if (code == 6) {
			out.writeByte(2);
		}
		if (score >= 0) {
			out.writeByte(1);
			out.writeInt(1);
			out.writeInt(1);
		}
		if (name != null) {
			out.writeUTF(name);
		}
		if (score >= 0) {
			out.write("MIC".getBytes());
			out.writeLong(score);
		}
		replies.add(b.toByteArray());
	}
}
