import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
	public GameCanvas canvas = null; // the GameCanvas
	public static MIDlet midlet = null; // reference to the MIDlet

	/**
	 * Destroy must cleanup everything not handled by the garbage collector. In
	 * this case the game thread is stopped.
	 */
	public void destroyApp(boolean unconditional) {
		if (canvas != null) canvas.running = false;
	}

	/**
	 * Pause is a no-op.
	 */
	public void pauseApp() {
	}
	
	public void startApp()
	{	
		midlet = this; 

		// The canvas is created only on the first start, so resuming after a pause reuses the same
		// canvas and its game thread.
		if (canvas == null) canvas = new GameCanvas(this);

		Display.getDisplay(this).setCurrent(canvas);
	}
	
} // MainMIDlet
