/*
 * Drives one shot's power meter and turns its result into a distance. handleKey is a state machine
 * on state: 0 waits and picks the meter step, 2 is armed, 4 raises progress, 5 holds or releases
 * it, 6 runs the second-press indicator and 8 ends with a graded powerLevel, with 11 for a lost
 * ball. computePrize and getCurveOffset then read power, travel and powerLevel, and paint draws
 * the meter. Club distances come from adjustedDistances at (5 - clubStats[0]) * 15 + clubIndex -
 * 1, inside the 60 entries only for clubStats[0] from 2 to 5.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Shot {
	  private Game game;
	  public static final String[] clubNames = new String[] { "1W", "3W", "5W", "2I", "3I", "4I", "5I", "6I", "7I", "8I", "9I", "PW", "SW", "PUTTER" };
	  public int powerLevel;
	  public static final int[] clubLimits = new int[] { 0, 3, 3, 3, 1, 
		  1, 
		  1, 
		  1, 
		  1, 
		  1, 
		  1, 
		  1, 
		  2, 
		  2, 
		  4, 
		  4 };
	  // Base club distances: 15 entries per row, one row per club-skill level
	  public static final int[] distanceTable = new int[] { 270, 250, 220, 205, 195, 185, 170, 165, 
		  155, 
		  140, 
		  130, 
		  120, 
		  100, 34, 10, 260, 

		  240, 
		  210, 
		  195, 
		  185, 
		  175, 
		  160, 
		  155, 
		  145, 
		  135, 
		  125, 
		  115, 
		  95, 34, 10, 250, 

		  230, 
		  200, 
		  185, 
		  175, 
		  165, 
		  155, 
		  150, 
		  140, 
		  130, 
		  120, 
		  110, 
		  90, 34, 10, 230, 

		  210, 
		  190, 
		  170, 
		  165, 
		  155, 
		  150, 
		  140, 
		  135, 
		  120, 
		  110, 
		  105, 
		  85, 34, 10 };
	  /**
	   * Working copy that every distance lookup reads; it is static and allocated by the
	   * constructor, so adjustDistances needs a Shot to exist first.
	   */
	  public static int[] adjustedDistances;
	  public int clubIndex;
	  /**
	   * Flag 0 or 1; at 1 computePrize uses 30% of the full-swing distance and computeSpeed scales
	   * up by ten thirds.
	   */
	  private int lowPower;
	  public int timer = 0;
	  public int power;
	  public int travel;
	  public int progress;
	  public boolean swinging = false;
	  public boolean finished = false;
	  private int hitCounter = 0;
	  /**
	   * halfDistance is half the straight ball-to-hole distance, refreshed by the constructor and
	   * reset.
	   */
	  public int phase; public int halfDistance;
	  /**
	   * step is how far progress moves per key event in states 4, 5 and 6; state 0 sets it before
	   * each swing.
	   */
	  public int state; private int step = 4;
	  public Animation animation;
	  public int speed;
	  /**
	   * Both set by paint from CourseStage.stage; handleKey, computePrize and paintBar read
	   * maxPower, so paint must run for the current stage before a swing.
	   */
	  private int maxPower; private int barWidth;

	  public final void clearAnimation()
	  {
	    this.animation = null;
	  }

	  public final void loadAnimation(String paramString)
	  {
	    this.animation = new Animation(ResourceManager.getInstance().loadBytes(paramString), -1, false);
	    this.animation.setFrame(0);
	  }

	  public static void adjustDistances(int paramInt)
	  {
	    // Each call starts from distanceTable, so offsets replace rather than stack: 10 then 5
	    // leaves the row-0 driver at 275.
	    for (int i = 0; i < distanceTable.length; i++)
	      adjustedDistances[i] = (distanceTable[i] + paramInt);
	  }

	  public Shot(Game paramGame)
	  {
	    new Random();
	    this.game = paramGame;
	    adjustedDistances = new int[distanceTable.length];
	    for (int j = 0; j < distanceTable.length; j++) {
	      adjustedDistances[j] = distanceTable[j];
	    }

	    this.clubIndex = 1;
	    this.phase = 0;
	    this.progress = 0;
	    this.power = 0;
	    this.travel = 0;
	    computeHalfDistance();
	    this.state = 0;
	    paramGame.keyState = 0;
	  }

	  public final int computePrize()
	  {
	    int i;
	    // Row comes from clubStats[0], column from the club; distance 270 with power 80 of
	    // maxPower 80 gives 540, or 162 in low power.
	    if (this.lowPower == 1)
	      i = adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)] * 2 * this.power * 3 / this.maxPower / 10;
	    else i = adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)] * 2 * this.power / this.maxPower;

	    // Course scale in percent, then a level factor of (12 - level) / 7, so level 5 keeps the
	    // value and level 4 adds a seventh.
	    int j = i * this.game.course.powerScale / 100;
	    int k = j * (7 + (5 - GameUtils.level)) / 7;
	    int m;
	    // Grades 3 and 4 cut the result to 90% and 80%; other grades keep it.
	    switch (this.powerLevel)
	    {
	    case 3:
	      m = 9;
	      break;
	    case 4:
	      m = 8;
	      break;
	    default:
	      return k;
	    }

	    return k * m / 10;
	  }

	  public final int getCurveOffset()
	  {
	    int i;
	    // Only grades 3 and 4 curve, by 5 and 10, in the direction of travel's sign.
	    switch (this.powerLevel)
	    {
	    case 3:
	      if (this.travel > 0)
	        return 5;
	      return -5;
	    case 4:
	      i = this.travel > 0 ? 10 : -10;
	      return i;
	    case 1:
	    case 2:
	    }
	    return 0;
	  }

	  public final void handleKey(int paramInt)
	  {
	    int i = 0;

	    // All input is ignored while the tee kind is 4.
	    if (this.game.tee.kind == 4)
	      return;
	    // With keyState 1, key 5 in states 2 and 4 is treated as key 2, so both key schemes share
	    // the paths below.
	    if ((this.game.keyState == 1) && (paramInt == 5) && (
	      (this.state == 2) || (this.state == 4)))
	    {
	      paramInt = 2;
	    }switch (this.state)
	    {
	    case 0:
	      if (paramInt == 5) {
	        // Key 5 starts a swing unless the ball is lost, which goes to state 11, or the course
	        // lie is nonzero.
	        if (GameUtils.ballLost) {
	          this.state = 11;
	          this.game.pauseTimer = 0;
	          return;
	        }
	        if (this.game.course.lie != 0) {
	          this.game.pauseTimer = 0;
	          return;
	        }
	        this.step = 4;
	        // Outside mode 106 the lie class at the ball and clubStats[1] set the step, classes 2
	        // and 4 using their own thresholds; in mode 106 clubStats[3] gives 2, 3 or 4.
	        if (Game.mode != 106)
	          if ((i = this.game.course.classifyLie(this.game.course.ballX, this.game.course.ballY)) == 2)
	          {
	            if (this.game.clubStats[1] < 5)
	              this.step = 4; else
	              this.step = 3;
	          }
	          else if (i == 4)
	          {
	            if (this.game.clubStats[1] >= 5)
	              this.step = 4; else
	              this.step = 5;
	          }
	          else if (this.game.clubStats[1] >= 5)
	            this.step = 2;
	          else
	            this.step = 3;
	        else if (this.game.clubStats[3] >= 5)
	          this.step = 2;
	        else if (this.game.clubStats[3] <= 2)
	          this.step = 4;
	        else {
	          this.step = 3;
	        }if (CourseStage.stage == 1)
	          this.step = (this.step * 3 / 2);
	        else if (CourseStage.stage == 2) {
	          this.step = (this.step * 2 / 3);
	        }
	        this.state = 2;
	        if (Game.mode != 106)
	        {
	          // Club 13 outside mode 106 goes low power when 30% of its distance still exceeds
	          // halfDistance; in mode 106 low power applies within 20 units of the hole.
	          if ((this.clubIndex == 13) && (adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)] * 3 / 10 > this.halfDistance))
	            this.lowPower = 1; else
	            this.lowPower = 0;
	        }
	        else if (Trig.getDistance(this.game.course.ballX, this.game.course.ballY, this.game.course.holeX, this.game.course.holeY) < 20)
	          this.lowPower = 1;
	        else this.lowPower = 0;
	        computeSpeed();
	      }
	      // Club cycling is off in modes 106 and 0.
	      if ((Game.mode == 106) || (Game.mode == 0)) break;
	      if (paramInt == 8) {
	        this.game.sounds.play(1);
	        // A fresh key 8 cycles clubs 1..13 at once; while paramInt equals game.key, hitCounter
	        // counts 20 repeats and the 21st cycles.
	        if (paramInt != this.game.key) {
	          this.hitCounter = 0;
	          this.clubIndex = (this.clubIndex == 13 ? 1 : this.clubIndex + 1);
	          this.game.course.refresh();
	          this.game.course.placeBall();
	          this.game.course.advanceHole();
	          return;
	        }        if (paramInt == this.game.key) {
	          // Holding the key cycles clubs only every 20 repeats
	          if (this.hitCounter >= 20)
	          {
	            this.hitCounter = 0;
	            this.clubIndex = (this.clubIndex == 13 ? 1 : this.clubIndex + 1);
	            this.game.course.refresh();
	            this.game.course.placeBall();
	            this.game.course.advanceHole();
	            return;
	          }
	          if (this.hitCounter < 20) {
	            this.hitCounter += 1;
	            return;
	          }
	        }
	      }
	      break;
	    case 2:
	      this.swinging = true;
	      // A fresh key 5 under keyState 0, or key 2 under keyState 1, starts the rise in state 4.
	      if (((this.game.keyState == 0) && (paramInt == 5) && (this.game.key != 5)) || 
	        ((this.game.keyState == 1) && (paramInt == 2) && (this.game.key != 2)))
	      {
	        this.state = 4;
	      }

	      // Key 7 cancels back to state 0 with the meter cleared.
	      if (paramInt == 7) {
	        this.progress = (this.power = 0);
	        this.game.holdTimer = 0;
	        this.game.pauseTimer = 0;
	        this.state = 0;
	        this.game.shotReady = true;
	      }
	      // Key 10 toggles low power and recomputes the speed marker.
	      if (paramInt == 10) {
	        this.game.pauseTimer = 0;
	        this.lowPower = (this.lowPower == 0 ? 1 : 0);
	        computeSpeed();
	        return;
	      }
	      break;
	    case 4:
	      if ((this.game.keyState == 0) && (paramInt == 5) && (this.game.key != 5)) {
	        this.state = 5;
	        return;
	      }
	      if (((this.game.keyState == 1) && (paramInt == 2)) || (this.game.keyState == 0))
	      {
	        if (this.progress >= this.maxPower) {
	          this.state = 5;
	          this.swinging = false;
	          this.progress = this.maxPower;
	          return;
	        }

	        // The first step jumps straight to 8, then adds step up to maxPower; step 4 gives 8,
	        // 12, 16.
	        this.progress = (this.progress < 8 ? 8 : this.progress + this.step);
	        if (this.progress > this.maxPower)
	          this.progress = this.maxPower;
	        this.power = this.progress;
	        return;
	      }
	      // Any other key under keyState 1 ends the rise and sets finished.
	      this.state = 5;
	      if (this.game.keyState == 1)
	        this.finished = true;
	      break;
	    case 5:
	      // i is still 0 on this path, so key 2 after finished counts as no key.
	      if ((this.game.keyState == 1) && (paramInt == 2) && (this.finished))
	        paramInt = i;
	      // Release raises progress to at least 9, copies power into travel and starts state 6
	      // with a 10-tick timer.
	      if (((this.game.keyState == 1) && (paramInt == 1)) || ((this.game.keyState == 0) && (this.game.key == 5))) {
	        if (this.progress <= 8) {
	          this.progress = 9;
	        }
	        if ((this.game.keyState == 0) && (paramInt == 5))
	        {
	          this.game.holdTimer = 0;
	          this.game.pauseTimer = 0;
	        }
	        if ((this.game.keyState == 1) && (paramInt == 1)) {
	          this.swinging = false;
	          this.game.holdTimer = 0;
	          this.game.pauseTimer = 0;
	        }
	        this.travel = this.power;
	        this.timer = 10;
	        this.state = 6;
	        return;
	      }
	      // An emptied meter returns to state 2 for another try.
	      if (this.progress <= 0) {
	        this.progress = 0;
	        this.power = 0;
	        this.state = 2;
	        this.swinging = true;
	        this.finished = false;
	        return;
	      }

	      // Holding key 2 under keyState 1 drains one per event, and only above 64.
	      if ((this.game.keyState == 1) && (paramInt == 2) && (this.game.key == 2)) {
	        if (this.progress > 64) {
	          this.progress -= 1;
	        }
	        this.power = this.progress;
	        return;
	      }

	      // Otherwise progress falls by step to a floor of 0, except under keyState 0 while
	      // swinging is still set.
	      if ((this.swinging) && 
	        (this.game.keyState != 1)) break;
	      this.progress -= this.step;

	      if (this.progress <= 0) this.progress = 0;
	      this.power = this.progress;
	      return;
	    case 6:
	      // The second press fixes travel and its grade; power becomes 8 when travel leaves
	      // -10..10 under keyState 1, or -10..30 under keyState 0.
	      if ((this.game.keyState == 1) && (paramInt == 1) && (this.game.key != 1))
	      {
	        this.travel = this.progress;
	        this.powerLevel = classifyPower(this.travel);
	        this.state = 8;
	        if ((this.travel > 10) || (this.travel < -10))
	          this.power = 8;
	        this.timer = 10;
	        return;
	      }
	      this.timer -= 1;

	      if ((this.game.keyState == 0) && (paramInt == 5) && (this.game.key != 5))
	      {
	        this.travel = this.progress;
	        this.powerLevel = classifyPower(this.travel);
	        this.state = 8;
	        if ((this.travel > 30) || (this.travel < -10))
	          this.power = 8;
	        this.timer = 10;
	        return;
	      }
	      // Movement stops once timer reaches 0, under keyState 0 only on key 5 and under keyState
	      // 1 never; otherwise progress climbs by step to maxPower, then falls.
	      if ((this.game.keyState != 1) && (this.timer <= 0)
	        && ((this.game.keyState != 0) || (paramInt == 5))) break;
	      if (this.swinging) {
	        this.progress += this.step;
	        if (this.progress >= this.maxPower)
	          this.swinging = false;
	      }
	      else
	      {
	        this.progress -= this.step;
	      }

	      this.travel = this.progress;
	      // Falling past -10 ends the shot at the worst grade.
	      if (this.travel < -10) {
	        this.state = 8;
	        this.powerLevel = 4;
	      }
	      break;
	    case 11:
	      // Any key leaves the lost-ball state and marks the next shot ready.
	      if (paramInt != 0) {
	        this.state = 0;
	        this.game.shotReady = true;
	        this.game.pauseTimer = 0;
	        return;
	      }
	      break;
	    case 1:
	    case 3:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    }
	  }

	  public final void reset()
	  {
	    GameUtils.ballLost = false;
	    this.progress = (this.power = 0);
	    this.state = 0;
	    this.travel = 0;
	    this.powerLevel = 0;
	    computeHalfDistance();
	    // Mode 106 always uses club 14 and skips selection.
	    if (Game.mode == 106) {
	      this.clubIndex = 14;
	      return;
	    }
	    // Otherwise club 14 becomes 1, terrain 4 forces club 13, and the rest pick by
	    // halfDistance.
	    if (this.clubIndex == 14) this.clubIndex = 1;
	    if (this.game.course.terrain == 4)
	      this.clubIndex = 13;
	    else
	      selectClub(this.halfDistance);
	    this.game.course.advanceHole();
	  }

	  private void computeHalfDistance() {
	    this.halfDistance = (Trig.getDistance(this.game.course.ballX, this.game.course.ballY, this.game.course.holeX, this.game.course.holeY) / 2);
	  }

	  // Grades the release offset from 1 (closest to centre) to 4
	  private static int classifyPower(int paramInt)
	  {
	    int i = 0;
	    // Bands are symmetric: within 1 gives 1, within 4 gives 2, within 8 gives 3; -6 gives 3,
	    // which computePrize turns into 90% and getCurveOffset into ±5.
	    return (paramInt <= 1) && (paramInt >= -1) ? 1 : (paramInt <= 4) && (paramInt >= -4) ? 2 : (paramInt <= 8) && (paramInt >= -8) ? 3 : 4;
	  }

	  public final void selectClub(int paramInt) {
	    this.clubIndex = 0;
	    // Lie class 1 at the tee selects club 14.
	    if (this.game.course.classifyLie(this.game.tee.x, this.game.tee.y) == 1) {
	      this.clubIndex = 14;
	      return;
	    }
	    // Distances fall along each row, so the scan stops at the first club shorter than paramInt
	    // and keeps the one before; 200 in row 0 stops at 195 and picks club 4 at 205. If all
	    // reach it, clubIndex stays 0 and becomes 13.
	    for (int i = 1; i < 15; i++)
	      if (adjustedDistances[((5 - this.game.clubStats[0]) * 15 + i - 1)] >= paramInt)
	        continue;
	      else {
	        if (i > 1) this.clubIndex = (i - 1); else this.clubIndex = 1;
	        break;
	      }
	    if (this.clubIndex == 0) this.clubIndex = 13;
	    this.game.course.advanceHole();
	  }

	  public final void paint(Graphics paramGraphics)
	  {
	    int i = 0;
	    int j = 0;
	    int k = 0; int m = 0;
	    // i is the meter's left edge, j its clip width, k the frame drawn across the meter and m
	    // the one shown in the filled part; a stage outside 0..6 leaves these at 0 and keeps the
	    // previous maxPower and barWidth.
	    if (CourseStage.stage == 1) {
	      i = 42;
	      j = 140;
	      k = 10;
	      m = 9;
	      this.maxPower = 92;
	      this.barWidth = 24;
	    } else if (CourseStage.stage == 2) {
	      i = 57;
	      j = 122;
	      k = 8;
	      m = 7;
	      this.maxPower = 60;
	      this.barWidth = 38;
	    } else if (CourseStage.stage == 5) {
	      i = 42;
	      j = 140;
	      m = 5;
	      k = 6;
	      this.maxPower = 83;
	      this.barWidth = 44;
	    } else if (CourseStage.stage == 0) {
	      i = 52;
	      j = 130;
	      k = 3;
	      m = 2;
	      this.maxPower = 80;
	      this.barWidth = 28;
	    } else if (CourseStage.stage == 3) {
	      i = 52;
	      j = 130;
	      k = 12;
	      m = 11;
	      this.maxPower = 80;
	      this.barWidth = 28;
	    } else if (CourseStage.stage == 4) {
	      i = 52;
	      j = 130;
	      k = 14;
	      m = 13;
	      this.maxPower = 80;
	      this.barWidth = 28;
	    } else if (CourseStage.stage == 6) {
	      i = 52;
	      j = 130;
	      k = 16;
	      m = 15;
	      this.maxPower = 80;
	      this.barWidth = 28;
	    }

	    // Nothing is drawn before a swing starts or while the ball is lost.
	    if ((this.state < 2) || (this.state == 11)) return;

	    if (Game.mode == 0)
	      paramGraphics.setClip(0, 300, 240, 320);
	    else
	      paramGraphics.setClip(0, 292, 240, 320);
	    paramGraphics.drawImage(GameUtils.screenImage, 0, 320 - this.game.course.scroll, 0);

	    paramGraphics.setClip(i, 290, j, 30);
	    this.animation.draw(paramGraphics, k, System.currentTimeMillis(), i, 290, true);
	    // The m frame is clipped to power pixels ending at i + 27 + maxPower, so the fill grows
	    // leftward from that right end.
	    paramGraphics.setClip(i + 27 + (this.maxPower - this.power), 290, this.power, 310);
	    this.animation.draw(paramGraphics, m, System.currentTimeMillis(), i, 290, true);
	    int i1 = 0;

	    // After release the marker follows travel, otherwise power, capped at maxPower.
	    i1 = (this.state == 6) || (this.state == 8) ? this.travel : this.power;

	    if (i1 > this.maxPower) i1 = this.maxPower;

	    paramGraphics.setClip(i, 290, j, 30);
	    this.animation.draw(paramGraphics, 1, System.currentTimeMillis(), i + 27 + this.maxPower - i1, 310, true);

	    paintBar(paramGraphics, i + 27, 290, this.speed);
	    // Width is barWidth / 2 - travel, capped at barWidth; barWidth 28 and travel -4 give 18
	    // pixels starting barWidth / 2 left of the right end.
	    if ((this.travel <= this.barWidth / 2) && ((this.state == 6) || (this.state == 8)) && (!this.swinging))
	    {
	      int i2 = 0;
	      i2 = this.barWidth / 2 - this.travel; if (i2 > this.barWidth) i2 = this.barWidth;

	      paramGraphics.setClip(0, 0, 240, 320);
	      paramGraphics.setColor(65280);
	      paramGraphics.fillRect(i + 27 + this.maxPower - this.barWidth / 2, 306, i2, 3);
	      paramGraphics.setColor(0);
	      paramGraphics.drawLine(i + 27 + this.maxPower, 306, i + 27 + this.maxPower, 307);
	    }
	  }

	  private void paintBar(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3)
	  {
	    if (this.game.course.powerScale > 0) {
	      // Speed is rescaled by the course power scale, capped at 100, and placed that fraction
	      // of maxPower left of the right end; speed 50, scale 100 and maxPower 80 put it 40
	      // pixels left.
	      paramInt3 = paramInt3 * 100 / this.game.course.powerScale;
	    }
	    if (paramInt3 > 100) paramInt3 = 100;
	    int i = this.maxPower * paramInt3 / 100;
	    paramInt1 += this.maxPower - i;
	    this.animation.draw(paramGraphics, 0, System.currentTimeMillis(), paramInt1, paramInt2 + 20, true);
	  }

	  private void computeSpeed()
	  {
	    // Compares the target with the club distance: course.distance * 50 outside mode 106,
	    // halfDistance * 100 in it, ten thirds of that in low power; 200 against 250 gives 40, or
	    // 133 in low power.
	    if (Game.mode != 106) {
	      if (this.lowPower == 0)
	        this.speed = (this.game.course.distance * 50 / adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)]);
	      else
	        this.speed = (this.game.course.distance * 500 / adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)] / 3);
	    }
	    else if (this.lowPower == 0)
	      this.speed = (this.halfDistance * 100 / adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)]);
	    else
	      this.speed = (this.halfDistance * 1000 / adjustedDistances[((5 - this.game.clubStats[0]) * 15 + this.clubIndex - 1)] / 3);
	  }
	}
