/*
 * Draws a page of text lines that scrolls vertically, where a line starting with "-" becomes an
 * underlined heading and a line holding a marker such as [robak] shows one of GameScreen's shared
 * animations instead. Key presses and releases only set or clear the scroll flags through
 * startScrolling and stopScrolling, and each render call moves the offset by 5 pixels while a flag
 * is set, clamped between 0 and a maximum worked out from the line count and picture heights. Up
 * and down arrows blink every 200 ms to show which ways can still scroll.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Class used for showing story screen and chapter introductions.
 */
public final class StoryScreen extends BaseCanvas {
	
	public String[] lines;
	public Font font;
	public int lineHeight;
	public int visibleLines;
	public int scrollOffset = 0;
	public boolean scrollable = true;
	public boolean scrollUp = false;
	public boolean scrollDown = false;
	public boolean blinkOn = false;
	public long lastBlinkTime = 0L;
	
	public GameCanvas canvas;
	
	/**
	 * Initialise story screen so it is ready to show.
	 */
	public StoryScreen(String[] lines, GameCanvas canvas) {
		this.canvas = canvas;
		this.lines = lines;
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.lineHeight = font.getHeight() + 2;
		// One line is held back for the bottom band, e.g. height 208 and lineHeight 14 give 208 /
		// 14 - 1 = 13; tiny screens are clamped to 1.
		this.visibleLines = (GameCanvas.height / lineHeight) - 1;
		if (this.visibleLines < 1) {
			this.visibleLines = 1;
		}
		// everything fits on one screen, no scrolling needed
		if (this.visibleLines > this.lines.length) {
			this.scrollable = false;
		}
	}

	/**
	 * Draw story screen in specified color theme.
	 */
	public final void render(Graphics g, int bgColor, int textColor) {
		int x = 2;
		int y = 5;
		g.setColor(bgColor);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height + 32);
		g.setFont(font);
		// Example: 20 lines, 13 visible, lineHeight 14 give (20 - 13 + 1) * 14 = 112 pixels,
		// before the picture heights are added.
		int maxscroll = (this.lines.length - this.visibleLines + 1) * this.lineHeight;
		// leave room for the animated pictures embedded in the text
		if (GameScreen.wormLeftAnimation != null && GameScreen.toadRightAnimation != null && GameScreen.fliesAnimation != null)
		{
			maxscroll += GameScreen.wormLeftAnimation.getFrameHeight() + GameScreen.toadRightAnimation.getFrameHeight() + GameScreen.fliesAnimation.getFrameHeight() + 2 + this.lineHeight;
		}
		// scrollUp raises the offset, which moves the text up the screen, and scrollDown lowers
		// it. If both are set in the same frame, the two 5-pixel steps cancel unless a clamp cuts
		// one short.
		if (this.scrollable) {
			if (this.scrollDown) {
				this.scrollOffset -= 5;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}
			}
			if (this.scrollUp) {
				this.scrollOffset += 5;
				if (this.scrollOffset > maxscroll) {
					this.scrollOffset = maxscroll;
				}
			}
		}
		y -= this.scrollOffset;
		int centerx = (GameCanvas.width>>1);
		// The bottom lineHeight band is clipped off so the text never runs into the arrow row.
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height - this.lineHeight);
		g.setColor(textColor);
		for (int i = 0; i < this.lines.length; i++) {
			String line = this.lines[i];
			// The dash is dropped, and the underline runs from the left edge to 2 pixels past the
			// text.
			if (line.indexOf("-") == 0) {
				line = line.substring(1);
				g.drawString(line, x, y, Graphics.TOP|Graphics.LEFT);
				int len = this.font.stringWidth(line);
				g.drawLine(0, y + lineHeight - 2, x + len + 2, y + lineHeight - 2);
				y += lineHeight;
			} else if (line.indexOf("[") >= 0) {
				if (line.indexOf("[robak]") >= 0) {
					y += (lineHeight >> 1);
					GameScreen.wormLeftAnimation.draw(g, centerx, y + GameScreen.wormLeftAnimation.getFrameHeight(), GameScreen.wormLeftAnimation.currentFrame, false);
					GameScreen.wormLeftAnimation.advanceFrame();
					y += GameScreen.wormLeftAnimation.getFrameHeight() + 2;
				} else if (line.indexOf("[zaba]") >= 0) {
					GameScreen.toadRightAnimation.draw(g, centerx, y + GameScreen.toadRightAnimation.getFrameHeight(), GameScreen.toadRightAnimation.currentFrame, false);
					GameScreen.toadRightAnimation.advanceFrame();
					y += GameScreen.toadRightAnimation.getFrameHeight();
				} else if (line.indexOf("[mucha]") >= 0) {
					y += (lineHeight >> 1);
					GameScreen.fliesAnimation.draw(g, centerx, y + GameScreen.fliesAnimation.getFrameHeight(), GameScreen.fliesAnimation.currentFrame, false);
					GameScreen.fliesAnimation.advanceFrame();
					y += GameScreen.fliesAnimation.getFrameHeight() + 2;
				}
			} else {
				g.drawString(line, x, y, Graphics.TOP|Graphics.LEFT);
				y += lineHeight;
			}
		}
		
		// The full clip is restored so the arrows can be drawn inside the reserved band.
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		
		long now = System.currentTimeMillis();
		if (now - lastBlinkTime > 200L) {
			lastBlinkTime = now;
			blinkOn = !blinkOn;
		}
		
		if (blinkOn) {
			int offset = (GameCanvas.width >> 1);
			// The up arrow shows only when the offset is above 0. The down arrow shows only while
			// the offset is below maxscroll.
			if (this.scrollOffset > 0) {
				drawUpArrow(g, offset - 10, GameCanvas.height - 10);
			}
			if (this.scrollOffset < maxscroll) {
				drawDownArrow(g, offset + 10, GameCanvas.height - 10);
			}
		}
		drawLeftArrow(g, GameCanvas.width - 10, GameCanvas.height - 10);
	}
	
	/**
	 * Start scrolling once up/down key was pressed.
	 */
	public final void startScrolling(int key) {
		// Key codes -2 and KEY_NUM8 both select scrollUp, and -1 and KEY_NUM2 both select
		// scrollDown. Other keys are ignored.
		switch (key) {
			case -2:
			case Canvas.KEY_NUM8:
				this.scrollUp = true;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.scrollDown = true;
				break;
		}
	}
	
	/**
	 * Stop scrolling once up/down key was released.
	 */
	public final void stopScrolling(int key) {
		switch (key) {
			case -2:
			case Canvas.KEY_NUM8:
				this.scrollUp = false;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.scrollDown = false;
				break;
		}
	}
	
	/**
	 * White arrow pointing up.
	 */
	public static void drawUpArrow(Graphics g, int x, int y) {
		g.setColor(0x00FFFFFF);
		g.drawLine(x - 4, y + 4, x, y);
		g.drawLine(x, y, x + 4, y + 4);
	}
	
	/**
	 * White arrow pointing down.
	 */
	public static void drawDownArrow(Graphics g, int x, int y) {
		g.setColor(0x00FFFFFF);
		g.drawLine(x - 4, y, x, y + 4);
		g.drawLine(x, y + 4, x + 4, y);
	}
	
	/**
	 * White triangle marker pointing left, drawn in the corner.
	 */
	private static void drawLeftArrow(Graphics g, int x, int y) {
		g.setColor(0x00FFFFFF);
		// The tip is at (x, y), and the third line closes the triangle with a vertical side 4
		// pixels to the right.
		g.drawLine(x, y, x + 4, y - 4);
		g.drawLine(x, y, x + 4, y + 4);
		g.drawLine(x + 4, y - 4, x + 4, y + 4);
	}
}
