package app.hud;

/**
 * GameConfig class contains a game setting value.
 */
public final class GameConfig {

    /**
     * Public and mutable; a change here is seen by every reader.
     */
    public static int defaultSize = 24;

    static {
        int[][] Map_size={{120, 120},{180, 90},{210, 70},{150, 60},{90, 60},{30, 70},{60, 90}};
    }

 }
