/*
 * Draws the in-game heads-up display on a 176x208 screen: aim line and target flag, message
 * panels, minimap, star count, par marker, status text, wind arrow and weight gauge. Each frame,
 * paint picks which parts to draw from Game.state and the player's action, reading shared state
 * from Game, Level, Wind and the game instance. loadSprites must run before paint reaches the
 * sprite-based parts, and buildMiniMap before drawMiniMap, because those parts use the images
 * these methods create. buildMiniMap renders the level's two tile layers into an image once;
 * drawMiniMap draws it with live markers on top. Several draw methods narrow the clip and then
 * reset it to the full screen.
 */
package app.hud;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
    /**
     * Copy of Wind.direction, refreshed by syncState and on every drawLevelBar call; 0 shows no
     * arrow and a zero speed.
     */
    public int phase = 0;
    /**
     * Copy of the player's skillLevel taken in syncState.
     */
    public int rank = 1;
    /**
     * Flags written only by setAlertState: index 0 or 1 marks which case was given, and index 2
     * records that a valid case arrived.
     */
    public boolean[] alerts = new boolean[3];
    /**
     * While true, paint draws the minimap each frame.
     */
    public boolean redrawNeeded = true;
    /**
     * -1 means the weight gauge is still; 0 starts a two-frame bounce in drawWeightGauge, which
     * returns it to -1.
     */
    public int bounceTicks = -1;
    /**
     * Set by drawAimLine after it draws the line, so the line colour reflects the range check from
     * the previous frame.
     */
    public boolean warning = false;
    /**
     * Terrain code under the aim point, stored by drawAimLine when the aim is in range.
     */
    public int pathCode = -1;
    public AnimatedSprite flagSprite;
    public AnimatedSprite arrowSprite;
    public AnimatedSprite zitiSprite;
    public AnimatedSprite parSprite;
    public Image weightImage;
    /**
     * Counts calls to drawLevelBar, wrapping at 10000.
     */
    private int tick = 0;
    public Image starsImage;
    public Image[] miniSetImages;
    public Image pixelImage;
    /**
     * 1x1 buffer used by buildMiniMap to copy one tileset pixel at a time.
     */
    public Graphics pixelGraphics;
    public Image miniMapImage;
    public Graphics miniMapGraphics;
    /**
     * Pixels per tile on the minimap; drawMiniMap multiplies tile coordinates by it.
     */
    public static int scale;
    public boolean showHint = true;
    private Game game;
    /**
     * Screen positions of the ball, tee and aim markers, recomputed on each drawMiniMap call.
     */
    private int tipX;
    private int tipY;
    private int originX;
    private int originY;
    private int goalY;
    private int goalX;
    public static int miniMapWidth;
    public static int miniMapHeight;
    public byte animStep = 0;

    static {
        int[] sizes = {800, 1000, 850, 520, 1278, 800, 600, 1030, 800, 1120, 970, 980, 730, 530, 1250, 800, 510, 1030};
    }

    /**
     * Drops the sprites and the weight image so they can be garbage collected; starsImage and the
     * minimap images are kept. A later paint that reaches these sprites needs loadSprites first.
     */
    public final void releaseSprites() {
        flagSprite = null;
        arrowSprite = null;
        zitiSprite = null;
        parSprite = null;
        weightImage = null;
    }

    /**
     * Flag and arrow also get their .aejsprTrans data in directDraw; ziti and par are built from
     * their .ajo data alone. Each sprite is created with 0 as its second argument.
     */
    public final void loadSprites() {
        ResourceLoader.getInstance();
        starsImage = ResourceLoader.loadImage("TOPSTARS.png");
        flagSprite = new AnimatedSprite(ResourceLoader.getInstance().readResource("FLAG.ajo"), 0);
        flagSprite.directDraw = ResourceLoader.getInstance().readResource("FLAG.aejsprTrans");
        arrowSprite = new AnimatedSprite(ResourceLoader.getInstance().readResource("arrow.ajo"), 0);
        arrowSprite.directDraw = ResourceLoader.getInstance().readResource("arrow.aejsprTrans");
        zitiSprite = new AnimatedSprite(ResourceLoader.getInstance().readResource("ziti.ajo"), 0);
        parSprite = new AnimatedSprite(ResourceLoader.getInstance().readResource("par.ajo"), 0);
        ResourceLoader.getInstance();
        weightImage = ResourceLoader.loadImage("weight.png");
    }

    public HudRenderer(Game game) {
        this.game = game;
    }

    /**
     * Mode picks a pair of tileset images: 1 gives 0 and 1, 2 gives 2 and 3, 3 gives 4 and 5, and
     * any other mode keeps 0 and 1. For mode 2 it loads MiniSet02_16X16.png and
     * MiniSet03_16X16.png.
     */
    public final void buildMiniMap(int mode) {
        scale = 1;
        this.miniSetImages = new Image[2];
        int baseIndex = 0;
        switch (mode) {
            case 1:
                baseIndex = 0;
                break;
            case 2:
                baseIndex = 2;
                break;
            case 3:
                baseIndex = 4;
                break;
        }
        Image[] sets = this.miniSetImages;
        ResourceLoader.getInstance();
        sets[0] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(baseIndex).append("_16X16.png").toString());
        Image[] sets2 = this.miniSetImages;
        ResourceLoader.getInstance();
        sets2[1] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(baseIndex + 1).append("_16X16.png").toString());
        // Scale ends as 1 on both paths, so each tile becomes one pixel.
        if (Level.width > 25 || Level.height > 65) {
            scale = 1;
        }
        // The +2 leaves room for the one-pixel border: a 20x40 tile level gives a 22x42 image,
        // with tiles drawn from offset (1,1).
        miniMapWidth = Level.width * scale + 2;
        miniMapHeight = Level.height * scale + 2;
        miniMapImage = DirectUtils.createImage(miniMapWidth, miniMapHeight, 0);
        pixelImage = DirectUtils.createImage(1, 1, 0);
        pixelGraphics = pixelImage.getGraphics();
        miniMapGraphics = miniMapImage.getGraphics();
        int xOffset = 1;
        miniMapGraphics.setColor(0xFFFF66);
        miniMapGraphics.drawRect(0, 0, miniMapWidth - 1, miniMapHeight - 1);
        // Each tile of both layers becomes one pixel: the tile's top-left pixel is copied via a 1x1 buffer.
        for (int col = 0; col < Level.width; col++) {
            int yOffset = 1;
            // On the extra pass where row equals Level.height the index is -1, so nothing is drawn
            // there, but yOffset still advances.
            for (int row = 0; row <= Level.height; row++) {
                int idx;
                byte code1;
                // Negative codes mark empty cells and are skipped. A code splits into tileset
                // column and row: with tilesetColumns 8, code 37 gives srcX 5 and srcY 4. Drawing
                // the tileset at (-5,-4) into the 1x1 buffer leaves its pixel (5,4) there, which
                // is then stamped onto the minimap.
                if ((idx = col >= 0 && col < Level.width && row >= 0 && row < Level.height ? col + row * Level.width : -1) >= 0 && (code1 = Level.layers[0][idx]) >= 0) {
                    int srcY = code1 / (1 * Level.tilesetColumns);
                    int srcX = code1 % (1 * Level.tilesetColumns);
                    DirectUtils.getDirectGraphics(pixelGraphics).drawImage(miniSetImages[0], -1 * srcX, -1 * srcY, 0, 0);
                    DirectUtils.getDirectGraphics(miniMapGraphics).drawImage(pixelImage, xOffset, yOffset, 0, 0);
                }
                byte code2;
                // The second layer is drawn after the first at the same spot, so any non-negative
                // code in it covers the first layer's pixel.
                if (idx >= 0 && (code2 = Level.layers[1][idx]) >= 0) {
                    int srcY = code2 / (1 * Level.tilesetColumns);
                    int srcX = code2 % (1 * Level.tilesetColumns);
                    DirectUtils.getDirectGraphics(pixelGraphics).drawImage(miniSetImages[1], -1 * srcX, -1 * srcY, 0, 0);
                    DirectUtils.getDirectGraphics(miniMapGraphics).drawImage(pixelImage, xOffset, yOffset, 0, 0);
                }
                // Wrapping keeps the offset inside the image. It is reset to 1 for each column
                // anyway.
                if ((yOffset += scale) >= miniMapHeight) {
                    yOffset -= miniMapHeight;
                }
            }
            if ((xOffset += scale) >= miniMapWidth) {
                xOffset -= miniMapWidth;
            }
        }
        // The tileset images are only needed while the minimap is built, so they are dropped here;
        // a later build loads them again.
        miniSetImages[0] = null;
        miniSetImages[1] = null;
        miniSetImages = null;
    }

    public final void syncState() {
        phase = Wind.direction;
        rank = game.player.skillLevel;
    }

    public final void requestRedraw() {
        redrawNeeded = true;
    }

    /**
     * Order matters: later parts paint over earlier ones, so the aim line and prompt sit under the
     * minimap, status text and gauges. Note that the par marker tests game.lastState while the
     * status panel tests Game.state.
     */
    public final void paint(Graphics graphics) {
        if (Game.state == 102) {
            drawAimLine(graphics);
        }
        if (game.player.action == 11) {
            drawPrompt(graphics);
        }
        if (redrawNeeded) {
            drawMiniMap(graphics);
        }
        if (Game.state != 102) {
            drawScoreBadge(graphics);
        }
        if (Game.state == 0 || game.lastState == 106L) {
            drawParMarker(graphics);
        }
        if (Game.state == 0 || Game.state == 106) {
            drawStatusPanel(graphics);
        }
        if (Game.state == 0 || Game.state == 103) {
            drawLevelBar(graphics);
        }
        if (Game.state == 0) {
            drawWeightGauge(graphics);
            if (game.settings.mode != 4) {
                // Centred horizontally at x 88 and raised one large-font line from the bottom
                // edge.
                drawDifficultyLabel(graphics, 88, 208 - Game.largeFont.lineHeight);
            }
            drawTurnLabel(graphics);
            // Restores the full-screen clip after the gauge and labels.
            graphics.setClip(0, 0, 176, 208);
        }
    }

    public final void drawTurnLabel(Graphics graphics) {
        Game.smallFont.drawString(graphics, new StringBuffer().append(game.totalStrokes).append(Game.texts[181]).toString(), 5, 58, 0);
    }

    public final void drawStatusPanel(Graphics graphics) {
        if (Game.state != 109) {
            // skillLevel starts at 1, hence the -1 into rankNames. Course and hole are also
            // 1-based when they index parTable.
            Game.smallFont.drawString(graphics, GameData.rankNames[game.player.skillLevel - 1], 53, 45, 0);
            // Lines step down by the large font's line height from y 60.
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[76]).append(": ").append(game.hole).toString(),
                    5, 60 + Game.largeFont.lineHeight, 0);
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[73]).append(": ").append(Game.parTable[game.course - 1][game.hole - 1]).toString(),
                    5, 60 + 2 * Game.largeFont.lineHeight, 0);
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[178]).append(": ").append(game.player.strokes).toString(),
                    5, 60 + 3 * Game.largeFont.lineHeight, 0);
        } else {
            // Here the lines stack upward from the bottom of the screen, spaced by the small font
            // height plus 5 pixels.
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[76]).append(": ").append(game.hole).toString(),
                    5, 203 - 3 * (Game.smallFont.lineHeight + 5), 0);
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[73]).append(": ").append(Game.parTable[game.course - 1][game.hole - 1]).toString(),
                    5, 203 - 2 * (Game.smallFont.lineHeight + 5), 0);
            Game.smallFont.drawString(graphics, new StringBuffer().append(Game.texts[207]).append(Level.starMode ? Game.texts[93] : Game.texts[92]).toString(),
                    5, 198 - Game.smallFont.lineHeight, 0);
        }
    }

    /**
     * Lie codes 0, 2, 4 and 6 use the same text entries as terrain codes 0, 2, 4 and 6 in
     * drawTargetInfo; any other lie draws an empty string.
     */
    private void drawDifficultyLabel(Graphics g, int x, int y) {
        String t = "";
        switch (game.lie) {
            case 0:
                t = Game.texts[175];
                break;
            case 2:
                t = Game.texts[174];
                break;
            case 4:
                t = Game.texts[176];
                break;
            case 6:
                t = Game.texts[173];
                break;
        }
        Game.smallFont.drawString(g, t, x, y, 17);
    }

    private void drawWeightGauge(Graphics g) {
        if (!Level.showWeight) return;

        // Centres the image in a 32-pixel column starting at x 138: a 20-pixel-wide image lands at
        // x 144. Its bottom sits 5 pixels above the power stars at y 92.
        int x = 138 + ((32 - weightImage.getWidth()) >> 1);
        int y = 92 - weightImage.getHeight() - 5;
        // Starting from 0, the first frame moves the count to 1 and the second to 2, where it
        // returns to -1, so the image is shifted 2 pixels for two frames: down when weightLevel is
        // above 5, up otherwise.
        if (bounceTicks >= 0) {
            bounceTicks++;
            if (Level.weightLevel > 5)
                y += 2;
            else
                y -= 2;
            if (bounceTicks == 2) {
                bounceTicks = -1;
            }
        }
        if (weightImage != null) {
            DirectUtils.getDirectGraphics(g).drawImage(weightImage, x, y, 0, 0);
        }
        // The ziti frame is weightLevel minus 2, drawn 5 pixels in from the gauge's left edge at
        // its vertical middle.
        zitiSprite.drawAnimation(g, Level.weightLevel - 2, System.currentTimeMillis(), x + 5, y + (weightImage.getHeight() >> 1), true);
        for (int i = 0; i < 5; i++) {
            // Star i is lit while i is at most power*5/8: power 4 gives 20/8 = 2, lighting stars 0
            // to 2, and power 0 still lights star 0. The stars sit 7 pixels apart.
            if (i <= (game.power * 5L) / 8L) {
                drawStar(g, 138 + i * 7, 92);
            }
        }
    }

    /**
     * Two overlapping rectangles form a small 4x5 plus-shaped mark in orange.
     */
    private static void drawStar(Graphics g, int x, int y) {
        g.setColor(0xFE, 0x86, 0);
        g.fillRect(x, y + 1, 4, 3);
        g.fillRect(x + 1, y, 2, 5);
    }

    /**
     * State 106 forces frame 2; otherwise skill levels 1 and 2 show frame 0 and higher levels
     * frame 1.
     */
    public final void drawParMarker(Graphics g) {
        if (Game.state == 106) {
            parSprite.drawAnimation(g, 2, System.currentTimeMillis(), 26, 46, false);
            return;
        }
        if (game.player.skillLevel < 3)
            parSprite.drawAnimation(g, 0, System.currentTimeMillis(), 26, 46, false);
        else
            parSprite.drawAnimation(g, 1, System.currentTimeMillis(), 26, 46, false);
    }

    private void drawScoreBadge(Graphics g) {
        if (Game.state == 107) return;
        if (!Level.starMode) return;
        // Subtracting half the frame width centres the star at x 88; the count to its right reads
        // collected, a slash, then the total for this hole.
        SpriteBank.starSprite.drawAnimation(g, 2, System.currentTimeMillis(), 88 - SpriteBank.starSprite.getWidth(2) / 2, 5, true);
        Game.smallFont.drawString(g,
                new StringBuffer().append(Level.starsCollected[game.course - 1][game.hole - 1]).append("/ ").append(Level.starsTotal[game.course - 1][game.hole - 1]).toString(),
                100, 21, 0);
    }

    /**
     * Map coordinates are turned into screen coordinates for both the ball and the aim point
     * before any drawing.
     */
    private void drawAimLine(Graphics graphics) {
        int x2 = game.map.toScreenX(game.map.aimX);
        int y2 = game.map.toScreenY(game.map.aimY);
        int x1 = game.map.toScreenX(game.map.ballX);
        int y1 = game.map.toScreenY(game.map.ballY);
        graphics.setClip(0, 0, 176, 208);
        if (!warning)
            graphics.setColor(255, 255, 255);
        else {
            graphics.setColor(255, 0, 0);
        }
        graphics.drawLine(x1, y1, x2, y2);
        // When the points share a row or column no arc is drawn below, so the straight line is
        // redrawn in the arc colour instead.
        if ((y2 == y1) || (x2 == x1)) {
            graphics.setColor(250, 150, 150);
            graphics.drawLine(x1, y1, x2, y2);
        }
        graphics.setColor(250, 150, 150);
        // Each arc is a quarter of an ellipse whose box is twice the x and y gaps, placed so the
        // quarter runs from the ball to the aim point. Ball (50,100) and aim (80,60) give box
        // (50,60,60,80) centred on (80,100); angles 90 to 180 run from (80,60) to (50,100).
        if (y2 < y1) {
            if (x2 > x1) {
                graphics.drawArc(x1, y2, Math.abs(x2 - x1) * 2, Math.abs(y2 - y1) * 2, 90, 90);
            }

            if (x2 < x1) {
                graphics.drawArc(x2 - (x1 - x2), y2, Math.abs(x2 - x1) * 2, Math.abs(y2 - y1) * 2, 0, 90);
            }
        }
        if (y2 > y1) {
            if (x2 > x1) {
                graphics.drawArc(x1 - (x2 - x1), y1, Math.abs(x2 - x1) * 2, Math.abs(y2 - y1) * 2, 0, 90);
            }

            if (x2 < x1) {
                graphics.drawArc(x2, y1, Math.abs(x2 - x1) * 2, Math.abs(y2 - y1) * 2, 90, 90);
            }
        }
        // Aim beyond the selected club's reach
        if (game.map.aimDistance > (GameData.clubRanges[(5 - game.clubs[0]) * 15 + 1 - 1] * 2 + 1)) {
            flagSprite.drawAnimation(graphics, 6, System.currentTimeMillis(), x2, y2, true);
            warning = true;
            drawPrompt(graphics);
        } else {
            warning = false;
            graphics.setClip(0, 0, 176, 208);
            pathCode = game.map.terrainAt(game.map.aimX, game.map.aimY);
            // Terrain codes 4, 5 and 8 get flag frame 7; every other code gets frame 5. An
            // out-of-range aim gets frame 6.
            if ((pathCode == 5) || (pathCode == 4) || (pathCode == 8))
                flagSprite.drawAnimation(graphics, 7, System.currentTimeMillis(), x2, y2, true);
            else
                flagSprite.drawAnimation(graphics, 5, System.currentTimeMillis(), x2, y2, true);
        }
        graphics.setClip(0, 0, 176, 208);
    }

    public final void drawPrompt(Graphics g) {
        g.setClip(0, 0, 176, 208);
        drawMessagePanel(g, 111);
    }

    /**
     * The panel grows with the wrapped text but is never shorter than 60: a 30-pixel text gives
     * 60, a 70-pixel text gives 80.
     */
    public final void drawMessagePanel(Graphics g, int msgIndex) {
        int height = Game.smallFont.textHeight(Game.texts[msgIndex], 165);
        height += 10;
        if (height < 60) height = 60;
        Game.drawPanel(g, 3, 35, 170, height);
        Game.smallFont.drawText(g, Game.texts[msgIndex], 11, 41, 165, height, 0);
    }

    public final void drawTargetInfo(Graphics g) {
        String info = null;
        String terrainName = null;
        // Terrain 9 under the ball switches to the score result; any other terrain shows the
        // target's terrain name and distance in a panel.
        if (game.map.terrainAt(game.ball.tileX, game.ball.tileY) == 9) {
            // Strokes minus par picks a text. Differences from -3 to 2 have their own entries, and
            // others are built from entry 125, so 3 over gives that text followed by ": +3".
            int diff = game.player.strokes - Game.parTable[game.course - 1][game.hole - 1];
            String rel;
            switch (diff) {
                case -3:
                    rel = Game.texts[124];
                    break;
                case -2:
                    rel = Game.texts[123];
                    break;
                case -1:
                    rel = Game.texts[122];
                    break;
                case 0:
                    rel = Game.texts[73];
                    break;
                case 1:
                    rel = Game.texts[125];
                    break;
                case 2:
                    rel = Game.texts[126];
                    break;
                default:
                    rel = new StringBuffer().append(Game.texts[125]).append(": +").append(diff).toString();
                    break;
            }
            info = rel;
        } else {
            Game.drawPanel(g, 3, 35, 170, 60);
            switch (game.map.terrainAt(game.ball.target[0], game.ball.target[1])) {
                case 0:
                    terrainName = Game.texts[175];
                    break;
                case 1:
                    terrainName = Game.texts[128];
                    break;
                case 2:
                    terrainName = Game.texts[174];
                    break;
                case 3:
                    terrainName = Game.texts[115];
                    break;
                case 4:
                    terrainName = Game.texts[176];
                    break;
                case 5:
                    terrainName = Game.texts[127];
                    break;
                case 6:
                    terrainName = Game.texts[173];
                    break;
                case 7:
                    terrainName = Game.texts[127];
                    break;
                case 8:
                    terrainName = Game.texts[138];
                    break;
                default:
                    terrainName = "";
                    break;
            }
            info = terrainName;
            // Distance is measured from the shot's start to the target tile and printed on the
            // fourth text line.
            int pathLen = MathUtil.distance(game.startX, game.startY, game.ball.target[0], game.ball.target[1]);
            Game.smallFont.drawString(g, new StringBuffer().append(pathLen).append(" ").append(Game.texts[177]).toString(), 11, 41 + Game.smallFont.lineHeight * 3, 0);
        }
        if (game.map.terrainAt(game.ball.tileX, game.ball.tileY) == 9)
            Game.largeFont.drawString(g, info, 88, 104, 3);
        else {
            Game.smallFont.drawText(g, info, 11, 41, 165, 60, 0);
        }
        if (game.player.strokes < Game.parTable[game.course - 1][game.hole - 1]) {
            // The identity test works because info holds the same String object from Game.texts;
            // an equal but separate copy would not match.
            if ((info == Game.texts[128]) && (showHint)) {
                // Under par and within 8 tiles of the hole, the hint appears once on line five and
                // showHint is cleared, so it stays hidden on later calls.
                if (MathUtil.distance(game.ball.tileX, game.ball.tileY, game.map.holeX, game.map.holeY) < 8) {
                    showHint = false;
                    Game.smallFont.drawString(g, Game.texts[129], 11, 41 + Game.smallFont.lineHeight * 4, 0);
                }
            }
        }
        // Shown on line six whenever the target terrain name is entry 128, whether or not the hint
        // above was drawn.
        if (info == Game.texts[128]) {
            Game.smallFont.drawString(g, Game.texts[129], 11, 41 + Game.smallFont.lineHeight * 5, 0);
        }
    }

    /**
     * Cases 0 and 1 each set their own flag, clear the other and set alerts[2]; any other value
     * leaves all three flags unchanged.
     */
    public final void setAlertState(int state) {
        switch (state) {
            case 0:
                alerts[0] = true;
                alerts[1] = false;
                break;
            case 1:
                alerts[0] = false;
                alerts[1] = true;
                break;
            default:
                return;
        }
        alerts[2] = true;
    }

    private void drawMiniMap(Graphics g) {
        // The map is anchored 5 pixels from the right edge with its bottom at y 180. The clip
        // leaves a 2-pixel margin for the black frame drawn at the end.
        int x = 176 - miniMapImage.getWidth() - 5;
        int y = 180 - miniMapImage.getHeight();
        g.setClip(x - 2, y - 2, miniMapImage.getWidth() + 4, miniMapImage.getHeight() + 4);
        DirectUtils.getDirectGraphics(g).drawImage(miniMapImage, x, y, 0, 0);
        // Map positions are divided by 16 before scaling, so ball x 100 becomes tile 6 and lands 6
        // pixels into the map.
        tipX = x + game.map.ballX / 16 * scale;
        tipY = y + game.map.ballY / 16 * scale;
        originX = x + game.map.teeX / 16 * scale;
        originY = y + game.map.teeY / 16 * scale;
        goalX = x + game.map.aimX / 16 * scale;
        goalY = y + game.map.aimY / 16 * scale;
        // Level.lineHighlight turns the ball-to-aim line red; otherwise it is black.
        g.setColor(Level.lineHighlight ? 0xFF0000 : 0);
        g.drawLine(tipX, tipY, goalX, goalY);
        g.setColor(0xFF0000);
        // The 2x2 markers start one pixel up and left of each point.
        g.fillRect(tipX - 1, tipY - 1, 2, 2);
        g.fillRect(originX - 1, originY - 1, 2, 2);
        g.fillRect(goalX - 1, goalY - 1, 2, 2);
        // Stars blink: shown two frames out of four
        if (Level.starMode) {
            if (game.frameCount % 4 < 2) {
                // Only non-null objects of type 29 are drawn, at their position taken as an offset
                // from the map's corner.
                for (int i = 0; i < game.objects.length; i++) {
                    if ((game.objects[i] == null) || (game.objects[i].type != 29)) continue;
                    DirectUtils.getDirectGraphics(g).drawImage(starsImage, x + game.objects[i].position[0], y + game.objects[i].position[1], 0, 0);
                }
            }
        }
        g.setColor(0);
        // The four lines frame the image one pixel outside it without touching the corners.
        g.drawLine(x - 1, y, x - 1, y + miniMapImage.getHeight() - 1);
        g.drawLine(x + miniMapImage.getWidth(), y, x + miniMapImage.getWidth(), y + miniMapImage.getHeight() - 1);
        g.drawLine(x, y - 1, x + miniMapImage.getWidth() - 1, y - 1);
        g.drawLine(x, y + miniMapImage.getHeight(), x + miniMapImage.getWidth() - 1, y + miniMapImage.getHeight());
        g.setClip(0, 0, 176, 208);
    }

    private void drawLevelBar(Graphics graphics) {
        // animStep steps through 0, 4, 8 up to 28 and then back to 0.
        animStep += 4;
        tick = ++tick % 10000;
        if (animStep > 28) animStep = 0;
        phase = Wind.direction;
        graphics.setClip(0, 0, 176, 208);
        // Directions 1 to 8 map to arrow frames 4, 3, 2, 1, 0, 7, 6, 5, which is 5 minus the
        // direction, wrapped into 0 to 7. Direction 0 or any other value draws no arrow.
        switch (phase) {
            default:
                break;
            case 1:
                arrowSprite.drawAnimation(graphics, 4, System.currentTimeMillis(), 155, 20, true);
                break;
            case 2:
                arrowSprite.drawAnimation(graphics, 3, System.currentTimeMillis(), 155, 20, true);
                break;
            case 3:
                arrowSprite.drawAnimation(graphics, 2, System.currentTimeMillis(), 155, 20, true);
                break;
            case 4:
                arrowSprite.drawAnimation(graphics, 1, System.currentTimeMillis(), 155, 20, true);
                break;
            case 5:
                arrowSprite.drawAnimation(graphics, 0, System.currentTimeMillis(), 155, 20, true);
                break;
            case 6:
                arrowSprite.drawAnimation(graphics, 7, System.currentTimeMillis(), 155, 20, true);
                break;
            case 7:
                arrowSprite.drawAnimation(graphics, 6, System.currentTimeMillis(), 155, 20, true);
                break;
            case 8:
                arrowSprite.drawAnimation(graphics, 5, System.currentTimeMillis(), 155, 20, true);
        }
        graphics.setClip(0, 0, 176, 208);
        graphics.clipRect(0, 0, 176, 208);
        // With no wind direction the speed is shown as a literal 0 instead of game.wind.speed.
        if (phase != 0)
            Game.smallFont.drawString(graphics, new StringBuffer().append(game.wind.speed).append("  ").append(Game.texts[180]).toString(), 150, 30, 17);
        else
            Game.smallFont.drawString(graphics, new StringBuffer().append("0  ").append(Game.texts[180]).toString(), 150, 30, 17);
    }
}
