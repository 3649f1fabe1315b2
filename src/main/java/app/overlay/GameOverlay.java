package app.overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverlay {
    private Game game;
    public int windDirection = 0;
    public int selectedClub = 1;
    public boolean[] toggles = new boolean[3];
    public boolean miniMapVisible = true;
    public int weightBounce = -1;
    public boolean outOfRange = false;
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
    public static int miniMapScale;
    public boolean hintPending = true;
    private int ptX1;
    private int ptY1;
    private int ptX2;
    private int ptY2;
    private int ptY3;
    private int ptX3;
    public static int miniMapWidth;
    public static int miniMapHeight;
    public byte blinkPhase = 0;

    static {
        int[] unusedTable = {800, 1000, 850, 520, 1278, 800, 600, 1030, 800, 1120, 970, 980, 730, 530, 1250, 800, 510, 1030};
    }

    /**
     * After this, loadResources must run again before paint, since the draw methods use these
     * sprites.
     */
    public final void releaseSprites() {
        this.flagSprite = null;
        this.arrowSprite = null;
        this.weightSprite = null;
        this.parSprite = null;
        this.weightImage = null;
    }

    public final void loadResources() {
        ResourceLoader.getInstance();
        this.starImage = ResourceLoader.loadImage("TOPSTARS.png");
        // Only the flag and arrow sprites get transform data. The weight and par sprites are used
        // without it.
        this.flagSprite = new AnimSprite(ResourceLoader.getInstance().loadData("FLAG.aej"), -1, false);
        this.flagSprite.transforms = ResourceLoader.getInstance().loadData("FLAG.aejsprTrans");
        this.flagSprite.setAction(0);
        this.arrowSprite = new AnimSprite(ResourceLoader.getInstance().loadData("arrow.aej"), -1, false);
        this.arrowSprite.transforms = ResourceLoader.getInstance().loadData("arrow.aejsprTrans");
        this.arrowSprite.setAction(0);
        this.weightSprite = new AnimSprite(ResourceLoader.getInstance().loadData("ziti.aej"), -1, false);
        this.weightSprite.setAction(0);
        this.parSprite = new AnimSprite(ResourceLoader.getInstance().loadData("par.aej"), -1, false);
        this.parSprite.setAction(0);
        ResourceLoader.getInstance();
        this.weightImage = ResourceLoader.loadImage("weight.png");
    }

    public GameOverlay(Game game) {
        this.game = game;
    }

    public final void buildMiniMap(int tileSet) {
        int setOffset = 0;
        miniMapScale = 1;
        this.miniTiles = new Image[2];
        // Tile sets 1, 2 and 3 pick file pairs 00/01, 02/03 and 04/05. Any other value falls back
        // to offset 0.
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

        Image[] tiles = this.miniTiles;
        ResourceLoader.getInstance();
        tiles[0] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(setOffset).append("_16X16.png").toString());
        tiles = this.miniTiles;
        ResourceLoader.getInstance();
        tiles[1] = ResourceLoader.loadImage(new StringBuffer().append("MiniSet0").append(setOffset + 1).append("_16X16.png").toString());
        if (Level.columns > 25 || Level.rows > 65) {
            miniMapScale = 1;
        }

        // The extra 2 leaves a one-pixel border on each side, so 20 columns at scale 1 gives a
        // width of 22. drawX and drawY start at 1 to stay inside that border.
        miniMapWidth = Level.columns * miniMapScale + 2;
        miniMapHeight = Level.rows * miniMapScale + 2;
        this.miniMapImage = Image.createImage(miniMapWidth, miniMapHeight);
        this.miniMapGraphics = this.miniMapImage.getGraphics();
        int drawX = 1;
        this.miniMapGraphics.setColor(16777062);
        this.miniMapGraphics.drawRect(0, 0, miniMapWidth - 1, miniMapHeight - 1);

        int column;
        for (column = 0; column < Level.columns; ++column) {
            int drawY = 1;

            int row;
            for (row = 0; row <= Level.rows; ++row) {
                int tileIndex = -1;
                byte tile;
                // When row equals Level.rows this test fails, tileIndex stays -1 and neither layer
                // is drawn for that pass.
                if (column >= 0 && column < Level.columns && row >= 0 && row < Level.rows) {
                    tileIndex = column + row * Level.columns;
                }

                int srcY;
                int srcX;
                // Negative tile values draw nothing. Layer 1 is drawn after layer 0, so it covers
                // it.
                if (tileIndex >= 0 && (tile = Level.tileLayers[0][tileIndex]) >= 0) {
                    // Each tile maps to one pixel of the tile sheet. With tilesPerRow 10, tile 13
                    // reads pixel (3, 1).
                    srcY = tile / Level.tilesPerRow * 1;
                    srcX = tile % Level.tilesPerRow * 1;

                    for (int dx = 0; dx < miniMapScale; ++dx) {
                        for (int dy = 0; dy < miniMapScale; ++dy) {
                            this.miniMapGraphics.drawRegion(this.miniTiles[0], srcX, srcY, 1, 1, Level.tileFlips[0][tileIndex], drawX + dx, drawY + dy, 0);
                        }
                    }
                }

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
                if (drawY >= miniMapHeight) {
                    drawY -= miniMapHeight;
                }
            }

            drawX += miniMapScale;
            if (drawX >= miniMapWidth) {
                drawX -= miniMapWidth;
            }
        }

        // The tiles are only needed while the map is baked into miniMapImage, so they are dropped
        // here.
        this.miniTiles[0] = null;
        this.miniTiles[1] = null;
        this.miniTiles = null;
    }

    /**
     * Copies the wind and the player's club into the overlay for later reads.
     */
    public final void syncState() {
        this.windDirection = BackgroundScene.windDirection;
        this.selectedClub = this.game.player.club;
    }

    public final void showMiniMap() {
        this.miniMapVisible = true;
    }

    /**
     * Panels are drawn in this order, so later items cover earlier ones.
     */
    public final void paint(Graphics g) {
        if (Game.state == 102) {
            this.drawAimLine(g);
        }

        if (this.game.player.phase == 11) {
            this.drawWarning(g);
        }

        if (this.miniMapVisible) {
            this.drawMiniMap(g);
        }

        if (Game.state != 102) {
            this.drawStarCounter(g);
        }

        // The par icon also shows for one frame series after state 106, because it tests lastState
        // rather than state.
        if (Game.state == 0 || this.game.lastState == 106L) {
            this.drawParIcon(g);
        }

        if (Game.state == 0 || Game.state == 106) {
            this.drawHoleInfo(g);
        }

        if (Game.state == 0 || Game.state == 103) {
            this.drawWind(g);
        }

        if (Game.state == 0) {
            this.drawWeight(g);
            if (this.game.hud.mode != 4) {
                this.drawLieLabel(g, 88, 220 - Game.titleFont.height);
            }

            this.drawScore(g);
            // This restores the full 176 x 220 screen clip after the score is drawn.
            g.setClip(0, 0, 176, 220);
        }

    }

    public final void drawScore(Graphics g) {
        Game.font.drawString(g, new StringBuffer().append(this.game.totalScore).append(Game.texts[181]).toString(), 5, 58, 0);
    }

    public final void drawHoleInfo(Graphics g) {
        if (Game.state != 109) {
            Game.font.drawString(g, ShotController.clubNames[this.game.player.club - 1], 53, 45, 0);
            Game.font.drawString(g, new StringBuffer().append(Game.texts[76]).append(": ").append(this.game.hole).toString(), 5, 60 + Game.titleFont.height, 0);
            // course and hole are 1-based, so both are reduced by one to index pars. club is also
            // 1-based for clubNames.
            Game.font.drawString(g, new StringBuffer().append(Game.texts[73]).append(": ").append(Game.pars[this.game.course - 1][this.game.hole - 1]).toString(), 5, 60 + 2 * Game.titleFont.height, 0);
            Game.font.drawString(g, new StringBuffer().append(Game.texts[178]).append(": ").append(this.game.player.strokes).toString(), 5, 60 + 3 * Game.titleFont.height, 0);
        } else {
            Game.font.drawString(g, new StringBuffer().append(Game.texts[76]).append(": ").append(this.game.hole).toString(), 5, 215 - 3 * (Game.font.height + 5), 0);
            Game.font.drawString(g, new StringBuffer().append(Game.texts[73]).append(": ").append(Game.pars[this.game.course - 1][this.game.hole - 1]).toString(), 5, 215 - 2 * (Game.font.height + 5), 0);
            TextRenderer font = Game.font;
            StringBuffer buffer = (new StringBuffer()).append(Game.texts[207]);
            String[] texts;
            int index;
            if (Level.starMode) {
                texts = Game.texts;
                index = 93;
            } else {
                texts = Game.texts;
                index = 92;
            }

            font.drawString(g, buffer.append(texts[index]).toString(), 5, 210 - Game.font.height, 0);
        }

    }

    private void drawLieLabel(Graphics g, int x, int y) {
        String label = "";
        String[] texts;
        int index;
        // Only lies 0, 2, 4 and 6 have a label. Any other value draws an empty string.
        switch (this.game.lie) {
            case 0:
                texts = Game.texts;
                index = 175;
                label = texts[index];
                break;
            case 2:
                texts = Game.texts;
                index = 174;
                label = texts[index];
                break;
            case 4:
                texts = Game.texts;
                index = 176;
                label = texts[index];
                break;
            case 6:
                texts = Game.texts;
                index = 173;
                label = texts[index];
                break;
            default:
                break;
        }

        // Anchor 17 is HCENTER | TOP, so x is the centre of the label.
        Game.font.drawString(g, label, x, y, 17);
    }

    private void drawWeight(Graphics g) {
        if (Level.weightVisible) {
            // This centres the image in the 32-pixel slot that starts at x 138. An image 20 wide
            // lands at 144.
            int x = 138 + (32 - this.weightImage.getWidth() >> 1);
            int y = 92 - this.weightImage.getHeight() - 5;
            int pip;
            // Nudge the weight icon for two frames after it is triggered
            if (this.weightBounce >= 0) {
                ++this.weightBounce;
                if (Level.weight > 5) {
                    y += 2;
                } else {
                    y -= 2;
                }

                if (this.weightBounce == 2) {
                    this.weightBounce = -1;
                }
            }

            if (this.weightImage != null) {
                g.drawImage(this.weightImage, x, y, 0);
            }

            // The sprite frame is Level.weight - 2, so weight 2 shows frame 0.
            this.weightSprite.draw(g, Level.weight - 2, System.currentTimeMillis(), x + 5, y + (this.weightImage.getHeight() >> 1), true);

            for (pip = 0; pip < 5; ++pip) {
                // With long arithmetic, weightLevel 3 gives 15 / 8 = 1, so pips 0 and 1 are drawn.
                // weightLevel 8 gives 5, so all five are drawn. Pip 0 is drawn even at weightLevel
                // 0.
                if (pip <= this.game.weightLevel * 5L / 8L) {
                    drawPip(g, 138 + pip * 7, 92);
                }
            }
        }

    }

    /**
     * Two overlapping rectangles make a small rounded pip 4 wide and 5 tall. Pips sit 7 pixels
     * apart.
     */
    private static void drawPip(Graphics g, int x, int y) {
        g.setColor(254, 134, 0);
        g.fillRect(x, y + 1, 4, 3);
        g.fillRect(x + 1, y, 2, 5);
    }

    /**
     * Frame 2 is used in state 106, frame 0 for clubs 1 and 2, and frame 1 for every other club.
     */
    public final void drawParIcon(Graphics g) {
        if (Game.state == 106) {
            this.parSprite.draw(g, 2, System.currentTimeMillis(), 26, 46, false);
        } else if (this.game.player.club < 3) {
            this.parSprite.draw(g, 0, System.currentTimeMillis(), 26, 46, false);
        } else {
            this.parSprite.draw(g, 1, System.currentTimeMillis(), 26, 46, false);
        }

    }

    private void drawStarCounter(Graphics g) {
        if (Game.state != 107) {
            if (Level.starMode) {
                // Centred on x 88, half the 176-pixel screen width.
                SharedSprites.starIcon.draw(g, 2, System.currentTimeMillis(), 88 - SharedSprites.starIcon.frameWidth(2) / 2, 5, true);
                Game.font.drawString(g, new StringBuffer().append(Level.starsCollected[this.game.course - 1][this.game.hole - 1]).append("/ ").append(Level.starsTotal[this.game.course - 1][this.game.hole - 1]).toString(), 100, 21, 0);
            }
        }

    }

    private void drawAimLine(Graphics g) {
        int targetX = this.game.map.screenX(this.game.map.targetX);
        int targetY = this.game.map.screenY(this.game.map.targetY);
        int ballX = this.game.map.screenX(this.game.map.ballX);
        int ballY = this.game.map.screenY(this.game.map.ballY);
        g.setClip(0, 0, 176, 220);
        // outOfRange is only updated further down, after the line is drawn, so the red line shows
        // the range result of the previous frame.
        if (this.outOfRange) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }

        g.drawLine(ballX, ballY, targetX, targetY);
        // Along a horizontal or vertical aim the line is redrawn in the arc colour, because no arc
        // is drawn there.
        if (targetY == ballY || targetX == ballX) {
            g.setColor(250, 150, 150);
            g.drawLine(ballX, ballY, targetX, targetY);
        }

        g.setColor(250, 150, 150);
        if (targetY < ballY) {
            if (targetX > ballX) {
                // Each arc fills a box twice the ball-to-target offset, so a quarter of an ellipse
                // joins the two points. The start angle is picked by quadrant.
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

        // The range limit comes from clubRanges at (5 - playerStats[0]) * 15. A stat of 5 reads
        // index 0 and a stat of 4 reads index 15. The limit is that entry * 2 + 1.
        if (this.game.map.aimDistance > ShotController.clubRanges[(5 - this.game.playerStats[0]) * 15 + 1 - 1] * 2 + 1) {
            this.flagSprite.draw(g, 6, System.currentTimeMillis(), targetX, targetY, true);
            this.outOfRange = true;
            this.drawWarning(g);
        } else {
            this.outOfRange = false;
            g.setClip(0, 0, 176, 220);
            this.targetTerrain = this.game.map.terrainAt(this.game.map.targetX, this.game.map.targetY);
            // Flag frame 7 marks terrain 4, 5 and 8, and frame 5 marks the rest. Frame 6 is used
            // only when the aim is out of range.
            if (this.targetTerrain != 5 && this.targetTerrain != 4 && this.targetTerrain != 8) {
                this.flagSprite.draw(g, 5, System.currentTimeMillis(), targetX, targetY, true);
            } else {
                this.flagSprite.draw(g, 7, System.currentTimeMillis(), targetX, targetY, true);
            }
        }

        g.setClip(0, 0, 176, 220);
    }

    public final void drawWarning(Graphics g) {
        g.setClip(0, 0, 176, 220);
        this.drawMessageBox(g, 111);
    }

    public final void drawMessageBox(Graphics g, int textIndex) {
        int boxHeight = Game.font.textHeight(Game.texts[textIndex], 165);
        boxHeight += 10;
        // The box is at least 60 pixels tall. Taller text grows it by 10 pixels of padding past
        // the wrapped height.
        if (boxHeight < 60) {
            boxHeight = 60;
        }

        Game.drawPanel(g, 3, 35, 170, boxHeight);
        Game.font.drawWrapped(g, Game.texts[textIndex], 11, 41, 165, boxHeight, 0);
    }

    public final void drawLandingInfo(Graphics g) {
        Object unused = null;
        String label;
        // Terrain 9 under the ball switches the panel from lie and distance to a score label drawn
        // in the title font.
        if (this.game.map.terrainAt(this.game.ball.x, this.game.ball.y) != 9) {
            Game.drawPanel(g, 3, 35, 170, 60);
            switch (this.game.map.terrainAt(this.game.ball.restPosition[0], this.game.ball.restPosition[1])) {
                case 0:
                    label = Game.texts[175];
                    break;
                case 1:
                    label = Game.texts[128];
                    break;
                case 2:
                    label = Game.texts[174];
                    break;
                case 3:
                    label = Game.texts[115];
                    break;
                case 4:
                    label = Game.texts[176];
                    break;
                case 5:
                case 7:
                    label = Game.texts[127];
                    break;
                case 6:
                    label = Game.texts[173];
                    break;
                case 8:
                    label = Game.texts[138];
                    break;
                default:
                    label = "";
            }

            int distance = Geometry.distance(this.game.shotStartX, this.game.shotStartY, this.game.ball.restPosition[0], this.game.ball.restPosition[1]);
            Game.font.drawString(g, new StringBuffer().append(distance).append(" ").append(Game.texts[177]).toString(), 11, 41 + Game.font.height * 3, 0);
        } else {
            int strokeDiff = this.game.player.strokes - Game.pars[this.game.course - 1][this.game.hole - 1];
            // Differences from -3 to +2 have their own text. Any other difference shows texts[125]
            // followed by the number.
            switch (strokeDiff) {
                case -3:
                    label = Game.texts[124];
                    break;
                case -2:
                    label = Game.texts[123];
                    break;
                case -1:
                    label = Game.texts[122];
                    break;
                case 0:
                    label = Game.texts[73];
                    break;
                case 1:
                    label = Game.texts[125];
                    break;
                case 2:
                    label = Game.texts[126];
                    break;
                default:
                    label = new StringBuffer().append(Game.texts[125]).append(": +").append(strokeDiff).toString();
            }
        }

        if (this.game.map.terrainAt(this.game.ball.x, this.game.ball.y) == 9) {
            Game.titleFont.drawString(g, label, 88, 110, 3);
        } else {
            Game.font.drawWrapped(g, label, 11, 41, 165, 60, 0);
        }

        int holeDistance;
        // label is compared by reference, so this only matches when it was assigned from
        // Game.texts[128] itself. A copy holding equal text would not match.
        if (this.game.player.strokes < Game.pars[this.game.course - 1][this.game.hole - 1] && label == Game.texts[128] && this.hintPending) {
            holeDistance = Geometry.distance(this.game.ball.x, this.game.ball.y, this.game.map.holeX, this.game.map.holeY);
            if (holeDistance < 8) {
                // hintPending is cleared once this text has been shown, so this branch adds the
                // hint at most once until the flag is set again.
                this.hintPending = false;
                Game.font.drawString(g, Game.texts[129], 11, 41 + Game.font.height * 4, 0);
            }
        }

        if (label == Game.texts[128]) {
            Game.font.drawString(g, Game.texts[129], 11, 41 + Game.font.height * 5, 0);
        }

    }

    public final void setToggle(int option) {
        // Options 0 and 1 are mutually exclusive, and toggles[2] records that one was chosen.
        // Other values change nothing.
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
        int x = 176 - this.miniMapImage.getWidth() - 5;
        int y = 192 - this.miniMapImage.getHeight();
        // The clip reaches 2 pixels past the image so the frame lines drawn at x - 1 and y - 1
        // stay visible.
        g.setClip(x - 2, y - 2, this.miniMapImage.getWidth() + 4, this.miniMapImage.getHeight() + 4);
        g.drawImage(this.miniMapImage, x, y, 0);
        // Map coordinates are divided by 16 to get one mini map cell, then scaled. A ball at x 40
        // sits 2 cells in.
        this.ptX1 = x + this.game.map.ballX / 16 * miniMapScale;
        this.ptY1 = y + this.game.map.ballY / 16 * miniMapScale;
        this.ptX2 = x + this.game.map.markerX / 16 * miniMapScale;
        this.ptY2 = y + this.game.map.markerY / 16 * miniMapScale;
        this.ptX3 = x + this.game.map.targetX / 16 * miniMapScale;
        this.ptY3 = y + this.game.map.targetY / 16 * miniMapScale;
        if (Level.aimHighlighted) {
            g.setColor(16711680);
        } else {
            g.setColor(0);
        }

        g.drawLine(this.ptX1, this.ptY1, this.ptX3, this.ptY3);
        g.setColor(16711680);
        g.fillRect(this.ptX1 - 1, this.ptY1 - 1, 2, 2);
        g.fillRect(this.ptX2 - 1, this.ptY2 - 1, 2, 2);
        g.fillRect(this.ptX3 - 1, this.ptY3 - 1, 2, 2);
        // Stars blink on the mini map
        if (Level.starMode && this.game.frameCount % 4 < 2) {
            for(int index = 0; index < this.game.pickups.length; ++index) {
                if (this.game.pickups[index] != null && this.game.pickups[index].type == 29) {
                    g.drawImage(this.starImage, x + this.game.pickups[index].position[0], y + this.game.pickups[index].position[1], 0);
                }
            }
        }

        g.setColor(0);
        g.drawLine(x - 1, y, x - 1, y + this.miniMapImage.getHeight() - 1);
        g.drawLine(x + this.miniMapImage.getWidth(), y, x + this.miniMapImage.getWidth(), y + this.miniMapImage.getHeight() - 1);
        g.drawLine(x, y - 1, x + this.miniMapImage.getWidth() - 1, y - 1);
        g.drawLine(x, y + this.miniMapImage.getHeight(), x + this.miniMapImage.getWidth() - 1, y + this.miniMapImage.getHeight());
        g.setClip(0, 0, 176, 220);
    }

    private void drawWind(Graphics g) {
        this.blinkPhase += 4;
        // tick wraps at 10000, so it never grows past 9999.
        this.tick = ++this.tick % 10000;
        // blinkPhase cycles through 0, 4, ..., 28. The step that would reach 32 resets it to 0.
        if (this.blinkPhase > 28) {
            this.blinkPhase = 0;
        }

        this.windDirection = BackgroundScene.windDirection;
        g.setClip(0, 0, 176, 220);
        // Directions 1 to 5 use arrow frames 4 down to 0, and 6 to 8 use frames 7 down to 5.
        // Direction 0, or any other value, draws no arrow.
        switch (this.windDirection) {
            case 1:
                this.arrowSprite.draw(g, 4, System.currentTimeMillis(), 155, 20, true);
                break;
            case 2:
                this.arrowSprite.draw(g, 3, System.currentTimeMillis(), 155, 20, true);
                break;
            case 3:
                this.arrowSprite.draw(g, 2, System.currentTimeMillis(), 155, 20, true);
                break;
            case 4:
                this.arrowSprite.draw(g, 1, System.currentTimeMillis(), 155, 20, true);
                break;
            case 5:
                this.arrowSprite.draw(g, 0, System.currentTimeMillis(), 155, 20, true);
                break;
            case 6:
                this.arrowSprite.draw(g, 7, System.currentTimeMillis(), 155, 20, true);
                break;
            case 7:
                this.arrowSprite.draw(g, 6, System.currentTimeMillis(), 155, 20, true);
                break;
            case 8:
                this.arrowSprite.draw(g, 5, System.currentTimeMillis(), 155, 20, true);
        }

        g.setClip(0, 0, 176, 220);
        g.clipRect(0, 0, 176, 220);
        // With no wind direction the speed always reads 0, whatever wind.speed holds.
        if (this.windDirection != 0) {
            Game.font.drawString(g, new StringBuffer().append(this.game.wind.speed).append("  ").append(Game.texts[180]).toString(), 150, 30, 17);
        } else {
            Game.font.drawString(g, new StringBuffer().append("0  ").append(Game.texts[180]).toString(), 150, 30, 17);
        }
    }
}
