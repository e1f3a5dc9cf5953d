import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The chapters' layouts and the rules that AnimatedSprite2's movement rests on, with the game's
 * sprites and sheets as GameScreen loads them, the game paused so that only the test moves them.
 */
public class LevelTest {

	GameCanvas canvas;
	GameScreen game;

	@Before
	public void start() throws Exception {
		canvas = GameTest.startMidlet();
		game = canvas.game;
		// Pausing the game leaves the elements to the test, since the game loop no longer updates
		// them.
		canvas.hideNotify();
	}

	@After
	public void stop() {
		GameTest.quitIfRunning(canvas);
	}

	@Test
	public void everyLayoutElementUpdatesAndDrawsOnScreen() {
		Image screen = Image.createImage(GameCanvas.width, GameCanvas.height);
		Graphics g = screen.getGraphics();
		int[] pixels = new int[GameCanvas.width * GameCanvas.height];
		for (int chapter = 0; chapter < LevelTables.layouts.length; chapter++) {
			game.openStory(chapter);
			game.openLevel();
			for (AnimatedSprite2 element : game.elements) {
				element.update();
				// Centres the camera on the element, so a level-positioned element lands on
				// screen.
				GameScreen.cameraX = element.x;
				// The screen is cleared to black, so any non-black pixel was drawn by the element.
				g.setColor(0);
				g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
				element.draw(g);
				screen.getRGB(pixels, 0, GameCanvas.width, 0, 0, GameCanvas.width, GameCanvas.height);
				int drawn = 0;
				for (int pixel : pixels) {
					drawn += (pixel & 0xFFFFFF) != 0 ? 1 : 0;
				}
				assertTrue("chapter " + (chapter + 1) + " type " + element.type, drawn > 0);
			}
		}
	}

	@Test
	public void movementRules() {
		// type 2 walks to its stop, stands there through the hit frames, then turns back
		AnimatedSprite2 toad = new AnimatedSprite2(2, 100, 0, 0, 130, 0);
		toad.setFrameDelay(-1);
		// The state is 2 during the pause at limitX (130) and 1 during the pause at the start x
		// (100). Each pause ends in the other state.
		for (int side = 2; side >= 1; side--) {
			for (int tick = 0; !toad.pausing; tick++) {
				// A 500-tick cap fails the test if the walk never pauses.
				assertTrue(tick < 500);
				toad.update();
			}
			assertEquals(side == 2 ? 130 : 100, toad.x);
			while (toad.pausing) {
				assertEquals(side, toad.state);
				toad.update();
				assertEquals(side == 2 ? 130 : 100, toad.x);
			}
			assertEquals(3 - side, toad.state);
		}

		// type 1 bounces between originY and limitY, whichever is higher
		int[][] bounds = { { 40, 110 }, { 130, 60 } };
		for (int[] b : bounds) {
			AnimatedSprite2 worm = new AnimatedSprite2(1, 0, b[0], 1, 0, b[1]);
			int low = worm.y, high = worm.y;
			for (int tick = 0; tick < 200; tick++) {
				worm.update();
				low = Math.min(low, worm.y);
				high = Math.max(high, worm.y);
			}
			assertEquals(Math.min(b[0], b[1]), low);
			assertEquals(Math.max(b[0], b[1]), high);
		}

		// type 10 reaches its stop mid-cycle, and pauses only when the cycle is over
		AnimatedSprite2 bulb = new AnimatedSprite2(10, 250, 0, 0, 262, 0);
		bulb.setFrameDelay(-1);
		int reachedOnFrame = -1;
		int lastFrame = 0;
		for (int tick = 0; !bulb.pausing; tick++) {
			assertTrue(tick < 500);
			lastFrame = bulb.animFrame;
			bulb.update();
			if (bulb.x == 262 && reachedOnFrame < 0) {
				reachedOnFrame = bulb.animFrame;
			}
		}
		assertTrue(reachedOnFrame < AnimatedSprite2.bulbFrame.frameCount - 1);
		assertEquals(AnimatedSprite2.bulbFrame.frameCount - 1, lastFrame);
		assertEquals(262, bulb.x);

		// type 12's blink toggles, and ends visible
		AnimatedSprite2 exit = new AnimatedSprite2(12, 0, 0, 0, 0, 0);
		exit.animated = true;
		exit.startBlink();
		boolean hidden = false;
		while (exit.blinkCount > 0) {
			exit.blinkTimer = 0;
			exit.update();
			hidden |= !exit.visible;
		}
		// One more update after the count reaches 0 checks that the exit ends visible.
		exit.update();
		assertTrue(hidden);
		assertTrue(exit.visible);
	}

	@Test
	public void fliesStartOnAFrameAndTheReversedBaseHasItsWidth() {
		// Many instances are built, and each one's starting frame must lie within the fly
		// animation.
		for (int i = 0; i < 200; i++) {
			int frame = new AnimatedSprite2(3, 0, 0, 0, 0, 0).animFrame;
			assertTrue(frame >= 0 && frame < AnimatedSprite2.flyFrame.frameCount);
		}
		// Type 7 in state 4, as used in chapter 5, is as wide as one base frame.
		assertEquals(AnimatedSprite2.baseFrame.getFrameWidth(), new AnimatedSprite2(7, 0, 0, 4, 0, 0).getWidth());
	}
}
