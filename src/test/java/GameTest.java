/*
 * Tests drive the game through its MIDlet in a headless emulator, started fresh for each test, by
 * calling key handlers on its canvas. They then poll the game's fields with waitFor until its loop
 * catches up. Each test begins with chapter 1's story open and ends by quitting the MIDlet if it
 * is still the current one. The tests cover story wrapping and scrolling, walking to the exit,
 * pause, the music toggle, quitting and the story pictures.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, run in the emulator as it starts the MIDlet, keys pressed on its canvas.
 */
public class GameTest {

	GameCanvas canvas;
	GameScreen game;

	/** Starts a fresh MIDlet headless in this JVM and returns its canvas. */
	static GameCanvas startMidlet() throws Exception {
		// Clearing the static first stops waitFor from accepting the previous test's MIDlet; the
		// wait then lasts until the new one has built its canvas.
		MainMIDlet.midlet = null;
		Headless.main(new String[] { "--usesystemclassloader", "MainMIDlet" });
		waitFor(() -> MainMIDlet.midlet != null && ((MainMIDlet) MainMIDlet.midlet).canvas != null);
		return ((MainMIDlet) MainMIDlet.midlet).canvas;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms and fails through assertTrue once 15 seconds pass with the condition
		// still false.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}

	static void quitIfRunning(GameCanvas canvas) {
		// After leftSoftKeyQuits the MIDlet is no longer current, so it is not quit a second time.
		if (MIDletBridge.getCurrentMIDlet() == canvas.midlet) {
			canvas.quit();
		}
	}

	@Before
	public void start() throws Exception {
		canvas = startMidlet();
		game = canvas.game;
	}

	@After
	public void stop() {
		quitIfRunning(canvas);
	}

	@Test
	public void startShowsChapterOnesStory() {
		assertNotNull(game.story);
		assertEquals(0, game.chapter);
		assertTrue(game.story.lines[0].startsWith("1. 黑暗森林"));
		assertEquals("", GameScreen.version);
	}

	@Test
	public void storyFitsScrollsWithinItsEndsAndContinues() throws Exception {
		StoryScreen story = game.story;
		int dashParagraphs = 0;
		for (String paragraph : StoryData.chapterTexts[0].split("\\|")) {
			dashParagraphs += paragraph.startsWith("-") ? 1 : 0;
		}
		String text = "";
		for (String line : story.lines) {
			// Every line must fit the screen with two pixels to spare, and each paragraph starting
			// with '-' must yield exactly one line starting with '-'.
			assertTrue(line, 2 + story.font.stringWidth(line) <= GameCanvas.width);
			dashParagraphs -= line.startsWith("-") ? 1 : 0;
			text += line;
		}
		// Joining the lines must rebuild the text without its '|' separators, so wrapping drops no
		// character.
		assertEquals(StoryData.chapterTexts[0].replace("|", ""), text);
		assertEquals(0, dashParagraphs);

		Image screen = Image.createImage(GameCanvas.width, GameCanvas.height);
		// three times the chapter's lines, so that they scroll whatever the font's width
		String[] lines = new String[story.lines.length * 3];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = story.lines[i % story.lines.length];
		}
		game.story = story = new StoryScreen(lines, canvas);
		canvas.keyPressed(56); // key 8
		int offset;
		// Rendering advances the scroll, so the loop ends once ten renders leave the offset
		// unchanged, at the bottom end.
		do {
			offset = story.scrollOffset;
			for (int i = 0; i < 10; i++) {
				game.render(screen.getGraphics());
			}
		} while (story.scrollOffset != offset);
		assertTrue(offset > 0);
		canvas.keyReleased(56);
		canvas.keyPressed(-1);
		// Capped at 1000 renders; the extra render below checks that the offset stays at 0 and
		// does not pass the top.
		for (int i = 0; i < 1000 && story.scrollOffset > 0; i++) {
			game.render(screen.getGraphics());
		}
		game.render(screen.getGraphics());
		assertEquals(0, story.scrollOffset);
		canvas.keyReleased(-1);

		canvas.keyPressed(-5);
		assertNull(game.story);
		assertEquals(0, game.chapter);
		assertEquals(LevelTables.layouts[0].length, game.elements.length);
		assertEquals(GameCanvas.width / 2, GameScreen.cameraX);
	}

	@Test
	public void walkingRightThroughTheExitOpensTheNextStory() throws Exception {
		canvas.keyPressed(42); // music on
		canvas.keyPressed(-5);
		// Walking left from the start is clamped by update to half the screen width.
		canvas.keyPressed(-3);
		Thread.sleep(100);
		assertEquals(GameCanvas.width / 2, GameScreen.cameraX);
		canvas.keyReleased(-3);
		canvas.keyPressed(-4);
		AnimatedSprite2 exit = game.exit;
		// The blink starts only when cameraX equals exit.x, the right clamp, and the story opens
		// once blinkCount drops back to 0.
		waitFor(() -> exit.blinkCount > 0);
		assertEquals(exit.x, GameScreen.cameraX);
		waitFor(() -> game.story != null);
		canvas.keyReleased(-4);
		assertEquals(1, game.chapter);
		// Track 6 plays only because the star press above enabled the music.
		assertEquals(6, game.music.currentTrack);
		Player levelEnd = game.music.player;
		canvas.keyPressed(-2); // the click closes the track it replaces
		canvas.keyReleased(-2);
		assertEquals(Player.CLOSED, levelEnd.getState());

		// The test treats chapter index 4 as the last, so passing its exit wraps to chapter 0 with
		// track 7.
		game.openStory(4);
		canvas.keyPressed(-5);
		canvas.keyPressed(-4);
		waitFor(() -> game.story != null);
		assertEquals(0, game.chapter);
		assertEquals(7, game.music.currentTrack);
	}

	@Test
	public void pauseFreezesUntilAKeyResumes() throws Exception {
		canvas.keyPressed(-5);
		AnimatedSprite2 worm = game.elements[1];
		// Waits until the worm has left originY, so the level is running before hideNotify pauses
		// it.
		waitFor(() -> worm.y != worm.originY);
		canvas.hideNotify();
		Thread.sleep(50);
		int y = worm.y;
		Thread.sleep(200);
		assertEquals(y, worm.y);
		// The first key only resumes and is not passed to walk, so walkRight stays false.
		canvas.keyPressed(-4);
		assertFalse(game.paused);
		assertFalse(game.walkRight);
		waitFor(() -> worm.y != y);
	}

	@Test
	public void starTogglesTheMusic() {
		// Music starts disabled, so the scroll click plays nothing and currentTrack stays -1.
		canvas.keyPressed(-2);
		assertEquals(-1, game.music.currentTrack);
		canvas.keyPressed(42);
		assertTrue(game.music.enabled);
		canvas.keyPressed(-2);
		assertEquals(5, game.music.currentTrack);
		canvas.keyPressed(-5);
		assertEquals(0, game.music.currentTrack);
		// Star off stops the music and drops the player; star on inside a level replays the
		// chapter's track.
		canvas.keyPressed(42);
		assertFalse(game.music.enabled);
		assertNull(game.music.player);
		canvas.keyPressed(42);
		assertEquals(0, game.music.currentTrack);
		assertNotNull(game.music.player);
	}

	@Test
	public void leftSoftKeyQuits() throws Exception {
		MIDlet midlet = canvas.midlet;
		canvas.keyPressed(-6);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		// no thread is left in the game loop
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run"))));
	}

	@Test
	public void storyPicturesDrawAndAdvance() {
		AnimatedSprite[] pictures = { GameScreen.wormLeftAnimation, GameScreen.toadRightAnimation, GameScreen.fliesAnimation };
		StoryScreen story = new StoryScreen(new String[] { "[robak]", "[zaba]", "[mucha]" }, canvas);
		int[] frames = new int[3];
		for (int i = 0; i < 3; i++) {
			// A zero lastFrameTime makes each animation due, so one render must advance it exactly
			// one frame.
			pictures[i].lastFrameTime = 0;
			frames[i] = pictures[i].currentFrame;
		}
		Image screen = Image.createImage(GameCanvas.width, GameCanvas.height);
		story.render(screen.getGraphics(), 0, 0xFFFFFF);
		int[] column = new int[GameCanvas.height];
		// Reads the middle column of pixels; each picture's top-left pixel colour must appear
		// somewhere in it.
		screen.getRGB(column, 0, 1, GameCanvas.width / 2, 0, 1, GameCanvas.height);
		String drawn = "";
		for (int i = 0; i < 3; i++) {
			assertEquals((frames[i] + 1) % pictures[i].frameCount, pictures[i].currentFrame);
			int[] pixel = new int[1];
			pictures[i].frames[0].getRGB(pixel, 0, 1, 0, 0, 1, 1);
			for (int y = 0; y < column.length; y++) {
				if (column[y] == pixel[0]) {
					drawn += i;
					break;
				}
			}
		}
		assertEquals("012", drawn);
	}
}
