package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import z.playw.golf.Mid;

/**
 * Help (5) with its two pages and their scroll bounds, about (13) with the JAD's version,
 * and more games (20), whose select opens the configured link through platformRequest and ends
 * the game.
 */
public class PagesTest {
	static String requested;

	@Test
	public void helpAboutAndMoreGames() throws Exception {
		Phone.start("Golf-Link-URL: http://games.example/more", "Golf-Link-Data: 258fbffbf", "MIDlet-Version: 2.3.4");
		// Records the URL the MIDlet hands to the phone.
		final MicroEmulator phone = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							requested = (String) args[0];
						}
						try {
							return m.invoke(phone, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
		Phone.toMainMenu(false);
		Game g = Phone.game;

		Phone.repeat(Phone.DOWN, 5);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(5);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(21);
		// A page shorter than the screen does not scroll.
		hold(Phone.DOWN, 6);
		assertEquals(g.baseY, g.scrollY);
		Phone.press(Phone.BACK);
		Phone.waitForMode(5);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(22);
		assertEquals(g.baseY, g.scrollY);
		// Down stops once the text's bottom is within the last 10-pixel step of baseY + 150.
		hold(Phone.DOWN, 30);
		assertTrue(g.scrollY < g.baseY);
		int bottom = g.scrollY + g.textHeight;
		assertTrue("bottom " + bottom, bottom <= g.baseY + 150 && bottom > g.baseY + 140);
		// Up stops at baseY.
		hold(Phone.UP, 30);
		assertEquals(g.baseY, g.scrollY);
		Phone.press(Phone.BACK);
		Phone.waitForMode(5);
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);

		Phone.repeat(Phone.DOWN, 6);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(13);
		assertEquals("2.3.4", Mid.version);
		Phone.press(Phone.BACK);
		Phone.waitForMode(0);

		Phone.repeat(Phone.DOWN, 4);
		Phone.press(Phone.FIRE);
		Phone.waitForMode(20);
		assertEquals(5, Game.hudFlags);
		// Select ends the MIDlet, so the key is not released.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
		Phone.waitFor("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(Mid.instance) == null);
		// 258 as a short, the bytes fb ff bf, then 139, 1 and the int 1001, in Base64 and
		// percent-encoded.
		assertEquals("http://games.example/more?dat=AQL7%2F7%2BLAQAAA%2Bk%3D", requested);
		assertFalse(Game.running);
	}

	/** Holds a key for n game steps. */
	private static void hold(int key, int n) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Phone.steps(n);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}
}
