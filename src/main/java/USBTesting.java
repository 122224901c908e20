/*
 * Swing panel with six mutually exclusive radio buttons, tied to the first input device. The
 * constructor fetches device 0 and its first two axes, then calls setButtons. setButtons fills the
 * static b1 to b6 from button slots 0 to 5, wraps each in a test ButtonListener, prints their
 * names and sets a trigger interval of 10. Clicking any radio button runs actionPerformed, which
 * reads b1's current state and prints it. main only schedules createAndShowGUI on the event
 * dispatch thread.
 */
import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;
import de.bradera.jxinput.JXInputDevice;
import de.bradera.jxinput.JXInputManager;
import de.bradera.jxinput.event.JXInputButtonEvent;
import de.bradera.jxinput.event.JXInputButtonEventListener;
import de.bradera.jxinput.event.JXInputEventManager;
import de.bradera.jxinput.test.AxisListener;
import de.bradera.jxinput.test.ButtonListener;
import de.bradera.jxinput.test.JXInputTestDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

class USBTesting extends JPanel
									 implements JXInputButtonEventListener, MouseListener, ActionListener {
										 

	JXInputTestDialog diag;
	static Button b1;
	static Button b2;
	static Button b3;
	static Button b4;
	static Button b5;
	static Button b6;
	Axis a1;
	Axis a2;
	AxisListener aListener = new AxisListener(a1);
	static JXInputManager inputManager;
	static JXInputDevice dev;
	static ButtonListener bListener1, bListener2, bListener3, bListener4, bListener5, bListener6;
	
	//radio buttons
	JPanel panel;
	ButtonGroup bGroup;
	JRadioButton radio1;
	JRadioButton radio2;
	JRadioButton radio3;
	JRadioButton radio4;
	JRadioButton radio5;
	JRadioButton radio6;
	
	
	public USBTesting() {
		super(new BorderLayout());
		// dev is static and is assigned here, so the static setButtons, printButtons and getInfo
		// can only use it after a USBTesting has been constructed.
		dev = JXInputManager.getJXInputDevice(0);
		System.out.println("# of Buttons: " + dev.getNumberOfButtons());
      System.out.println("axises: " + dev.getNumberOfAxes() );
      // Axis slots 0 and 1 are read and their names printed.
      a1 = dev.getAxis(0);
      a2 = dev.getAxis(1);
      System.out.println("a1: " + a1.getName() );
      System.out.println("a2: " + a2.getName() );
      // Must follow the assignment of dev above, because setButtons reads dev.
      setButtons();
      
      panel = new JPanel();
      // Zero rows with one column lets the grid add rows as needed, so the six radio buttons stack
      // vertically in the 400 by 400 panel.
      panel.setLayout(new GridLayout(0, 1));
      panel.setPreferredSize(new Dimension(400, 400));
      add(panel, BorderLayout.CENTER);
	  
      // Grouping makes the selection exclusive: selecting one radio button clears the others.
      bGroup = new ButtonGroup();
      
      //buttons
      radio1 = new JRadioButton("Button1");
      radio2 = new JRadioButton("Button2");
      radio3 = new JRadioButton("Button3");
      radio4 = new JRadioButton("Button4");
      radio5 = new JRadioButton("Button5");
      radio6 = new JRadioButton("Button6");
      
      //add buttons to button group
      bGroup.add(radio1);
      bGroup.add(radio2);
      bGroup.add(radio3);
      bGroup.add(radio4);
      bGroup.add(radio5);
      bGroup.add(radio6);
      
      // All six share this panel as their listener, so actionPerformed runs the same code
      // whichever radio button fired.
      radio1.addActionListener(this);
      radio2.addActionListener(this);
      radio3.addActionListener(this);
      radio4.addActionListener(this);
      radio5.addActionListener(this);
      radio6.addActionListener(this);
      
      //add buttons to JPanel
      panel.add(radio1);
      panel.add(radio2);
      panel.add(radio3);
      panel.add(radio4);
      panel.add(radio5);
      panel.add(radio6);
      
		System.out.println("Done Initialization");
	}

	/**
	 * Create the GUI and show it.  For thread safety,
	 * this method should be invoked from the
	 * event dispatch thread.
	 */
	private static void createAndShowGUI() {
		//Make sure we have nice window decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);

		//Create and set up the window.
		JFrame frame = new JFrame("Beeper");
		// Closing the window ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//Create and set up the content pane.
		JComponent newContentPane = new USBTesting();
		newContentPane.setOpaque(true); //content panes must be opaque
		frame.setContentPane(newContentPane);

		//Display the window.
		frame.pack();
		// pack runs first, so the frame is shown at the content pane's preferred size.
		frame.setVisible(true);
	}

	public void mouseClicked(MouseEvent e) {
		System.out.println("Mouse clicked.");
	}
	
	public void mousePressed(MouseEvent e) {
	    System.out.println("Mouse Pressed.");
	}

	public void mouseReleased(MouseEvent e) {
	    System.out.println("Mouse Released.");
	}

	public void mouseEntered(MouseEvent e) {
	    System.out.println("Mouse Entered.");
	}

	public void mouseExited(MouseEvent e) {
	    System.out.println("Mouse Exited.");
	}
	
	
	/**
	 * Polls b1's state at the moment of the click rather than reacting to a device event, so the
	 * output depends only on whether button 1 is held during the click.
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("Is anything happening???");
		
		if (b1.getState()){
			System.out.println("button 1 is pushed down.");
		}
		else{
			System.out.println("button 1 is not pushed down.");
		}

		
	}

	/**
	 * These return fixed values that are unrelated to any device; hasChanged prints on every call
	 * and reports true.
	 */
	public boolean getState() {
		return false;
	}

	public int getType() {
		return 0;
	}

	public String getName() {
		return "none";
	}

	public boolean hasChanged(){
	System.out.println("Has changed...");	
	return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.bradera.jxinput.event.JXInputButtonEventListener#changed(de.bradera.jxinput.event.JXInputButtonEvent)
	 */
	public void changed(JXInputButtonEvent ev) {
		// Enables radio1, then prints the name of the button carried by the event.
		radio1.setEnabled(true);
		System.out.println("Come on already.");
			Button s = ev.getButton();
			System.out.println("Button: " + s.getName() + " was pushed.");
		}
	

	public void getInfo() {
		int buttons  = dev.getNumberOfButtons();
	   System.out.println("Testing next line: ");
	   System.out.println("# of Buttons: " + buttons);
		
	}
	
		
	/**
	 * Button slots are fixed at 0 through 5, and each is paired with its own listener kept in a
	 * static field.
	 */
	public static void setButtons(){
		//sets the buttons and initializes button listeners, then prints button names.
		b1 = dev.getButton(0);
		bListener1 = new ButtonListener(b1);
		b2 = dev.getButton(1);
		bListener2 = new ButtonListener(b2);
		b3 = dev.getButton(2);
		bListener3 = new ButtonListener(b3);
		b4 = dev.getButton(3);
		bListener4 = new ButtonListener(b4);
		b5 = dev.getButton(4);
		bListener5 = new ButtonListener(b5);
		b6 = dev.getButton(5);
		bListener6 = new ButtonListener(b6);
		// printButtons relies on all six fields having just been assigned above.
		printButtons();
		
		// Following EventTest, where 50 gives 20 triggers per second, 10 gives 100 per second.
		JXInputEventManager.setTriggerIntervall(10);

		System.out.println("Should be listening...");
		
	}
	
	public static void testing(){
		
	}
	
	/**
	 * Reads b1 to b6, so it must run after setButtons.
	 */
	public static void printButtons(){
		System.out.println("Button 1: " + b1.getName());
        System.out.println("Button 2: " + b2.getName());
        System.out.println("Button 3: " + b3.getName());
        System.out.println("Button 4: " + b4.getName());
        System.out.println("Button 5: " + b5.getName());
        System.out.println("Button 6: " + b6.getName());
	}

	public static void main(String[] args) {
		System.out.println("Starting USBTesting...");
		
		//Schedule a job for the event dispatch thread:
		//creating and showing this application's GUI.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
		// invokeLater returns at once, so this line normally prints before the window is built.
		System.out.println("Waiting...");
	   
	}

	
	
}
