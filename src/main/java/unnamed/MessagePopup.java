/*
 * Keeps a shared, static queue of messages, each with an optional sprite icon and text, and paints
 * them as a stack that scrolls upward. addMessage appends entries to the end of the queue.
 * paintMessages is meant to be called every frame: it draws all queued entries, moves the shared
 * scroll state forward, and removes the top entry once it has fully scrolled off. Painting
 * therefore also changes the queue.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;

public final class MessagePopup {

  /**
   * Shared by every caller and ordered oldest first, so element 0 is always the entry that scrolls
   * out next.
   */
  private static Vector entries = new Vector(8, 0);
  
  private Sprite icon;
  private byte iconFrame;
  private String text;

  /**
   * Pixel shift applied to the whole stack. It only ever decreases, and goes back to 0 when the
   * top entry is removed.
   */
  private static short scrollOffset = 0;
  /**
   * Time gathered from GameCanvas2.deltaTime while scrolling is paused on a line boundary.
   */
  private static short scrollTick = 0;

  private MessagePopup(Sprite icon, int iconFrame, String text) {
    this.icon = icon;
    this.text = text;
    this.iconFrame = (byte)iconFrame;
    System.gc();
  }

  public static void addMessage(Sprite icon, int frame, String text) {
    entries.addElement(new MessagePopup(icon, frame, text));
  }

  public static void paintMessages(Graphics g, int x, int y, int width, int height) {
    if (entries.size() > 0) {
      int lineHeight = Math.max(g.getFont().getHeight(), 0);
      int curY = y + scrollOffset;

      g.setClip(x, y, 100, 80);
      for (int i = 0; i < entries.size(); i++) {
        int lineCount = 0;
        MessagePopup entry = (MessagePopup)entries.elementAt(i);
        int curX = x;

        if (entry.icon != null) {
          entry.icon.setPosition(curX, curY);
          entry.icon.setFrame(entry.iconFrame);
          entry.icon.paint(g);
          curX += entry.icon.getWidth() + 2;
        }

        if (entry.text != null) {
          // shadow first, then the text itself
          g.setColor(0, 0, 0);
          GraphicsUtil.drawWrappedFromOffset(g, entry.text, curX - x, x, curY + 1, 100);
          g.setColor(255, 255, 255);
          lineCount = GraphicsUtil.drawWrappedFromOffset(g, entry.text, curX - x, x, curY, 100);
          // lineCount is taken as a count of wrapped lines, so the next entry starts that many line
          // heights lower.
          curY += (lineCount * lineHeight);
        }

        // the first message has scrolled out of view entirely
        if (i == 0 && Math.abs(scrollOffset) >= (lineCount * lineHeight)) {
          // Resetting curY and stepping i back draws the new first entry at the top in this same
          // pass. Example: for a two-line entry with lineHeight 10, it is removed once
          // scrollOffset reaches -20.
          scrollOffset = 0;
          curY = y;
          entries.removeElementAt(0);
          i--;
        }
      }

      // pause on each full line before scrolling further
      if (scrollOffset % lineHeight == 0) {
        // Example: with lineHeight 10, an offset of -10 leaves remainder 0, so scrolling waits
        // until scrollTick exceeds 500. At -5 the remainder is -5, so the else branch moves one
        // pixel on each call.
        if (scrollTick > 500) {
          scrollTick = 0;
          scrollOffset--;
        }
        scrollTick += GameCanvas2.deltaTime;
      } else {
        scrollOffset--;
      }

      // Restores the full-surface clip so that later drawing is not limited to the message box.
      g.setClip(0, 0, GameCanvas2.surface.getWidth(), GameCanvas2.surface.getHeight());
    }
  }
  
}
