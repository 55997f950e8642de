package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 音频播放管理: one MIDI player, used only while sound is on.
 */
public final class AudioPlayer {
	private boolean enabled = false;
	private Player player = null;

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The player is made on first use and kept; later calls only start it again. A loop count of
	 * -1 loops for ever.
	 */
	public final void playMusic(String resource, int loopCount) {
		if (!enabled)
			return;
		try {
			if (player == null) {
				player = Manager.createPlayer(getClass().getResourceAsStream(resource),
						"audio/midi");
				player.setLoopCount(loopCount);
			}
			player.start();
		} catch (Exception e) {
			Log.error("music [" + resource + "]", e);
		}
	}

	public final void stopMusic() {
		if (player == null)
			return;
		try {
			player.stop();
		} catch (MediaException e) {
			Log.error("music stop", e);
		}
	}

	public final void resetMusic() {
		if (player == null)
			return;
		stopMusic();
		player.close();
		player = null;
	}
}
