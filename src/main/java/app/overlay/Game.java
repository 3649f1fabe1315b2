/*
 * Runs a full-screen golf game on a fixed 50 ms update step. runLoop adds up elapsed time, calls
 * updateFrame once per step and then repaints. paint and updateFrame both dispatch on screenKind:
 * 0 is the intro transition, 1 the menus, 2 the in-hole screens picked by screenId, and 3 a
 * request to start a course. Menus are driven by gameMode: refreshMenuSlot picks the item ids and
 * panel, layoutForState picks the row layout, and changeState, pushState and popState keep a back
 * stack of (gameMode, hudFlags) pairs. A hole moves through flyover, aiming, roll preview, result
 * and score screens, and progress is kept in static per-course arrays that are saved to and loaded
 * from one record. Online scores go through NetRequest threads run under modal Dialog calls,
 * retried until handleResponse says to stop.
 */
package app.overlay;

import com.nokia.mid.ui.DirectGraphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import z.playw.golf.Mid;

/*
 * 游戏主窗体，主循环为runLoop
 */
public final class Game extends Canvas {

	// 上一次数字键按下的时间
	public long lastKeyTime;
	
	// 存储键入的字符
	public StringBuffer keyBuffer;
	// 用户键入的文本字符串
	public String typedText;
	// 当前循环周期, 数字键对应的可以用于多键循环键入的字母
	public int keyCycleIndex;
	//最后一个按下的0-9按钮代码
	public int lastDigitKey;
	//数字键对应的字母自动键入
	public static char keypadChars[][] = { { '0' }, { '1' }, { 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' }, { 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' }, { 'M', 'N', 'O', '6' }, { 'P', 'Q', 'R', 'S', '7' }, { 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' }, {}, {} };

	// 文本输入模式(用于记分榜)
	public boolean textInputMode = false;

	/**
	 * Incremented once per runLoop pass and wrapped at 10000. Screens use frameCounter % 2 or % 3
	 * to slow per-frame changes such as description scrolling and flyover speed.
	 */
	public int frameCounter;
	public int holeStage;

	/**
	 * One flag per hole for three courses of 12 holes, indexed (courseNumber - 1) * 12 + hole
	 * index. For example, course 2 hole 4 is index 15. saveProgress and loadProgress use its fixed
	 * length of 36, so changing the size breaks existing saves.
	 */
	public static boolean[] holeDone = { 
			false, false, false, false, false, false, false, false, false, false, false, false, 
			false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false, };

	/**
	 * When non-null, paint draws only this dialog and skips every other layer.
	 */
	public Dialog overlay = null;

	/**
	 * 0 is the intro transition, 1 a menu, 2 an in-game screen chosen by screenId, and 3 makes the
	 * next updateFrame push the menu state and call startCourse.
	 */
	public static int screenKind = 0;
	/**
	 * The current menu state. It indexes menuItemIds, and strings for the title, except in modes
	 * 3, 23, 24 and 25, which are handled separately. Mode 8 is the "press a key" splash, which
	 * returns to the main menu after a key or 5 seconds.
	 */
	public static byte gameMode = 8;
	/**
	 * The nowTime at which switchScreen last changed screenId.
	 */
	public long stateTime;
	public static int screenId = 0;
	/**
	 * Saved when pausing, or on each switchScreen, so that resuming from the pause menu can go
	 * back to the screen that was interrupted.
	 */
	public static int previousScreenId = 0;

	public int animStep = 0;
	public int idleCount = 0;
	/**
	 * Counts update steps on result screen 105. While it is above zero drawBallStopped shows the info
	 * panel, and reaching zero lets updateHoleEnd pick the next screen.
	 */
	public int pendingTimer;
	/**
	 * On hole 1 while the tutorial flag is set, startX counts key presses as a tutorial page index
	 * and startY is the limit. startHole sets both per course, and the tutorial ends once startX
	 * exceeds startY.
	 */
	public int startX = 0;
	public int startY = 0;

	public boolean showBall = true;
	public boolean repaintNeeded = false;

	/**
	 * One row per selectable character (commands 70 and 71). drawLevelIcon reads entries 0 and 1
	 * of a row as how many of five stars to fill.
	 */
	public byte[][] starCounts = { 
			{ 5, 3, 5, 5 },
			{ 3, 5, 5, 5 },
	};

	/**
	 * Set to a row of starCounts when a character or a random hole is chosen. The array is shared,
	 * not copied.
	 */
	public byte[] stats = { 5, 5, 5, 5 };

	/**
	 * 28 when playing the career and 27 for a single random hole. Autosave, the pause menu variant
	 * and the result screens branch on it.
	 */
	public int menuId = 0;

	/**
	 * Par per course row and hole column, read as holePar[courseNumber - 1][currentHole - 1].
	 */
	public static final byte[][] holePar = 
				{
					{ 5, 3, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5 }, 
					{ 4, 3, 3, 4, 4, 3, 5, 3, 4, 4, 4, 5 },
					{ 4, 5, 4, 4, 5, 4, 3, 5, 4, 4, 4, 5 } 
				};

	public int bonusCount;
	public int sortMode;

	/**
	 * Marks holes already won in practice. loadProgress can replace the array with dimensions read
	 * from the save.
	 */
	public static boolean[][] holeWon =                      // 洞获胜
			{
				{ false, false, false, false, false, false, false, false, false, false, false, false, },
				{ false, false, false, false, false, false, false, false, false, false, false, false, },
				{ false, false, false, false, false, false, false, false, false, false, false, false, } 
			};

	/**
	 * FIFO of String[] dialogs. pullMessage moves the head into dialogLines only when no dialog is
	 * showing.
	 */
	public java.util.Vector messageQueue;
	/**
	 * While non-null, updateFrame only pages or closes this dialog, and paint draws it over the
	 * current screen. dialogIndex is the page being shown.
	 */
	public String[] dialogLines;
	public int dialogIndex;

	
	/**
	 * Strokes taken on each hole, stored as bytes and summed against holePar for course results
	 * and the submitted score.
	 */
	public static byte[][] holeScore =  // 洞孔得分
			{
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, }, 
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, }, 
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, } 
			};

	/**
	 * Raw key code set by keyPressed only when no key is pending. Handlers set it to 0 to consume
	 * a press so it acts once.
	 */
	public int pressedKey = 0;
	/**
	 * Action number derived from pressedKey by readInput each step. 1 to 4 are the directions, 5
	 * is select, 6 and 7 are the soft keys, and 8 to 14 are the remaining keys.
	 */
	public int actionCode = 0;       // 操作行为
	public int lastActionCode = 0;
	/**
	 * Control scheme of the power gauge, read by ShotController: 0 = tap, 1 = hold.
	 */
	public int inputMode;

	/**
	 * Set to the hole position when the stroke limit is reached.
	 */
	public int[] ballPos = new int[2];
	/**
	 * Recomputed from ball and hole positions at the start of drawMain and drawGame.
	 */
	public int distanceToHole;

	public GameOverlay hud;
	public Level courseMap;
	public BackgroundScene scene;
	public PlayerAnimator golfer;
	public ShotController2 shotController;
	public ShotController powerMeter;

	/**
	 * Item effects of the current hole, loaded from the hole's .map.items file. Entries become
	 * null once a type 29 item has finished its collect animation, or when the hole was already
	 * won.
	 */
	public Effects[] sprites;
	
	public boolean levelLoaded;
	/**
	 * 1-based hole number within courseNumber. Arrays are indexed with currentHole - 1.
	 */
	public int currentHole = 1;

	/**
	 * Millisecond time used by updatePlay's 8 second countdown. updateGolf sets it again on night
	 * courses.
	 */
	public long previewStart;
	/**
	 * Seconds left of that countdown: 8 - elapsed / 1000.
	 */
	public long secondsLeft;
	public ShotState shotState;

	// zed image
	public static Image zedImage;
	public static Image backImage;

	/**
	 * Top-left corner of the intro image. The x position centres panelWidth rather than the image
	 * width on x = 88.
	 */
	public static int cropX;
	public static int cropY;
	public static int imageWidth;
	public static int imageHeight;

	/**
	 * Index 0 is a loading bar slot and index 1 the dot drawn into it. The dot image is also
	 * reused as the stroke and price icon in menus.
	 */
	public static Image[] iconImages = new Image[2];

	// 屏幕宽高
	public static final int WIDTH = 176;
	public static final int HEIGHT = 220;

	/**
	 * Width of the intro frame drawn around the image, in pixels.
	 */
	public static int panelWidth = 85;
	/**
	 * In intro phase 2 this is a fixed-point value whose top bits (>> 10) give how far the frame
	 * lines extend. In phase 3 it counts black blocks from 0 to 8.
	 */
	public static int wobble;
	/**
	 * The nowTime at the last advancePhase or phase 3 block, used for intro delays.
	 */
	public static long lastActionTime;

	/**
	 * Intro transition step: 0 loads, 1 to 6 animate, and 7 loads the menus.
	 */
	public static int phase = 0;

	/**
	 * Lines of lang.dat, with '^' turned into line breaks. Everything on screen refers to text by
	 * index into this array.
	 */
	public static String[] strings;

	public static TextRenderer fontBig;
	public static TextRenderer fontSmall;

	public static Image bgImage;
	public static Image splashImage;

	public AnimSprite uiBarSprite;
	public AnimSprite ballIcon;
	public AnimSprite powerIcon;
	public AnimSprite arrowSprite;
	public AnimSprite planetSprite;

	public static int MUSIC_MENU = 0;
	public static int SFX_CLICK = 1;
	public static int SFX_TWO = 2;
	public static int SFX_THREE = 3;
	public static int SFX_PAR_OR_BETTER = 4;
	public static int SFX_OVER_PAR = 5;

	/**
	 * loadStep of loadTotal drives the ten-dot bar in drawLoading. Every refreshLoading call adds
	 * one step.
	 */
	public static int loadStep = 0;
	public static int loadTotal = 0;
	public static boolean loading = false;
	/**
	 * Index of a random tip string shown while a level loads. -1 hides it.
	 */
	public static int loadTextIndex = -1;                             // 加载文本索引
	/**
	 * Makes ResourceLoader read every resource from the jar instead of its cache, which nothing
	 * fills.
	 */
	public static boolean bypassCache = true;
	/**
	 * Soft key bit mask given to drawSoftKeys. It is stored with gameMode on the back stack so
	 * that returning restores the labels.
	 */
	public static short hudFlags = 0;
	
	// 菜单项命令, 按gameMode索引
	public static short[][] menuItemIds = 
		{
			{ 27, 28, 48, 30, 31, 32, 33, 34 },
			{ 36, 35 },
			{ 48, 49 },
			Mid.extraMenuIds,
			{ 50, 51 },
			{ 54, 55 },
			{ 52, 53 },
			{ 66, 67, 68, 97 },
			new short[0],
			{ 70, 71 },
			{ 92, 93 },
			{ 99, 100, 101, 102, 103, 104 },
			{ 98, 99, 100, 101, 102, 103, 104 },
			{ 33 },
			{ 110 },
			{ 116, 32, 119, 120, 118, 34 },
			{ 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88 },
			{ 47 },
			{ 116, 32, 119, 120, 117, 34 },
			{ 187 },
			{ 108 },
			{ 56 },
			{ 57 },
		};
	/**
	 * Current row of menuItemIds. Each id is both a strings index for the label and the command
	 * passed to handleCommand.
	 */
	public short[] menuItems;

	/**
	 * Back stack stored as pairs: stateHistory[2 * d] is a gameMode and stateHistory[2 * d + 1]
	 * its hudFlags. stackDepth is -1 when empty and is capped at 9 by pushState, which fills all
	 * 20 entries.
	 */
	public short[] stateHistory = new short[20];
	public int stackDepth = -1;

	/**
	 * Menu panel as x, y, width, height, set per gameMode by refreshMenuSlot.
	 */
	public int[] menuRect = new int[4];

	/**
	 * 1-based course being played, or -1 before any course is chosen.
	 */
	public int courseNumber = -1;
	/**
	 * Chosen character (0 or 1) from commands 70 and 71. It selects the player sprite loaded by
	 * startLevel.
	 */
	public int characterIndex = 0;
	
	/**
	 * Makes loadMenuAssets return at once until freeMenuAssets clears it.
	 */
	public static boolean resourcesLoaded = false;

	/**
	 * Makes startLevel return at once until stopLevel clears it.
	 */
	public boolean levelAssetsLoaded = false;
	/**
	 * Entries 0 to 2 mark that the hole 1 tutorial of that course is still to be shown. Entry 3
	 * marks the practice hint. The first key press on those screens clears the entry.
	 */
	public boolean[] tutorialPending = { true, true, true, true };
	
	public Graphics graphics;

	/**
	 * When set, paint marks the top-left corner with a red square on every screen.
	 */
	public static boolean cheatActive = false;
	/**
	 * Set by updateHoleEnd after hole 12 when a new course was finished at or under par.
	 * updateHoleResult then queues one message, and queueMessage clears the flag.
	 */
	public static boolean holeWinFlag = false;
	/**
	 * Set by drawTransition once the current intro phase has been drawn. updateLoadPhase waits for
	 * it so that no phase is skipped before it reaches the screen.
	 */
	public boolean drawDone = false;
	
	/**
	 * 开始显示按键提示的时间
	 */
	public static long menuStartTime = 0L;

	/**
	 * Vertical inset applied at the top and bottom of menuRect to get the item clip area.
	 */
	private int pad = 8;
	/**
	 * Extra inset used when menu icons are given.
	 */
	private int bannerPad = 12;
	/**
	 * Row renderer chosen in drawMenuRow, for example 0 for text rows, 4 for planets and 8 for
	 * text pages.
	 */
	private int menuKind;
	/**
	 * Clip area for menu rows, derived from menuRect by setupMenuGeometry.
	 */
	private int clipX;
	private int clipTop;
	private int clipWidth;
	private int clipHeight;
	/**
	 * Height of each menu row, in pixels.
	 */
	private int[] itemSizes;
	/**
	 * Sum of all row heights plus the gaps between them.
	 */
	private int totalLength;
	private int itemGap;
	private short[] menuIcons;
	/**
	 * 0 moves the selection one item at a time. 1 scrolls the list by pixels and is used for text
	 * pages.
	 */
	private int scrollMode;
	/**
	 * Direction of the last scroll (0 down, 1 up), or -1 for none. handleScrollKey repeats it
	 * under a time rule.
	 */
	private int pendingScroll = -1;
	private long lastScrollTime;
	/**
	 * The selected row is highlighted only when stepping items (scrollMode 0).
	 */
	private boolean vertical;
	private int selectedIndex;
	private int firstVisible;
	private int lastVisible;
	/**
	 * Screen y of the first item. Rows are laid out from it, adding their heights and gaps.
	 */
	private int scrollPos = -1;

	public static int optionsTick = 0;

	/**
	 * A wrapped text height: of the page in text menus and of the ball description in the shop.
	 */
	public int textHeight;
	/**
	 * Resting top y for scrollable text. scrollY may not go below it when scrolling up.
	 */
	public int baseY = 40;
	/**
	 * scrollY + textHeight, the bottom of the drawn text, used to decide whether more text lies
	 * below.
	 */
	public int titleBottom;
	public int scrollY = baseY;
	/**
	 * Only text pages 13, 21 and 22 respond to up and down scrolling.
	 */
	public boolean scrollable;
	public int textIndex;
	public int[] lineWidths;
	/**
	 * Logical clock advanced by exactly 50 per updateFrame, so game timings count update steps,
	 * not wall time.
	 */
	public static long nowTime = 0L;
	public int randomValue;
	/**
	 * Route points advanced per step in the flyover. It ramps between 1 and 10.
	 */
	private int speed;
	/**
	 * Set when career mode found a save, so "new game" first asks for confirmation.
	 */
	private boolean hasSave = false;
	/**
	 * Sum of loaded strokes in loadProgress. Before online submission it holds the signed score
	 * sent by writeState.
	 */
	public int scoreTotal;
	public static boolean showHint = false;
	public static boolean courseSelectMode = false;
	/**
	 * Position reached in cheatCode. Any wrong action resets it to 0.
	 */
	public int cheatIndex = 0;
	/**
	 * Action codes that must arrive in order. readInput maps them from keys 9, 7, 1, 0 and 3.
	 */
	public int[] cheatCode = { 11, 10, 8, 12, 9 };
	/**
	 * True while a pause menu is shown over a hole. It changes drawing, stack pushes and what the
	 * back key does.
	 */
	private static boolean inPause = false;
	/**
	 * runLoop keeps stepping while this is true. Commands 110 and 108 clear it to end the loop.
	 */
	public static boolean running = false;
	public static boolean needsRepaint = false;
	public static long totalTime = 0L;
	/**
	 * Wall-clock time of the last elapsedTime call.
	 */
	public static long lastTickTime;
	/**
	 * Milliseconds not yet spent on 50 ms update steps.
	 */
	public static int frameBudget;
	/**
	 * When set on the result screen, updateHoleEnd sends play straight back to screen 106 with the
	 * shot reset.
	 */
	public boolean holeFinishedFlag = false;
	/**
	 * Tells drawCourseAt whether the landing preview starts a new view. updatePlay sets it when a
	 * preview begins and updateRoll clears it.
	 */
	private boolean freshPreview = true;
	public static String[] networkStrings;
	public static HighScore[] highScores;

	/**
	 主游戏窗体
	 */
	public Game() {
		// Builds every game subsystem with a back reference to this canvas before the loop starts,
		// so their constructors see one shared Game.
		setFullScreen(true);
		this.hud = new GameOverlay(this);
		this.courseMap = new Level(this);
		this.scene = new BackgroundScene(this);
		this.powerMeter = new ShotController(this);
		this.golfer = new PlayerAnimator(this);
		this.shotController = new ShotController2(this);
		this.shotState = new ShotState();
		new Random();
		// Grows by one slot at a time, starting from an empty capacity.
		messageQueue = new java.util.Vector(0, 1);

		// Starts at intro phase 0, so the first update runs loadAssets.
		phase = 0;
		screenId = 0;
		screenKind = 0;
		gameMode = 0;
		courseNumber = -1;
	}

	private void setFullScreen(boolean b) {
		super.setFullScreenMode(b);
	}

	/**
	 * Shows loading progress by painting synchronously. The call to elapsedTime throws away the
	 * time spent loading, so the next runLoop pass does not treat it as lag. loadStep is increased
	 * only after the frame is drawn.
	 */
	private void refreshLoading() {
		if (loading) {
			elapsedTime();

			repaint();
			serviceRepaints();

			loadStep++;
		}
	}

	/**
	 * Loads the intro images behind a three-step bar. The bar images load first so that
	 * drawLoading can show them during the rest.
	 */
	private void loadAssets() {
		loading = true;
		loadTotal = 3;
		loadStep = 0;
		pressedKey = 0;

		iconImages[0] = ResourceLoader.getInstance().loadImage("load0.png");			// loading bar
		iconImages[1] = ResourceLoader.getInstance().loadImage("load1.png");			// loading dot

		refreshLoading();

		// zed image
		zedImage = ResourceLoader.getInstance().loadImage("zed.png");
		backImage = ResourceLoader.getInstance().loadImage("back.png");

		imageWidth = zedImage.getWidth();
		imageHeight = zedImage.getHeight();

		// With panelWidth 85 this gives cropX = 88 - 42 = 46. cropY centres the image height on y
		// = 110.
		cropX = 88 - (panelWidth >> 1);
		cropY = 110 - (imageHeight >> 1);

		refreshLoading();

		splashImage = ResourceLoader.getInstance().loadImage("splash.png");

		refreshLoading();
		loading = false;
	}
	
	
	/**
	 * 释放zed图片
	 */
	private static void releaseArt() {
		// Drops the static reference to the intro image before the menu assets load, so its memory
		// can be reclaimed.
		zedImage = null;

		System.gc();
	}

	/**
	 * 加载菜单资源
	 */
	private void loadMenuAssets() {
		// Loads the fonts, menu background, music and menu sprites once, behind a progress bar.
		// Any failure replaces the display with a Form showing the exception text.
		try {
			if (resourcesLoaded) {
				return;
			}
			loading = true;
			loadTotal = 15;
			loadStep = 0;

			refreshLoading();

			// The fonts are loaded only while missing. freeMenuAssets keeps them, so they survive
			// level play.
			if (Game.fontBig == null || Game.fontSmall == null) {
				refreshLoading();

				Game.fontBig = TextRenderer.load(ResourceLoader.getInstance().readBytes("font_big.pifont"));
				Game.fontSmall = TextRenderer.load(ResourceLoader.getInstance().readBytes("font_small.pifont"));

				refreshLoading();
				AnimSprite.setLoadedSet(1);
				refreshLoading();
			}

			refreshLoading();

			Game.bgImage = ResourceLoader.getInstance().loadImage("bg.png");

			refreshLoading();

			MusicPlayer.instance().loadTrack("Music_Menu.mid", Game.MUSIC_MENU);

			refreshLoading();
			//uibar
			this.uiBarSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("UIBAR.aej"), -1, true);
			this.uiBarSprite.transSprite = ResourceLoader.getInstance().readBytes("UIBAR.aejsprTrans");

			refreshLoading();
			//planet
			this.planetSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("Planet.aej"), -1, true);
			this.planetSprite.transSprite = ResourceLoader.getInstance().readBytes("Planet.aejsprTrans");

			refreshLoading();
			//ball
			this.ballIcon = new AnimSprite(ResourceLoader.getInstance().readBytes("ICON_BALL.aej"), -1, true);
			this.ballIcon.transSprite = ResourceLoader.getInstance().readBytes("ICON_BALL.aejsprTrans");
			this.powerIcon = new AnimSprite(ResourceLoader.getInstance().readBytes("ICON_PM.aej"), -1, true);

			refreshLoading();
			//arrow
			this.arrowSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("menu_arrow.aej"), -1, true);
			this.arrowSprite.transSprite = ResourceLoader.getInstance().readBytes("menu_arrow.aejsprTrans");

			refreshLoading();

			// The background is painted into the shared screen buffer, which drawBackground later
			// uses as the menu backdrop.
			Level.bufferGraphics = Level.screenBuffer.getGraphics();
			Level.bufferGraphics.drawImage(Game.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			// Once copied into the buffer, the image itself is no longer needed.
			Game.bgImage = null;
				
			refreshLoading();

			// Sets the bar to full before the final refresh, whatever number of steps actually
			// ran.
			loadStep = loadTotal;
			refreshLoading();
			resourcesLoaded = true;
			loading = false;
		}

		catch (Exception e) {
			// The error is shown as a plain form on the display, replacing the canvas.
			Form f = new Form("");
			f.append((new StringBuffer()).append("loadmenu:").append(e.toString()).toString());
			Mid.display.setCurrent(f);
		}
	}

	/*
	 * 释放菜单资源
	 */
	public final void freeMenuAssets() {
		// Releases menu images, stops the music and drops the menu track before a course loads.
		// Fonts and arrowSprite stay. Clearing resourcesLoaded makes the next loadMenuAssets
		// reload everything. Exceptions are ignored.
		try {
			bgImage = null;
			splashImage = null;
			uiBarSprite = null;
			planetSprite = null;
			ballIcon = null;
			powerIcon = null;

			MusicPlayer.instance().stop();
			MusicPlayer.instance().tracks[Game.MUSIC_MENU] = null;

			System.gc();
			resourcesLoaded = false;
		}

		catch (Exception e) {
		}
	}

	/**
	 * Calculate Tile Offset
	 * 
	 * @param course
	 * @return
	 */
	 private static int tileSetOffset(int course) {
		 // Each course has two tile sets, so it returns the first tile set number: course 1 uses
		 // sets 0 and 1, course 2 sets 2 and 3, course 3 sets 4 and 5, and any other value falls
		 // back to 0.
		 switch (course) {
		 case 1:
			 return 0;
		 case 2:
			 return 2;
		 case 3:
			 return 4;
		 }
		 return 0;
	 }

	/**
	 * Start Level
	 * @param course
	 */
	private void startLevel(int course){
		// Loads all level assets behind a 15-step bar with a random tip. Optional pieces are each
		// wrapped so that a failed load only prints a trace and loading goes on. The method does
		// nothing while levelAssetsLoaded is set.
		try 
		{
			if (levelAssetsLoaded) 
			{
				return;
			}
			loading = true;

			try {
				hud.loadAssets();
			}
			catch (Exception e4) {
				e4.printStackTrace();
			}

			loadTextIndex = 140 + Level.randomInt(14);
			loadTotal = 15;
			loadStep = 0;

			refreshLoading();
			byte i = 0;
			while (i < 2) 
			{
				// Builds the tile set name, for example course 2 with i = 1 gives
				// "tileSet03_16X16.aej".
				courseMap.loadTileSet(i, (new StringBuffer()).append("tileSet0").append(tileSetOffset(course) + i).append("_16X16.aej").toString());
				System.gc();
				refreshLoading();
				i++;
			}

			// Loads the current hole's map, tiles and items inside the same progress bar.
			loadHole(course, currentHole);
			refreshLoading();

			// The player sprite follows the chosen character, and the partner sprite follows the
			// course.
			golfer.loadPlayerSprite(this.characterIndex);
			refreshLoading();

			golfer.loadPartnerSprite(course);
			refreshLoading();

			try {
				scene.loadImages(course);
			}
			catch (Exception e3) {
				e3.printStackTrace();
			}
			refreshLoading();

			try {
				shotController.loadSprite("HOLE.aej");
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			refreshLoading();

			try {
				powerMeter.loadGauge("POWER_BAR.aej");
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			refreshLoading();

			AnimSprite.setLoadedSet(0);
			loadStep = loadTotal;
			refreshLoading();
			this.levelAssetsLoaded = true;
			loadTextIndex = -1;
			loading = false;
		}
		catch (Exception e) {
			return;
		}
	}


	/**
	 * draw sub-Anim Action
	 */
	private void drawSprites(Graphics graphics, int x, int y) {
		// Animates collected items of type 29. Their timer counts up to delay. Exactly at delay a
		// path is built from the item's screen centre to the top centre, and after that frame
		// walks along the path. Items are drawn when on camera or while animating.
		int spriteCount = sprites == null ? 0 : sprites.length;
		for (int i = 0; i < spriteCount; i++) {
			if (sprites[i] != null && sprites[i].type == 29 && sprites[i].timer >= 0) {
				if (sprites[i].timer < sprites[i].delay) {
					sprites[i].timer++;
				} else if (sprites[i].timer == sprites[i].delay) {
					sprites[i].timer++;
					// Converts world position to screen position by subtracting the camera, and
					// aims at x = WIDTH / 2 minus half the width of frame 2 of the effect.
					sprites[i].path = Geometry.buildPath(
							sprites[i].posX + (Effects.starsSprite.getFrameWidth(0) >> 1) - courseMap.camX,
							sprites[i].posY + (Effects.starsSprite.getFrameHeight(0) >> 1) - courseMap.camY,
							WIDTH / 2 - Effects.starsSprite.getFrameWidth(2) / 2, 5);
					sprites[i].frame = 0;
				} else if (sprites[i].frame < sprites[i].path.length - 4) {
					sprites[i].frame += 3;
				} else if (sprites[i].frame < sprites[i].path.length - 1) {
					sprites[i].frame += 1;
				}
			}
			if (sprites[i] != null
					&& (sprites[i].isVisible(courseMap.camX, courseMap.camY) || sprites[i].type == 29 && sprites[i].timer >= 0)) {
				sprites[i].drawEffect(graphics, x, y);
			}
		}
	}

	/**
	 * Check hit sprite Area
	 * 
	 * @param x1
	 * @param y1
	 * @param w1
	 * @param h1
	 * @param x2
	 * @param y2
	 * @param w2
	 * @param h2
	 * @return
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Tests two boxes for overlap, with touching edges counting as overlap. It first orders
		// the boxes so that the one with the smaller x is described by r1, t1, r2, b2 and the
		// other by l1, t2, l2, b1. For example (0,0,10,10) and (10,5,4,4) return true, because 10
		// >= 10 on x and the y ranges meet.
		int r1 = 0;
		int t1 = 0;
		int r2 = 0;
		int b2 = 0;
		int b1 = 0;
		int l2 = 0;
		int t2 = 0;
		int l1 = 0;
		if (x1 < x2) {
			r1 = x1;
			t1 = y1;
			r2 = x1 + w1;
			b2 = y1 + h1;
			l1 = x2;
			t2 = y2;
			l2 = x2 + w2;
			b1 = y2 + h2;
		} else {
			r1 = x2;
			t1 = y2;
			r2 = x2 + w2;
			b2 = y2 + h2;
			l1 = x1;
			t2 = y1;
			l2 = x1 + w1;
			b1 = y1 + h1;
		}
		// r2 and l2 are right edges, r1 and l1 left edges, and b2, b1, t1, t2 the matching bottoms
		// and tops.
		if (r2 >= l1 && r1 <= l2 && b2 >= t2 && t1 <= b1) {
			return true;
		}
		return false;
	}

	/**
	 * load sub-Anim sprites
	 * 
	 * @param filename
	 * @return
	 */
	private Effects[] loadSpriteList(String filename) {
		// Reads a hole's item list: a count byte, then for each item one skipped byte followed by
		// the record Effects.load reads. Returns null for an empty list or any read error, so
		// callers must allow a null sprites array.
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(ResourceLoader.getInstance().readBytes(filename));
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			byte spriteCount = dataInputStream.readByte();
			int i = 0;
			// The count is a signed byte, so stored counts of 128 or more read as negative and
			// also give null.
			if (spriteCount <= 0) {
				return null;
			}
			Effects[] effects = new Effects[spriteCount];
			while (spriteCount > 0) {
				dataInputStream.readByte();
				effects[i] = new Effects(this);
				effects[i].load(dataInputStream, i, this);
				// Items of type 29 are dropped on holes already won, so they cannot be collected
				// again on a replay.
				if (effects[i].type == 29 && holeWon[courseNumber - 1][currentHole - 1]) {
					effects[i] = null;
				}
				i++;
				spriteCount--;
			}
			dataInputStream.close();
			return effects;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清除数据
	 */
	private void clearLevelData() {
		// Drops the per-hole images and tiles before another hole loads. Level assets shared
		// between holes stay loaded.
		hud.miniMapImage = null;

		sprites = null;

		Level.courseViews[0] = null;
		Level.greenViews[1] = null;

		// Clears both tile layers over the full map area of mapCols * mapRows cells.
		for (int i = 0; i < Level.mapCols * Level.mapRows; i++) {
			courseMap.tiles[0][i] = null;
			courseMap.tiles[1][i] = null;
		}
	}

	/**
	 * 新游戏, 清除存档数据
	 * @param recordName
	 */
	private void startGame(String recordName) {
		// Deletes the save record and resets all progress to course 1 hole 1. Scores, wins, done
		// flags and ball unlocks are cleared, and the tutorial flags are turned on again.
		Mid.deleteRecord(recordName);

		characterIndex = 0;
		courseNumber = 1;
		currentHole = 1;

		ShotState.coins = 0;
		for (int j = 0; j < 3; j++) {
			for (int k = 0; k < 12; k++) {
				holeScore[j][k] = 0;
			}
		}
		for (int j = 0; j < holeWon.length; j++) {
			for (int k = 0; k < holeWon[0].length; k++) {
				holeWon[j][k] = false;
			}
		}

		ShotController2.ballType = 0;

		// One entry per ball in the ball menu, read for commands 99 to 104. A value of 1 marks
		// that ball as available.
		ShotState.upgradeLevels = new int[] { 0, 0, 0, 0, 0, 0 };

		for (int level = 0; level < holeDone.length; level++) {
			holeDone[level] = false;
		}

		for (int level = 0; level < tutorialPending.length; level++) {
			tutorialPending[level] = true;
		}
	}

	/**
	 * 保存数据
	 */
	private void saveProgress() {
		// Writes progress in a fixed order that loadProgress reads back field by field. Any change
		// here must be matched there, or old records will misread. Errors are ignored and leave
		// the previous record.
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(stream);
			out.writeInt(this.characterIndex);
			out.writeInt(this.courseNumber);
			out.writeInt(this.currentHole);
			out.writeInt(ShotState.coins);
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 12; j++) {
					out.writeInt(holeScore[i][j]);
				}
			}
			// The holeWon dimensions are stored so that loadProgress can size its array from the
			// record.
			out.writeInt(holeWon.length);
			out.writeInt(holeWon[0].length);
			for (int i = 0; i < holeWon.length; i++) {
				for (int j = 0; j < holeWon[0].length; j++) {
					out.writeBoolean(holeWon[i][j]);
				}
			}
			out.writeInt(ShotController2.ballType);
			out.writeInt(ShotState.upgradeLevels.length);
			for (int i = 0; i < ShotState.upgradeLevels.length; i++) {
				out.writeInt(ShotState.upgradeLevels[i]);
			}
			for (int i = 0; i < holeDone.length; i++) {
				out.writeBoolean(holeDone[i]);
			}
			for (int i = 0; i < this.tutorialPending.length; i++) {
				out.writeBoolean(this.tutorialPending[i]);
			}
			// The record is stored under the name "zed_golf", which startGame deletes.
			Mid.saveRecord("zed_golf", stream);
		} catch (Exception e) {
		}
	}

	/**
	 * load Save Archive
	 * 
	 * @return
	 */
	private boolean loadProgress() {
		// Reads the record written by saveProgress, returning false when there is none or when
		// reading fails part-way. In that case the fields already read keep their new values.
		// scoreTotal is rebuilt as the sum of all loaded hole scores.
		DataInputStream in = Mid.loadRecord("zed_golf");
		if (in != null) {
			try {
				this.characterIndex = in.readInt();
				this.courseNumber = in.readInt();
				this.currentHole = in.readInt();
				ShotState.coins = in.readInt();
				this.scoreTotal = 0;
				for (int h = 0; h < 3; h++) {
					for (int i = 0; i < 12; i++) {
						// Scores are written as ints but kept as bytes, so only values from -128
						// to 127 survive.
						holeScore[h][i] = (byte) in.readInt();
						this.scoreTotal += holeScore[h][i];
					}
				}
				// Java evaluates array dimensions left to right, so the first int read is the row
				// count, matching the write order.
				holeWon = new boolean[in.readInt()][in.readInt()];
				for (int j = 0; j < holeWon.length; j++) {
					for (int k = 0; k < holeWon[0].length; k++) {
						holeWon[j][k] = in.readBoolean();
					}
				}
				ShotController2.ballType = in.readInt();
				ShotState.upgradeLevels = new int[in.readInt()];
				for (int l = 0; l < ShotState.upgradeLevels.length; l++) {
					ShotState.upgradeLevels[l] = in.readInt();
				}
				// holeDone and tutorialPending have no stored length. The loader relies on their
				// fixed sizes of 36 and 4.
				for (int m = 0; m < holeDone.length; m++) {
					holeDone[m] = in.readBoolean();
				}
				for (int n = 0; n < this.tutorialPending.length; n++) {
					this.tutorialPending[n] = in.readBoolean();
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Load Hole
	 * 
	 * @param course
	 * @param holeNumber
	 */
	private void loadHole(int course, int holeNumber) {
		// Loads one hole: the course map, its two tile images, the mini map set and the item list,
		// then sets ball-type distance adjustments and night mode. Each piece is wrapped so that
		// one failure does not stop the rest.
		String mapName;
		try {
			this.courseMap.setCourse(course, holeNumber);
		} catch (Exception e1) {
		}
		refreshLoading();
		for (byte j = 0; j < 2; j++) {
			try {
				// For example, course 3 with j = 0 reads "tileSet04.pngdat".
				mapName = (new StringBuffer()).append("tileSet0").append(tileSetOffset(course) + j).append(".pngdat").toString();
				this.courseMap.loadTileSetFile(mapName, j);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			System.gc();
			refreshLoading();
		}
		Level.tileSheets[0] = null;
		Level.tileSheets[1] = null;
		try {
			this.hud.buildMiniMap(course);
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		refreshLoading();
		try {
			// The item file name joins course and hole digits, for example course 2 hole 5 gives
			// "Planet25.map.items".
			this.sprites = loadSpriteList((new StringBuffer()).append("Planet")
					.append(course)
					.append(holeNumber)
					.append(".map.items")
					.toString());
			Effects.loadEffects(course);
			// Ball type 1 adds 20, type 2 subtracts 10, type 5 adds 10, and every other type adds
			// 0.
			ShotController
					.adjustDistances((ShotController2.ballType == 1 ? 20 : (ShotController2.ballType != 2) ? ((ShotController2.ballType != 5) ? 0 : 10) : -10));
			// Course 3 is the only course played in night mode. Night mode makes updateGolf pick
			// random outcomes.
			if (course == 3) {
				Level.nightMode = true;
			} else {
				Level.nightMode = false;
			}
		} catch (Exception e4) {
			e4.printStackTrace();
		}
		refreshLoading();
	}

	/**
	 * Clear Level Data
	 */
	public final void stopLevel() {
		// Releases every level resource and clears levelAssetsLoaded, so the next startLevel loads
		// them again.
		this.powerMeter.clearGauge();

		this.golfer.releaseSprites();
		Effects.releaseEffects();
		this.courseMap.clearCourse();
		this.hud.releaseSprites();
		this.scene.releaseImages();
		this.shotController.releaseImages();
		AnimSprite.releaseSet(0);

		System.gc();
		this.levelAssetsLoaded = false;
	}

	/**
	 * Loads the game text and the online message text. Each is null if its file cannot be read.
	 */
	private static void loadTexts() {
		Game.strings = readLines("lang.dat");
		Game.networkStrings = readLines("highscores.dat");
	}

	/**
	 * 按行读取UTF-8文本, '^'替换为换行
	 */
	private static String[] readLines(String filename) {
		// Splits a UTF-8 file into lines at byte 10. Bytes after the last newline are not kept, so
		// the file must end with a newline. In each line '^' becomes a line break and a trailing
		// '\r' is removed. Returns null on any error.
		byte[] data = null;
		try {
			data = ResourceLoader.getInstance().readBytes(filename);
			java.util.Vector lines = new java.util.Vector();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
			int value;
			while ((value = inputStream.read()) != -1) {
				if (value != 10) {
					lineBuffer.write(value);
				}
				if (value == 10) {
					// Splitting on raw byte 10 before decoding works because that byte never
					// appears inside a multi-byte UTF-8 sequence.
					lines.addElement(new String(lineBuffer.toByteArray(), "UTF-8"));
					lineBuffer.reset();
				}
			}
			String[] array = new String[lines.size()];
			for (int k = 0; k < lines.size(); k++) {
				array[k] = (String) lines.elementAt(k);
				array[k] = replaceAll(array[k], "^", "\n");
				if (array[k].endsWith("\r")) {
					array[k] = array[k].substring(0, array[k].length() - 1);
				}
			}
			return array;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Continues a saved career by going to the course map (mode 7) with back and select labels. If
	 * there is no valid save, nothing changes.
	 */
	private void resumeGame() {
		
		if (loadProgress()) {
			// 菜单
			changeState((byte) 7, (short) 5);
		}
	}

	/**
	 * 保存进度
	 */
	private void autoSaveIfMenu() {
		// Saves only in career mode, so random holes and practice never overwrite the career
		// record.
		if (this.menuId == 28) {
			saveProgress();
		}
	}

	/**
	 * Restarts the menu music when the canvas becomes visible again on the main menu.
	 */
	public final void showNotify() {
		if (Game.gameMode == 0) {
			Game.playMusic(MUSIC_MENU, -1);
		}
	}

	/**
	 * 切到后台时暂停游戏
	 */
	public final void hideNotify() {
		// Always clears input and stops music. When this happens during a hole, other than on the
		// score screen 107, it also opens the pause menu and remembers the screen so that resuming
		// returns to it.
		clearInput();
		MusicPlayer.instance().stop();
		if (Game.screenKind == 2 && Game.screenId != 107) {
			inPause = true;
			Game.previousScreenId = Game.screenId;
			Game.setScreen((byte) 1);
			changeState((byte) 15, (short) 5);
		}
	}

	/**
	 * 清除pressedKey、actionCode、lastActionCode设置为0
	 */
	private void clearInput() {
		// Drops the latched key and both action codes, so no press made before the switch carries
		// over.
		pressedKey = actionCode = lastActionCode = 0;
	}

	/**
	 * Painting Loop
	 */
	public final void paint(Graphics graphics) {

		// Draws one frame in layers. Before the loop runs the screen is black. The loading screen
		// or an overlay dialog is drawn alone. Otherwise the current screen is drawn, then any
		// message dialog, the cheat marker and the name entry panel on top. Exceptions are
		// swallowed so that one bad frame does not stop painting.
		try {
			this.graphics = graphics;
			if (running == false) {
				// setColor uses only the low 24 bits, so this is black.
				this.graphics.setColor(0xFF000000);
				this.graphics.fillRect(0, 0, WIDTH, HEIGHT);
				return;
			}
			if (loading) {
				drawLoading(this.graphics);
				return;
			}
			if (overlay != null) {
				overlay.paint(this.graphics);
				return;
			}
			switch (Game.screenKind) {
			case 0:
				drawTransition(this.graphics);
				break;
			case 1:
				drawMenu(this.graphics);
				break;
			case 2:
				switch (Game.screenId) {
				case 0:
					drawMain(this.graphics);
					break;
				case 102:
				case 109:
					drawHoleView(this.graphics);
					break;
				case 103:
					drawPreview(this.graphics);
					break;
				case 105:
					drawBallStopped(this.graphics);
					break;
				case 106:
					drawGame(this.graphics);
					break;
				case 107:
					drawHoleResult(this.graphics);
					break;
				case 108:
					drawGameOver(this.graphics);
					break;
				case 110:
					drawBanner(this.graphics);
				}
			}
			if (dialogLines != null) {
				drawDialog(this.graphics);
			}
			if (cheatActive) {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0xFF0000);
				graphics.fillRect(0, 0, 20, 20);
			}
			if (textInputMode) {
				drawNameEntry(graphics);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draw Name Entry Panel
	 * 
	 * @param graphics
	 */
	private void drawNameEntry(Graphics graphics) {
		// Shows multi-tap text entry over the current menu background. The title follows gameMode,
		// as in drawMenu.
		drawBackground(graphics);
		drawMenuAnim(graphics, 88, 0);

		fontBig.setStyle(0);
		if (gameMode == 23)
			fontBig.drawTextBox(graphics, strings[52], 0, 3, WIDTH, 20, 3);
		else if (gameMode == 24)
			fontBig.drawTextBox(graphics, strings[53], 0, 3, WIDTH, 20, 3);
		else
			fontBig.drawTextBox(graphics, strings[gameMode], 0, 3, WIDTH, 20, 3);

		graphics.setColor(0);
		graphics.drawRect(2, 105, WIDTH -4 , 20);
		fontSmall.drawText(graphics, typedText, 88, 110, 17);

		// The right soft key reads strings[220] once more than one character is typed, and
		// strings[64] otherwise. From three characters on, the left label strings[62] is also
		// shown.
		drawSoftKeys(graphics, typedText.length() > 1 ? 128 : 4);
		if (typedText.length() >= 3)
			drawSoftKeys(graphics, 1);
	}

	/**
	 * Draw Final Banner
	 * 
	 * @param graphics
	 */
	private void drawBanner(Graphics graphics) {
		// Renders the checker pattern into the shared screen buffer and copies it to the screen
		// before the final message.
		Level.bufferGraphics = Level.screenBuffer.getGraphics();
		Level.bufferGraphics.setClip(0, 0, WIDTH, HEIGHT);
		drawCheckerBackground(Level.bufferGraphics);
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		graphics.drawImage(Level.screenBuffer, 0, 0, 0);
		fontBig.drawTextBox(graphics, strings[188], 0, 0, WIDTH, HEIGHT, 3);
		drawSoftKeys(graphics, 5);
	}

	/**
	 * Queue Notice Message
	 * 
	 * @param message
	 */
	private void showError(String message) {
		// Wraps one text as a single-page dialog.
		queueMessage(new String[] { message });
	}

	/**
	 * to Message Queue
	 * 
	 * @param messageBuffer
	 */
	private void queueMessage(String[] messageBuffer) {
		// Clearing holeWinFlag here makes updateHoleResult queue its course message only once.
		holeWinFlag = false;
		messageQueue.addElement(messageBuffer);
		// Consumes the key that led here, so it does not also page or close the new dialog.
		pressedKey = 0;
	}

	/**
	 * Draw Dialog
	 * 
	 * @param graphics
	 */
	private void drawDialog(Graphics graphics) {
		// The panel is at least 60 pixels tall. For example, text 40 pixels high uses 60, spanning
		// y 35 to 95, with the "more" arrow at y 105.
		int h = fontSmall.wrappedHeight(dialogLines[dialogIndex], 165);
		if (h < 60)
			h = 60;
		drawPanel(graphics, 3, 35, 170, h);
		fontSmall.drawTextBox(graphics, dialogLines[dialogIndex], 11, 41, 165, h, 0);
		// Arrows appear only on multi-page dialogs: up when earlier pages exist, down when later
		// ones do.
		if (dialogLines.length > 1) {
			if (dialogIndex > 0)
				arrowSprite.drawFrame(graphics, 3, System.currentTimeMillis(), 88, 15, true);
			if (dialogIndex < dialogLines.length - 1)
				arrowSprite.drawFrame(graphics, 2, System.currentTimeMillis(), 88, 35 + h + 10, true);
		}
	}

	/**
	 * Draw Game Over Overlay
	 * 
	 * @param graphics
	 */
	private void drawGameOver(Graphics graphics) {
		// Shows the out-of-strokes message once 12 strokes are used, and strings[136] otherwise.
		drawCheckerBackground(graphics);
		if (powerMeter.strokeCount >= 12)
			fontBig.drawTextBox(graphics, strings[137], 10, 55, 156, 165, 3);
		else
			fontBig.drawTextBox(graphics, strings[136], 10, 55, 156, 165, 3);
		drawSoftKeys(graphics, 5);
	}

	/**
	 * Draw high Score Board
	 *
	 * @param graphics
	 */
	private void drawHighScores(Graphics graphics) {
		// Draws the online table with two 13-pixel rows per entry: rank, tag and score, then the
		// name. scrollY counts whole entries scrolled off. For example, with scrollY 0, entry 1
		// uses y 54 and 67. Each call also ends the pause state and sets the back-only soft key
		// mask.
		inPause = false;
		graphics.setColor(0x1d2c65);
		graphics.fillRect(0, 0, WIDTH, HEIGHT);
		graphics.setColor(0xce0000);
		graphics.fillRect(5, 7, WIDTH - 10, 13);
		fontSmall.setStyle(1);
		fontSmall.drawText(graphics, strings[209], WIDTH / 2, 8, 17);

		// Rows are numbered i from scrollY * 2, and i / 2 gives the entry index.
		for (int i = scrollY * 2; i < highScores.length * 2; i++) {
			if (i % 2 == 0) {
				fontSmall.drawText(graphics, "" + highScores[i / 2].rank, 20, 28 + (i - scrollY * 2) * 13, 17);
				fontSmall.drawText(graphics, highScores[i / 2].tag, WIDTH / 2, 28 + (i - scrollY * 2) * 13, 17);
				fontSmall.drawText(graphics, "" + highScores[i / 2].score, 156, 28 + (i - scrollY * 2) * 13, 17);
			} else {
				fontSmall.drawText(graphics, "" + highScores[i / 2].name, WIDTH / 2, 28 + (i - scrollY * 2) * 13, 17);
			}
		}
		hudFlags = 4;
	}

	/**
	 * Draw Hole Info
	 * 
	 * @param graphics
	 */
	private void drawHoleInfo(Graphics graphics) {
		// The course title is strings[66 + course - 1] and the hole title strings[77 + hole - 1].
		// Below them come the par and strokes rows.
		fontSmall.drawText(graphics, strings[66 + courseNumber - 1], WIDTH / 2, 45, 3);
		fontSmall.drawText(graphics, strings[77 + currentHole - 1], WIDTH / 2, 65, 3);

		for (int i = 0; i < 2; i++) {

			graphics.setColor(0xf5ea00);
			graphics.fillRect(2, 85 + i * 16, 116, 14);
			graphics.fillRect(120, 85 + i * 16, 44, 14);

			if (i == 1) {
				graphics.setColor(0xffa511);
				graphics.fillRect(3, 85 + i * 16 + 1, 114, 12);
				graphics.fillRect(121, 85 + i * 16 + 1, 42, 12);
			}
		}

		fontSmall.setStyle(0);
		fontSmall.drawText(graphics, strings[73], 7, 95, 0);
		fontSmall.drawText(graphics, strings[74], 7, 111, 0);
		fontSmall.setStyle(1);

		// Values are right-aligned at x 144 in the second column.
		fontSmall.drawText(graphics, "" + holePar[courseNumber - 1][currentHole - 1], 144, 95, 1);
		fontSmall.drawText(graphics, "" + powerMeter.strokeCount, 144, 111, 1);
	}

	/**
	 * Draw Hole Result View
	 * 
	 * @param graphics
	 */
	private void drawHoleResult(Graphics graphics) {
		// Picks the result panel: hole info for a random hole, practice stats in practice mode,
		// otherwise the full course scorecard.
		drawCheckerBackground(graphics);
		fontBig.drawText(graphics, strings[72], WIDTH / 2, 15, 17);
		if (menuId == 27) {
			drawHoleInfo(graphics);
		} else if (Level.practiceMode) {
			drawHoleStats(graphics);
		} else {
			drawScoreCard(graphics);
		}
		drawSoftKeys(graphics, 1);
	}

	/**
	 * Draw Hole Stats Screen Info
	 * 
	 * @param graphics
	 */
	private void drawHoleStats(Graphics graphics) {
		// Same layout as drawHoleInfo, with a third row showing starsCollected over starsPresent for
		// the practice hole.
		fontSmall.drawText(graphics, strings[66 + courseNumber - 1], WIDTH / 2, 45, 3);
		fontSmall.drawText(graphics, strings[77 + currentHole - 1], WIDTH / 2, 65, 3);

		for (int i = 0; i < 3; i++) {

			graphics.setColor(0xf5ea00);
			graphics.fillRect(2, 85 + i * 16, 116, 14);
			graphics.fillRect(120, 85 + i * 16, 44, 14);

			if (i % 2 != 0) {
				graphics.setColor(0xffa511);
				graphics.fillRect(3, 85 + i * 16 + 1, 114, 12);
				graphics.fillRect(121, 85 + i * 16 + 1, 42, 12);
			}
		}

		fontSmall.setStyle(0);
		fontSmall.drawText(graphics, strings[73], 7, 95, 0);
		fontSmall.drawText(graphics, strings[74], 7, 111, 0);
		fontSmall.drawText(graphics, strings[91], 7, 127, 0);
		fontSmall.setStyle(1);

		fontSmall.drawText(graphics, "" + holePar[courseNumber - 1][currentHole - 1], 144, 95, 1);
		fontSmall.drawText(graphics, "" + holeScore[courseNumber - 1][currentHole - 1], 144, 111, 1);
		// Shown as "a/b", for example "2/3".
		fontSmall.drawText(graphics, "" + Level.starsCollected[courseNumber - 1][currentHole - 1] + "/"
				+ Level.starsPresent[courseNumber - 1][currentHole - 1], 144, 127, 1);

		// The pass or fail line is hidden when the card is opened from the pause menu.
		if (!inPause) {
			if (isHoleFinished()) {
				fontBig.setStyle(0);
				fontBig.drawText(graphics, strings[89], WIDTH / 2, 157, 3);
				return;
			}
			fontBig.setStyle(1);
			fontBig.drawText(graphics, strings[90], WIDTH / 2, 157, 3);
		}
	}

	/*
	 * 判断洞结束
	 */
	public final boolean isHoleFinished() {
		// Practice holes only: true when strokes are at or under par and starsCollected has reached
		// starsPresent. For example, par 4 with 4 strokes and 3/3 gives true, while 5 strokes or 2/3
		// gives false.
		if (Level.practiceMode
				&& powerMeter.strokeCount - holePar[courseNumber - 1][currentHole - 1] <= 0
				&& Level.starsCollected[courseNumber - 1][currentHole - 1] == Level.starsPresent[courseNumber - 1][currentHole - 1]) {
			return true;
		}
		return false;
	}

	/**
	 * Draw Score Card
	 * 
	 * @param graphics
	 */
	private void drawScoreCard(Graphics graphics) {
		// Draws two blocks of three striped rows (hole number, par, strokes), with holes 1 to 6
		// above and 7 to 12 below, then the stroke total of holes played so far.
		int y = 0;
		int x = 0;
		int total = 0;
		int i = 0;
		// Rows 0 to 2 sit at 50, 66 and 82. Rows 3 to 5 sit at 50 + i * 16 + 15, which is 113, 129
		// and 145.
		for (i = 0; i < 6; i++) {
			if (i < 3) {
				y = 50;
				x = i * 16;
			} else {
				y = 50 + i * 16;
				x = 15;
			}
			graphics.setColor(0xf5ea00);
			graphics.fillRect(2, y + x, 80, 14);
			graphics.fillRect(84, y + x, 90, 14);

			if (i % 2 != 0) {
				graphics.setColor(0xffa511);
				graphics.fillRect(3, y + x + 1, 78, 12);
				graphics.fillRect(85, y + x + 1, 88, 12);
			}
		}

		graphics.setColor(0xffffff);

		for (i = 0; i < 2; i++) {

			y = (i == 0 ? 0 : 63);

			fontSmall.setStyle(0);
			fontSmall.drawText(graphics, strings[76], 7, 61 + y, 0);
			fontSmall.drawText(graphics, strings[73], 7, 77 + y, 0);
			fontSmall.drawText(graphics, strings[74], 7, 93 + y, 0);
		}
		// Columns are 14 pixels apart from x 92, so hole 7 goes back to x 92 in the lower block at
		// y 124.
		for (i = 0; i < 12; i++) {
			if (i < 6) {
				y = 61;
				x = 92 + i * 14;
			} else {
				y = 124;
				x = 92 + (i - 6) * 14;
			}
			fontSmall.setStyle(1);
			fontSmall.drawText(graphics, "" + (i + 1), x, y, 0);
			fontSmall.drawText(graphics, "" + holePar[courseNumber - 1][i], x, y + 14 + 2, 0);

			// This includes the current hole, whose score updateHoleEnd has already stored. Scores
			// over par get a red box.
			if (i < currentHole) {
				if (holeScore[courseNumber - 1][i] > holePar[courseNumber - 1][i]) {
					graphics.setColor(0xff0000);
					graphics.fillRect(x - 5, y + 32 - 9, 13, 10);
				}
				fontSmall.drawText(graphics, "" + holeScore[courseNumber - 1][i], x, y + 32, 0);
			}
		}
		// total sums the strokes of holes 1 to currentHole.
		for (i = 0; i < currentHole; i++) {
			total += holeScore[courseNumber - 1][i];
		}

		fontSmall.drawText(graphics, strings[183] + ": " + total, WIDTH / 2, 190, 3);
	}

	/**
	 * Draw Checkered Background
	 * 
	 * @param graphics
	 */
	private static void drawCheckerBackground(Graphics graphics) {
		// Fills the screen with 36-pixel squares whose colour alternates by a running count. Each
		// row has five squares, an odd number, so the next row starts with the other colour and
		// gives a checkerboard.
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		graphics.setColor(0);
		graphics.fillRect(0, 0, WIDTH, HEIGHT);
		int idx = 0;

		for (int y = 0; y < HEIGHT; y += 36) {
			for (int x = 0; x < WIDTH; x += 36) {
				graphics.setColor((idx % 2) == 0 ? 0x1834a7 : 0x1875c8);
				graphics.fillRect(x, y, 36, 36);
				idx++;
			}
		}
	}

	/**
	 * Draw Transition Effect
	 * 
	 * @param graphics
	 */
	private void drawTransition(Graphics graphics) {
		// Draws the current intro phase. drawDone is false during drawing and true afterwards,
		// which is what updateLoadPhase waits for. Exceptions leave drawDone false.
		try {
			drawDone = false;

			switch (phase) {
			// zed image with black surround
			case 1:
				graphics.setColor(0);
				graphics.fillRect(0, 0, WIDTH, cropY);
				graphics.fillRect(0, cropY + imageHeight, WIDTH, HEIGHT - cropY - imageHeight);
				graphics.fillRect(0, cropY, cropX, imageHeight);
				graphics.fillRect(cropX + imageWidth, cropY, WIDTH - cropX - imageWidth, imageHeight);
				graphics.drawImage(zedImage, cropX, cropY, Graphics.LEFT | Graphics.TOP);
				break;

			// Expanding frame lines
			case 2:
				graphics.setColor(0);
				// The lines extend wobble >> 10 pixels past each corner. Phase 2 adds 0x8CC, about
				// 2.2 pixels, per step.
				graphics.drawLine(cropX - (wobble >> 10), cropY, cropX + panelWidth + (wobble >> 10), cropY);
				graphics.drawLine(cropX - (wobble >> 10), cropY + imageHeight, cropX + panelWidth + (wobble >> 10), cropY
						+ imageHeight);
				graphics.drawLine(cropX, cropY - (wobble >> 10), cropX, cropY + imageHeight + (wobble >> 10));
				graphics.drawLine(cropX + panelWidth, cropY - (wobble >> 10), cropX + panelWidth, cropY + imageHeight
						+ (wobble >> 10));
				break;

			// Blacking out the areas around the image one by one
			case 3:
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0);
				// Each step fills only the one block matching wobble. Values 8 and above finish
				// the phase.
				switch (wobble) {
				case 0:
					graphics.fillRect(0, cropY + imageHeight, cropX, HEIGHT - (cropY + imageHeight));
					break;
				case 1:
					graphics.fillRect(cropX, 0, panelWidth, cropY);
					break;
				case 2:
					graphics.fillRect(cropX + panelWidth, cropY + imageHeight, WIDTH - (cropX + panelWidth), HEIGHT
							- (cropY + imageHeight));
					break;
				case 3:
					graphics.fillRect(cropX + panelWidth, 0, WIDTH - (cropX + panelWidth), cropY);
					break;
				case 4:
					graphics.fillRect(0, cropY, cropX, imageHeight);
					break;
				case 5:
					graphics.fillRect(cropX, cropY + imageHeight, panelWidth, HEIGHT - (cropY + imageHeight));
					break;
				case 6:
					graphics.fillRect(0, 0, cropX, cropY);
					break;
				case 7:
					graphics.fillRect(cropX + panelWidth, cropY, WIDTH - (cropX + panelWidth), imageHeight);
					break;
				// Returns early, with drawDone already true, once all eight blocks are done.
				default:
					drawDone = true;
					return;
				}
				break;

			// Stripes over the full image width
			case 4:
				graphics.setColor(0);
				drawStripes(graphics, cropX, cropY, zedImage.getWidth(), imageHeight);
				break;

			// Stripes over the panel width
			case 5:
				graphics.setColor(0);
				drawStripes(graphics, cropX, cropY, panelWidth, imageHeight);
				break;

			// Fade to Black
			case 6:
				graphics.setColor(0);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				break;
			default:
				break;
			}
			drawDone = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Draw Horizontal/Vertical Stripe Fill
	 * 
	 * @param graphics
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	private static void drawStripes(Graphics graphics, int x, int y, int w, int h) {

		// Draws lines every second pixel: first horizontal, then vertical. For example h = 50
		// gives 25 lines at y, y + 2, up to y + 48.
		int heightCount = h >> 1;
		for (int i = 0; i < heightCount; i++) {
			graphics.drawLine(x, y + (i << 1), x + w, y + (i << 1));
		}

		int widthCount = w >> 1;
		for (int i = 0; i < widthCount; i++) {
			graphics.drawLine(x + (i << 1), y, x + (i << 1), y + h);
		}
	}

	/**
	 * Draw Header Anim
	 * 
	 * @param graphics
	 * @param centerX
	 * @param y
	 */
	private void drawMenuAnim(Graphics graphics, int centerX, int y) {
		// Frame 3 of the UI bar sprite serves as the header behind menu titles.
		uiBarSprite.drawFrame(graphics, 3, System.currentTimeMillis(), centerX, y, true);
	}

	/**
	 * Draw Main Menu
	 * 
	 * @param graphics
	 */
	private void drawMenu(Graphics graphics) {
		// Draws the current menu: the background, a title chosen by gameMode (hidden while
		// paused), then either the high score table or the menu rows, and last the soft keys from
		// hudFlags.
		drawBackground(graphics);

		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (gameMode == 3) {
			fontBig.setStyle(0);
			drawMenuAnim(graphics, WIDTH / 2, 0);
			fontBig.drawTextBox(graphics, Mid.extraMenuTitles[Mid.extraMenuTitleIndex], 0, 3, WIDTH, 20, 3);
		} else if (gameMode == 8) {
			// On the splash the prompt shows while the time since menuStartTime modulo 1000 is
			// above 450, that is 549 ms of every second, and nothing else is drawn.
			if (((System.currentTimeMillis() - menuStartTime) % 1000) > 450) {
				fontBig.drawTextBox(graphics, strings[172], 5, 110, 176, 110, 3);
			}
			return;
		} else if (!inPause) {
			drawMenuAnim(graphics, WIDTH / 2, 0);
			fontBig.setStyle(0);
			if (gameMode == 23) {
				fontBig.drawTextBox(graphics, strings[52], 0, 3, WIDTH, 20, 3);
			} else if (gameMode == 24) {
				fontBig.drawTextBox(graphics, strings[53], 0, 3, WIDTH, 20, 3);
			} else {
				fontBig.drawTextBox(graphics, strings[gameMode], 0, 3, WIDTH, 20, 3);
			}
		}
		// Modes 23, 24 and 25 show the online table instead of menu rows.
		if (gameMode == 25 || gameMode == 23 || gameMode == 24) {
			drawHighScores(graphics);
		} else {
			drawMenuItems(graphics, menuKind);
		}
		drawSoftKeys(graphics, hudFlags);
	}

	/**
	 * Draw Background Image
	 * 
	 * @param graphics
	 */
	public static void drawBackground(Graphics graphics) {
		// Chooses the backdrop: black for the extra menu and the score tables, the checker pattern
		// for pause-type modes and while paused, the splash image in mode 8, and otherwise the
		// menu background kept in the screen buffer.
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (gameMode == 3 || gameMode == 23 || gameMode == 24) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, WIDTH, HEIGHT);
			return;
		}
		if (gameMode == 15 || gameMode == 18 || gameMode == 19 || inPause) {
			drawCheckerBackground(graphics);
			return;
		}
		graphics.drawImage((gameMode == 8 ? splashImage : Level.screenBuffer), 0, 0, 0);
	}

	/**
	 * Draw Softkey Labels
	 * （绘制软键标签）
	 * @param graphics
	 * @param flags
	 */
	public final void drawSoftKeys(Graphics graphics, int flags) {
		// Turns flag bits into soft key labels, the lowest listed bit on each side winning. Left:
		// 1 gives strings[62], 0x10 strings[113], 0x20 strings[112]. Right: 2 gives 63, 4 gives
		// 64, 8 gives 117, 0x40 gives 182, 0x80 gives 220. For example flags 5 shows 62 and 64. An
		// open dialog hides the left label and forces the right one to strings[64].
		fontSmall.setStyle(0);
		String leftLabel = null;
		String rightLabel = null;
		leftLabel = (dialogLines != null ? null : ((flags & 1) == 1 ? strings[62]
				: ((flags & 0x10) == 16 ? strings[113] : ((flags & 0x20) == 32 ? strings[112] : null))));
		rightLabel = (dialogLines != null ? strings[64] : ((flags & 2) == 2 ? strings[63]
				: ((flags & 4) == 4 ? strings[64] : ((flags & 8) == 8 ? strings[117]
						: ((flags & 0x40) == 64 ? strings[182] : ((flags & 0x80) == 128 ? strings[220] : null))))));

		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (leftLabel != null) {
			graphics.setColor(0x080854);
			// The box starts at x -10 so that its left rounded corners fall off screen.
			graphics.fillRoundRect(-10, 205, 65, 15, 10, 10);
			graphics.setColor(0xb8c1ce);
			graphics.drawRoundRect(-10, 205, 65, 15, 10, 10);
			fontSmall.drawText(graphics, leftLabel, 27, HEIGHT - 8, 3);
		}
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (rightLabel != null) {
			graphics.setColor(0x080854);
			graphics.fillRoundRect(121, 205, 65, 15, 10, 10);
			graphics.setColor(0xb8c1ce);
			graphics.drawRoundRect(121, 205, 65, 15, 10, 10);
			fontSmall.drawText(graphics, rightLabel, 151, HEIGHT - 8, 3);
		}
	}

	/**
	 * Draw Loading Screen
	 * @param graphics
	 */
	private static void drawLoading(Graphics graphics) {
		// Shows the optional tip and ten bar slots at y 190, with a dot in every slot i where i <=
		// loadStep * 10 / loadTotal. For example, step 3 of 15 gives 2, so slots 0 to 2 are lit.
		// Exceptions are ignored.
		try {
			graphics.setColor(0);
			graphics.fillRect(0, 0, WIDTH, HEIGHT);
			if (loadTextIndex >= 0) {
				fontSmall.drawTextBox(graphics, strings[loadTextIndex], 10, 0, WIDTH - 10, HEIGHT - 10, 3);
			}
			for (int i = 0; i < 10; i++) {
				if (iconImages[0] != null) {
					graphics.drawImage(iconImages[0], 5 + i * (3 + iconImages[0].getWidth()), 190, 0);
				}
				// Dots sit one pixel inside each slot. Slots are spaced by the slot image width
				// plus 3 pixels.
				if (i <= loadStep * 10 / loadTotal && iconImages[1] != null) {
					graphics.drawImage(iconImages[1], 6 + i * (3 + iconImages[0].getWidth()), 191, 0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 菜单布局, 文本页(menuKind 8)先计算文本高度
	 * @param menuKind
	 * @param menuRect
	 * @param numRows
	 * @param itemHeight
	 * @param gap
	 * @param horizontal
	 * @param scrollMode
	 * @param icons
	 */
	private void layoutMenu(int menuKind, int[] menuRect, int numRows, int itemHeight, int gap, boolean horizontal,
			int scrollMode, short[] icons) {
		// Stores the row kind and, for text pages (kind 8), picks the page text by gameMode and
		// measures its height into textHeight before the common row layout.
		this.menuKind = menuKind;

		if (menuKind == 8) {
			this.scrollable = false;
			switch (Game.gameMode) {
			case 13:
				this.textIndex = 206;
				this.scrollable = true;
				break;
			case 14:
				this.textIndex = 110;
				break;
			case 17:
				this.textIndex = 47;
				break;
			case 19:
				this.textIndex = 187;
				break;
			case 20:
				if (Mid.webLinkEnabled) {
					this.textIndex = 108;
				} else {
					this.textIndex = 109;
				}
				break;
			case 21:
				this.textIndex = 203;
				this.scrollable = true;
				break;
			case 22:
				this.textIndex = 192;
				this.scrollable = true;
				break;
			default:
				this.textIndex = 0;
			}
			this.textHeight = 0;
			// Page 13 adds one line for the version header drawn by drawTitleText. Page 22 is ten
			// strings, 192 to 201, whose heights are stored in lineWidths and summed.
			if (gameMode != 22) {
				this.textHeight = fontBig.wrappedHeight(strings[this.textIndex], 156);
				if (gameMode == 13) {
					this.textHeight += fontBig.lineHeight + 2;
				}
			} else {
				this.lineWidths = new int[10];
				for (int i = 192; i < 192 + this.lineWidths.length; i++) {
					this.lineWidths[i - 192] = fontBig.wrappedHeight(strings[i], 156);
					this.textHeight += this.lineWidths[i - 192];
				}
			}
			this.scrollY = (gameMode != 25 && gameMode != 23 && gameMode != 24 ? this.baseY : 0);

			// Heights below 170 are raised to 170, the clip height drawTitleText uses, so the
			// scroll checks treat short pages as one screen.
			if (this.textHeight < 170) {
				this.textHeight = 170;
			}
		}
		// Every row gets the same height. The selection starts at 0 and scrollPos at -1, meaning
		// "place from the top".
		layoutMenuRows(menuKind, menuRect, numRows, itemHeight, gap, horizontal, scrollMode, 0, -1, icons);
	}

	private void layoutMenuRows(int menuKind, int[] menuRect, int numRows, int itemHeight, int gap, boolean horizontal,
			int scrollMode, int selectedIndex, int scrollPos, short[] icons) {
		// Expands a single row height into the per-row array setupMenuGeometry expects.
		int[] itemHeights = new int[numRows];
		for (int i = 0; i < itemHeights.length; i++)
			itemHeights[i] = itemHeight;
		setupMenuGeometry(menuRect, itemHeights, gap, horizontal, scrollMode, selectedIndex, scrollPos, icons);
	}

	/**
	 * Position Menu Items
	 */
	private void setupMenuGeometry(int[] menuRect, int[] itemHeights, int gap, boolean horizontal, int scrollMode,
			int selectedIndex, int scrollPos, short[] g) {
		// Works out the row clip area and the starting scroll. Short lists are centred. Long lists
		// of equal rows shrink the clip to whole rows. For example menuRect (0,43,176,145) gives
		// clipTop 51 and height 129. Eight rows of 20 with gap 5 total 195 and must scroll: five
		// rows plus gaps make 125, adding a row would make 145, too much, so the clip becomes 120,
		// clipTop becomes 55, and scrollPos 55.
		this.clipX = menuRect[0];
		this.clipTop = menuRect[1] + this.pad;
		this.clipWidth = menuRect[2];
		this.clipHeight = menuRect[3] - (this.pad << 1);
		this.menuIcons = g;
		if (menuIcons != null) {
			clipTop += bannerPad;
			clipHeight -= (bannerPad << 1);
		}
		this.itemSizes = itemHeights;
		this.itemGap = gap;
		this.scrollMode = scrollMode;
		vertical = true;
		if (this.scrollMode == 1) {
			vertical = false;
		}
		this.selectedIndex = selectedIndex;
		firstVisible = 0;
		this.scrollPos = scrollPos;
		// This is the full list length, with a gap between each pair of rows.
		totalLength = sumItemSizes(itemSizes.length - 1, true);
		boolean sameHeights = true;
		final int firstHeight = itemSizes[0];

		for (int i = 1; i < itemSizes.length && sameHeights; i++) {
			if (firstHeight != itemSizes[i]) {
				sameHeights = false;
			}
		}
		// Centred placement, for example two rows of 20 with gap 5 (45 long) in a 129 clip start
		// at 51 + 42 = 93.
		if (totalLength <= clipHeight) {
			this.scrollPos = (clipTop + ((clipHeight - totalLength) >> 1));
		} else {
			if (horizontal && sameHeights) {
				final int n = clipHeight / (itemSizes[0] + itemGap);
				int newClipHeight = n * (itemSizes[0] + itemGap);
				if (newClipHeight + itemSizes[0] <= clipHeight) {
					newClipHeight += itemSizes[0];
				} else {
					newClipHeight -= itemGap;
				}
				clipTop += (clipHeight - newClipHeight) >> 1;
				clipHeight = newClipHeight;
			}
			// scrollPos -1 means place the list so that firstVisible, which is 0 here, starts at
			// clipTop.
			if (this.scrollPos == -1) {
				this.scrollPos = clipTop - sumItemSizes(firstVisible - 1, true);
			}
		}
		computeVisibleRange();
	}

	/**
	 * Finds the first row whose bottom is below clipTop and the last row that starts above the
	 * clip bottom. Continuing the main menu example, rows start at 55, 80 and so on, the clip ends
	 * at 175, and the row at 180 gives lastVisible 4.
	 */
	private void computeVisibleRange() {
		firstVisible = -1;
		lastVisible = itemSizes.length - 1;
		int y = scrollPos;
		for (int i = 0; i < itemSizes.length; i++) {
			if (firstVisible == -1 && y + itemSizes[i] > clipTop) {
				firstVisible = i;
			}
			if (y >= clipTop + clipHeight) {
				lastVisible = i - 1;
				break;
			}
			y += itemSizes[i] + itemGap;
		}
	}

	/**
	 * Returns the length of rows 0 to upTo. A gap follows each of them except the list's last row,
	 * and when includeGaps is false the gap after row upTo is also left out. With rows of 20 and
	 * gap 5, upTo 2 gives 75 with gaps and 70 without, and upTo -1 gives 0.
	 */
	private int sumItemSizes(final int upTo, final boolean includeGaps) {
		int y = 0;
		for (int i = 0; i <= upTo && i < itemSizes.length; i++) {
			y += itemSizes[i];
			if (i < itemSizes.length - 1 && (i < upTo || includeGaps)) {
				y += itemGap;
			}
		}
		return y;
	}

	/**
	 * Process scroll input and apply timing rules
	 */
	private void handleScrollKey() {

		// Repeats the last scroll: item stepping waits more than 400 ms of nowTime between
		// repeats, pixel scrolling repeats every step. updateFrame clears pendingScroll right
		// after this call.
		if (pendingScroll == -1) {
			return;
		}

		// Pixel scrolling needs no delay because each step moves only 2 pixels.
		if ((scrollMode == 0 && nowTime - lastScrollTime > 400L) || scrollMode == 1) {

			scrollMenu(pendingScroll);
		}
	}

	/**
	 * Scroll Menu Input
	 * 
	 * @param dir
	 */
	private void scrollMenu(int dir) {
		// Moves the selection (mode 0) or the view (mode 1), then recomputes the visible rows.
		// Item stepping keeps one row of context beyond the selection visible.
		lastScrollTime = nowTime;
		pendingScroll = dir;

		if (scrollMode == 0) {

			// scroll down
			if (pendingScroll == 0) {
				if (selectedIndex < itemSizes.length - 1) {
					selectedIndex++;
				}

				// When the selection reaches the last visible row, one more row is brought into
				// view, but never past the end.
				if (totalLength > clipHeight && selectedIndex >= lastVisible) {
					lastVisible = selectedIndex + 1;
					if (lastVisible > itemSizes.length - 1) {
						lastVisible = itemSizes.length - 1;
					}
				} else if (selectedIndex < lastVisible - 1 || scrollPos + sumItemSizes(lastVisible, false) <= clipTop
						+ clipHeight) {
					return;
				}

				// Aligns the bottom of lastVisible with the clip bottom. In the main menu example,
				// selecting row 4 makes lastVisible 5 and scrollPos 175 - 145 = 30, so rows now
				// start at 30 and row 0 is off screen.
				scrollPos = clipTop + clipHeight - sumItemSizes(lastVisible, false);

				// Then it makes sure the selected row's top is not above clipTop, and never
				// scrolls past the list's start.
				final int y = sumItemSizes(selectedIndex - 1, true);
				if (scrollPos + y < clipTop) {
					scrollPos = clipTop - y;
				}
				if (scrollPos > clipTop) {
					scrollPos = clipTop;
				}
			}

			// scroll up
			else if (pendingScroll == 1) {
				if (selectedIndex > 0) {
					selectedIndex--;
				}

				// The mirror of scrolling down: the selection on or above firstVisible brings the
				// row before it into view.
				if (totalLength > clipHeight && selectedIndex <= firstVisible) {
					firstVisible = selectedIndex - 1;
					if (firstVisible < 0) {
						firstVisible = 0;
					}
				} else if (selectedIndex != firstVisible + 1 || scrollPos + sumItemSizes(firstVisible - 1, false) >= clipTop) {
					return;
				}

				// Aligns the top of firstVisible with clipTop, then pulls the selected row back
				// inside the clip, and resets to the top if the list would otherwise end above the
				// clip bottom.
				scrollPos = clipTop - sumItemSizes(firstVisible - 1, true);

				final int y = sumItemSizes(selectedIndex, false);
				if (scrollPos + y > clipTop + clipHeight) {
					scrollPos = clipTop + clipHeight - y;
				}
				if (scrollPos + totalLength < clipTop + clipHeight) {
					scrollPos = clipTop;
				}
			}
		} else if (scrollMode == 1 && totalLength > clipHeight) {

			// scroll down
			if (pendingScroll == 0) {
				// Pixel mode moves 2 pixels per step and stops with the list's end on the clip
				// bottom.
				scrollPos -= 2;
				if (scrollPos + totalLength < clipTop + clipHeight) {
					scrollPos = clipTop + clipHeight - totalLength;
				}
			}

			// scroll up
			else if (pendingScroll == 1) {

				scrollPos += 2;
				if (scrollPos > clipTop) {
					scrollPos = clipTop;
				}
			}
		}
		computeVisibleRange();

		// In the ball shop any scroll restarts the description text at its resting position.
		if (gameMode == 11) {
			if (pendingScroll == 0 || pendingScroll == 1) {
				baseY = 128;
			}
			scrollY = baseY;
		}
	}

	/**
	 * Draw Menu List Items
	 */
	private void drawMenuItems(Graphics graphics, int menuKind) {
		// Skips past rows above firstVisible to get the y of the first drawn row, then draws rows
		// up to lastVisible.
		int y = scrollPos;

		for (int i = 0; i < firstVisible; i++) {
			y += itemSizes[i] + itemGap;
		}

		for (int i = firstVisible; i <= lastVisible; i++) {
			// The clip reaches 5 pixels beyond each end so that highlights can overhang the list
			// area.
			graphics.setClip(clipX, clipTop - 5, clipWidth, clipHeight + 10);

			drawMenuRow(graphics, i, y, vertical ? i == selectedIndex : false, menuKind);

			y += itemSizes[i] + itemGap;
		}

		graphics.setClip(0, 0, WIDTH, HEIGHT);
		// setColor keeps only the low 24 bits, so this leaves the colour black.
		graphics.setColor(-16777216);
	}

	/**
	 * Draw Rounded Panel
	 * 
	 * @param graphics
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void drawPanel(Graphics graphics, int x, int y, int width, int height) {
		// Orange rounded box used as the backdrop for dialogs and descriptions.
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		graphics.setColor(0xffbc15);
		graphics.fillRoundRect(x, y, width, height, 10, 10);
		graphics.setColor(0xff7e14);
		graphics.drawRoundRect(x, y, width, height, 10, 10);
	}

	/**
	 * Draw Ball Shop Item
	 * 
	 * @param graphics
	 * @param item
	 * @param selected
	 */
	private void drawMenuItem(Graphics graphics, int item, boolean selected) {
		// Draws the selected ball in the shop: name, total strokes, lock state with price, and a
		// description that scrolls up by itself. A hole result message replaces the description
		// while set. Unselected rows draw only the banner animation.
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (selected) {

			fontSmall.setStyle(1);
			fontSmall.drawText(graphics, strings[menuItems[item]], 107, 57, 3);

			drawPanel(graphics, 13, 100, 150, 80);
			
			// The description height is kept in textHeight. It scrolls one pixel every second frame
			// while its bottom is below y 180.
			textHeight = fontSmall.wrappedHeight(strings[38 + item], 136);
			titleBottom = scrollY + textHeight;
			
			if (frameCounter % 2 == 0 && titleBottom > 180) {
				scrollY--;
			}
			
			fontSmall.drawText(graphics, strings[166] + ":  " + ShotState.coins + "   " + strings[91], WIDTH / 2, 33, 3);
			// Entries at or below 0 show the locked icon with the price from shotState.upgradeCosts.
			// Available balls show their own icon frame, item + 1.
			if (ShotState.upgradeLevels[item] <= 0) {
				ballIcon.drawFrame(graphics, 7, System.currentTimeMillis(), 16, 40, true);
				fontSmall.drawText(graphics, strings[167] + ": ", 20, 88, 0);
				graphics.drawImage(iconImages[1], 90, 88, Graphics.BOTTOM | Graphics.LEFT);
				fontSmall.setStyle(0);
				fontSmall.drawText(graphics, "*  " + shotState.upgradeCosts[item], 110, 88, 0);
			} else {
				ballIcon.drawFrame(graphics, 1 + item, System.currentTimeMillis(), 16, 40, true);
			}
			fontSmall.setStyle(0);
			fontSmall.drawText(graphics, ShotState.upgradeLevels[item] > 0 ? strings[170] : strings[171], 20, 118, 0);

			if (shotState.upgradeBlocked) {
				fontSmall.setStyle(0);
				fontSmall.drawTextBox(graphics, strings[168], 20, 128, 136, 77, 0);
			} else if (shotState.purchaseFailed) {
				fontSmall.setStyle(0);
				fontSmall.drawTextBox(graphics, strings[169], 20, 128, 136, 77, 0);
			} else {
				fontSmall.setStyle(1);
				graphics.setClip(13, 128, 150, 52);
				fontSmall.drawTextBox(graphics, strings[38 + item], 20, scrollY, 136, 220, 0);
			}
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			drawArrowsAt(graphics, 13, 56, 0);
			drawArrowsAt(graphics, 163, 56, 1);
		}
		// The banner plays once: when drawFrame returns -1, showBanner is cleared.
		if (ShotState.showBanner
				&& -1 == ballIcon.drawFrame(graphics, 8, System.currentTimeMillis(), 16, 45, false)) {
			ShotState.showBanner = false;
		}
	}

	/**
	 * Check hole completion on current course
	 * 
	 * @param holeNumber
	 * @return
	 */
	private boolean isCourseCleared(int holeNumber) {
		// Reads holeDone for a hole index of the current course, for example course 2 with index 3
		// reads holeDone[15].
		return holeDone[(courseNumber - 1) * 12 + holeNumber];
	}

	/**
	 * 判断是否完成
	 * @param courseNumber
	 * @return
	 */
	private static boolean allHolesDone(int courseNumber) {
		// Callers pass a 0-based planet index, so index 0 always passes, index 1 needs every hole
		// of course 1 done and index 2 every hole of course 2. Any number other than 1 or 2
		// returns true.
		for (int i = 0; i < 12; i++) {
			if (courseNumber == 1 || courseNumber == 2) {
				if (!holeDone[(courseNumber - 1) * 12 + i]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Draw Planet on Course Map
	 * 
	 * @param graphics
	 * @param courseIndex
	 * @param selected
	 */
	private void drawCourseCard(Graphics graphics, int courseIndex, boolean selected) {
		// Draws one planet at its fixed map position with lock overlays: the selected planet shows
		// frame 4 when open, or frames 5 and 6 when locked, and unselected locked planets show
		// frame 6.
		boolean done = allHolesDone(courseIndex);
		if (selected) {
			uiBarSprite.drawFrame(graphics, 2, System.currentTimeMillis(), 80, 32, true);
			fontSmall.drawText(graphics, strings[menuItems[courseIndex]], WIDTH / 2 + 32, 32, 17);
		}
		int drawX = 0;
		int drawY = 0;

		optionsTick = optionsTick > 4 ? 0 : optionsTick + 1;
		graphics.setColor(16711680);
		// The positions are fixed per menu index, so the course map supports only four planets.
		switch (courseIndex) {
		case 0:
			drawX = 30;
			drawY = 133;

			break;

		case 1:
			drawX = 63;
			drawY = 84;

			break;

		case 2:
			drawX = 137;
			drawY = 95;

			break;

		case 3:
			drawX = 108;
			drawY = 160;

			break;

		default:
			break;
		}

		planetSprite.drawFrame(graphics, courseIndex, System.currentTimeMillis(), drawX, drawY, true);
		if (selected) {
			if (done) {
				planetSprite.drawFrame(graphics, 4, System.currentTimeMillis(), drawX, drawY, true);
			} else {
				planetSprite.drawFrame(graphics, 5, System.currentTimeMillis(), drawX, drawY, true);
				planetSprite.drawFrame(graphics, 6, System.currentTimeMillis(), drawX, drawY, true);
			}
		} else if (!done) {
			planetSprite.drawFrame(graphics, 6, System.currentTimeMillis(), drawX, drawY, true);
		}

		// 新解锁星球的提示动画
		if (showHint) {
			// The unlock animation plays over the planet after the one just finished: course 1
			// points at index 1, course 2 at index 2.
			if (courseNumber == 1) {
				drawX = 63;
				drawY = 84;

			} else if (courseNumber == 2) {
				drawX = 137;
				drawY = 95;
			}

			// The hint stops once the animation reports -1.
			showHint = planetSprite.drawFrame(graphics, 7, System.currentTimeMillis(), drawX, drawY, false) != -1;
		}
	}

	/**
	 * Draw Difficulty / Mode Icon
	 * 
	 * @param graphics
	 * @param index
	 * @param pos
	 * @param selected
	 */
	private void drawLevelIcon(Graphics graphics, int index, int pos, boolean selected) {
		// Draws a character (kind 3) or mode (kind 5) icon. The pos argument is the row coordinate
		// from drawMenuItems, used here as an x offset, so these choices run across the screen.
		if (selected) {
			powerIcon.setVariant(0);
			fontBig.setStyle(0);
		} else {
			powerIcon.setVariant(1);
			fontBig.setStyle(1);
		}
		if (menuKind == 3) {
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			powerIcon.drawFrame(graphics, 2 + index, System.currentTimeMillis(), pos + 10, 100, true);
			if (selected) {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				fontSmall.setStyle(0);
				fontSmall.drawText(graphics, strings[184], 10, 150, 0);
				fontSmall.drawText(graphics, strings[185], 10, 170, 0);
				for (int i = 0; i < 5; i++) {
					// Fills stars up to the count, for example a count of 3 shows three filled and
					// two empty stars.
					if (i < starCounts[index][0]) {
						arrowSprite.drawFrame(graphics, 5, System.currentTimeMillis(), 90 + i * 15, 142, true);
					} else {
						arrowSprite.drawFrame(graphics, 4, System.currentTimeMillis(), 90 + i * 15, 142, true);
					}
				}
				for (int i = 0; i < 5; i++) {
					if (i < starCounts[index][1]) {
						arrowSprite.drawFrame(graphics, 5, System.currentTimeMillis(), 90 + i * 15, 162, true);
					} else {
						arrowSprite.drawFrame(graphics, 4, System.currentTimeMillis(), 90 + i * 15, 162, true);
					}
				}
			}
		} else if (menuKind == 5) {
			// Mode icons use frames 0 and up, and the selected mode's description is strings[164 +
			// index].
			powerIcon.drawFrame(graphics, 0 + index, System.currentTimeMillis(), pos, 110, true);
			if (selected) {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				fontSmall.drawTextBox(graphics, strings[164 + index], 10, 165, 156, 220, 0);
			}
		}
		// The name is clipped to the lower screen from y 100.
		graphics.setClip(0, 100, WIDTH, 120);
		fontBig.drawText(graphics, strings[menuItems[index]], pos + 35, 120, 17);
	}

	/**
	 * Draw Scrollable Text Page
	 * 
	 * @param graphics
	 * @param mode
	 */
	private void drawTitleText(Graphics graphics, int mode) {
		// Draws a text page inside the clip y 32 to 202, offset by scrollY. Arrows show when the
		// text is scrolled down or extends below.
		graphics.setClip(0, 32, WIDTH, 170);
		titleBottom = scrollY + textHeight;
		// Page 13 adds the game title and a version line before its body.
		if (mode == 13) {
			fontBig.drawTextBox(graphics, strings[0], 10, scrollY, 156, fontBig.lineHeight + 2, 3);
			fontBig.drawTextBox(graphics, strings[208] + " " + Mid.version, 10,
					scrollY + fontBig.lineHeight + 2, 156, fontBig.lineHeight + 2, 3);
			fontBig.drawTextBox(graphics, strings[textIndex], 16, scrollY + (fontBig.lineHeight + 2) * 2, 156, textHeight, 3);
		} else if (mode != 22) {
			fontBig.drawTextBox(graphics, strings[textIndex], 10, scrollY, 156, textHeight, 3);
		} else {
			int y = scrollY;
			// Page 22 stacks strings 192 to 201 using the heights measured in layoutMenu.
			for (int i = textIndex; i < 202; i++) {
				fontBig.drawTextBox(graphics, strings[i], 10, y, 156, lineWidths[i - textIndex], 3);
				y += lineWidths[i - textIndex];
			}
		}
		graphics.setClip(0, 0, WIDTH, HEIGHT);
		if (scrollable) {
			if (scrollY < baseY) {
				arrowSprite.drawFrame(graphics, 3, System.currentTimeMillis(), 88, 42, true);
			}
			// This uses the same test as updateTextScroll, so the down arrow appears exactly when
			// scrolling down is allowed.
			if (textHeight > 170 && titleBottom > baseY + 170 - 20) {
				arrowSprite.drawFrame(graphics, 2, System.currentTimeMillis(), 88, 202, true);
			}
		}
	}

	/**
	 * Draw List Item Panel
	 * 
	 * @param graphics
	 * @param itemIndex
	 * @param startY
	 * @param selected
	 * @param menuType
	 */
	private void drawMenuRow(Graphics graphics, int itemIndex, int startY, boolean selected, int menuType) {
		// Chooses the renderer for each row by menu kind. Kinds 1 and 2 draw nothing.
		switch (menuType) {
		case 0:
			drawMenuRowItem(graphics, itemIndex, startY, selected);
			return;

		// Kinds 1 and 2 have no renderer, so their rows stay blank.
		case 1:
			return;

		case 2:
			return;

		case 3:
		case 5:
			drawLevelIcon(graphics, itemIndex, startY, selected);

			return;

		case 4:

			drawCourseCard(graphics, itemIndex, selected);

			return;

		case 6:

			drawMenuItem(graphics, itemIndex, selected);

			return;

		case 7:

			drawLevelCard(graphics, itemIndex, selected);

			return;

		case 8:

			drawTitleText(graphics, Game.gameMode);

			return;

		case 9:

			drawHoleCard(graphics, itemIndex, selected);

			break;
		}
	}

	/**
	 * Draw Hole Option Card
	 * 
	 * @param graphics
	 * @param holeIndex
	 * @param selected
	 */
	private void drawHoleCard(Graphics graphics, int holeIndex, boolean selected) {
		// Draws the selected hole card: its name, a marker when the hole is not yet done, side
		// arrows, then either the "won" text or one icon per allowed stroke.
		if (selected) {
			fontBig.drawText(graphics, strings[menuItems[holeIndex]], WIDTH / 2, 88, 3);
			if (!isCourseCleared(holeIndex)) {
				arrowSprite.drawFrame(graphics, 6, System.currentTimeMillis(), 121, 73, true);
			}
			drawArrowsAt(graphics, 35, 88, 0);
			drawArrowsAt(graphics, 141, 88, 1);
			if (holeWon[courseNumber - 1][holeIndex]) {
				fontBig.drawText(graphics, strings[75], WIDTH / 2, 118, 3);
				return;
			}
			// The icons are centred: for 3 icons 8 pixels wide, the first goes at 88 - 15 - 12 =
			// 61, and each next one 15 pixels further.
			int parCount = Level.starsPresent[courseNumber - 1][holeIndex];
			int startXPos = WIDTH / 2 - (parCount - 1) * 15 / 2 - parCount * iconImages[1].getWidth() / 2;
			for (int i = 0; i < parCount; i++)
				graphics.drawImage(iconImages[1], startXPos + i * 15, 113, 0);
		}
	}

	/**
	 * Draw Ball Selection Screen
	 * 
	 * @param graphics
	 * @param level
	 * @param selected
	 */
	private void drawLevelCard(Graphics graphics, int level, boolean selected) {
		// Draws the selected ball. Drawing it also sets ShotController2.ballType, so the
		// highlighted ball becomes the one in use. Locked balls show strings[191] and only the
		// back label.
		if (selected) {
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			// This happens during paint, so ballType follows whatever row was last drawn as
			// selected.
			ShotController2.ballType = level;
			if (level == 0) {
				ballIcon.drawFrame(graphics, 0, System.currentTimeMillis(), 24, 40, true);
			} else if (ShotState.upgradeLevels[level - 1] == 1) {
				ballIcon.drawFrame(graphics, 0 + level, System.currentTimeMillis(), 24, 40, true);
			} else {
				ballIcon.drawFrame(graphics, 7, System.currentTimeMillis(), 24, 40, true);
			}

			drawPanel(graphics, 20, 80, 136, 120);

			// Ball 0 is always available. Ball n needs upgradeLevels[n - 1] to be 1.
			if (level > 0 && ShotState.upgradeLevels[level - 1] == 0) {
				fontBig.setStyle(1);
				fontSmall.setStyle(1);
				hudFlags = 4;
				fontSmall.drawTextBox(graphics, strings[191], 30, 90, 116, 115, 0);
			}

			else {
				fontBig.setStyle(0);
				fontSmall.setStyle(0);
				hudFlags = 5;
				fontSmall.drawTextBox(graphics, strings[37 + level], 30, 90, 116, 115, 0);
			}

			fontBig.drawText(graphics, strings[menuItems[level]], WIDTH / 2 + 30, 52, 17);
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			drawArrowsAt(graphics, 13, 138, 0);
			drawArrowsAt(graphics, 163, 138, 1);
		}
	}

	/**
	 * Draw Menu Item Row
	 * 
	 * @param graphics
	 * @param itemIndex
	 * @param startY
	 * @param selected
	 */
	private void drawMenuRowItem(Graphics graphics, int itemIndex, int startY, boolean selected) {
		// In the pause menu row 3 shows strings[120] or [121] depending on sound. This rewrites
		// the shared menuItemIds row.
		if (inPause && itemIndex == 3) {
			menuItems[itemIndex] = (short) (Mid.soundOn ? 120 : 121);
		}
		if (selected) {
			// Pause menus use fixed 22-pixel rows from y 39 instead of the scroll position.
			if (gameMode == 15 || gameMode == 18) {
				graphics.setColor(0xffb100);
				graphics.fillRect(0, 39 + itemIndex * 22, WIDTH, 20);
			} else {
				uiBarSprite.drawFrame(graphics, 0, System.currentTimeMillis(), 50, startY, true);
			}
			fontSmall.setStyle(0);
			if (gameMode == 3) {
				fontSmall.drawText(graphics, Mid.extraMenuLabels[menuItems[itemIndex]], 27, startY, 20);
			} else if (gameMode == 15 || gameMode == 18) {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 30, 39 + itemIndex * 22 + 3, 20);
			} else if (gameMode == 6) {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 50, startY, 20);
			} else {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 27, startY, 20);
			}

			graphics.setClip(0, 0, WIDTH, HEIGHT);
			// Up and down arrows are shown only when rows are hidden in that direction.
			drawArrowsAt(graphics, 88, 44, 3);
			drawArrowsAt(graphics, 88, 180, 2);
		} else {
			if (gameMode != 15 && gameMode != 18) {
				uiBarSprite.drawFrame(graphics, 2, System.currentTimeMillis(), 35, startY, true);
			}
			fontSmall.setStyle(1);
			if (gameMode == 3) {
				fontSmall.drawText(graphics, Mid.extraMenuLabels[menuItems[itemIndex]], 12, startY, 20);
			} else if (gameMode == 15 || gameMode == 18) {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 30, 39 + itemIndex * 22 + 3, 20);
			} else if (gameMode == 6) {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 16, startY, 20);
			} else {
				fontSmall.drawText(graphics, strings[menuItems[itemIndex]], 12, startY, 20);
			}
		}
	}

	/**
	 * Draw Arrow Indicators on Menu
	 * 
	 * @param graphics
	 * @param centerX
	 * @param y
	 * @param direction
	 *            0=left, 1=right, 2=down, 3=up
	 */
	private void drawArrowsAt(Graphics graphics, int centerX, int y, int direction) {
		// Directions: 0 left, 1 right, 2 down, 3 up. Left and up need hidden rows before
		// firstVisible, right and down need rows after lastVisible.
		if (firstVisible > 0 && direction == 3) {
			arrowSprite.drawFrame(graphics, 3, System.currentTimeMillis(), centerX, y, true);
		}
		if (firstVisible > 0 && direction == 0) {
			arrowSprite.drawFrame(graphics, 0, System.currentTimeMillis(), centerX, y, true);
		}
		if (lastVisible < itemSizes.length - 1 && direction == 2) {
			arrowSprite.drawFrame(graphics, 2, System.currentTimeMillis(), centerX, y, true);
		}
		if (lastVisible < itemSizes.length - 1 && direction == 1) {
			arrowSprite.drawFrame(graphics, 1, System.currentTimeMillis(), centerX, y, true);
		}
	}

	/**
	 * Show Next Queued Message
	 */
	private void pullMessage() {
		// Starts the next queued dialog only when none is open.
		if (messageQueue.size() > 0 && dialogLines == null) {
			dialogLines = (String[]) messageQueue.elementAt(0);
			messageQueue.removeElementAt(0);
		}
	}

	/**
	 * Scroll Dialog Lines
	 */
	private void moveDialogLine() {
		// Back closes the dialog, and up or down pages within it, stopping at the first and last
		// page.
		if (actionCode == 7) {
			dialogLines = null;
		} else if (actionCode == 1 && dialogIndex > 0) {
			dialogIndex--;
		} else if (actionCode == 2 && dialogIndex < dialogLines.length - 1) {
			dialogIndex++;
		}
	}

	/**
	 * Run Game Update
	 */
	private void updateFrame() {
		
		// Runs one 50 ms step: advance the logical clock, show any queued message, map the key,
		// then either handle the open dialog or update the current screen kind.
		nowTime += 50L;

		pullMessage();

		readInput();

		// A dialog takes all input, and the key is consumed so it does not reach the screen below.
		if (dialogLines != null) {

			moveDialogLine();

			pressedKey = 0;
			return;
		}

		switch (screenKind) {
		// 过场
		case 0: 
			updateLoadPhase();
			// Any key during the intro jumps to phase 7, which loads the menus.
			if (actionCode != 0) {
				phase = 7;
				pressedKey = 0;
			}
			break;
		// 菜单
		case 1:
			if (gameMode == 8) {
				// The splash stays until a key is pressed or 5 seconds have passed, then goes to
				// the main menu.
				if (actionCode == 0 && System.currentTimeMillis() - menuStartTime <= 5000L) {
					return;
				}
				changeState((byte) 0, (short) 1);
				splashImage = null;
				pressedKey = 0;
				return;
			}
			// On text pages, up and down only scroll the text.
			if (menuKind == 8 && (actionCode == 1 || actionCode == 2)) {
				updateMenuScroll();
				return;
			}
			updateMenuScroll();

			// While the shop shows a result message, only back does anything.
			if (actionCode != 7 && (shotState.upgradeBlocked || shotState.purchaseFailed)) {
				return;
			}

			// The repeat is cleared here, so only a new press in this step sets a direction again.
			pendingScroll = -1;

			switch (actionCode) {
			case 1:
			case 3:
				scrollMenu(1);
				break;

			case 2:
			case 4:
				scrollMenu(0);
				break;

			// Select and the left soft key run the highlighted row's command.
			case 5:
			case 6:
				handleCommand(menuItems[selectedIndex]);
				break;

			case 7:
				// The back key is resolved in order: score table to main menu, pause to resume,
				// hole list at depth 0 to the course map, any stacked state pops, then shop
				// messages close, then the course map with an empty stack goes to the main menu.
				if (gameMode == 25) {
					gameMode = 0;
					hudFlags = 1;
					refreshMenuSlot();
					layoutForState(gameMode);
				} else if (inPause) {
					// 返回暂停前的画面
					setScreen((byte) 2);
					// Resuming goes back to the in-game screen stored when pausing.
					switchScreen((byte) previousScreenId, nowTime);

					inPause = false;

					scene.animating = true;
					courseMap.followBall = true;
				} else if (stackDepth == 0 && gameMode == 16) {
					// At stack depth 0 in the hole list, back goes to the course map with an empty
					// stack, so the next back reaches the main menu.
					stackDepth = -1;
					gameMode = 7;
					hudFlags = 5;
					refreshMenuSlot();
					layoutForState(gameMode);
				} else if (stackDepth >= 0 && !shotState.upgradeBlocked && !shotState.purchaseFailed) {
					// Leaving the ball shop in career mode saves progress first.
					if (gameMode == 11) {
						autoSaveIfMenu();
					}
					popState();
				} else if (shotState.upgradeBlocked || shotState.purchaseFailed) {
					// Closing a shop result message keeps the shop open, with back and select
					// labels.
					shotState.purchaseFailed = false;
					shotState.upgradeBlocked = false;
					hudFlags = 0x20 | 0x04;
				} else if (stackDepth == -1 && gameMode == 7) {
					gameMode = 0;
					hudFlags = 1;
					ShotState.showBanner = false;
					showHint = false;
					refreshMenuSlot();
					layoutForState(gameMode);
				}
				// Every back key also resets the description scroll.
				pressedKey = 0;
				baseY = 128;
				scrollY = baseY;
				return;

			default:
				return;
			}
			pressedKey = 0;
			return;
		//游戏
		case 2:
			switch (screenId) {
			case 0:
				updatePlay();
				break;
			case 102:
				updateLook();
				break;
			case 103:
				updateRoll();
				break;
			case 105:
				updateHoleEnd();
				break;
			case 106:
				updateShot();
				break;
			case 107:
				updateHoleResult();
				break;
			case 108:
				updateGameOver();
				break;
			case 109:
				updateFlyover();
				break;
			case 110:
				updateBanner();
				break;
			}
			break;
			
		case 3:
		// Stacks the menu, which pushState turns into a single main-menu entry for this case, then
		// loads and starts the course. If loading throws, this step is left without further
		// action.
		try {
			pushState();
			startCourse(courseNumber);
		} catch (Exception e) {
			return;
		}
			break;
		}
		return;
	}

	/**
	 * 最后一洞结束后的提交成绩画面
	 */
	private void updateBanner() {
		// Handles the final banner. Select submits the total score online and, on success, shows
		// the score table. Back skips submission and returns to the course map. Both unload the
		// level and reload the menus.
		switch (actionCode) {
		case 5:
		case 6:
			pressedKey = 0;
			
			// Sums strokes minus par over all 36 holes, then negates and multiplies by 10, so 3
			// under par in total gives 30 and 2 over gives -20.
			scoreTotal = 0;
			for (int o = 0; o < 3; o++) {
				for (int h = 0; h < 12; h++) {
					scoreTotal = scoreTotal + holeScore[o][h] - holePar[o][h];
				}
			}
			scoreTotal = -(scoreTotal * 10);
			// If submission fails or is cancelled, the banner stays so the player can try again.
			if (!sendRecord((byte) 1)) {
				return;
			}

			clearLevelData();
			stopLevel();
			loadMenuAssets();

			currentHole = 1;

			autoSaveIfMenu();
			setScreen((byte) 1);

			stackDepth = -1;
			// The score table is shown with an empty stack, so back from it goes to the main menu.
			gameMode = 25;
			hudFlags = 4;
			break;

		case 7:

			pressedKey = 0;

			clearLevelData();
			stopLevel();
			loadMenuAssets();

			currentHole = 1;

			autoSaveIfMenu();
			setScreen((byte) 1);

			stackDepth = -1;
			gameMode = 7;
			hudFlags = 1 | 4;
			break;

		default:
			return;
		}

		refreshMenuSlot();
		layoutForState(gameMode);
		return;
	}

	/**
	 * Enter hole 参与洞口
	 * 
	 * @param course
	 * @param hole
	 */
	private void enterHole(int course, int hole) {
		// Loads another hole of the current course behind a progress bar, keeping level assets,
		// then starts it.
		loading = true;
		loadTextIndex = 140 + Level.randomInt(14);
		loadTotal = 15;
		loadStep = 0;
		refreshLoading();
		// Per-hole images and items are cleared before loadHole reads the next hole's.
		clearLevelData();
		refreshLoading();
		loadHole(course, hole);
		refreshLoading();
		//开始洞
		startHole();
		loadTextIndex = -1;
		loading = false;
	}

	/**
	 * Start hole 开始洞
	 */
	private void startHole() {
		// Resets the ball to the hole's start, the route and every controller, sets the first-hole
		// tutorial lengths, builds the flyover and shows it (screen 109) at speed 1.
		NetRequest.logEvent(nowTime, 0, 1, 0);

		levelLoaded = false;
		holeFinishedFlag = false;

		courseMap.ballX = courseMap.spawnX;
		courseMap.ballY = courseMap.spawnY;
		holeStage = 6;
		// The route is computed from ball to hole before the camera follows the ball.
		courseMap.aimAngle = Geometry.getAngle(courseMap.ballX, courseMap.ballY, courseMap.homeX,
				courseMap.homeY);
		courseMap.followBall = true;
		courseMap.tileType = courseMap.tileAt(courseMap.ballX, courseMap.ballY);
		courseMap.powerRate = 100;

		shotController.prepare();

		shotController.clearShot();
		scene.reset(true);
		powerMeter.reset();

		courseMap.followBall = true;
		powerMeter.strokeCount = 0;
		powerMeter.distanceIndex = 1;

		golfer.reset();
		hud.showMiniMap();

		courseMap.prepareHole();

		// These limits apply only to the tutorial on hole 1, where startX counts pages up to
		// startY.
		if (currentHole == 1) {
			switch (courseNumber) {
			case 1:
				startX = 155;
				startY = 160;
				break;
			case 2:
				startX = 161;
				startY = 161;
				break;
			case 3:
				startX = 162;
				startY = 163;
				break;
			}

		}

		randomValue = Level.randomInt(780);

		pressedKey = 0;

		lastActionCode = 0;
		courseMap.buildFlyover();

		hud.hintPending = true;
		setScreen((byte) 2);
		speed = 1;
		switchScreen((byte) 109, nowTime);
	}

	/**
	 * 开洞时沿路线飞越镜头
	 */
	private void updateFlyover() {
		// Flies the camera along routePoints: it holds 10 steps on the first point, speeds up to
		// 10 points per step (raising every third frame) through the first two thirds, then slows
		// to 7 and stops at the end. For example, with 90 points it speeds up until index 60.
		if (courseMap.camIndex == 0) {
			if (courseMap.camTimer < 10) {
				courseMap.camTimer++;
			} else {
				courseMap.camIndex++;
				courseMap.camTimer = 0;
			}
		} else if (courseMap.camIndex < courseMap.routePoints.length - 1) {

			if (courseMap.camIndex < courseMap.routePoints.length * 2 / 3) {

				if (speed < 10 && frameCounter % 3 == 0) {
					speed++;
				}
			} else if (speed > 7 && frameCounter % 3 == 0) {
				speed--;
			}

			courseMap.camIndex += speed;
			if (courseMap.camIndex > courseMap.routePoints.length - 1) {
				courseMap.camIndex = courseMap.routePoints.length - 1;
			}
		} else {
			// After 5 steps on the last point the route is dropped and play starts on screen 0.
			courseMap.camTimer++;
			if (courseMap.camTimer == 5) {
				// drawHoleView reads routePoints only on screen 109, so freeing it here is done
				// after leaving that screen.
				courseMap.routePoints = null;
				scene.reset(true);
				switchScreen((byte) 0, nowTime);
				return;
			}
		}

		// Back skips the flyover at any point.
		if (actionCode == 7) {
			pressedKey = 0;
			scene.reset(true);
			switchScreen((byte) 0, nowTime);
		}
	}

	/**
	 * 杆数用尽后的画面
	 */
	private void updateGameOver() {
		// Handles screen 108. Select replays the hole when strokes ran out (12), or else restarts
		// the course from hole 1 after a failed course total. Back saves and returns to the course
		// map.
		switch (actionCode) {
		// 重新开始
		case 5:
		case 6:
			pressedKey = 0;
			// Reaching 12 strokes means only this hole failed, so only this hole is replayed.
			if (powerMeter.strokeCount >= 12) {
				startHole();
				return;
			}

			currentHole = 1;
			enterHole(courseNumber, currentHole);
			break;

		// 返回主菜单选项按钮
		case 7:
			pressedKey = 0;

			clearLevelData();
			stopLevel();
			autoSaveIfMenu();
			loadMenuAssets();

			currentHole = 1;

			setScreen((byte) 1);
			changeState((byte) 7, (short) 5);
			stackDepth = -1;
			return;
		}
	}

	/**
	 * 一洞结束后的计分卡画面
	 */
	private void updateHoleResult() {
		
		// The course-won message is queued once, and the next planet's unlock hint is turned on.
		if (holeWinFlag && courseNumber != 3) {
			showError(strings[134]);
			showHint = true;
		}

		// Select on the hole result moves on. A pause view resumes, a random hole returns to the
		// main menu, practice records the result, and career either plays the next hole or judges
		// the course after hole 12.
		switch (actionCode) {
		
		case 5:
		case 6:
			pressedKey = 0;
			if (inPause) {
				switchScreen((byte) previousScreenId, nowTime);
				inPause = false;
				return;
			}
			if (menuId == 27) {
				clearLevelData();
				stopLevel();
				loadMenuAssets();
				courseNumber = 1;
				currentHole = 1;
				setScreen((byte) 1);
				changeState((byte) 0, (short) 1);
				return;
			}
			if (Level.practiceMode) {
				if (isHoleFinished()) {
					// A passed practice hole adds its starsCollected to coins and marks it
					// won. A failed one resets starsCollected.
					ShotState.coins += Level.starsCollected[courseNumber - 1][currentHole - 1];
					holeWon[courseNumber - 1][currentHole - 1] = true;
				} else {
					Level.starsCollected[courseNumber - 1][currentHole - 1] = 0;
					holeWon[courseNumber - 1][currentHole - 1] = false;
				}
				autoSaveIfMenu();
				clearLevelData();
				stopLevel();
				loadMenuAssets();

				currentHole = 1;

				setScreen((byte) 1);
				stackDepth = -1;
				gameMode = 7;
				hudFlags = 0x04 | 0x01;
				refreshMenuSlot();
				layoutForState(gameMode);
				return;
			}

			if (currentHole + 1 > 12) {
				holeDone[(courseNumber - 1) * 12 + currentHole - 1] = true;

				// After hole 12 the course passes when total strokes minus par is 0 or less, for
				// example 2 over gives 2 and fails.
				int totalDiff = 0;
				for (int i = 0; i < 12; i++) {
					totalDiff = totalDiff + holeScore[courseNumber - 1][i] - holePar[courseNumber - 1][i];
				}
				if (totalDiff <= 0) {
					// Passing course 3 ends the game with the final banner.
					if (courseNumber == 3) {
						switchScreen((byte) 110, nowTime);
						return;
					}

					clearLevelData();
					stopLevel();
					loadMenuAssets();

					currentHole = 1;
					autoSaveIfMenu();
					setScreen((byte) 1);

					stackDepth = -1;
					gameMode = 7;
					hudFlags = 0x04 | 0x01;
					refreshMenuSlot();
					layoutForState(gameMode);
					break;
				}

				// A failed course total leaves the last hole not done and goes to screen 108,
				// whose select restarts at hole 1.
				holeDone[(courseNumber - 1) * 12 + currentHole - 1] = false;
				switchScreen((byte) 108, nowTime);
				return;
			}

			holeDone[(courseNumber - 1) * 12 + currentHole - 1] = true;
			currentHole += 1;

			// currentHole has already moved on, so a save here resumes at the next hole.
			autoSaveIfMenu();
			enterHole(courseNumber, currentHole);
			break;
		}

	}


	/**
	 * Advance Phase and Track Timestamp
	 * @param step
	 */
	private static void advancePhase(int step) {
		// Also records nowTime, so each phase's delay counts from when it began.
		lastActionTime = nowTime; 
		phase += step;
	}

	/**
	 * Update Title Transition Sequence
	 */
	private void updateLoadPhase() {
		// Steps the intro: load, show the image for 1 second, grow the frame lines, black out
		// eight blocks 100 ms apart and wait 1 second, show the two stripe phases and the black
		// fade for one drawn frame each, then load the menus.
		switch (phase) {
		//加载
		case 0:
			loadAssets();
			advancePhase(1);
			break;
		case 1:
			if (drawDone && nowTime - lastActionTime > 1000) {
				advancePhase(1);
			}
			break;
		case 2:
			wobble += 0x8CC;
			// The lines grow until they pass both cropX and cropY. With cropX 46 they need wobble
			// >> 10 of 47, which takes 22 steps of 0x8CC, or more if cropY is larger.
			if (wobble >> 10 > cropX && wobble >> 10 > cropY) {
				advancePhase(1);
				wobble = 0;
			}
			break;
			//小方块
		case 3:
			// One block per 100 ms of nowTime, each only after the previous one was drawn.
			if (drawDone && nowTime - lastActionTime > 100 && wobble < 8) {
				wobble++;
				lastActionTime = nowTime;
			}
			if (wobble >= 8 && nowTime - lastActionTime > 1000) {
				advancePhase(1);
			}
			break;
			//闪烁
		case 4:
			if (drawDone && nowTime - lastActionTime > 100) {
				advancePhase(1);
			}
			break;
		case 5:
			if (drawDone) {
				advancePhase(1);
			}
			break;
			//黑
		case 6:
			if (drawDone) {
				advancePhase(1);
			}
			break;
			//菜单资源加载
		case 7:
			releaseArt();
			loadMenuAssets();
			loadTexts();
			// Opens menu mode 4, whose items 50 and 51 turn sound on or off. With an empty stack
			// these then lead to the splash.
			changeState((byte) 4, (short) 1);
			Game.screenKind = 1;
			break;
		}
	}

	/**
	 * 读短
	 * 
	 * @param stream
	 * @return
	 */
	public static short readShort(DataInputStream stream) {
		// Reads a big-endian short, or returns 0 if the stream ends, so callers cannot tell a real
		// 0 from a failed read.
		try {
			byte[] bytes = new byte[2];
			bytes[0] = stream.readByte();
			bytes[1] = stream.readByte();
			return bytesToShort(bytes, 0);
		} catch (Exception _ex) {
		}
		return 0;
	}

	/**
	 * 读取整数
	 * 
	 * @param stream
	 * @return
	 */
	public static int readInt(DataInputStream stream) {
		// Reads a big-endian int, or returns 0 on failure, with the same caveat as readShort.
		try {
			byte[] bytes = new byte[4];
			bytes[0] = stream.readByte();
			bytes[1] = stream.readByte();
			bytes[2] = stream.readByte();
			bytes[3] = stream.readByte();
			return bytesToInt(bytes, 0);
		} catch (Exception _ex) {
		}
		return 0;
	}

	/**
	 * 字节转整型
	 * 
	 * @param array
	 * @param offset
	 * @return
	 */
	private static int bytesToInt(byte[] array, int offset) {
		// Each byte is shifted into place and masked so that sign extension cannot leak into
		// higher bytes. For example {1, 2, 3, 4} gives 0x01020304.
		return (array[offset + 0] << 24 & 0xff000000) + (array[offset + 1] << 16 & 0xff0000)
				+ (array[offset + 2] << 8 & 0xff00) + (array[offset + 3] & 0xff);
	}

	/**
	 * 字节短转换
	 * 
	 * @param array
	 * @param offset
	 * @return
	 */
	private static short bytesToShort(byte[] array, int offset) {
		// For example {0xFF, 0xFE} gives 0xFFFE, which as a short is -2.
		return (short) ((array[offset] << 8 & 65280) + (array[offset + 1] & 255));
	}

	/**
	 * Nokia manipulation for a sprite flip byte: bit 1 flips horizontally, bit 2 vertically.
	 */
	public static int toManipulation(short flip) {
		int m = 0;
		if ((flip & 1) != 0)
			m |= DirectGraphics.FLIP_HORIZONTAL;
		if ((flip & 2) != 0)
			m |= DirectGraphics.FLIP_VERTICAL;
		return m;
	}

	/**
	 * 更新菜单滚动
	 */
	private void updateMenuScroll() {
		// Text pages scroll their text, score tables have no scrolling, and every other menu
		// repeats its held direction.
		if (menuKind == 8) {
			updateTextScroll();
			return;
		} else if (gameMode == 25 || gameMode == 23 || gameMode == 24) {
			return;
		} else {
			handleScrollKey();
		}
	}

	/**
	 * 文本页滚动
	 */
	private void updateTextScroll() {
		// Up moves the text down 10 pixels until it is back at baseY. Down moves it up 10 pixels
		// only while the text is taller than 170 and its bottom is below baseY + 150.
		if (scrollable) {
			switch (actionCode) {
			case 1:
				if (scrollY < baseY) {
					scrollY += 10;
				}
				break;
			case 2:
				if (textHeight > 170 && titleBottom > baseY + 170 - 20)
					scrollY -= 10;
				break;
			}
		}
	}

	/**
	 * Change Screen Phase
	 * @param screen
	 */
	private static void setScreen(byte screen) {
		// Only switches between intro, menu and game. screenId is kept.
		screenKind = screen;
	}

	/**
	 * Change In-Game Screen
	 * 
	 * @param newPhase
	 * @param t
	 */
	private void switchScreen(byte newPhase, long t) {
		// Records where play came from and when, for resume and timing.
		previousScreenId = screenId;
		screenId = newPhase;
		stateTime = t;
	}

	/**
	 * 菜单状态
	 * 
	 * @param state
	 */
	private void layoutForState(int state) {
		// Maps each menu state to a row kind, row height and gap. Score tables keep their own
		// drawing. Text pages use the font line height with pixel scrolling.
		switch (state) {
		
		case 25:
		case 23:
		case 24:
			return;

		case 7:
			layoutMenu(4, menuRect, menuItems.length, 20, 10, true, 0, null);
			return;

		case 9:
			layoutMenu(3, menuRect, menuItems.length, 40, 35, true, 0, null);
			return;

		case 10:
			layoutMenu(5, menuRect, menuItems.length, 40, 35, true, 0, null);
			return;

		case 11:
			layoutMenu(6, menuRect, menuItems.length, 88, 10, true, 0, null);
			return;

		case 12:
			layoutMenu(7, menuRect, menuItems.length, 88, 10, true, 0, null);
			return;

		case 13:
		case 14:
		case 17:
		case 19:
		case 20:
		case 21:
		case 22:
			// The argument 1 here becomes scrollMode 1, pixel scrolling.
			layoutMenu(8, menuRect, menuItems.length, fontBig.lineHeight, 5, true, 1, null);
			return;

		case 15:
		case 18:
			layoutMenu(0, menuRect, menuItems.length, fontBig.lineHeight, 5, true, 0, null);
			return;

		case 16:
			layoutMenu(9, menuRect, menuItems.length, 88, 10, true, 0, null);
			return;

		case 8:
		default:
			layoutMenu(0, menuRect, menuItems.length, 20, 5, true, 0, null);
			return;
		}
	}

	/**
	 * Update Menu State
	 * 
	 * @param newState
	 * @param flags
	 */
	private void changeState(byte newState, short flags) {
		// Switches menu state. Outside a pause, going to the main menu empties the stack, and flag
		// bit 4 pushes the current state when the state really changes. Bit 4 also shows the back
		// label, so every screen with a back label can return.
		if (!inPause) {
			if (newState == 0) {
				stackDepth = -1;
			}
			// During a pause nothing is pushed, and back from pause menus returns through the
			// inPause branch instead.
			if (newState != gameMode && (flags & 0x04) == 0x04) {
				pushState();
			}

		}

		gameMode = newState;
		hudFlags = flags;
		if (newState == 0) {
			Game.playMusic(MUSIC_MENU, -1);
		}

		// Items and panel must be set before the layout, which reads menuItems.length and
		// menuRect.
		refreshMenuSlot();
		layoutForState(newState);
	}

	/**
	 * Pop Menu State Stack
	 */
	private void popState() {
		// Returns to the previous state on the stack and restores its soft keys. Callers check
		// stackDepth >= 0 before calling.
		ShotState.showBanner = false;
		showHint = false;
		// Each entry is two shorts, so depth d starts at index 2d.
		int ptr = stackDepth * 2;
		gameMode = (byte) stateHistory[ptr++];
		hudFlags = stateHistory[ptr];
		stackDepth--;
		refreshMenuSlot();
		layoutForState(gameMode);
		if (gameMode == 0) {
			playMusic(MUSIC_MENU, -1);
		}
	}

	/**
	 * 刷新菜单项和菜单区域
	 */
	private void refreshMenuSlot() {
		// Score tables keep the previous menuItems and rectangle.
		if (gameMode == 25 || gameMode == 23 || gameMode == 24) {
			return;
		}

		switch (gameMode) {
		case 3:
			menuItems = Mid.extraMenuIds;
			break;

		default:
			menuItems = menuItemIds[gameMode];
			break;
		}

		// The panel rectangle follows the state, for example the main menu uses y 43 to 188.
		switch (gameMode) {
		case 9:
		case 10:
			menuRect[0] = 0;
			menuRect[1] = 5;
			menuRect[2] = WIDTH;
			menuRect[3] = 145;
			break;

		case 11:
		case 12:
			menuRect[0] = 0;
			menuRect[1] = 0;
			menuRect[2] = WIDTH;
			menuRect[3] = 197;
			break;

		case 15:
		case 16:
		case 18:
			menuRect[0] = 0;
			menuRect[1] = 0;
			menuRect[2] = WIDTH;
			if (gameMode == 16) {
				menuRect[3] = 197;
			} else {
				menuRect[3] = HEIGHT;
			}

			break;

		case 7:
			menuRect[0] = 0;
			menuRect[1] = 0;
			menuRect[2] = WIDTH;
			menuRect[3] = HEIGHT;

			break;

		case 0:
		case 6:
		case 20:
		default:
			menuRect[0] = 0;
			menuRect[1] = 43;
			menuRect[2] = WIDTH;
			menuRect[3] = 145;
			break;
		}
	}

	/**
	 * Push current menu state
	 */
	private void pushState() {
		// The depth is capped at 9, ten pairs, which exactly fills the 20-short array. Pushes
		// beyond that are ignored.
		if (stackDepth >= 9) {
			return;
		}
		stackDepth++;
		int ptr = stackDepth * 2;
		// Starting a course, or confirming a new game (mode 17), replaces the stack with a single
		// main-menu entry. Back from there leads to the main menu.
		if (gameMode != 17 && screenKind != 3) {
			stateHistory[ptr++] = (short) gameMode;
			stateHistory[ptr] = hudFlags;
			return;
		}
		stateHistory[ptr++] = 0;
		stateHistory[ptr] = 1;
		stackDepth = 0;
	}

	/**
	 * Play Sound Effect
	 * 
	 * @param trackId
	 */
	public final void playSfx(int trackId) {
		// Plays a track only when sound is on. Every request goes through playMusic.
		playMusic(trackId, 1);
	}

	/**
	 * Play Music Track
	 * 
	 * @param trackId
	 * @param loopCount
	 */
	private static void playMusic(int trackId, int loopCount) {
		if (Mid.soundOn) {
			MusicPlayer.instance().playTrack(trackId);
		}
	}

	/**
	 * 开始球场
	 */
	private void startCourse(int course) {
		// Swaps menu assets for level assets, then starts the hole given by currentHole on the
		// chosen course.
		freeMenuAssets();
		startLevel(course);
		startHole();
	}

	/**
	 * 处理数字代码中的字符键输入（多键）
	 */
	private void handleDigitKey(int n) {
		// Multi-tap entry for the name prompt. It runs on the key event thread while readTypedText
		// waits. Soft key -6 confirms. Soft key -7 deletes the last character, or cancels with an
		// empty result when nothing is typed.
		if (n < '0' || n > '9') {
			if (Math.abs(n) == Math.abs(-6) ||  Math.abs(n) == Math.abs(-999)) {
				typedText = keyBuffer.toString();
				textInputMode = false;
				return;
			}
			if (Math.abs(n) != Math.abs(-7) && Math.abs(n) != Math.abs(-999)) {
				return;
			}
			if (keyBuffer.length() == 0) {
				typedText = "";
				keyBuffer = null;
				textInputMode = false;
				return;
			}
			keyBuffer.deleteCharAt(keyBuffer.length() - 1);
		} else {
			// The key code minus 48 is the digit, because MIDP reports number keys by their
			// character codes '0' to '9'.
			int digit = n - 48;
			long timeStamp = System.currentTimeMillis();

			// The same digit again within 300 ms replaces the last character with the next letter
			// of that key. For example, pressing 2 three times quickly gives 'C', and a fourth
			// press gives '2'.
			if (lastDigitKey != 0 && n == this.lastDigitKey && timeStamp - this.lastKeyTime <= 300L) {
				keyCycleIndex = (keyCycleIndex + 1) % keypadChars[digit].length;
				keyBuffer.setCharAt(keyBuffer.length() - 1, keypadChars[digit][keyCycleIndex]);
			} else {
				// A new key adds its first letter, up to 14 characters.
				if (keyBuffer.length() < 14) {
					keyBuffer.append(keypadChars[digit][0]);
				}
				keyCycleIndex = 0;
				lastDigitKey = n;
			}
			lastKeyTime = timeStamp;
		}
		typedText = keyBuffer.toString();
	}

	/**
	 * Key Press Handler
	 */
	public final void keyPressed(final int keyCode) {
		// In text mode every key goes to the multi-tap handler. Otherwise a key is latched only
		// when none is pending, so a second key pressed within the same step is ignored.
		if (textInputMode) {
			handleDigitKey(keyCode);
		} else if (pressedKey == 0) {
			pressedKey = keyCode;
		}
	}

	/**
	 * Key Release Handler
	 */
	public final void keyReleased(final int keyCode) {
		// Only the release of the latched key clears it. Keys already consumed (set to 0) stay
		// cleared.
		if (!textInputMode && this.pressedKey == keyCode) {
			this.pressedKey = 0;
		}
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	/**
	 * handle命令
	 * @param cmd
	 */
	private void handleCommand(int cmd) {
		// Runs a menu command and sets the description scroll back to 35. The extra menu and the
		// score tables ignore commands here. Afterwards a click sound plays unless in game or for
		// commands 187 and 27.
		baseY = 0x23; 
		if (gameMode == 3) {
			return;
		}
		if (gameMode != 25 && gameMode != 23 && gameMode != 24) {
			switch (cmd) {

			// 随机洞
			case 27:
				// A random hole: startRandomCourse picks course and hole, and screenKind 3 starts
				// it on the next update.
				NetRequest.logEvent(nowTime, 1, 0, 0);
				startRandomCourse();
				setScreen((byte) 3);
				break;
			case 28:
				NetRequest.logEvent(nowTime, 1, 0, 0);
				// Career: with a save, the continue/new menu (mode 1) opens. Without one,
				// character selection (mode 9) opens.
				menuId = 28;

				if (loadProgress()) {
					hasSave = true;
					changeState((byte) 1, (short) 5);
					break;
				}
				changeState((byte) 9, (short) 5);
				break;
			case 29:
				changeState((byte) 2, (short) 5);
				break;
			case 30:
				NetRequest.logEvent(nowTime, 0, 0, 0);
				nowTime = 0L;
				changeState((byte) 6, (short) 5);
				break;
			case 31:
				if (Mid.webLinkEnabled) {
					// Without a web link the page has no select label.
					changeState((byte) 0x14, (short) 5);
				} else {
					changeState((byte) 0x14, (short) 0x4);
				}
				break;
			case 32:
				if (inPause) {
					changeState((byte) 22, (short) 4);
					break;
				}
				changeState((byte) 5, (short) 5);
				break;
			case 33:
				changeState((byte) 13, (short) 0x4);
				break;
			case 34:
				changeState((byte) 14, (short) 5);
				break;
			case 35:
				// With an existing save, a new game first asks for confirmation in mode 17, whose
				// item 47 wipes the save.
				if (hasSave) {
					changeState((byte) 17, (short) 5);
					break;
				}
				changeState((byte) 9, (short) 5);
				break;
			case 36:
				resumeGame();
				break;
			case 47:
				startGame("zed_golf");
				changeState((byte) 9, (short) 5);
				break;
			case 48:
				changeState((byte) 4, (short) 5);
				break;
			case 49:
				changeState((byte) 3, (short) 5);
				break;

			case 50:
				// Sound choices go back when opened from another menu, or else show the splash for
				// the first time.
				Mid.soundOn = true;
				if (stackDepth >= 0) {
					popState();
					break;
				}
				Game.gameMode = 8;
				Game.menuStartTime = System.currentTimeMillis();
				break;

			case 51:
				Mid.soundOn = false;
				MusicPlayer.instance().stop();
				if (stackDepth >= 0) {
					popState();
					break;
				}
				Game.gameMode = 8;
				Game.menuStartTime = System.currentTimeMillis();
				break;

			case 52:
				pressedKey = 0;
				// Score tables open only after the online request succeeds.
				if (sendRecord((byte) 1)) {
					changeState((byte) 23, (short) 5);
				}
				break;

			case 53:
				pressedKey = 0;
				if (sendRecord((byte) 3)) {
					changeState((byte) 24, (short) 5);
				}
				break;
			case 54:
				pressedKey = 0;
				changeState((byte) 21, (short) 0x4);
				break;
			case 55:
				pressedKey = 0;
				changeState((byte) 22, (short) 0x4);
				break;

			case 61:
			case 117:
			case 118:
				changeState((byte) 19, (short) 5);
				if (Level.practiceMode) {
					Level.starsCollected[courseNumber - 1][currentHole - 1] = 0;
				}
				break;

			case 66:
			case 67:
			case 68:
				// Planets: each opens only if allHolesDone passes for its 0-based index, which
				// then becomes courseNumber 1 to 3.
				if (allHolesDone(cmd - 66)) {
					ShotState.showBanner = false;
					showHint = false;
					courseNumber = cmd - 66 + 1;
					currentHole = 1;
					pressedKey = 0;
					changeState((byte) 10, (short) 5);
				}
				break;

			case 70:
			case 71:
				characterIndex = cmd - 70;
				// The character's star row is shared, not copied.
				stats = starCounts[characterIndex];
				changeState((byte) 7, (short) 5);
				break;

			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
				// A hole can be picked only when it is already done and not yet won. Starting is
				// left to screenKind 3 on the next update.
				if (isCourseCleared(cmd - 77) && !holeWon[courseNumber - 1][cmd - 77]) {
					currentHole = cmd - 77 + 1;
					screenKind = 3;
					return;
				}
				break;

			case 92:
				// Choosing career or practice both lead to the ball menu in course mode.
				Level.practiceMode = false;
				courseSelectMode = true;
				changeState((byte) 12, (short) 5);
				break;
			case 93:
				Level.practiceMode = true;
				courseSelectMode = true;
				changeState((byte) 12, (short) 5);
				break;

			case 97:
				courseSelectMode = false;
				baseY = 128;
				scrollY = baseY;
				// The shop opens with flags 36, that is 0x20 and 0x04.
				changeState((byte) 11, (short) 36);
				break;

			case 98:
				// Ball 0 needs no unlock. Practice then goes to the hole list and career starts
				// the course.
				if (courseSelectMode) {
					if (Level.practiceMode) {
						changeState((byte) 0x10, (short) 5);
					} else {
						screenKind = 3;
					}
				}
				break;

			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
				if (courseSelectMode) {
					// In course mode only available balls (value 1) continue. Outside it the
					// command goes to shotState.purchase.
					if (ShotState.upgradeLevels[cmd - 99] == 1) {
						if (Level.practiceMode) {
							changeState((byte) 0x10, (short) 5);
						} else {
							screenKind = 3;
						}
					}
					break;
				}
				shotState.purchase(cmd);
				break;

			case 108:
				try {
					openBrowser();
				} catch (Exception e) {
				}
				break;

			case 110:
				// Ends runLoop.
				running = false;
				break;

			//还原视野
			case 116:
				// Resumes the interrupted hole from the pause menu.
				pressedKey = 0;
				Game.setScreen((byte) 2);
				switchScreen((byte) previousScreenId, nowTime);
				inPause = false;
				scene.animating = true;
				courseMap.followBall = true;
				break;
			case 119:
				pressedKey = 0;
				Game.setScreen((byte) 2);
				// Shows the scorecard screen from the pause menu. Its select key resumes the hole
				// because inPause is still set.
				switchScreen((byte) 107, nowTime);
				break;
			//声音关
			case 120:
				Mid.soundOn = false;
				pressedKey = 0;
				break;
			//声音开
			case 121:
				Mid.soundOn = true;
				pressedKey = 0;
				break;

			case 187:
				// Abandons the level. Career returns to the course map after saving, other play to
				// the main menu.
				stopLevel();
				loadMenuAssets();
				Game.screenKind = 1;
				if (menuId == 28) {
					autoSaveIfMenu();
					changeState((byte) 7, (short) 5);
				} else {
					changeState((byte) 0, (short) 0x1);
				}
				inPause = false;
				break;
			}
			// No click sound during play, or for commands that change asset state.
			if (screenKind != 2 && cmd != 187 && cmd != 27) {
				playSfx(SFX_CLICK);
			}
			return;
		}
	}

	/**
	 * Follows the action sequence in cheatCode while cheats are enabled. Each matching action is
	 * consumed. A complete sequence counts only on the aiming screen, where it sets cheatActive
	 * and jumps to the score screen.
	 */
	private void checkCheat(int cmd) {
		if (!Mid.cheatsEnabled || cmd == 0) {
			return;
		}
		// Any action other than the expected one restarts the sequence, except an idle step with
		// no action.
		if (cmd == cheatCode[cheatIndex]) {
			System.out.println("cheatState++:" + cmd);
			cheatIndex++;
			pressedKey = 0;
			if (cheatIndex == cheatCode.length) {
				cheatIndex = 0;
				if (screenKind != 2 || screenId != 0) {
					return;
				}
				cheatActive = true;
				switchScreen((byte) 107, nowTime);
			}
			return;
		}
		cheatIndex = 0;
	}

	/**
	 * 主循环
	 */
	public final void runLoop() {
		// Fixed-step loop. Time from elapsedTime (at most 100 ms per pass) is added to frameBudget
		// and spent in 50 ms updates, with any remainder carried over. For example, 73 ms gives
		// one update and keeps 23. A repaint follows only if an update ran, then the loop sleeps
		// 10 ms.
		try {
			lastTickTime = System.currentTimeMillis();
			frameBudget = 0;
			running = true;
			while (running) {
				// The counter is incremented and then wrapped to stay below 10000.
				frameCounter = ++frameCounter % 10000;

				needsRepaint = false;
				for (frameBudget += elapsedTime(); frameBudget >= 50
						&& running; frameBudget -= 50) {
					needsRepaint = true;

					updateFrame();
				}
				if (needsRepaint) {
					repaint();
					serviceRepaints();
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Read Input from Keypad
	 * （读取输入）
	 */
	private void readInput() {
		// Maps the latched key to an action code each step, keeping the previous one in
		// lastActionCode. Number keys map directly: 2 up, 8 down, 4 left, 6 right, 5 select. Soft
		// keys -6 and -7 give 6 and 7. Keys 1, 3, 7, 9, 0, * and # give 8 to 14. Anything else
		// goes through the MIDP game action.
		lastActionCode = actionCode;

		if (pressedKey == 0) {
			actionCode = 0;
		} else if (Math.abs(pressedKey) == Math.abs(-6) || Math.abs(pressedKey) == Math.abs(-999)) {
			actionCode = 6;
		} else if (Math.abs(pressedKey) == Math.abs(-7) || Math.abs(pressedKey) == Math.abs(-999)) {
			actionCode = 7;
		} else if (pressedKey == 49) {
			actionCode = 8;
		} else if (pressedKey == 51) {
			actionCode = 9;
		} else if (pressedKey == 55) {
			actionCode = 10;
		} else if (pressedKey == 57) {
			actionCode = 11;
		} else if (pressedKey == 48) {
			actionCode = 12;
		} else if (pressedKey == 50) {
			actionCode = 1;
		} else if (pressedKey == 56) {
			actionCode = 2;
		} else if (pressedKey == 52) {
			actionCode = 3;
		} else if (pressedKey == 54) {
			actionCode = 4;
		} else if (pressedKey == 53) {
			actionCode = 5;
		} else if (pressedKey == 42) {
			actionCode = 13;
		} else if (pressedKey == 35) {
			actionCode = 14;
		} else {
			try {
				System.out.println(getGameAction(pressedKey));
				// MIDP game actions: DOWN (6) becomes 2, UP (1) becomes 1, LEFT (2) becomes 3,
				// RIGHT (5) becomes 4, FIRE (8) becomes 5 unless the key code is 32.
				switch (getGameAction(pressedKey)) {
				case 6:
					actionCode = 2;
					break;
				case 1:
					actionCode = 1;
					break;
				case 2:
					actionCode = 3;
					break;
				case 5:
					actionCode = 4;
					break;
				case 8:
					if (pressedKey != 32) {
						actionCode = 5;
					}
					break;
				default:
					actionCode = 0;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs every step, so the sequence is checked against each mapped action.
		checkCheat(actionCode);
	}

	/**
	 * @return time elapsed since last frame update
	 */
	public final long elapsedTime() {
		// Measures time since the last call and returns it capped at 100 ms, so one pass runs at
		// most two updates. A gap of over 4 seconds is treated as the app having been suspended:
		// the pause and music handling are run.
		long now = System.currentTimeMillis();
		long elapsed = now - lastTickTime;
		lastTickTime = now;
		totalTime += elapsed;
		if (elapsed > 4000L) {
			hideNotify();
			showNotify();
		}
		return elapsed >= 100L ? 100L : elapsed;
	}

	/**
	 * String Replacement Utility
	 * @param source
	 * @param search
	 * @param replacement
	 * @return
	 */
	private static String replaceAll(String source, String search, String replacement) {
		// Replaces every occurrence of search. For example "A^B^" with "^" to "\n" gives "A\nB\n".
		// An empty source or search returns the source unchanged.
		if (source.length() == 0) {
			return source;
		}
		int searchLength = search.length();
		if (searchLength == 0) {
			return source;
		}
		StringBuffer result = new StringBuffer();
		int pos;
		// Each pass copies text up to the match, then continues after it.
		while ((pos = source.indexOf(search)) != -1) {

			if (pos != 0) {
				result.append(source.substring(0, pos - searchLength + search.length()) + replacement);
			} else {
				result.append(replacement);
			}
			source = source.substring(pos + searchLength);
		}
		result.append(source);
		return result.toString();
	}

	/**
	 * Render Ball In Flight
	 * @param graphics
	 */
	private void drawGame(Graphics graphics) {
		
		// Draws screen 106. The layer order depends on the shot phase, the swing state and the
		// meter state. The power meter is drawn last unless the swing state is 5, 6 or 7.
		distanceToHole = Geometry.distanceBetween(courseMap.ballX, courseMap.ballY, courseMap.homeX, courseMap.homeY);

		// In phase 7, steps 1 to 3 draw only the shot over the course. Other steps add the stats,
		// name, score, optional caption and the player.
		if (shotController.phase == 7) {
			if (holeFinishedFlag)
				holeFinishedFlag = false;
			scene.paint(graphics);
			courseMap.drawBase(graphics);
			courseMap.drawFlag(graphics);
			golfer.renderPartner(graphics);
			if (shotController.step != 1 && shotController.step != 3 && shotController.step != 2) {
				scene.animating = false;
				golfer.renderPartner(graphics);
				hud.drawParIcon(graphics);
				hud.drawPinDistance(graphics);
				hud.drawScore(graphics);
				if (powerMeter.state == 0xb)
					hud.drawWarning(graphics);
				shotController.paint(graphics);
				if (!holeFinishedFlag) {
					golfer.render(graphics);
				}
			} else {
				shotController.paint(graphics);
			}
		} else if (golfer.state == 4) {
			// While the meter is in states 4 to 6, the hazard layer is not repainted.
			if (powerMeter.state != 4 && powerMeter.state != 5 && powerMeter.state != 6) {
				scene.paint(graphics);
				scene.animating = false;
			}
			courseMap.drawBase(graphics);
			courseMap.drawFlag(graphics);
			golfer.render(graphics);
			golfer.renderPartner(graphics);
			shotController.paint(graphics);
		} else {
			scene.paint(graphics);
			scene.animating = false;
			courseMap.drawBase(graphics);
			courseMap.drawFlag(graphics);
			golfer.renderPartner(graphics);
			shotController.paint(graphics);
			golfer.render(graphics);
			hud.drawParIcon(graphics);
			hud.drawPinDistance(graphics);
			hud.drawScore(graphics);
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			if (shotController.phase != 9) {
				graphics.drawImage(backImage, 171, 218, Graphics.BOTTOM | Graphics.RIGHT);
			}

		}
		if (golfer.state != 5 && golfer.state != 6 && golfer.state != 7) {
			powerMeter.paint(graphics);
		}
	}

	/**
	 * Update Ball In Flight
	 */
	private void updateShot() {
		// Updates screen 106. It goes to the result screen when the ball reaches the target tile,
		// and to the out-of-strokes screen at 12 strokes. Otherwise it updates the subsystems and
		// reacts to the landing tile type, then to back (pause) and the right soft key (recentre).
		if (shotController.phase == 7 && shotController.step == 4
				&& shotController.cellX == courseMap.tileX && shotController.cellY == courseMap.tileY) {
			pendingTimer = 60;
			showBall = false;
			scene.animating = true;
			switchScreen((byte) 105, nowTime);
			return;
		}
		// At 12 strokes the ball is put at the hole and the count fixed at 12 for the failure
		// screen.
		if (powerMeter.strokeCount >= 12 && shotController.phase == -1 && golfer.state == 1) {
			pendingTimer = 60;
			switchScreen((byte) 108, nowTime);
			courseMap.ballX = shotController.targetX = courseMap.homeX;
			courseMap.ballY = shotController.targetY = courseMap.homeY;
			ballPos[0] = courseMap.homeX;
			ballPos[1] = courseMap.homeY;
			powerMeter.strokeCount = 12;
			return;
		}
		// In phase 7, steps 1 to 3 run only the map and the shot. Other steps update everything.
		if (shotController.phase == 7) {

			courseMap.applyInput(actionCode);
			shotController.advance();

			if (shotController.step != 1 && shotController.step != 3 && shotController.step != 2) {
				scene.scroll();
				golfer.updateState(actionCode);
				powerMeter.handleInput(actionCode);
				hud.update();
			}

		} else {
			powerMeter.handleInput(actionCode);
			// While swinging (state 4) with the meter in states 4 to 6, only meter input is
			// processed.
			if (golfer.state != 4 || powerMeter.state != 4 && powerMeter.state != 5 && powerMeter.state != 6) {
				scene.scroll();
				courseMap.applyInput(actionCode);
				shotController.advance();
				golfer.updateState(actionCode);
				hud.update();
			}
		}

		// Phase 2 means the ball has come to rest. The tile type under the target chooses the next
		// screen: 1 stays on screen 106, 9 ends the hole, and other types go back to aiming. Type
		// 8 first builds a path from the shot start to the target and has the shot follow it.
		if (shotController.phase == 2) {
			if (courseMap.tileAt(shotController.targetX, shotController.targetY) != 1
					&& courseMap.tileAt(shotController.targetX, shotController.targetY) != 9) {
				if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 8) {
					short[][] path = Geometry.buildPath(shotController.startPos[0], shotController.startPos[1],
							shotController.targetX, shotController.targetY);
					int length = path.length;
					shotController.pathLength = (short) length;
					for (int i = 0; i < length; i++) {
						shotController.path[i][0] = path[i][0];
						shotController.path[i][1] = path[i][1];
					}
					shotController.followPath();
				}
				if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 1) {
					switchScreen((byte) 106, nowTime);
				} else {
					switchScreen((byte) 0, nowTime);
				}
			} else if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 1) {
				switchScreen((byte) 106, nowTime);
			} else if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 9) {
				// 进洞
				pendingTimer = 60;
				showBall = false;
				scene.animating = true;
				switchScreen((byte) 105, nowTime);
				int sound = SFX_OVER_PAR;
				// The finishing sound is SFX_PAR_OR_BETTER for par or better, or a passed practice
				// hole, and SFX_OVER_PAR otherwise.
				if (Level.practiceMode && isHoleFinished()
						|| powerMeter.strokeCount <= holePar[courseNumber - 1][currentHole - 1]) {
					sound = SFX_PAR_OR_BETTER;
				}
				playSfx(sound);
				return;
			}
			// Unless play has moved to the score screen, the shot state is reset for the next
			// stroke.
			if (screenId != 107) {
				courseMap.endShot();
				scene.reset(false);
				shotController.clearShot();
				hud.showMiniMap();
				powerMeter.reset();
				golfer.reset();
				courseMap.prepareHole();
			}
		} else if (shotController.phase == 8) {
			// Phase 8 puts the ball back at the shot's starting position and shows the result for
			// 30 steps.
			pendingTimer = 30;
			courseMap.snapToBall();
			courseMap.ballX = shotController.targetX = shotController.startPos[0];
			courseMap.ballY = shotController.targetY = shotController.startPos[1];
			scene.animating = true;
			switchScreen((byte) 105, nowTime);
		}

		// Pausing is allowed only in swing states 1 and 9. Random holes use pause menu 18, other
		// play menu 15.
		if (actionCode == 7) {
			pressedKey = 0;
			if (golfer.state == 1 || golfer.state == 9) {
				pressedKey = 0;
				inPause = true;
				previousScreenId = screenId;
				setScreen((byte) 1);
				changeState(menuId == 27 ? (byte) 18 : (byte) 15, (short) 5);
			}
		}

		if (actionCode == 6) {
			pressedKey = 0;
			if (shotController.phase == -1) {
				courseMap.centerCamera();
			}
		}
	}

	/**
	 * Draw Ball Stopped View
	 */
	private void drawBallStopped(Graphics g) {
		// Draws result screen 105: course, ball, player, partner when the ball ended on tile type
		// 9, the shot once its delay is 0, and then either the info panel while the timer runs or
		// the turn counter.
		if (scene.animating) {
			scene.paint(g);
			scene.animating = false;
		}
		courseMap.drawCourseView(g);
		if (showBall) {
			courseMap.drawBall(g);
		}

		golfer.render(g);

		if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 9) {
			golfer.renderPartner(g);
		}
		if (shotController.delay == 0) {
			shotController.paint(g);
		}
		if (pendingTimer > 0) {
			hud.drawInfoPanel(g);
			return;
		}
		if (courseMap.tileAt(shotController.targetX, shotController.targetY) != 9) {
			courseMap.drawAimMark(g);
		}
	}

	/**
	 * Update Ball Stopped View
	 */
	private void updateHoleEnd() {
		// Updates result screen 105. A finished flag sends play straight to screen 106 with the
		// shot forced to phase 7 step 4. Otherwise the timer counts down, any key ends it at once,
		// and at zero the tile type decides the next screen.
		if (holeFinishedFlag) {
			scene.scroll();
			scene.animating = false;
			courseMap.handleAim(actionCode);
			golfer.updateState(actionCode);
			hud.update();
			switchScreen((byte) 106, nowTime);
			courseMap.endShot();
			scene.reset(false);
			shotController.clearShot();
			hud.showMiniMap();
			powerMeter.reset();
			golfer.reset();
			courseMap.prepareHole();
			pressedKey = 0;
			shotController.timer = 0;
			shotController.phase = 7;
			shotController.step = 4;
			shotController.active = false;
			return;
		}
		// Any key empties the timer, so the next step moves on.
		if (actionCode != 0) {
			pendingTimer = 0;
			pressedKey = 0;
			return;
		}
		if (courseMap.tileAt(shotController.targetX, shotController.targetY) != 9) {
			scene.scroll();
			courseMap.handleAim(actionCode);
		}
		scene.animating = true;
		if (pendingTimer > 0) {
			pendingTimer--;
		}
		golfer.updateState(actionCode);
		hud.update();
		// 12 strokes without reaching tile type 9 ends the hole as failed.
		if (powerMeter.strokeCount >= 12 && courseMap.tileAt(shotController.targetX, shotController.targetY) != 9) {
			switchScreen((byte) 108, nowTime);
			courseMap.ballX = shotController.targetX = courseMap.homeX;
			courseMap.ballY = shotController.targetY = courseMap.homeY;
			ballPos[0] = courseMap.homeX;
			ballPos[1] = courseMap.homeY;
			powerMeter.strokeCount = 12;
			return;
		}
		// Tile type 1 leads to screen 106, type 9 to the score screen 107 after recording the
		// strokes, and anything else back to aiming.
		if (pendingTimer <= 0) {
			byte next;
			if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 1) {
				next = 106;
			} else if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 9) {
				// Strokes are stored only in career play, not in practice or on random holes.
				if (!Level.practiceMode && menuId != 27) {
					holeScore[courseNumber - 1][currentHole - 1] = (byte) powerMeter.strokeCount;
				}
				if (currentHole + 1 > 12) {
					int totalDiff = 0;
					for (int i = 0; i < 12; i++) {
						totalDiff = totalDiff + holeScore[courseNumber - 1][i] - holePar[courseNumber - 1][i];
					}
					// On course 1 hole 12 is not yet marked done here on the first clear, so
					// cleared stays false and the win message can fire. On later replays it is
					// true and no message follows.
					boolean cleared = courseNumber == 1 && !holeDone[currentHole - 1] ? false : allHolesDone(courseNumber);
					holeWinFlag = totalDiff <= 0 && courseNumber != 3 && !Level.practiceMode && !cleared;
				}
				next = 107;
			} else {
				next = 0;
			}
			// The shot state is reset on every exit, so the next screen starts with a fresh
			// stroke.
			switchScreen(next, nowTime);
			courseMap.endShot();
			scene.reset(true);
			shotController.clearShot();
			hud.showMiniMap();
			powerMeter.reset();
			golfer.reset();
			courseMap.prepareHole();
			pressedKey = 0;
			return;
		}
	}

	/**
	 * Draw Landing Preview
	 */
	private void drawPreview(Graphics g) {
		// Draws roll preview screen 103 centred on the shot target, with items, shot and ball
		// layer, and the HUD hidden.
		hud.miniMapVisible = false;
		courseMap.drawCourseAt(shotController.targetX, shotController.targetY, freshPreview, g);

		drawSprites(g, 0, 0);
		shotController.paint(g);
		hud.paint(g);
	}

	/**
	 * Update Landing Preview
	 */
	private void updateRoll() {
		// Updates roll preview 103. Phase 11 is held 12 steps and then becomes phase 0. Phase 0 or
		// 8 ends the roll: items are cleared, or the snapshot is restored, and the screen waits
		// for item animations before showing the result.
		freshPreview = false;
		shotController.advance();
		if (holeFinishedFlag) {
			courseMap.snapToBall();
			pendingTimer = 30;
			scene.animating = true;
			switchScreen((byte) 105, nowTime);
			return;
		}
		if (shotController.phase == 11) {
			if (animStep < 12) {
				animStep++;
			} else {
				shotController.phase = 0;
			}
		}
		if (shotController.phase == 0 || shotController.phase == 8) {
			animStep = 0;
			pendingTimer = 20;
			courseMap.ballX = shotController.startPos[0];
			courseMap.ballY = shotController.startPos[1];
			// Phase 8 restores coins and starsCollected from the values drawMain saved before
			// the shot.
			if (shotController.phase == 8) {
				ShotState.coins = ShotState.savedCoins;
				Level.starsCollected[courseNumber - 1][currentHole - 1] = Level.starsBeforeShot;
			} else {
				// Collected items whose animation reached its last path point are removed from the
				// hole.
				for (int i = 0; sprites != null && i < sprites.length; i++) {
					if (sprites[i] != null && sprites[i].type == 29 && sprites[i].timer > sprites[i].delay
							&& sprites[i].frame == sprites[i].path.length - 1) {
						sprites[i] = null;
					}
				}
			}
			// Stays on the preview until every collect animation has finished.
			if (shotController.phase == 0 && !spritesSettled()) {
				return;
			}
			courseMap.snapToBall();
			pendingTimer = 30;
			scene.animating = true;
			scene.redraw();
			switchScreen((byte) 105, nowTime);
		}
	}

	/**
	 * 所有收集物动画已结束
	 */
	private boolean spritesSettled() {
		// True when no type 29 item is still animating (timer >= 0). A null list counts as
		// settled.
		boolean settled = true;
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] != null && sprites[i].type == 29 && sprites[i].timer >= 0) {
					return false;
				}
			}
			return settled;
		}
		return settled;
	}

	/**
	 * Draw Overview / Flyover
	 */
	private void drawHoleView(Graphics g) {
		// Draws the overview. During the flyover (109) the camera follows the current route point
		// and the score and skip label are shown. In look mode (102) only the back label appears.
		if (screenId == 109) {
			courseMap.camX = courseMap.routePoints[courseMap.camIndex][0];
			courseMap.camY = courseMap.routePoints[courseMap.camIndex][1];
		}

		hud.miniMapVisible = false;

		courseMap.drawOverview(g);
		drawSprites(g, 0, 0);
		shotController.paint(g);
		hud.paint(g);
		if (screenId == 109) {
			hud.drawScore(g);
		}
		if (screenId == 109) {
			drawSoftKeys(g, 0x40);
		} else {
			drawSoftKeys(g, 0x04);
		}
	}

	/**
	 * Update Map Look Mode
	 */
	private void updateLook() {
		// Look mode: moves the view, and back or select returns to screen 106 or screen 0
		// according to the target tile. That screen's update runs in the same step, after the
		// action is cleared so the key does not carry over.
		courseMap.lookMode = true;
		courseMap.handleLook(actionCode);
		hud.update();
		shotController.advance();

		if (actionCode == 7 || actionCode == 5) {
			actionCode = 0;
			pressedKey = 0;

			if (courseMap.tileAt(shotController.targetX, shotController.targetY) == 1) {
				switchScreen((byte) 106, nowTime);
				updateShot();
				return;
			}
			switchScreen((byte) 0, nowTime);
			updatePlay();
		}
	}

	/**
	 * Draw Aiming Screen
	 */
	private void drawMain(Graphics graphics) {
		
		// Draws aiming screen 0: course, turn counter, ball, shot, HUD and player, then the meter,
		// tutorials and the back image.
		distanceToHole = Geometry.distanceBetween(courseMap.ballX, courseMap.ballY, courseMap.homeX, courseMap.homeY);

		this.hud.miniMapVisible = true;
		// Saves the totals before each shot during painting, so updateRoll can restore them when
		// the roll ends in phase 8.
		ShotState.savedCoins = ShotState.coins;
		Level.starsBeforeShot = Level.starsCollected[courseNumber - 1][currentHole - 1];

		if (golfer.state == 4) {
			switch (powerMeter.state) {
			case 4:
			case 5:
			case 6:
				if (powerMeter.state == 0xb)
					this.hud.drawWarning(graphics);
				break;

			default:
				break;
			}

			scene.paint(graphics);
			scene.animating = false;

			courseMap.drawCourseView(graphics);
			courseMap.drawAimMark(graphics);
			if (powerMeter.state == 2) {
				courseMap.drawBall(graphics);
			}
			shotController.paint(graphics);
			this.hud.paint(graphics);

			if (powerMeter.state == 0xb) {
				this.hud.drawWarning(graphics);
				scene.animating = true;
			}

			golfer.render(graphics);
		} else {

			scene.paint(graphics);
			scene.animating = false;

			courseMap.drawCourseView(graphics);
			courseMap.drawAimMark(graphics);
			if (powerMeter.state == 2 || powerMeter.state == 0) {
				courseMap.drawBall(graphics);
			}
			shotController.paint(graphics);
			this.hud.paint(graphics);
			if (powerMeter.state == 0xb) {
				this.hud.drawWarning(graphics);
			}

			golfer.render(graphics);

			// The tutorial shows only strings[182] on the right. Normal play shows strings[113]
			// and strings[117].
			if (currentHole == 1 && tutorialPending[courseNumber - 1]) {
				drawSoftKeys(graphics, 0x40);
			} else {
				drawSoftKeys(graphics, 0x10 | 0x08);
			}

			if (powerMeter.shotClass == 1 && golfer.state == 6) {
				fontBig.drawText(graphics, strings[114], WIDTH / 2, 110, 3);
			}

		}

		if (golfer.state != 5 && golfer.state != 6 && golfer.state != 7) {
			powerMeter.paint(graphics);
		}

		// 教程提示
		if (currentHole == 1 && tutorialPending[courseNumber - 1] && !Level.practiceMode && menuId != 27) {
			// The course tutorial runs on hole 1 of career play. The practice hint uses a fixed
			// page value of 190.
			this.hud.drawMessageBox(graphics, this.startX);
		} else if (Level.practiceMode && tutorialPending[3]) {
			this.hud.drawMessageBox(graphics, 190);
		}

		if (golfer.state == 4 && powerMeter.state == 2) {
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			graphics.drawImage(backImage, 171, 218, Graphics.BOTTOM | Graphics.RIGHT);
		}

	}

	/**
	 * 夜间球场随机结果, 否则固定为5
	 */
	private void updateGolf() {
		// On night courses this draws a random ballWeight above minWeight, and ball type 4
		// narrows the range. It restarts the 8 second timer. Day courses always use 5.
		if (Level.nightMode) {
			if (ShotController2.ballType == 4) {
				Level.ballWeight = Level.minWeight + 1 + Level.randomInt(Level.maxWeight - 3);
			} else {
				Level.ballWeight = Level.minWeight + Level.randomInt(Level.maxWeight - 1);
			}
			previewStart = System.currentTimeMillis();
			// Any outcome other than 5 also resets the ball layer's bounce count.
			if (Level.ballWeight != 5) {
				hud.bounceCount = 0;
				return;
			}
		} else {
			Level.ballWeight = 5;
		}
	}

	/**
	 * Update Aiming Screen
	 */
	private void updatePlay() {
		// Handles aiming screen 0. Tutorial pages take keys first. After that, the 8 second timer
		// can draw a night outcome, subsystems update unless the meter is in states 4 to 6, a
		// stopped ball starts the roll preview, the right soft key enters look mode and back
		// pauses.
		if (actionCode != 0 && Level.practiceMode && tutorialPending[3]) {
			tutorialPending[3] = false;
			pressedKey = 0;
			return;
		}
		// On hole 1 any key turns the tutorial page (startX) and back dismisses it. The tutorial
		// ends once startX passes startY.
		if (currentHole == 1 && tutorialPending[courseNumber - 1]) {
			if (actionCode == 7) {
				startX = 0;
				tutorialPending[courseNumber - 1] = false;
				pressedKey = 0;
				return;
			}
			if (actionCode != 0) {
				startX++;
				pressedKey = 0;
			}
			if (startX > startY) {
				tutorialPending[courseNumber - 1] = false;
				startX = 0;
			}
			return;
		}
		secondsLeft = 8L - (System.currentTimeMillis() - previewStart) / 1000L;
		if ((golfer.state == 9 || golfer.state == 1) && System.currentTimeMillis() - previewStart >= 8000L) {
			updateGolf();
		}
		// The labelled block lets meter states 4 to 6 skip the other subsystem updates.
		update: {
			if (golfer.state == 4) {
				if (System.currentTimeMillis() - previewStart >= 8000L) {
					updateGolf();
				}
				switch (powerMeter.state) {
				case 4:
				case 5:
				case 6:
					powerMeter.handleInput(actionCode);
					break update;
				default:
					break;
				}
			}
			scene.scroll();
			courseMap.handleAim(actionCode);
			shotController.advance();
			powerMeter.handleInput(actionCode);
			golfer.updateState(actionCode);
			hud.update();
		}
		// Phase 2 means the shot is done. The preview then starts with a full redraw.
		if (shotController.phase == 2) {
			freshPreview = true;
			courseMap.redraw = true;
			switchScreen((byte) 103, nowTime);
		}
		if (actionCode == 6 && (golfer.state == 1 || golfer.state == 9)) {
			pressedKey = 0;
			courseMap.followBall = true;
			courseMap.redraw = true;
			scene.animating = true;
			switchScreen((byte) 102, nowTime);
			courseMap.startLook();
		}
		if (actionCode == 7 && (golfer.state == 1 || golfer.state == 9)) {
			pressedKey = 0;
			inPause = true;
			previousScreenId = screenId;
			setScreen((byte) 1);
			changeState(menuId == 27 ? (byte) 18 : (byte) 15, (short) 5);
		}
	}

	/**
	 * Half-open range: min is included and max excluded, so inRange(5, 0, 5) is false.
	 */
	public static final boolean inRange(int value, int min, int max) {
		return value >= min && value < max;
	}

	/**
	 * Writes the score request body: state byte, session header, a fixed byte 5, client name and
	 * version, then a score. In game the score is at least 10, for example 30 becomes 40 and -20
	 * becomes 10. Outside the game the score is 0.
	 */
	private void writeState(byte state, DataOutputStream out) throws IOException {
		out.writeByte(state);
		NetRequest.resetSession();
		NetRequest.writeHeader(out);
		out.writeByte(5);
		out.write(Mid.encodeString(Mid.clientName));
		out.write(Mid.encodeString(Mid.version));
		inPause = false;
		if (Game.screenKind == 2) {
			out.writeInt(scoreTotal <= 0 ? 10 : (scoreTotal + 10));
		} else {
			out.writeInt(0);
		}

	}

	/**
	 * Parses the score reply: a count byte, then after one skipped int each entry's rank, name,
	 * 3-byte tag and score. A count of 0 gives an empty table. Read errors propagate to the
	 * caller.
	 */
	private boolean readHighScores(ByteArrayInputStream stream) throws IOException {
		DataInputStream data = new DataInputStream(stream);
		byte recordCount = data.readByte();
		if (recordCount == 0) {
			highScores = new HighScore[0];
		}
		if (recordCount != 0) {
			data.readInt();
			Game.highScores = new HighScore[recordCount];
			for (int i = 0; i < Game.highScores.length; i++) {
				Game.highScores[i] = new HighScore();
				Game.highScores[i].rank = data.readInt();
				// DataInputStream adds no buffering, so reading the name from the underlying
				// stream stays in step with it.
				Game.highScores[i].name = Mid.readString(stream);
				// The tag bytes are decoded with the platform default encoding.
				byte[] tempBuffer = new byte[3];
				data.read(tempBuffer);
				Game.highScores[i].tag = new String(tempBuffer);
				Game.highScores[i].score = data.readLong();
			}
		}
		return true;

	}

	/**
	 * Shows a two-choice prompt and returns the chosen button. Callers treat 2 as cancel.
	 */
	private int showInputPrompt(String message) {
		return Dialog.runDialog(1, 1, message.toCharArray(), strings[30].toCharArray(), fontBig, this, 3);
	}

	/**
	 * Shows a progress dialog tied to the request thread.
	 */
	private void showProgress(String message, Thread thread) throws Exception {
		Dialog.runDialogThread(message.toCharArray(), strings[30].toCharArray(), fontBig, thread, this);
	}

	private void showNotice(String message) {
		Dialog.runDialog(0, 1, message.toCharArray(), strings[30].toCharArray(), fontBig, this, 1);
	}

	/**
	 * Closes the request's stream and connection, each ignoring null and logging close errors.
	 */
	private static void closeStream(NetRequest request) {

		if (request != null && request.input != null) {
			try {
				request.input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (request != null && request.connection != null) {
			try {
				request.connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		System.gc();
	}

	/**
	 * Makes sure the player has an online name. A stored name passes at once. Otherwise it asks
	 * first, then repeats name requests until handleResponse supplies a name or says to stop. A
	 * successful name is saved to settings.
	 */
	private boolean connectOnline() {
		if (!Mid.userName.equals("")) {

			return true;
		}
		if (showInputPrompt(networkStrings[2]) == 2) {
			return false;
		}
		NetRequest request = null;
		try {
			boolean done = false;
			do {
				if (done) {
					closeStream(request);
					return false;
				}
				request = new NetRequest(3, new ByteArrayOutputStream());

				Thread thread = new Thread(request);
				thread.start();
				showProgress(networkStrings[8], thread);
				// Result 0 here means a name must be typed, which retryOnline then registers.
				if (request.resultCode == 0) {
					closeStream(request);
					return retryOnline();
				}
				// handleResponse returning true makes the next loop pass close the request and
				// fail.
				done = handleResponse(request);
				closeStream(request);
			} while (Mid.userName.equals(""));
			Mid.saveSettings();
			return true;
		} catch (Exception e) {
			showNotice((new StringBuffer()).append("-1: ").append(networkStrings[7]).toString());
			closeStream(request);
			return false;
		}
	}

	/**
	 * Blocks the calling thread until the key handler ends text mode. It repaints itself every 5
	 * ms because runLoop is waiting on this call.
	 */
	private String readTypedText() {
		textInputMode = true;
		typedText = "";
		keyBuffer = new StringBuffer();
		keyCycleIndex = 0;
		while (textInputMode == true) {
			repaint();
			serviceRepaints();

			try {
				Thread.sleep(5L);
			} catch (Exception _ex) {
			}
		}
		return typedText;
	}

	/**
	 * Asks for a name and registers it. An empty name, from cancelling, fails.
	 */
	private boolean retryOnline() {
		Mid.pendingName = readTypedText();
		if (!Mid.pendingName.equals("")) {
			return submitScore();
		}
		return false;
	}

	/**
	 * Sends the typed name (request type 2) until the server accepts it or handleResponse says to
	 * stop. Acceptance stores it as the user name.
	 */
	private boolean submitScore() {
		NetRequest request = null;
		try {
			boolean done = false;
			while (!done) {
				request = new NetRequest(2, new ByteArrayOutputStream());
				Thread thread = new Thread(request);
				request.output.write(Mid.pendingName.getBytes());
				thread.start();
				showProgress(networkStrings[6], thread);
				if (request.resultCode == 0) {
					Mid.userName = Mid.pendingName;
					Mid.saveSettings();
					closeStream(request);
					return true;
				}
				done = handleResponse(request);
				closeStream(request);
			}
		} catch (Exception e) {
			showNotice((new StringBuffer()).append("-2: ").append(networkStrings[7]).toString());
			closeStream(request);
			return false;
		}
		closeStream(request);
		return false;
	}

	/**
	 * Submits the score (request type 0) after making sure a name exists, retrying as
	 * handleResponse allows. On success it loads the high score table, and it returns false on
	 * cancel or error.
	 */
	private boolean sendRecord(final byte state) {
		// The table starts at its first entry.
		scrollY = 0;
		if (!connectOnline()) {
			return false;
		}

		NetRequest request = null;
		try {
			boolean done = false;
			while (!done) {
				request = new NetRequest(0, new ByteArrayOutputStream());
				Thread thread = new Thread(request);
				DataOutputStream out = new DataOutputStream(request.output);
				writeState(state, out);
				thread.start();
				showProgress(networkStrings[6], thread);
				out.close();
				if (request.resultCode == 0) {
					boolean flag = readHighScores(request.input);
					closeStream(request);
					return flag;
				}
				done = handleResponse(request);
				closeStream(request);
			}
		} catch (Exception e) {
			showNotice((new StringBuffer()).append("-3: ").append(networkStrings[7]).toString());
			closeStream(request);
			return false;
		}
		closeStream(request);
		return false;
	}

	/**
	 * @return true 停止重试
	 */
	private boolean handleResponse(NetRequest request) throws Exception {
		// Acts on the server result code and returns true to stop retrying. 1 and 5 show a notice
		// and stop. 2 asks for a new name. 3 offers a suggested name. 4 stores an assigned name. 6
		// shows an error byte. Any other code offers a retry.
		switch (request.resultCode) {
		case 1:
			showNotice(networkStrings[9]);
			return true;

		case 2:
			showNotice(networkStrings[10]);
			if (!retryOnline()) {
				return true;
			}
			return false;

		// On code 3, cancelling the suggestion asks for another name. Accepting it retries with
		// the suggestion.
		case 3:
			Mid.pendingName = Mid.readString(request.input).toUpperCase();
			if (showInputPrompt((new StringBuffer()).append(networkStrings[11]).append(" ").append(Mid.pendingName)
					.toString()) == 2) {
				if (!retryOnline()) {
					return true;
				}
				return false;
			}
			break;

		case 4:
			Mid.userName = Mid.readString(request.input).toUpperCase();
			Mid.saveSettings();
			showNotice((new StringBuffer()).append(networkStrings[13]).append(" ").append(Mid.userName).toString());
			return true;

		case 5:
			showNotice(networkStrings[12]);
			Mid.pendingName = "";
			return true;

		case 6:
			byte code = (byte) request.input.read();
			if (showInputPrompt((new StringBuffer()).append(String.valueOf(code)).append(": ").append(networkStrings[7]).append(". ")
					.append(networkStrings[14]).toString()) == 2) {
				return true;
			}
			break;

		default:
			if (showInputPrompt((new StringBuffer()).append(networkStrings[7]).append(". ")
					.append(networkStrings[14]).toString()) == 2) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * One row of the online table, filled by readHighScores.
	 */
	public static class HighScore {
		public int rank;
		public String tag;
		public String name;
		public long score;

	}

	/**
	 * Picks a random course 1 to 3 and hole, and moves a hole 12 to 11 and a hole 1 to 2. It also
	 * marks the play as a random hole (menuId 27) with character 0.
	 */
	private void startRandomCourse() {
		Level.practiceMode = false;
		courseNumber = Level.randomInt(3) + 1;
		currentHole = Level.randomInt(12) + 1;
		if (currentHole == 12) {
			currentHole--;
		}
		if (currentHole == 1) {
			currentHole++;
		}
		this.pressedKey = 0;
		menuId = 27;
		stats = starCounts[0];
		characterIndex = 0;
	}

	/**
	 * Builds a binary payload from Mid.linkData (a three-digit number as a short, the rest as hex
	 * bytes, then fixed trailing values), encodes it into the link's query and asks the platform
	 * to open it. It then stops the game loop.
	 */
	private static void openBrowser() throws Exception {
		int n = Integer.parseInt(Mid.linkData.substring(0, 3));
		byte[] data = hexToBytes(Mid.linkData.substring(3));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(b);
		dos.writeShort(n);
		dos.write(data);
		dos.write(139);
		dos.write(1);
		dos.writeInt(1001);
		String query = Mid.urlEncode(Mid.encodeBytes(b.toByteArray()), false);

		((MIDlet) Mid.instance).platformRequest(Mid.linkUrl + "?dat=" + query);
		running = false;
	}

	/**
	 * Turns each pair of hex digits into a byte, for example "0aff" gives {10, -1}. An odd last
	 * digit is ignored.
	 */
	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

}
