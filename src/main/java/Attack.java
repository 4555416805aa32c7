/*
 * Models one attack, either melee or thrown. The melee constructor makes a hitbox that setPosition
 * re-anchors to its owner's facing side on every tick. The ranged constructor makes a hitbox that
 * slides along x by speed on every tick. The game loop calls decreaseAttackLength and then
 * setPosition once per tick, and drops the attack once shouldBeRemoved reports true. draw renders
 * it from the same state.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;

public class Attack {
	
	
	private double x, y;
	/**
	 * attackLength counts ticks left to live; it also drives the hammer's spin angle in draw.
	 */
	private int height, width, damage, attackLength = 100;
	private Player player;
	/**
	 * melee decides whether setPosition follows the owner or moves by speed.
	 */
	private boolean remove = false, melee;
	/**
	 * Signed offset: it is made negative when the owner faces 3, so the hitbox sits left of the
	 * player.
	 */
	private int distanceFromPlayer = 50;
	private double speed;
	private Image borrUp, borrDown;
	private int dir;
	private boolean hammer = true;
	/**
	 * Knockback strength; Main picks its sign from which side of the attack the victim stands.
	 */
	private int hitBack = 0;
	
	
	/**
	 * Ranged attack: speed is added to x each tick, so 4 over 70 ticks moves it 280 px.
	 */
	public Attack(int x, int y, int w, int h, int d, int l, Player p, double s, boolean b, int hb){
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.damage = d;
		this.attackLength = l;
		player = p;
		melee = false;
		speed = s;
		hammer = b;
		hitBack = hb;
	}
	
	/**
	 * Melee attack: it has no position until the first setPosition call copies it from the owner.
	 */
	public Attack(int w, int h, int d, int l, Player p, int dfp, int hb){
		this.width = w;
		this.height = h;
		this.damage = d;
		this.attackLength = l;
		player = p;
		this.distanceFromPlayer = dfp;
		melee = true;
		hitBack = hb;
		borrUp = new ImageIcon(getClass().getResource("borrUp.png")).getImage();
		borrDown = new ImageIcon(getClass().getResource("borrDown.png")).getImage();
	}
	
	
	/**
	 * At 30 the attack survives 30 calls and is flagged on the 30th, when the value reaches 0.
	 */
	public void decreaseAttackLength(){
		attackLength--;
		if(attackLength <= 0){
			remove = true;
		}
	}
	
	public void remove(){
		remove = true;
	}
	
	public Player getPlayer(){
		return player;
	}
	
	public int getAttackLength(){
		return attackLength;
	}
	
	public double getDamage(){
		return damage;
	}
	
	public int getHitBack(){
		return hitBack;
	}
	
	public void setPosition(){
		if(melee){
			// Facing 0 puts the box 50 above the player, 2 puts it 50 below, and 1 and 3 put it 22
			// down and beside the player on the right or left.
			dir = player.getFacing();
			switch(dir){
				case 0: 
					distanceFromPlayer = Math.abs(distanceFromPlayer);
					x = (int)player.getX();
					y = (int)(player.getY()-50);
					break;
				case 1:
					distanceFromPlayer = Math.abs(distanceFromPlayer);
					x = (int)(player.getX()+distanceFromPlayer);
					y = (int)(player.getY()+22);
					break;
				case 2:
					distanceFromPlayer = Math.abs(distanceFromPlayer);
					x = (int)player.getX();
					y = (int)(player.getY()+50);
					break;
				case 3:
					distanceFromPlayer = -Math.abs(distanceFromPlayer);
					x = (int)(player.getX()+distanceFromPlayer);
					y = (int)(player.getY()+22);
					break;				
			}
		}
		else{
			x+=speed;
		}
	}
	
	public double getX(){
		return x;
	}
	
	public double getY(){
		return y;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public boolean shouldBeRemoved(){
		return remove;
	}
	
	public boolean isHammer(){
		return hammer;
	}
	
	public void draw(Graphics g){
		// dir is set only by melee setPosition, and images are drawn only when it is 0 or 2.
		if(dir == 0){
			g.drawImage(borrUp, (int)x, (int)y, null);
		}
		else if(dir == 2){
			g.drawImage(borrDown, (int)x, (int)y, null);
		}
		if(!melee){
			if(hammer){
				AffineTransform orig_form = ((Graphics2D)g).getTransform();
	            AffineTransform new_form = (AffineTransform) orig_form.clone();
	            // The angle changes by 5 degrees each tick as attackLength falls, so 500 ticks
	            // give 2500 degrees of turning.
	            new_form.rotate(Math.toRadians(-attackLength*5), (int)x+25, (int)y+25); // rotera runt hammarens mitt
	            ((Graphics2D)g).setTransform(new_form);
				g.drawImage(new ImageIcon(getClass().getResource("hammare.png")).getImage(), (int)x, (int)y, null);
				((Graphics2D)g).setTransform(orig_form);
			}
			else{
				g.drawImage(new ImageIcon(getClass().getResource("fireBall.png")).getImage(), (int)x, (int)y, null);
			}
		}
	}
	
	public int getDistanceFromPlayer(){
		return distanceFromPlayer;
	}
}
