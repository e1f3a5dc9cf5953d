import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: each chapter's story, then its level, with the music, pause and quit.
 */
public final class GameScreen {

	public static String version = "";

	// The story's pictures are the same animations that the level elements use.
	public static AnimatedSprite wormLeftAnimation;
	public static AnimatedSprite toadRightAnimation;
	public static AnimatedSprite fliesAnimation;

	// element sheets, one per LevelTables.sheetFor value
	public static Image commonElements;
	public static Image elementsImage1;
	public static Image elementsImage2;

	// level x at the middle of the screen
	public static int cameraX = 0;

	public GameCanvas canvas;
	public MusicPlayer music = new MusicPlayer();
	public int chapter = 0;
	public StoryScreen story = null; // null while the chapter's level runs
	public AnimatedSprite2[] elements;
	public AnimatedSprite2 exit;
	public boolean paused = false;
	public boolean walkLeft = false;
	public boolean walkRight = false;

	/**
	 * Load the animations and element sheets, then open chapter 1's story.
	 */
	public GameScreen(GameCanvas canvas) {
		this.canvas = canvas;
		// One object serves both the story pictures and the level elements, so the story and the
		// level share its frame state.
		wormLeftAnimation = AnimatedSprite2.frameLeft = new AnimatedSprite(4, "worm");
		toadRightAnimation = AnimatedSprite2.frameRight = new AnimatedSprite(8, "toad");
		fliesAnimation = AnimatedSprite2.flyFrame = new AnimatedSprite(4, "flies");
		AnimatedSprite2.frameHit = new AnimatedSprite(4, "toad_hit");
		AnimatedSprite2.spikeFrame = new AnimatedSprite(4, "spike");
		AnimatedSprite2.baseFrame = new AnimatedSprite(4, "base");
		AnimatedSprite2.bulbFrame = new AnimatedSprite(12, "bulb");
		AnimatedSprite2.bulbHitFrame = new AnimatedSprite(4, "bulb_hit");
		try {
			commonElements = Image.createImage("/elements0.png");
			elementsImage1 = Image.createImage("/elements1.png");
			elementsImage2 = Image.createImage("/elements2.png");
		} catch (Exception e) {
		}
		// Chapter 1 is index 0.
		this.openStory(0);
	}

	/**
	 * Screen y of height 0 in the level.
	 */
	public static int getGroundY() {
		// The bottom 20 pixels are the ground band that render fills.
		return GameCanvas.height - 20;
	}

	/**
	 * Show a chapter's story, its paragraphs wrapped to the screen width.
	 */
	public final void openStory(int chapter) {
		this.chapter = chapter;
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Vector lines = new Vector();
		String text = StoryData.chapterTexts[chapter];
		int start = 0;
		while (start < text.length()) {
			// A '|' separates paragraphs, and the last paragraph runs to the end of the text.
			int end = text.indexOf('|', start);
			if (end < 0) {
				end = text.length();
			}
			// The text has no spaces to break at, so a line takes as many characters as fit.
			String paragraph = text.substring(start, end);
			while (paragraph.length() > 0) {
				// Since n starts at 1, a line always takes at least one character, even one wider
				// than the screen, so the loop always advances.
				int n = 1;
				// Each line stays at least 4 pixels narrower than the screen.
				while (n < paragraph.length() && font.stringWidth(paragraph.substring(0, n + 1)) <= GameCanvas.width - 4) {
					n++;
				}
				// Only a paragraph's first line may start with '-', which StoryScreen underlines.
				if (n > 1 && n < paragraph.length() && paragraph.charAt(n) == '-') {
					n--;
				}
				lines.addElement(paragraph.substring(0, n));
				paragraph = paragraph.substring(n);
			}
			// This skips the '|'. An empty paragraph between two '|' adds no line.
			start = end + 1;
		}
		String[] storyLines = new String[lines.size()];
		lines.copyInto(storyLines);
		this.story = new StoryScreen(storyLines, this.canvas);
	}

	/**
	 * Build the chapter's level from its layout and start its track.
	 */
	public final void openLevel() {
		int[][] layout = LevelTables.layouts[this.chapter];
		this.elements = new AnimatedSprite2[layout.length];
		for (int i = 0; i < layout.length; i++) {
			int[] e = layout[i];
			this.elements[i] = new AnimatedSprite2(e[0], e[1], e[2], e[3], e[4], e[5]);
			this.elements[i].roofMounted = e[6] != 0;
		}
		// The layout's last entry is the exit, so an empty layout throws here.
		this.exit = this.elements[layout.length - 1];
		this.exit.animated = true;
		// The camera starts at its lower bound, half the screen width.
		cameraX = GameCanvas.width / 2;
		// With story cleared, update and render run the level.
		this.story = null;
		this.music.play(this.chapter);
	}

	public final void update() {
		if (this.paused || this.story != null) {
			return;
		}
		if (this.walkLeft) {
			// The camera moves 4 pixels per tick while a direction is held. Holding both
			// directions cancels out.
			cameraX -= 4;
		}
		if (this.walkRight) {
			cameraX += 4;
		}
		// The camera never goes left of its start or past the exit. Walking right therefore stops
		// exactly on exit.x, which the equality check below needs.
		cameraX = Math.max(GameCanvas.width / 2, Math.min(cameraX, this.exit.x));
		for (int i = 0; i < this.elements.length; i++) {
			this.elements[i].update();
		}
		// blinkTimer is set by startBlink(), so it tells whether the exit was reached.
		if (this.exit.blinkTimer == 0L) {
			if (cameraX == this.exit.x) {
				this.exit.startBlink();
			}
		} else if (this.exit.blinkCount == 0) {
			// After the last chapter, track 7 plays and the game goes back to chapter 1's story.
			// Otherwise track 6 plays and the next chapter opens.
			if (this.chapter == StoryData.chapterTexts.length - 1) {
				this.music.play(7);
				this.openStory(0);
			} else {
				this.music.play(6);
				this.openStory(this.chapter + 1);
			}
		}
	}

	public final void render(Graphics g) {
		StoryScreen story = this.story;
		if (story != null) {
			story.render(g, 0x00102810, 0x00FFF0C0);
		} else {
			int groundY = getGroundY();
			g.setColor(0x00000020);
			g.fillRect(0, 0, GameCanvas.width, groundY);
			g.setColor(0x00402810);
			g.fillRect(0, groundY, GameCanvas.width, GameCanvas.height - groundY);
			for (int i = 0; i < this.elements.length; i++) {
				this.elements[i].draw(g);
			}
			g.setColor(0x00FFFFFF);
			g.drawString(StoryData.chapterTitles[this.chapter], GameCanvas.width >> 1, 2, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.paused) {
			g.setColor(0x00FFFFFF);
			g.drawString(version, GameCanvas.width >> 1, GameCanvas.height >> 1, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void onKeyPressed(int key) {
		// While paused, any key only resumes. The key itself is dropped, so it never starts a
		// walk.
		if (this.paused) {
			this.setPaused(false);
			return;
		}
		// Quit and the music toggle work both in a story and in a level.
		switch (key) {
			case -6: // left soft key
				this.canvas.quit();
				return;
			case Canvas.KEY_STAR:
				this.music.enabled = !this.music.enabled;
				if (!this.music.enabled) {
					this.music.stop();
				} else if (this.story == null) {
					this.music.play(this.chapter);
				}
				return;
		}
		if (this.story != null) {
			switch (key) {
				case -1:
				case -2:
				case Canvas.KEY_NUM2:
				case Canvas.KEY_NUM8:
					this.story.startScrolling(key);
					// Track 5 sounds each time scrolling starts.
					this.music.play(5);
					break;
				case -5:
				case Canvas.KEY_NUM5:
				case -7: // right soft key
					this.openLevel();
					break;
			}
		} else {
			this.walk(key, true);
		}
	}

	public final void onKeyReleased(int key) {
		if (this.story != null) {
			this.story.stopScrolling(key);
		}
		// Walk flags clear even during a story, so a direction still held when the level ended is
		// released on key up.
		this.walk(key, false);
	}

	private void walk(int key, boolean held) {
		if (key == -3 || key == Canvas.KEY_NUM4) {
			this.walkLeft = held;
		} else if (key == -4 || key == Canvas.KEY_NUM6) {
			this.walkRight = held;
		}
	}

	/**
	 * Pausing stops the music and anything held; resuming restarts the level's track.
	 */
	public final void setPaused(boolean paused) {
		this.paused = paused;
		if (paused) {
			this.music.stop();
			// Held flags are cleared so nothing walks or scrolls by itself after resuming.
			this.walkLeft = false;
			this.walkRight = false;
			if (this.story != null) {
				this.story.scrollUp = false;
				this.story.scrollDown = false;
			}
		} else if (this.story == null) {
			this.music.play(this.chapter);
		}
	}
}
