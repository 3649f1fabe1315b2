/*
 * Spends the shared static coin count on six one-level upgrades: purchase charges a slot's
 * upgradeCosts entry and raises its level to 1, or sets Game.hudFlags to 4 when the slot is owned
 * or coins fall short.
 */
package app.overlay;

public final class ShotState
{

  public final int[] upgradeCosts = { 11, 5, 20, 10, 10, 15 };
  public static int coins;
  public static int savedCoins;
  public static int[] upgradeLevels;
  public boolean purchaseFailed;
  public boolean upgradeBlocked;

  public static boolean showBanner = false;

  public ShotState()
  {
    upgradeLevels = new int[] { 0, 0, 0, 0, 0, 0 };
    upgradeBlocked = false;
    showBanner = false;
  }

  public final void purchase(int upgradeType)
  {
    // Ids 99..104 map to slots 0..5; for example 101 is slot 2, costing 20.
    int h = upgradeType - 99;

    if(upgradeLevels[h] > 0)
    {
      Game.hudFlags = 4;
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
          showBanner = true;
        }
        else
        {
          Game.hudFlags = 4;
          purchaseFailed = true;
        }
      }
    }
  }
}
