/*
 * Draws a two-layer scrolling scenery strip with drifting objects into the shared
 * Level.screenBuffer, copies it to the screen, and rolls the wind. loadImages must run before
 * redraw can draw anything, and releaseImages drops the images again. scroll and reset move the
 * layer offsets and call redraw, which renders the buffer and steps the objects. paint then copies
 * the buffer at the course view offset and draws the objects on top. The wind lives in the static
 * windIndex, so getWindAngle can read it without an instance.
 */
package app.overlay;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundScene {
    private Game game;
    /**
     * Height of the front sprite's first frame; redraw passes 220 minus this as the front layer's
     * y.
     */
    private static int frontOffsetY;
    /**
     * Width of the front sprite's first frame, used as the step between its copies across the
     * 176-pixel strip.
     */
    private static int frontPeriod;
    /**
     * Background image width, used as its tiling step. backgroundHeight equals the image height,
     * so the front layer's y in redraw reduces to 220 - frontOffsetY.
     */
    private static int backgroundPeriod;
    private static int backgroundHeight;
    private static int objectWidth;
    // Screen y of the drifting objects. Nothing sets it, so they stay at the top edge.
    public static int objectY;
    /**
     * scrollX offsets the background and scrollY the front layer. scroll moves them by 6 and 4 per
     * call, and each wraps within 0..704 on its own.
     */
    private int scrollX;
    private int scrollY;
    /**
     * scroll moves the layers only while animating: left on direction -1, right on 1, and 0 holds
     * them still.
     */
    public boolean animating = true;
    public int direction = 0;
    /**
     * 0 means no wind, and 1..8 are directions that getWindAngle turns into angles. Being static,
     * it is shared by all instances.
     */
    public static int windIndex;
    public int previousWind;
    /**
     * 0 with no wind, otherwise 1..40, or 40..80 while looping.
     */
    public int windStrength;
    public boolean looping = false;
    private Random random = new Random();
    private AnimSprite frontSprite = null;
    private Image backgroundImage = null;
    private Image objectImage = null;
    /**
     * x of each drifting object. redraw nudges them right and wraps them to just off the left
     * edge.
     */
    private int[] objectX = new int[2];
    /**
     * Counts paint calls modulo 10000; redraw advances the objects only when the count is a
     * multiple of 4.
     */
    private int frameCount;
    /**
     * Space above the background image within a 160-pixel strip, and also the height of the sky
     * fill in redraw.
     */
    private int horizonY;

    public final void releaseImages() {
        this.frontSprite = null;
        this.backgroundImage = null;
        this.objectImage = null;
    }

    /**
     * i is inserted into each file name after "0". The first object starts at x 30, and each next
     * one sits its width plus 28 plus Level.randomInt(6) further right.
     */
    public final void loadImages(final int i) {
        this.frontSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("front0" + i + ".aej"), -1, false);
        this.frontSprite.setVariant(0);
        this.backgroundImage = ResourceLoader.loadImage("backgroud0" + i + ".png");
        this.objectImage = ResourceLoader.loadImage("obj0" + i + ".png");
        BackgroundScene.objectWidth = this.objectImage.getWidth();
        BackgroundScene.backgroundPeriod = this.backgroundImage.getWidth();
        BackgroundScene.backgroundHeight = this.backgroundImage.getHeight();
        BackgroundScene.frontOffsetY = this.frontSprite.getFrameHeight(0);
        BackgroundScene.frontPeriod = this.frontSprite.getFrameWidth(0);
        this.horizonY = 160 - this.backgroundImage.getHeight();
        this.objectX[0] = 30;
        for (int j = 1; j < this.objectX.length; ++j) {
            this.objectX[j] = this.objectX[j - 1] + BackgroundScene.objectWidth + 28 + Level.randomInt(6);
        }
    }

    public BackgroundScene(final Game game) {
        this.game = game;
        // aimAngle / 5 truncates before the * 6, so 30 gives 347 + 36 = 383, and 90 gives 455,
        // which the single wrap turns into 23.
        this.scrollX = 347 + game.courseMap.aimAngle / 5 * 6;
        if (this.scrollX >= 432) {
            this.scrollX -= 432;
        }
        // Both layers start aligned. reset later resets only scrollX.
        this.scrollY = this.scrollX;
    }

    public final void scroll() {
    	
    	// On screen 106 neither the offsets nor the buffer change.
    	if(Game.screenId != 106){
	        if (this.animating) {
	            if (this.direction == -1) {
	                this.scrollX -= 6;
	                this.scrollY -= 4;
	                // A layer going below 0 restarts at 704 (176 * 4), and one reaching 704
	                // restarts at 0.
	                if (this.scrollX < 0) {
	                    this.scrollX = 176 * 4;
	                }
	                if (this.scrollY < 0) {
	                    this.scrollY = 176 * 4;
	                }
	            }
	            else if (this.direction == 1) {
	                this.scrollX += 6;
	                this.scrollY += 4;
	                if (this.scrollX >= 176 * 4) {
	                    this.scrollX = 0;
	                }
	                if (this.scrollY >= 176 * 4) {
	                    this.scrollY = 0;
	                }
	            }
	        }
	        // Redraws on every call, even when not animating or when direction is 0, so the
	        // objects still drift.
	        this.redraw();
    	}
    }

    /**
     * Renders into Level.screenBuffer, which paint copies to the screen. Nothing happens until both the
     * buffer and the images exist.
     */
    public final void redraw() {
        if (Level.screenBuffer == null || this.backgroundImage == null) {
            return;
        }
        final Graphics graphics = Level.screenBuffer.getGraphics();
        graphics.setClip(0, 0, 176, 220);
        int skyColor = 0;
        // courseNumber 0, or any value outside 1..3, leaves the sky black.
        if (this.game.courseNumber != 0) {
            switch (this.game.courseNumber) {
                case 1: {
                    skyColor = 1611007;
                    break;
                }
                case 2: {
                    skyColor = 3497905;
                    break;
                }
                case 3: {
                    skyColor = 16555804;
                    break;
                }
            }
        }
        graphics.setColor(skyColor);
        // The rect's top works out to 60 for any image height: with a 40-pixel image horizonY is
        // 120, the rect spans y 60..180, and the background starts at 180, right below it.
        graphics.fillRect(0, -this.horizonY + 220 - this.backgroundImage.getHeight(), 176, this.horizonY);
        // Java's % keeps the sign, so the first copy starts at or left of x 0. scrollX 100 with a
        // 64-pixel image gives -36, then 28, 92 and 156, filling the 176-pixel width.
        for (int i = -this.scrollX % BackgroundScene.backgroundPeriod; i < 176; i += BackgroundScene.backgroundPeriod) {
            graphics.drawImage(this.backgroundImage, i, 220 - this.backgroundImage.getHeight(), 0);
        }
        for (int j = -this.scrollY % BackgroundScene.frontPeriod; j < 176; j += BackgroundScene.frontPeriod) {
            // Each copy is placed half a period to the right of the start of its slot.
            this.frontSprite.drawFrame(graphics, 0, System.currentTimeMillis(), j + BackgroundScene.frontPeriod / 2, BackgroundScene.backgroundHeight - BackgroundScene.frontOffsetY + 220 - this.backgroundImage.getHeight(), true);
        }
        // frameCount only changes in paint, so how often the objects move depends on how paint and
        // redraw calls interleave.
        if (this.frameCount % 4 == 0) {
            for (int k = 0; k < this.objectX.length; ++k) {
                ++this.objectX[k];
                if (this.objectX[k] > 176) {
                    // An object past x 176 restarts one width left of the screen and slides back
                    // in.
                    this.objectX[k] = -BackgroundScene.objectWidth;
                }
            }
        }
    }

    public final void reset(final boolean initial) {
        this.animating = true;
        this.scrollX = 347 + this.game.courseMap.aimAngle / 5 * 6;
        if (this.scrollX >= 432) {
            this.scrollX -= 432;
        }
        // initial true rolls the wind from scratch; false nudges the previous wind.
        this.updateWind(initial);
        this.redraw();
    }

    public final void paint(final Graphics graphics) {
        // 10000 is a multiple of 4, so the every-fourth-frame step in redraw keeps its spacing
        // across the wrap.
        this.frameCount = ++this.frameCount % 10000;
        int offsetY = 0;
        // A viewOffset of 120 lifts the buffer a further 15 pixels.
        if (this.game.courseMap.viewOffset == 120) {
            offsetY = -15;
        }
        // Screen 106 shows only the top 100 rows of the scenery, and other screens show the top
        // 160.
        if (Game.screenId == 106) {
            graphics.setClip(0, 0, 176, 100);
        }
        else {
            graphics.setClip(0, 0, 176, 160);
        }
        // Anchor 20 is TOP | LEFT in MIDP.
        graphics.drawImage(Level.screenBuffer, 0, -this.game.courseMap.viewOffset + offsetY, 20);
        graphics.setClip(0, 0, 176, 220);
        // The objects are hidden when the tile at the shot target is 1 or 9.
        if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) != 1 && this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) != 9) {
            for (int i = 0; i < this.objectX.length; ++i) {
                graphics.drawImage(this.objectImage, this.objectX[i], BackgroundScene.objectY, 0);
            }
        }
    }

    private void updateWind(final boolean initial) {
        if (initial) {
            // Initial wind has an index of 0..8, and a strength of 1..40, or 0 when the index is
            // 0.
            BackgroundScene.windIndex = Math.abs(this.random.nextInt()) % 9;
            this.previousWind = BackgroundScene.windIndex;
            this.windStrength = ((BackgroundScene.windIndex != 0) ? (Math.abs(this.random.nextInt()) % 40 + 1) : 0);
        }
        else {
            // roll is 1..10, so the direction changes only on 9 or 10, two chances in ten.
            final int roll = Math.abs(this.random.nextInt()) % 10 + 1;
            if (roll > 8) {
                if (this.previousWind != 0) {
                    // The direction steps one place either way, so from 8 a step up gives 1 and
                    // from 1 a step down gives 8. Once the index is nonzero, this path never
                    // returns it to 0.
                    BackgroundScene.windIndex = this.previousWind + ((Math.abs(this.random.nextInt()) % 2 == 0) ? 1 : -1);
                    if (BackgroundScene.windIndex > 8) {
                        BackgroundScene.windIndex = 1;
                    }
                    if (BackgroundScene.windIndex < 1) {
                        BackgroundScene.windIndex = 8;
                    }
                }
                else {
                    BackgroundScene.windIndex = Math.abs(this.random.nextInt()) % 8 + 1;
                }
                this.previousWind = BackgroundScene.windIndex;
            }
            if (BackgroundScene.windIndex != 0) {
                // Strength drifts by 1..5 either way. Dropping to 0 or below resets it to 5, and
                // it is capped at 40.
                this.windStrength += (Math.abs(this.random.nextInt()) % 5 + 1) * ((Math.abs(this.random.nextInt()) % 2 == 0) ? 1 : -1);
                if (this.windStrength <= 0) {
                    this.windStrength = 5;
                }
                if (this.windStrength > 40) {
                    this.windStrength = 40;
                }
            }
            else {
                this.windStrength = 0;
            }
        }
        // Looping lifts the strength by 40, so looping winds fall in 40..80: no wind gives 40, and
        // strength 25 gives 65.
        if (this.looping && this.windStrength <= 40) {
            this.windStrength += 40;
        }
        if (!this.looping && this.windStrength > 40) {
            this.windStrength %= 40;
        }
    }

    public static int getWindAngle() {
        if (BackgroundScene.windIndex == 0) {
            return -1;
        }
        // Index 1 gives 180 and each step adds 45, so 8 gives 495; -1 signals no wind.
        return (BackgroundScene.windIndex - 1) * 45 + 180;
    }
}
