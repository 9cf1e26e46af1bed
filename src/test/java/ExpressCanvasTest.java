/*
 * Drives the real MIDlet inside MicroEmulator's headless runner and checks ExpressCanvas by
 * sending pointer events straight to it. The canvas's private fields, above all "state" (the
 * screen number), are read by reflection. startMidlet records the screens shown until the menu
 * (state 1) appears, and backToMenu puts the canvas back on the menu after each test. Every helper
 * that acts on the canvas follows its taps with waitFor. waitFor polls a condition and fails after
 * ten seconds, because the canvas changes screens on its own frame loop. Saved text is read back
 * from the "Express" record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode and acts as the user does, with portrait
 * touches on the 360x640 screen. The canvas keeps its state in static fields, so one MIDlet serves
 * all tests, in name order, each starting and ending on the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpressCanvasTest {
	/**
	 * Shared by all tests, because only one MIDlet instance is started for the whole class.
	 */
	private static ExpressMidlet midlet;
	private static ExpressCanvas canvas;
	/**
	 * Each distinct screen value seen before the menu, in order, with consecutive repeats dropped.
	 */
	private static final List<Integer> startScreens = new ArrayList<Integer>();
	/**
	 * Text of every emulator message, which t02 searches for the store link request.
	 */
	private static final StringBuffer messages = new StringBuffer();

	@BeforeClass
	public static void startMidlet() throws Exception {
		// The listener is added before the emulator starts, so no message shown during startup is
		// missed.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.append(text);
			}
		});
		// In-memory record storage and the system class loader let the tests read the same store
		// and classes the MIDlet uses; the device is sized 360x640 in portrait.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "360", "640", "ExpressMidlet" });
		midlet = (ExpressMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.expressCanvas;
		// Polls for up to twenty seconds, appending a screen only when it differs from the last
		// one kept, so a long splash adds one entry, not thousands.
		long end = System.currentTimeMillis() + 20000;
		while (screen() != 1 && System.currentTimeMillis() < end) {
			if (startScreens.isEmpty() || startScreens.get(startScreens.size() - 1) != screen()) {
				startScreens.add(screen());
			}
			Thread.sleep(1);
		}
		// the menu's buttons are built just after the screen is set
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field("infoButton") != null;
			}
		});
	}

	@After
	public void backToMenu() throws Exception {
		// After t16 has ended the MIDlet there is nothing to restore.
		if (MIDletBridge.getCurrentMIDlet() != midlet) {
			return;
		}
		// t12 leaves an Alert current and t15 leaves a Form current; the canvas must be shown
		// again before taps reach it.
		if (midlet.display.getCurrent() != canvas) {
			midlet.display.setCurrent(canvas);
		}
		// Screen 8, the marquee, is closed with a tap in its middle, which leads to the list; home
		// then leaves the list.
		if (screen() == 8) {
			tap(180, 300);
		}
		if (screen() != 1) {
			home();
		}
	}

	@Test
	public void t01StartShowsSplashLoadingThenMenuAndMarksTemplateUnused() throws Exception {
		// Screen 99 is expected first, then 0, and nothing else before the menu.
		assertEquals("[99, 0]", startScreens.toString());
		assertEquals(1, screen());
		assertEquals("false", record("ExpressTemplate", 1));
	}

	@Test
	public void t02MoreRequestsTheStoreLinkAndKeepsRunning() throws Exception {
		// The More button is at the top right of the menu; the test checks that the same MIDlet is
		// still current afterwards.
		tap(300, 30);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return messages.indexOf("http://store.example/publisher/apps") >= 0;
			}
		});
		assertTrue(MIDletBridge.getCurrentMIDlet() == midlet);
		assertEquals(1, screen());
	}

	@Test
	public void t03ReadAloudAnimatesThePageAndPlaysItsSound() throws Exception {
		openReadAloud();
		assertEquals(0, intField("page"));
		assertEquals("audio/mpeg", canvas.player.getContentType());
		// pageEven holds the current animation frame; three distinct objects show the frame
		// changed at least twice.
		final List<Object> frames = new ArrayList<Object>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (!frames.contains(field("pageEven"))) {
					frames.add(field("pageEven"));
				}
				return frames.size() > 2;
			}
		});
	}

	@Test
	public void t04DragTurnsThePage() throws Exception {
		openReadAloud();
		final Object first = canvas.player;
		// A right-to-left swipe passes through screen 9 (the slide) before the page screen, 2,
		// returns with page 1.
		drag(300, 300, 100, 300);
		waitForScreen(9);
		waitForScreen(2);
		assertEquals(1, intField("page"));
		// the new page's player replaces the first one, which is closed: the host drops it
		Field players = MIDletBridge.class.getDeclaredField("players");
		players.setAccessible(true);
		final List<?> open = (List<?>) players.get(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.player != first && !open.contains(first);
			}
		});
	}

	@Test
	public void t04PagesStopAtTheEndsOfReadAloudAndInfoAndWrapOnEmoticons() throws Exception {
		openReadAloud();
		// A left-to-right swipe on page 0 stays put, and forward swipes stop at page 2, so Read
		// Aloud has three pages; Info stops at page 3, four pages.
		turn(100, 300, 2, 0);
		turn(300, 100, 2, 1);
		turn(300, 100, 2, 2);
		turn(300, 100, 2, 2);
		home();
		tap(35, 605);
		waitForScreen(18);
		turn(150, 500, 18, 0);
		for (int page = 1; page < 4; page++) {
			turn(500, 150, 18, page);
		}
		turn(500, 150, 18, 3);
		home();
		openGrid();
		tap(95, 195);
		waitForScreen(6);
		// On emoticons, going back from page 0 wraps to 38, the last of the 39 thumbnails, and
		// forward from 38 wraps to 0.
		turn(100, 300, 6, 38);
		turn(300, 100, 6, 0);
	}

	@Test
	public void t05MuteStopsTheSoundAndRestsTheAnimation() throws Exception {
		openReadAloud();
		final Button mute = (Button) field("muteButton");
		// The mute button sits at (180, 590); switching sound off clears its flag, and the
		// animation then rests on frame 0.
		tap(180, 590);
		assertFalse(mute.on);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) field("mediaEnded") && intField("animFrame") == 0;
			}
		});
		tap(180, 590);
		assertTrue(mute.on);
	}

	@Test
	public void t06QuietShowsTheGridOfThumbnailsInTwoColumns() throws Exception {
		// as on the first visit, the thumbnails load anew; a tap on the grid meanwhile is ignored
		Field loaded = ExpressCanvas.class.getDeclaredField("thumbs");
		loaded.setAccessible(true);
		loaded.set(canvas, null);
		tap(180, 345);
		tap(95, 195);
		waitForThumbnails();
		assertEquals(3, screen());
		Button[] thumbs = (Button[]) field("thumbs");
		assertEquals(39, thumbs.length);
		for (int i = 0; i < thumbs.length; i++) {
			// Two columns at x 45 and 209, with rows 215 apart; for i = 5 the button is in the
			// right column, two rows below thumbs[1].
			assertEquals(i % 2 == 0 ? 45 : 209, thumbs[i].x);
			assertEquals((i / 2) * 215, thumbs[i].y - thumbs[i % 2].y);
		}
	}

	@Test
	public void t06GridFlickMovesAtMostTwoRowsAndNotBackFromTheFirst() throws Exception {
		openGrid();
		// A downward drag at the top overscrolls without leaving screen 3, then springs back to
		// offset 0.
		drag(200, 400);
		assertEquals(3, screen());
		waitForSpringBack();
		// The 360-pixel upward flick enters screen 4 and settles at two rows, 430, not further.
		drag(480, 120);
		assertEquals(4, screen());
		waitForScreen(3);
		assertEquals(2 * 215, intField("scrollOffset"));
	}

	@Test
	public void t07ThumbnailOpensItsEmoticonPageAndBackReturnsToTheGrid() throws Exception {
		openGrid();
		// (259, 410) falls in the right column of the second row, so the index is 1 * 2 + 1 = 3.
		tap(259, 410);
		waitForScreen(6);
		assertEquals(3, intField("page"));
		turn(300, 100, 6, 4);
		tap(50, 590);
		waitForScreen(3);
	}

	@Test
	public void t08FlashListCopiesTheQuickMessagesOnce() throws Exception {
		openList();
		// Opening the list sets record 1 of ExpressTemplate to "true", and the 25 quick messages
		// are not copied again on the second visit.
		assertEquals("true", record("ExpressTemplate", 1));
		assertEquals(25, records().size());
		assertEquals("HI", records().get(0));
		home();
		openList();
		assertEquals(25, records().size());
	}

	@Test
	public void t08ListFlickRunsOnAndOverscrollSpringsBack() throws Exception {
		openList();
		drag(100, 500);
		assertEquals(15, screen());
		waitForSpringBack();
		// An upward flick keeps scrolling in screen 17 with the scroll bar shown, and stops at a
		// whole number of 54-pixel rows.
		drag(550, 300);
		assertEquals(17, screen());
		assertTrue((Boolean) field("showScrollBar"));
		waitForScreen(15);
		int offset = intField("scrollOffset");
		assertTrue(offset > 250 && offset % 54 == 0);
	}

	@Test
	public void t09TappingARowShowsItInTheMarquee() throws Exception {
		openList();
		// The middle of the second row, since rows start at y 63 and are 54 pixels high.
		tap(100, 63 + 54 + 27);
		waitForScreen(8);
		assertEquals("HELLO!", field("flashText"));
		tap(180, 300);
		waitForScreen(15);
	}

	@Test
	public void t10HoldThenDeleteRemovesTheRowFromListAndStore() throws Exception {
		openList();
		holdFirstRow();
		tap(290, 90);
		waitForScreen(15);
		assertEquals(24, records().size());
		// The deleted row was "HI", so "HELLO!" comes first now.
		assertEquals("HELLO!", records().get(0));
	}

	@Test
	public void t10TapOffTheDeleteButtonHidesItAndKeepsTheRow() throws Exception {
		openList();
		int before = records().size();
		holdFirstRow();
		// A tap away from the armed delete button resets its state to 0.
		tap(100, 40);
		assertEquals(0, ((Button) field("deleteButton")).state);
		assertEquals(15, screen());
		assertEquals(before, records().size());
	}

	@Test
	public void t11KeyboardTypesLettersDigitsAndSpaceAndDeletes() throws Exception {
		openKeyboard();
		// ".123" and "ABC" are expected to switch key sets, not type; six characters result.
		type("H", "I", " ", ".123", "1", "?", "ABC", "Q");
		assertEquals("HI 1?Q", field("typedText"));
		assertEquals(6, intField("typedCount"));
		// Seven deletes remove all six characters, and the seventh on empty text leaves it empty.
		type("*", "*", "*", "*", "*", "*", "*");
		assertEquals("", field("typedText"));
		assertEquals(0, intField("typedCount"));
		// OK with no text sets showHint instead of asking to save.
		type("OK");
		assertTrue(canvas.showHint);
	}

	@Test
	public void t11KeyboardStopsAtFortyCharactersAndStillDeletes() throws Exception {
		openKeyboard();
		for (int i = 0; i < 40; i++) {
			type("A");
		}
		// Past forty characters both B and space are dropped, yet a delete still works and B can
		// be typed again.
		type("B", " ");
		assertEquals(40, ((String) field("typedText")).length());
		type("*");
		assertEquals(39, intField("typedCount"));
		type("B");
		assertTrue(((String) field("typedText")).endsWith("AB"));
	}

	@Test
	public void t12YesSavesTheTypedTextAndShowsItNoOnlyShowsIt() throws Exception {
		int before = records().size();
		openKeyboard();
		type("G", "O", " ", "OK");
		waitForAlert();
		// The command is delivered directly with the current Alert as the displayable, as the
		// emulator would do when the soft key is pressed.
		canvas.commandAction((Command) field("yesCommand"), midlet.display.getCurrent());
		waitForScreen(8);
		assertEquals("GO", field("flashText"));
		assertEquals(before + 1, records().size());
		assertEquals("GO", records().get(before));
		tap(180, 300);
		waitForScreen(15);
		openKeyboard();
		type("N", "O", "OK");
		waitForAlert();
		canvas.commandAction((Command) field("noCommand"), midlet.display.getCurrent());
		waitForScreen(8);
		assertEquals("NO", field("flashText"));
		// No shows the text without adding a record.
		assertEquals(before + 1, records().size());
	}

	@Test
	public void t13InfoShowsLandscapePagesThatTurnAndHomeReturns() throws Exception {
		// The Info button at the bottom left opens screen 18, whose home button is at (325, 610).
		tap(35, 605);
		waitForScreen(18);
		assertEquals(0, intField("page"));
		turn(500, 150, 18, 1);
		tap(325, 610);
		waitForScreen(1);
	}

	@Test
	public void t14HomeReturnsToTheMenuFromEveryScreen() throws Exception {
		openReadAloud();
		home();
		openGrid();
		tap(95, 195);
		waitForScreen(6);
		home();
		openGrid();
		home();
		openKeyboard();
		home();
		openList();
		home();
		tap(35, 605);
		waitForScreen(18);
		home();
	}

	@Test
	public void t15HidingThePlayingCanvasTurnsTheSoundOff() throws Exception {
		openReadAloud();
		Button mute = (Button) field("muteButton");
		assertTrue(mute.on);
		// Showing another displayable stands in for an incoming call; the sound flag must go off.
		midlet.display.setCurrent(new Form("call"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !((Button) field("muteButton")).on;
			}
		});
	}

	@Test
	public void t16ExitEndsTheMidlet() throws Exception {
		// The Exit button is at the bottom right of the menu.
		tap(315, 595);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}

	private static void openReadAloud() throws Exception {
		// The menu items Read Aloud, Quiet and Flash are tapped at y 250, 345 and 440.
		tap(180, 250);
		waitForScreen(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.player != null;
			}
		});
	}

	private static void openGrid() throws Exception {
		tap(180, 345);
		waitForScreen(3);
		waitForThumbnails();
	}

	private static void waitForThumbnails() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !canvas.loading;
			}
		});
	}

	private static void openList() throws Exception {
		tap(180, 440);
		waitForScreen(15);
	}

	private static void openKeyboard() throws Exception {
		if (screen() != 15) {
			openList();
		}
		// The button at the top left of the list opens the keyboard, screen 7.
		tap(100, 28);
		waitForScreen(7);
	}

	// A held press on the first row brings up the delete button, and the release arms it.
	private static void holdFirstRow() throws Exception {
		// The press is held without a release until the canvas arms the delete button by itself.
		canvas.pointerPressed(100, 90);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Button) field("deleteButton")).state == 1;
			}
		});
		canvas.pointerReleased(100, 90);
		assertEquals(2, ((Button) field("deleteButton")).state);
	}

	// Drags from one portrait y (info) or x (other pages) to another, and waits for the page to
	// settle.
	private static void turn(int from, int to, final int screen, int page) throws Exception {
		// Info pages are drawn in landscape, so a page turn is a vertical drag in portrait
		// coordinates.
		if (screen == 18) {
			drag(180, from, 180, to);
		} else {
			drag(from, 300, to, 300);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// pendingNav is cleared just after the slide starts, so it is read first
				return intField("pendingNav") == 0 && screen() == screen;
			}
		});
		assertEquals(page, intField("page"));
	}

	private static void home() throws Exception {
		int screen = screen();
		// The home button lies at a different place on the list, the keyboard and info screens,
		// and elsewhere.
		if (screen == 15) {
			tap(330, 28);
		} else if (screen == 7 || screen == 18) {
			tap(325, 610);
		} else {
			tap(320, 590);
		}
		waitForScreen(1);
	}

	// Taps the keyboard keys that show these texts; the keyboard is drawn rotated.
	private static void type(String... keys) throws Exception {
		for (String key : keys) {
			Button found = null;
			for (String row : new String[] { "row0Keys", "row1Keys", "row2Keys", "row3Keys" }) {
				for (Button k : (Button[]) field(row)) {
					// If two keys share a text, the last one found is tapped.
					if (key.equals(k.text)) {
						found = k;
					}
				}
			}
			assertNotNull(key, found);
			// Keys are laid out in landscape coordinates; a key centred at (100, 40) is tapped at
			// portrait (320, 100).
			tap(360 - (found.y + found.height / 2), found.x + found.width / 2);
		}
	}

	private static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	private static void drag(int fromY, int toY) {
		drag(180, fromY, 180, toY);
	}

	private static void drag(int x1, int y1, int x2, int y2) {
		canvas.pointerPressed(x1, y1);
		// Four evenly spaced drag events; from x 300 to 100 they fall at 250, 200, 150 and 100.
		for (int i = 1; i <= 4; i++) {
			canvas.pointerDragged(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		canvas.pointerReleased(x2, y2);
	}

	private static List<String> records() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Express", false);
		List<String> list = new ArrayList<String>();
		// Records are returned in id order, from 1 up to the store's next id minus one.
		for (int id = 1; id < store.getNextRecordID(); id++) {
			list.add(new String(store.getRecord(id)));
		}
		store.closeRecordStore();
		return list;
	}

	private static String record(String name, int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, false);
		String value = new String(store.getRecord(id));
		store.closeRecordStore();
		return value;
	}

	// An overscrolled grid or list springs back to its top.
	private static void waitForSpringBack() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return intField("scrollOffset") == 0;
			}
		});
	}

	private static void waitForAlert() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return midlet.display.getCurrent() instanceof Alert;
			}
		});
	}

	private static void waitForScreen(final int screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen() == screen;
			}
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The failure message names the screen on which the wait stalled.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out on screen " + screen());
			}
			Thread.sleep(5);
		}
	}

	private static int screen() {
		try {
			// The canvas's "state" field is the current screen number.
			return intField("state");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int intField(String name) throws Exception {
		return (Integer) field(name);
	}

	private static Object field(String name) throws Exception {
		// Only fields declared in ExpressCanvas itself are found; setAccessible allows reading the
		// private ones.
		Field field = ExpressCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}
}
