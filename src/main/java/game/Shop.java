package game;

public final class Shop
{

  public final int[] upgradeCosts = { 11, 5, 20, 10, 10, 15 };
  public static int coins;
  public static int purchaseCount;
  public static int[] upgradeLevels;
  public boolean purchaseFailed;
  public boolean upgradeBlocked;

  public static boolean upgraded = false;

  public Shop()
  {
    upgradeLevels = new int[] { 0, 0, 0, 0, 0, 0 };
    upgradeBlocked = false;
    upgraded = false;
  }

  public final void purchase(int upgradeType)
  {
    int h = upgradeType - 99;

    if(upgradeLevels[h] > 0)
    {
      Game.popupType = 4;
      upgradeBlocked = true;
    }
    else
    {
      if (!purchaseFailed)
      {
        if (coins >= upgradeCosts[h])
        {
          coins -= upgradeCosts[h];
          upgradeLevels[h] += 1;
          upgraded = true;
        }
        else
        {
          Game.popupType = 4;
          purchaseFailed = true;
        }
      }
    }
  }
}
