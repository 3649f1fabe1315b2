/*
 * Drives the golfer sprite's swing animation as a small state machine, with a second partner
 * sprite drawn beside it. Each tick, updateState takes an action code and moves state through the
 * values 1, 9, 4, 5, 6 and 7, plus 8 on the result screen, choosing a sprite animation index for
 * each step. render draws the current frame and sets animRequested when that animation finishes.
 * On its next call, updateState uses that flag to step from 5 to 6 to 7. The player sprite must be
 * loaded before updateState or reset run, because both dereference it without a null check.
 */
package app.overlay;

import javax.microedition.lcdui.Graphics;

public final class PlayerAnimator {

    public AnimSprite playerSprite;
    public AnimSprite partnerSprite;

    /**
     * Static, so every instance shares it. render sets it while animation 1 plays, and
     * drawBurstLines clears it, so the burst lines appear on just one frame after animation 2
     * starts.
     */
    public static boolean burstPending = true;

    private Game game;
    /**
     * Value 1 is the start state, which reset restores; the result screen forces 8.
     */
    public byte state = 1;
    public boolean stageDone = false;
    public int posX = 26;
    public int posY = 107;
    /**
     * render sets this when drawFrame returns -1. Each branch that picks a new animation clears
     * it, so the new animation plays out before updateState advances again.
     */
    public boolean animRequested = false;
    /**
     * render compares this against the clock: in state 3 the player is hidden once more than 5000
     * ms have passed.
     */
    public long stateStartTime = 0;
    /**
     * boosting and hurt are set only on the result screen and cleared only by reset, so they
     * persist across ticks.
     */
    private boolean boosting = false;
    private boolean hurt = false;

    public PlayerAnimator(Game game) {
        this.game = game;
    }

    public final void releaseSprites() {
        this.playerSprite = null;
        this.partnerSprite = null;
    }

    /**
     * Replaces any earlier partner sprite with the data and trans table named by the course
     * number, then selects set 0.
     */
    public final void loadPartnerSprite(int course) {
        this.partnerSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("GreenPeople" + course + ".aej"), -1, false);
        this.partnerSprite.transSprite = ResourceLoader.getInstance().readBytes("GreenPeople" + course + ".aejsprTrans");
        this.partnerSprite.selectSet(0);
    }

    public final void loadPlayerSprite(int characterIndex) {
        this.playerSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("PLAYER" + characterIndex + ".aej"), -1, false);
        this.playerSprite.transSprite = ResourceLoader.getInstance().readBytes("PLAYER" + characterIndex + ".aejsprTrans");
        this.playerSprite.selectSet(0);
    }

    public final void updateState(int actionCode) {
        // The state != 8 guard makes this block run once per entry to screen 105, not on every
        // tick.
        if (Game.screenId == 105 && this.state != 8) {
            this.state = 8;
            // Hurt has three triggers: shot phase 8, a landing tile of 4, or a landing tile of 9
            // with strokes over par.
            if (this.game.shotController.phase == 8) {
                this.hurt = true;
            }

            if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 4) {
                this.hurt = true;
            }

            // courseNumber and currentHole are 1-based indexes into holePar. A value of 0 throws
            // ArrayIndexOutOfBoundsException.
            if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 9 && this.game.powerMeter.strokeCount > Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1]) {
                this.hurt = true;
            }

            // Example: not hurt, shotClass 1, landing tile 0 and power 65 gives boosting; power 64
            // fails the strict > 64 test.
            if (!this.hurt && this.game.powerMeter.shotClass == 1 && (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 0 || this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 1) && this.game.powerMeter.currentPower > 64) {
                this.boosting = true;
            }

            // Going over par cancels boosting after it was set. Boosting outranks
            // hurt when the animation is chosen below, so the checks must run in this order.
            if (this.game.powerMeter.strokeCount > Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1]) {
                this.boosting = false;
            }

            if (this.boosting) {
                this.playerSprite.animation = 10;
            } else if (this.hurt) {
                this.playerSprite.animation = 11;
            } else {
                this.playerSprite.animation = 4;
            }

            this.animRequested = false;
        }

        // State 4 falls back to 1 with animation 0 once the power meter's state returns to 0.
        if (this.state == 4 && this.game.powerMeter.state == 0) {
            this.state = 1;
            this.playerSprite.animation = 0;
            this.animRequested = false;
        }

        switch (actionCode) {
            case 0:
                if (this.state == 4 && this.game.powerMeter.state == 8) {
                    if (this.game.shotController.phase == 9) {
                        this.stageDone = true;
                        this.game.powerMeter.strokeCount++;
                    }

                    // Screen 106 uses animation 6, others animation 1; while animation 1 is
                    // showing, render re-arms burstPending.
                    this.state = 5;
                    if (Game.screenId == 106) {
                        this.playerSprite.animation = 6;
                    } else {
                        this.playerSprite.animation = 1;
                    }

                    this.animRequested = false;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // Action codes 1 to 4 are ignored on screen 106. The first one moves state 1 to 9;
                // later ones while in 9 restart animation 8.
                if (Game.screenId != 106) {
                    if (this.state == 1) {
                        this.state = 9;
                    } else if (this.state == 9) {
                        this.playerSprite.animation = 8;
                        this.animRequested = false;
                    }
                }
                break;
            case 5:
                // Action 5 starts the swing (state 4) from state 1, 9 or 3.
                if (this.state == 1 || this.state == 9 || this.state == 3) {
                    this.state = 4;
                    this.playerSprite.animation = 0;
                    this.animRequested = false;
                }
                break;
            case 8:
                if (Game.screenId != 106 && Game.screenId != 0) {
                    this.playerSprite.animation = 0;
                    this.animRequested = false;
                }
                break;
            case 9:
                // Like action 5, but only from state 1 or 3, and not on screen 106 or 0.
                if (Game.screenId != 106 && Game.screenId != 0 && Game.screenId != 106 && (this.state == 1 || this.state == 3)) {
                    this.state = 4;
                    this.playerSprite.animation = 0;
                    this.animRequested = false;
                }
        }

        // advance to the next animation once the current one has finished playing
        if (this.playerSprite.animation != -1 && this.animRequested) {
            switch (this.state) {
                case 5:
                    this.state = 6;
                    this.game.playSfx(Game.SFX_CLICK);
                    if (Game.screenId == 106) {
                        this.playerSprite.animation = 7;
                    } else {
                        this.playerSprite.animation = 2;
                    }

                    this.animRequested = false;
                    // Finishing state 5 counts a stroke. Case 0 also counts a stroke on phase 9, so
                    // both paths can increment strokeCount in one shot.
                    this.stageDone = true;
                    this.game.powerMeter.strokeCount++;
                    break;
                // State 6 moves to 7 without counting a stroke. State 7 has no case here, so it
                // stays until another branch changes it.
                case 6:
                    this.state = 7;
                    if (Game.screenId == 106) {
                        this.playerSprite.animation = 13;
                    } else {
                        this.playerSprite.animation = 3;
                    }

                    this.animRequested = false;
            }
        }

    }

    /**
     * Restores the start position (26, 107) and state 1. It leaves animRequested and burstPending
     * untouched.
     */
    public final void reset() {
        this.posX = 26;
        this.posY = 107;
        this.state = 1;
        this.playerSprite.animation = 0;
        this.boosting = false;
        this.hurt = false;
        this.stageDone = false;
    }

    private void drawBurstLines(Graphics g) {
        int ballX = this.game.shotController.ballScreenX;
        // Lines fan out from a start angle near -90 degrees. Each step adds 30 degrees plus a
        // random extra until the angle reaches 90, so the fan covers the upper half around (ballX,
        // 190).
        int angleDegrees = -90 + Level.randomInt(30);
        // 16776960 is 0xFFFF00, yellow.
        g.setColor(16776960);

        while (angleDegrees < 90) {
            // Each line runs from a short random inner radius (4 and up) to a longer outer one (20
            // and up), so the lines don't touch the centre.
            int[] from = Geometry.polarPoint(ballX, 190, angleDegrees, 4 + Level.randomInt(10));
            int[] to = Geometry.polarPoint(ballX, 190, angleDegrees, 20 + Level.randomInt(20));
            g.drawLine(to[0], to[1], from[0], from[1]);
            angleDegrees += 30 + Level.randomInt(20);
        }

        // The ball's position at the moment of the burst is copied into game as the shot's origin.
        this.game.startX = this.game.courseMap.ballX;
        this.game.startY = this.game.courseMap.ballY;
        burstPending = false;
    }

    public final void render(Graphics g) {
        try {
            if (this.playerSprite.animation == -1) {
                return;
            }

            // In state 3 nothing is drawn after 5000 ms, and animRequested is not updated during
            // that time.
            if (this.state != 3 || System.currentTimeMillis() - this.stateStartTime <= 5000)
            {
                // Once phase 9 has been reached and the stage is done, the player is no longer
                // drawn.
                if (this.game.shotController.phase == 9 && this.stageDone) {
                    return;
                }

                if (this.playerSprite.animation == 1) {
                    burstPending = true;
                }

                if (this.playerSprite.animation == 2 && burstPending) {
                    this.drawBurstLines(g);
                }

                // Resets the clip to the full 176 by 220 area before drawing the sprite.
                g.setClip(0, 0, 176, 220);
                // A landing tile of 9 overrides the animation on every frame. In practice mode it
                // shows 12 until the hole is finished, then 10. Otherwise it shows 12 when over
                // par, else 10.
                if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 9) {
                    if (Level.practiceMode) {
                        if (!this.game.isHoleFinished()) {
                            this.playerSprite.animation = 12;
                        } else {
                            this.playerSprite.animation = 10;
                        }
                    } else if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 9 && this.game.powerMeter.strokeCount > Game.holePar[this.game.courseNumber - 1][this.game.currentHole - 1]) {
                        this.playerSprite.animation = 12;
                    } else {
                        this.playerSprite.animation = 10;
                    }
                }

                // drawFrame returning -1 marks the end of the animation; updateState reads that
                // through animRequested.
                this.animRequested = this.playerSprite.drawFrame(g, this.playerSprite.animation, System.currentTimeMillis(), this.posX, this.posY, false) == -1;
            }
        } catch (Exception ignored) {
        }
    }

    public final void renderPartner(Graphics g) {
        // The partner is drawn only when the landing tile is 1 or 9, always with animation 0 at
        // the fixed point (88, 100).
        if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 1 || this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 9) {
            g.setClip(0, 0, 176, 220);
            this.partnerSprite.drawFrame(g, 0, System.currentTimeMillis(), 88, 100, true);
        }
    }
}
