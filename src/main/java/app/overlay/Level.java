package app.overlay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The course of one hole (Game.courseMap): the map read by setCourse from "PlanetCH.map", the
 * ball's rest point, the tee, the cup, the aim (angle aimAngle, 0 = up, and aimDistance) and the
 * camera. World units are px, 16 per map cell. Screens 0 and 105 show the ground in first person
 * from behind the ball looking along aimAngle, and the green 106 the same way from closer; both
 * are rendered as coloured terrain into cached images that are rebuilt when the ball or the angle
 * moves. Screens 102, 103 and 109 show the tiles from above with camX/camY as the top-left
 * corner. The statics hold what the menus, the mini map and the HUD share: the screen buffer, the
 * random helper, the tile layers, and the practice stars and night weight.
 */
public final class Level {
	// Horizon row of the first-person views: the backdrop ends here (viewOffset 120).
	private static final int HORIZON = 85;
	// Focal length of the first-person views. The eye sits `depth` px behind the ball and as
	// high: 40 on the course view, 20 on the green, so the ball's ground point is at (88,180).
	private static final int FOCAL = 95;
	// Ground colour per terrain code + 1 (-1 off the map, then 0..9 as tileAt returns them).
	private static final int[] GROUND = { 0x101030, 0x3CB043, 0x7FE07F, 0x2A7A2A, 0x9AA84C, 0xE8D8A0,
			0x2A5FD8, 0x4CC454, 0x8040C0, 0x8A6A4A, 0x7FE07F };

	// Shared 176 x 220 buffer: the menu background and the backdrop. clearCourse keeps it.
	public static Image screenBuffer;
	public static Graphics bufferGraphics;
	private static Random random = new Random();
	// courseViews[0] caches the course view, greenViews[1] the green view; Game drops both
	// between holes.
	public static Image[] courseViews = new Image[2];
	public static Image[] greenViews = new Image[2];
	// The decoded tile sheet of each set while loadTileSetFile runs; Game frees it afterwards.
	public static Image[] tileSheets = new Image[2];
	public static int mapCols;
	public static int mapRows;
	// Tile code (< 0 empty) and MIDP transform 0..7 per cell of each layer, cell = col + row * mapCols.
	public static byte[][] tileLayers = new byte[2][0];
	public static byte[][] tileFlips = new byte[2][0];
	// Tiles per row of a tile sheet and of the mini map sets.
	public static final int tilesPerRow = 10;
	public static boolean practiceMode;
	// Course 3: the planet weight changes (Game.updateGolf) and the weight gauge shows.
	public static boolean nightMode;
	// Stars collected and stars present per course and hole (practice).
	public static int[][] starsCollected = new int[3][12];
	public static int[][] starsPresent = new int[3][12];
	// starsCollected of the current hole as it was before the shot.
	public static int starsBeforeShot;
	// Planet weight 2..8, 5 is normal: a shot goes (12 - weight) / 7 as far.
	public static int ballWeight = 5;
	public static int minWeight = 2;
	public static int maxWeight = 8;
	// The aim lies beyond the longest club's reach.
	public static boolean aimOutOfReach;

	static {
		for (int c = 0; c < 3; c++) {
			for (int h = 0; h < 12; h++) {
				starsPresent[c][h] = 3;
			}
		}
	}

	private Game game;
	// The image of each cell per layer, transform applied.
	public Image[][] tiles;
	// Terrain code per cell, see tileAt.
	private byte[] terrain = new byte[0];
	private AnimSprite[] tileSprites = new AnimSprite[2];
	// ballX, ballY and aimAngle each cached view (0 course, 1 green) was rendered for.
	private int[][] viewKeys = new int[2][3];
	private int[] point = new int[3];

	public int camX, camY;
	// Flyover: route position and hold counter, driven by Game.updateFlyover.
	public int camIndex, camTimer;
	public short[][] routePoints;
	// Ball at rest, tee and cup centre in px; the cup's cell.
	public int ballX, ballY;
	public int spawnX, spawnY;
	public int homeX, homeY;
	public int tileX, tileY;
	// Aim angle in degrees, a multiple of 5.
	public int aimAngle;
	// Terrain under the ball, and its power rate in percent.
	public int tileType;
	public int powerRate = 100;
	// Re-centre the look camera on the ball at the next look step.
	public boolean followBall;
	// Rebuild the cached first-person view at its next draw.
	public boolean redraw;
	public boolean lookMode;
	// Aim point in px, aimDistance from the ball along aimAngle.
	public int targetX, targetY;
	public int aimDistance;
	public int viewOffset;
	// Not 0 while the first-person view is stale; the swing waits for it.
	public int animationState;

	public Level(Game game) {
		// Built second, so it touches no other subsystem.
		this.game = game;
		if (screenBuffer == null) {
			screenBuffer = Image.createImage(Game.WIDTH, Game.HEIGHT);
		}
		viewOffset = 120;
		tiles = new Image[2][0];
	}

	/**
	 * Uniform value in [0,n), 0 if n <= 0.
	 */
	public static int randomInt(int n) {
		return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
	}

	/**
	 * Keeps the course's 16 x 16 tile set as a sprite (frame k = tile k). A missing file leaves
	 * null; nothing is thrown, since startLevel would stop.
	 */
	public void loadTileSet(int set, String name) {
		tileSprites[set] = null;
		try {
			byte[] data = ResourceLoader.getInstance().readBytes(name);
			if (data != null) {
				tileSprites[set] = new AnimSprite(data, -1, false);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Reads "Planet" + course + hole + ".map", big-endian: cols, rows, teeX, teeY, cupX, cupY
	 * (shorts, px), then cols * rows bytes each of layer 0 codes, layer 0 transforms, layer 1
	 * codes, layer 1 transforms and terrain. Everything is swapped in only once read, and
	 * mapCols/mapRows last, so Game never walks past tiles.
	 */
	public void setCourse(int course, int hole) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				ResourceLoader.getInstance().readBytes("Planet" + course + hole + ".map")));
		int cols = in.readShort();
		int rows = in.readShort();
		int teeX = in.readShort();
		int teeY = in.readShort();
		int cupX = in.readShort();
		int cupY = in.readShort();
		byte[][] layers = new byte[2][cols * rows];
		byte[][] flips = new byte[2][cols * rows];
		byte[] codes = new byte[cols * rows];
		for (int l = 0; l < 2; l++) {
			in.readFully(layers[l]);
			in.readFully(flips[l]);
		}
		in.readFully(codes);
		in.close();
		tileLayers = layers;
		tileFlips = flips;
		terrain = codes;
		tiles = new Image[2][cols * rows];
		mapCols = cols;
		mapRows = rows;
		ballX = spawnX = teeX;
		ballY = spawnY = teeY;
		homeX = cupX;
		homeY = cupY;
		tileX = homeX >> 4;
		tileY = homeY >> 4;
		aimAngle = Geometry.getAngle(ballX, ballY, homeX, homeY);
		tileType = tileAt(ballX, ballY);
		routePoints = null;
		redraw = true;
		animationState = 1;
	}

	/**
	 * Cuts layer `set`'s cell images from the PNG sheet `name` (tile k at column k % 10, row
	 * k / 10), one image per code and transform, shared by the cells that use it.
	 */
	public void loadTileSetFile(String name, int set) {
		byte[] data = ResourceLoader.getInstance().readBytes(name);
		Image sheet = tileSheets[set] = Image.createImage(data, 0, data.length);
		Image[] made = new Image[128 * 8];
		byte[] codes = tileLayers[set];
		for (int i = 0; i < codes.length; i++) {
			int code = codes[i];
			if (code >= 0) {
				int key = code * 8 + tileFlips[set][i];
				if (made[key] == null) {
					made[key] = Image.createImage(sheet, code % tilesPerRow * 16, code / tilesPerRow * 16, 16, 16,
							tileFlips[set][i]);
				}
				tiles[set][i] = made[key];
			}
		}
	}

	/**
	 * Releases the course; the screen buffer and the progress statics stay.
	 */
	public void clearCourse() {
		mapCols = mapRows = 0;
		tiles = new Image[2][0];
		tileLayers = new byte[2][0];
		tileFlips = new byte[2][0];
		terrain = new byte[0];
		routePoints = null;
		for (int i = 0; i < 2; i++) {
			tileSprites[i] = null;
			courseViews[i] = null;
			greenViews[i] = null;
			tileSheets[i] = null;
		}
	}

	/**
	 * Terrain of the cell holding px (x,y): 0 fairway, 1 green, 2 rough, 3 light rough, 4 bunker,
	 * 5 water, 6 tee, 7 hazard, 8 no-rest ground, 9 cup; -1 off the map or out of play.
	 */
	public int tileAt(int x, int y) {
		if (x < 0 || y < 0 || x >= mapCols << 4 || y >= mapRows << 4) {
			return -1;
		}
		return terrain[(x >> 4) + (y >> 4) * mapCols];
	}

	public int screenX(int x) {
		return x - camX;
	}

	public int screenY(int y) {
		return y - camY;
	}

	// A camera coordinate kept inside the map, or centring a map smaller than the screen.
	private static int clampCam(int c, int mapSize, int screen) {
		if (mapSize < screen) {
			return (mapSize - screen) / 2;
		}
		return c < 0 ? 0 : c > mapSize - screen ? mapSize - screen : c;
	}

	// The camera column that centres px x, and the camera row that centres px y.
	private static int camXFor(int x) {
		return clampCam(x - Game.WIDTH / 2, mapCols << 4, Game.WIDTH);
	}

	private static int camYFor(int y) {
		return clampCam(y - Game.HEIGHT / 2, mapRows << 4, Game.HEIGHT);
	}

	private void centreOn(int x, int y) {
		camX = camXFor(x);
		camY = camYFor(y);
	}

	/**
	 * The flyover: camera positions from the view centred on the ball to the one centred on the
	 * cup, at least two.
	 */
	public void buildFlyover() {
		routePoints = Geometry.buildPath(camXFor(ballX), camYFor(ballY), camXFor(homeX), camYFor(homeY));
		if (routePoints.length < 2) {
			routePoints = new short[][] { routePoints[0], routePoints[0] };
		}
		camIndex = camTimer = 0;
		lookMode = false;
	}

	// Reach in px of club 1..15 (a table entry covers twice its value).
	private int reach(int club) {
		return ShotController.adjustedDistances[(5 - game.stats[0]) * 15 + club - 1] * 2;
	}

	/**
	 * The aim distance for the club: its reach, or less when the cup is closer.
	 */
	public void updateAim() {
		aimDistance = Math.min(reach(game.powerMeter.distanceIndex), Geometry.distanceBetween(ballX, ballY, homeX, homeY));
	}

	/**
	 * Places the aim point, inside the map, and flags an aim beyond the longest club.
	 */
	public void updateTrajectory() {
		int[] p = Geometry.polarPoint(ballX, ballY, aimAngle, aimDistance);
		targetX = Math.max(0, Math.min((mapCols << 4) - 1, p[0]));
		targetY = Math.max(0, Math.min((mapRows << 4) - 1, p[1]));
		aimOutOfReach = aimDistance > reach(1) + 1;
		redraw = true;
		animationState = 1;
	}

	public void refreshClub() {
		updateAim();
		updateTrajectory();
	}

	// Turns the aim by delta degrees in 5 degree steps, scrolling the backdrop 6 px per step.
	private void turn(int delta) {
		int step = delta < 0 ? -5 : 5;
		for (int i = Math.abs(delta) / 5; i > 0; i--) {
			aimAngle = (aimAngle + step + 360) % 360;
			game.scene.direction = step / 5;
			game.scene.animating = true;
			game.scene.scroll();
			game.scene.direction = 0;
		}
		updateTrajectory();
	}

	/**
	 * Commits the shot: the ball's lie, the angle facing the cup and the lie's power rate. It runs
	 * first in every reset, before the backdrop and the meter read them.
	 */
	public void endShot() {
		// A putt rests where it stopped; every other shot Game has already put back in ballX/Y.
		if (game.shotController.phase == 2) {
			ballX = game.shotController.targetX;
			ballY = game.shotController.targetY;
		}
		aimAngle = Geometry.getAngle(ballX, ballY, homeX, homeY);
		tileType = tileAt(ballX, ballY);
		// Rough 80 %, light rough 90 %, bunker 70 %, elsewhere 100 %.
		powerRate = tileType == 2 ? 80 : tileType == 3 ? 90 : tileType == 4 ? 70 : 100;
		followBall = true;
		redraw = true;
		game.holeStage = tileType;
	}

	/**
	 * The last step of a reset: aim for the club the meter chose.
	 */
	public void prepareHole() {
		refreshClub();
		lookMode = false;
	}

	/**
	 * The ball was put back: redraw around it. Lazy, since Game moves ballX after this call.
	 */
	public void snapToBall() {
		redraw = true;
		animationState = 1;
		followBall = true;
	}

	/**
	 * Turns to face the cup.
	 */
	public void centerCamera() {
		turn((Geometry.getAngle(ballX, ballY, homeX, homeY) - aimAngle + 540) % 360 - 180);
	}

	public void startLook() {
		lookMode = true;
		centreOn(ballX, ballY);
		followBall = false;
	}

	/**
	 * Look mode (102): keys 2/8/4/6 move the view 8 px; the aim stays.
	 */
	public void handleLook(int action) {
		if (!lookMode) {
			return;
		}
		if (followBall) {
			centreOn(ballX, ballY);
			followBall = false;
		}
		if (action == 1) {
			camY -= 8;
		} else if (action == 2) {
			camY += 8;
		} else if (action == 3) {
			camX -= 8;
		} else if (action == 4) {
			camX += 8;
		}
		camX = clampCam(camX, mapCols << 4, Game.WIDTH);
		camY = clampCam(camY, mapRows << 4, Game.HEIGHT);
	}

	/**
	 * Aiming on screens 0 and 105, before the swing: 4/6 turn, 2/8 lengthen or shorten the aim.
	 */
	public void handleAim(int action) {
		lookMode = false;
		if (game.powerMeter.state != 0 || game.shotController.phase != -1) {
			return;
		}
		if (action == 3) {
			turn(-5);
		} else if (action == 4) {
			turn(5);
		} else if (action == 1) {
			aimDistance += 8;
			updateTrajectory();
		} else if (action == 2) {
			aimDistance = Math.max(8, aimDistance - 8);
			updateTrajectory();
		}
	}

	/**
	 * Aiming on the green (106): 4/6 turn while the ball rests and the meter waits.
	 */
	public void applyInput(int action) {
		lookMode = false;
		if (game.powerMeter.state == 0 && !game.shotController.active) {
			if (action == 3) {
				turn(-5);
			} else if (action == 4) {
				turn(5);
			}
		}
	}

	/**
	 * First-person projection of (x,y) at height h: screen x, y and depth into out; false when the
	 * point is behind the eye. The green view on 106, the course view elsewhere.
	 */
	public boolean projectPoint(int x, int y, int h, int[] out) {
		return project(x, y, h, Game.screenId == 106 ? 20 : 40, out);
	}

	private boolean project(int x, int y, int h, int depth, int[] out) {
		int s = Geometry.sin(aimAngle);
		int c = Geometry.cos(aimAngle);
		int dx = x - ballX;
		int dy = y - ballY;
		int z = (dx * s - dy * c) / 10000 + depth;
		if (z < 4) {
			return false;
		}
		out[0] = Game.WIDTH / 2 + FOCAL * ((dx * c + dy * s) / 10000) / z;
		out[1] = HORIZON + FOCAL * (depth - h) / z;
		out[2] = z;
		return true;
	}

	/**
	 * Draws the ground below the horizon from view v's cache (0 course, 1 green), first rendering
	 * it, one colour per 8 x 2 px block, if it is stale. An empty map is black.
	 */
	private void drawGround(Graphics g, int v, int depth) {
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		if (mapCols == 0) {
			g.setColor(0);
			g.fillRect(0, HORIZON, Game.WIDTH, Game.HEIGHT - HORIZON);
			return;
		}
		Image view = v == 0 ? courseViews[0] : greenViews[1];
		int[] key = viewKeys[v];
		if (view == null || redraw || key[0] != ballX || key[1] != ballY || key[2] != aimAngle) {
			if (view == null) {
				view = Image.createImage(Game.WIDTH, Game.HEIGHT - HORIZON);
				if (v == 0) {
					courseViews[0] = view;
				} else {
					greenViews[1] = view;
				}
			}
			Graphics vg = view.getGraphics();
			int s = Geometry.sin(aimAngle);
			int c = Geometry.cos(aimAngle);
			for (int y = HORIZON; y < Game.HEIGHT; y += 2) {
				// Ground depth seen by the band, then a point across it for each block.
				int z = FOCAL * depth / (y + 1 - HORIZON);
				int fwd = z - depth;
				for (int x = 0; x < Game.WIDTH; x += 8) {
					int lat = (x + 4 - Game.WIDTH / 2) * z / FOCAL;
					vg.setColor(GROUND[tileAt(ballX + (fwd * s + lat * c) / 10000, ballY + (lat * s - fwd * c) / 10000) + 1]);
					vg.fillRect(x, y - HORIZON, 8, 2);
				}
			}
			key[0] = ballX;
			key[1] = ballY;
			key[2] = aimAngle;
			redraw = false;
			animationState = 0;
		}
		g.drawImage(view, 0, HORIZON, Graphics.TOP | Graphics.LEFT);
	}

	// A flag pole of the given height on the cup, with a red pennant.
	private void drawPin(Graphics g, int depth, int height) {
		if (project(homeX, homeY, 0, depth, point)) {
			int x = point[0];
			int y = point[1];
			project(homeX, homeY, height, depth, point);
			g.setColor(0xFFFFFF);
			g.drawLine(x, y, x, point[1]);
			g.setColor(0xFF0000);
			g.fillRect(x + 1, point[1], 6, 4);
		}
	}

	public void drawCourseView(Graphics g) {
		drawGround(g, 0, 40);
		drawPin(g, 40, 48);
	}

	/**
	 * The aim mark at the aim distance, red when out of reach, and the aim distance.
	 */
	public void drawAimMark(Graphics g) {
		int y = HORIZON + FOCAL * 40 / (aimDistance + 40);
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		g.setColor(aimOutOfReach ? 0xFF0000 : 0xFFFFFF);
		g.drawLine(Game.WIDTH / 2 - 4, y, Game.WIDTH / 2 + 4, y);
		g.drawLine(Game.WIDTH / 2, y - 4, Game.WIDTH / 2, y + 4);
		Game.fontSmall.drawText(g, aimDistance + " " + Game.strings[177], Game.WIDTH / 2, HORIZON + 3, 17);
	}

	public void drawBall(Graphics g) {
		game.shotController.drawBallAt(g, Game.WIDTH / 2, 180, 3);
	}

	public void drawBase(Graphics g) {
		drawGround(g, 1, 20);
	}

	/**
	 * The green view's cup and flag.
	 */
	public void drawFlag(Graphics g) {
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		if (project(homeX, homeY, 0, 20, point)) {
			int w = Math.max(2, 4 * FOCAL / point[2]);
			int h = Math.max(1, 2 * FOCAL / point[2]);
			g.setColor(0x202020);
			g.fillArc(point[0] - w / 2, point[1] - h / 2, w, h, 0, 360);
		}
		drawPin(g, 20, 24);
	}

	/**
	 * The map from above at camX/camY.
	 */
	public void drawOverview(Graphics g) {
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Game.WIDTH, Game.HEIGHT);
		int lastCol = Math.min(mapCols - 1, (camX + Game.WIDTH - 1) >> 4);
		int lastRow = Math.min(mapRows - 1, (camY + Game.HEIGHT - 1) >> 4);
		for (int row = Math.max(0, camY >> 4); row <= lastRow; row++) {
			for (int col = Math.max(0, camX >> 4); col <= lastCol; col++) {
				for (int l = 0; l < 2; l++) {
					Image tile = tiles[l][col + row * mapCols];
					if (tile != null) {
						g.drawImage(tile, (col << 4) - camX, (row << 4) - camY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	/**
	 * The map from above, centred on (x,y): at once when fresh, otherwise moving up to 16 px per
	 * axis towards it.
	 */
	public void drawCourseAt(int x, int y, boolean fresh, Graphics g) {
		int toX = camXFor(x);
		int toY = camYFor(y);
		if (fresh) {
			camX = toX;
			camY = toY;
		} else {
			camX += Math.max(-16, Math.min(16, toX - camX));
			camY += Math.max(-16, Math.min(16, toY - camY));
		}
		drawOverview(g);
	}
}
