import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * The window fills the whole screen; the constants are read once, when the class loads.
 */
public class Frame extends JFrame{

	static final int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
	static final int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();

	/**
	 * The panel is a few pixels smaller than the window, leaving room for the window borders.
	 */
	static final int panelWidth = width-7;
	static final int panelHeight = height-27;

	public static void main(String[] args){
		// The game loop runs inside this constructor, so main does not return while the game
		// lasts.
		new Frame();
	}


	public Frame(){

		setTitle("Trollfighter v13.37");
		setResizable(false);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(width, height);
		setVisible(true);

		addPanels();
	}


	public void addPanels(){
		Main main = new Main();
		add(main);
		// The window is already visible, so the panel is laid out here or it keeps no size.
		validate();
		main.start();
	}

}
