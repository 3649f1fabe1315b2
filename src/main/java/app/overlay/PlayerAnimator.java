package app.overlay;

import javax.microedition.lcdui.Graphics;

public final class PlayerAnimator {

    public Sprite playerSprite;
    public Sprite partnerSprite;

    /**
     * This flag is static, so all instances share it.
     */
    public static boolean burstPending = true;

    private Game game;
    public byte state = 1;
    public boolean stageDone = false;
    public int posX = 26;
    public int posY = 107;
    public boolean animRequested = false;
    public long stateStartTime = 0;
    private boolean boosting = false;
    private boolean hurt = false;

    public PlayerAnimator(Game game) {
        this.game = game;
    }

    /**
     * Until the sprites are reloaded, updateState and reset throw NullPointerException.
     */
    public final void releaseSprites() {
        this.playerSprite = null;
        this.partnerSprite = null;
    }

    public final void loadPartnerSprite(int children) {
        this.partnerSprite = new Sprite(ResourceLoader.getInstance().load("GreenPeople" + children + ".aej"), -1, false);
        this.partnerSprite.transparency = ResourceLoader.getInstance().load("GreenPeople" + children + ".aejsprTrans");
        this.partnerSprite.selectSet(0);
    }

    public final void loadPlayerSprite(int characterIndex) {
        this.playerSprite = new Sprite(ResourceLoader.getInstance().load("PLAYER" + characterIndex + ".aej"), -1, false);
        this.playerSprite.transparency = ResourceLoader.getInstance().load("PLAYER" + characterIndex + ".aejsprTrans");
        this.playerSprite.selectSet(0);
    }

    public final void updateState(int gameState) {
        // The state != 8 guard runs this block only once when mode 105 is entered. hurt and
        // boosting persist until reset.
        if (Game.mode == 105 && this.state != 8) {
            this.state = 8;
            if (this.game.shot.result == 8) {
                this.hurt = true;
            }

            if (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 4) {
                this.hurt = true;
            }

            // level and round are 1-based indexes into levelTargets. A value of 0 throws
            // ArrayIndexOutOfBoundsException.
            if (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 9 && this.game.stats.score > Game.levelTargets[this.game.level - 1][this.game.round - 1]) {
                this.hurt = true;
            }

            if (!this.hurt && this.game.stats.type == 1 && (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 0 || this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 1) && this.game.stats.power > 64) {
                this.boosting = true;
            }

            // Going over the level target cancels boosting after it was set. Boosting outranks
            // hurt when the animation is chosen below, so the checks must run in this order.
            if (this.game.stats.score > Game.levelTargets[this.game.level - 1][this.game.round - 1]) {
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

        if (this.state == 4 && this.game.stats.phase == 0) {
            this.state = 1;
            this.playerSprite.animation = 0;
            this.animRequested = false;
        }

        switch (gameState) {
            case 0:
                if (this.state == 4 && this.game.stats.phase == 8) {
                    if (this.game.shot.result == 9) {
                        this.stageDone = true;
                        this.game.stats.score++;
                    }

                    this.state = 5;
                    if (Game.mode == 106) {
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
                if (Game.mode != 106) {
                    if (this.state == 1) {
                        this.state = 9;
                    } else if (this.state == 9) {
                        this.playerSprite.animation = 8;
                        this.animRequested = false;
                    }
                }
                break;
            case 5:
                if (this.state == 1 || this.state == 9 || this.state == 3) {
                    this.state = 4;
                    this.playerSprite.animation = 0;
                    this.animRequested = false;
                }
                break;
            case 8:
                if (Game.mode != 106 && Game.mode != 0) {
                    this.playerSprite.animation = 0;
                    this.animRequested = false;
                }
                break;
            case 9:
                if (Game.mode != 106 && Game.mode != 0 && Game.mode != 106 && (this.state == 1 || this.state == 3)) {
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
                    this.game.playSound(Game.actionSound);
                    if (Game.mode == 106) {
                        this.playerSprite.animation = 7;
                    } else {
                        this.playerSprite.animation = 2;
                    }

                    this.animRequested = false;
                    // Finishing state 5 counts a point. Case 0 also counts a point on result 9, so
                    // both paths can increment the score in one shot.
                    this.stageDone = true;
                    this.game.stats.score++;
                    break;
                case 6:
                    this.state = 7;
                    if (Game.mode == 106) {
                        this.playerSprite.animation = 13;
                    } else {
                        this.playerSprite.animation = 3;
                    }

                    this.animRequested = false;
            }
        }

    }

    /**
     * animRequested and stateStartTime are left unchanged. playerSprite must already be loaded.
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
        int dir = this.game.shot.angle;
        int angleDegrees = -90 + Util.random(30);
        g.setColor(16776960);

        // The start angle and step are random. For example, a start of -90 and a step of 30 give
        // lines at -90, -60, -30, 0, 30 and 60.
        while (angleDegrees < 90) {
            int[] from = Geometry.polarPoint(dir, 190, angleDegrees, 4 + Util.random(10));
            int[] to = Geometry.polarPoint(dir, 190, angleDegrees, 20 + Util.random(20));
            g.drawLine(to[0], to[1], from[0], from[1]);
            angleDegrees += 30 + Util.random(20);
        }

        // The scroll at the moment of the burst is copied into game.
        this.game.savedScrollX = this.game.field.scrollX;
        this.game.savedScrollY = this.game.field.scrollY;
        burstPending = false;
    }

    public final void render(Graphics g) {
        // Any exception skips this frame's draw silently. One example is a null sprite after
        // releaseSprites.
        try {
            if (this.playerSprite.animation == -1) {
                return;
            }

            // In state 3 the player is drawn for only 5000 ms after stateStartTime and is then
            // hidden. Every other state draws without a time limit.
            if (this.state != 3 || System.currentTimeMillis() - this.stateStartTime <= 5000)
            {
                if (this.game.shot.result == 9 && this.stageDone) {
                    return;
                }

                if (this.playerSprite.animation == 1) {
                    burstPending = true;
                }

                // Animation 1 re-arms burstPending on each frame. drawBurstLines clears it, so the
                // burst is drawn only on the first frame of animation 2 that follows.
                if (this.playerSprite.animation == 2 && burstPending) {
                    this.drawBurstLines(g);
                }

                // The clip is reset to the full 176x220 area so a clip left by earlier drawing
                // cannot cut the sprite.
                g.setClip(0, 0, 176, 220);
                // In zone 9 the animation is overwritten on every frame, replacing whatever
                // updateState chose.
                if (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 9) {
                    if (Util.bonusMode) {
                        if (!this.game.checkSuccess()) {
                            this.playerSprite.animation = 12;
                        } else {
                            this.playerSprite.animation = 10;
                        }
                    } else if (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 9 && this.game.stats.score > Game.levelTargets[this.game.level - 1][this.game.round - 1]) {
                        this.playerSprite.animation = 12;
                    } else {
                        this.playerSprite.animation = 10;
                    }
                }

                this.animRequested = this.playerSprite.draw(g, this.playerSprite.animation, System.currentTimeMillis(), this.posX, this.posY + 0, false) == -1;
            }
        } catch (Exception ignored) {
        }
    }

    public final void renderPartner(Graphics g) {
        // The partner appears only when the shot lies in zone 1 or zone 9.
        if (this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 1 || this.game.field.zoneAt(this.game.shot.x, this.game.shot.y) == 9) {
            g.setClip(0, 0, 176, 220);
            this.partnerSprite.draw(g, 0, System.currentTimeMillis(), 88, 100, true);
        }
    }
}
