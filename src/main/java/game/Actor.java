/*
 * Runs the player character's state machine for a shot and paints it, plus the "green people"
 * overlay. The loop calls update with an input code, which changes state and animation. paint
 * draws the current animation and sets frameChanged when it ends, and update uses that flag to
 * chain state 5 to 6 to 7. When the game reaches state 105, update picks a reaction animation from
 * the ball status, the tile under the ball and the shot. loadPlayer and loadGreenPeople must run
 * before update or paint; releaseSprites drops both sprites.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Actor {

    private Game game;
    /**
     * States seen here: 1 idle, 9 after a direction input, 4 after input 5 or 9, 5 to 6 to 7 as
     * animations end, and 8 after game state 105.
     */
    public byte state = 1;
    public boolean finished = false;
    public int posX = 55;
    public int posY = 214;
    /**
     * paint sets this when drawAnimation returns -1; each animation change clears it so the end of
     * the new animation is detected fresh.
     */
    public boolean frameChanged = false;
    /**
     * In state 3, paint draws the actor only within 5000 ms of this time.
     */
    public long stateTime = 0;
    private boolean hunting = false;
    private boolean fleeing = false;
    public Sprite playerSprite;
    public Sprite greenSprite;
    /**
     * Shared static flag: animation 1 re-arms it and drawBurst clears it, so the burst is drawn
     * once per run of animation 2.
     */
    public static boolean linesPending = true;

    public Actor(Game game) {
        this.game = game;
    }

    public final void releaseSprites() {
        playerSprite = null;
        greenSprite = null;
    }

    public final void loadGreenPeople(int index) {
        // Sprite data and its transform table come from files named by index, e.g. index 2 reads
        // "GreenPeople2.aej" and "GreenPeople2.aejsprTrans".
        greenSprite = new Sprite(ResourceLoader.getInstance().load("GreenPeople" + index + ".aej"), -1, false);
        greenSprite.transforms = ResourceLoader.getInstance().load("GreenPeople" + index + ".aejsprTrans");
        greenSprite.prepare(0);
    }

    public final void loadPlayer(int index) {
        playerSprite = new Sprite(ResourceLoader.getInstance().load("PLAYER" + index + ".aej"), -1, false);
        playerSprite.transforms = ResourceLoader.getInstance().load("PLAYER" + index + ".aejsprTrans");
        playerSprite.prepare(0);
    }

    public final void update(int input) {
        // Runs once on entering game state 105, because the state then becomes 8.
        if (Game.gameState == 105 && this.state != 8) {
            this.state = 8;
            if (this.game.ball.status == 8) {
                this.fleeing = true;
            }

            if (this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 4) {
                this.fleeing = true;
            }

            // limits is indexed by level and stage minus one, so both must be at least 1.
            if (this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 9 && this.game.shot.count > Game.limits[this.game.level - 1][this.game.stage - 1]) {
                this.fleeing = true;
            }

            // Hunting needs no fleeing, shot type 1, tile 0 or 1 under the ball, and power above
            // 64; e.g. power 65 qualifies and 64 does not.
            if (!this.fleeing && this.game.shot.type == 1 && (this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 0 || this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 1) && this.game.shot.power > 64) {
                this.hunting = true;
            }

            if (this.game.shot.count > Game.limits[this.game.level - 1][this.game.stage - 1]) {
                this.hunting = false;
            }

            // Hunting takes priority: animation 10, else 11 when fleeing, else 4.
            this.playerSprite.animation = this.hunting ? 10 : (this.fleeing ? 11 : 4);
            this.frameChanged = false;
        }

        // Returns to idle with animation 0 once the shot phase is back to 0.
        if (this.state == 4 && this.game.shot.phase == 0) {
            this.state = 1;
            this.playerSprite.animation = 0;
            this.frameChanged = false;
        }

        switch (input) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (Game.gameState != 106) {
                    if (this.state == 1) {
                        // The first direction input only changes the state; a later one while in
                        // state 9 switches to animation 8.
                        this.state = 9;
                    } else if (this.state == 9) {
                        this.playerSprite.animation = 8;
                        this.frameChanged = false;
                    }
                }
                break;
            case 5:
                if (this.state == 1 || this.state == 9 || this.state == 3) {
                    this.state = 4;
                    this.playerSprite.animation = 0;
                    this.frameChanged = false;
                }
                break;
            case 8:
                if (Game.gameState != 106 && Game.gameState != 0) {
                    this.playerSprite.animation = 0;
                    this.frameChanged = false;
                }
                break;
            case 9:
                if (Game.gameState != 106 && Game.gameState != 0 && Game.gameState != 106 && (this.state == 1 || this.state == 3)) {
                    this.state = 4;
                    this.playerSprite.animation = 0;
                    this.frameChanged = false;
                }
                break;
            case 0:
                // The swing continues only when the shot phase reaches 8 while in state 4; ball
                // status 9 also marks the shot finished and counts it here.
                if (this.state == 4 && this.game.shot.phase == 8) {
                    if (this.game.ball.status == 9) {
                        this.finished = true;
                        ++this.game.shot.count;
                    }

                    this.state = 5;
                    // Game state 106 uses the animation set 6, 7, 13 in place of 1, 2, 3.
                    this.playerSprite.animation = Game.gameState == 106 ? 6 : 1;
                    this.frameChanged = false;
                }
        }

        // advance to the next animation once the current one has ended
        if (this.playerSprite.animation != -1 && this.frameChanged) {
            // Only states 5 and 6 chain onward; state 7 holds until another input or reset.
            switch (this.state) {
                case 5:
                    this.state = 6;
                    this.game.triggerEvent(Game.IMPACT);
                    this.playerSprite.animation = Game.gameState == 106 ? 7 : 2;
                    this.frameChanged = false;
                    this.finished = true;
                    ++this.game.shot.count;
                    break;
                case 6:
                    this.state = 7;
                    this.playerSprite.animation = Game.gameState == 106 ? 13 : 3;
                    this.frameChanged = false;
            }

        }
    }

    /**
     * Restores the start position and idle state; playerSprite must already be loaded because its
     * animation is set.
     */
    public final void reset() {
        this.posX = 55;
        this.posY = 214;
        this.state = 1;
        this.playerSprite.animation = 0;
        this.hunting = false;
        this.fleeing = false;
        this.finished = false;
    }

    private void drawBurst(Graphics graphics) {
            int heading = this.game.ball.heading;
      // Rays start near -90 degrees plus a random offset and step by at least 30 until 90; e.g.
      // start -80 with steps of 35 gives rays at -80, -45, -10, 25 and 60.
      int angle = -90 + GameUtils.random(30);

            graphics.setColor(16776960);
        while (angle < 90) {

                    // Each ray runs from a short random distance to a longer one, with offsets
                    // taken from the ball heading through Trig.
                    int[] inner = Trig.getOffsetPoint(heading, 290, angle, 4 + GameUtils.random(10));
            int[] outer = Trig.getOffsetPoint(heading, 290, angle, 20 + GameUtils.random(20));
            graphics.drawLine(outer[0], outer[1], inner[0], inner[1]);
            angle += 30 + GameUtils.random(20);
        }
        this.game.viewX = this.game.map.scrollX;
        this.game.viewY = this.game.map.scrollY;
        linesPending = false;
    }

    public final void paint(Graphics graphics) {
        try {
            if (this.playerSprite.animation == -1) {
                return;
            }

            // Nothing is drawn once state 3 has lasted over 5000 ms, or once the shot has finished
            // with ball status 9.
            if ((this.state != 3 || System.currentTimeMillis() - this.stateTime <= 5000L) && (this.game.ball.status != 9 || !this.finished)) {
                if (this.playerSprite.animation == 1) {
                    linesPending = true;
                }

                if (this.playerSprite.animation == 2 && linesPending) {
                    drawBurst(graphics);
                }

                graphics.setClip(0, 0, 240, 320);

                // Over tile 9 the animation is replaced on every paint: special mode uses
                // isSuccessful, otherwise 12 when the shot count exceeds the limit, else 10.
                if (this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 9) {
                    if (GameUtils.specialMode) {
                        this.playerSprite.animation = this.game.isSuccessful() ? 10 : 12;
                    } else {
                        this.playerSprite.animation = this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 9 && this.game.shot.count > Game.limits[this.game.level - 1][this.game.stage - 1] ? 12 : 10;
                    }
                }

                // drawAnimation returning -1 marks the end of the animation, which update then
                // acts on.
                this.frameChanged = this.playerSprite.drawAnimation(graphics, this.playerSprite.animation, System.currentTimeMillis(), this.posX, this.posY + 0, false) == -1;

            }
        } catch (Exception e) {
            // Any exception while painting, such as a sprite not yet loaded, is ignored and that
            // frame is skipped.
            ;
        }

    }

    public final void paintGreenPeople(Graphics graphics) {
        // The overlay is shown only while the ball lies on tile 1 or 9, and it is drawn at the
        // fixed point 120,120.
        if (this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 1 || this.game.map.tileAt(this.game.ball.x, this.game.ball.y) == 9) {
            graphics.setClip(0, 0, 240, 320);
            this.greenSprite.drawAnimation(graphics, 0, System.currentTimeMillis(), 120, 120, true);
        }
    }
}
