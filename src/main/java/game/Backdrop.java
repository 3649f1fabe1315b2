/*
 * Renders a side-scrolling backdrop into the shared buffer GameUtils.screenImage, copies a window
 * of it to the screen, and keeps the wind state. load reads the images and caches their sizes, and
 * must run before anything is drawn. update moves two scroll offsets and calls renderBackground,
 * which fills the sky band, tiles the background and front animation, and nudges two drifting
 * objects. paint then blits the buffer shifted by the course scroll and draws those objects over
 * it. reset and randomizeWind set windLevel and windSpeed, which getWindAngle reads.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop
{
  private Game game;
  /**
   * Sizes cached by load from the images and the first front-sprite frame; being static, every
   * Backdrop shares the values of the most recent load.
   */
  private static int frameHeight;
  private static int frameWidth;
  private static int bgWidth;
  private static int bgHeight;
  private static int objWidth;
  private int scrollX;
  private int scrollY;
  public boolean scrolling = true;
  public int scrollDirection = 0;
  public static int windLevel;
  public int windTarget;
  public int windSpeed;
  public boolean wrap = false;
  private Random random = new Random();
  private Animation frontSprite = null;
  private Image backgroundImage = null;
  private Image objectImage = null;
  private int[] objectX = new int[2];
  private int frameCounter;
  private int groundY;

  public final void release()
  {
    this.frontSprite = null;
    this.backgroundImage = null;
    this.objectImage = null;
  }

  public final void load(int paramInt)
  {
    // Asset names are built from the index, so 2 gives front02.aej.
    this.frontSprite = new Animation(ResourceManager.getInstance().loadBytes("front0" + paramInt + ".aej"), -1, false);
    this.frontSprite.setFrame(0);
    this.backgroundImage = ResourceManager.getInstance().loadImage("backgroud0" + paramInt + ".png");
    this.objectImage = ResourceManager.getInstance().loadImage("obj0" + paramInt + ".png");
    objWidth = this.objectImage.getWidth();
    bgWidth = this.backgroundImage.getWidth();
    bgHeight = this.backgroundImage.getHeight();
    frameHeight = this.frontSprite.getFrameHeight(0);
    frameWidth = this.frontSprite.getFrameWidth(0);
    this.groundY = (220 - this.backgroundImage.getHeight());
    this.objectX[0] = 30;
    // Objects are spaced left to right, each one object width plus 28 plus GameUtils.random(6)
    // after the previous; with width 20 the second starts at 78 plus the random part.
    for (int i = 1; i < this.objectX.length; i++)
      this.objectX[i] = (this.objectX[(i - 1)] + objWidth + 28 + GameUtils.random(6));
  }

  public Backdrop(Game paramGame)
  {
    this.game = paramGame;
    // scrollBase is divided by 5 before multiplying, so 100 gives 315 + 120 = 435, which the
    // single subtraction brings to 3.
    this.scrollX = (315 + paramGame.course.scrollBase / 5 * 6);
    if (this.scrollX >= 432) this.scrollX -= 432;
    this.scrollY = this.scrollX;
  }

  public final void update()
  {
    if (Game.mode != 106)
    {
      if (this.scrolling)
      {
        if (this.scrollDirection == -1) {
          this.scrollX -= 6;
          this.scrollY -= 4;
          // Offsets stay within 0..960 by jumping to the other end; scrollX 2 becomes -4 and then
          // 960.
          if (this.scrollX < 0) this.scrollX = 960;
          if (this.scrollY < 0) this.scrollY = 960;
        } else if (this.scrollDirection == 1) {
          this.scrollX += 6;
          this.scrollY += 4;
          if (this.scrollX >= 960) this.scrollX = 0;
          if (this.scrollY >= 960) this.scrollY = 0;
        }
      }
      renderBackground();
    }
  }

  public final void renderBackground()
  {
    if ((GameUtils.screenImage == null) || (this.backgroundImage == null)) return;
    Graphics localGraphics = GameUtils.screenImage.getGraphics();
    localGraphics.setClip(0, 0, 240, 320);
    int i = 0;
    switch (this.game.skyType)
    {
    case 1:
      i = 1611007;
      break;
    case 2:
      i = 266643;
      break;
    case 3:
      i = 9967370;
      break;
    default:
      break;
    }

    // The top works out to 320 - bgHeight - (220 - bgHeight) = 100, so the sky band always spans y
    // = 100 down to the top of the background image.
    localGraphics.setColor(i);
    localGraphics.fillRect(0, -this.groundY + 320 - this.backgroundImage.getHeight(), 240, this.groundY);

    // Java's % keeps the sign, so tiling starts in (-bgWidth, 0]; scrollX 300 with width 240 draws
    // at -60 and 180 to cover all 240 pixels.
    for (i = -this.scrollX % bgWidth; i < 240; i += bgWidth) {
      localGraphics.drawImage(this.backgroundImage, i, 320 - this.backgroundImage.getHeight(), 0);
    }
    for (i = -this.scrollY % frameWidth; i < 240; i += frameWidth) {
      // The y value reduces to 320 - frameHeight, so the strip's bottom sits on the buffer's
      // bottom edge.
      this.frontSprite.draw(localGraphics, 0, System.currentTimeMillis(), i + frameWidth / 2, bgHeight - frameHeight + 320 - this.backgroundImage.getHeight(), true);
    }

    // frameCounter advances in paint, so objects move one pixel right per redraw made while it is
    // a multiple of 4, and re-enter at -objWidth after passing x = 240.
    if (this.frameCounter % 4 == 0)
      for (int j = 0; j < this.objectX.length; j++) {
        this.objectX[j] += 1;
        if (this.objectX[j] > 240)
          this.objectX[j] = (-objWidth);
      }
  }

  public final void reset(boolean paramBoolean)
  {
    this.scrolling = true;

    this.scrollX = (315 + this.game.course.scrollBase / 5 * 6);
    if (this.scrollX >= 432) this.scrollX -= 432;
    randomizeWind(paramBoolean);
    renderBackground();
  }

  public final void paint(Graphics paramGraphics)
  {
    int i = 0;
    // Wrapping at 10000, a multiple of 4, keeps the drift cadence unbroken.
    this.frameCounter += 1; this.frameCounter %= 10000;

    // Anchor 20 is TOP|LEFT; the buffer moves up by the course scroll, 15 pixels more when scroll
    // is exactly 200, and is clipped to 120 rows in mode 106 or 220 otherwise.
    i = this.game.course.scroll == 200 ? -15 : 0;
    if (Game.mode == 106)
      paramGraphics.setClip(0, 0, 240, 120);
    else
      paramGraphics.setClip(0, 0, 240, 220);
    paramGraphics.drawImage(GameUtils.screenImage, 0, -this.game.course.scroll + i, 20);

    paramGraphics.setClip(0, 0, 240, 320);
    if ((this.game.course.classifyLie(this.game.tee.x, this.game.tee.y) == 1) || (this.game
      .course.classifyLie(this.game.tee.x, this.game.tee.y) == 9)) {
      return;
    }
    for (int j = 0; j < this.objectX.length; j++)
      paramGraphics.drawImage(this.objectImage, this.objectX[j], Layout.groundY, 0);
  }

  private void randomizeWind(boolean paramBoolean)
  {
    if (paramBoolean) {
      // Full reroll: level 0..8, and speed 1..40 unless calm.
      windLevel = Math.abs(this.random.nextInt()) % 9;
      this.windTarget = windLevel;
      this.windSpeed = (windLevel == 0 ? 0 : Math.abs(this.random.nextInt()) % 40 + 1);
    } else {
      int i = 0;
      // Occasionally shift the wind direction by one step
      if ((i = Math.abs(this.random.nextInt()) % 10 + 1) > 8) {
        // A set direction moves one step either way, wrapping 8 to 1 and 1 to 8; a calm wind picks
        // any of 1..8.
        if (this.windTarget != 0)
        {
          int j = Math.abs(this.random.nextInt()) % 2 == 0 ? 1 : -1;
          windLevel = this.windTarget + j;
          if (windLevel > 8) windLevel = 1;
          if (windLevel < 1) windLevel = 8;
          this.windTarget = windLevel;
        } else {
          windLevel = Math.abs(this.random.nextInt()) % 8 + 1;
          this.windTarget = windLevel;
        }
      }
      if (windLevel == 0) {
        this.windSpeed = 0;
      } else {
        // Speed drifts by 1 to 5 either way; 0 or less resets to 5 and anything above 40 caps at
        // 40, so 3 - 4 gives 5.
        this.windSpeed += (Math.abs(this.random.nextInt()) % 5 + 1) * (Math.abs(this.random.nextInt()) % 2 == 0 ? 1 : -1);
        if (this.windSpeed <= 0) this.windSpeed = 5;
        if (this.windSpeed > 40) this.windSpeed = 40;
      }
    }
    // With wrap, 25 becomes 65; without it, 65 becomes 25 via % 40, while exactly 40 stays.
    if ((this.wrap) && (this.windSpeed <= 40)) this.windSpeed += 40;
    if ((!this.wrap) && (this.windSpeed > 40)) this.windSpeed %= 40;
  }

  public static int getWindAngle()
  {
    if (windLevel == 0) {
      return -1;
    }
    // Each level is 45 degrees from 180: level 1 gives 180, level 3 gives 270, level 8 gives 495.
    return (windLevel - 1) * 45 + 180;
  }
}
