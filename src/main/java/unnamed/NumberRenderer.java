/*
 * Draws full-screen fades by filling a row buffer with one ARGB color, blitting it once per clip
 * row and presenting each of ten steps. It also draws signed integers at one character per
 * 16-pixel cell, using a table whose last entry is the minus sign. Exceptions during a fade are
 * swallowed, so a fade can stop partway.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NumberRenderer {
    private static String digitChars = "0123456789-";

    public static void fadeIn(Graphics graphics, int[] colors, int unused) {
        // Covers the screen ten times with an overlay of rising alpha.
        try {
            int alphaColor = 0;

            for (int i = 0; i < 10; ++i) {
                fillRows(graphics, colors, alphaColor);
                core.Engine.screen.flushGraphics();
                // By operator precedence this is ((alpha >> 24) + 25) << 24 with zero RGB, so the
                // passes use alpha 0, 25, ..., 225. They stack on one another with no redraw of
                // the scene.
                alphaColor = (alphaColor >> 24) + 25 << 24;
            }
        } catch (Exception e) {
        }
    }

    public static void fadeOut(Graphics graphics, GameState state, int[] colors, int unused) {
        // Redraws the scene ten times under an overlay of falling alpha.
        try {
            int alphaColor = -16777216;

            for (int i = 0; i < 10; ++i) {
                state.draw(graphics);
                fillRows(graphics, colors, alphaColor);
                core.Engine.screen.flushGraphics();
                // The shift is signed: 0xFF000000 >> 24 is -1, and (-1 - 25) << 24 gives alpha
                // 230, so the passes run 255, 230, ..., 30.
                alphaColor = (alphaColor >> 24) - 25 << 24;
            }
        } catch (Exception e) {
        }
    }

    private static void fillRows(Graphics graphics, int[] pixels, int color) {
        // The buffer is refilled only when its first entry differs, so it must hold one color
        // throughout. It must also be at least as long as the clip width, because each row reads
        // that many entries.
        if (pixels[0] != color) {
            for (int i = pixels.length - 1; i >= 0; --i) {
                pixels[i] = color;
            }
        }

        for (int row = 0; row < graphics.getClipHeight(); ++row) {
            graphics.drawRGB(pixels, 0, pixels.length, 0, row, graphics.getClipWidth(), 1, true);
        }
    }

    public static void drawNumber(Graphics graphics, int value, int x, int y) {
        // Zero takes one cell and the minus sign another, so every number starts at x.
        int digits = value <= 0 ? 1 : 0;
        int remaining = Math.abs(value);
        while (remaining > 0) {
            remaining = (remaining - remaining % 10) / 10;
            ++digits;
        }

        // Digits are drawn right to left, 16 pixels apart.
        int right = x + (digits - 1 << 4);
        if (value == 0) {
            graphics.drawChar(digitChars.charAt(0), right, y, 0);
        }

        boolean negative = value < 0;

        // For -42, digits is 3 and right is x + 32. '2' lands at x + 32, '4' at x + 16 and '-' at
        // x.
        int placed = 0;
        for (int i = Math.abs(value); i > 0; ) {
            int digit = i % 10;
            graphics.drawChar(digitChars.charAt(digit), right - (placed << 4), y, 0);
            i = (i - digit) / 10;
            ++placed;
        }

        if (negative) {
            graphics.drawChar(digitChars.charAt(10), right - (placed << 4), y, 0);
        }

    }
}
