/*
 * Holds the scenery objects placed on a course, such as clouds, grass, ice, UFOs, cacti and
 * practice-mode stars. Sprites live in static fields shared by every instance. loadEffects must
 * create a group's sprites before drawEffect runs for those types, because a null sprite throws
 * there. Each instance reads its own record in load. drawEffect then clips to the object's box
 * relative to the camera and plays a sprite animation. isVisible tests that box against the screen
 * rectangle at the camera position.
 */
package app.overlay;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Effects
{
  // 이미지
  public static AnimSprite cloudSprite;
  public static AnimSprite grass1Sprite;
  public static AnimSprite grass2Sprite;
  public static AnimSprite hillSprite;
  public static AnimSprite ice1Sprite;
  public static AnimSprite ice2Sprite;
  public static AnimSprite starsSprite;
  public static AnimSprite topFlagSprite;
  public static AnimSprite ufoASprite;
  public static AnimSprite ufoBSprite;
  public static AnimSprite cactusASprite;
  public static AnimSprite cactusBSprite;
  public static AnimSprite marsStoneSprite;
  // load 호출 횟수
  public int loadCount = 0;
  
  // 오브젝트의 x, y 좌표 값
  public int posX, posY;
  // 오브젝트의 폭과 높이
  public byte width;
  public byte height; 
  // 오브젝트 타입
  public byte type;
  // 별 상태
  public int timer = -1;
  
  // 16비트 좌표 (x, y)
  public short[][] path;
  /**
   * Minimap pixel position of a star, set only for type 29 in practice mode.
   */
  public int[] screenPos = new int[2];
  
  /**
   * Threshold for timer in drawEffect: timer 0..delay plays star animation 1, and anything above
   * it plays animation 2 along path.
   */
  public int delay = 5;
  
  /**
   * Must be a valid index into path once timer exceeds delay, since drawEffect reads path[frame]
   * directly.
   */
  public int frame = -1; // 패스의 인덱스
  
  //별 갯수
  public static int starCount;
  
  public Game game;
  // 각 섹션별로 사용하는 타입들
  public static final byte[][] spriteIdsByGroup = {
          {23, 24, 25, 26, 29, 30}, 
          {27, 28, 29, 30}, 
          {31, 32, 33, 34, 35, 30, 29}
  };

  public Effects(Game game)
  {
    this.game = game;
  }

  /**
   * Reads one record in this order: type, x, y, width, height, one ignored byte. The game argument
   * is used here instead of the game field. The index parameter is not read.
   */
  public final void load(DataInputStream dataStream, int index, Game game)
  {
	  
	  try
	  {
	      // Incremented before any read, so calls that fail partway are counted as well.
	      loadCount++;
	      
	      type = dataStream.readByte();
	      posX = Game.readShort(dataStream);
	      posY = Game.readShort(dataStream);
	      width = dataStream.readByte();
	      height = dataStream.readByte();
	      
	      dataStream.skipBytes(1);
	      
	      // 별 위치 계산
    	  if(Level.practiceMode && type == 29) {

	          // Adds 25 and 30, then scales, multiplying before dividing so less precision is
	          // lost. With miniMapScale 4 and posX 100, (100 + 25) * 4 / 16 = 31.
	          screenPos[0] = (posX+25)*GameOverlay.miniMapScale/16;
	          screenPos[1] = (posY+30)*GameOverlay.miniMapScale/16; 
	          
	          // Shifts the point by half the star image so the image is centered on it.
	          screenPos[0] -= game.hud.starImage.getWidth()/2;
	          screenPos[1] -= game.hud.starImage.getHeight()/2;
	          
	          // Clamps the star inside the minimap. The right and bottom clamps leave a one-pixel
	          // margin: width minus star width minus 1.
	          if( screenPos[0] < 0 ){
	        	  screenPos[0] = 0;
	          }
	          
	          if( screenPos[1] < 0 ){
	        	  screenPos[1] = 0;
	          }
	          
	          if( screenPos[0] + game.hud.starImage.getWidth() > game.hud.miniMapImage.getWidth() ){
	        	  screenPos[0] =  game.hud.miniMapImage.getWidth() - game.hud.starImage.getWidth() - 1;
	          }
	          
	          if( screenPos[1] + game.hud.starImage.getHeight() > game.hud.miniMapImage.getHeight() ){
	        	  screenPos[1] = game.hud.miniMapImage.getHeight() - game.hud.starImage.getHeight() - 1;
	          }
	          // Static and shared by all instances, and it is never reset in this class.
	          starCount += 1;
	      }
	  }
	  catch (Exception t) {
	      // The failure is printed and swallowed, so the fields read before it keep their values
	      // and the rest keep their old ones.
	      t.printStackTrace();
	  }
  }

  private int getRight()
  {
    return posX + width;
  }

  private int getBottom() {
    return posY + height;
  }

  /**
   * Drops every shared sprite reference, so the next loadEffects call builds them again from the
   * resources.
   */
  public static void releaseEffects()
  {
    cloudSprite = null;
    grass1Sprite = null;
    grass2Sprite = null;
    hillSprite = null;
    ice1Sprite = null;
    ice2Sprite = null;
    starsSprite = null;
    topFlagSprite = null;
    ufoASprite = null;
    ufoBSprite = null;
    cactusASprite = null;
    cactusBSprite = null;
    marsStoneSprite = null;
  }

  public static void loadEffects(int group)
  {
    // group is 1-based: group 1 uses row 0. A group outside 1..3 throws
    // ArrayIndexOutOfBoundsException.
    byte[] ids = spriteIdsByGroup[(group - 1)];
    
    for (int i = 0; i < ids.length; i++)
    {
      switch (ids[i])
      {
      case 23:
        // Skipped if already loaded, so ids shared by groups, such as 29 and 30, are read only
        // once.
        if (cloudSprite != null)
          break;
        cloudSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene1_cloud.aej"), -1, false);
        // Level 0 is the only value setVariant accepts, because AnimSprite sets maxLevel to 1.
        cloudSprite.setVariant(0);
        break;
      case 24:
        if (grass1Sprite != null) break;
        grass1Sprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene1_grass1.aej"), -1, false);
        grass1Sprite.setVariant(0);
        break;
      case 25:
        if (grass2Sprite != null) break;
        grass2Sprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene1_grass2.aej"), -1, false);
        grass2Sprite.setVariant(0);
        break;
      case 26:
        if (hillSprite != null) break;
        hillSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene1_hill.aej"), -1, false);
        hillSprite.setVariant(0);
        break;
      case 27:
        if (ice1Sprite != null) break;
        ice1Sprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene2_ice1.aej"), -1, false);
        ice1Sprite.setVariant(0);
        break;
      case 28:
        if (ice2Sprite != null) break;
        ice2Sprite = new AnimSprite(ResourceLoader.getInstance().readBytes("scene2_ice2.aej"), -1, false);
        ice2Sprite.setVariant(0);
        break;
      case 29:
    	  if (starsSprite != null) break;
    	  starsSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("stars.aej"), -1, false);
    	  starsSprite.setVariant(0);
    	  break;
      case 30:
    	if (topFlagSprite != null) break;
    	topFlagSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("TOPFLAG.aej"), -1, false);
    	topFlagSprite.setVariant(0);
    	break;
      case 31:
        if (ufoASprite != null) break;
        ufoASprite = new AnimSprite(ResourceLoader.getInstance().readBytes("UFO_A.aej"), -1, false);
        // Replaces the all-zero flip table with one flip byte per sequence entry from a separate
        // resource. drawSequence reads it, so it must cover every entry index.
        ufoASprite.transSprite = ResourceLoader.getInstance().readBytes("UFO_A.aejsprTrans");
        ufoASprite.setVariant(0);
        break;
      case 32:
        if (ufoBSprite != null) break;
        ufoBSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("UFO_B.aej"), -1, false);
        ufoBSprite.transSprite = ResourceLoader.getInstance().readBytes("UFO_B.aejsprTrans");
        ufoBSprite.setVariant(0);
        break;
      case 33:
        if (cactusASprite != null) break;
        cactusASprite = new AnimSprite(ResourceLoader.getInstance().readBytes("CACTUS_A.aej"), -1, false);
        cactusASprite.transSprite = ResourceLoader.getInstance().readBytes("CACTUS_A.aejsprTrans");
        cactusASprite.setVariant(0);
        break;
      case 34:
        if (cactusBSprite != null) break;
        cactusBSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("CACTUS_B.aej"), -1, false);
        cactusBSprite.transSprite = ResourceLoader.getInstance().readBytes("CACTUS_B.aejsprTrans");
        cactusBSprite.setVariant(0);
        break;
      case 35:
        if (marsStoneSprite != null) break;
        marsStoneSprite = new AnimSprite(ResourceLoader.getInstance().readBytes("MARSSTONE.aej"), -1, false);
        marsStoneSprite.transSprite = ResourceLoader.getInstance().readBytes("MARSSTONE.aejsprTrans");
        marsStoneSprite.setVariant(0);
        break;
      }
    }
  }

  public final void drawEffect(Graphics g, int x, int y)
  {    
    // Each case sets the clip to the object's width and height at its screen position, posX + x -
    // camX and posY + y - camY, then loops animation 0. Unlisted types draw nothing. The clip is
    // not restored afterwards.
    switch (type)
    {
    case 23: // cloudSprite
      g.setClip(posX + x - game.courseMap.camX, posY + y - game.courseMap.camY, width, height);
      cloudSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
    	  
      break;
    case 24:  // grass1Sprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      grass1Sprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    case 25:  // grass2Sprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      grass2Sprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    case 26:  // hillSprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      hillSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    case 27:  // ice1Sprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      ice1Sprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX,  posY + y -game.courseMap.camY, true);
      break;
    case 28:  // ice2Sprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      ice2Sprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    
    case 29:
    	// 별: 상태에 따라 다른 프레임으로 그림
    	if(Level.practiceMode)
    	{
    		// Stars draw only in practice mode. timer below 0 plays animation 0. With delay 5,
    		// timer 3 plays animation 1 and timer 6 plays animation 2 at the path point.
    		if(this.timer < 0)
    		{
			      g.setClip(posX + x - game.courseMap.camX, posY + y - game.courseMap.camY, width, height);
			      starsSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y - game.courseMap.camY, true);
    		}
    		else if(this.timer >=0 && this.timer <= this.delay)
    		{	
			      g.setClip(posX + x - game.courseMap.camX, posY + y - game.courseMap.camY, width, height);
			      starsSprite.drawFrame(g, 1, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y - game.courseMap.camY, true);
    		}
    		else if(this.timer > this.delay)
    		{
    			// starsCollected is indexed by course and hole, both 1-based. The increment
    			// happens when frame equals path.length - 2.
    			if(frame == this.path.length-2)
    			{
    				Level.starsCollected[game.courseNumber-1][game.currentHole-1]++;
    			}
    			// Path points are used as screen coordinates as they are, with no camera offset.
    			g.setClip( this.path[frame][0],  this.path[frame][1], width, height);
    			starsSprite.drawFrame(g, 2, System.currentTimeMillis(),  this.path[frame][0],  this.path[frame][1], true);
    		}
    	}
      break;
    case 30:  // topFlagSprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      topFlagSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    case 31:  // ufoASprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      ufoASprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX  , posY + y -game.courseMap.camY, true);
      break;
    case 32:  // ufoBSprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      ufoBSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX,  posY + y -game.courseMap.camY, true);
      break;
    case 33:  // cactusASprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      cactusASprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX, posY + y -game.courseMap.camY, true);
      break;
    case 34:  // cactusBSprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      cactusBSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
    case 35:  // marsStoneSprite
      g.setClip(posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, width, height);
      marsStoneSprite.drawFrame(g, 0, System.currentTimeMillis(), posX + x - game.courseMap.camX , posY + y -game.courseMap.camY, true);
      break;
   }
    
      
   }

  private boolean overlaps(int x, int y, int w, int h)
  {
    // Edges are inclusive, so boxes that only touch count as overlapping. For example, posX 100
    // and width 20 give a right edge of 120, which overlaps x = 120.
    return (posX <= x + w) && (getRight() >= x) && (posY <= y + h) && (getBottom() >= y);
  }

  public final boolean isVisible(int camX, int camY)
  {
    // Treats the camera position as the top-left corner of a screen-sized rectangle in course
    // coordinates.
    return overlaps(camX, camY, Game.WIDTH, Game.HEIGHT);
  }
}
