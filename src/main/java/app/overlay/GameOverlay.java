/*
 * Draws the in-game heads-up display over the course view: an aim line with a target flag, the
 * mini map, wind, par, score, stars, the ball-weight gauge and message panels. The Game instance
 * passed to the constructor supplies every value it shows. Before paint runs, loadAssets must load
 * the sprites and buildMiniMap must render the level into an off-screen image. paint then uses
 * Game.screenId and the power meter state to pick which draw methods run, and most of them reset
 * the clip to the full 176x220 screen before returning. releaseSprites drops the sprites again.
 */
package app.overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverlay {
    private Game game;
    /**
     * Wind index copied from BackgroundScene by update and drawWind. Values 1 to 8 pick an arrow
     * frame, and 0 means no wind.
     */
    public int windDirection = 0;
    /**
     * Club index copied from the power meter by update. It is 1-based, like distanceIndex.
     */
    public int selectedClub = 1;
    /**
     * Set only by setToggle: slots 0 and 1 are kept mutually exclusive, and slot 2 records that a
     * choice was made.
     */
    public boolean[] toggles = new boolean[3];
    public boolean miniMapVisible = true;
    /**
     * -1 means the weight icon is at rest. Any value from 0 upward makes drawWeight offset it
     * until the count reaches 2.
     */
    public int bounceCount = -1;
    /**
     * Set by drawAimLine on each call. It colours the aim line red on the following call.
     */
    public boolean outOfRange = false;
    /**
     * Terrain code under the aim target, written by drawAimLine only while the target is in range.
     */
    public int targetTerrain = -1;
    public AnimSprite flagSprite;
    public AnimSprite arrowSprite;
    public AnimSprite weightSprite;
    public AnimSprite parSprite;
    public Image weightImage;
    private int tick = 0;
    public Image starImage;
    public Image[] miniTiles;
    public Image miniMapImage;
    public Graphics miniMapGraphics;
    /**
     * Static, so the size and scale are shared by every instance and survive until buildMiniMap
     * runs again.
     */
    public static int miniMapScale;
    /**
     * Cleared the first time drawInfoPanel shows its near-hole hint, so that hint appears at most
     * once until something sets it back to true.
     */
    public boolean hintPending = true;
    /**
     * Screen positions of the ball, spawn and target markers, recomputed by drawMiniMap on every
     * frame.
     */
    private int miniBallX;
    private int miniBallY;
    private int miniSpawnX;
    private int miniSpawnY;
    private int miniTargetY;
    private int miniTargetX;
    public static int miniMapWidth;
    public static int miniMapHeight;
    /**
     * Stepped by 4 on each drawWind call and wrapped back to 0 after 28, so it cycles through 4,
     * 8, ..., 28, 0.
     */
    public byte blinkPhase = 0;

    /**
     * After this, loadAssets must run again before paint, since the draw methods use these
     * sprites.
     */
    public final void releaseSprites() {
        this.flagSprite = null;
        this.arrowSprite = null;
        this.weightSprite = null;
        this.parSprite = null;
        this.weightImage = null;
    }

    public final void loadAssets() {
        // Both sprites with a sprTrans companion file get that data attached before setVariant(0).
        // starImage is not cleared by releaseSprites, so it stays loaded.
        this.starImage = ResourceLoader.loadImage("TOPSTARS.png");
        this.flagSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("FLAG.aej"), -1, false);
        this.flagSprite.transSprite = ResourceLoader.getInstance().readBytes("FLAG.aejsprTrans");
        this.flagSprite.setVariant(0);
        this.arrowSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("arrow.aej"), -1, false);
        this.arrowSprite.transSprite = ResourceLoader.getInstance().readBytes("arrow.aejsprTrans");
        this.arrowSprite.setVariant(0);
        this.weightSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("ziti.aej"), -1, false);
        this.weightSprite.setVariant(0);
        this.parSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("par.aej"), -1, false);
        this.parSprite.setVariant(0);
        this.weightImage = ResourceLoader.loadImage("weight.png");
    }

    public GameOverlay(Game game) {
        this.game = game;
    }

    /**
     * Renders every map cell as a single pixel per layer into a new image with a 1-pixel border.
     * Both layers are read from Level, so the level must be loaded first. The tile images are only
     * needed during the render and are dropped at the end.
     */
    public final void buildMiniMap(int tileSet) {
        int setOffset = 0;
        miniMapScale = 1;
        this.miniTiles = new Image[2];
        // Tile sets 1, 2 and 3 use image pairs starting at 0, 2 and 4. Any other value keeps
        // offset 0, the same as set 1. For example, set 2 loads MiniSet02 and MiniSet03.
        switch (tileSet) {
            case 1:
                setOffset = 0;
                break;
            case 2:
                setOffset = 2;
                break;
            case 3:
                setOffset = 4;
        }

        this.miniTiles[0] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(setOffset).append("_16X16.png").toString());
        this.miniTiles[1] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(setOffset + 1).append("_16X16.png").toString());
        if (Level.mapCols > 25 || Level.mapRows > 65) {
            miniMapScale = 1;
        }

        // One pixel of border on each side. For example, a 20x50 map at scale 1 gives a 22x52
        // image.
        miniMapWidth = Level.mapCols * miniMapScale + 2;
        miniMapHeight = Level.mapRows * miniMapScale + 2;
        this.miniMapImage = Image.createImage(miniMapWidth, miniMapHeight);
        this.miniMapGraphics = this.miniMapImage.getGraphics();
        int drawX = 1;
        this.miniMapGraphics.setColor(16777062);
        this.miniMapGraphics.drawRect(0, 0, miniMapWidth - 1, miniMapHeight - 1);

        int column;
        for (column = 0; column < Level.mapCols; ++column) {
            int drawY = 1;

            int row;
            for (row = 0; row <= Level.mapRows; ++row) {
                int tileIndex = -1;
                byte tile;
                // When row equals Level.mapRows this test fails, tileIndex stays -1 and neither layer
                // is drawn for that pass.
                if (column >= 0 && column < Level.mapCols && row >= 0 && row < Level.mapRows) {
                    tileIndex = column + row * Level.mapCols;
                }

                int srcY;
                int srcX;
                // A negative tile id is an empty cell and draws nothing. The id indexes a grid
                // tilesPerRow wide: with tilesPerRow 8, tile 19 reads the pixel at column 3, row 2
                // of the mini tile image.
                if (tileIndex >= 0 && (tile = Level.tileLayers[0][tileIndex]) >= 0) {
                    srcY = tile / Level.tilesPerRow * 1;
                    srcX = tile % Level.tilesPerRow * 1;

                    for (int dx = 0; dx < miniMapScale; ++dx) {
                        for (int dy = 0; dy < miniMapScale; ++dy) {
                            this.miniMapGraphics.drawRegion(this.miniTiles[0], srcX, srcY, 1, 1, Level.tileFlips[0][tileIndex], drawX + dx, drawY + dy, 0);
                        }
                    }
                }

                // Layer 1 is drawn after layer 0, so it covers it wherever both hold a tile.
                if (tileIndex >= 0 && (tile = Level.tileLayers[1][tileIndex]) >= 0) {
                    srcY = tile / Level.tilesPerRow * 1;
                    srcX = tile % Level.tilesPerRow * 1;

                    for (int dx = 0; dx < miniMapScale; ++dx) {
                        for (int dy = 0; dy < miniMapScale; ++dy) {
                            this.miniMapGraphics.drawRegion(this.miniTiles[1], srcX, srcY, 1, 1, Level.tileFlips[1][tileIndex], drawX + dx, drawY + dy, 0);
                        }
                    }
                }

                drawY += miniMapScale;
                // drawY starts again at 1 for each column, so this wrap only triggers on the extra
                // final row pass. For example, with height 52 it fires after the pass where drawY
                // becomes 52.
                if (drawY >= miniMapHeight) {
                    drawY -= miniMapHeight;
                }
            }

            drawX += miniMapScale;
            if (drawX >= miniMapWidth) {
                drawX -= miniMapWidth;
            }
        }

        // Only miniMapImage and miniMapGraphics stay referenced after the render.
        this.miniTiles[0] = null;
        this.miniTiles[1] = null;
        this.miniTiles = null;
    }

    /**
     * Refreshes the wind and club values from their sources. It draws nothing.
     */
    public final void update() {
        this.windDirection = BackgroundScene.windIndex;
        this.selectedClub = this.game.powerMeter.distanceIndex;
    }

    public final void showMiniMap() {
        this.miniMapVisible = true;
    }

    /**
     * The order of calls sets the layering: the aim line and warning go first, the mini map over
     * them, then the text and icons on top.
     */
    public final void paint(Graphics g) {
        if (Game.screenId == 102) {
            this.drawAimLine(g);
        }

        if (this.game.powerMeter.state == 11) {
            this.drawWarning(g);
        }

        if (this.miniMapVisible) {
            this.drawMiniMap(g);
        }

        if (Game.screenId != 102) {
            this.drawStarCounter(g);
        }

        // The par icon also shows for one frame series after state 106, because it tests stateTime
        // rather than screenId.
        if (Game.screenId == 0 || this.game.stateTime == 106L) {
            this.drawParIcon(g);
        }

        if (Game.screenId == 0 || Game.screenId == 106) {
            this.drawScore(g);
        }

        if (Game.screenId == 0 || Game.screenId == 103) {
            this.drawWind(g);
        }

        if (Game.screenId == 0) {
            this.drawWeight(g);
            if (this.game.golfer.state != 4) {
                this.drawLieLabel(g, 88, Game.HEIGHT - Game.fontBig.lineHeight);
            }

            this.drawPinDistance(g);
            // Restores the full-screen clip after the weight and lie drawing.
            g.setClip(0, 0, 176, 220);
        }

    }

    public final void drawPinDistance(Graphics g) {
        Game.fontSmall.drawText(g, new StringBuffer().append(this.game.distanceToHole).append(Game.strings[181]).toString(), 5, 58, 0);
    }

    public final void drawScore(Graphics g) {
        // Outside screen 109, the club name is shown, and hole, par and strokes stack downward
        // from y 60 in big-font line steps. On screen 109, hole and par stack upward from the
        // bottom and a closing line is added below them.
        if (Game.screenId != 109) {
            Game.fontSmall.drawText(g, ShotController.clubNames[this.game.powerMeter.distanceIndex - 1], 53, 45, 0);
            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[76]).append(": ").append(this.game.currentHole).toString(), 5, 60 + Game.fontBig.lineHeight, 0);
            // courseNumber and currentHole are 1-based, so both are reduced by one to index holePar.
            // distanceIndex is also 1-based for clubNames.
            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[73]).append(": ").append(Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1]).toString(), 5, 60 + 2 * Game.fontBig.lineHeight, 0);
            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[178]).append(": ").append(this.game.powerMeter.strokeCount).toString(), 5, 60 + 3 * Game.fontBig.lineHeight, 0);
        } else {
            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[76]).append(": ").append(this.game.currentHole).toString(), 5, 215 - 3 * (Game.fontSmall.lineHeight + 5), 0);
            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[73]).append(": ").append(Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1]).toString(), 5, 215 - 2 * (Game.fontSmall.lineHeight + 5), 0);
            int index;
            // Practice mode picks the text at index 93 for the closing line, otherwise 92.
            if (Level.practiceMode) {
                index = 93;
            } else {
                index = 92;
            }

            Game.fontSmall.drawText(g, new StringBuffer().append(Game.strings[207]).append(Game.strings[index]).toString(), 5, 210 - Game.fontSmall.lineHeight, 0);
        }

    }

    /**
     * Only hole stages 0, 2, 4 and 6 have a label. Any other stage draws an empty string.
     */
    private void drawLieLabel(Graphics g, int x, int y) {
        String label = "";
        switch (this.game.holeStage) {
            case 0:
                label = Game.strings[175];
                break;
            case 2:
                label = Game.strings[174];
                break;
            case 4:
                label = Game.strings[176];
                break;
            case 6:
                label = Game.strings[173];
                break;
            default:
                break;
        }

        Game.fontSmall.drawText(g, label, x, y, 17);
    }

    private void drawWeight(Graphics g) {
        if (Level.nightMode) {
            // Centres the image inside a 32-pixel slot starting at x 138. For example, a
            // 20-pixel-wide image lands at 138 + 6 = 144, with its bottom 5 pixels above the pip
            // row at y 92.
            int x = 138 + (32 - this.weightImage.getWidth() >> 1);
            int y = 92 - this.weightImage.getHeight() - 5;
            int pip;
            // Nudge the weight icon for two frames after it is triggered
            if (this.bounceCount >= 0) {
                ++this.bounceCount;
                // Weights above 5 push the icon 2 pixels down, and lighter weights push it 2
                // pixels up.
                if (Level.ballWeight > 5) {
                    y += 2;
                } else {
                    y -= 2;
                }

                if (this.bounceCount == 2) {
                    this.bounceCount = -1;
                }
            }

            if (this.weightImage != null) {
                g.drawImage(this.weightImage, x, y, 0);
            }

            // The sprite frame is Level.ballWeight - 2, so weight 2 shows frame 0.
            this.weightSprite.drawFrame(g, Level.ballWeight - 2, System.currentTimeMillis(), x + 5, y + (this.weightImage.getHeight() >> 1), true);

            // Pips sit 7 pixels apart, at x 138, 145, 152, 159 and 166.
            for (pip = 0; pip < 5; ++pip) {
                // With long arithmetic, secondsLeft 3 gives 15 / 8 = 1, so pips 0 and 1 are drawn.
                // secondsLeft 8 gives 5, so all five are drawn. Pip 0 is drawn even at secondsLeft
                // 0.
                if (pip <= this.game.secondsLeft * 5L / 8L) {
                    drawPip(g, 138 + pip * 7, 92);
                }
            }
        }

    }

    /**
     * Two overlapping rectangles, 4x3 and 2x5, form a small cross 4 wide and 5 tall.
     */
    private static void drawPip(Graphics g, int x, int y) {
        g.setColor(254, 134, 0);
        g.fillRect(x, y + 1, 4, 3);
        g.fillRect(x + 1, y, 2, 5);
    }

    public final void drawParIcon(Graphics g) {
        // Screen 106 shows frame 2. Otherwise club indexes 1 and 2 show frame 0, and higher ones
        // show frame 1.
        if (Game.screenId == 106) {
            this.parSprite.drawFrame(g, 2, System.currentTimeMillis(), 26, 46, false);
        } else if (this.game.powerMeter.distanceIndex < 3) {
            this.parSprite.drawFrame(g, 0, System.currentTimeMillis(), 26, 46, false);
        } else {
            this.parSprite.drawFrame(g, 1, System.currentTimeMillis(), 26, 46, false);
        }

    }

    private void drawStarCounter(Graphics g) {
        if (Game.screenId != 107) {
            // The collected/present count is only shown in practice mode, and never on screen 107.
            // Course and hole are 1-based, so both are reduced by one.
            if (Level.practiceMode) {
                Effects.starsSprite.drawFrame(g, 2, System.currentTimeMillis(), 88 - Effects.starsSprite.getFrameWidth(2) / 2, 5, true);
                Game.fontSmall.drawText(g, new StringBuffer().append(Level.starsCollected[this.game.courseNumber - 1][this.game.currentHole - 1]).append("/ ").append(Level.starsPresent[this.game.courseNumber - 1][this.game.currentHole - 1]).toString(), 100, 21, 0);
            }
        }

    }

    private void drawAimLine(Graphics g) {
        // The ball and the target are converted from course coordinates to screen coordinates
        // through the course map before any drawing.
        int targetX = this.game.courseMap.screenX(this.game.courseMap.targetX);
        int targetY = this.game.courseMap.screenY(this.game.courseMap.targetY);
        int ballX = this.game.courseMap.screenX(this.game.courseMap.ballX);
        int ballY = this.game.courseMap.screenY(this.game.courseMap.ballY);
        g.setClip(0, 0, 176, 220);
        if (this.outOfRange) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }

        g.drawLine(ballX, ballY, targetX, targetY);
        // A horizontal or vertical aim draws the same line again in the arc colour, because no arc
        // can be drawn when one side of its box is zero.
        if (targetY == ballY || targetX == ballX) {
            g.setColor(250, 150, 150);
            g.drawLine(ballX, ballY, targetX, targetY);
        }

        g.setColor(250, 150, 150);
        // Each branch places an ellipse box 2|dx| wide and 2|dy| tall so that a 90-degree quarter
        // of it runs from the ball to the target. For example, ball (50,100) and target (80,60)
        // give a box at (50,60), 60x80, centred at (80,100), and the arc from 90 to 180 degrees
        // ends at the target and at the ball.
        if (targetY < ballY) {
            if (targetX > ballX) {
                g.drawArc(ballX, targetY, Math.abs(targetX - ballX) * 2, Math.abs(targetY - ballY) * 2, 90, 90);
            }

            if (targetX < ballX) {
                g.drawArc(targetX - (ballX - targetX), targetY, Math.abs(targetX - ballX) * 2, Math.abs(targetY - ballY) * 2, 0, 90);
            }
        }

        if (targetY > ballY) {
            if (targetX > ballX) {
                g.drawArc(ballX - (targetX - ballX), ballY, Math.abs(targetX - ballX) * 2, Math.abs(targetY - ballY) * 2, 0, 90);
            }

            if (targetX < ballX) {
                g.drawArc(targetX, ballY, Math.abs(targetX - ballX) * 2, Math.abs(targetY - ballY) * 2, 90, 90);
            }
        }

        // The range limit comes from adjustedDistances at (5 - stats[0]) * 15, the first
        // club's entry. A stat of 5 reads index 0 and a stat of 4 reads index 15. The limit is
        // that entry * 2 + 1.
        if (this.game.courseMap.aimDistance > ShotController.adjustedDistances[(5 - this.game.stats[0]) * 15] * 2 + 1) {
            this.flagSprite.drawFrame(g, 6, System.currentTimeMillis(), targetX, targetY, true);
            this.outOfRange = true;
            this.drawWarning(g);
        } else {
            this.outOfRange = false;
            g.setClip(0, 0, 176, 220);
            this.targetTerrain = this.game.courseMap.tileAt(this.game.courseMap.targetX, this.game.courseMap.targetY);
            // Terrain codes 4, 5 and 8 show flag frame 7, and every other terrain shows frame 5.
            if (this.targetTerrain != 5 && this.targetTerrain != 4 && this.targetTerrain != 8) {
                this.flagSprite.drawFrame(g, 5, System.currentTimeMillis(), targetX, targetY, true);
            } else {
                this.flagSprite.drawFrame(g, 7, System.currentTimeMillis(), targetX, targetY, true);
            }
        }

        g.setClip(0, 0, 176, 220);
    }

    public final void drawWarning(Graphics g) {
        g.setClip(0, 0, 176, 220);
        this.drawMessageBox(g, 111);
    }

    /**
     * The box is the wrapped text height plus 10, with a floor of 60. For example, wrapped text 30
     * high gets a 60 box, and text 80 high gets a 90 box.
     */
    public final void drawMessageBox(Graphics g, int textIndex) {
        int boxHeight = Game.fontSmall.wrappedHeight(Game.strings[textIndex], 165);
        boxHeight += 10;
        if (boxHeight < 60) {
            boxHeight = 60;
        }

        Game.drawPanel(g, 3, 35, 170, boxHeight);
        Game.fontSmall.drawTextBox(g, Game.strings[textIndex], 11, 41, 165, boxHeight, 0);
    }

    public final void drawInfoPanel(Graphics g) {
        Object unused = null;
        String label;
        // Terrain code 9 under the shot target selects the score result instead of the lie panel.
        // The same test is repeated below to choose the font.
        if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) != 9) {
            Game.drawPanel(g, 3, 35, 170, 60);
            // The lie label depends on the terrain at the shot's start position. Codes 5 and 7
            // share one label, and unknown codes give an empty string.
            switch (this.game.courseMap.tileAt(this.game.shotController.startPos[0], this.game.shotController.startPos[1])) {
                case 0:
                    label = Game.strings[175];
                    break;
                case 1:
                    label = Game.strings[128];
                    break;
                case 2:
                    label = Game.strings[174];
                    break;
                case 3:
                    label = Game.strings[115];
                    break;
                case 4:
                    label = Game.strings[176];
                    break;
                case 5:
                case 7:
                    label = Game.strings[127];
                    break;
                case 6:
                    label = Game.strings[173];
                    break;
                case 8:
                    label = Game.strings[138];
                    break;
                default:
                    label = "";
            }

            // Distance from the game's start point to the shot start, shown on the fourth text
            // line.
            int distance = Geometry.distanceBetween(this.game.startX, this.game.startY, this.game.shotController.startPos[0], this.game.shotController.startPos[1]);
            Game.fontSmall.drawText(g, new StringBuffer().append(distance).append(" ").append(Game.strings[177]).toString(), 11, 41 + Game.fontSmall.lineHeight * 3, 0);
        } else {
            // For example, par 4 in 3 strokes gives -1 and strings[122], while 7 strokes gives 3
            // and the default text followed by ": +3".
            int strokeDiff = this.game.powerMeter.strokeCount - Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1];
            // Differences from -3 to +2 have their own text. Any other difference shows strings[125]
            // followed by the number.
            switch (strokeDiff) {
                case -3:
                    label = Game.strings[124];
                    break;
                case -2:
                    label = Game.strings[123];
                    break;
                case -1:
                    label = Game.strings[122];
                    break;
                case 0:
                    label = Game.strings[73];
                    break;
                case 1:
                    label = Game.strings[125];
                    break;
                case 2:
                    label = Game.strings[126];
                    break;
                default:
                    label = new StringBuffer().append(Game.strings[125]).append(": +").append(strokeDiff).toString();
            }
        }

        if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 9) {
            // The score result is drawn in the big font centred at (88,110), and the lie text is
            // wrapped inside the panel.
            Game.fontBig.drawText(g, label, 88, 110, 3);
        } else {
            Game.fontSmall.drawTextBox(g, label, 11, 41, 165, 60, 0);
        }

        int holeDistance;
        // label is compared by reference, so this only matches when it was assigned from
        // Game.strings[128] itself. A copy holding equal text would not match.
        if (this.game.powerMeter.strokeCount < Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1] && label == Game.strings[128] && this.hintPending) {
            holeDistance = Geometry.distanceBetween(this.game.shotController.targetX, this.game.shotController.targetY, this.game.courseMap.homeX, this.game.courseMap.homeY);
            // The hint needs fewer strokes than par, the lie label at strings[128], and a shot
            // target within 8 units of the hole. Showing it clears hintPending.
            if (holeDistance < 8) {
                this.hintPending = false;
                Game.fontSmall.drawText(g, Game.strings[129], 11, 41 + Game.fontSmall.lineHeight * 4, 0);
            }
        }

        // This draws the same hint text on the fifth line whenever the lie label is strings[128],
        // whatever the stroke count or the distance.
        if (label == Game.strings[128]) {
            Game.fontSmall.drawText(g, Game.strings[129], 11, 41 + Game.fontSmall.lineHeight * 5, 0);
        }

    }

    /**
     * Options 0 and 1 select one of two flags and mark a choice made. Any other value returns
     * without changing any flag.
     */
    public final void setToggle(int option) {
        switch (option) {
            case 0:
                this.toggles[0] = true;
                this.toggles[1] = false;
                break;
            case 1:
                this.toggles[0] = false;
                this.toggles[1] = true;
                break;
            default:
                return;
        }

        this.toggles[2] = true;
    }

    private void drawMiniMap(Graphics g) {
        // The map is anchored 5 pixels from the right edge with its bottom at y 192. The clip is
        // widened by 2 pixels on each side so the outline drawn below is not cut off.
        int x = Game.WIDTH - this.miniMapImage.getWidth() - 5;
        int y = 192 - this.miniMapImage.getHeight();
        g.setClip(x - 2, y - 2, this.miniMapImage.getWidth() + 4, this.miniMapImage.getHeight() + 4);
        g.drawImage(this.miniMapImage, x, y, 0);
        // Course coordinates are divided by 16 to get map cells, then scaled. For example, ballX
        // 200 gives 12 cells and sits 12 pixels right of x at scale 1.
        this.miniBallX = x + this.game.courseMap.ballX / 16 * miniMapScale;
        this.miniBallY = y + this.game.courseMap.ballY / 16 * miniMapScale;
        this.miniSpawnX = x + this.game.courseMap.spawnX / 16 * miniMapScale;
        this.miniSpawnY = y + this.game.courseMap.spawnY / 16 * miniMapScale;
        this.miniTargetX = x + this.game.courseMap.targetX / 16 * miniMapScale;
        this.miniTargetY = y + this.game.courseMap.targetY / 16 * miniMapScale;
        if (Level.aimOutOfReach) {
            g.setColor(16711680);
        } else {
            g.setColor(0);
        }

        g.drawLine(this.miniBallX, this.miniBallY, this.miniTargetX, this.miniTargetY);
        g.setColor(16711680);
        // The 2x2 marker squares start one pixel up and left of each point.
        g.fillRect(this.miniBallX - 1, this.miniBallY - 1, 2, 2);
        g.fillRect(this.miniSpawnX - 1, this.miniSpawnY - 1, 2, 2);
        g.fillRect(this.miniTargetX - 1, this.miniTargetY - 1, 2, 2);
        // Stars blink on the mini map
        if (Level.practiceMode && this.game.frameCounter % 4 < 2 && this.game.sprites != null) {
            for(int index = 0; index < this.game.sprites.length; ++index) {
                if (this.game.sprites[index] != null && this.game.sprites[index].type == 29) {
                    g.drawImage(this.starImage, x + this.game.sprites[index].screenPos[0], y + this.game.sprites[index].screenPos[1], 0);
                }
            }
        }

        g.setColor(0);
        // The four lines form a black frame one pixel outside the image.
        g.drawLine(x - 1, y, x - 1, y + this.miniMapImage.getHeight() - 1);
        g.drawLine(x + this.miniMapImage.getWidth(), y, x + this.miniMapImage.getWidth(), y + this.miniMapImage.getHeight() - 1);
        g.drawLine(x, y - 1, x + this.miniMapImage.getWidth() - 1, y - 1);
        g.drawLine(x, y + this.miniMapImage.getHeight(), x + this.miniMapImage.getWidth() - 1, y + this.miniMapImage.getHeight());
        g.setClip(0, 0, 176, 220);
    }

    private void drawWind(Graphics g) {
        this.blinkPhase += 4;
        // tick wraps at 10000 so it never grows without limit.
        this.tick = ++this.tick % 10000;
        if (this.blinkPhase > 28) {
            this.blinkPhase = 0;
        }

        this.windDirection = BackgroundScene.windIndex;
        g.setClip(0, 0, 176, 220);
        // Directions 1 to 5 use arrow frames 4 down to 0, and 6 to 8 use frames 7 down to 5.
        // Direction 0, or any other value, draws no arrow.
        switch (this.windDirection) {
            case 1:
                this.arrowSprite.drawFrame(g, 4, System.currentTimeMillis(), 155, 20, true);
                break;
            case 2:
                this.arrowSprite.drawFrame(g, 3, System.currentTimeMillis(), 155, 20, true);
                break;
            case 3:
                this.arrowSprite.drawFrame(g, 2, System.currentTimeMillis(), 155, 20, true);
                break;
            case 4:
                this.arrowSprite.drawFrame(g, 1, System.currentTimeMillis(), 155, 20, true);
                break;
            case 5:
                this.arrowSprite.drawFrame(g, 0, System.currentTimeMillis(), 155, 20, true);
                break;
            case 6:
                this.arrowSprite.drawFrame(g, 7, System.currentTimeMillis(), 155, 20, true);
                break;
            case 7:
                this.arrowSprite.drawFrame(g, 6, System.currentTimeMillis(), 155, 20, true);
                break;
            case 8:
                this.arrowSprite.drawFrame(g, 5, System.currentTimeMillis(), 155, 20, true);
        }

        // clipRect intersects with a clip that was just set to the same rectangle, so the clip
        // stays the full screen.
        g.setClip(0, 0, 176, 220);
        g.clipRect(0, 0, 176, 220);
        // With no wind direction the speed always reads 0, whatever windStrength holds.
        if (this.windDirection != 0) {
            Game.fontSmall.drawText(g, new StringBuffer().append(this.game.scene.windStrength).append("  ").append(Game.strings[180]).toString(), 150, 30, 17);
        } else {
            Game.fontSmall.drawText(g, new StringBuffer().append("0  ").append(Game.strings[180]).toString(), 150, 30, 17);
        }
    }
}
