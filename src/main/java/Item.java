/*
 * A pickup that falls one step per move from above the map until it settles on a block, then
 * grants its effect when a player touches it. Main drives it by calling move and moveBack each
 * tick, and by calling pickUp when it overlaps a player.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class Item {
	
	private double x,y,oldX,oldY;
	private double speed = 1;
	private int width = 50, height = 50;
	private int type;
	private boolean landed;
	private Image image;
	
	public Item(double x, double y, int t){
		this.x = x;
		this.y = y;
		type = t;
		// Only the HAMMER type loads an image; draw shows any other type as a yellow square.
		switch(type){
			case Main.HAMMER:
				image = new ImageIcon(getClass().getResource("hammare.png")).getImage();
				break;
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
	
	public void move(){
		oldX = x;
		oldY = y;
		y += speed;
	}

	/**
	 * Restores the position saved by the last move call.
	 */
	public void returnToOldPos(){
		x = oldX;
		y = oldY;
	}
	
	/**
	 * The HAMMER type adds one hammer to the player's stock, which the throw keys spend.
	 */
	public void pickUp(Player p){
		switch(type){
			case Main.HAMMER:
				p.addHammer();
				break;
		}
	}
	
	public void draw(Graphics g){
		switch(type){
			case Main.HAMMER:
				g.drawImage(image, (int)x, (int)y, null);
				break;
			
			default:
				g.setColor(Color.YELLOW);
				g.fillRect((int)x, (int)y, width, height);
				break;
		}
		
	}
	
	public void setLanded(boolean b){
		landed = b;
	}
	
	public boolean hasLanded(){
		return landed;
	}
	
	/**
	 * Undoes one move step, so an item resting on a block stays in place.
	 */
	public void moveBack(){
		y -= speed;
	}

}
