package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class MapObject
{
  // 이미지
  public static Sprite cloudSprite;
  public static Sprite grass1Sprite;
  public static Sprite grass2Sprite;
  public static Sprite hillSprite;
  public static Sprite ice1Sprite;
  public static Sprite ice2Sprite;
  public static Sprite starsSprite;
  public static Sprite topFlagSprite;
  public static Sprite ufoASprite;
  public static Sprite ufoBSprite;
  public static Sprite cactusASprite;
  public static Sprite cactusBSprite;
  public static Sprite marsStoneSprite;
  // load 호출 횟수
  public int frameCount = 0;
  
  // 오브젝트의 x, y 좌표 값
  public int posX, posY;
  // 오브젝트의 폭과 높이
  public byte width;
  public byte height; 
  // 오브젝트 타입
  public byte type;
  // 별 상태
  public int state = -1;
  
  // 16비트 좌표 (x, y)
  public short[][] path;
  public int[] screenPos = new int[2];
  
  public int threshold = 5;
  
  public int pathIndex = -1; // 패스의 인덱스
  
  //별 갯수
  public static int hitCount;
  
  public Game world;
  // 각 섹션별로 사용하는 타입들
  public static final byte[][] spriteIdsByGroup = {
          {23, 24, 25, 26, 29, 30}, 
          {27, 28, 29, 30}, 
          {31, 32, 33, 34, 35, 30, 29}
  };

  public MapObject(Game world)
  {
    this.world = world;
  }

  public final void load(DataInputStream dataStream, int worldNo, Game game)
  {
	  
	  try
	  {
	      frameCount++;
	      
	      type = dataStream.readByte();
	      posX = Game.readCoord(dataStream);
	      posY = Game.readCoord(dataStream);
	      width = dataStream.readByte();
	      height = dataStream.readByte();
	      
	      dataStream.skipBytes(1);
	      
	      // 별 위치 계산
    	  if(GameState.starsEnabled && type == 29) {

	          screenPos[0] = (posX+25)*Scene.zoomScale/16;
	          screenPos[1] = (posY+30)*Scene.zoomScale/16; 
	          
	          screenPos[0] -= game.scene.sprite.getWidth()/2;
	          screenPos[1] -= game.scene.sprite.getHeight()/2;
	          
	          if( screenPos[0] < 0 ){
	        	  screenPos[0] = 0;
	          }
	          
	          if( screenPos[1] < 0 ){
	        	  screenPos[1] = 0;
	          }
	          
	          if( screenPos[0] + game.scene.sprite.getWidth() > game.scene.background.getWidth() ){
	        	  screenPos[0] =  game.scene.background.getWidth() - game.scene.sprite.getWidth() - 1;
	          }
	          
	          if( screenPos[1] + game.scene.sprite.getHeight() > game.scene.background.getHeight() ){
	        	  screenPos[1] = game.scene.background.getHeight() - game.scene.sprite.getHeight() - 1;
	          }
	          hitCount += 1;
	      }
	  }
	  catch (Exception t) {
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

  public static void releaseSprites()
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

  public static void loadSprites(int group)
  {
    byte[] ids = spriteIdsByGroup[(group - 1)];
    
    for (int i = 0; i < ids.length; i++)
    {
      switch (ids[i])
      {
      case 23:
        if (cloudSprite != null)
          break;
        cloudSprite = new Sprite(ResourceLoader.getInstance().loadResource("scene1_cloud.aej"), -1, false);
        cloudSprite.setFrame(0);
        break;
      case 24:
        if (grass1Sprite != null) break;
        grass1Sprite = new Sprite(ResourceLoader.getInstance().loadResource("scene1_grass1.aej"), -1, false);
        grass1Sprite.setFrame(0);
        break;
      case 25:
        if (grass2Sprite != null) break;
        grass2Sprite = new Sprite(ResourceLoader.getInstance().loadResource("scene1_grass2.aej"), -1, false);
        grass2Sprite.setFrame(0);
        break;
      case 26:
        if (hillSprite != null) break;
        hillSprite = new Sprite(ResourceLoader.getInstance().loadResource("scene1_hill.aej"), -1, false);
        hillSprite.setFrame(0);
        break;
      case 27:
        if (ice1Sprite != null) break;
        ice1Sprite = new Sprite(ResourceLoader.getInstance().loadResource("scene2_ice1.aej"), -1, false);
        ice1Sprite.setFrame(0);
        break;
      case 28:
        if (ice2Sprite != null) break;
        ice2Sprite = new Sprite(ResourceLoader.getInstance().loadResource("scene2_ice2.aej"), -1, false);
        ice2Sprite.setFrame(0);
        break;
      case 29:
    	  if (starsSprite != null) break;
    	  starsSprite = new Sprite(ResourceLoader.getInstance().loadResource("stars.aej"), -1, false);
    	  starsSprite.setFrame(0);
    	  break;
      case 30:
    	if (topFlagSprite != null) break;
    	topFlagSprite = new Sprite(ResourceLoader.getInstance().loadResource("TOPFLAG.aej"), -1, false);
    	topFlagSprite.setFrame(0);
    	break;
      case 31:
        if (ufoASprite != null) break;
        ufoASprite = new Sprite(ResourceLoader.getInstance().loadResource("UFO_A.aej"), -1, false);
        ufoASprite.transSprite = ResourceLoader.getInstance().loadResource("UFO_A.aejsprTrans");
        ufoASprite.setFrame(0);
        break;
      case 32:
        if (ufoBSprite != null) break;
        ufoBSprite = new Sprite(ResourceLoader.getInstance().loadResource("UFO_B.aej"), -1, false);
        ufoBSprite.transSprite = ResourceLoader.getInstance().loadResource("UFO_B.aejsprTrans");
        ufoBSprite.setFrame(0);
        break;
      case 33:
        if (cactusASprite != null) break;
        cactusASprite = new Sprite(ResourceLoader.getInstance().loadResource("CACTUS_A.aej"), -1, false);
        cactusASprite.transSprite = ResourceLoader.getInstance().loadResource("CACTUS_A.aejsprTrans");
        cactusASprite.setFrame(0);
        break;
      case 34:
        if (cactusBSprite != null) break;
        cactusBSprite = new Sprite(ResourceLoader.getInstance().loadResource("CACTUS_B.aej"), -1, false);
        cactusBSprite.transSprite = ResourceLoader.getInstance().loadResource("CACTUS_B.aejsprTrans");
        cactusBSprite.setFrame(0);
        break;
      case 35:
        if (marsStoneSprite != null) break;
        marsStoneSprite = new Sprite(ResourceLoader.getInstance().loadResource("MARSSTONE.aej"), -1, false);
        marsStoneSprite.transSprite = ResourceLoader.getInstance().loadResource("MARSSTONE.aejsprTrans");
        marsStoneSprite.setFrame(0);
        break;
      }
    }
  }

  public final void draw(Graphics g, int x, int y)
  {    
    switch (type)
    {
    case 23: // cloudSprite
      g.setClip(posX + x - world.camera.offsetX, posY + y - world.camera.offsetY, width, height);
      cloudSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
    	  
      break;
    case 24:  // grass1Sprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      grass1Sprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    case 25:  // grass2Sprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      grass2Sprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    case 26:  // hillSprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      hillSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    case 27:  // ice1Sprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      ice1Sprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX,  posY + y -world.camera.offsetY, true);
      break;
    case 28:  // ice2Sprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      ice2Sprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    
    case 29:
    	// 별: 상태에 따라 다른 프레임으로 그림
    	if(GameState.starsEnabled)
    	{
    		if(this.state < 0)
    		{
			      g.setClip(posX + x - world.camera.offsetX, posY + y - world.camera.offsetY, width, height);
			      starsSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y - world.camera.offsetY, true);
    		}
    		else if(this.state >=0 && this.state < this.threshold)
    		{	
			      g.setClip(posX + x - world.camera.offsetX, posY + y - world.camera.offsetY, width, height);
			      starsSprite.paint(g, 1, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y - world.camera.offsetY, true);
    		}
    		else if(this.state > this.threshold)
    		{
    			if(pathIndex == this.path.length-2)
    			{
    				GameState.starCounts[world.worldNo-1][world.levelNo-1]++;
    			}
    			g.setClip( this.path[pathIndex][0],  this.path[pathIndex][1], width, height);
    			starsSprite.paint(g, 2, System.currentTimeMillis(),  this.path[pathIndex][0],  this.path[pathIndex][1], true);
    		}
    	}
      break;
    case 30:  // topFlagSprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      topFlagSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    case 31:  // ufoASprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      ufoASprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX  , posY + y -world.camera.offsetY, true);
      break;
    case 32:  // ufoBSprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      ufoBSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX,  posY + y -world.camera.offsetY, true);
      break;
    case 33:  // cactusASprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      cactusASprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX, posY + y -world.camera.offsetY, true);
      break;
    case 34:  // cactusBSprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      cactusBSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
    case 35:  // marsStoneSprite
      g.setClip(posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, width, height);
      marsStoneSprite.paint(g, 0, System.currentTimeMillis(), posX + x - world.camera.offsetX , posY + y -world.camera.offsetY, true);
      break;
   }
    
      
   }

  private boolean overlaps(int x, int y, int w, int h)
  {
    return (posX <= x + w) && (getRight() >= x) && (posY <= y + h) && (getBottom() >= y);
  }

  public final boolean isVisible(int supposedPosX, int supposedPosY)
  {
    return overlaps(supposedPosX, supposedPosY, 240, 320);
  }
}
