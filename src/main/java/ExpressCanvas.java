/*
 * Runs a touch-driven emoticon and message app as one full-screen canvas whose behaviour is chosen
 * by the integer state. A background thread started by startLoop runs run(), which steps the
 * current state's animation, scrolling or page slide, then redraws the whole screen with
 * drawScreen and sleeps. setScreen switches screens and loads what each one needs, and the pointer
 * handlers only change shared fields such as pendingNav, dragOffset, dragDelta and velocity, which
 * run() acts on in its next pass. Landscape screens (keyboard, banner, info pages) are drawn into
 * a 640x360 buffer and shown through a Sprite rotated 90 degrees. Saved messages live in the
 * "Express" record store, seeded once from quickMessages under a flag kept in "ExpressTemplate",
 * and mirrored in recordList.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ExpressCanvas extends GameCanvas implements Runnable, CommandListener, PlayerListener {
	/**
	 * Static fields are shared by the render thread in run() and the pointer callbacks on the UI
	 * thread. state selects the screen and its per-frame step, tick counts frames and many
	 * transitions reset it as a local timer, counter times animation and hint limits, and
	 * selectedIndex is the tapped thumbnail.
	 */
	private static int screenWidth, screenHeight, state, tick = 0, counter, selectedIndex;
	/**
	 * 1000 / 33 is integer division, so each frame sleeps 30 ms on top of its own update and
	 * drawing time.
	 */
	private static long sleepMillis = 1000 / 33;
	/**
	 * flashTextX is the banner's left edge in buffer coordinates; dragStartX and dragStartY hold
	 * where the current touch began.
	 */
	private static int flashTextX, dragStartX, dragStartY;
	/**
	 * typedCount counts characters typed on the keyboard screen and is capped at 40 by the key
	 * handlers. pageCount is the page total used for end-of-book checks and is set together with
	 * pagesPerChapter[0] in setScreen.
	 */
	private static int typedCount = 0, pageCount = 39;
	/**
	 * KEY_NUM4 requests the previous page and KEY_NUM6 the next. run() resets it to 0 after
	 * handling it.
	 */
	private static int pendingNav;
	/**
	 * Set by playerUpdate at the end of the sound, by a drag that stops the player, or after about
	 * 40 muted frames; while true, screen 2 holds frame 0 of the page animation.
	 */
	private static boolean mediaEnded = false;
	private static boolean running;
	private static boolean highlightVisible = false;
	/**
	 * Divides scrollOffset to place the list's scroll bar; initList clamps it to at least 1 before
	 * any list state divides by it.
	 */
	private static int scrollRatio = 0;
	/**
	 * True during list drags and flings; in idle state 15 it stays true only while a spring-back
	 * is still moving.
	 */
	private static boolean showScrollBar = false;

	private Image keyboardBg;
	private Image selectorImage;
	private Image exitImage;
	/**
	 * animFrames[p] holds the frames of page p on screen 2: five each for pages 0 and 1 and eight
	 * for page 2, loaded once.
	 */
	private Image[][] animFrames;
	/**
	 * Five extra frames, read from anim1 images 5 to 9, that are drawn twice over page 1's
	 * picture.
	 */
	private Image[] frames1;
	private Image loadingImage;
	private Image logoImage;
	private Image menuBg;
	private Image buttonBg;
	private Image transparentBg;
	private Image yellowBand;
	private Image listBackground;
	private Image deleteImage;
	private Image infoImage;
	private Image aboutLogo;
	private Image expressLogo;
	private Image upArrow;
	private Image downArrow;
	
    /**
     * Row height in pixels: 215 on the thumbnail grid, 54 on the message list.
     */
    private int rowHeight;
    private int viewHeight;
    /**
     * Screen y where the scrolling area starts; rows are drawn at viewTop - scrollOffset + row *
     * rowHeight + dragDelta.
     */
    private int viewTop;
    /**
     * Pixels the list is scrolled; it may go briefly below 0 or past listHeight - viewHeight, and
     * the idle states spring it back 10 px per frame.
     */
    private int scrollOffset;
    /**
     * First visible row, derived each frame as (scrollOffset - dragDelta) / rowHeight and clamped
     * at 0.
     */
    private int firstRow;
    /**
     * Row the grid rested on when last idle; flings in states 4 and 5 stop two rows away from it.
     */
    private int lastRow;
    private int listHeight;
    /**
     * Fling speed in the list states and slide speed in the page transitions 9 and 10.
     */
    private int velocity;
    /**
     * Finger movement in y since dragStartY; it shifts rows while dragging and is folded into
     * scrollOffset on release.
     */
    private int dragDelta;
    /**
     * 0 when idle, 1 while a press or drag on the list or grid is in progress.
     */
    private int dragState;
    /**
     * Latest touch y; run() compares it with dragStartY to tell a held press from a drag.
     */
    private int touchY;
    /**
     * dragDelta from the previous drag event; comparing it with dragDelta on release tells which
     * way the finger was last moving.
     */
    private int prevDragDelta;
    /**
     * Last two drag y samples; on a list release half their difference becomes the fling velocity.
     */
    private int[] touchSamples = new int[2];
    private int sampleIndex;
    
	private ExpressMidlet midlet;
	/**
	 * Sound player of the current page on screen 2; playSound replaces it from another thread.
	 */
	public Player player;
	/**
	 * True while a horizontal page drag is in progress on screens 2, 6 and 18.
	 */
	public boolean moving;
	/**
	 * True while the grid thumbnails or the list are being set up; drawing and touch handling skip
	 * the content until it is cleared.
	 */
	public boolean loading;
	/**
	 * Makes the keyboard screen blink "Type Your Text"; set when OK is pressed with no text and
	 * cleared by the next touch or after 51 frames.
	 */
	public boolean showHint;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	
	/**
	 * 39 names; index i is thumbnail i and picture page i on screen 6, and each name builds the
	 * paths /res/thumbs/NAME.png and /res/NAME.png.
	 */
	private String[] emoticonNames = { "HAPPY", "SAD", "BIG HUG", "WINKING",
			"BIG GRIN", "LOVE", "LAUGH", "KISS", "ANGRY", "THINKING", "NERD",
			"SURPRISE", "SLEEPING", "CRYING", "CONFUSED", "ANGEL", "DEVIL",
			"COOL", "DON'T TELL", "BROKEN HEART", "PARTY", "LIAR", "DROOLING",
			"D'OH", "NOT TALKING", "LOSER", "CALL ME", "YAWN", "SICK",
			"BLUSHING", "DREAMING", "WAVE", "SILLY", "TONGUE", "CLOWN",
			"HURRY UP", "NAIL BITING", "THUMBS UP", "THUMBS DOWN" };
	/**
	 * Characters that have banner glyph images; charImages[i] is the glyph of charset.charAt(i),
	 * looked up with indexOf. Every key on both keyboard layouts types a character from this set
	 * or a space.
	 */
	private String charset = "_/:()#$&@.,?!\"'%0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Image[] charImages = new Image[charset.length()];
	/**
	 * Text scrolled across screen 8.
	 */
	private static String flashText = "";
	/**
	 * Text being typed on screen 7; it also carries the chosen saved message into setScreen(8).
	 */
	private String typedText;

	/**
	 * Keyboard rows of 10, 9, 7 and 5 keys; the first three rows type their text and row 3 holds
	 * the control keys.
	 */
	private Button[] row0Keys, row1Keys, row2Keys, row3Keys;
	/**
	 * 640x360 off-screen image for the landscape screens, shown rotated 90 degrees so it fills the
	 * 360x640 portrait screen.
	 */
	private Image sceneBuffer;
	/**
	 * The current page image goes into pageEven when pageNumber is even and into pageOdd
	 * otherwise, so during a slide the other field still holds the page being left.
	 */
	private Image pageEven;
	private Image pageOdd;
	/**
	 * Neighbours of the current page, preloaded by loadPrevPage and loadNextPage so a drag can
	 * show them beside it.
	 */
	private Image prevPage;
	private Image nextPage;
	private Image expressText;
	private Sprite sprite;
	private Button homeButton;
	private Button infoHomeButton;
	private Button infoButton;
	private Button backButton;
	private Button flashButton;
	private Button moreButton;
	private Button exitButton;
	private Button aloudButton;
	private Button quietButton;
	private Button muteButton;
	/**
	 * 39 thumbnail buttons, two per row; their y is the unscrolled position, and scroll is added
	 * at draw and hit-test time.
	 */
	private Button[] thumbs;
	private Button deleteButton;
	
	/**
	 * Scroll bar offset added to viewTop when the list draws its bar.
	 */
	private static int scrollBarY = 0;
	private static int scrollBarHeight = 0;
	/**
	 * Row of the message list last pressed; the highlight, the delete button and the banner all
	 * use it.
	 */
	private static int selectedRecord = 0;
	private static int chapter;
	/**
	 * Index of the current page within its chapter, always wrapped into 0 ..
	 * pagesPerChapter[chapter] - 1.
	 */
	private static int page;
	/**
	 * Counts page turns without wrapping; its parity picks pageEven or pageOdd and its range
	 * decides when the edges of the book are filled black.
	 */
	private static int pageNumber;
	/**
	 * A single chapter whose length setScreen resets per screen: 3, 39 or 4.
	 */
	private static int[] pagesPerChapter = { 39};
	/**
	 * Horizontal shift of the current page in pixels; positive moves it left, since pages are
	 * drawn at -dragOffset.
	 */
	private static int dragOffset;
	/**
	 * dragOffset from the previous drag event, compared on release to see which way the finger was
	 * last moving.
	 */
	private static int lastDragOffset;
	/**
	 * Letters of the three typing rows for the loaded layout.
	 */
	private static String keyChars0, keyChars1, keyChars2;
	/**
	 * Screen last chosen by setScreen; the transitional states 9, 10 and 11 return state to it
	 * when they finish.
	 */
	private int screenMode = 0;
	private int animFrame;
	/**
	 * Set when a press lands on a list row and cleared on every release; while set, run() shows
	 * the delete button if the press is held still.
	 */
	private boolean deletePending;
	
	/**
	 * Image names of the four info pages on screen 18.
	 */
	private String[] infoNames = new String[] { "info_1", "info_2",
			"info_3", "info_4" };
	
	/**
	 * Default messages copied into the "Express" store the first time the list screen opens.
	 */
	private static final String[] quickMessages = new String[] { "HI",
			"HELLO!", "HOW ARE YOU?", "GOOD DAY", "TAKE CARE", "GOOD MORNING",
			"THANK YOU", "I LOVE YOU", "HAVE FUN!", "GOOD BYE", "COFFEE?",
			"LET'S TAKE A BREAK!", "WHAT'S UP?", "CALL ME", "SEE YOU TOMORROW",
			"GET LOST!", "ARE YOU CRAZY?", "HAPPY BIRTHDAY",
			"SHALL WE GO FOR A MOVIE?", "BORED TO DEATH!", "GOOD NIGHT",
			"BEST WISHES", "KEEP SMILING", "HAPPY HOLIDAYS",
			"LET'S PARTY TONIGHT!" };
	
	/**
	 * In-memory copy of the saved messages in store order; the list draws from it and the store is
	 * rebuilt from it after a deletion.
	 */
	private static Vector recordList = new Vector();
	
	/*Record Stores*/
	private RecordStore templateStore;
	/**
	 * "ExpressTemplate" holds one record, "true" or "false", telling whether quickMessages have
	 * been copied into the "Express" store, which expressStore opens.
	 */
	private RecordStore expressStore;

	/*Save Flash Text elements*/
	private Alert saveAlert;
	/**
	 * Commands of saveAlert, compared by identity in commandAction.
	 */
	private Command yesCommand;
	private Command noCommand;

	/* Construct the Canvas */
	public ExpressCanvas(ExpressMidlet midlet) {
		// Loads the splash and loading images, makes sure the flag record exists, and starts at
		// screen 99; nothing animates until startLoop starts the thread. super(true) suppresses
		// the key events of GameCanvas.
		super(true);
		setFullScreenMode(true);
		// Screen size is read once, for clearing; most drawing uses fixed 360x640 or 640x360
		// coordinates.
		screenWidth = getWidth();
		screenHeight = getHeight();
		// try to load the image and take care of IOException
		try {
			logoImage = Image.createImage("/res/nextwavelogo.png");
			loadingImage = Image.createImage("/res/Loading.png");
			if(aboutLogo==null){
			aboutLogo = Image.createImage("/res/about_logo.png");}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try{
			templateStore=RecordStore.openRecordStore("ExpressTemplate",true);
			// On first run record 1 is created holding "false"; setScreen(15) later reads record 1
			// as the seeding flag.
			if(templateStore.getNumRecords()<=0){
				System.out.println("rsDefault created");
				templateStore.addRecord("false".getBytes() , 0, "false".getBytes().length);
			}
			templateStore.closeRecordStore();
		}
		catch(RecordStoreException ee){
			ee.printStackTrace();
		}
		
		this.midlet = midlet;
		// run() leaves 99 once tick passes 50 and leaves 0 once it passes 100; setScreen does not
		// reset tick, so the loading image shows for about 50 frames.
		setScreen(99);
	}

	public final void startLoop() {
		// run() loops while this is true.
		running = true;
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {
		// Each pass steps the current state, redraws everything and sleeps; an exception is
		// printed and the loop carries on with the next frame.
		while (running) {
			try {
				// Some states set tick to 0 or -1 as a timer; the increment here makes -1 arrive
				// as 0 on the next pass.
				tick++;

				switch (state) {
				case 0:
					if (tick > 100) {
						loadingImage = null;
						setScreen(1);
					}
					break;
				// Page screens: 2 animated pages with sound, 6 the picture pager, 18 the rotated
				// info pages.
				case 2:
				case 6:
				case 18:
					if (state == 2) {
						// The animation only advances while the page is not dragged; any drag
						// stops the sound instead.
						if (dragOffset == 0) {
							if (animFrames != null && animFrames[page] != null) {
								if (mediaEnded) {
									animFrame = 0;
									if (pageNumber % 2 == 0) {
										pageEven = animFrames[page][animFrame];
									} else {
										pageOdd = animFrames[page][animFrame];
									}
								} else {
									// Frames cycle modulo the page's frame count, for example 0 to
									// 7 and back to 0 on page 2.
									animFrame = (animFrame + 1) % animFrames[page].length;
									if (pageNumber % 2 == 0) {
										pageEven = animFrames[page][animFrame];
									} else {
										pageOdd = animFrames[page][animFrame];
									}
									// when muted the animation stops after a while
									if (!muteButton.on) {
										counter++;
										if (counter > 40) {
											counter = 0;
											mediaEnded = true;
										}
									}
								}
							}
						} else if (player != null) { // stop the mp3
							player.stop();
							mediaEnded = true; // disable repeat
						}
					}
					if (pendingNav == KEY_NUM4) { // go to the previous page
						pageNumber--;
						// Steps back and wraps to the last page of the previous chapter, or of the
						// last chapter; with one chapter of 3 pages, page 0 becomes page 2.
						if (page > 0) {
							page--;
						} else if (chapter > 0) {
							chapter--;
							page = pagesPerChapter[chapter] - 1;
						} else {
							chapter = pagesPerChapter.length - 1;
							page = pagesPerChapter[chapter] - 1;
						}
						// prevPage goes into the slot of the new pageNumber's parity, so the page
						// being left stays in the other slot and the slide can draw both.
						try {
							if (pageNumber % 2 == 0) {
								pageEven = prevPage;
							} else {
								pageOdd = prevPage;
							}
						} catch (Exception e) {
						}
						// tick 0 starts the slide timer; state 10 moves the old page right, and
						// state 9 below moves it left.
						tick = 0;
						velocity = 72;
						state = 10;
						pendingNav = 0;
						
					} else if (pendingNav == KEY_NUM6) { // go to the next page
						pageNumber++;
						// Wraps modulo the chapter length; with 3 pages, page 2 becomes page 0
						// and, as there is one chapter, chapter stays 0.
						page = (page + 1) % pagesPerChapter[chapter];
						if (page == 0) {
							chapter = (chapter + 1) % pagesPerChapter.length;
						}
						try {
							if (pageNumber % 2 == 0) {
								pageEven = nextPage;
							} else {
								pageOdd = nextPage;
							}
						} catch (Exception e) {
						}
						tick = 0;
						velocity = 72;
						state = 9;
						pendingNav = 0;
						
					}
					// If navigation above changed state to 9 or 10, this is skipped and the slide
					// state draws instead.
					if (state == 18) {
						// render the landscape scene off screen and show it rotated
						Graphics g2d = sceneBuffer.getGraphics();
						// The buffer is redrawn every frame and handed to the sprite, which shows
						// it rotated 90 degrees at the origin.
						drawLandscape(g2d);

						if (sprite == null) {
							sprite = new Sprite(sceneBuffer);
						} else {
							sprite.setImage(sceneBuffer, 640, 360);
							sprite.setTransform(Sprite.TRANS_NONE);
						}
						sprite.setTransform(Sprite.TRANS_ROT90);
						sprite.setPosition(0, 0);
					}
					break;
				// Idle list: wait while loading, spring back 10 px per frame when scrolled past
				// either end, and recompute firstRow; for example -25 becomes -15, -5, then 0.
				case 15:
					if (loading) {
						break;
					} else {
						if (dragState == 0) {
							boolean redraw = false;
							if (scrollOffset < 0) {
								scrollOffset += 10;
								if (scrollOffset > 0) {
									scrollOffset = 0;
								}
								// scrollRatio is at least 1 once initList has run, which
								// setScreen(15) does before this state is reached.
								scrollBarY = scrollOffset/scrollRatio;
								redraw = true;
							} else if (scrollOffset > listHeight - viewHeight) {
								scrollOffset -= 10;
								if (scrollOffset < listHeight - viewHeight) {
									scrollOffset = listHeight - viewHeight;
								}
								scrollBarY = scrollOffset/scrollRatio;
								redraw = true;
							}
							// The scroll bar hides once no spring-back is under way.
							showScrollBar = redraw;								
							
						}
						firstRow = (scrollOffset - dragDelta) / rowHeight;
						if (firstRow < 0) {
							firstRow = 0;
						}
						// a held press on a row brings up the delete button
						if (deletePending && deleteButton.state==0 && tick>10 && Math.abs(dragStartY-touchY)<15){
							deleteButton.state=1;
						}
					}break;
				// List fling toward later rows: each frame velocity loses 1 and then a fifth, so
				// 20 becomes 16, 12, 9, 7 and so on; once it reaches 0 the list glides 10 px a
				// frame to the next row edge and returns to state 15.
				case 17:
					velocity--;
					velocity -= velocity/5;
					if (velocity > 0) {
						// The fling stops at listHeight - rowHeight so at least one row stays on
						// screen.
						if (scrollOffset < listHeight - rowHeight) {
							scrollOffset += 10 + velocity;
							if (scrollOffset > listHeight - rowHeight) {
								scrollOffset = listHeight - rowHeight;
							}
						} else {
							velocity = 0;
						}
						firstRow = (scrollOffset - dragDelta) / rowHeight;
						if (firstRow < 0) {
							firstRow = 0;
						}
					} else if (scrollOffset < (firstRow + 1) * rowHeight) {
						scrollOffset += 10;
					} else {
						scrollOffset = (firstRow + 1) * rowHeight;
						velocity = 0;
						state = 15;
					}
					scrollBarY = scrollOffset/scrollRatio;
					showScrollBar = true;
					break;
				// Mirror of state 17, flinging toward earlier rows and settling on firstRow *
				// rowHeight.
				case 16:
					velocity--;
					velocity -= velocity /5;
					if (velocity > 0) {
						if (scrollOffset > 0) {
							scrollOffset -= (10 + velocity);
							if (scrollOffset < 0) {
								scrollOffset = 0;
							}
						} else {
							velocity = 0;
						}
						firstRow = (scrollOffset - dragDelta) / rowHeight;
						if (firstRow < 0) {
							firstRow = 0;
						}
					} else if (scrollOffset > firstRow * rowHeight) {
						scrollOffset -= 10;
					} else {
						scrollOffset = firstRow * rowHeight;
						velocity = 0;
						state = 15;
					}
					scrollBarY = scrollOffset/scrollRatio;
					showScrollBar = true;
					break;
				case 3:
										
					// While the grid loads, tick wraps at 20 so drawScreen can blink LOADING
					// during ticks 0 to 8.
					if (loading && tick > 20) {
						tick = 0;
					}
					if (dragState == 0) {
						if (scrollOffset < 0) {
							scrollOffset += 10;
							if (scrollOffset > 0) {
								scrollOffset = 0;
							}
						} else if (scrollOffset > listHeight - viewHeight) {
							scrollOffset -= 10;
							if (scrollOffset < listHeight - viewHeight) {
								scrollOffset = listHeight - viewHeight;
							}
						}
						// Remembers the row the grid rests on, which bounds the next fling in
						// states 4 and 5.
						lastRow = firstRow;
					}
					
					firstRow = (scrollOffset - dragDelta) / rowHeight;
					if (firstRow < 0) {
						firstRow = 0;
					}
					
					break;
				// Grid fling toward later rows with lighter friction (a tenth); it settles two
				// rows past firstRow and never past lastRow + 2 rows, for example 5 * 215 = 1075
				// px when lastRow is 3.
				case 4:
					velocity--;
					velocity -= velocity / 10; // friction
					if (velocity > 0) {
						if (scrollOffset < listHeight - rowHeight) {
							scrollOffset += 10 + velocity;
							if (scrollOffset > listHeight - rowHeight) {
								scrollOffset = listHeight - rowHeight;
							}
						} else
							velocity = 0;
						firstRow = (scrollOffset - dragDelta) / rowHeight;
						if (firstRow < 0) {
							firstRow = 0;
						}
					} else if (scrollOffset < (firstRow + 2) * rowHeight) {
						// Once slowed, the grid glides at least 10 px a frame until it lines up on
						// a row.
						if (velocity < 0) {
							velocity = 0;
						}
						scrollOffset += 10 + velocity;
					} else {
						scrollOffset = (firstRow + 2) * rowHeight;
						velocity = 0;
						state = 3;
					}
					if (scrollOffset >= (lastRow + 2) * rowHeight) {
						scrollOffset = (lastRow + 2) * rowHeight;
						velocity = 0;
						state = 3;
					}
					break;
				// Mirror of state 4, flinging toward earlier rows and stopping no further than two
				// rows before lastRow.
				case 5:
					velocity--;
					velocity -= velocity / 10; // friction
					if (velocity > 0) {
						if (scrollOffset > 0) {
							scrollOffset -= 10 + velocity;
							if (scrollOffset < 0) {
								scrollOffset = 0;
							}
						} else {
							velocity = 0;
						}
						firstRow = (scrollOffset - dragDelta) / rowHeight;
						if (firstRow < 0) {
							firstRow = 0;
						}
					} else if (scrollOffset > (lastRow - 2) * rowHeight) {
						if (velocity < 0) {
							velocity = 0;
						}
						scrollOffset -= 10 + velocity;
					} else {
						scrollOffset = (lastRow - 2) * rowHeight;
						velocity = 0;
						state = 3;
					}
					firstRow = (scrollOffset - dragDelta) / rowHeight;
					if (firstRow < 0) {
						firstRow = 0;
					}
					if (scrollOffset <= (lastRow - 2) * rowHeight) {
						scrollOffset = (lastRow - 2) * rowHeight;
						velocity = 0;
						state = 3;
					}
					break;
				case 8:
					// The banner moves 15 px left per frame and restarts at 640, the buffer's
					// right edge, once its full width is off the left side.
					flashTextX -= 15;
					if (flashTextX + flashTextWidth(flashText) < 0) {
						flashTextX = 640;
					}
					// falls through: the scrolled text is rendered like the keyboard scene
				case 7:
					drawLandscape(sceneBuffer.getGraphics());

					if (sprite == null) {
						sprite = new Sprite(sceneBuffer);
					} else {
						sprite.setImage(sceneBuffer, 640, 360);
						sprite.setTransform(Sprite.TRANS_NONE);
					}
					sprite.setTransform(Sprite.TRANS_ROT90);
					sprite.setPosition(0, 0);
					// The hint lasts 51 frames. Wrapping tick at 20 makes drawLandscape's tick < 10
					// test blink it.
					if (showHint) {
						counter++;
						if (tick > 20) {
							tick = 0;
						}
						if (counter > 50) {
							showHint = false;
							counter = 0;
						}
					}
					break;

				// Page slide: velocity drops by 8 on even ticks, so from 0 the offset runs 72,
				// 136, 200, 256, 312, 360 and clamps on the seventh frame, where tick = -1 makes
				// the next pass finish the slide.
				case 9:
				case 10:
					if ((tick & 0x01) == 0) {
						velocity -= 8;
					}
					// The limit is 360 for the portrait pages and 640 for the landscape info
					// pages.
					if (tick > 0) {
						dragOffset += velocity;
						if ((screenMode == 2 || screenMode == 6)
								&& dragOffset > 360) {
							dragOffset = 360;
							tick = -1;
						}
						if (screenMode  == 18 && dragOffset > 640) {
							dragOffset = 640;
							tick = -1;
						}
					} else if (tick == 0) {
						// Slide finished: preload the new neighbours, return to screenMode and, on
						// screen 2, restart the animation and the new page's sound.
						loadPrevPage();
						loadNextPage();
						moving = false;
						dragOffset = 0;
						velocity = 72;
						state = screenMode;
						if (screenMode == 2) {
							animFrame = 0;
							counter = 0;
							playSound(page);
						}
						System.gc();
						
					}
					// render the landscape scene off screen and show it rotated
					if (screenMode == 18 && (state == 9 || state == 10)) {
						Graphics g2d = sceneBuffer.getGraphics();
						drawLandscape(g2d);

						if (sprite == null) {
							sprite = new Sprite(sceneBuffer);
						} else {
							sprite.setImage(sceneBuffer, 640, 360);
							sprite.setTransform(Sprite.TRANS_NONE);
						}
						sprite.setTransform(Sprite.TRANS_ROT90);
						sprite.setPosition(0, 0);
					}
					
					break;

				// Snap-back after a short drag: the page moves 20 px per frame toward 0 from
				// either side, for example 50 becomes 30, 10, then 0, and state returns to
				// screenMode.
				case 11:
					// slide the current page back into place
					if (dragOffset > 0) {
						dragOffset -= 20;
						if (dragOffset < 0) {
							dragOffset = 0;
							state = screenMode;
							if (screenMode == 2) {
								// Sound resumes only while muteButton.on is true. Clearing
								// mediaEnded restarts the frame animation.
								if (muteButton.on) {
									player.start();
								}
								counter = 0;
								mediaEnded = false;
							}
						}
					} else {
						dragOffset += 20;
						if (dragOffset > 0) {
							dragOffset = 0;
							state = screenMode;
							if (screenMode == 2) {
								if (muteButton.on) {
									player.start();
								}
								counter = 0;
								mediaEnded = false;
							}
						}
					}
					
					System.gc();
					// The landscape info page redraws its buffer while sliding back; portrait
					// pages are drawn directly by drawScreen.
					if (screenMode == 18 && state == 11) {
						Graphics g2d = sceneBuffer.getGraphics();
						drawLandscape(g2d);

						if (sprite == null) {
							sprite = new Sprite(sceneBuffer);
						} else {
							sprite.setImage(sceneBuffer, 640, 360);
							sprite.setTransform(Sprite.TRANS_NONE);
						}
						sprite.setTransform(Sprite.TRANS_ROT90);
						sprite.setPosition(0,0);
					}
					
					break;
				case 99:
					if (tick > 50) {
						setScreen(0);
					}
				}
				
				// The canvas is redrawn from shared state each pass; flushGraphics shows the
				// GameCanvas off-screen buffer that getGraphics draws into.
				Graphics g = getGraphics();
				drawScreen(g);
				flushGraphics();

				
				Thread.sleep(sleepMillis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets state and screenMode together and resets counter, then loads the images and buttons the
	 * screen needs; loads guarded by null checks happen once and are kept. An exception is printed
	 * and leaves the new state in place with whatever was loaded.
	 */
	private void setScreen(int mode) {
		try {
			state = mode;
			screenMode = state;
			counter = 0;
			switch (mode) {
			case 1:
				// The menu clears any typed text and the list selection.
				typedText ="";
				selectedRecord=0;
				// Gated on menuBg, which opening the grid sets to null. Returning to the menu after
				// the grid reloads these images and rebuilds the buttons.
				if (menuBg == null) {
					menuBg = Image.createImage("/res/silent_btn_bg.png");
					expressLogo = Image.createImage("/res/express_logo.png");
					
					upArrow = Image.createImage("/res/up-arrow.png");
					downArrow = Image.createImage("/res/down-arow.png");
					
					Image.createImage("/res/about.png");
					exitImage = Image.createImage("/res/exit.png");
					infoImage = Image.createImage("/res/info.png");
					// Menu buttons stack down from y 220, each 35 px below the bottom of the one
					// before.
					moreButton = new Button(250, 10, "/res/more.png", null);
					aloudButton = new Button(77, 220, "/res/aloud.png", null);
					quietButton = new Button(77, aloudButton.y + aloudButton.height + 35,
							"/res/quiet.png", null);
					flashButton = new Button(77, quietButton.y + quietButton.height + 35,
							"/res/flash.png", null);
					// Exit sits 15 px in from the bottom-right corner of the 360x640 screen and
					// info 5 px from the bottom-left.
					exitButton = new Button(360 - (exitImage.getWidth() + 15),
							640 - (exitImage.getHeight() + 15), exitImage, null);
					infoButton = new Button(5, 640 - (infoImage.getHeight() + 5),
							infoImage, null);
				}
				break;
			case 2:
				// pagesPerChapter[0] and pageCount must agree. The first drives wrapping, the
				// second the end-of-book checks in drawing.
				pagesPerChapter[0] = 3;
				pageCount = 3;
				// Buttons shared between screens are reused and repositioned; homeButton's image
				// differs by screen, so it is reloaded each time.
				if (backButton == null) {
					backButton = new Button(21, 560,
							"/res/back_button_white_border.png", null);
				} else {
					backButton.setPosition(21, 560);
				}
				if (homeButton == null) {
					homeButton = new Button(294, 560, "/res/home-white-border.png", null);
				} else {
					homeButton.images[0] = Image.createImage("/res/home-white-border.png");
					homeButton.images[1] = homeButton.images[0];
					homeButton.setPosition(294, 560);
				}
				if (muteButton == null) {
					muteButton = new Button(151, 567, "/res/mute0.png", "/res/mute1.png");
					muteButton.on = true; // sound on by default
				}
				if (animFrames == null) {
					animFrames = new Image[pageCount][];
					animFrames[0] = new Image[5];
					animFrames[1] = new Image[5];
					animFrames[2] = new Image[8];
					frames1 = new Image[5];
					// One loop of 8 fills pages 0 and 1 for indices below 5 and page 2 for all 8.
					for (byte i = 0; i < animFrames[2].length; ++i) {
						if (i < animFrames[0].length) {
							animFrames[0][i] = Image
									.createImage("/res/anim0/" + i + ".png");
							animFrames[1][i] = Image
									.createImage("/res/anim1/" + i + ".png");
						}
						animFrames[2][i] = Image.createImage("/res/anim2/"
								+ i + ".png");
					}
					
					for (byte i = 0; i < frames1.length; ++i) {
						frames1[i] = Image.createImage("/res/anim1/"
								+ (i + 5) + ".png");
					}
				}
				// The current page goes into the slot for its parity, its neighbours are
				// preloaded, and its sound starts.
				if (pageNumber % 2 == 0) {
					pageEven = animFrames[page][0];
				} else {
					pageOdd = animFrames[page][0];
				}
				loadPrevPage();
				loadNextPage();
				// playSound builds the player on another thread, so player still refers to the
				// previous player for a moment.
				playSound(page);
				break;
			case 3:
				
				selectedIndex = -1;
				
				// Two rows of 215 px are visible, starting at y 88.
				rowHeight = 215;
				viewHeight = 2 * rowHeight;
				viewTop = 88;
				scrollOffset = 0;
				firstRow = 0;
				// run() springs the offset back against listHeight while the loader below places the
				// thumbnails, so an unset or stale value would move them off their rows.
				listHeight = viewHeight;
				loading = true;
				menuBg = null;
				if (buttonBg == null) {
					buttonBg = Image.createImage("/res/silent_btn_bg.png");
					transparentBg = Image
							.createImage("/res/transparent_bg.png");
				}
				// thumbnails are loaded in the background, two per row
				Thread t = new Thread() {
					// When the loader finishes it clears loading and sets listHeight; if any image
					// fails, the exception is swallowed and loading stays true, so the grid keeps
					// showing LOADING.
					public void run() {
						try {
							if (homeButton == null) {
								homeButton = new Button(294, 580, "/res/home-button.png", null);
							} else {
								
								homeButton.images[0] = Image.createImage("/res/home-button.png");
								homeButton.images[1] = homeButton.images[0];
								homeButton.setPosition(294, 580);
							}
							if (thumbs == null) {
								thumbs = new Button[39];
							}
						
							// Thumbnails are built only once; later visits reuse them at their
							// stored positions.
							if (thumbs[0] == null) {
								Image img;
								int row = 0;
								for (int i = firstRow * 2; i < thumbs.length; i +=2) {
									int ypos = viewTop-scrollOffset+row * rowHeight + dragDelta;
									img = Image.createImage("/res/thumbs/" + emoticonNames[i] + ".png");
									// The left thumbnail is centred at (190 - width) >> 1 and the
									// right one at 191 + ((137 - width) >> 1); a 100 px wide image
									// goes to x 45 or 209. With no scroll, a 150 px tall image in
									// row 1 gets y 88 + 215 + 32 = 335.
									thumbs[i] = new Button((54 + (136 - img.getWidth())) >> 1, ypos + ((rowHeight - img.getHeight()) >> 1), img, null);
									if (i+1 < thumbs.length) {
										
										img = Image.createImage("/res/thumbs/" + emoticonNames[i+1] + ".png");
										thumbs[i+1] = new Button(191+ ((137 - img.getWidth()) >> 1), ypos + ((rowHeight - img.getHeight()) >> 1), img, null);
									}
									row++;
								}
							}

							loading = false;
			
							// 39 >> 1 gives 19 full rows, plus one for the odd last thumbnail: 20
							// * 215 = 4300 px.
							listHeight = (thumbs.length>>1) * rowHeight + rowHeight;
							if (listHeight < viewHeight) {
								listHeight = viewHeight;
							}
							
						} catch (Exception e) {
						}
					}
				};
				t.start();
				break;
			case 6:
				pageEven=null;
				pageOdd=null;
				pagesPerChapter[0] = 39;					
				pageCount = 39;
				// The pager opens at the tapped thumbnail; pageNumber starts equal to page, so it
				// also indexes emoticonNames.
				page = selectedIndex; 
				pageNumber=selectedIndex; 
				if (backButton == null) {
					backButton = new Button(21, 560,
							"/res/back_button_white_border.png", null);
				} else {
					backButton.setPosition(21, 560);
				}
				if (homeButton == null) {
					homeButton = new Button(294, 560, "/res/home-white-border.png", null);
				} else {

					homeButton.setPosition(294, 560);
					homeButton.images[0] = Image.createImage("/res/home-white-border.png");
					homeButton.images[1] = homeButton.images[0];
					
				}
				if (pageNumber % 2 == 0) {
					pageEven = Image.createImage("/res/" + emoticonNames[pageNumber] + ".png");
				} else {
					pageOdd = Image.createImage("/res/" + emoticonNames[pageNumber] + ".png");
				}
				loadPrevPage();
				loadNextPage();
				break;
			// Keyboard screen: resets the count and text, loads the letter layout and places Home
			// at the buffer's right edge.
			case 7:
				typedCount = 0;
				Image image = null;
				if (sceneBuffer == null) {
					sceneBuffer = Image.createImage(640, 360);
				}
				try {
					keyboardBg = Image.createImage("/res/keyboard_btn_bg.png");
					expressText = Image.createImage("/res/express_text.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
				typedText = "";
				loadKeyboard(1);
				try {
					image = Image.createImage("/res/home-button.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				homeButton = new Button(640 - image.getWidth(), 0, image, null);
				break;
			case 8:
				if (sceneBuffer == null) {
					sceneBuffer = Image.createImage(640, 360);
				}
				try {
					for (int i = 0; i < charImages.length; ++i) {
						String fileName;

						// Characters awkward in file names map to word names; every other
						// character is its own file name.
						if (charset.substring(i, i + 1).equals("?")) {
							fileName = "QUS";
						} else if (charset.substring(i, i + 1).equals("/")) {
							fileName = "slash";
						} else if (charset.substring(i, i + 1).equals(".")) {
							fileName = "fullstop";
						} else if (charset.substring(i, i + 1).equals(":")) {
							fileName = "isto";
						} else if (charset.substring(i, i + 1).equals("\"")) {
							fileName = "double-quote";
						} else {
							fileName = charset.substring(i, i + 1);
						}
						charImages[i] = Image.createImage("/res/flashtext/"
								+ fileName + ".png");
					}
					if (typedText != null && typedText.length() > 0) {
						// The banner shows the trimmed, upper-cased text, or a prompt when nothing
						// was chosen or typed.
						flashText = typedText.trim().toUpperCase();
					} else {
						flashText = "TYPE FLASH TEXT HERE";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The banner starts at x 280 in the 640 px wide buffer.
				flashTextX = 280;
				break;
			case 14:
				if (expressLogo == null) {
					expressLogo = Image.createImage("/res/express_logo.png");
				}
				if (homeButton == null) {
					 homeButton = new Button(294, 580, "/res/home-button.png", null);
				} else {
					homeButton.images[0] = Image.createImage(
							"/res/home-button.png");
					homeButton.images[1] = homeButton.images[0];
					homeButton.setPosition(294, 580);
				}
				break;
			// Message list: sets up the save prompt, seeds and loads the messages, then lays out
			// the list.
			case 15:
				loading = true;
				//Alert for Save Custom Message
				saveAlert = new Alert("Save", "Do you want to save?", null, AlertType.CONFIRMATION);
				this.yesCommand = new Command("Yes", Command.OK, 0);
				this.noCommand = new Command("No", Command.CANCEL, 1);
				saveAlert.addCommand(this.yesCommand);
				saveAlert.addCommand(this.noCommand);
				saveAlert.setCommandListener(this);
				
				//Check Record Store of Template 
				try {
					templateStore = RecordStore.openRecordStore("ExpressTemplate", true);
					if(templateStore.getNumRecords()>0){
						// Record 1 is the seeding flag written in the constructor.
						boolean isExistRS = new String(templateStore.getRecord(1)).equals("true");
						
						//Check initial Record Store template is created or not
						if(!isExistRS){
						//if false, it is not created, then create Records to Express Record Store
							expressStore=RecordStore.openRecordStore("Express",true);
							for(int i=0;i<quickMessages.length;i++){
								expressStore.addRecord(quickMessages[i].getBytes(), 0, quickMessages[i].getBytes().length);
							}
							expressStore.closeRecordStore();
						
							// The flag becomes "true" only after every default message is added,
							// so seeding runs once.
							templateStore.setRecord(1, "true".getBytes(), 0, "true".getBytes().length);
						}
						templateStore.closeRecordStore();
						
						//Add Records to Vector
						if(recordList.size()<=0){
							expressStore=RecordStore.openRecordStore("Express",true);
							for(int i=0;i<expressStore.getNumRecords();i++){
								recordList.addElement(new String(expressStore.getRecord(i+1)));
							}
							expressStore.closeRecordStore();
						}
					}	
					
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
				
				//Painting image objects
				initList();
				if (listBackground == null) {
					listBackground = Image.createImage("/res/flashbg.png");
					yellowBand = Image.createImage("/res/yellow_band.png");
					selectorImage = Image.createImage("/res/selector.png");
					Image temp = Image.createImage("/res/home-button.png");
					deleteImage = Image.createImage("/res/delete.png");
					deleteButton = new Button(285, 615, deleteImage, null);
					homeButton = new Button(360-temp.getWidth(), 0, temp,
							null);
				}
				// The delete button is hidden each time the list opens.
				deleteButton.state=0;
				Image temp = Image.createImage("/res/home-button.png");
				homeButton.setPosition(360-temp.getWidth(), 0);
				homeButton.images[0] = Image.createImage(
						"/res/home-button.png");
				typedText = "";
				loading = false;
				break;
			case 18:
				System.out.println("11111111111111111111");
				Image home=null;
				// Info pages start at page 0, so the first image goes into pageEven.
				pageEven = null;
				pageOdd = null;
				pagesPerChapter[0]=4;
				pageCount = 4;
				page = 0;
				pageNumber=0;
				try {
					home = Image.createImage("/res/home-button.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (pageNumber % 2 == 0) {
					pageEven = Image.createImage("/res/" + infoNames[pageNumber] + ".png");
				} else {
					pageOdd = Image.createImage("/res/" + infoNames[pageNumber] + ".png");
				}
				
				if(infoHomeButton==null){
				// Home sits at the right edge of the 640 px buffer, 10 px from the top.
				infoHomeButton = new Button(640-home.getWidth(),10,home,null);
				}
				if (sceneBuffer == null) {
					sceneBuffer = Image.createImage(640, 360);
				}
				System.out.println("222222222222222222222222");
				loadPrevPage();
				loadNextPage();
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type 0 loads digits and symbols and type 1 loads letters; key images come from
	 * /res/keyboard<type>/<row>_<i>.png. Keys are created once, so later calls only swap images
	 * and text and keep the positions from the first build, and any exception silently ends the
	 * load.
	 */
	private void loadKeyboard(int type) {
		try {
			switch (type) {
			case 0:
				keyChars0 = "1234567890";
				keyChars1 = "_/:()#$&@";
				keyChars2 = ".,?!\"'%";
				break;
			case 1:
				keyChars0 = "QWERTYUIOP";
				keyChars1 = "ASDFGHJKL";
				keyChars2 = "ZXCVBNM";

				break;
			}

			int x, y;
			// Row 0 starts at x 38, y 150, with keys 5 px apart; each following row starts 3 px
			// below the bottom of the row above.
			x = 38;
			if (row0Keys == null) {
				row0Keys = new Button[10];
			}
			for (int i = 0; i < row0Keys.length; ++i) {
				if (row0Keys[i] == null) {
					row0Keys[i] = new Button(x, 150,
							"/res/keyboard" + type + "/0_" + i + ".png", null);
				} else {
					row0Keys[i].images[0] = Image.createImage("/res/keyboard"
							+ type + "/0_" + i + ".png");
					row0Keys[i].images[1] = row0Keys[i].images[0];
				}
				row0Keys[i].text = keyChars0.substring(i, i + 1);
				x += (row0Keys[i].width + 5);
			}
			if (row1Keys == null) {
				row1Keys = new Button[9];
			}
			// Row 1 is shifted half a key right and row 2 a further key plus 2 px; with 40 px
			// keys, row 1 starts at x 58 and row 2 at x 100.
			x = row0Keys[0].x + (row0Keys[0].width >> 1);
			y = row0Keys[0].y + row0Keys[0].height + 3;
			for (int i = 0; i < row1Keys.length; ++i) {
				if (row1Keys[i] == null) {
					row1Keys[i] = new Button(x, y,
							"/res/keyboard" + type + "/1_" + i + ".png", null);
				} else {
					row1Keys[i].images[0] = Image.createImage("/res/keyboard"
							+ type + "/1_" + i + ".png");
					row1Keys[i].images[1] = row1Keys[i].images[0];
				}
				row1Keys[i].text = keyChars1.substring(i, i + 1);
				x += (row1Keys[i].width + 5);
			}
			if (row2Keys == null) {
				row2Keys = new Button[7];
			}
			x = row1Keys[0].x + (row1Keys[0].width + 2);
			y = row1Keys[0].y + row1Keys[0].height + 3;
			for (int i = 0; i < row2Keys.length; ++i) {
				if (row2Keys[i] == null) {
					row2Keys[i] = new Button(x, y,
							"/res/keyboard" + type + "/2_" + i + ".png", null);
				} else {
					row2Keys[i].images[0] = Image.createImage("/res/keyboard"
							+ type + "/2_" + i + ".png");
					row2Keys[i].images[1] = row2Keys[i].images[0];
				}
				row2Keys[i].text = keyChars2.substring(i, i + 1);
				x += (row2Keys[i].width + 5);
			}
			if (row3Keys == null) {
				row3Keys = new Button[5];
			}
			x = row0Keys[0].x;
			y = row2Keys[0].y + row2Keys[0].height + 3;
			for (int i = 0; i < row3Keys.length; ++i) {
				if (row3Keys[i] == null) {
					row3Keys[i] = new Button(x, y,
							"/res/keyboard" + type + "/3_" + i + ".png", null);
				} else {
					row3Keys[i].images[0] = Image.createImage("/res/keyboard"
							+ type + "/3_" + i + ".png");
					row3Keys[i].images[1] = row3Keys[i].images[0];
				}
				x += (row3Keys[i].width + 5);
			}
			// Control keys by index: 0 letters, 1 OK, 2 space, 3 delete one character, 4 digits;
			// pointerReleased acts on the index, not on this text.
			row3Keys[0].text = "ABC";
			row3Keys[1].text = "OK";
			row3Keys[2].text = " ";
			row3Keys[3].text = "*";
			row3Keys[4].text = ".123";
		} catch (Exception e) {
			
		}
	}

	/**
	 * Draws the banner glyph by glyph from (x, y): a space advances 50 px, a newline returns to x
	 * and moves down 50 px, and any other printable character draws its glyph and advances its
	 * width plus 4. The clip is narrowed to each glyph and restored after every character.
	 */
	public final void drawFlashText(String text, Graphics g, int x, int y) {
		int w = x, h = y;
		// Bytes line up with characters here because the keyboard only types single-byte ASCII
		// characters.
		byte[] chars = text.getBytes();
		int originalClipX = g.getClipX();
		int originalClipY = g.getClipY();
		int originalClipWidth = g.getClipWidth();
		int originalClipHeight = g.getClipHeight();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case ' ':
				w += 50;
				break;
			case '\n':
				w = x;
				h += 50;
				break;
			default:
				// Codes 33 to 126 are the printable ASCII characters other than space; anything
				// else draws nothing and takes no space.
				if (chars[i] > 32 && chars[i] <= 126) {
					g.clipRect(
							w,
							h,
							charImages[charset.indexOf(text.charAt(i))]
									.getWidth(),
							charImages[charset.indexOf(text.charAt(i))]
									.getHeight());
					g.drawImage(charImages[charset.indexOf(text.charAt(i))], w,
							h, Graphics.LEFT | Graphics.TOP);
					w += charImages[charset.indexOf(text.charAt(i))].getWidth() + 4;
				}
			}
			g.setClip(originalClipX, originalClipY, originalClipWidth,
					originalClipHeight);
		}
	}
	
	// draws the landscape scenes into the off-screen buffer
	private void drawLandscape(Graphics g) {
		System.out.println("Draw PaintExpress Mode:" + state);
		// The whole 640x360 buffer is cleared black each frame, so nothing from the previous scene
		// remains.
		g.setColor(0);
		g.fillRect(0, 0, 640, 360);
		switch (state) {
		case 7:
			g.drawImage(keyboardBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(expressText, 164, 0, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(0xffffff);
			// The white text box sits 5 px below the title image; the counter shows the characters
			// left out of 40, for example 28 after 12 are typed.
			int yy = 5 + expressText.getHeight();
			g.fillRoundRect(70, yy, 500, 70, 10, 10);
			g.setGrayScale(140);
			g.drawString((typedCount > 0) ? (40 - typedCount) + ""
					: "40", 540, 50, Graphics.TOP | Graphics.LEFT);
			g.setColor(0);
			yy += 5;
			// A bar is appended on odd ticks so the cursor blinks; the wrap width is widened by
			// the bar's width so the bar never forces a new line.
			drawWrapped((tick & 0x01) == 0 ? typedText : typedText + "|",
					g, 80, yy, 480 + font.stringWidth("|"),
					Graphics.TOP | Graphics.LEFT);
			if (showHint && tick < 10) {
				drawWrapped("Type Your Text", g, 80, yy + 20, 480, Graphics.HCENTER | Graphics.VCENTER);
				
			}
			if (row0Keys != null) {
				for (int j = 0; j < row0Keys.length; ++j) {
					if (row0Keys[j] != null) {
						row0Keys[j].paint(g);
					}
				}
			}
			if (row1Keys != null) {
				for (int j = 0; j < row1Keys.length; ++j) {
					if (row1Keys[j] != null) {
						row1Keys[j].paint(g);
					}
				}
			}
			if (row2Keys != null) {
				for (int j = 0; j < row2Keys.length; ++j) {
					if (row2Keys[j] != null) {
						row2Keys[j].paint(g);
					}
				}
			}
			if (row3Keys != null) {
				for (int j = 0; j < row3Keys.length; ++j) {
					if (row3Keys[j] != null) {
						row3Keys[j].paint(g);
					}
				}
			}
			if (homeButton != null) {
				homeButton.paint(g);
			}
			break;
		case 8:
			drawFlashText(flashText, g, flashTextX, 140);
			break;
		// Forward slide of an info page: the old page, in the opposite parity slot, moves left
		// from 0 while the new one enters from 640, so at dragOffset 640 the new page sits at 0.
		case 9:
			if (pageNumber % 2 == 0) {
				g.drawImage(pageOdd, 0 - dragOffset, 0,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(pageEven, 640 - dragOffset, 0, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(pageEven, 0 - dragOffset, 0,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(pageOdd, 640 - dragOffset, 0, Graphics.TOP
						| Graphics.LEFT);
			}
			infoHomeButton.paint(g);
			break;
		// Backward slide: the old page moves right and the new page enters from -640.
		case 10:
			if (pageNumber % 2 == 0) {
				g.drawImage(pageOdd, 0 + dragOffset, 0,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(pageEven, -640 + dragOffset, 0, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(pageEven, 0 + dragOffset, 0,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(pageOdd, -640 + dragOffset, 0, Graphics.TOP
						| Graphics.LEFT);
			}
			infoHomeButton.paint(g);
			break;
			
		case 11:
		case 18:
			// Neighbours are drawn beside the current page only while it is dragged; past the
			// first or last page a black rectangle is drawn in their place.
			if (dragOffset != 0) {
				if (pageNumber > 0) {
					if (prevPage != null) {
						g.drawImage(prevPage, -640 - dragOffset, 0,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					g.fillRect(-640 - dragOffset, 0, 640, 360);
				}
				if (pageNumber < pageCount - 1) {
					if (nextPage != null) {
						g.drawImage(nextPage, 640 - dragOffset, 0,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					g.fillRect(640 - dragOffset, 0, 640, 360);
				}
			}
			if (pageNumber % 2 == 0) {
				if (pageEven != null) {
					g.drawImage(pageEven, 0 - dragOffset, 0,
							Graphics.TOP | Graphics.LEFT);
				}
			} else {
				if (pageOdd != null) {
					g.drawImage(pageOdd, 0 - dragOffset, 0,
							Graphics.TOP | Graphics.LEFT);
				}
			}
			infoHomeButton.paint(g);
			break;
		}

	}

	// draws text wrapped at wrapWidth; HCENTER | VCENTER centres each line
	public static void drawWrapped(String text, Graphics g, int x,
			int y, int wrapWidth, int anchor) {
		// Lays out one line per outer pass: endIdx moves word by word while the text from startIdx
		// still fits in wrapWidth, a newline ends the line early, and a single word wider than
		// wrapWidth is cut character by character. The break character at endIdx is skipped by
		// starting the next line at endIdx + 1.
		int yy = y;
		int startIdx = 0, endIdx = 0;
		int spaceIdx = 0, lfIdx = 0;
		Font fn;
		fn = g.getFont();
		
		int tw;
		while (text != null && text.length() > 0 && startIdx < text.length()) {
			spaceIdx = startIdx;
			while (endIdx < text.length()) {
				int temp=endIdx;
				// Looks for the next space from spaceIdx; with none left, the end of the text ends
				// the candidate line.
				endIdx = text.indexOf(' ', spaceIdx);
				if (endIdx == -1) {
					endIdx = text.length();
				}
				lfIdx = text.substring(startIdx, endIdx).indexOf('\n');
				spaceIdx = text.substring(startIdx, endIdx).indexOf(' ');
				if (lfIdx != -1) {
					endIdx = startIdx + lfIdx;
					tw = fn.substringWidth(text, startIdx,
							endIdx-startIdx);
					if (tw > wrapWidth) {
						// A line up to the newline that is too wide falls back to the last word
						// end that fit.
						endIdx = temp;
						
					}
					break;
				}
				tw = fn.substringWidth(text, startIdx,
						endIdx-startIdx);
				if (tw <= wrapWidth) {
					spaceIdx = endIdx + 1;
					continue;
				}
				if (spaceIdx != -1) {
					endIdx = temp;
					break;
				}
				// No space inside the overflowing run, so as many characters as fit are drawn and
				// the line continues from there.
				int i = 1;
				while (fn.substringWidth(text, startIdx, i) < wrapWidth) {
					i++;
				}
				endIdx = startIdx + i - 1;
				if(anchor==(Graphics.HCENTER | Graphics.VCENTER)){ 
				    // Centring adds half the spare width to x; with x 0, wrapWidth 360 and a 100
				    // px line, the line starts at 130.
				    g.drawSubstring(text, startIdx, endIdx-startIdx, x+((wrapWidth-fn.substringWidth(text, startIdx,
						endIdx-startIdx))>>1), yy, Graphics.LEFT | Graphics.TOP);
				}else{
					g.drawSubstring(text, startIdx, endIdx-startIdx, x, yy, anchor);
				}
				startIdx = endIdx;
				yy += fn.getHeight();
				spaceIdx = startIdx;
			}
			if(anchor==(Graphics.HCENTER | Graphics.VCENTER)){
				 g.drawSubstring(text, startIdx, endIdx-startIdx, x+((wrapWidth-fn.substringWidth(text, startIdx,
							endIdx-startIdx))>>1), yy, Graphics.LEFT | Graphics.TOP);
			}else{
				g.drawSubstring(text, startIdx, endIdx-startIdx, x, yy, anchor);
			}
			startIdx = endIdx + 1;
			yy += fn.getHeight();
		}
	}

	/**
	 * Draws the portrait screen for the current state: clips to 360x640, clears it black, then
	 * draws the state's content and its buttons.
	 */
	private void drawScreen(Graphics g) {
		g.setFont(font);
		g.setClip(0, 0, 360, 640);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		switch (state) {

		case 0:
			g.drawImage(loadingImage, (360 - loadingImage.getWidth()) >> 1,
					(640 - loadingImage.getHeight()) >> 1, Graphics.TOP
							| Graphics.LEFT);
			break;
		case 1:
			g.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(expressLogo, 25, 67, Graphics.TOP | Graphics.LEFT);
			if (aloudButton != null) {
				moreButton.paint(g);
				aloudButton.paint(g);
				quietButton.paint(g);				
				flashButton.paint(g);
				exitButton.paint(g);
				infoButton.paint(g);
			}
			break;
			
		case 2:
		case 6:
		case 11:
		case 18:
			System.out.println("Draw PaintExpress Mode:" + state);
			// Landscape screens only paint the rotated sprite that run() prepared; portrait pages
			// are drawn here centred at x 180, with neighbours 360 px to either side.
			if(screenMode !=2  && screenMode !=6){
				if(screenMode ==18){
					sprite.paint(g);
				}
				return;
			}
			// Neighbours appear only while a drag is under way; past the first or last page a
			// black rectangle is drawn in their place.
			if (dragOffset != 0) {
				if (pageNumber > 0) {
					if (prevPage != null) {
						g.drawImage(prevPage, -360 - dragOffset+180, 290,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					g.fillRect(-360 - dragOffset, 0, 360, 640);
				}
				if (pageNumber < pageCount - 1) {
					if (nextPage != null) {
						g.drawImage(nextPage, 360 - dragOffset+180, 290,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					g.fillRect(360 - dragOffset, 0, 360, 640);
				}
			}
			// On screen 2, page 1's picture is drawn lower, at y 422, with two copies of its extra
			// frame overlaid.
			if (screenMode== 2 && page == 1) {
				// this page shows extra animation frames over the picture
				if (pageNumber % 2 == 0) {
					if (pageEven != null) {
						g.drawImage(pageEven, 0 - dragOffset+180, 422,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					if (pageOdd != null) {
						g.drawImage(pageOdd, 0 - dragOffset+180, 422,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				g.drawImage(frames1[animFrame], 0 - dragOffset+108, 142, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(frames1[animFrame], 0 - dragOffset+271, 270, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				if (pageNumber % 2 == 0) {
					if (pageEven != null) {
						g.drawImage(pageEven, 0 - dragOffset+180, 290,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					if (pageOdd != null) {
						g.drawImage(pageOdd, 0 - dragOffset+180, 290,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
			if (screenMode == 6) {
				backButton.paint(g);
			} else if (muteButton != null) {
				g.drawImage(muteButton.images[muteButton.on ? 0 : 1],
						muteButton.x, muteButton.y, Graphics.TOP
								| Graphics.LEFT);
			}
			homeButton.paint(g);
			break;

		// Forward slide of portrait pages: the old page moves left from the centre while the new
		// one follows 360 px to its right. On screen 2 the y positions and the frames1 overlay
		// depend on page, because page 1's picture sits at y 422.
		case 9:
			System.out.println("Draw PaintExpress Mode:" + state);
			if(screenMode !=2  && screenMode !=6){
				if(screenMode ==18){
					sprite.paint(g);
				}
				return;
			}
			if (screenMode == 2 && page == 1) {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, 360 - dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, 360 - dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(frames1[0], 360 - dragOffset+108, 142, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(frames1[0], 360 - dragOffset+271, 270, Graphics.HCENTER | Graphics.VCENTER);
			} else if (screenMode == 2 && page == 0) {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 - dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, 360 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 - dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, 360 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(frames1[0], -dragOffset+108, 142, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(frames1[0], -dragOffset+271, 270, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, 360 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, 360 - dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (screenMode == 6) {
				backButton.paint(g);
			} else if (muteButton != null) {
				g.drawImage(muteButton.images[muteButton.on ? 0 : 1],
						muteButton.x, muteButton.y, Graphics.TOP
								| Graphics.LEFT);
			}
			homeButton.paint(g);
			break;

		// Backward slide: the old page moves right and the new one enters from 360 px to its left,
		// with the same page-dependent placement on screen 2.
		case 10:
			System.out.println("Draw PaintExpress Mode:" + state);
			if(screenMode !=2  && screenMode !=6){
				if(screenMode ==18){
					sprite.paint(g);
				}
				return;
			}
			if (screenMode == 2 && page == 1) {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, -360 + dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, -360 + dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(frames1[0], -360 + dragOffset+108, 142, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(frames1[0], -360 + dragOffset+271, 270, Graphics.HCENTER | Graphics.VCENTER);
			} else if (screenMode == 2 && page == 2) {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 + dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, -360 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 + dragOffset+180, 422,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, -360 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(frames1[0], 0 + dragOffset+108, 142, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(frames1[0], 0 + dragOffset+271, 270, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				if (pageNumber % 2 == 0) {
					g.drawImage(pageOdd, 0 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageEven, -360 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(pageEven, 0 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(pageOdd, -360 + dragOffset+180, 290,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (screenMode == 6) {
				backButton.paint(g);
			} else if (muteButton != null) {
				g.drawImage(muteButton.images[muteButton.on ? 0 : 1],
						muteButton.x, muteButton.y, Graphics.TOP
								| Graphics.LEFT);
			}
			homeButton.paint(g);
			break;
		case 3:
		case 4:
		case 5:
			g.drawImage(buttonBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(transparentBg, 20, 30, Graphics.TOP | Graphics.LEFT);
			
				// LOADING blinks because run() wraps tick at 20 while loading and it is drawn only
				// for ticks 0 to 8.
				if (loading) {
					if (tick < 9) {
						g.setColor(0xffffff);
						drawWrapped("LOADING", g, 0, 313, 360, Graphics.HCENTER | Graphics.VCENTER);
						
					}
				} else {
					// Thumbnails are drawn with scroll applied and clipped to the view; the loop
					// stops after the first row that starts below it.
					g.setClip(0, viewTop, 360, viewHeight + 1);
					int ypos;
					int row = firstRow;
					
					for (int i = firstRow * 2; i < thumbs.length; i+=2) {
						
						ypos = viewTop-scrollOffset+row * rowHeight + dragDelta;
						g.setColor(0);
						thumbs[i].paint(g, thumbs[i].x, thumbs[i].y-scrollOffset+dragDelta);
						if(i+1<thumbs.length){
							g.setColor(0);
							thumbs[i+1].paint(g,thumbs[i+1].x, thumbs[i+1].y-scrollOffset+dragDelta);
						}
												
						if (ypos > viewTop + viewHeight) {
							break;
						}
						row++;
					}
				
					g.setClip(0, 0, 360, 640);
					// Arrows hint that more rows lie below or above the first visible row.
					if(firstRow<18){
					g.drawImage(downArrow, 180, 531, Graphics.HCENTER|Graphics.TOP);
					}
					if(firstRow >0){
						g.drawImage(upArrow, 180, 51, Graphics.HCENTER|Graphics.TOP);
					}
					homeButton.paint(g);
				}
				
			break;
		case 7:
		case 8:
			sprite.paint(g);
			break;
		case 99:
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// The splash shows the logo centred on white.
			g.drawImage(logoImage, (360 - logoImage.getWidth()) >> 1,
					(640 - logoImage.getHeight()) >> 1, Graphics.TOP
							| Graphics.LEFT);
			break;
			
		case 14:
			g.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(expressLogo, 25, 67, Graphics.TOP | Graphics.LEFT);
			// Version and credit lines are centred by default-font width while being drawn in the
			// bold large font set above.
			g.drawString("Version 1.0",(360 -Font.getDefaultFont().stringWidth("Version 1.0"))>>1,210,Graphics.TOP |Graphics.LEFT);
			g.drawString("Developed by",(360 -Font.getDefaultFont().stringWidth("Developed by"))>>1,240,Graphics.TOP |Graphics.LEFT);
			if(aboutLogo!=null)
			g.drawImage(aboutLogo, 180, 400, Graphics.HCENTER |Graphics.VCENTER);
			homeButton.paint(g);
			break;
			
		case 15:
		case 16:
		case 17:
			// Nothing but the black clear is drawn while the list is loading.
			if (loading) {

				break;
			} else {
				g.drawImage(listBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Rows are clipped to 340 px wide, and the scroll bar is drawn at x 350 after the
				// clip is reset.
				g.setClip(0, viewTop, 340, viewHeight);
				g.setColor(0xcf8709);
				g.fillRect(0, viewTop, 360, viewHeight);
				g.setColor(0);
				int ypos = 0;
				for (int i = firstRow; i < recordList.size(); ++i) {
					// For example row 3 with scrollOffset 54 and no drag lands at 63 - 54 + 162 =
					// 171.
					ypos = viewTop - scrollOffset + i * rowHeight + dragDelta;
					g.drawImage(yellowBand, 0, ypos, Graphics.TOP
							| Graphics.LEFT);
					if (highlightVisible && selectedRecord == i) {
						g.drawImage(selectorImage, 0, ypos, Graphics.TOP
								| Graphics.LEFT);
					}
					// The text sits inside the band at y ((47 - font height) >> 1) below its top.
					g.drawString((String) recordList.elementAt(i),10, ypos
									+ ((47 - font.getHeight()) >> 1),
							Graphics.TOP | Graphics.LEFT);
					if (ypos >= viewTop + viewHeight) {
						break;
					}
				}
				g.setClip(0,0,360,640);
				if (showScrollBar) {
					g.setColor(0xac6d00);
					g.fillRoundRect(350,viewTop + scrollBarY,4,scrollBarHeight,10,10);
				}
				if (deleteButton.state > 0) {
					deleteButton.paint(g);
				}
				homeButton.paint(g);			
				// viewHeight is 10 rows, so the down arrow shows while more than 10 rows remain
				// from firstRow.
				if( firstRow+10< recordList.size()){
					g.drawImage(downArrow, (360-downArrow.getWidth()>>1)+upArrow.getWidth()+5, 620, Graphics.HCENTER|Graphics.VCENTER);
					}
					if( firstRow >0){
						g.drawImage(upArrow, (360-upArrow.getWidth()>>1), 620, Graphics.HCENTER|Graphics.VCENTER);
					}
			}
			break;
			
		}
	}

//Handles pointer input
	public void pointerPressed(int x, int y) {
		// Records where the touch began for hold detection and cancels the keyboard hint; each
		// state then hit-tests its buttons, and the actions themselves happen in pointerReleased.
		boolean b2 = false;
		dragStartY = touchY = y;
		if (showHint) {
			showHint = false;
			counter = 0;
		}
		switch(state) {
		// Every menu button is offered the touch; press returns whether it hit, and the matching
		// release performs the action.
		case 1:
			boolean b0 = moreButton.press(x, y);
			if(!b0){
				moreButton.press(x, y);
			}
			b0 = aloudButton.press(x, y);
			if (!b0) {
				aloudButton.press(x, y);
			}
			b0 = quietButton.press(x, y);
			if(!b0){
				quietButton.press(x, y);
			}
			b0 = flashButton.press(x, y);
			if(!b0){
				flashButton.press(x, y);
			}
			b0=infoButton.press(x,y);
			if(!b0){
				infoButton.press(x, y);
			}
			b0 = exitButton.press(x, y);
			if(!b0){
				exitButton.press(x, y);
			}
			break;
		case 3:
			// While loading, the thumbnails are not all placed yet, so only Home takes a touch.
			if (dragState == 0 && !loading) {
				if (selectedIndex > -1) {
					// Clears the pressed look of the previously chosen thumbnail.
					thumbs[selectedIndex].pressed = 0;
				}
				dragState = 1;
				dragStartY = y;
				touchY = y;
				prevDragDelta = 0;
				dragDelta = 0;
				velocity = 0;
				tick = 0;
				int ypos;
				int row = firstRow;
				
				for (int i = firstRow * 2; i < thumbs.length; i+=2) {
					
					ypos = viewTop-scrollOffset+row * rowHeight + dragDelta;
					 // Thumbnails store unscrolled y, so y is shifted by the scroll for the hit
					 // test and restored right after; the release handler does the same.
					 int tmp = thumbs[i].y;
					 thumbs[i].y += -scrollOffset + dragDelta;
					 boolean hit = thumbs[i].press(x,y);
					 thumbs[i].y = tmp;
					 if(hit){
						 selectedIndex = i;
					 }
					 if (!hit && i + 1 < thumbs.length) {
						 tmp = thumbs[i + 1].y;
						 thumbs[i + 1].y += -scrollOffset + dragDelta;
						 hit = thumbs[i + 1].press(x,y);
						 thumbs[i + 1].y = tmp;
						   if (hit) {
							  selectedIndex = i + 1;
						   }
					 }
					 if (ypos > viewTop + viewHeight) {
							break;
					 }
					row++;
				}
			}
            b2 = homeButton.press(x, y);
			if (!b2) {
				homeButton.press(x, y);
			}
			break;
			
		case 18:
		case 6:
		case 2:
			
			// Screen 6 tests Back, screen 2 Mute and screen 18 its own Home; a touch on none of
			// them starts a page drag.
			if (state == 6) {
				b2 = (backButton.press(x, y));
			} else if (state == 18) {
				// the info screen is rotated
				int temp=y;
				// Portrait touch (x, y) becomes buffer point (y, 360 - x); a touch at (300, 100)
				// maps to (100, 60).
				y=360-x;
				x=temp;
				b2 = (infoHomeButton.press(x, y));				
			}else if (state == 2) {
				b2 = (muteButton.press(x, y));
			}
			
			if (!b2) {
				if(state!=18){
				 b2 = (homeButton.press(x, y));
				}
				if (!b2) {
					// A touch that hits no button starts a horizontal drag from x with no offset
					// yet.
					if (!moving) {
						moving = true;
						System.out.println("Can Move");
						dragStartX = x;
						lastDragOffset = 0;
						dragOffset = 0;
					}
				}
			}
			
			break;
			
		case 7:
			// the keyboard screen is rotated
			int kx=y,ky=360-x;
			b2 = (homeButton.press(kx, ky));
			if (!b2) {
				b2 = (homeButton.press(kx, ky));
			}
			// Typing rows are ignored once 40 characters are typed, while row 3's control keys
			// still work; a row is tested only when the touch is inside its first key's height.
			if (typedCount < 40) {
				if (ky > row0Keys[0].y
						&& ky < (row0Keys[0].y + row0Keys[0].height)) {
					for (byte i = 0; i < row0Keys.length; ++i) {
						b2 = row0Keys[i].press(kx, ky);
						if (b2) {
							break;
						}
					}
				}
				if (!b2 && ky > row1Keys[0].y
						&& ky < (row1Keys[0].y + row1Keys[0].height)) {
					for (byte i = 0; i < row1Keys.length; ++i) {
						b2 = row1Keys[i].press(kx, ky);
						if (b2) {
							break;
						}
					}
				}
				if (!b2
						&& ky > row2Keys[0].y
						&& ky < (row2Keys[0].y + row2Keys[0].height)) {
					for (byte i = 0; i < row2Keys.length; ++i) {
						b2 = row2Keys[i].press(kx, ky);
						if (b2) {
							break;
						}
					}
				}
			}
			if (!b2
					&& ky > row3Keys[0].y
					&& ky < (row3Keys[0].y + row3Keys[0].height)) {
				for (byte i = 0; i < row3Keys.length; ++i) {
					if (row3Keys[i].press(kx, ky)) {
						break;
					}
				}
			}
			break;
			
		case 15:
			System.out.println("buttonDelete.nameColor" + deleteButton.state);
			// The delete button takes presses only in state 2, which a long press followed by a
			// release leads to.
			if (deleteButton.state == 2) {
				b2 = deleteButton.press(x, y);
				if (b2) {
					
					break;
				}
			}
			b2=homeButton.press(x, y);
			
			if (!b2) {
				b2 = (homeButton.press(x, y));
				if (b2) {
					
					break;
				}
			}
			
			// A press inside the list starts a possible drag and selects the row under the finger,
			// arming the long-press delete with the button 7 px below the row's top at x 248.
			if (y > viewTop && y < viewTop + viewHeight) {
				if (dragState == 0) {
					showScrollBar = true; //Drawing scroller if only select action occur
					dragState = 1;
					dragStartY = y;
					touchY = y;
					prevDragDelta = 0;
					dragDelta = 0;
					int ypos = 0;
					for (int i = firstRow; i < recordList.size(); ++i) {
						ypos = viewTop - scrollOffset + i * rowHeight + dragDelta;
						if (y > ypos && y < (ypos + rowHeight)) {
							selectedRecord = i; // select row index
							highlightVisible = true;
							deleteButton.state = 0;
							deletePending = true;  
							deleteButton.x=248;
							deleteButton.y=ypos+7; //getting postion of the delete button
							tick = 0;
							 break;
						}
						if (ypos >= viewTop + viewHeight) {
							break;
						}
					}
					
				}
			}
			break;
		case 8:
			break;
		case 14:
			b2=homeButton.press(x, y);
			
			if (!b2) {
				homeButton.press(x, y);
			}
			
			break;
		}
		
	}

	public void pointerDragged(int x, int y) {
			// touchY follows every move, so run() can cancel a long press once the finger travels
			// 15 px.
			touchY = y;
			switch (state) {
			case 3:
				if (dragState > 0) { // already dragging
					if (y > viewTop && y < viewTop + viewHeight) {					
						prevDragDelta = dragDelta;
						// Positive when the finger moves down, which moves the rows down, since
						// dragDelta is added to their y.
						dragDelta = y - dragStartY;
						velocity++;
						touchSamples[sampleIndex] = y;
						// The two samples are overwritten in turn.
						sampleIndex = ++sampleIndex % touchSamples.length;
					}
				} else if (!loading && y > viewTop && y < viewTop + viewHeight) {
					dragState = 1;
					velocity = 0;
					dragStartY = y;
					prevDragDelta = 0;
					dragDelta = 0;
				}
				break;
			case 15: 
				touchY = y;
				// Dragging the list is disabled while the delete button is shown.
				if (deleteButton.state == 0) {
					if (y > viewTop && y < viewTop + viewHeight) {
						if (dragState > 0) { // already dragging
							if (y > viewTop && y < viewTop + viewHeight) {					
								prevDragDelta = dragDelta;
								dragDelta = y - dragStartY;
								velocity++;
								touchSamples[sampleIndex] = y;
								sampleIndex = ++sampleIndex % touchSamples.length;
								// The scroll bar follows the live offset during the drag.
								scrollBarY = (scrollOffset- dragDelta)/scrollRatio ; // used for drawing scroller for list view
							}
						} else if (y > viewTop && y < viewTop + viewHeight) {
							moving = false;
							dragState = 1;
							velocity = 0;
							dragStartY = y;
							prevDragDelta = 0;
							dragDelta = 0;
						}
					}
				}			
				break;
			case 2:
			case 6:
			case 18:
				if(state==18){
					// the info screen is rotated, so the drag runs along y
					x=y;
				}
					
				if (moving) {
					lastDragOffset = dragOffset;
					// Positive when the finger moves left; a drag from x 300 to 200 gives 100 and
					// draws the page 100 px to the left.
					dragOffset = dragStartX - x;
				} else {
					moving = true;
					dragStartX = x;
					lastDragOffset = 0;
					dragOffset = 0;
				}
				break;
				
			}
	}
	
	
		
	public void pointerReleased(int x, int y) {

		
		// Actions fire on release; each state checks its buttons, then drag and tap handling.
		boolean b2 = false;
		switch (state) {
		case 1:
			// platformRequest returns true when the MIDlet has to exit before the request can be
			// handled, and the app then exits.
			b2 = moreButton.release(x, y);
			if(b2)
			{
				try {
					if(midlet.platformRequest("http://store.example/publisher/apps"))
						midlet.exit();

					} catch (Exception err) {
				}
			}
			
			b2 = aloudButton.release(x, y);
			if (b2) {
				// Reading aloud always starts from the first page.
				page=0;
				pageNumber=0;
				setScreen(2);
				
			}
			b2 = quietButton.release(x, y);
			if(b2){
				setScreen(3);
			}
			b2 = flashButton.release(x, y);
			if(b2){						
				setScreen(15);
			}
			b2 = infoButton.release(x, y);
			if(b2){	
				setScreen(18);
			}
			b2 = exitButton.release(x, y);
			if(b2){
				
				if (player != null) {
					try {
						// Sound is stopped before exiting from the menu.
						player.stop(); // stopping the mp3 if exiting the app
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}	
				System.gc();
				midlet.exit();
			}
			break;
		case 3:
									
			b2 = (homeButton.release(x, y));
			if (b2) {			
				setScreen(1);
			}
			
			// A release within 5 px of the press is a tap, opening the tapped thumbnail's picture
			// on screen 6.
			if (dragState == 1 && Math.abs(dragStartY - y) < 5) {				
				 if (y > viewTop && y < viewTop + viewHeight) {			 
					int ypos;
					int row = firstRow;
					for (int i = firstRow * 2; i < thumbs.length; i +=2) {
						
						ypos = viewTop-scrollOffset+row * rowHeight + dragDelta;
					
						 int tmp = thumbs[i].y;
						 thumbs[i].y += -scrollOffset + dragDelta;
						 b2 = thumbs[i].release(x,y);
						 thumbs[i].y = tmp;
						 if(b2){
							 selectedIndex = i;
							 setScreen(6);
						 }
						 if (!b2 && i + 1 < thumbs.length) {
							 tmp = thumbs[i + 1].y;
							 thumbs[i + 1].y += -scrollOffset + dragDelta;
							 b2 = thumbs[i + 1].release(x,y);
							 thumbs[i + 1].y = tmp;
							   if (b2) {
								  selectedIndex = i + 1;
								  setScreen(6);
							   }
						 }
						 if (ypos > viewTop + viewHeight) {
									break;
							 }
						row++;
					
					}
				}
				dragState = 0;
				dragDelta = 0;
			} else if (dragState > 0) {
				// The drag is folded into scrollOffset and a fling picked: 5 moves toward earlier
				// rows and 4 toward later ones. A delta of 30 after 25 gives 5, -30 after -25
				// gives 4, and 5 after 5 also gives 5.
				dragState = 0;
				scrollOffset += -dragDelta; // scrolled offset position
				state = 3;
				if (dragDelta > 10 && prevDragDelta <= dragDelta) {
					state = 5;
				} else if ((dragDelta < -10 && prevDragDelta > dragDelta)
						|| prevDragDelta > dragDelta) {
					state = 4;
				} else {
					state = 5;
				}
				velocity = 20;
				// No fling from the first row backward or from the last row forward; 39 / 2 - 1 =
				// 18.
				if ((firstRow==0 && state == 5) || (firstRow == (thumbs.length/2)-1 && state == 4)) {
					state = 3;
					velocity = 0;
				}
				prevDragDelta = 0;
				dragDelta = 0;
				tick = 0;
			}
			dragState = 0;
			break;
		case 18:
		case 6:
		case 2:
			// Back returns to the grid, Mute toggles the sound, Home returns to the menu, and
			// screen 18 uses its own Home through rotated coordinates.
			if (state == 6) {
				b2 = (backButton.release(x, y));
			} else if (state == 2) {
				b2 = (muteButton.release(x, y));
				if (b2) {
					// Unmuting restarts the sound only if it has not ended, muting stops it, and
					// the return skips the page-turn handling.
					muteButton.on = !muteButton.on;
					if (muteButton.on && !mediaEnded) {
						try {
							player.start();
						} catch (MediaException e1) {
							e1.printStackTrace();
						}
					} else {
						try {
							player.stop();
						} catch (MediaException e1) {
							e1.printStackTrace();
						}
					}
					return;
				}
			}
			if (b2) {

				setScreen(3); //goto list view
			} else {
				if(state!=18){
					b2 = homeButton.release(x, y);
					}
				if (b2) {
					if (state == 2) {
						try {
							player.stop(); // stop the media Player
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					setScreen(1); // goto Home Screen
				}// Home Button
				
				if(state==18){
					// the info screen is rotated
					int temp=y;
					y=360-x;
					x=temp;
				 b2 = infoHomeButton.release(x, y);
				if (b2) {
					setScreen(1); // goto Home Screen
				}	
				}
				
				if (!b2) {			
					if (state == 2) {
						// A left swipe of more than 10 px still moving left turns forward, and on
						// screen 2 only from pageNumber 0 or 1, so its three pages never wrap by
						// swiping. A right swipe turns back when pageNumber is above 0; anything
						// else slides the page back in state 11.
						if (moving) {
							if (pageNumber <2 && dragStartX - x > 10 && lastDragOffset <= dragOffset) {
								dragOffset = dragOffset; // keep drag offset
								pendingNav = KEY_NUM6;
							} else if (pageNumber > 0 && dragStartX - x < -10
									&& lastDragOffset > dragOffset) {
								// A right drag leaves dragOffset negative, for example -80;
								// negating it to 80 lets state 10 continue the slide from there
								// toward its limit.
								dragOffset = -1 * dragOffset; //reverse direction
								pendingNav = KEY_NUM4;
							} else if (lastDragOffset < dragOffset || lastDragOffset >= dragOffset ) {
								// not dragged far enough, so keep the current page
								state = 11;
							}
						}
						
					}else if(state==18){
						System.out.println("Can Movetrue");
						if (moving) {
							// The four info pages allow forward swipes from pageNumber 0 to 2.
							if (pageNumber <3 && dragStartX - x > 10 && lastDragOffset <= dragOffset) {
								dragOffset = dragOffset; // keep drag offset
								pendingNav = KEY_NUM6;
							} else if (pageNumber > 0 && dragStartX - x < -10
									&& lastDragOffset > dragOffset) {
								dragOffset = -1 * dragOffset; //reverse direction
								pendingNav = KEY_NUM4;
							} else if (lastDragOffset < dragOffset || lastDragOffset >= dragOffset ) {
								// not dragged far enough, so keep the current page
								state = 11;
							}
						}
					}else {
						// Screen 6 has no swipe limits; page wraps through the 39 pictures.
						if (moving) {
							if (dragStartX - x > 10 && lastDragOffset <= dragOffset) {
								dragOffset = dragOffset; // keep drag offset
								pendingNav = KEY_NUM6;
							} else if (dragStartX - x < -10
									&& lastDragOffset > dragOffset) {
								dragOffset = -1 * dragOffset; //reverse direction
								pendingNav = KEY_NUM4;
							} else if (lastDragOffset < dragOffset || lastDragOffset >= dragOffset ) {
								// not dragged far enough, so keep the current page
								state = 11;
							}
						}
					}
					moving = false;
				}
			}
			break;
			
		case 7:
			// the keyboard screen is rotated
			int kx=y,ky=360-x;
			b2 = (homeButton.release(kx, ky));
			if (b2) {				
				setScreen(1);
			}
			// Only the first matching key types; its text is appended and counted.
			if (typedCount < 40) {
				for (byte i = 0; i < row0Keys.length; ++i) {
					b2 = row0Keys[i].release(kx, ky);
					if (b2) {
						++typedCount;
						typedText += row0Keys[i].text;						
						break;
					}
				}
				if (!b2) {
					for (byte i = 0; i < row1Keys.length; ++i) {
						b2 = row1Keys[i].release(kx, ky);
						if (b2) {
							++typedCount;
							typedText += row1Keys[i].text;							
							break;
						}
					}
				}
				if (!b2) {
					for (byte i = 0; i < row2Keys.length; ++i) {
						b2 = row2Keys[i].release(kx, ky);
						if (b2) {
							++typedCount;
							typedText += row2Keys[i].text;							
							break;
						}
					}
				}
			}
			if (!b2) {

				for (byte i = 0; i < row3Keys.length; ++i) {					
					if (row3Keys[i].release(kx, ky)) {

						// Control keys act by index, matching the texts set in loadKeyboard.
						switch (i) {
						case 0:
							loadKeyboard(1);
							break;
						case 1:
							if (typedText.trim().length() > 0) {
								// OK with text shows the save prompt, and commandAction then opens
								// the banner whatever the answer.
								midlet.display.setCurrent(saveAlert);
							} else {
								showHint = true;
							}
							break;
						
						case 2:
							if (typedCount < 40) {
								++typedCount;
								typedText += " ";
							}
							break;
						case 3:
							// Delete removes the last character; on empty text the count is left
							// as it is.
							if (typedText.length() > 0) {
								typedText = typedText.substring(0,
										typedText.length() - 1);
								--typedCount;
							} else {
								typedText = "";
							}
							break;
						case 4:
							loadKeyboard(0);
							break;
						}
						break;
					}
				}
			}
			break;
		case 8:
			// Any tap on the banner returns to the list.
			setScreen(15);
			break;
			
		case 15: //save list data
			// A confirmed delete removes the row from recordList and rebuilds the store from it,
			// so record IDs stay 1 to n, then reopens the list.
			if(deleteButton.state==2){
				b2 = deleteButton.release(x, y);
				if (b2) {
					
					recordList.removeElementAt(selectedRecord);
					
					try {
						RecordStore.deleteRecordStore("Express");
						expressStore = RecordStore
								.openRecordStore("Express", true);
						for (int i = 0; i < recordList.size(); i++) {
							expressStore.addRecord(recordList.elementAt(i).toString().getBytes(), 0, recordList.elementAt(i).toString().getBytes().length);
						}
						expressStore.closeRecordStore();
					} catch (RecordStoreException e) {
						e.printStackTrace();
					}
					setScreen(15);					
				} else {
					
					// A release off the delete button hides it.
					deleteButton.state=0;
				}
			}
			else if(deleteButton.state==1){
				
				// The release ending a long press arms the delete button for the next touch.
				deleteButton.state=2;
			}else{
				
			b2 = (homeButton.release(x, y));
			if(b2){
				setScreen(1);
				return;
			}
			// A tap in the strip at the top of the list opens the keyboard to type a new message.
			if (x > 0 && x < 275 && y > 10 && y < 45) {
				setScreen(7);
				return;
			}
			if(x > 360 && x < 360){
				int ypos=100+selectedRecord*66;
					if(y>ypos && y<ypos+66){
						
						pendingNav = KEY_NUM5;
						
						break;
					}	
			
			}  else {
				// A tap opens the banner when it ends on the row the press selected.
				if (dragState == 1 && Math.abs(dragStartY - y) < 5) {
					dragState = 0;
					if (y > viewTop && y < viewTop + viewHeight) {					
						int ypos = 0;
						for (int row = firstRow; row < recordList.size(); ++row) {
							ypos = viewTop - scrollOffset + row * rowHeight + dragDelta;
							if (y > ypos && y < (ypos + rowHeight)) {
								if(selectedRecord==row){
									flashText ="";
									typedText=(String)recordList.elementAt(selectedRecord);
									setScreen(8);
									break;
								}
							}
							if (ypos >= viewTop + viewHeight) {
								break;
							}
						}
					}
					dragDelta = 0;
					
				} else if (dragState > 0) {
					dragState = 0;
					
					scrollOffset += -dragDelta;
					// Flings only start while the offset is inside the list's range; outside it,
					// state 15's spring-back takes over. State 16 reduces the offset and 17
					// increases it.
					if (scrollOffset > 0 && scrollOffset < listHeight - viewHeight) {
						state = 16;
						if (dragDelta > 10 && prevDragDelta <= dragDelta) {
							state = 16;
						} else if ((dragDelta < -10 && prevDragDelta > dragDelta)
								|| prevDragDelta > dragDelta) {
							state = 17;
						} else {
							state = 16;
						}
					}
					// Half the distance between the last two samples; samples 180 and 140 give 20.
					velocity = Math.abs(touchSamples[0] - touchSamples[1]) >> 1; 
					prevDragDelta = 0;
					dragDelta = 0;
					tick = 0;
				}
			dragStartY = 0;
			touchY = 0;
			}
			}
			// Drag tracking is reset after every release on the list.
			dragState = 0;
			prevDragDelta = 0;
			dragDelta = 0;
			tick = 0;
			break;
			
		case 14:
			b2 = (homeButton.release(x, y));
			if(b2){
				setScreen(1);
			}
			break;
			
		}
		// Any release cancels a pending long press.
		deletePending = false;
	}

	/**
	 * Sums the same advances drawFlashText uses, 50 px for a space and glyph width plus 4
	 * otherwise; two 30 px glyphs give 68. A newline adds nothing.
	 */
	public final int flashTextWidth(String text) {
		int width = 0;
		byte[] chars = text.getBytes();

		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case ' ':
				width += 50;
				break;
			default:
				if (chars[i] > 32 && chars[i] <= 126) {
					width += charImages[charset.indexOf(text.charAt(i))]
							.getWidth() + 4;
				}
			}
		}
		return width;
	}
	
	//for alert
	public void commandAction(Command command, Displayable displayable) {
		// Both answers open the banner with typedText and give the display back to the canvas; Yes
		// first appends the trimmed text to recordList and to the store, in the same order.
		if (command == this.noCommand) {
			//When clicking No option
			setScreen(8);
			midlet.display.setCurrent(this);
		} else if (command == this.yesCommand) {
			//When clicking Yes option
			recordList.addElement(typedText.trim());
				
			try {			
				expressStore = RecordStore.openRecordStore("Express", true);
				
				expressStore.addRecord(typedText.trim().getBytes(), 0, typedText.trim().getBytes().length);
				
				expressStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			
			setScreen(8);
			midlet.display.setCurrent(this);
		}
	}
	
	/**
	 * Preloads the page before page, wrapping to the chapter's last page (page 0 of 39 gives 38);
	 * the image source depends on screenMode, and a failure leaves prevPage as it was.
	 */
	private final void loadPrevPage() {
		int prevPageNumber = page;
		int prevChapter = chapter;
		if (prevPageNumber > 0) {
			prevPageNumber -= 1;
		} else  {
			prevPageNumber = pagesPerChapter[prevChapter] - 1;
		}
		try {
			if(screenMode==2){
				prevPage =animFrames[prevPageNumber][0]; // load the image
			}else if(screenMode==18){
				prevPage =Image.createImage("/res/" + infoNames[prevPageNumber] + ".png");
			}else {	
				prevPage = Image.createImage("/res/" + emoticonNames[prevPageNumber] + ".png");
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Preloads page (page + 1) modulo the chapter length, so page 2 of 3 gives 0; a failure leaves
	 * nextPage as it was.
	 */
	private final void loadNextPage() {
		int nextPageNumber = page;
		int nextChapter = chapter;
		nextPageNumber = (nextPageNumber + 1) % pagesPerChapter[nextChapter];
		try {
			if(screenMode==2){
				nextPage =animFrames[nextPageNumber][0]; // load the image
			}else if(screenMode==18){
				nextPage =Image.createImage("/res/" + infoNames[nextPageNumber] + ".png");
			}else {	
				nextPage = Image.createImage("/res/" + emoticonNames[nextPageNumber]
					+ ".png");
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Builds the player on its own thread because realize() and prefetch() can block. Page n plays
	 * /res/anim<n>/sound.mp3, and it starts only while muteButton.on is true.
	 */
	private void playSound(int index) {
		final int sound = index;
		Thread t1 = new Thread() {
			public void run() {
				try {
					// The running player is stopped before it is replaced, and the previous one is
					// closed only once the new one has been created.
					if (player != null && player.getState() == Player.STARTED) {
						player.stop(); // stop the mp3 player
					}
					Player previous = player;
					// create the mp3 player
					player = Manager.createPlayer(this.getClass()
							.getResourceAsStream(
									"/res/anim" + Math.abs(sound)
											+ "/sound.mp3"), "audio/mpeg");
					if (previous != null) {
						previous.close(); // release the previous page's player
					}
					player.realize();
					player.prefetch();
					// mediaEnded is cleared so screen 2 animates again, and the listener
					// registered next sets it when this sound ends.
					if (muteButton.on) {
						player.start();
					}
					mediaEnded = false;
					player.addPlayerListener(midlet.expressCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t1.start();
	}

	/**
	 * END_OF_MEDIA marks the sound as finished, which holds screen 2's animation on frame 0.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA) {
			mediaEnded = true;
		}
	}
	
	/**
	 * Lays out 10 rows of 54 px from y 63, with listHeight at least the view height. scrollRatio
	 * maps scroll to bar movement: 25 records give (1350 - 540) / (540 - 486) = 15, so scrolling
	 * the full 810 px moves the 486 px bar 54 px.
	 */
	private void initList() {
		rowHeight = 54;
		viewHeight = rowHeight*10;
		viewTop = 63;
		scrollOffset = 0;
		firstRow = 0;
		
		listHeight = (recordList.size()) * rowHeight ;
		if (listHeight < viewHeight) {
			listHeight = viewHeight;
		}
		//Drawing Scroller bar on the List View
		scrollBarY=viewTop;
		scrollBarHeight=rowHeight*9;
		scrollRatio=((recordList.size())*rowHeight-viewHeight)/(viewHeight-scrollBarHeight);
		
		if(scrollRatio<1){
			scrollRatio=1;
		}
	}
	
	public void showNotify() {

	}
	
	/**
	 * Leaving the screen stops the sound and clears muteButton.on, so sound stays off on return.
	 * player can still be null while playSound's thread is creating it.
	 */
	public void hideNotify() {
		// Only the sound screen reacts; player.stop throws if playSound's thread has not created
		// the player yet, and the catch swallows it.
		if(state==2){
		 try{
			  player.stop();
			muteButton.on = false;
			 }catch(Exception e){
				 
			 }
		}
	}

}
