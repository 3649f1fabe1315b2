package app.overlay;

import javax.microedition.lcdui.Graphics;

/**
 * The ball of one stroke. advance strikes it on the golfer's impact frame (golfer.stageDone)
 * with the meter's distance and spin, the aim angle and the wind; on screen 0 it flies to the
 * landing point (phase 4, then 2), on the roll preview 103 it rolls on (stars, hazards, the cup,
 * terrain 8) and ends in phase 11 or 8, and on the green 106 a putt rolls and rests in phase 2.
 * targetX/Y is the ball's current position in px, startPos the shot's origin, and after a roll on
 * 103 the point where the ball rests.
 */
public final class ShotController2 {
	// Selected ball 0..6, saved with the progress.
	public static int ballType;
	// Roll left after landing, in percent of the shot distance, per terrain code 0..9.
	private static final int[] rollRates = { 15, 20, 5, 10, 0, 0, 15, 0, 10, 0 };

	private Game game;
	private AnimSprite sprite;
	public int phase = -1;
	public int step;
	public int timer;
	public int delay;
	public boolean active;
	public int targetX, targetY;
	public int[] startPos = new int[2];
	public int cellX, cellY;
	public short[][] path;
	public short pathLength;
	// Screen x of the ball in the first-person view, 88 at rest.
	public int ballScreenX = 88;

	// Flight: landing point (also where a roll starts), steps, apex height and distance.
	private int landX, landY, steps, apex, distance;
	// Roll: distance left, direction and pixels rolled from landX/landY.
	private int rollLeft, rollDir, rolled;
	private int[] point = new int[3];

	public ShotController2(Game game) {
		this.game = game;
	}

	public void loadSprite(String name) {
		sprite = new AnimSprite(ResourceLoader.getInstance().readBytes(name), -1, false);
	}

	public void releaseImages() {
		sprite = null;
	}

	/**
	 * Per hole: the path buffer Game copies into must hold the longest line on the map.
	 */
	public void prepare() {
		path = new short[Math.max(Level.mapCols, Level.mapRows) * 16 + 2][2];
		pathLength = 0;
		phase = -1;
		step = timer = delay = 0;
		active = false;
		ballScreenX = 88;
	}

	/**
	 * Per shot: the ball rests at courseMap.ballX/Y, ready to be struck.
	 */
	public void clearShot() {
		phase = -1;
		step = timer = delay = 0;
		active = false;
		pathLength = 0;
		targetX = startPos[0] = game.courseMap.ballX;
		targetY = startPos[1] = game.courseMap.ballY;
		cellX = targetX >> 4;
		cellY = targetY >> 4;
		ballScreenX = 88;
	}

	public void advance() {
		if ((phase == -1 || phase == 7) && !active) {
			if (game.golfer.stageDone) {
				startPos[0] = landX = targetX = game.courseMap.ballX;
				startPos[1] = landY = targetY = game.courseMap.ballY;
				distance = Math.max(1, game.powerMeter.computeDistance());
				int dir = game.courseMap.aimAngle + game.powerMeter.getSpinBonus();
				active = true;
				timer = 0;
				phase = 4;
				if (Game.screenId == 106) {
					// A putt rolls straight from the ball.
					rollLeft = distance;
					rollDir = dir;
					rolled = 0;
				} else {
					int[] p = Geometry.polarPoint(landX, landY, dir, distance);
					int wind = BackgroundScene.getWindAngle();
					if (wind >= 0) {
						p = Geometry.polarPoint(p[0], p[1], wind, game.scene.windStrength * distance / 200);
					}
					landX = p[0];
					landY = p[1];
					steps = 10 + distance / 24;
					apex = distance / 4;
				}
			}
		} else if (phase == 4 && Game.screenId != 106) {
			timer++;
			targetX = startPos[0] + (landX - startPos[0]) * timer / steps;
			targetY = startPos[1] + (landY - startPos[1]) * timer / steps;
			if (timer >= steps) {
				targetX = landX;
				targetY = landY;
				int tile = game.courseMap.tileAt(landX, landY);
				rollLeft = tile < 0 ? 0 : distance * rollRates[tile] / 100;
				rollDir = Geometry.getAngle(startPos[0], startPos[1], landX, landY);
				rolled = 0;
				phase = 2;
			}
		} else if (phase == 4 || phase == 2 && Game.screenId == 103) {
			timer++;
			roll();
		}
		cellX = targetX >> 4;
		cellY = targetY >> 4;
	}

	/**
	 * One roll step of up to rollLeft/4+1 pixels, testing every pixel (the first one included).
	 */
	private void roll() {
		boolean putt = Game.screenId == 106;
		int stepPixels = rollLeft / 4 + 1;
		for (int i = 0; i <= stepPixels; i++) {
			int x = targetX, y = targetY;
			if (i > 0) {
				int[] p = Geometry.polarPoint(landX, landY, rollDir, ++rolled);
				x = p[0];
				y = p[1];
			}
			int tile = game.courseMap.tileAt(x, y);
			if (!putt && Level.practiceMode && game.sprites != null) {
				// Stars touched by the ball start their collect animation.
				for (int k = 0; k < game.sprites.length; k++) {
					Effects e = game.sprites[k];
					if (e != null && e.type == 29 && e.timer < 0
							&& Game.rectsOverlap(x - 2, y - 2, 4, 4, e.posX, e.posY, e.width, e.height)) {
						e.timer = 0;
					}
				}
			}
			if (tile == -1 || tile == 5 || tile == 7) {
				targetX = x;
				targetY = y;
				active = false;
				phase = 8;
				return;
			}
			if (tile == 9 && stepPixels <= (putt ? 4 : 6)) {
				targetX = game.courseMap.homeX;
				targetY = game.courseMap.homeY;
				stop();
				return;
			}
			targetX = x;
			targetY = y;
			if (tile == 4 && !putt) {
				stop();
				return;
			}
		}
		rollLeft -= stepPixels;
		if (rollLeft <= 0) {
			if (game.courseMap.tileAt(targetX, targetY) == 9) {
				targetX = game.courseMap.homeX;
				targetY = game.courseMap.homeY;
			}
			stop();
		}
	}

	/**
	 * The ball comes to rest. A putt is left to Game (phase 2). On 103 the ball cannot rest on
	 * terrain 8 and goes back along its line; a playable lie becomes the next start (phase 11).
	 */
	private void stop() {
		active = false;
		if (Game.screenId == 106) {
			phase = 2;
			return;
		}
		if (game.courseMap.tileAt(targetX, targetY) == 8) {
			short[][] line = Geometry.buildPath(startPos[0], startPos[1], targetX, targetY);
			pathLength = (short) line.length;
			for (int i = 0; i < line.length; i++) {
				path[i][0] = line[i][0];
				path[i][1] = line[i][1];
			}
			followPath();
			int tile = game.courseMap.tileAt(targetX, targetY);
			if (tile == -1 || tile == 5 || tile == 7) {
				phase = 8;
				return;
			}
		}
		startPos[0] = targetX;
		startPos[1] = targetY;
		phase = 11;
	}

	/**
	 * Moves the ball back to the point of path just before it first enters terrain 8, or to the
	 * path's last point if it never does.
	 */
	public void followPath() {
		int i = 0;
		while (i < pathLength && game.courseMap.tileAt(path[i][0], path[i][1]) != 8) {
			i++;
		}
		if (i == pathLength) {
			i--;
		} else if (i > 0) {
			i--;
		}
		targetX = path[i][0];
		targetY = path[i][1];
		cellX = targetX >> 4;
		cellY = targetY >> 4;
	}

	public void paint(Graphics g) {
		int id = Game.screenId;
		if (id == 0) {
			// The resting ball is Level.drawBall's; only the flight is drawn here.
			if (phase == 4) {
				int height = 4 * apex * timer * (steps - timer) / (steps * steps);
				if (game.courseMap.projectPoint(targetX, targetY, 0, point)) {
					g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
					g.setColor(0x303030);
					g.fillRect(point[0] - 1, point[1], 3, 1);
				}
				if (game.courseMap.projectPoint(targetX, targetY, height, point)) {
					ballScreenX = point[0];
					drawBallAt(g, point[0], point[1], Math.max(1, Math.min(3, 120 / point[2])));
				}
			}
		} else if (id == 106) {
			if (game.courseMap.projectPoint(targetX, targetY, 0, point)) {
				drawBallAt(g, point[0], point[1], Math.max(1, Math.min(3, 60 / point[2])));
			}
		} else if (id == 103 || id == 102 || id == 109) {
			if (phase != 8) {
				drawBallAt(g, targetX - game.courseMap.camX, targetY - game.courseMap.camY, 3);
			}
		}
	}

	/**
	 * The ball centred on (x,y): the HOLE.aej ball at full size, otherwise a circle of radius r.
	 */
	public void drawBallAt(Graphics g, int x, int y, int r) {
		g.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		if (sprite != null && r >= 3) {
			sprite.drawFrame(g, 0, System.currentTimeMillis(), x, y, true);
			return;
		}
		r = Math.max(r, 1);
		g.setColor(0xFFFFFF);
		g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
		g.setColor(0x000000);
		g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
	}
}
