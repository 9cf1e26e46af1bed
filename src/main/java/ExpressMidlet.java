import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It creates the canvas once, starts its frame loop and shows it.
 */
public class ExpressMidlet extends MIDlet {
	public Display display;
	public ExpressCanvas expressCanvas;

	protected void startApp() {
		display = Display.getDisplay(this);
		if (expressCanvas == null) {
			expressCanvas = new ExpressCanvas(this);
			expressCanvas.startLoop();
		}
		display.setCurrent(expressCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// called by the menu's Exit and More buttons
	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
