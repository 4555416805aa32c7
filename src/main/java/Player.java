/*
 * Models one player-controlled troll: its position, velocity, double jump, knockback, health,
 * lives, hammer count, attack cooldown and walk animation, and draws it with a health bar and life
 * icons. Movement is split by axis. moveX applies key input and decaying knockback, and moveY
 * applies gravity. collideX and collideY restore the position saved by updateOldPos, so
 * updateOldPos must run before the moves of a step whose collisions should undo them.
 * footCollision re-arms jumping, and the jump counter also gates the walk animation that draw
 * shows.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class Player {
	
	/**
	 * Added to vy on every moveY call. It is static and not final, so it is shared by all players.
	 * Example: after a jump sets vy to -5, vy turns positive after 67 calls, since 5 / 0.075 is
	 * about 66.7.
	 */
	static double G = 0.075;
	
	private double x, y, oldX, oldY;
	private double vy, vx;
	private int width, height;
	private Image normalImage;
	private ImageIcon hitImage;
	private boolean landed;
	/**
	 * Jumps left before the next footCollision. It starts at 2 and is reset to 2, which allows a
	 * double jump; updateAnimation treats 2 as standing on ground.
	 */
	private int jumpCounter; //Jumps
	private boolean moveRight, moveLeft, moveUp, moveDown, isHit;
	private boolean facingRight;
	private double health;
	private int lives;
	/**
	 * Constructor type codes; any other value leaves every image field unset.
	 */
	static final int TROLL = 0, TROLL_2 = 1;
	private int xOffset;
	private Image leftImage;
	private Image rightImage;
	private Image currentImage;
	private Image rightHitImage;
	private Image leftHitImage;
	private Image attackLeft;
	private Image attackRight;
	private Image[] walkLeft = new Image[6];
	private Image[] walkRight = new Image[6];
	private Image[] currentImageArray;
	private int animationCounter;
	private int animationIndex;
	/**
	 * Ticks per walk frame; with 6 frames a full cycle takes 60 updateAnimation calls.
	 */
	private int animationSpeed = 10;
	private boolean attacking;
	/**
	 * Frames left in the attack pose; set to 50 and counted down, draw shows the attack sprite
	 * only while it is above 0.
	 */
	private int attackCooldown;
	private int hammers;
	private Image head;
	
	public Player(double x, double y, int type)
	{
		vy = 0;
		vx = 0;
		width = 50;
		height = 100;
		landed = false;
		jumpCounter = 2; 
		facingRight = true;
		health = 100;
		lives = 3;
		this.x = x;
		this.y = y;
		attackCooldown = 0;
		switch (type) {
		case TROLL:
			head = new ImageIcon(getClass().getResource("trollHead.png")).getImage();
			// Slots hold frames 0, 1, 2, 3, 2, 1 so the looped cycle swings back and forth without
			// a jump from the last frame to the first.
			walkRight[0] = new ImageIcon(getClass().getResource("trollWalkLeft0.png")).getImage();
			walkRight[1] = new ImageIcon(getClass().getResource("trollWalkLeft1.png")).getImage();
			walkRight[2] = new ImageIcon(getClass().getResource("trollWalkLeft2.png")).getImage();
			walkRight[3] = new ImageIcon(getClass().getResource("trollWalkLeft3.png")).getImage();
			walkRight[4] = new ImageIcon(getClass().getResource("trollWalkLeft2.png")).getImage();
			walkRight[5] = new ImageIcon(getClass().getResource("trollWalkLeft1.png")).getImage();
			walkLeft[0] = new ImageIcon(getClass().getResource("trollWalkRight0.png")).getImage();
			walkLeft[1] = new ImageIcon(getClass().getResource("trollWalkRight1.png")).getImage();
			walkLeft[2] = new ImageIcon(getClass().getResource("trollWalkRight2.png")).getImage();
			walkLeft[3] = new ImageIcon(getClass().getResource("trollWalkRight3.png")).getImage();
			walkLeft[4] = new ImageIcon(getClass().getResource("trollWalkRight2.png")).getImage();
			walkLeft[5] = new ImageIcon(getClass().getResource("trollWalkRight1.png")).getImage();
			attackLeft = new ImageIcon(getClass().getResource("trollAttackLeftHandske.png")).getImage();
			attackRight = new ImageIcon(getClass().getResource("trollAttackRightHandske.png")).getImage();

			break;
		case TROLL_2:
			head = new ImageIcon(getClass().getResource("aloneHead.png")).getImage();
			walkRight[0] = new ImageIcon(getClass().getResource("troll2_0.png")).getImage();
			walkRight[1] = new ImageIcon(getClass().getResource("troll2_1.png")).getImage();
			walkRight[2] = new ImageIcon(getClass().getResource("troll2_2.png")).getImage();
			walkRight[3] = new ImageIcon(getClass().getResource("troll2_3.png")).getImage();
			walkRight[4] = new ImageIcon(getClass().getResource("troll2_2.png")).getImage();
			walkRight[5] = new ImageIcon(getClass().getResource("troll2_1.png")).getImage();
			walkLeft[0] = new ImageIcon(getClass().getResource("troll3_0.png")).getImage();
			walkLeft[1] = new ImageIcon(getClass().getResource("troll3_1.png")).getImage();
			walkLeft[2] = new ImageIcon(getClass().getResource("troll3_2.png")).getImage();
			walkLeft[3] = new ImageIcon(getClass().getResource("troll3_3.png")).getImage();
			walkLeft[4] = new ImageIcon(getClass().getResource("troll3_2.png")).getImage();
			walkLeft[5] = new ImageIcon(getClass().getResource("troll3_1.png")).getImage();
			attackLeft = new ImageIcon(getClass().getResource("troll3_attack.png")).getImage();
			attackRight = new ImageIcon(getClass().getResource("troll2_attack.png")).getImage();
			break;

		default:
			break;
		}
		
	}
	
	public void setAttacking(boolean b)
	{
		attacking = b;
	}
	
	public void updateAnimation()
	{
		// Advances only when the player is moving, meaning knockback speed of at least 0.01 or a
		// held left or right key, and no jump has been used since landing; otherwise the pose
		// resets to frame 0.
		if (!((Math.abs(vx) < 0.01 && !moveRight && !moveLeft)) && jumpCounter == 2)
		{
			animationCounter--;
			if (animationCounter <= 0)
			{
				animationCounter = animationSpeed;
				animationIndex++;
				// Wraps after the last slot, so the cycle plays all six frames.
				if (animationIndex >= walkLeft.length)
					animationIndex = 0;
			}
		}
		else
		{
			animationIndex = 0;
		}
	}
	
	public double getX()
	{
		return x;
	}
	
	public double getY()
	{
		return y;
	}
	public double getWidth()
	{
		return width;
	}
	public double getHeight()
	{
		return height;
	}
	
	public void jump()
	{
		if (jumpCounter > 0)
		{
			// Negative is upward, because moveY adds the positive G each call.
			vy = -5.0;
			jumpCounter--;
		}
	}
	
	public void moveX()
	{
		if (moveRight)
		{
			x += 1;
			facingRight = true;
		}
		if (moveLeft)
		{
			x -= 1;
			facingRight = false;
		}
		// Knockback velocity is added on top of the fixed 1-unit key step, so both can act in the
		// same call.
		x += vx;
		
		if (isHit)
		{
			
			// Decays knockback by 0.01 per call toward zero, then clears isHit. Example: getHit(3,
			// ...) leaves vx at 3, and about 300 calls bring it within ±0.001.
			if (vx < 0.001 && vx > -0.001)
			{
				isHit = false;
			}
			else if (vx > 0)
			{
				vx -= 0.01;
			}
			else if (vx < 0)
			{
				vx += 0.01;
			}
		}
	}
	
	public void getHit(int vx, double d)
	{
		this.vx = vx;
		// Health is not clamped, so it can drop below zero.
		health -= d;
		isHit = true;
	}
	
	public void updateOldPos()
	{
		oldX = x;
		oldY = y;
	}
	
	public void moveY()
	{
		vy += G;
		y += vy;
	}
	
	public void collideX()
	{
		// Undoes this axis's move and reverses any knockback, so a hit player bounces off walls.
		x = oldX;
		if (vx != 0)
			vx = -vx;
	}
	
	public void collideY()
	{
		// Does not restore jumps; that is footCollision's job.
		vy = 0;
		y = oldY;
	}
	
	public void decreaseLives()
	{
		lives--;
	}
	public void setFullHealth()
	{
		health = 100;
	}
	
	public void setX(int x)
	{
		this.x = x;
	}
	public void setY(int y)
	{
		this.y = y;
	}

	public boolean isFacingRight() {
		return facingRight;
	}

	public void setMoveRight(boolean moveRight) {
		this.moveRight = moveRight;
	}

	public void setMoveLeft(boolean moveLeft) {
		this.moveLeft = moveLeft;
	}
	
	public void setMoveUp(boolean moveUp) {
		this.moveUp = moveUp;
	}

	public void setMoveDown(boolean moveDown) {
		this.moveDown = moveDown;
	}


	public void footCollision()
	{
		jumpCounter = 2;
	}
	
	public double getHealth()
	{
		return health;
	}
	
	public void killPlayer()
	{
		health = -999999;
	}
	
	public void draw(Graphics g)
	{
		g.setColor(Color.BLACK);
		g.drawString("Troll hammers: " + hammers, (int) x, (int) y);
		g.setColor(Color.RED);
		g.fillRect((int)x, (int)y-20, 50, 10);
		g.setColor(Color.GREEN);
		// Green width scales with health. Example: health 60 gives 30 of the 50 px. Negative
		// health gives a negative width, which fillRect draws as nothing.
		g.fillRect((int)x, (int)y-20, (int)(50.0*health/100.0), 10);
		g.setColor(Color.BLACK);
		// Heads show the lives beyond the current one: 3 lives gives two heads, 2 gives one, fewer
		// gives none.
		if (lives == 3)
		{
			g.drawImage(head, (int)x, (int)y-30, null);
			g.drawImage(head, (int)x+15, (int)y-30, null);
		} else if (lives == 2)
		{
			g.drawImage(head, (int)x, (int)y-30, null);
		}
		xOffset = 0;
		// A left-facing attack pose is drawn 50 px, one player width, to the left of x. The same
		// offset also shifts the walk sprite in the else branch.
		if (!facingRight && !moveUp && !moveDown && attackCooldown > 0)
		{
			xOffset = -50;
		}
		if (attackCooldown > 0 && !moveUp && !moveDown)
		{
			if (facingRight)
				g.drawImage(attackRight, (int)x + xOffset, (int)y, null);
			else
				g.drawImage(attackLeft, (int)x + xOffset, (int)y, null);
		} else {
			if (facingRight)
				g.drawImage(walkRight[animationIndex], (int)x + xOffset, (int)y, null);
			else
				g.drawImage(walkLeft[animationIndex], (int)x + xOffset, (int)y, null);		
		}
	}

	public void setAttackCooldown() {
		attackCooldown = 50;
	}

	public void decreaseAttackCooldown() {
		// Stops after reaching -1, which is the resting value getAttackCooldown reports.
		if (attackCooldown >= 0)
			attackCooldown--;
	}
	
	public int getAttackCooldown()
	{
		return attackCooldown;
	}

	public void addHammer() {
		hammers++;
	}

	public int getHammers() {
		return hammers;
	}

	public void decreaseHammers() {
		hammers--;
	}

	public void updateMoveUpDown() {
		
	}

	public int getLives() {
		return lives;
	}
	
	// Direction codes: 0 up, 1 right, 2 down, 3 left
	public int getFacing()
	{
		// Held keys win in the order left, right, up, down, then the last horizontal facing. The
		// last two branches cover both values of facingRight, so -999 is never returned.
		if (moveLeft)
		{
			return 3;
		} else if (moveRight)
		{
			return 1;
		} else if (moveUp)
		{
			return 0;
		} else if (moveDown)
		{
			return 2;
		} else  if (facingRight)
		{
			return 1;
		} else if (!facingRight)
		{
			return 3;
		}
		return -999;
	}
}
