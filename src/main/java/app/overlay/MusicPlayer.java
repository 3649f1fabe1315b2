/*
 * Keeps up to six in-memory audio clips with their MIME types, and plays at most one of them at a
 * time through one shared static Player. instance() builds the singleton, whose constructor
 * allocates the six-slot arrays, so it must run before loadTrack or playTrack use those arrays.
 * loadTrack fills a slot from a file path. playTrack stops whatever is playing and then starts
 * that slot. stop clears the shared player and the current index.
 */
package app.overlay;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

  private static MusicPlayer instance;
  private static Player player;
  /**
   * Holds the raw clip bytes for each slot; a slot stays null when loadTrack skipped the
   * extension, and playTrack then plays nothing for it.
   */
  public static byte[][] tracks;
  public static String[] mimeTypes;
  /**
   * -1 means nothing is playing; it is set only after a player has started.
   */
  private static int currentIndex;

  private MusicPlayer() {
    tracks = new byte[6][];
    mimeTypes = new String[6];
    currentIndex = -1;
  }

  public static MusicPlayer instance() {
    if(instance == null) instance = new MusicPlayer();
    return instance;
  }

  public final void playTrack(int index) {
    // Indices outside 0 to 5 are ignored without any effect.
    if(index < 0 || index >= 6) return;

    // already playing this clip
    if(index == currentIndex && player.getState() == Player.STARTED) return;

    // Stopping first keeps a single player alive and resets currentIndex, so a failed start below
    // leaves the index at -1.
    stop();

    ByteArrayInputStream stream = null;
    if(tracks[index] != null) {
      try {
        stream = new ByteArrayInputStream(tracks[index]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        player = Manager.createPlayer(stream, mimeTypes[index]);
        player.realize();
        player.start();
        currentIndex = index;
      } catch (Exception e) {
        // A failed create, realize or start closes the half-built player and drops it.
        if(player != null) player.close();
        player = null;
        e.printStackTrace();
      }
    }
  }

  public static void stop() {
    if(player != null) {
      try {
        player.stop();
        player.close();
        player = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Cleared even when stop or close threw, so the next playTrack starts from a clean slot.
    player = null;
    currentIndex = -1;
  }

  public static void loadTrack(String path, int index) {
    // Takes the extension with its dot in lower case, e.g. "Theme.MID" gives ".mid"; a path with
    // no dot makes lastIndexOf return -1 and substring throw.
    String ext = path.substring(path.lastIndexOf('.')).toLowerCase();
    mimeTypes[index] =
        ext.equals(".mid") ? "audio/midi" : "audio/" + ext.substring(1);
    // Only wav, amr and mid data is read; other extensions still get a MIME type such as
    // "audio/ogg" but no bytes.
    if(ext.equals(".wav") || ext.equals(".amr") || ext.equals(".mid"))
      tracks[index] = ResourceLoader.getInstance().readBytes(path);
  }
}
