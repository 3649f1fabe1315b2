package app.hud;

/**
 * GameConfig class contains a game setting value.
 */
public final class GameConfig {

    /**
     * Public and mutable; a change here is seen by every reader.
     */
    public static int defaultSize = 24;

 }
