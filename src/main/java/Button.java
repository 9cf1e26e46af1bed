import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button or key: its images, its place (x, y) and size (width, height), and whether a
 * press began on it. state, text and on are free for the canvas: a state, the key's text and a
 * flag.
 */
public class Button {
	public int x, y, width, height, state;
	/**
	 * 1 while a press that began inside the button is held.
	 */
	public int pressed;
	public Image[] images = new Image[2];
	public String text;
	public boolean on;

	public Button(int x, int y, String imagePath, String secondImagePath) throws IOException {
		this(x, y, Image.createImage(imagePath),
				secondImagePath == null ? null : Image.createImage(secondImagePath));
	}

	// Without a second image both slots hold the first.
	public Button(int x, int y, Image image, Image secondImage) {
		images[0] = image;
		images[1] = secondImage == null ? image : secondImage;
		setPosition(x, y);
		width = image.getWidth();
		height = image.getHeight();
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g) {
		paint(g, x, y);
	}

	public void paint(Graphics g, int x, int y) {
		g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
	}

	// A press: true, and pressed, when (x, y) is inside.
	public boolean press(int x, int y) {
		pressed = x >= this.x && x < this.x + width && y >= this.y && y < this.y + height ? 1 : 0;
		return pressed == 1;
	}

	// A release: true when it ends, inside the button, a press that began there.
	public boolean release(int x, int y) {
		boolean released = pressed == 1 && press(x, y);
		pressed = 0;
		return released;
	}
}
