/*
 * Reads game resources packaged under /x/ on the classpath into byte arrays and decodes images
 * from those bytes. Every load goes through readBytes on the shared instance: unless
 * Game.bypassCache is set, it first looks the name up in resourceNames and returns the matching
 * cache slot, and only when that slot is empty does it read the resource stream. preloadAll walks
 * the whole name table through readBytes and stores each result, so it must run first for later
 * reads to come from memory. Failures come back as null rather than as exceptions.
 */
package app.overlay;

import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * ResourceLoader stores original array of recources names and provides loading resources in byte arrays. It also provides interface
 * for loading resources using cache system and to load all resources.
 */
public final class ResourceLoader {

        /**
         * Created by the first getInstance call. It holds no state of its own; readBytes uses
         * it only for class-based resource lookup.
         */
        private static ResourceLoader instance;

    /**
     * Array of resources names in game.
     */
        public static final String[] resourceNames = {
                        "arrowback.png",//0
                        "ballLine.png",
                        "menuChoosed.png",
                        "menuUnChoosed.png",
                        "titleBg.png",
                        "arrow.ajo",
                        "arrow.aejsprTrans",
                        "back.png",
                        "backgroud01.png",//8
                        "backgroud02.png",
                        "backgroud03.png",
                        "bg.png",
                        "CACTUS_A.ajo",
                        "CACTUS_A.aejsprTrans",
                        "CACTUS_B.ajo",//14
                        "CACTUS_B.aejsprTrans",
                        "effects.ajo",
                        "effects.aejsprTrans",
                        "FLAG.ajo",
                        "FLAG.aejsprTrans",
                        "front01.ajo",//20
                        "front01.aejsprTrans",
                        "front02.ajo",
                        "front02.aejsprTrans",
                        "front03.ajo",
                        "front03.aejsprTrans",//25
                        "graphicSet0.nfo",
                        "GreenPeople1.ajo",
                        "GreenPeople1.aejsprTrans",
                        "GreenPeople2.ajo",
                        "GreenPeople2.aejsprTrans",//30
                        "GreenPeople3.ajo",
                        "GreenPeople3.aejsprTrans",
                        "highscoresde.dat",
                        "highscoresen.dat",//34
                        "highscoreses.dat",
                        "highscoresfr.dat",
                        "highscoresit.dat",
                        "highscores.dat",//38
                        "HOLE.ajo",
                        "HOLE.aejsprTrans",//40
                        "ICON_BALL.ajo",
                        "ICON_BALL.aejsprTrans",
                        "ICON_PM.ajo",//43
                        "ICON_PM.aejsprTrans",
                        "langde.dat",
                        "langen.dat",//46
                        "langes.dat",
                        "langfr.dat",
                        "lang.dat",
                        "langit.dat",//50
                        "load0.png",
                        "load1.png",//52
                        "MARSSTONE.ajo",
                        "MARSSTONE.aejsprTrans",
                        "menu_arrow.ajo",//55
                        "menu_arrow.aejsprTrans",
                        "MiniSet00_16X16.png",
                        "MiniSet01_16X16.png",
                        "MiniSet02_16X16.png",//59
                        "MiniSet03_16X16.png",
                        "MiniSet04_16X16.png",
                        "MiniSet05_16X16.png",
                        "obj01.png",//63
                        "obj02.png",
                        "obj03.png",//65
                        "par.ajo",
                        "par.aejsprTrans",
                        "Planet.ajo",//68
                        "Planet.aejsprTrans",//69
                        "PLAYER0.ajo",
                        "PLAYER0.aejsprTrans",
                        "PLAYER1.ajo",//72
                        "PLAYER1.aejsprTrans",//73
                        "POWER_BAR.ajo",
                        "POWER_BAR.aejsprTrans",//75
                        "scene1_cloud.ajo",
                        "scene1_cloud.aejsprTrans",//77
                        "scene1_grass1.ajo",
                        "scene1_grass2.ajo",
                        "scene1_hill.ajo",
                        "scene2_ice1.ajo",//81
                        "scene2_ice2.ajo",//82
                        "splash.png",
                        "stars.ajo",//84
                        "tileSet00_16X16.png",
                        "tileSet00.pngdat",//86
                        "tileSet01_16X16.png",
                        "tileSet01.pngdat",//88
                        "tileSet02_16X16.png",
                        "tileSet02.pngdat",//90
                        "tileSet03_16X16.png",
                        "tileSet03.pngdat",//92
                        "tileSet04_16X16.png",
                        "tileSet04.pngdat",//94
                        "tileSet05_16X16.png",
                        "tileSet05.pngdat",//96
                        "TOPFLAG.ajo",
                        "TOPSTARS.png",
                        "UFO_A.ajo",//99
                        "UFO_A.aejsprTrans",
                        "UFO_B.ajo",
                        "UFO_B.aejsprTrans",
                        "UIBAR.ajo",//103
                        "UIBAR.aejsprTrans",
                        "weight.png",
                        "zed.png",
                        "ziti.ajo",//107

                        "Planet11.map",//game maps
                        "Planet12.map",
                        "Planet13.map",
                        "Planet14.map",
                        "Planet15.map",
                        "Planet16.map",
                        "Planet17.map",
                        "Planet18.map",
                        "Planet19.map",
                        "Planet110.map",
                        "Planet111.map",
                        "Planet112.map",

                        "Planet11.map.items",//120
                        "Planet12.map.items",//121
                        "Planet13.map.items",//122
                        "Planet14.map.items",//123
                        "Planet15.map.items",//124
                        "Planet16.map.items",//125
                        "Planet17.map.items",//126
                        "Planet18.map.items",//127
                        "Planet19.map.items",//128
                        "Planet110.map.items",
                        "Planet111.map.items",
                        "Planet112.map.items",//131

                        "Planet21.map",//132
                        "Planet22.map",
                        "Planet23.map",
                        "Planet24.map",
                        "Planet25.map",
                        "Planet26.map",
                        "Planet27.map",
                        "Planet28.map",
                        "Planet29.map",
                        "Planet210.map",
                        "Planet211.map",
                        "Planet212.map",//143

                        "Planet21.map.items",//144
                        "Planet22.map.items",
                        "Planet23.map.items",
                        "Planet24.map.items",
                        "Planet25.map.items",
                        "Planet26.map.items",
                        "Planet27.map.items",
                        "Planet28.map.items",
                        "Planet29.map.items",
                        "Planet210.map.items",
                        "Planet211.map.items",
                        "Planet212.map.items",//155

                        "Planet31.map",//156
                        "Planet32.map",
                        "Planet33.map",
                        "Planet34.map",
                        "Planet35.map",
                        "Planet36.map",
                        "Planet37.map",
                        "Planet38.map",
                        "Planet39.map",
                        "Planet310.map",
                        "Planet311.map",
                        "Planet312.map",//167

                        "Planet31.map.items",//168
                        "Planet32.map.items",
                        "Planet33.map.items",
                        "Planet34.map.items",
                        "Planet35.map.items",
                        "Planet36.map.items",
                        "Planet37.map.items",
                        "Planet38.map.items",
                        "Planet39.map.items",
                        "Planet310.map.items",
                        "Planet311.map.items",
                        "Planet312.map.items",//179

                        "FX_Staracquiring.mid",
                        "FX_Strike.mid",
                        "Music_Loose.mid",
                        "Music_Menu.mid",
                        "Music_Win.mid",//184

                        
                        "tileSet00_16X16.ajo",
                        "tileSet01_16X16.ajo",
                        "tileSet02_16X16.ajo",
                        "tileSet03_16X16.ajo",
                        "tileSet04_16X16.ajo",
                        "tileSet05_16X16.ajo"//190
        };

        /**
         * Slot i belongs to resourceNames[i], so reordering names moves cache slots. Only
         * preloadAll fills it; readBytes never stores into it.
         */
        public static byte[][] cache = new byte[resourceNames.length][];

        /**
         * Lazy singleton: the first call creates the instance and every later call returns that
         * same object, so all reads share one instance for getClass lookups.
         */
        public static ResourceLoader getInstance() {
                if (instance == null)
                        instance = new ResourceLoader();
                return instance;
        }

    /**
     * Loads a mutable image by its name.
     * @param name The name of resource to load
     * @return Loaded image as a mutable image
     */
    public static Image loadImage(String name) {
                // Any failure below, including a null array from readBytes, ends up in the catch
                // block, so callers only ever see an image or null.
                try {
                        // A name missing from resourceNames yields null here unless caching is
                        // bypassed, and then data.length throws NullPointerException.
                        byte[] data = getInstance().readBytes(name);
                        // The image is decoded from the full array, offset 0 through data.length,
                        // so the bytes must hold a complete encoded image such as a PNG.
                        return DirectUtils.createImage(data, 0, data.length);
                } catch (Exception e) {
                        // The trace is printed and the method falls through to return null, so a
                        // missing or undecodable image does not stop the caller.
                        e.printStackTrace();
                }

            return null;
    }

    /**
     * Linear search where the first match wins. An unknown name runs past the end and throws
     * ArrayIndexOutOfBoundsException, which readBytes turns into null.
     */
    private static byte[] getCached(String name) {
        // Starts at slot 0, and the index found is the same one preloadAll used, because both walk
        // resourceNames in order.
        int index = 0;
        while (!name.equals(resourceNames[index]))
            ++index;
        // An empty slot returns null, which tells readBytes to fall back to the resource stream.
        if (cache[index] != null)
            return cache[index];
        return null;
    }

    /**
     * Fills the cache with one readBytes call per name, in table order. While it runs, each slot
     * is still empty when its own name is looked up, so every resource is read from its stream. A
     * resource that fails stores null, and later requests for that name try the stream again.
     * Called a second time, each lookup finds its slot already filled and stores the same array
     * back.
     */
    public static void preloadAll() {
        int length = resourceNames.length;
        for (int i = 0; i < length; ++i) {
            // The cached array is the one later handed to callers by readBytes, so a caller that
            // writes into it changes what every later reader of that name gets.
            cache[i] = getInstance().readBytes(resourceNames[i]);
        }
    }

    /**
     * Used for loading resources using caching system. Returns byte array with resource data.
     * @param name The name of resource for loading
     * @return Returns byte array with resource data
     */
    public final byte[] readBytes(String name) {
                try {
                        // Because getCached runs first, a name that is not in resourceNames makes
                        // getCached throw and this method returns null before any stream is
                        // opened. Such a name can be loaded only while Game.bypassCache is true,
                        // and then nothing is looked up or stored.
                        byte[] data = Game.bypassCache ? null : getCached(name);
                        // A filled slot is returned at once, so the stream is opened only for
                        // names whose slot is still empty.
                        if (data != null) return data;

                        // The leading slash makes the path absolute from the classpath root, so
                        // "bg.png" is looked up as /x/bg.png. If the resource is absent, the
                        // stream is null and the first read throws, which the catch below turns
                        // into null.
                        DataInputStream inpDataStr = new DataInputStream(
                            getClass().getResourceAsStream("/x/"+name));
                    // The full length of the resource is not known in advance, so the bytes are
                    // gathered in a growable buffer.
                    ByteArrayOutputStream outByteStr = new ByteArrayOutputStream();
                        // A small fixed chunk: a 250-byte resource, for example, is copied as 100,
                        // 100 and 50 bytes before read returns -1.
                        byte[] buffer = new byte[100];
                        int bytesRead;
                        // read may return fewer bytes than the buffer holds, so only bytesRead
                        // bytes of each chunk are written. The -1 return marks the end of the
                        // stream.
                        while ((bytesRead = inpDataStr.read(buffer)) != -1) {
                                outByteStr.write(buffer, 0, bytesRead);
                        }

                    // The array is copied out before the streams are closed, so the result does
                    // not depend on either stream afterwards.
                    byte[] out = outByteStr.toByteArray();

                    inpDataStr.close();
                    outByteStr.close();
                        // The array returned is new, and this path never stores it in the cache,
                        // so repeated calls without preloading read the stream each time.
                        return out;
                }
                catch (Exception e) {
                        // Any exception, whether from the cache lookup, a missing resource or a
                        // read error, is reported to the caller only as null.
                        return null;
                }
        }
}
