import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music player implementation for the game.
 * 
 * UWAGA: 5) syg. po ruchu	6) koniec levelu	7) Game Over
 */
public final class MusicPlayer {
	public Player player = null;

	public boolean enabled = false;
	public int currentTrack = -1;
	public String[] trackNames = { 
		"m0.mid", "m1.mid", "m2.mid", "m3.mid", "m4.mid", "klik.mid", "level_end.mid", "game_end.mid",
	};
	
	/**
	 * Start playing music.
	 */
	public final void play(int track) {
		try {
			// A click does not stop the click player before it, so it can repeat without tearing
			// down and reloading; any other player is stopped and closed first.
			if (track != 5 || this.currentTrack != 5) {
				this.stop();
			}
			if (!this.enabled) {
				return;
			}
			if (track > this.trackNames.length - 1) {
				return;
			}
			// replay the already loaded click sound
			if (track == 5 && this.currentTrack == track && this.player != null) {
				this.player.start();
				return;
			}
			this.player = Manager.createPlayer(new Object().getClass().getResourceAsStream("/声音" + this.trackNames[track]), "audio/midi");
			this.player.prefetch();
			switch (track) {
				case 5: // syg. po ruchu
				case 6: // koniec levelu
				case 7: // Game Over
					// Click, level end and game over play once; every other track loops without
					// end.
					this.player.setLoopCount(1);
					break;
				default:
					this.player.setLoopCount(-1);
					break;
			}
			this.player.start();
			this.currentTrack = track;
		} catch (Exception e) {
			// On failure the current track is cleared so the next click call builds a new player.
			this.currentTrack = -1;
			System.out.println("play()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Stop playing music.
	 */
	public final void stop() {
		try {
			if (this.player != null) {
				this.player.stop();
				this.player.close();
				this.player = null;
			}
		} catch (Exception e) {
			System.out.println("stop()");
			e.printStackTrace();
		}
	}
}
