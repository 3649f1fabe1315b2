/*
 * Runs the swing meter for a shot: club choice, power gauge, accuracy marker and the resulting
 * carry distance. handleInput is a state machine stepped once per call with the current key. State
 * 0 aims and picks a club, 2 waits for the swing, 4 raises power, 5 holds or drains it, 6 sweeps
 * the accuracy marker, and 11 waits after an out-of-reach aim; state 8 has no case, so handleInput
 * leaves it unchanged. paint draws the gauge and sets maxPosition and targetWidth from
 * ShotController2.ballType, which handleInput and computeDistance rely on. Distances come from the
 * static adjustedDistances table, which the constructor allocates.
 */
package app.overlay;

import javax.microedition.lcdui.Graphics;

public final class ShotController {
    private Game game;
    public static final String[] clubNames = {"1W", "3W", "5W", "2I", "3I", "4I", "5I", "6I", "7I", "8I", "9I", "PW", "SW", "PUTTER"};
    public int shotClass;
    public static final int[] clubRanges = {0, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4};
    /**
     * Four rows of 15 carry distances, one per club slot. The row is 5 - stats[0], so stats[0] 5
     * uses the first, longest row and 2 the last. The index is row * 15 + distanceIndex - 1:
     * stats[0] 4 with distanceIndex 3 gives 17, value 210.
     */
    public static final int[] distances = {
        270, 250, 220, 205, 195, 185, 170, 165, 155, 140, 130, 120, 100, 34, 10,
        260, 240, 210, 195, 185, 175, 160, 155, 145, 135, 125, 115, 95, 34, 10,
        250, 230, 200, 185, 175, 165, 155, 150, 140, 130, 120, 110, 90, 34, 10,
        230, 210, 190, 170, 165, 155, 150, 140, 135, 120, 110, 105, 85, 34, 10
    };
    /**
     * The copy of distances shifted by adjustDistances. Every lookup reads this rather than
     * distances, and being static, each new ShotController replaces it for all instances.
     */
    public static int[] adjustedDistances;
    /**
     * Club slot. Key 8 cycles it through 1..13, and it is set to 14 on screen 106 or when the
     * target tile is 1.
     */
    public int distanceIndex;
    /**
     * 0 for a full swing and 1 for a short shot at 3/10 of the distance; see computeDistance.
     */
    private int powerMode;
    /**
     * Set to 10 on entering state 6 and decremented there on each call.
     */
    public int countdown = 0;
    /**
     * The power the swing locks in. It follows swingPosition in states 4 and 5 and drops to 8 on a
     * badly timed accuracy press.
     */
    public int currentPower;
    public int finalDistance;
    /**
     * Gauge position. It rises 0..maxPosition in state 4, then in state 6 serves as the accuracy
     * marker, which can go below 0.
     */
    public int swingPosition;
    public boolean swingActive = false;
    public boolean cancelled = false;
    private int holdTimer = 0;
    public int strokeCount;
    public int targetDistance;
    public int state;
    /**
     * Gauge steps per call, chosen in state 0 from the lie, the stats and ballType.
     */
    private int swingSpeed = 4;
    public AnimSprite gauge;
    public int displayDistance;
    /**
     * Full-gauge position and accuracy-zone width, both set by paint. They stay 0 until paint
     * first runs, and computeDistance divides by maxPosition.
     */
    private int maxPosition;
    private int targetWidth;

    public final void clearGauge() {
        this.gauge = null;
    }

    public final void loadGauge(String name) {
        this.gauge = new AnimSprite(ResourceLoader.getInstance().readBytes(name), -1, false);
        this.gauge.setVariant(0);
    }

    /**
     * Needs the constructor to have allocated adjustedDistances. Each call starts from distances,
     * so offsets do not add up: 5 then 3 leaves every entry 3 above the base.
     */
    public static void adjustDistances(int offset) {
        for(int i = 0; i < distances.length; ++i) {
            adjustedDistances[i] = distances[i] + offset;
        }
    }

    public ShotController(Game game) {
        this.game = game;
        // Allocating here replaces the shared table, dropping any earlier adjustDistances offset.
        adjustedDistances = new int[distances.length];

        for(int i = 0; i < distances.length; ++i) {
            adjustedDistances[i] = distances[i];
        }

        this.distanceIndex = 1;
        this.strokeCount = 0;
        this.currentPower = 0;
        this.finalDistance = 0;
        this.swingPosition = 0;
        // game.courseMap must already be set.
        this.updateTargetDistance();
        this.state = 0;
        game.inputMode = 0;
    }

    public final int computeDistance() {
        // A full gauge gives twice the table value: 270 with power 40 of 80 gives 270 * 2 * 40 /
        // 80 = 270, and power 80 gives 540.
        int distance = adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1] * 2 * this.currentPower / this.maxPosition;
        if (this.powerMode == 1) {
            // Short mode keeps 3/10 of that, so the same inputs give 81.
            distance = adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1] * 2 * this.currentPower * 3 / this.maxPosition / 10;
        }
        // A powerRate of 80 turns 270 into 216.
        int scaled = distance * this.game.courseMap.powerRate / 100;
        // powerRate is a percentage. ballWeight 5 leaves the value unchanged and ballWeight 0
        // multiplies it by 12/7.
        int adjusted = scaled * (7 + (5 - Level.ballWeight)) / 7;
        // weaker shot classes lose part of the distance
        switch (this.shotClass) {
            // Class 3 keeps 90% and class 4 keeps 80%, so 216 becomes 194 or 172; all other
            // classes keep the full value.
            case 3:
                adjusted = adjusted * 9 / 10;
                break;
            case 4:
                adjusted = adjusted * 8 / 10;
                break;
            default:
                break;
        }
        return adjusted;
    }

    /**
     * Class 3 gives 5 and class 4 gives 10, positive when the marker stopped above 0 and negative
     * at or below it.
     */
    public final int getSpinBonus() {
        switch(this.shotClass) {
            case 1:
            case 2:
                return 0;
            case 3:
                return this.finalDistance > 0 ? 5 : -5;
            case 4:
                return this.finalDistance > 0 ? 10 : -10;
            default:
                return 0;
        }
    }

    public final void handleInput(int keyChar) {
        // Input is ignored entirely while game.shotController.phase is 4.
        if (this.game.shotController.phase == 4) {
            return;
        }
        // In input mode 1, key 5 acts as key 2 while waiting or raising power, so both keys drive
        // the hold-to-charge gauge.
        if (this.game.inputMode == 1 && keyChar == 5 && (this.state == 2 || this.state == 4)) {
            keyChar = 2;
        }
        switch (this.state) {
            case 0:
                // Key 5 starts the swing. It picks swingSpeed, scales it for the ball type and
                // chooses powerMode before entering state 2.
                if (keyChar == 5) {
                    // An aim flagged out of reach goes to state 11 instead of starting a swing.
                    // The key press is cleared here and in the animation check below.
                    if (Level.aimOutOfReach) {
                        this.state = 11;
                        this.game.pressedKey = 0;
                        return;
                    }
                    if (this.game.courseMap.animationState != 0) {
                        this.game.pressedKey = 0;
                        return;
                    }
                    this.swingSpeed = 4;
                    if (Game.screenId != 106) {
                        // The tile under the ball sets the speed: tile 2 gives 4 or 3, tile 4
                        // gives 5 or 4, and any other tile gives 3 or 2, the lower value when
                        // stats[1] is at least 5.
                        int shotType = this.game.courseMap.tileAt(this.game.courseMap.ballX, this.game.courseMap.ballY);
                        if (shotType == 2) {
                            if (this.game.stats[1] < 5) {
                                this.swingSpeed = 4;
                            } else {
                                this.swingSpeed = 3;
                            }
                        } else if (shotType == 4) {
                            if (this.game.stats[1] >= 5) {
                                this.swingSpeed = 4;
                            } else {
                                this.swingSpeed = 5;
                            }
                        } else if (this.game.stats[1] >= 5) {
                            this.swingSpeed = 2;
                        } else {
                            this.swingSpeed = 3;
                        }
                    } else {
                        // Screen 106 uses stats[3] instead: 5 or more gives 2, 2 or less gives 4,
                        // and anything else gives 3.
                        if (this.game.stats[3] >= 5) {
                            this.swingSpeed = 2;
                        } else if (this.game.stats[3] <= 2) {
                            this.swingSpeed = 4;
                        } else {
                            this.swingSpeed = 3;
                        }
                    }
                    // ballType 1 multiplies the speed by 3/2 and ballType 2 by 2/3, truncating.
                    // A speed of 4 becomes 6 or 2, and 2 becomes 3 or 1.
                    if (ShotController2.ballType == 1) {
                        this.swingSpeed = this.swingSpeed * 3 / 2;
                    } else if (ShotController2.ballType == 2) {
                        this.swingSpeed = this.swingSpeed * 2 / 3;
                    }
                    this.state = 2;
                    if (Game.screenId != 106) {
                        // Short mode is picked only for slot 13 when 3/10 of its table distance
                        // exceeds targetDistance: 100 * 3 / 10 = 30, so a target of 25 picks mode
                        // 1.
                        if (this.distanceIndex != 13 || adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1] * 3 / 10 <= this.targetDistance) {
                            this.powerMode = 0;
                        } else {
                            this.powerMode = 1;
                        }
                    } else if (Geometry.distanceBetween(this.game.courseMap.ballX, this.game.courseMap.ballY, this.game.courseMap.homeX, this.game.courseMap.homeY) >= 20) {
                        this.powerMode = 0;
                    } else {
                        this.powerMode = 1;
                    }
                    // displayDistance is refreshed here so paint shows the aim marker as soon as
                    // state 2 begins.
                    this.updateDisplayDistance();
                }
                // Key 8 cycles distanceIndex through 1..13 and wraps to 1, so 14 is never reached
                // this way. A fresh press steps at once. While lastActionCode stays 8, holdTimer counts
                // 20 calls and the next call steps again, so holding repeats every 21 calls.
                if (Game.screenId != 106 && Game.screenId != 0 && keyChar == 8) {
                    this.game.playSfx(Game.SFX_CLICK);
                    if (keyChar != this.game.lastActionCode) {
                        this.holdTimer = 0;
                        if (this.distanceIndex == 13) {
                            this.distanceIndex = 1;
                        } else {
                            ++this.distanceIndex;
                        }
                        this.game.courseMap.updateAim();
                        this.game.courseMap.updateTrajectory();
                        this.game.courseMap.refreshClub();
                        return;
                    }
                    if (keyChar == this.game.lastActionCode) {
                        if (this.holdTimer >= 20) {
                            this.holdTimer = 0;
                            if (this.distanceIndex == 13) {
                                this.distanceIndex = 1;
                            } else {
                                ++this.distanceIndex;
                            }
                            this.game.courseMap.updateAim();
                            this.game.courseMap.updateTrajectory();
                            this.game.courseMap.refreshClub();
                            return;
                        }
                        if (this.holdTimer < 20) {
                            ++this.holdTimer;
                            return;
                        }
                    }
                }
                break;
            case 2:
                // Only a fresh press (lastActionCode differs) starts raising power, so a key held over
                // from state 0 is ignored.
                this.swingActive = true;
                if (this.game.inputMode == 0 && keyChar == 5 && this.game.lastActionCode != 5 || this.game.inputMode == 1 && keyChar == 2 && this.game.lastActionCode != 2) {
                    this.state = 4;
                }
                // Key 7 backs out to state 0 with the power cleared.
                if (keyChar == 7) {
                    this.swingPosition = 0;
                    this.currentPower = 0;
                    this.game.actionCode = 0;
                    this.game.pressedKey = 0;
                    this.state = 0;
                    this.game.repaintNeeded = true;
                }
                // Key 10 toggles short mode before the swing starts and recalculates the aim
                // marker.
                if (keyChar == 10) {
                    this.game.pressedKey = 0;
                    if (this.powerMode == 0) {
                        this.powerMode = 1;
                    } else {
                        this.powerMode = 0;
                    }
                    this.updateDisplayDistance();
                    return;
                }
                break;
            case 4:
                // A fresh key 5 stops the rise and moves to state 5.
                if (this.game.inputMode == 0 && keyChar == 5 && this.game.lastActionCode != 5) {
                    this.state = 5;
                    return;
                }
                // In mode 0 power climbs on every call with no key held; in mode 1 it climbs only
                // while key 2 is held. The first step jumps to 8, then swingSpeed is added: speed
                // 4 with max 80 reaches 80 on the 19th call, and the next call enters state 5.
                if (this.game.inputMode == 1 && keyChar == 2 || this.game.inputMode == 0) {
                    if (this.swingPosition >= this.maxPosition) {
                        this.state = 5;
                        // Reaching the top clears swingActive, which makes the power drain back
                        // down in state 5.
                        this.swingActive = false;
                        this.swingPosition = this.maxPosition;
                        return;
                    }
                    if (this.swingPosition < 8) {
                        this.swingPosition = 8;
                    } else {
                        this.swingPosition += this.swingSpeed;
                    }
                    if (this.swingPosition > this.maxPosition) {
                        this.swingPosition = this.maxPosition;
                    }
                    this.currentPower = this.swingPosition;
                    return;
                }
                // Releasing key 2 in mode 1 stops the rise and sets cancelled, so a later key 2 is
                // ignored in state 5.
                this.state = 5;
                if (this.game.inputMode == 1) {
                    this.cancelled = true;
                    return;
                }
                break;
            case 5:
                if (this.game.inputMode == 1 && keyChar == 2 && this.cancelled) {
                    keyChar = 0;
                }
                // Key 1 in mode 1, or key 5 still being the last action in mode 0, confirms the
                // power and starts the accuracy sweep in state 6 from at least 9.
                if (this.game.inputMode == 1 && keyChar == 1 || this.game.inputMode == 0 && this.game.lastActionCode == 5) {
                    if (this.swingPosition <= 8) {
                        this.swingPosition = 9;
                    }
                    if (this.game.inputMode == 0 && keyChar == 5) {
                        this.game.actionCode = 0;
                        this.game.pressedKey = 0;
                    }
                    if (this.game.inputMode == 1 && keyChar == 1) {
                        this.swingActive = false;
                        this.game.actionCode = 0;
                        this.game.pressedKey = 0;
                    }
                    this.finalDistance = this.currentPower;
                    this.countdown = 10;
                    this.state = 6;
                    return;
                }
                // Once the power has drained to 0, the swing returns to state 2 to be started
                // again.
                if (this.swingPosition <= 0) {
                    this.swingPosition = 0;
                    this.currentPower = 0;
                    this.state = 2;
                    this.swingActive = true;
                    this.cancelled = false;
                    return;
                }
                // Holding key 2 in mode 1 lets the power sink by 1 per call, but this path never
                // takes it below 64.
                if (this.game.inputMode == 1 && keyChar == 2 && this.game.lastActionCode == 2) {
                    if (this.swingPosition > 64) {
                        --this.swingPosition;
                    }
                    this.currentPower = this.swingPosition;
                    return;
                }
                // In mode 0 with swingActive still true, meaning the rise was stopped by a press
                // rather than by reaching the top, the power holds. Otherwise it drains by
                // swingSpeed down to 0.
                if (this.swingActive && this.game.inputMode != 1) {
                    break;
                }
                this.swingPosition -= this.swingSpeed;
                if (this.swingPosition <= 0) {
                    this.swingPosition = 0;
                }
                this.currentPower = this.swingPosition;
                return;
            case 6:
                // In mode 1 a fresh key 1 stops the marker. Its position becomes finalDistance and
                // sets shotClass, and a marker beyond ±10 cuts the power to 8.
                if (this.game.inputMode == 1 && keyChar == 1 && this.game.lastActionCode != 1) {
                    this.finalDistance = this.swingPosition;
                    this.shotClass = classifyPower(this.finalDistance);
                    this.state = 8;
                    if (this.finalDistance > 10 || this.finalDistance < -10) {
                        this.currentPower = 8;
                    }
                    this.countdown = 10;
                    return;
                }
                --this.countdown;
                // Mode 0 works the same way with key 5, but the miss window is above 30 or below
                // -10. A marker at 12 gives class 4 yet keeps full power.
                if (this.game.inputMode == 0 && keyChar == 5 && this.game.lastActionCode != 5) {
                    this.finalDistance = this.swingPosition;
                    this.shotClass = classifyPower(this.finalDistance);
                    this.state = 8;
                    if (this.finalDistance > 30 || this.finalDistance < -10) {
                        this.currentPower = 8;
                    }
                    this.countdown = 10;
                    return;
                }
                // Once the countdown runs out in mode 0, a held key 5 freezes the marker. In modes
                // other than 0 and 1 it freezes regardless, and in mode 1 it never freezes here.
                if (this.game.inputMode != 1 && this.countdown <= 0 && (this.game.inputMode != 0 || keyChar == 5)) {
                    break;
                }
                // The marker rises until it reaches maxPosition, then turns and falls by
                // swingSpeed.
                if (this.swingActive) {
                    this.swingPosition += this.swingSpeed;
                    if (this.swingPosition >= this.maxPosition) {
                        this.swingActive = false;
                    }
                } else {
                    this.swingPosition -= this.swingSpeed;
                }
                this.finalDistance = this.swingPosition;
                // Falling past -10 ends the swing as a class 4 miss. Falling from 9 at speed 4,
                // the marker runs 5, 1, -3, -7, -11 and stops there.
                if (this.finalDistance < -10) {
                    this.state = 8;
                    this.shotClass = 4;
                }
                break;
            case 11:
                // Any key leaves the out-of-reach notice; with no key, control falls into default
                // and waits.
                if (keyChar != 0) {
                    this.state = 0;
                    this.game.repaintNeeded = true;
                    this.game.pressedKey = 0;
                    return;
                }
            default:
                break;
        }
    }

    public final void reset() {
        // Clears the out-of-reach flag and the swing, then picks a club for the new lie.
        Level.aimOutOfReach = false;
        this.state = 0;
        this.currentPower = 0;
        this.finalDistance = 0;
        this.swingPosition = 0;
        this.shotClass = 0;
        this.updateTargetDistance();
        // Screen 106 always uses slot 14 and returns without calling refreshClub.
        if (Game.screenId == 106) {
            this.distanceIndex = 14;
            return;
        } else {
            if (this.distanceIndex == 14) {
                this.distanceIndex = 1;
            }

            // Tile type 4 forces slot 13; otherwise the club is matched to targetDistance.
            if (this.game.courseMap.tileType == 4) {
                this.distanceIndex = 13;
            } else {
                this.selectDistanceIndex(this.targetDistance);
            }
        }

        this.game.courseMap.refreshClub();
    }

    private void updateTargetDistance() {
        // Half of Geometry.distanceBetween from ball to home. It is compared directly against
        // table values here and in state 0.
        this.targetDistance = Geometry.distanceBetween(this.game.courseMap.ballX, this.game.courseMap.ballY, this.game.courseMap.homeX, this.game.courseMap.homeY) / 2;
    }

    private static int classifyPower(int power) {
        // Sorts the marker's distance from 0 into classes: up to 1 either way is 1, up to 4 is 2,
        // up to 8 is 3, and more is 4. For example, -3 gives 2 and 12 gives 4.
        return power <= 1 && power >= -1 ? 1 : (power <= 4 && power >= -4 ? 2 : (power <= 8 && power >= -8 ? 3 : 4));
    }

    /**
     * Picks the shortest club whose table distance still reaches targetDistance, scanning slots
     * 1..14 for the first shorter entry and taking the slot before it. In row 0 a target of 180
     * first finds 170 at slot 7 and picks 6 (185), and a target of 300 picks 1. If no slot up to
     * 14 is shorter, as with target 30 where slot 14 is 34, slot 13 is used, so this path never
     * picks 14.
     */
    public final void selectDistanceIndex(int targetDistance) {
        this.distanceIndex = 0;
        // A target on tile 1 uses slot 14 and skips refreshClub.
        if (this.game.courseMap.tileAt(this.game.shotController.targetX, this.game.shotController.targetY) == 1) {
            this.distanceIndex = 14;
        } else {
            for(int i = 1; i < 15; ++i) {
                if (adjustedDistances[(5 - this.game.stats[0]) * 15 + i - 1] < targetDistance) {
                    if (i > 1) {
                        this.distanceIndex = i - 1;
                    } else {
                        this.distanceIndex = 1;
                    }
                    break;
                }
            }

            if (this.distanceIndex == 0) {
                this.distanceIndex = 13;
            }

            this.game.courseMap.refreshClub();
        }
    }

    /**
     * maxPosition and targetWidth are set here from ballType, and handleInput and computeDistance
     * read them. An unlisted ballType keeps the previous values.
     */
    public final void paint(Graphics graphics) {
        // Sets the gauge layout per ballType: pane x and width, the gauge frames for its back and
        // fill, and the power scale. ballType 1 has the longest scale (92) and 2 the shortest
        // (60), while 5 has the widest accuracy zone (44).
        int pane_startX = 0;
        int pane_size = 0;
        int pane_finish_left = 0;
        int pane_finish_right = 0;
        if (ShotController2.ballType == 1) {
            pane_startX = 10;
            pane_size = 140;
            pane_finish_left = 10;
            pane_finish_right = 9;
            this.maxPosition = 92;
            this.targetWidth = 24;
        } else if (ShotController2.ballType == 2) {
            pane_startX = 25;
            pane_size = 122;
            pane_finish_left = 8;
            pane_finish_right = 7;
            this.maxPosition = 60;
            this.targetWidth = 38;
        } else if (ShotController2.ballType == 5) {
            pane_startX = 10;
            pane_size = 140;
            pane_finish_left = 6;
            pane_finish_right = 5;
            this.maxPosition = 83;
            this.targetWidth = 44;
        } else if (ShotController2.ballType == 0) {
            pane_startX = 20;
            pane_size = 130;
            pane_finish_left = 3;
            pane_finish_right = 2;
            this.maxPosition = 80;
            this.targetWidth = 28;
        } else if (ShotController2.ballType == 3) {
            pane_startX = 20;
            pane_size = 130;
            pane_finish_left = 12;
            pane_finish_right = 11;
            this.maxPosition = 80;
            this.targetWidth = 28;
        } else if (ShotController2.ballType == 4) {
            pane_startX = 20;
            pane_size = 130;
            pane_finish_left = 14;
            pane_finish_right = 13;
            this.maxPosition = 80;
            this.targetWidth = 28;
        } else if (ShotController2.ballType == 6) {
            pane_startX = 20;
            pane_size = 130;
            pane_finish_left = 16;
            pane_finish_right = 15;
            this.maxPosition = 80;
            this.targetWidth = 28;
        }

        // Nothing is drawn before the swing starts or during the out-of-reach notice.
        if (this.state >= 2 && this.state != 11) {
            if (Game.screenId == 0) {
                // Redraws the bottom strip of the buffer under the gauge, from y 200 on screen 0
                // and from 192 elsewhere.
                graphics.setClip(0, 200, 176, 220);
            } else {
                graphics.setClip(0, 192, 176, 220);
            }

            graphics.drawImage(Level.screenBuffer, 0, 220 - this.game.courseMap.viewOffset, 0);
            // The char literals are y values: 190 for the gauge top and 210 for the marker row.
            graphics.setClip(pane_startX, '\u00be', pane_size, 30);
            this.gauge.drawFrame(graphics, pane_finish_left, System.currentTimeMillis(), pane_startX, '\u00be', true);
            // The fill is clipped to currentPower pixels ending at pane_startX + 27 + maxPosition,
            // so it grows leftwards: ballType 0 with power 40 shows x 87..127.
            graphics.setClip(pane_startX + 27 + (this.maxPosition - this.currentPower), '\u00be', this.currentPower, 'Ò');
            this.gauge.drawFrame(graphics, pane_finish_right, System.currentTimeMillis(), pane_startX, '\u00be', true);
            int pane_total_width = 0;
            // During the accuracy sweep the marker follows finalDistance, otherwise the power. A
            // negative value places it right of the gauge's zero end.
            if (this.state == 6 || this.state == 8) {
                pane_total_width = this.finalDistance;
            }else{
                pane_total_width = this.currentPower;
            }

            if (pane_total_width > this.maxPosition) {
                pane_total_width = this.maxPosition;
            }

            graphics.setClip(pane_startX, '\u00be', pane_size, 30);
            this.gauge.drawFrame(graphics, 1, System.currentTimeMillis(), pane_startX + 27 + this.maxPosition - pane_total_width, 'Ò', true);
            // The aim marker shows displayDistance on the same scale.
            this.drawGauge(graphics, pane_startX + 27, '\u00be', this.displayDistance);
            // Once the marker stops, a bar runs from targetWidth / 2 left of the zero end up to
            // the marker. targetWidth 28 with finalDistance 4 gives a width of 10, and -20 would
            // give 34, capped to 28.
            if (this.finalDistance <= this.targetWidth / 2 && (this.state == 6 || this.state == 8) && !this.swingActive) {
                int barWidth;
                if ((barWidth = this.targetWidth / 2 - this.finalDistance) > this.targetWidth) {
                    barWidth = this.targetWidth;
                }

                graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
                graphics.setColor(65280);
                graphics.fillRect(pane_startX + 27 + this.maxPosition - this.targetWidth / 2, 206, barWidth, 3);
                graphics.setColor(0);
                // A black tick marks the gauge's zero end.
                graphics.drawLine(pane_startX + 27 + this.maxPosition, 206, pane_startX + 27 + this.maxPosition, 207);
            }

        }
    }


    private void drawGauge(Graphics graphics, int startX, int y, int percent) {
        // percent is rescaled by powerRate so the marker sits where the power lands once
        // computeDistance applies powerRate, then capped at 100. powerRate 50 with percent 30
        // gives 60, and with maxPosition 80 the marker sits 48 left of the end, at startX + 32.
        if (this.game.courseMap.powerRate > 0) {
            percent = percent * 100 / this.game.courseMap.powerRate;
        }

        if (percent > 100) {
            percent = 100;
        }

        int pane_total_width = this.maxPosition * percent / 100;
        int pane_offsetX = startX + (this.maxPosition - pane_total_width);
        // Drawn 20 below y, in the marker row.
        this.gauge.drawFrame(graphics, 0, System.currentTimeMillis(), pane_offsetX, y + 20, true);
    } 

    private void updateDisplayDistance() {
        // Expresses the aim as a percentage of the full-gauge distance computeDistance gives
        // before powerRate: table * 2 in mode 0, hence * 50 / table, and table * 6 / 10 in mode 1,
        // hence * 500 / table / 3. An aim of 135 with a table value of 270 gives 25.
        if (Game.screenId != 106) {
            if (this.powerMode == 0) {
                this.displayDistance = this.game.courseMap.aimDistance * 50 / adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1];
            } else {
                this.displayDistance = this.game.courseMap.aimDistance * 500 / adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1] / 3;
            }
        } else if (this.powerMode == 0) {
            this.displayDistance = this.targetDistance * 100 / adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1];
        } else {
            this.displayDistance = this.targetDistance * 1000 / adjustedDistances[(5 - this.game.stats[0]) * 15 + this.distanceIndex - 1] / 3;
        }

    }
}
