import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas implementation.
 */
public final class GameCanvas extends Canvas implements Runnable {

	// Canvas width and height
	public static int width = 0;
	public static int height = 0;
	
	private Thread thread = null; // thread used for running the game
	boolean running = true; // set to false to exit thread
	public MainMIDlet midlet = null; // midlet reference
	
	public GameScreen game;
	
	/**
	 * Initialise the canvas and the game screen.
	 */
	public GameCanvas(MainMIDlet midlet) {
		this.midlet = midlet;
		// Full screen mode is set before the size is read, so width and height cover the whole
		// display.
		this.setFullScreenMode(true);
		String version = null;
		try {
			version = this.midlet.getAppProperty("MIDlet-Version");
		} catch (Exception e) {
		}
		
		if (version != null) {
			GameScreen.version = "v" + version;
		}
		
		// Size is stored in statics before GameScreen is built, because other screens read
		// GameCanvas.width and height.
		GameCanvas.width = this.getWidth(); //screen height and width
		GameCanvas.height = this.getHeight();
		
		/**
		 * Initialise the game
		 */
		this.game = new GameScreen(this);
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}
	
	/**
	 * Clean up before exiting.
	 */
	public final void quit() {
		// Clearing running ends the game loop after its current pass; the thread itself is not
		// interrupted.
		this.running = false;
		this.thread = null;
		this.midlet.notifyDestroyed();
	}
	
	/**
	 * Handle a key pressed event.
	 */
	public final void keyPressed(int key) {
		this.game.onKeyPressed(key);
	}
	
	/**
	 * Handle a key release event.
	 */
	public final void keyReleased(int key) {
		this.game.onKeyReleased(key);
	}
	
	/**
	 * Draw the game screen.
	 */
	public final void paint(Graphics g) {
		this.game.render(g);
	}
	
	
	/**
	 * Main timer; moves the game forward by calling the update function of the
	 * game screen.
	 */
	public final void run() {
		// Each pass updates, then requests a repaint, then sleeps 20 ms, capping the loop at about
		// 50 updates per second.
		do {
			this.game.update();
			this.repaint();
			try {
				Thread.sleep(20L);
				Thread.yield();
			} catch (Exception e) {
			}
		} while (this.running);
	}
	
	/**
	 * Set the paused flag in the game once the GameCanvas is hidden.
	 */
	public final void hideNotify() {
		// When the canvas is hidden, for example by an incoming call, the game is paused; showing
		// it again does not unpause.
		this.game.setPaused(true);
	}

} //GameCanvas
