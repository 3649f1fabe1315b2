package app.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shot's rules, called on the real game while it idles in the main menu: the distance of a
 * swing, the accuracy classes, the lie, the rolling ball on a real hole map and the aim limit.
 */
public class ShotRulesTest {
	static Game g;
	static ShotController meter;
	static Level map;
	static ShotController2 ball;

	@BeforeClass
	public static void toTheMenu() throws Exception {
		g = QuickPlayTest.toTheMenu();
		meter = g.powerMeter;
		map = g.courseMap;
		ball = g.shotController;
		gauge();
		// The last key's action code has to pass (two steps) before the meter sees a fresh press.
		Phone.steps(3);
	}

	// The meter takes the gauge length of the ball type when painted (state 0 draws nothing).
	static void gauge() {
		meter.state = 0;
		meter.paint(Image.createImage(176, 220).getGraphics());
	}

	static int distance(int club, int power, int lie, int weight, int accuracy) {
		meter.distanceIndex = club;
		meter.currentPower = power;
		map.powerRate = lie;
		Level.ballWeight = weight;
		meter.shotClass = accuracy;
		return meter.computeDistance();
	}

	@Test
	public void distanceFollowsClubPowerLieWeightAccuracyAndBall() {
		// One yard is 2 px: the driver's 270 yards at full power (80 of 80), then half power.
		assertEquals(540, distance(1, 80, 100, 5, 1));
		assertEquals(270, distance(1, 40, 100, 5, 2));
		assertEquals(200, distance(13, 80, 100, 5, 1));
		// Rough 80 %; a heavy planet (weight 8 of normal 5) shortens to 4/7.
		assertEquals(432, distance(1, 80, 80, 5, 1));
		assertEquals(308, distance(1, 80, 100, 8, 1));
		// Accuracy classes 3 and 4 lose 10 % and 20 %.
		assertEquals(486, distance(1, 80, 100, 5, 3));
		assertEquals(432, distance(1, 80, 100, 5, 4));
		// Ball 1: the table gains 20 yards and the gauge is 92 long; ball 2: -10 and 60 long.
		ShotController.adjustDistances(20);
		ShotController2.ballType = 1;
		gauge();
		assertEquals(580, distance(1, 92, 100, 5, 1));
		ShotController.adjustDistances(-10);
		ShotController2.ballType = 2;
		gauge();
		assertEquals(520, distance(1, 60, 100, 5, 1));
		ShotController.adjustDistances(0);
		ShotController2.ballType = 0;
		gauge();
		Level.ballWeight = 5;
	}

	// Stops the accuracy mark at `at`; returns {class, power left, spin}.
	static int[] accuracy(int at) {
		meter.state = 6;
		meter.swingActive = false;
		meter.swingPosition = at;
		meter.currentPower = 60;
		meter.handleInput(5);
		assertEquals(8, meter.state);
		return new int[] { meter.shotClass, meter.currentPower, meter.getSpinBonus() };
	}

	@Test
	public void accuracyClassesSpinAndMisses() {
		assertArrayEquals(new int[] { 1, 60, 0 }, accuracy(-1));
		assertArrayEquals(new int[] { 2, 60, 0 }, accuracy(4));
		assertArrayEquals(new int[] { 3, 60, 5 }, accuracy(5));
		assertArrayEquals(new int[] { 3, 60, -5 }, accuracy(-8));
		assertArrayEquals(new int[] { 4, 60, 10 }, accuracy(9));
		assertArrayEquals(new int[] { 4, 60, 10 }, accuracy(30));
		assertArrayEquals(new int[] { 4, 60, -10 }, accuracy(-10));
		// Stopped far past the mark, the swing is a miss with power 8.
		assertArrayEquals(new int[] { 4, 8, 10 }, accuracy(31));
		// Not stopped: the falling mark passes -10 and ends the swing as class 4.
		meter.state = 6;
		meter.swingPosition = -10;
		meter.currentPower = 60;
		meter.handleInput(0);
		assertEquals(8, meter.state);
		assertEquals(4, meter.shotClass);
		assertEquals(60, meter.currentPower);
	}

	// Loads hole 2 of course 1 (par 3: tee (120,408), cup (120,88), fairway x 64..175, green
	// round the cup) and calms the wind.
	static void hole() throws Exception {
		map.setCourse(1, 2);
		ball.prepare();
		BackgroundScene.windIndex = 0;
	}

	static void setTerrain(int col, int row, int code) throws Exception {
		Field f = Level.class.getDeclaredField("terrain");
		f.setAccessible(true);
		((byte[]) f.get(map))[col + row * Level.mapCols] = (byte) code;
	}

	@Test
	public void lieSetsPowerRateAndClub() throws Exception {
		hole();
		Game.screenId = 0;
		int[][] lies = { { 120, 248, 0, 100 }, { 30, 248, 2, 80 } };
		for (int i = 0; i < lies.length; i++) {
			map.ballX = lies[i][0];
			map.ballY = lies[i][1];
			ball.clearShot();
			map.endShot();
			assertEquals(lies[i][2], map.tileType);
			assertEquals(lies[i][3], map.powerRate);
		}
		setTerrain(1, 15, 4);
		ball.clearShot();
		map.endShot();
		meter.reset();
		assertEquals(70, map.powerRate);
		assertEquals(13, meter.distanceIndex);
	}

	// Strikes from (x,y) along angle with the driver at `power`, flies on screen 0 and rolls on the
	// preview 103 until the ball rests (11) or is lost (8).
	static int shot(int x, int y, int angle, int power) {
		map.ballX = x;
		map.ballY = y;
		map.aimAngle = angle;
		ball.clearShot();
		meter.currentPower = power;
		meter.distanceIndex = 1;
		meter.shotClass = 1;
		map.powerRate = 100;
		g.golfer.stageDone = true;
		Game.screenId = 0;
		for (int i = 0; i < 500 && ball.phase != 2; i++) {
			ball.advance();
		}
		g.golfer.stageDone = false;
		Game.screenId = 103;
		for (int i = 0; i < 500 && ball.phase == 2; i++) {
			ball.advance();
		}
		return ball.phase;
	}

	@Test
	public void rollingBallOutcomes() throws Exception {
		hole();
		// 162 px lands on the green 20 px short of the cup; the slow roll drops in.
		assertEquals(11, shot(120, 270, 0, 24));
		assertEquals(map.homeX, ball.targetX);
		assertEquals(map.homeY, ball.targetY);
		// 270 px lands 12 px short; the ball is too fast for the cup and rests on the green beyond.
		assertEquals(11, shot(120, 370, 0, 40));
		assertTrue(ball.targetY < 80);
		assertEquals(1, map.tileAt(ball.targetX, ball.targetY));
		assertArrayEquals(new int[] { ball.targetX, ball.targetY }, ball.startPos);
		// Off the map to the right: lost, the ball goes back to where it was struck.
		assertEquals(8, shot(200, 300, 90, 16));
		assertArrayEquals(new int[] { 200, 300 }, ball.startPos);
		// 216 px from the tee lands on the fairway and rolls on up the middle: into water it is
		// lost, into a bunker it stops at once.
		setTerrain(7, 11, 5);
		assertEquals(8, shot(120, 408, 0, 32));
		assertEquals(191, ball.targetY);
		assertEquals(408, ball.startPos[1]);
		setTerrain(7, 11, 4);
		assertEquals(11, shot(120, 408, 0, 32));
		assertEquals(191, ball.targetY);
		assertEquals(191, ball.startPos[1]);
	}

	@Test
	public void aimPointAndTheLongestClubsLimit() throws Exception {
		hole();
		// The driver reaches 540 px.
		map.aimDistance = 541;
		map.updateTrajectory();
		assertFalse(Level.aimOutOfReach);
		map.aimDistance = 542;
		map.updateTrajectory();
		assertTrue(Level.aimOutOfReach);
		Level.aimOutOfReach = false;
		// The aim point lies the aim distance away to the left and downwards too.
		map.ballX = 120;
		map.ballY = 248;
		map.aimDistance = 100;
		map.aimAngle = 270;
		map.updateTrajectory();
		assertEquals(20, map.targetX);
		map.aimAngle = 180;
		map.updateTrajectory();
		assertEquals(348, map.targetY);
	}
}
