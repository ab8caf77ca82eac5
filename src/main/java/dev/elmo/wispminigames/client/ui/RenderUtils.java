/*
 * Draws filled and outlined rounded rectangles, square borders and colour-blended panels using
 * only axis-aligned fills on the given graphics object, and packs ARGB colours into ints. Curved
 * corners are built one pixel row at a time: each row gets a span whose width comes from the
 * circle equation, and straight strips cover the rest. Every method is static and keeps no state,
 * and float coordinates are truncated to ints before drawing.
 */
package dev.elmo.wispminigames.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

public class RenderUtils {
    /**
     * Alpha 180 of 255 leaves the background partly see-through; the other constants use alpha 255
     * and are fully opaque.
     */
    public static final int COLOR_BG_DARK = color(180, 20, 20, 20);
    public static final int COLOR_BG_HOVER = color(230, 45, 45, 45);
    public static final int COLOR_ACCENT = color(255, 60, 160, 255);
    public static final int COLOR_ACCENT_HOVER = color(255, 100, 180, 255);
    public static final int COLOR_SUCCESS = color(255, 75, 180, 100);
    public static final int COLOR_DANGER = color(255, 200, 60, 80);
    public static final int COLOR_TEXT = color(255, 255, 255, 255);
    public static final int COLOR_TEXT_DIM = color(255, 210, 210, 210);

    /**
     * A radius of 0 or less falls back to one plain fill. Otherwise a centre block and four edge
     * strips leave the four r-by-r corner squares open, and the loop fills them row by row. With r
     * = 4, iy2 = 1 gives a half-width of (int) sqrt(15) = 3 on row iy + 3, and iy2 = 4 gives 0, so
     * the outermost row gets no corner pixels.
     */
    public static void drawRoundedRect(GuiGraphicsExtractor g, float x, float y, float w, float h, float r, int color) {
        int ix = (int) x;
        int iy = (int) y;
        int iw = (int) w;
        int ih = (int) h;
        int ir = (int) r;

        if (ir <= 0) {
            g.fill(ix, iy, ix + iw, iy + ih, color);
            return;
        }

        // Horizontal and vertical center segments
        g.fill(ix + ir, iy + ir, ix + iw - ir, iy + ih - ir, color);
        g.fill(ix + ir, iy, ix + iw - ir, iy + ir, color);
        g.fill(ix + ir, iy + ih - ir, ix + iw - ir, iy + ih, color);
        g.fill(ix, iy + ir, ix + ir, iy + ih - ir, color);
        g.fill(ix + iw - ir, iy + ir, ix + iw, iy + ih - ir, color);

        // Corners
        for (int iy2 = 0; iy2 <= ir; iy2++) {
            int halfWidth = (int) Math.sqrt(ir * ir - iy2 * iy2);
            // Top
            int ry = iy + ir - iy2;
            // Row iy2 = 0 would land on iy + r, which the side strips already cover, so it is
            // skipped; the bottom check skips its mirror row the same way.
            if (ry < iy + ir) {
                g.fill(ix + ir - halfWidth, ry, ix + ir, ry + 1, color);
                g.fill(ix + iw - ir, ry, ix + iw - ir + halfWidth, ry + 1, color);
            }
            // Bottom
            int ry2 = iy + ih - ir + iy2 - 1;
            if (ry2 >= iy + ih - ir) {
                g.fill(ix + ir - halfWidth, ry2, ix + ir, ry2 + 1, color);
                g.fill(ix + iw - ir, ry2, ix + iw - ir + halfWidth, ry2 + 1, color);
            }
        }
    }

    public static void drawRoundedOutline(GuiGraphicsExtractor g, float x, float y, float w, float h, float r, float thickness, int color) {
        int ix = (int) x;
        int iy = (int) y;
        int iw = (int) w;
        int ih = (int) h;
        int ir = (int) r;
        int it = (int) thickness;

        // Straight segments
        g.fill(ix, iy + ir, ix + it, iy + ih - ir, color); // Left
        g.fill(ix + iw - it, iy + ir, ix + iw, iy + ih - ir, color); // Right
        g.fill(ix + ir, iy, ix + iw - ir, iy + it, color); // Top
        g.fill(ix + ir, iy + ih - it, ix + iw - ir, iy + ih, color); // Bottom

        // Corners
        for (int iy2 = 0; iy2 <= ir; iy2++) {
            int oxr = (int) Math.sqrt(ir * ir - iy2 * iy2);
            // Clamping to 0 keeps the square root of a negative number out of rows beyond the
            // inner radius, so those rows fill from the edge all the way to the corner's inner
            // column. With r = 4 and thickness 1, iy2 = 1 gives outer 3 and inner (int) sqrt(8) =
            // 2, a one-pixel span.
            int ixr = (int) Math.sqrt(Math.max(0, (ir - it) * (ir - it) - iy2 * iy2));
            // Top
            int ry1 = iy + ir - iy2;
            if (ry1 < iy + ir) {
                g.fill(ix + ir - oxr, ry1, ix + ir - ixr, ry1 + 1, color);
                g.fill(ix + iw - ir + ixr, ry1, ix + iw - ir + oxr, ry1 + 1, color);
            }
            // Bottom
            int ry2 = iy + ih - ir + iy2 - 1;
            if (ry2 >= iy + ih - ir) {
                g.fill(ix + ir - oxr, ry2, ix + ir - ixr, ry2 + 1, color);
                g.fill(ix + iw - ir + ixr, ry2, ix + iw - ir + oxr, ry2 + 1, color);
            }
        }
    }

    /**
     * Blends each channel separately from color1 at progress 0 to color2 at progress 1, truncating
     * the result; halfway between alphas 180 and 230 gives 205.
     */
    public static void drawRoundedRectAnimated(GuiGraphicsExtractor g, float x, float y, float w, float h, float r, int color1, int color2, float progress) {
        int alpha = (int) Mth.lerp(progress, (color1 >> 24) & 0xFF, (color2 >> 24) & 0xFF);
        int red = (int) Mth.lerp(progress, (color1 >> 16) & 0xFF, (color2 >> 16) & 0xFF);
        int green = (int) Mth.lerp(progress, (color1 >> 8) & 0xFF, (color2 >> 8) & 0xFF);
        int blue = (int) Mth.lerp(progress, color1 & 0xFF, color2 & 0xFF);
        drawRoundedRect(g, x, y, w, h, r, (alpha << 24) | (red << 16) | (green << 8) | blue);
    }

    /**
     * The top and bottom bars span the full width, and the side bars run only between them, so no
     * corner pixel is filled twice.
     */
    public static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int color, int thickness) {
        g.fill(x, y, x + w, y + thickness, color);
        g.fill(x, y + h - thickness, x + w, y + h, color);
        g.fill(x, y + thickness, x + thickness, y + h - thickness, color);
        g.fill(x + w - thickness, y + thickness, x + w, y + h - thickness, color);
    }

    /**
     * Packs 8-bit channels as 0xAARRGGBB; the values are shifted without masking, so each argument
     * is expected to be in 0-255.
     */
    public static int color(int alpha, int red, int green, int blue) {
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
}
