import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Class wrapper for animated sprites.
 */
public final class AnimatedSprite {

	public Image[] frames;
	public int frameCount = 0;
	public int currentFrame = 0;
	public int frameDelay = 0;
	public long lastFrameTime = 0;
	
	
	/**
	 * Load the frames "/<frameName><index>.png".
	 */
	public AnimatedSprite(int frameCount, String frameName) {
		this.frameCount = frameCount;
		this.frames = new Image[this.frameCount];
		for (int i = 0; i < this.frameCount; i++) {
			try {
				// A frame that fails to load stays null and no error is raised; drawing it later
				// fails silently inside draw.
				this.frames[i] = Image.createImage("/" + frameName + i + ".png");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Advance the animation by one frame once the frame delay has passed.
	 */
	public final void advanceFrame() {
		if (System.currentTimeMillis() - this.lastFrameTime > this.frameDelay) {
			this.lastFrameTime = System.currentTimeMillis();
			this.currentFrame++;
			// Frames wrap from the last back to 0, so a sprite with zero frames keeps currentFrame
			// at 0.
			if (this.currentFrame > (this.frameCount - 1)) {
				this.currentFrame = 0;
			}
		}
	}

	/**
	 * Draw current animation frame onto canvas.
	 */
	public final void draw(Graphics g, int x, int y, int frame, boolean flip) {
		try {
			if(!flip)
				g.drawImage(this.frames[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
			else
				g.drawRegion(this.frames[frame], 0, 0, this.frames[frame].getWidth(), this.frames[frame].getHeight(), Sprite.TRANS_MIRROR, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Get image width.
	 */
	public final int getFrameWidth() {
		// Size is read from the first frame only, so every frame is assumed to match it and frame
		// 0 must exist.
		return this.frames[0].getWidth();
	}

	/**
	 * Get image height.
	 */
	public final int getFrameHeight() {
		return this.frames[0].getHeight();
	}

}
