package game;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

  private static MusicPlayer instance;
  private static Player player;
  public static byte[][] clips;
  public static String[] mimeTypes;
  private static int currentIndex;

  private MusicPlayer() {
    clips = new byte[6][];
    mimeTypes = new String[6];
    currentIndex = -1;
  }

  public static MusicPlayer getInstance() {
    if(instance == null) instance = new MusicPlayer();
    return instance;
  }

  public final void play(int index) {
    if(index < 0 || index >= 6) return;

    // already playing this clip
    if(index == currentIndex && player.getState() == 400) return;

    stopPlayer();

    ByteArrayInputStream stream = null;
    if(clips[index] != null) {
      try {
        stream = new ByteArrayInputStream(clips[index]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        player = Manager.createPlayer(stream, mimeTypes[index]);
        player.realize();
        player.start();
        currentIndex = index;
      } catch (Exception e) {
        player = null;
        e.printStackTrace();
      }
    }
  }

  public static void stopPlayer() {
    if(player != null) {
      try {
        player.stop();
        player.close();
        player = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    player = null;
    currentIndex = -1;
  }

  public static void loadClip(String path, int index) {
    String ext = path.substring(path.lastIndexOf('.')).toLowerCase();
    mimeTypes[index] =
        ext.equals(".mid") ? "audio/midi" : "audio/" + ext.substring(1);
    if(ext.equals(".wav") || ext.equals(".amr") || ext.equals(".mid"))
      clips[index] = ResourceLoader.getInstance().load(path);
  }
}
