/*
 * Tests the game through JUnit in two ways. The first tests start a live game and feed it
 * synthetic key events, then poll fields the game thread changes until a condition holds. The
 * later tests build a Main or Players directly and call the tick methods one at a time, so results
 * can be checked to exact numbers. await is the only wait: it polls every 5 ms and fails after 15
 * s. Colours are checked either by painting into an off-screen image or by reading the real screen
 * with a Robot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The tests of what a player does run the game as Frame does (the window test through Frame.main
 * itself): Main.start() on its own thread, keys through keyPressed and keyReleased. The rules
 * below them call the tick methods that start() calls.
 * Needs a display: run under xvfb-run.
 */
public class GameTest {

	/**
	 * Colours without alpha, as pixel and onScreen return them. The tests expect RED at the
	 * panel's top-left on the start and result screens, and SKY_BLUE there during the round.
	 */
	private static final int SKY_BLUE = 0x83dbe2, RED = 0xff0000;

	/**
	 * Runs start() as Frame does and waits on the start screen until players and platforms are
	 * set; the first key pressed starts the round.
	 */
	private static Main startGame() throws InterruptedException {
		Main game = new Main();
		Thread loop = new Thread(game::start);
		// A daemon thread, so a game loop left running after a test does not keep the JVM alive.
		loop.setDaemon(true);
		loop.start();
		// Four platforms and two players mark that start() has built the map; the tests read p1
		// and p2 only after this holds.
		await(() -> game.blockList.size() == 4 && game.playerList.size() == 2);
		return game;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline turns a condition that never holds into a failed assertion rather than a
		// hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private static void press(Main game, int key) {
		// Calls the listener directly, so no window focus is needed; the game gets only the key
		// code, with time and modifiers 0.
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	private static void release(Main game, int key) {
		game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** The colour that paint puts at (x, y) of the screen. */
	private static int pixel(Main game, int x, int y) {
		// Frame.width by Frame.height, in RGB with no alpha channel.
		BufferedImage screen = new BufferedImage(Frame.width, Frame.height, BufferedImage.TYPE_INT_RGB);
		game.paint(screen.getGraphics());
		// Masking to 24 bits lets the value compare with RED and SKY_BLUE.
		return screen.getRGB(x, y) & 0xffffff;
	}

	/** The colour that the screen shows at (x, y) of the panel. */
	private static int onScreen(Robot screen, Point corner, int x, int y) {
		// corner is taken once per test, so the window must not move while readings are made.
		return screen.getPixelColor(corner.x + x, corner.y + y).getRGB() & 0xffffff;
	}

	/** The colour at the middle of an image, where paint puts it at the middle of the screen. */
	private static int middleOf(String image) throws IOException {
		// Reads the image from the resources beside Main.
		return ImageIO.read(Main.class.getResource(image)).getRGB(622, 350) & 0xffffff;
	}

	private static int musicThreads() {
		// Counts live threads named "t"; the window test takes a rise in this count as the music
		// starting.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("t")).count();
	}

	private static boolean standsOn(Player p, int platformTop) {
		// Feet within 1.5 pixels of the platform top count as standing: y 450 with height 50 on
		// top 500 gives 0.
		return Math.abs(p.getY() + p.getHeight() - platformTop) < 1.5;
	}

	/** Waits until the player stands on the platform, and checks that he still does a while later. */
	private static void awaitLanding(Player p, int platformTop) throws InterruptedException {
		await(() -> standsOn(p, platformTop));
		// The second check after half a second rules out a player who only passed the platform top
		// while falling.
		Thread.sleep(500);
		assertTrue(standsOn(p, platformTop));
	}

	@Test
	public void theWindowShowsTheStartScreenAndAnyKeyStartsTheRound() throws Exception {
		// Runs the real entry point on a daemon thread, as the program runs on its own.
		Thread program = new Thread(() -> Frame.main(new String[0]));
		program.setDaemon(true);
		program.start();
		// Exactly one AWT frame must exist, so the first frame is the game window.
		await(() -> java.awt.Frame.getFrames().length == 1);
		Frame window = (Frame) java.awt.Frame.getFrames()[0];
		await(() -> window.getRootPane() != null && window.getContentPane().getComponentCount() == 1);
		assertEquals("Trollfighter v13.37", window.getTitle());
		Main game = (Main) window.getContentPane().getComponent(0);
		// isShowing must hold before getLocationOnScreen below can give a position.
		await(() -> game.isShowing() && game.playerList.size() == 2);

		Robot screen = new Robot();
		Point corner = game.getLocationOnScreen();
		int startImage = middleOf("startImage.png");
		// Red at the corner and the start image in the middle show the start screen as actually
		// drawn on screen.
		await(() -> onScreen(screen, corner, 2, 2) == RED
				&& onScreen(screen, corner, Frame.width / 2, Frame.height / 2) == startImage);
		// Counted before the key, so a music thread already running cannot satisfy the later
		// check.
		int music = musicThreads();

		press(game, KeyEvent.VK_SPACE);
		await(() -> onScreen(screen, corner, 2, 2) == SKY_BLUE);
		// Both players land on the platform top at y 500.
		awaitLanding(game.p1, 500);
		assertTrue(standsOn(game.p2, 500));
		await(() -> musicThreads() > music);
	}

	@Test
	public void playersWalkTurnJumpAndLandWithTheirJumpsBack() throws Exception {
		Main game = startGame();
		press(game, KeyEvent.VK_LEFT);
		press(game, KeyEvent.VK_D);
		// Held keys keep both players walking until p1 reaches x 990 or less and p2 reaches x 310
		// or more.
		await(() -> game.p1.getX() <= 990 && game.p2.getX() >= 310);
		release(game, KeyEvent.VK_LEFT);
		release(game, KeyEvent.VK_D);
		assertFalse(game.p1.isFacingRight());
		assertTrue(game.p2.isFacingRight());

		await(() -> standsOn(game.p2, 500));
		press(game, KeyEvent.VK_W);
		press(game, KeyEvent.VK_W);
		release(game, KeyEvent.VK_W);
		await(() -> game.p2.getY() < 300);
		// Landing gives the jump back, so the press below lifts p2 above y 300 again.
		awaitLanding(game.p2, 500);
		press(game, KeyEvent.VK_W);
		await(() -> game.p2.getY() < 300);
	}

	@Test
	public void meleeHitsThePlayerBesideOnceAndPushesHimAway() throws Exception {
		Main game = startGame();
		game.p2.setX(1060);
		press(game, KeyEvent.VK_CONTROL);
		await(() -> game.p2.getHealth() < 100 && game.p2.getX() > 1060);
		// Waiting until the attack is gone shows that health fell by exactly 20, once, however
		// many ticks the box overlapped p2.
		await(() -> game.attackList.isEmpty());
		assertEquals(80, game.p2.getHealth(), 0);
		assertEquals(100, game.p1.getHealth(), 0);
	}

	@Test
	public void fireballHurtsWithoutKnockback() throws Exception {
		Main game = startGame();
		game.p2.setX(1060);
		press(game, KeyEvent.VK_SHIFT);
		await(() -> game.p2.getHealth() < 100);
		assertEquals(95, game.p2.getHealth(), 0);
		await(() -> standsOn(game.p2, 500));
		// Still at x 1060 after landing: the fireball did not push him.
		assertEquals(1060, game.p2.getX(), 0);
	}

	@Test
	public void hammerDropsEvery2000TicksForTheFirstPlayerToTouchIt() throws Exception {
		Main game = startGame();
		for (int tick = 1; tick < 2000; tick++) {
			// Calls 1 to 1999 drop nothing; the 2000th call adds the hammer at y -50, above the
			// screen.
			game.checkHammer();
		}
		assertTrue(game.itemList.isEmpty());
		game.checkHammer();
		Item hammer = game.itemList.get(0);
		assertEquals(-50, hammer.getY(), 0);

		// Only p1 stands under the hammer, so only he can collect it.
		game.p1.setX((int) hammer.getX());
		// The 100-tick cap ends the loop if the pickup never happens.
		for (int tick = 0; tick < 100 && !game.itemList.isEmpty(); tick++) {
			game.moveItems();
			game.itemPlayerCollision();
		}
		assertTrue(game.itemList.isEmpty());
		assertEquals(1, game.p1.getHammers());
		assertEquals(0, game.p2.getHammers());
	}

	@Test
	public void thrownHammerUsesTheHammerAndHitsHard() throws Exception {
		Main game = startGame();
		game.p1.addHammer();
		game.p2.setX(1060);
		press(game, KeyEvent.VK_ENTER);
		// Enter uses p1's only hammer at once, so the count is 0 straight after the key.
		assertEquals(0, game.p1.getHammers());
		await(() -> game.p2.getHealth() < 100);
		assertEquals(50, game.p2.getHealth(), 0);
		await(() -> game.p2.getX() > 1070);
	}

	@Test
	public void fallingOffTheMapCostsALifeAndRespawns() throws Exception {
		Main game = startGame();
		game.p2.setX(1200);
		press(game, KeyEvent.VK_SPACE);
		await(() -> game.p2.getLives() == 2);
		// The respawn puts him between x 300 and 900 with full health.
		await(() -> game.p2.getX() >= 300 && game.p2.getX() <= 900 && game.p2.getHealth() == 100);
		assertEquals(3, game.p1.getLives());
	}

	@Test
	public void losingTheLastLifeShowsTheOtherPlayersResultScreenAndStopsTheMusic() throws Exception {
		Main game = startGame();
		AtomicInteger musicStarts = new AtomicInteger();
		// Replaces the game's Sound to count startMusic calls while still playing the music.
		game.sound = new Sound() {
			public void startMusic() {
				musicStarts.incrementAndGet();
				super.startMusic();
			}
		};
		long roundStart = System.currentTimeMillis();
		press(game, KeyEvent.VK_SPACE);
		// Three kills take lives from 3 to 0. Each wait for full health lets the respawn finish
		// before the next kill.
		for (int lives = 2; lives >= 0; lives--) {
			int left = lives;
			game.p2.killPlayer();
			await(() -> game.p2.getLives() == left && game.p2.getHealth() == 100);
		}
		int trollWin = middleOf("trollWin.png");
		await(() -> pixel(game, Frame.width / 2, Frame.height / 2) == trollWin);
		assertEquals(RED, pixel(game, 0, 0));

		// The music would start again 88 s after the round began.
		Thread.sleep(roundStart + 90000 - System.currentTimeMillis());
		assertEquals(1, musicStarts.get());
	}

	/** A game that has not started, with these players in playerList for the tick methods. */
	private static Main gameWith(Player... players) {
		// A bare Main does not run start(), so its lists stay empty except for what is added here.
		Main game = new Main();
		for (Player p : players) {
			game.playerList.add(p);
		}
		return game;
	}

	@Test
	public void boxesThatOnlyShareAnEdgeDoNotOverlap() {
		Main game = new Main();
		// An overlap of one pixel counts. Boxes that only touch at x 50 or y 50 do not, so the
		// test is strict.
		assertTrue(game.intersects(0, 0, 50, 50, 49, 49, 50, 50));
		assertFalse(game.intersects(0, 0, 50, 50, 50, 0, 50, 50));
		assertFalse(game.intersects(0, 0, 50, 50, 0, 50, 50, 50));
	}

	@Test
	public void meleeBoxStandsOnTheSideThePlayerFaces() {
		Player p = new Player(200, 300, Player.TROLL);
		Attack melee = new Attack(50, 50, 20, 30, p, 50, 1);
		// At (200, 300), facing right, the box sits at x 250 and y 322. Facing left, up or down
		// moves it 50 to that side of x 200 or y 300.
		assertBoxAt(melee, 250, 322);
		p.setMoveLeft(true);
		assertBoxAt(melee, 150, 322);
		p.setMoveLeft(false);
		p.setMoveUp(true);
		assertBoxAt(melee, 200, 250);
		p.setMoveUp(false);
		p.setMoveDown(true);
		assertBoxAt(melee, 200, 350);
	}

	private static void assertBoxAt(Attack melee, int x, int y) {
		melee.setPosition();
		assertEquals(x, melee.getX(), 0);
		assertEquals(y, melee.getY(), 0);
	}

	@Test
	public void attackHurtsOthersOnceAndKnocksThemAwayUntilAWall() {
		Player owner = new Player(500, 300, Player.TROLL);
		Player left = new Player(470, 300, Player.TROLL_2), right = new Player(530, 300, Player.TROLL_2);
		Main game = gameWith(owner, left, right);
		// The owner sits in the middle, and left and right each overlap the box.
		game.attackList.add(new Attack(500, 300, 50, 50, 50, 500, owner, 4, true, 2));

		// Two collision passes with a move between. Each other player is hurt once, from 100 to
		// 50, the owner not at all, and the attack is then removed.
		game.attackCollision();
		game.attackMovement();
		game.attackCollision();
		assertTrue(game.attackList.isEmpty());
		assertEquals(100, owner.getHealth(), 0);
		assertEquals(50, left.getHealth(), 0);
		assertEquals(50, right.getHealth(), 0);

		left.moveX();
		right.updateOldPos();
		right.moveX();
		// One moveX of knockback takes left 2 to the left and right 2 to the right.
		assertEquals(468, left.getX(), 0);
		assertEquals(532, right.getX(), 0);
		right.collideX();
		right.moveX();
		// After collideX, the next moveX leaves right at 528.01 instead of carrying it on past
		// 532.
		assertEquals(528.01, right.getX(), 1e-9);
	}

	@Test
	public void cooldownBlocksTheNextAttackAndTheHammerKeyNeedsAHammer() {
		Main game = gameWith(new Player(1000, 100, Player.TROLL), new Player(300, 100, Player.TROLL_2));
		// Enter with no hammer makes no attack.
		press(game, KeyEvent.VK_ENTER);
		assertTrue(game.attackList.isEmpty());
		assertEquals(0, game.playerList.get(0).getHammers());

		press(game, KeyEvent.VK_1);
		// After key 1 attacks, 49 ticks of cooldown are too few: key 2 adds nothing and the list
		// still holds one attack. One more tick, and key 2 makes a second.
		for (int tick = 1; tick < 50; tick++) {
			game.updatePlayerAttacking();
		}
		press(game, KeyEvent.VK_2);
		assertEquals(1, game.attackList.size());
		game.updatePlayerAttacking();
		press(game, KeyEvent.VK_2);
		assertEquals(2, game.attackList.size());
	}

	@Test
	public void itemLandsOnAPlatformAndIsPickedUpOnce() {
		Main game = new Main();
		game.blockList.add(new MapBlock(0, 300, 1000, 20));
		Item hammer = new Item(500, 0, Main.HAMMER);
		game.itemList.add(hammer);
		// 400 ticks are more than the fall to y 300 needs; with no players, nothing takes the
		// item.
		for (int tick = 0; tick < 400; tick++) {
			game.moveItems();
			game.itemPlayerCollision();
		}
		assertTrue(hammer.hasLanded());
		// The item's bottom rests within 2 of the platform top.
		assertEquals(300, hammer.getY() + hammer.getHeight(), 2);

		Player first = new Player(500, 250, Player.TROLL), second = new Player(500, 250, Player.TROLL_2);
		game.playerList.add(first);
		game.playerList.add(second);
		// Both players stand on the hammer. The first in playerList takes it, and the second call
		// finds the list empty.
		game.itemPlayerCollision();
		game.itemPlayerCollision();
		assertTrue(game.itemList.isEmpty());
		assertEquals(1, first.getHammers());
		assertEquals(0, second.getHammers());
	}

	@Test
	public void playerDiesAtNoHealthOrBelowY2000() {
		Player hurt = new Player(100, 100, Player.TROLL);
		// y 2001 counts as out of the map; exactly 2000 does not.
		Player fallen = new Player(100, 2001, Player.TROLL_2), low = new Player(100, 2000, Player.TROLL_2);
		Main game = gameWith(hurt, fallen, low);
		// 100 damage takes health to 0, which checkDeadPlayers treats as a death.
		hurt.getHit(0, 100);

		game.checkPlayersOutOfMap();
		game.checkDeadPlayers();
		assertEquals(2, hurt.getLives());
		assertEquals(2, fallen.getLives());
		assertEquals(3, low.getLives());
		assertEquals(100, hurt.getHealth(), 0);
		// The respawn sets y to -100, above the screen, and x between 300 and 900.
		assertEquals(-100, hurt.getY(), 0);
		assertTrue(hurt.getX() >= 300 && hurt.getX() <= 900);
	}

	@Test
	public void oneMoreJumpInTheAirUntilTheFeetTouchAPlatform() {
		Player p = new Player(0, 500, Player.TROLL);
		// The first press moves a standing player up 4.925 in one tick, and a second press in the
		// air does the same.
		assertEquals(-4.925, rise(p), 1e-9);
		assertEquals(-4.925, rise(p), 1e-9);
		// A third press gives no new jump: the player rises only 4.85, 0.075 slower.
		assertEquals(-4.85, rise(p), 1e-9);
		p.footCollision();
		// footCollision gives the jumps back, so the next press rises 4.925 again.
		assertEquals(-4.925, rise(p), 1e-9);
	}

	/** Presses jump and moves one tick; returns how far the player moved on y. */
	private static double rise(Player p) {
		double y = p.getY();
		p.jump();
		p.moveY();
		return p.getY() - y;
	}
}
