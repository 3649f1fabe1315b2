package app.overlay;

public final class ShotState
{

  public final int[] scores = { 11, 5, 20, 10, 10, 15 };
  public static int totalStrokes;
  public static int totalStrokesCopy;
  public static int[] holeScores;
  public boolean holeFailed;
  public boolean holeComplete;

  public static boolean showBanner = false;

  public ShotState()
  {
    holeScores = new int[] { 0, 0, 0, 0, 0, 0 };
    holeComplete = false;
    showBanner = false;
  }

  public final void recordHole(int upgradeType)
  {
    int h = upgradeType - 99;

    if(holeScores[h] > 0)
    {
      Game.hudFlags = 4;
      holeComplete = true;
    }
    else
    {
      if (!holeFailed)
      {
        if (totalStrokes >= scores[h])
        {
          totalStrokes -= scores[h];
          holeScores[h] += 1;
          showBanner = true;
        }
        else
        {
          Game.hudFlags = 4;
          holeFailed = true;
        }
      }
    }
  }
}
