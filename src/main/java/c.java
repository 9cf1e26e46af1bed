import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button or key: its images, its place (a, b) and size (c, d), and whether a press began
 * on it. e, a_6 and a_7 are free for the canvas: a state, the key's text and a flag.
 */
public class c {
	public int a, b, c, d, e;
	/**
	 * 1 while a press that began inside the button is held.
	 */
	public int a_2;
	public Image[] a_3 = new Image[2];
	public String a_6;
	public boolean a_7;

	public c(int x, int y, String imagePath, String secondImagePath) throws IOException {
		this(x, y, Image.createImage(imagePath),
				secondImagePath == null ? null : Image.createImage(secondImagePath));
	}

	// Without a second image both slots hold the first.
	public c(int x, int y, Image image, Image secondImage) {
		a_3[0] = image;
		a_3[1] = secondImage == null ? image : secondImage;
		a(x, y);
		c = image.getWidth();
		d = image.getHeight();
	}

	public void a(int x, int y) {
		a = x;
		b = y;
	}

	public void a(Graphics g) {
		a(g, a, b);
	}

	public void a(Graphics g, int x, int y) {
		g.drawImage(a_3[0], x, y, Graphics.TOP | Graphics.LEFT);
	}

	// A press: true, and pressed, when (x, y) is inside.
	public boolean a_2(int x, int y) {
		a_2 = x >= a && x < a + c && y >= b && y < b + d ? 1 : 0;
		return a_2 == 1;
	}

	// A release: true when it ends, inside the button, a press that began there.
	public boolean b(int x, int y) {
		boolean released = a_2 == 1 && a_2(x, y);
		a_2 = 0;
		return released;
	}
}
