/*
 * Creates one GameCanvas on first start and hands it this MIDlet; pausing and destroying both call
 * its hideNotify.
 */
package src;

import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	private GameCanvas engine = null;

	protected void startApp() {
		if (this.engine == null) {
			this.engine = new GameCanvas();
			this.engine.start(this);
		}
	}

	protected void pauseApp() {
		engine.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		engine.hideNotify();
	}
}
