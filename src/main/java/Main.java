/*
 * Runs a two-player platform fighter. start blocks the calling thread: it shows a start screen
 * until any key is pressed, then runs ticks about every 8 ms, then keeps repainting the result
 * screen. Each tick checks lives, spawns and drops hammer items, respawns dead players, moves
 * players with per-axis block collision, resolves hits, and advances attacks. paint draws into a
 * fixed-size buffer and draws that buffer centred on the screen.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that holds all game state and runs the game loop on the thread that calls start.
 * Key events and paint run on the event thread, so the methods that change attackList or
 * itemList, and those that walk a list the other thread changes, are synchronized.
 */
public class Main extends JPanel implements KeyListener, MouseListener, MouseMotionListener{

	/**
	 * These are the same objects as playerList entries 0 and 1; the key handlers reach them only
	 * by index.
	 */
	Player p1, p2;

	ArrayList<Player> playerList = new ArrayList<>();
	ArrayList<MapBlock> blockList = new ArrayList<>();
	ArrayList<Attack> attackList = new ArrayList<>();
	ArrayList<Item> itemList = new ArrayList<>();

	/**
	 * Off-screen buffer of 1251 by 700; paint draws it at the screen centre minus 622 and 350.
	 */
	private BufferedImage mapImage = new BufferedImage(1251, 700, BufferedImage.TYPE_INT_ARGB);

	private Image startImage;
	private Image background;
	/**
	 * Ticks between hammer drops; the counter starts full, so the first drop comes after 2000
	 * ticks, at least 16 seconds at 8 ms of sleep each.
	 */
	private int hammerTime = 2000;
	private int hammerCounter = hammerTime;
	
	/**
	 * Type code for Item.
	 */
	static final int HAMMER = 0;

	Sound sound = new Sound();

	/**
	 * anyKeyPressed is set by keyPressed and polled by the start loop; losingPlayer stays -1 until
	 * checkGameOver sets it.
	 */
	private boolean anyKeyPressed, gameOver;
	private int losingPlayer = -1;
	private Image aloneWin, trollWin;
	
	public Main(){
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Without focus the panel receives no key events, and the start screen would never end.
		setFocusable(true);
	}


	/**
	 * Never returns; the last loop repaints forever after game over.
	 */
	public void start(){

		background = new ImageIcon(getClass().getResource("bakgrund.png")).getImage();
		startImage = new ImageIcon(getClass().getResource("startImage.png")).getImage();
		trollWin = new ImageIcon(getClass().getResource("trollWin.png")).getImage();
		aloneWin = new ImageIcon(getClass().getResource("aloneWin.png")).getImage();

		// The list order matters: index 0 uses the arrow keys and aloneWin shows when it loses,
		// index 1 uses WASD and trollWin shows when it loses.
		p1 = new Player(1000, 100, Player.TROLL);
		p2 = new Player(300, 100, Player.TROLL_2);

		playerList.add(p1);
		playerList.add(p2);

		// A floor from x 125 to 1125 at y 649, two ledges at y 500 on the left and right, and a
		// top ledge from x 400 to 900 at y 250.
		blockList.add(new MapBlock(125, 649, 1000, 20));
		blockList.add(new MapBlock(225, 500, 150, 20));
		blockList.add(new MapBlock(925, 500, 150, 20));
		blockList.add(new MapBlock(400, 250, 500, 20));

		// VANTAR PA INPUT  "PRESS ANY KEY FOR START"
		while(!anyKeyPressed){
			repaint();
			try{
				Thread.sleep(10);
			}catch(Exception e){

			}
		}

		sound.startMusic();

		while(!gameOver){
			
			checkGameOver();

			checkHammer();
			moveItems();
			itemPlayerCollision();

			checkDeadPlayers();
			checkPlayersOutOfMap();

			updatePlayerAttacking();
			// Each axis is moved and then tested on its own, so an overlap is reported through the
			// collide method for that axis; the foot test then checks what lies underfoot.
			for(int i = 0; i<playerList.size(); i++){
				playerList.get(i).updateMoveUpDown();

				playerList.get(i).moveX();
				collision(0);

				playerList.get(i).moveY(); 
				collision(1);

				collision(2);

				playerList.get(i).updateAnimation();
			}


			// Hits are tested at the positions set on the previous tick, before attacks age and
			// move.
			attackCollision();
			attackMovement();
			repaint();

			try{
				Thread.sleep(8);
			}catch(Exception e){ }


		}
		
		sound.stopMusic();
		
		// Keeps the win screen painted, since start never gives control back.
		while(true){
			repaint();
			try{
				Thread.sleep(10);
			}catch(Exception e){}
		}
	}

	/**
	 * losingPlayer holds the index of the player whose lives ran out; paint maps index 0 to
	 * aloneWin and index 1 to trollWin.
	 */
	public void checkGameOver(){
		// If both players are out in the same tick, the later index wins the assignment, so
		// losingPlayer becomes 1.
		for(int i = 0; i<playerList.size(); i++){
			if(playerList.get(i).getLives() <= 0){
				losingPlayer = i;
				gameOver = true;
			}
		}
	}

	public synchronized void itemPlayerCollision(){

		for(int i = 0; i<itemList.size(); i++){
			Item item = itemList.get(i);
			// This is a second move per tick on top of moveItems, so a landed item on a block is
			// pushed down here and pushed back there.
			item.move();
			int ix = (int)item.getX();
			int iy = (int)item.getY();
			int iw = item.getWidth();
			int ih = item.getHeight();

			for(int c = 0; c< playerList.size(); c++){
				Player p = playerList.get(c);
				int px = (int)p.getX();
				int py = (int)p.getY();
				int pw = (int)p.getWidth();
				int ph = (int)p.getHeight();

				if(intersects(ix, iy, iw, ih, px, py, pw, ph)){
					item.pickUp(p);
					// i-- keeps the next item from being skipped, and break stops a second player
					// from taking the same item.
					itemList.remove(i);
					i--;
					break;
				}
			}
		}
	}

	public void moveItems(){
		for(int i = 0; i<itemList.size(); i++){
			Item item = itemList.get(i);
			int ix = (int)item.getX();
			int iy = (int)item.getY();
			int iw = item.getWidth();
			int ih = item.getHeight();
			for(int c = 0; c< blockList.size(); c++){
				MapBlock b = blockList.get(c);
				int bx = b.getX();
				int by = b.getY();
				int bw = b.getWidth();
				int bh = b.getHeight();

				// Each overlapping block sets landed and undoes one step.
				if(intersects(ix, iy, iw, ih, bx, by, bw, bh)){
					item.setLanded(true);
					item.moveBack();
				}
			}
			if(!item.hasLanded()){
				item.move();
			}
		}
	}

	public synchronized void checkHammer(){
		hammerCounter--;
		if(hammerCounter <= 0){
			hammerCounter = hammerTime;
			// x is random within [0, panelWidth-50), and y -50 starts the item just above the top
			// edge.
			itemList.add(new Item((int)(Math.random()*(Frame.panelWidth-50)), -50, Main.HAMMER));
		}
	}



	public void checkPlayersOutOfMap(){
		for(int i = 0; i<playerList.size(); i++){
			// Anything that falls past y 2000 is treated as off the map; checkDeadPlayers runs
			// earlier in the tick, so its effect is seen on the next tick.
			if(playerList.get(i).getY() > 2000){
				playerList.get(i).killPlayer();
			}
		}
	}

	public synchronized void attackMovement(){

		for(int i = 0; i<attackList.size(); i++){

			// The attack ages before it moves, so one removed this tick is never moved again.
			attackList.get(i).decreaseAttackLength();

			attackList.get(i).setPosition();

			if(attackList.get(i).shouldBeRemoved()){
				attackList.remove(i);
				i--;
			}
		}
	}

	public synchronized void updatePlayerAttacking(){
		for(int i = 0; i<playerList.size(); i++){
			playerList.get(i).decreaseAttackCooldown();
			// The flag is cleared for all players and then set again for each owner that still has
			// a live attack.
			playerList.get(i).setAttacking(false);
		}
		for(int i = 0; i<attackList.size(); i++){
			attackList.get(i).getPlayer().setAttacking(true);
		}
	}

	public void checkDeadPlayers(){
		for(int i = 0; i<playerList.size(); i++){
			// Rounding makes health below 0.5 count as dead; the player respawns at a random x in
			// [300, 900) with y -100, above the map.
			if(Math.round(playerList.get(i).getHealth()) <= 0){
				playerList.get(i).decreaseLives();
				playerList.get(i).setFullHealth();
				playerList.get(i).setX((int)(Math.random()*600+300));
				playerList.get(i).setY(-100);
			}
		}
	}

	public synchronized void attackCollision(){
		for(int i = 0; i<attackList.size(); i++){
			Attack a = attackList.get(i);
			int ax = (int)a.getX();
			int ay = (int)a.getY();
			int aw = a.getWidth();
			int ah = a.getHeight();
			for(int c = 0; c< playerList.size(); c++){
				Player p = playerList.get(c);
				int px = (int)p.getX();
				int py = (int)p.getY();
				int pw = (int)p.getWidth();
				int ph = (int)p.getHeight();
				if(intersects(px, py, pw, ph, ax, ay, aw, ah)){
					// An attack never hits its owner.
					if(p != attackList.get(i).getPlayer()){
						// Positive knockback goes to a victim whose x is greater than the attack's
						// x, negative to the others.
						if(px > ax){
							playerList.get(c).getHit(attackList.get(i).getHitBack(), attackList.get(i).getDamage());
						}
						else{
							playerList.get(c).getHit(-attackList.get(i).getHitBack(), attackList.get(i).getDamage());
						}
						// This only flags the attack; attackMovement drops it later in the same
						// tick.
						a.remove();
					}
				}
			}
		}
	}


	public void collision(int xy){ // 0 x 1 y 2 fot
		for(int i = 0; i<playerList.size(); i++){
			Player p = playerList.get(i);
			int px = (int)p.getX();
			int py = (int)p.getY();
			int pw = (int)p.getWidth();
			int ph = (int)p.getHeight();
			// The foot box starts 50 down and ends at py+50+(ph-49) = py+ph+1, one pixel below the
			// player, and it is 5 px narrower on each side.
			if(xy == 2){
				py += 50;
				px += 5;
				pw -= 10;
				ph -= 49;
			}

			for(int c = 0; c< blockList.size(); c++){
				MapBlock b = blockList.get(c);
				int bx = b.getX();
				int by = b.getY();
				int bw = b.getWidth();
				int bh = b.getHeight();
				if(intersects(px, py, pw, ph, bx, by, bw, bh)){
					if(xy == 0){
						p.collideX();
					}else if(xy == 1){
						p.collideY();
					}else if(xy == 2){
						p.footCollision();
					}
				}
			}
			// The old position of every player is saved here, even when collision was called for
			// one player's move.
			playerList.get(i).updateOldPos();
		}
	}



	public synchronized void paint(Graphics g2){

		// The start and end screens draw their image over the buffer without clearing it first.
		if(!anyKeyPressed){
			g2.setColor(new Color(255, 0, 0));
			g2.fillRect(0, 0, Frame.width, Frame.height);

			Graphics g = mapImage.getGraphics();
			g.drawImage(startImage, 0, 0, null);

			g2.drawImage(mapImage, Frame.width/2-622, Frame.height/2-350, null); 

		} else if(!gameOver){
			
			// RITA PA MAPIMAGE / BUFFER
			g2.setColor(new Color(131, 219, 226));
			g2.fillRect(0, 0, Frame.width, Frame.height);


			Graphics g = mapImage.getGraphics();

			// The buffer is cleared each frame, then the background, players, attacks and items
			// are drawn in that order, so items appear on top.
			g.setColor(new Color(131, 219, 226));
			g.fillRect(0, 0, Frame.panelWidth, Frame.panelHeight);

			g.drawImage(background, 53, 62, null); // RITA BAKGRUND

			for(int i = 0; i<playerList.size(); i++){
				playerList.get(i).draw(g);
			}
			for(int i = 0; i<attackList.size(); i++){
				attackList.get(i).draw(g);
			}
			for(int i = 0; i<itemList.size(); i++){
				itemList.get(i).draw(g);
			}


			// VISA BUFFER MITTEN PA SKARMEN
			((Graphics2D)g2).scale(1, 1);
			g2.drawImage(mapImage, Frame.width/2-622, Frame.height/2-350, null); 

		}else{
			g2.setColor(new Color(255, 0, 0));
			g2.fillRect(0, 0, Frame.width, Frame.height);
			
			Graphics g = mapImage.getGraphics();
			if(losingPlayer == 0){
				g.drawImage(aloneWin, 0, 0, null);
			}else if(losingPlayer == 1){
				g.drawImage(trollWin, 0, 0, null);
			}
			g2.drawImage(mapImage, Frame.width/2-622, Frame.height/2-350, null); 

		}
	}

	/**
	 * The comparisons are strict, so boxes that only touch do not count: (0,0,10,10) and
	 * (10,0,10,10) give 10 < 10, which is false.
	 */
	public boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2){
		if(x2 < x1 + w1 &&
				x2 + w2 > x1 &&
				y2 < y1 + h1 &&
				y2 + h2 > y1){
			return true;
		}
		return false;
	}




	public synchronized void keyPressed(KeyEvent e){


		// Any key counts, including the game keys.
		anyKeyPressed = true;


		if(e.getKeyCode() == KeyEvent.VK_W){
			playerList.get(1).jump();
			playerList.get(1).setMoveUp(true);

		}
		if(e.getKeyCode() == KeyEvent.VK_A){
			playerList.get(1).setMoveLeft(true);
		}
		if(e.getKeyCode() == KeyEvent.VK_S){
			playerList.get(1).setMoveDown(true);
		}
		if(e.getKeyCode() == KeyEvent.VK_D){
			playerList.get(1).setMoveRight(true);
		}



		// Index 1 uses 1 for melee, 2 for a fireball and 3 for a hammer; all three share that
		// player's one cooldown.
		if(e.getKeyCode() == KeyEvent.VK_1){
			int dfp = 50;
			int aw = 50;
			int ah = 50;
			int d = 20;
			if(playerList.get(1).getAttackCooldown() <= 0){
				// Melee lasts 30 ticks, deals 20 damage with knockback 1, and sits 50 px from the
				// player.
				attackList.add(new Attack(aw, ah, d, 30, playerList.get(1), dfp, 1));
				playerList.get(1).setAttackCooldown();
			}
		}

		if(e.getKeyCode() == KeyEvent.VK_3 && playerList.get(1).getHammers() > 0){
			playerList.get(1).decreaseHammers();
			sound.hammaren();

			int aw = 50;
			int ah = 50;
			int d = 50;
			int s = playerList.get(1).isFacingRight() ? 4 : -4;
			int ax = (int)playerList.get(1).getX();
			int ay = (int)playerList.get(1).getY();
			if(playerList.get(1).getAttackCooldown() <= 0){
				// A hammer lives 500 ticks at 4 px per tick, up to 2000 px, and deals 50 damage
				// with knockback 2.
				attackList.add(new Attack(ax, ay, aw, ah, d, 500, playerList.get(1), s, true, 2));
				playerList.get(1).setAttackCooldown();
			}
		}

		if(e.getKeyCode() == KeyEvent.VK_2){
			int aw = 50;
			int ah = 50;
			int d = 5;
			int s = playerList.get(1).isFacingRight() ? 4 : -4;
			int ax = (int)playerList.get(1).getX();
			int ay = (int)playerList.get(1).getY();
			if(playerList.get(1).getAttackCooldown() <= 0){
				// A fireball lives 70 ticks, so it travels 280 px, and deals 5 damage with no
				// knockback.
				attackList.add(new Attack(ax, ay, aw, ah, d, 70, playerList.get(1), s, false, 0));
				playerList.get(1).setAttackCooldown();
			}
		}

		// Index 0 uses Enter for a hammer, Shift for a fireball and Ctrl for melee, with the same
		// values as index 1.
		if(e.getKeyCode() == KeyEvent.VK_ENTER && playerList.get(0).getHammers() > 0){
			playerList.get(0).decreaseHammers();
			sound.hammaren();

			int aw = 50;
			int ah = 50;
			int d = 50;
			int s = playerList.get(0).isFacingRight() ? 4 : -4;
			int ax = (int)playerList.get(0).getX();
			int ay = (int)playerList.get(0).getY();
			if(playerList.get(0).getAttackCooldown() <= 0){
				attackList.add(new Attack(ax, ay, aw, ah, d, 500, playerList.get(0), s, true, 2));
				playerList.get(0).setAttackCooldown();
			}
		}

		if(e.getKeyCode() == KeyEvent.VK_SHIFT){
			int aw = 50;
			int ah = 50;
			int d = 5;
			int s = playerList.get(0).isFacingRight() ? 4 : -4;
			int ax = (int)playerList.get(0).getX();
			int ay = (int)playerList.get(0).getY();
			if(playerList.get(0).getAttackCooldown() <= 0){
				attackList.add(new Attack(ax, ay, aw, ah, d, 70, playerList.get(0), s, false, 0));
				playerList.get(0).setAttackCooldown();
			}
		}

		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			System.exit(0);
		}
		if(e.getKeyCode() == KeyEvent.VK_CONTROL){
			int dfp = 50;
			int aw = 50;
			int ah = 50;
			int d = 20;
			if(playerList.get(0).getAttackCooldown() <= 0){
				attackList.add(new Attack(aw, ah, d, 30, playerList.get(0), dfp, 1));
				playerList.get(0).setAttackCooldown();
			}


		}
		if(e.getKeyCode() == KeyEvent.VK_UP){
			playerList.get(0).jump();
			playerList.get(0).setMoveUp(true);
		}
		if(e.getKeyCode() == KeyEvent.VK_DOWN){
			playerList.get(0).setMoveDown(true);
		}
		if(e.getKeyCode() == KeyEvent.VK_LEFT){
			playerList.get(0).setMoveLeft(true);
		}
		if(e.getKeyCode() == KeyEvent.VK_RIGHT){
			playerList.get(0).setMoveRight(true);
		}
	}

	/**
	 * Only movement flags are cleared on release; the attack keys act on press alone.
	 */
	public void keyReleased(KeyEvent e){
		if(e.getKeyCode() == KeyEvent.VK_UP){
			playerList.get(0).setMoveUp(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_DOWN){
			playerList.get(0).setMoveDown(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_LEFT){
			playerList.get(0).setMoveLeft(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_RIGHT){
			playerList.get(0).setMoveRight(false);
		}



		if(e.getKeyCode() == KeyEvent.VK_A){
			playerList.get(1).setMoveLeft(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_D){
			playerList.get(1).setMoveRight(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_W){
			playerList.get(1).setMoveUp(false);
		}
		if(e.getKeyCode() == KeyEvent.VK_S){
			playerList.get(1).setMoveDown(false);
		}
	}

	public void keyTyped(KeyEvent e){

	}

	/**
	 * The mouse listeners are registered, but every handler is empty.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

}
