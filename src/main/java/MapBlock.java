/**
 * A platform of the map: players and items that touch it stop there. Main draws no blocks; the
 * background image stands for them.
 */
public class MapBlock {
	
	/**
	 * x and y are the top-left corner; an item resting here has its bottom at y.
	 */
	private int x,y;
	private int width, height;
	
	public MapBlock(int x, int y, int w, int h){
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}
	
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}

}
