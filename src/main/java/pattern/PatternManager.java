/*
 * Builds and caches the bitmaps used for brush, star, firework, tile and yingguang drawing, and
 * rebuilds one only when the requested style or color differs from the cached one. The constructor
 * fills fixed style tables and lists the "tile" asset folder to record which tiles exist; loadTile
 * then decodes one tile by style and keeps it. updateFirework, updateStar and updateYingguang
 * decode raw resources through loadFireworkPattern or loadAlphaMask and store the results in
 * public fields for callers to read. release recycles the stamp cache and drops references, so it
 * must come last.
 */
package pattern;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;


import com.daltalor.studio.kidsdoojoy.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class PatternManager {

    public static final String TAG = "PatternManager";

    public Bitmap brushBitmap;
    public BrushStyle[] brushStyles;
    public Bitmap cachedTile;
    /**
     * Style number of cachedTile; the initial 0 lies outside the 2000–3000 tile range, so no valid
     * style can hit the cache before the first decode.
     */
    public int cachedTileStyle;
    public Context context;
    public Bitmap fireworkBitmap;
    public int fireworkColor;
    public boolean fireworkColorized;
    public Bitmap fireworkPattern;
    /**
     * 0 matches no id in fireworkStyles (1109–1122), so a first updateFirework call with any
     * listed id always passes the change check.
     */
    public int fireworkStyleId;
    public FireworkStyle fireworkStyle;
    public final FireworkStyle[] fireworkStyles;
    /**
     * Scratch buffer for tintPixels, sized 10000 in the constructor; the width × height passed
     * there must not exceed that, e.g. 100 × 100 for a square.
     */
    public int[] pixels;
    public Bitmap starBrush;
    public Bitmap starGlow;
    public final StarStyle[] starStyles;
    public StarStyle starStyle;
    /**
     * 0 matches no id in starStyles, so a first updateStar call with any listed id always loads
     * masks.
     */
    public int starStyleId;
    public Bitmap tileBitmap;
    public ArrayList<TileEntry> tileEntries;
    public Bitmap yingguangBase;
    public int yingguangColor;
    public Bitmap yingguangTinted;
    public int brushIndex;
    public int tileBitmapSize;
    public int tileIndex;
    public int maskIndex;
    public int fireworkIndex;
    public int patternIndex;
    /**
     * Stamp bitmaps, each tagged with a style id; release recycles every live bitmap in it and
     * then drops the list.
     */
    public ArrayList<CachedBitmap> stampCache = new ArrayList<>();

    /**
     *
     * @param style 2000 - 3000
     * @return tile_0000 to tile_1000
     */
    public static String tileName(int style) {
        // Subtracts 2000 and pads the result to four digits, e.g. 2017 gives "tile_0017" and 3000
        // gives "tile_1000"; a style outside the range is logged and yields null.
        if (style < 2000 || style > 3000) {
            Log.e("PatternManager", "invalid tile texture style".concat(String.valueOf(style)));
            return null;
        }
        int num = style - 2000;
        return "tile_".concat(String.format("%04d", num));
    }

    /**
     * Recolors this.pixels in place. Every entry with nonzero alpha keeps its alpha but takes the
     * red, green and blue of color; fully transparent entries are left as they are. index walks
     * the first width × height entries row by row, so those entries must already hold the source
     * pixels.
     */
    public final void tintPixels(int color, int width, int height) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int index = 0;
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int alpha = Color.alpha(this.pixels[index]);
                if (alpha != 0) {
                    // E.g. a pixel 0x80FFFFFF tinted with 0xFF00FF00 becomes 0x8000FF00.
                    this.pixels[index] = Color.argb(alpha, red, green, blue);
                }
                index = index + 1;
            }
        }
    }

    public PatternManager(Context context) {
        // Brush table; each entry is id, raw resource, density and scale. findBrushStyle returns
        // the first entry whose id matches, so ids must stay unique. 785 reuses the colored wax
        // resource of 592 with scale 2.5 instead of 1.3.
        this.brushStyles = new BrushStyle[]{new BrushStyle(642, R.raw.brush_yuanxing_yingmao_smooth, 5, 2.0f), new BrushStyle(640, R.raw.brush_yuanxing_yingmao, 5, 1.2f), new BrushStyle(784, R.raw.brush_labi, 5, 1.2f), new BrushStyle(608, R.raw.brush_flat_wet_water, 5, 2.5f), new BrushStyle(624, R.raw.brush_star_spray, 5, 1.2f), new BrushStyle(656, R.raw.brush_bianping_yingmao, 4, 1.2f), new BrushStyle(768, R.raw.brush_tansu_2, 5, 1.4f), new BrushStyle(512, R.raw.brush_chalk, 5, 1.5f), new BrushStyle(576, R.raw.brush_charcoal, 5, 2.5f), new BrushStyle(528, R.raw.brush_dry_oil, 5, 1.8f), new BrushStyle(592, R.raw.brush_colored_wax, 5, 1.3f), new BrushStyle(560, R.raw.brush_oil_wax, 5, 2.5f), new BrushStyle(785, R.raw.brush_colored_wax, 5, 2.5f)};
        // Stars
        this.starStyleId = 0;
        this.starStyle = null;
        this.starBrush = null;
        this.starGlow = null;
        // Star table, searched by id in updateStar. Ids 1057–1062 reuse the masks of 1025–1030
        // with other numeric settings, e.g. 1062 pairs the cross_star_2 masks with 1.5f where 1030
        // has 0.5f.
        this.starStyles = new StarStyle[]{new StarStyle(1030, R.raw.cross_star_2_brush_mask, R.raw.cross_star_2_glow_mask, 110, 30, 0.5f, 0.8f, 0, 1), new StarStyle(1029, R.raw.cross_star_3_brush_mask, R.raw.cross_star_3_glow_mask, 100, 30, 0.5f, 0.5f, 0, 2), new StarStyle(1025, R.raw.soap_bubble_2_brush_mask, R.raw.soap_bubble_2_glow_mask, 100, 50, 0.5f, 0.8f, 40, 1), new StarStyle(1026, R.raw.soap_bubble_circle_brush_mask, R.raw.soap_bubble_circle_glow_mask, 100, 40, 0.4f, 0.8f, 180, 1), new StarStyle(1027, R.raw.star_1_brush_mask, R.raw.star_1_glow_mask, 100, 40, 0.5f, 0.2f, 360, 1), new StarStyle(1028, R.raw.scatter_star_2_brush_mask, R.raw.scatter_star_2_glow_mask, 120, 60, 0.5f, 0.8f, 0, 1), new StarStyle(1062, R.raw.cross_star_2_brush_mask, R.raw.cross_star_2_glow_mask, 110, 30, 1.5f, 1.0f, 0, 1), new StarStyle(1061, R.raw.cross_star_3_brush_mask, R.raw.cross_star_3_glow_mask, 100, 30, 1.5f, 1.0f, 0, 2), new StarStyle(1057, R.raw.soap_bubble_2_brush_mask, R.raw.soap_bubble_2_glow_mask, 100, 50, 0.7f, 0.8f, 40, 1), new StarStyle(1058, R.raw.soap_bubble_circle_brush_mask, R.raw.soap_bubble_circle_glow_mask, 100, 40, 0.7f, 0.8f, 180, 1), new StarStyle(1059, R.raw.star_1_brush_mask, R.raw.star_1_glow_mask, 100, 40, 0.8f, 0.2f, 360, 1), new StarStyle(1060, R.raw.scatter_star_2_brush_mask, R.raw.scatter_star_2_glow_mask, 120, 60, 0.8f, 1.0f, 0, 1)};
        // tiles
        this.tileIndex = 0;
        this.tileEntries = new ArrayList<>();
        this.cachedTile = null;
        this.cachedTileStyle = 0;
        // firework (styles and pattern)
        this.fireworkStyleId = 0;
        this.fireworkColor = 0;
        this.fireworkStyle = null;
        this.fireworkBitmap = null;
        this.fireworkPattern = null;
        this.fireworkColorized = false;
        // fireworks styles
        this.fireworkStyles = new FireworkStyle[]{new FireworkStyle(1109, R.raw.firework_1, 180, 100, 0.8f, 0.8f, 9 * 10), new FireworkStyle(1110, R.raw.firework_2, 150, 100, 0.8f, 0.8f, 9 * 10), new FireworkStyle(1111, R.raw.firework_3, 200, 100, 0.8f, 0.8f, 2 * 10), new FireworkStyle(1112, R.raw.firework_4, 150, 100, 0.8f, 0.8f, 9 * 10), new FireworkStyle(1113, R.raw.firework_5, 150, 100, 0.8f, 0.8f, 4 * 10), new FireworkStyle(1114, R.raw.firework_6, 200, 100, 0.8f, 0.8f, 4 * 10), new FireworkStyle(1115, R.raw.firework_7, 200, 130, 0.8f, 0.3f, 3 * 10), new FireworkStyle(1116, R.raw.firework_8, 150, 100, 0.8f, 0.8f, 9 * 10), new FireworkStyle(1117, R.raw.firework_9, 200, 100, 0.8f, 0.5f, 2 * 10), new FireworkStyle(1118, R.raw.firework_10, 200, 100, 0.8f, 0.8f, 4 * 10), new FireworkStyle(1119, R.raw.firework_11, 200, 100, 0.8f, 0.8f, 3 * 10), new FireworkStyle(1120, R.raw.firework_12, 200, 130, 0.8f, 0.3f, 3 * 10), new FireworkStyle(1121, R.raw.firework_13, 180, 130, 1.0f, 0.3f, 2 * 10), new FireworkStyle(1122, R.raw.firework_14, 180, 130, 0.8f, 0.3f, 3 * 10)};
        // yingguang
        this.yingguangBase = null;
        this.yingguangTinted = null;
        this.yingguangColor = 0;

        this.pixels = new int[10000];
        this.context = context;

        // register every "tile_NNNN.djs" asset as a tile entry (path without extension)
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            String[] names = assetManager.list("tile");
            if (names.length != 0) {
                for (String name : names) {
                    if (name.contains(".djs")) {
                        // E.g. "tile_0017.djs" parses to 17, tileName(2017) restores "tile_0017",
                        // and "tile/tile_0017" is stored; loadTile appends ".djs" again. A name
                        // whose middle part is not a number throws NumberFormatException, which
                        // the catch below takes, so no later names are registered.
                        int number = Integer.parseInt(name.replace("tile_", "").replace(".djs", ""));
                        sb.append("tile").append("/").append(tileName(number + 2000));
                        TileEntry tileEntry = new TileEntry(sb.toString());
                        this.tileEntries.add(tileEntry);
                        // Resetting the builder keeps each path from carrying the previous one.
                        sb.setLength(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles only the stamp cache bitmaps; the other bitmap fields are just set to null.
     * Afterwards context, pixels, brushStyles and tileEntries are null, so tintPixels,
     * findBrushStyle, loadTile and every loader that reads context must not be called after this.
     */
    public final void release() {
        this.context = null;
        this.pixels = null;

        Iterator<CachedBitmap> it = this.stampCache.iterator();
        while (it.hasNext()) {
            CachedBitmap cachedBitmap = it.next();
            Bitmap bitmap = cachedBitmap.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                cachedBitmap.bitmap.recycle();
                cachedBitmap.bitmap = null;
            }
        }
        this.stampCache.clear();
        this.stampCache = null;
        this.brushStyles = null;
        this.brushBitmap = null;
        this.starStyle = null;
        this.starBrush = null;
        this.starGlow = null;
        this.fireworkBitmap = null;
        this.fireworkStyle = null;
        this.yingguangBase = null;
        this.yingguangTinted = null;
        this.context = null;
        this.tileEntries = null;
        this.cachedTile = null;
        this.tileBitmap = null;
    }

    public final BrushStyle findBrushStyle(int id) {
        // Linear scan that returns the first entry whose id matches, e.g. 640 gives the second
        // entry; an unknown id is logged and yields null.
        int i = 0;
        while (true) {
            BrushStyle[] styles = this.brushStyles;
            if (i >= styles.length) {
                break;
            } else if (styles[i].id == id) {
                return this.brushStyles[i];
            } else {
                i++;
            }
        }
        Log.e(TAG, "style not found ".concat(String.valueOf(id)));
        return null;
    }

    public final Bitmap loadTile(int style) {
        // Keeps a single decoded tile. A repeat request for the same style returns it while it is
        // not recycled, and a new style overwrites cachedTile and cachedTileStyle. An open or
        // decode exception returns null and leaves the cache as it was.
        if (style == this.cachedTileStyle) {
            Bitmap cached = this.cachedTile;
            if (cached != null && !cached.isRecycled()) {
                return this.cachedTile;
            }
        }
        int i = 0;
        while (true) {
            if (i >= this.tileEntries.size()) {
                // No registered entry matches the style, so no asset is opened.
                return null;
            }
            // Substring matching works because tileName always produces a fixed four-digit name,
            // so "tile_0017" cannot match "tile/tile_0170".
            if (this.tileEntries.get(i).path.contains(tileName(style))) {
                String path = this.tileEntries.get(i).path + ".djs";
                AssetManager assets = this.context.getAssets();
                try {
                    InputStream input = assets.open(path);
                    // decodeStream returns null for data it cannot decode; that null is cached
                    // under this style, and since the cache check needs a non-null bitmap, the
                    // next call decodes again.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    this.cachedTile = bitmap;
                    this.cachedTileStyle = style;
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            i++;
        }
    }

    public final void updateFirework(int fireworkStyleId, int fireworkColor, boolean fireworkColorized) {
        boolean wasColorized = this.fireworkColorized;
        Bitmap result = null;
        // Work is skipped in two cases: a colorized request whose id, colorized flag and color all
        // equal the cached ones, or an uncolorized request whose id and flag match, where color is
        // ignored. E.g. with 1110 cached uncolorized, (1110, red, false) does nothing, while
        // (1110, red, true) rebuilds because the flag differs.
        if ((!fireworkColorized || this.fireworkStyleId != fireworkStyleId || fireworkColorized != wasColorized || this.fireworkColor != fireworkColor) && (fireworkColorized || this.fireworkStyleId != fireworkStyleId || fireworkColorized != wasColorized)) {
            // Both old bitmaps are recycled before the lookup, so an unknown id leaves
            // fireworkBitmap and fireworkPattern null while fireworkStyleId and fireworkStyle keep
            // their previous values.
            Bitmap oldBitmap = this.fireworkBitmap;
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                this.fireworkBitmap.recycle();
                this.fireworkBitmap = null;
            }
            Bitmap oldPattern = this.fireworkPattern;
            if (oldPattern != null && !oldPattern.isRecycled()) {
                this.fireworkPattern.recycle();
                this.fireworkPattern = null;
            }
            FireworkStyle style = null;
            int i = 0;
            while (true) {
                if (i >= this.fireworkStyles.length) {
                    break;
                } else if (this.fireworkStyles[i].id == fireworkStyleId) {
                    style = this.fireworkStyles[i];
                    break;
                } else {
                    i++;
                }
            }
            if (style != null) {
                this.fireworkStyleId = fireworkStyleId;
                this.fireworkStyle = style;
                this.fireworkColorized = fireworkColorized;
                int resId = style.resId;
                // Colorized mode keeps the full-color decode in fireworkPattern and a tinted copy
                // in fireworkBitmap; uncolorized mode keeps only an alpha mask and does not
                // rebuild fireworkBitmap.
                if (fireworkColorized) {
                    this.fireworkPattern = loadFireworkPattern(resId);
                    Bitmap previous = this.fireworkBitmap;
                    if (previous != null && !previous.isRecycled()) {
                        this.fireworkBitmap.recycle();
                        this.fireworkBitmap = null;
                        this.fireworkColor = 0;
                    }
                    Bitmap pattern = this.fireworkPattern;
                    if (pattern != null) {
                        // keep the color's hue; saturation follows the pattern's alpha
                        float[] colorHsv = new float[3];
                        Color.colorToHSV(fireworkColor, colorHsv);
                        int width = pattern.getWidth();
                        int height = pattern.getHeight();
                        pattern.getConfig().toString();
                        Bitmap tinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // The buffer holds one row at a time, so the int memory grows with width
                        // rather than width × height; only its first width entries are used.
                        int[] row = new int[width + 64];
                        float[] pixelHsv = new float[3];
                        for (int y = 0; y < height; y++) {
                            pattern.getPixels(row, 0, width, 0, y, width, 1);
                            for (int x = 0; x < width; x++) {
                                int alpha = Color.alpha(row[x]);
                                // Pixels with alpha below 10 become fully transparent. The rest
                                // keep their alpha at value 1.0, and saturation falls as alpha
                                // rises: alpha 204 gives saturation 0.2, nearly white, and alpha
                                // 25 gives about 0.9, close to the full hue.
                                if (alpha >= 10) {
                                    int green = (Color.green(row[x]) * alpha) / 255;
                                    Color.RGBToHSV(green, green, green, pixelHsv);
                                    pixelHsv[0] = colorHsv[0];
                                    pixelHsv[1] = 1.0f - (((float) alpha) / 255.0f);
                                    pixelHsv[2] = 1.0f;
                                    row[x] = Color.HSVToColor(alpha, pixelHsv);
                                } else {
                                    row[x] = 0;
                                }
                            }
                            tinted.setPixels(row, 0, width, 0, y, width, 1);
                        }
                        result = tinted;
                    }
                    // fireworkColor is stored even when the pattern failed to load, so an
                    // identical colorized request after that is skipped and fireworkBitmap stays
                    // null.
                    this.fireworkBitmap = result;
                    this.fireworkColor = fireworkColor;
                    if (result == null) {
                        Log.e(TAG, "null firework patter");
                    }
                } else {
                    // Uncolorized mode keeps only the alpha channel and leaves fireworkColor as it
                    // was.
                    this.fireworkPattern = loadAlphaMask(resId);
                }
            } else {
                Log.e(TAG, "invalid firework brush style");
            }
        }
    }

    public final Bitmap loadFireworkPattern(int resId) {
        // Decodes a raw resource at full color, for firework patterns and the yingguang base. Any
        // exception or error yields null, and the exception branch asks for garbage collection
        // first. A stream that cannot be decoded makes decoded null, so the size log throws and
        // the method returns null through the catch.
        try {
            TypedValue typedValue = new TypedValue();
            Resources resources = this.context.getResources();
            InputStream input = resources.openRawResource(resId, typedValue);
            if (input != null) {
                Bitmap decoded = BitmapFactory.decodeStream(input);
                input.close();
                Log.i(TAG, "fw pattern:" + decoded.getWidth() + " x " + decoded.getHeight());
                return decoded;
            }
        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public final Bitmap loadAlphaMask(int resId) {
        // Decodes a raw resource and returns the alpha-only copy from extractAlpha, the form used
        // for star masks and uncolorized firework patterns. Any exception or error yields null,
        // including an undecodable stream, whose null bitmap makes extractAlpha throw.
        try {
            TypedValue typedValue = new TypedValue();
            Resources resources = this.context.getResources();
            InputStream input = resources.openRawResource(resId, typedValue);
            if (input != null) {
                Bitmap decoded = BitmapFactory.decodeStream(input);
                input.close();
                return decoded.extractAlpha();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public final void updateStar(int style) {
        // Only a changed id that is in the table triggers loading; an unknown id leaves every star
        // field as it was. starStyleId is set before the masks load, so a mask that comes back
        // null is stored and the same id is not tried again.
        if (this.starStyleId != style) {
            StarStyle match = null;
            int i = 0;
            while (true) {
                if (i >= this.starStyles.length) {
                    break;
                } else if (this.starStyles[i].id == style) {
                    match = this.starStyles[i];
                    break;
                } else {
                    i++;
                }
            }
            if (match != null) {
                this.starStyleId = style;
                this.starStyle = match;
                this.starBrush = loadAlphaMask(match.brushMaskResId);
                this.starGlow = loadAlphaMask(match.glowMaskResId);
            }
        }
    }

    /**
     * mix the color with a gradient mask
     * @param color tint color
     */
    public final void updateYingguang(int color) {
        // The base gradient is decoded on first use and kept across color changes; if decoding
        // fails it stays null and is tried again on the next call.
        if (this.yingguangBase == null) {
            this.yingguangBase = loadFireworkPattern(R.raw.yingguangbi_7);
        }
        // Only a color change rebuilds yingguangTinted, and the old tinted bitmap is recycled
        // first.
        if (this.yingguangColor != color) {
            Bitmap old = this.yingguangTinted;
            Bitmap result = null;
            if (old != null && !old.isRecycled()) {
                this.yingguangTinted.recycle();
                this.yingguangTinted = null;
            }
            Bitmap base = this.yingguangBase;
            if (base != null) {
                float[] colorHsv = new float[3];
                Color.colorToHSV(color, colorHsv);
                int width = base.getWidth();
                int height = base.getHeight();
                base.getConfig().toString();
                Bitmap tinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int[] row = new int[width + 64];
                float[] pixelHsv = new float[3];
                for (int y = 0; y < height; y++) {
                    base.getPixels(row, 0, width, 0, y, width, 1);
                    for (int x = 0; x < width; x++) {
                        int red = Color.red(row[x]);
                        // the mask's red channel drives both alpha and saturation
                        if (red >= 5) {
                            Color.RGBToHSV(red, Color.green(row[x]), Color.blue(row[x]), pixelHsv);
                            pixelHsv[0] = colorHsv[0];
                            pixelHsv[1] = 1.0f - (((float) red) / 255.0f);
                            pixelHsv[2] = 1.0f;
                            row[x] = Color.HSVToColor(red, pixelHsv);
                        } else {
                            row[x] = 0;
                        }
                    }
                    tinted.setPixels(row, 0, width, 0, y, width, 1);
                }
                result = tinted;
            }
            // The color is recorded even when result is null.
            this.yingguangTinted = result;
            this.yingguangColor = color;
            if (result == null) {
                Log.e(TAG, "null yingguang pattern");
            }
        }
    }
}
