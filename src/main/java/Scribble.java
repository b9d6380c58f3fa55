import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import gjt.MessageDialog;

/**
 * Map view that draws an atlas image with each region's outline, pin and label, and lets the user
 * trace or select regions through a mouse state machine driven by the popup menu.
 */
class Scribble extends Component implements ActionListener {

	protected short last_x, last_y, save_x, save_y;
	protected int savedPts;

	protected Vector lines = new Vector(256, 256); // Default size,
															// expansion.
	protected Color current_color = Color.black;
	protected int width, height;
	protected PopupMenu popup;
	protected AtlasPage p;

	protected int mouseState = NONE;

	/**
	 * "trace" sets READY_TO_DRAW_OUTLINE, a press moves to DRAWING_OUTLINE, and release stores the
	 * stroke and moves to READY_TO_SELECT. From there a press picks a pin or outline, and release
	 * returns to READY_TO_SELECT. NONE ignores the mouse.
	 */
	static final int NONE = 0, READY_TO_DRAW_OUTLINE = 1,
			DRAWING_OUTLINE = 2, READY_TO_SELECT = 3, CENTER_SELECTED = 4,
			OUTLINE_SELECTED = 5; // states

	/**
	 * Caps savedPts. The press point counts as 1, so a stroke keeps at most 127 Line segments.
	 */
	private static final int MAX_PTS = 128;
	/**
	 * Minimum Manhattan distance in pixels between saved points. Drag points closer than this are
	 * drawn on screen but not kept.
	 */
	private static final int PT_DIST = 10;

	boolean displayOutlines = false;
	boolean displayPins = false;
	boolean displayLabels = false;
	/**
	 * LINE and FAT select the drawOutline mode. PIN is also used as the pin dot diameter (4).
	 */
	protected static int LINE = 1, FAT = 2, PIN = 4;
	/**
	 * SELECT_SIZE is 12 and TARGET_SIZE is 15. Pins are drawn largest first (15, 12, 9, then 4) so
	 * each smaller disc leaves a visible ring.
	 */
	protected static int HIGHLIGHT_SIZE = 9, RINGS = 3,
			SELECT_SIZE = HIGHLIGHT_SIZE + RINGS, TARGET_SIZE = SELECT_SIZE
					+ RINGS;
	protected static Color HIGHLIGHT_COLOR = Color.lightGray, SELECT_COLOR = Color.darkGray;
	/**
	 * Static, so print settings chosen in one dialog carry over to later print() calls in the same
	 * run.
	 */
	private static Properties printprefs = new Properties();

	Scribble(AtlasPage pp, int width, int height) {
		p = pp;
		this.width = width;
		this.height = height;

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

		String[] labels = { "Reset Outline", "New Atlas Page",
				"Clear Annotations", "Redraw Screen", "Print", "Save" };
		String[] commands = { "trace", "load", "clear", "repaint", "print",
				"save" };
		// Matched index for index with labels and commands. Only "Redraw Screen" starts enabled.
		boolean[] active = { false, false, false, true, false, false }; // what
																		// items
																		// are
																		// active

		// Popup menu with commands both to load a new atlas page and to
		// annotate the existing one.

		popup = new PopupMenu();
		for (int i = 0; i < labels.length; i++) {
			MenuItem mi = new MenuItem(labels[i]);
			mi.setActionCommand(commands[i]);
			mi.setEnabled(active[i]);
			mi.addActionListener(this);
			popup.add(mi);
		}

		Menu colors = new Menu("Color");
		colors.setEnabled(false);
		popup.add(colors);

		String[] colornames = { "Yellow", "White", "Black", "Green", "Red",
				"Blue", "Cyan", "Magenta" };
		for (int i = 0; i < colornames.length; i++) {
			MenuItem mi = new MenuItem(colornames[i]);
			mi.setActionCommand(colornames[i]);
			mi.addActionListener(this);
			colors.add(mi);
		}

		// The popup must be attached to this component before popup.show(this, ...) can display
		// it.
		add(popup);

		// Listen for mouse presses. When we get one, we reset last_x and last_y
		// and act according to the current mouse state.

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Coordinates are narrowed to short, so values above 32767 would wrap.
				last_x = (short) e.getX();
				last_y = (short) e.getY();
				save_x = (short) e.getX();
				save_y = (short) e.getY();
				// The press point is the first saved point of a new stroke.
				savedPts = 1;

				Annotation.Region r;
				switch (mouseState) {
				case NONE:
					return;
				case READY_TO_DRAW_OUTLINE:
					mouseState = DRAWING_OUTLINE;
					return;
				case READY_TO_SELECT:
					p.an.deselectCurrentRegion();
					p.an.ci = -1; // so reading map picks the right one
					// note, if the read missed, we have to make sure
					// ci gets set to -1       				
					if (displayPins) {
						if (p.an.selectCenter(last_x, last_y)) {
							mouseState = CENTER_SELECTED;
							p.an.setCurrentRegion(p.an.ci);
							r = p.an.getCurrentRegion();
							r.ctrSelected = true;
						}
					} else if (displayOutlines) {
						if (p.an.selectOutline(last_x, last_y)) {
							mouseState = OUTLINE_SELECTED;
							p.an.setCurrentRegion(p.an.ci);
							r = p.an.getCurrentRegion();
							r.segSelected = true;
						}
					} 
					// Runs whether or not a pin or outline was hit, so the tool panel is refreshed
					// even after a miss.
					p.tools.displayRegion(p.an.getCurrentRegion());
					repaint();
					return;
				default:
					return;
				}
			}

			public void mouseReleased(MouseEvent e) {
				switch (mouseState) {
				case NONE:
					return;
				case DRAWING_OUTLINE:
					Annotation.Region r = p.an.getCurrentRegion();
					if (r != null) p.an.storeLines(r, lines);
					p.tools.rt.displayR(r);
					// storeLines must run before this, because clear() empties lines.
					clear(); // erase the scribble.
					mouseState = READY_TO_SELECT;
					return;
				case CENTER_SELECTED:
				// Falls through to the shared return. Releasing ends a pin drag but stays in
				// select mode.
				case OUTLINE_SELECTED:
					mouseState = READY_TO_SELECT;
				case READY_TO_SELECT:
				default:
					return;
				}
			}	
		}); // addMouseListener

		// Listen for mouse drags as well. If we get one, draw a line segment
		// from the last point to the current point.
		// But first, check to make sure that we don't exceed limits on number
		// and frequency of points.

		addMouseMotionListener(new MouseMotionAdapter() {
			private int del_x, del_y;

			public void mouseDragged(MouseEvent e) {
				switch (mouseState) {
				case NONE:
					return;
				case DRAWING_OUTLINE:
					Graphics g = getGraphics(); // create graphics context
					g.setColor(current_color); // set color
					// paint() does not draw lines, so this trace shows only until the next
					// repaint.
					g.drawLine(last_x, last_y, e.getX(), e.getY()); // draw line
					g.dispose();

					// Save the previous point
					last_x = (short) e.getX();
					last_y = (short) e.getY();

					// Increment the pt count and save the point
					if (Math.abs(e.getX() - save_x) + Math.abs(e.getY() - save_y) >= PT_DIST
							&& savedPts < MAX_PTS) {
						lines.addElement(new Line(save_x, save_y, (short) e
								.getX(), (short) e.getY(), current_color));
						savedPts++;
						save_x = (short) e.getX();
						save_y = (short) e.getY();
					}
					return;
				case READY_TO_SELECT:
					return;
				case CENTER_SELECTED:
					// Moves the pin by the delta since the last event. last_x and last_y are reset
					// below, so each step adds only the new movement.
					del_x = e.getX() - last_x;
					p.an.getCurrentRegion().center.x += del_x;
					del_y = e.getY() - last_y;
					p.an.getCurrentRegion().center.y += del_y;
					p.an.setChanged(true);
					p.scribble.repaint();
					last_x = (short) e.getX(); //reset last_x
					last_y = (short) e.getY();                 	
					return;
				case OUTLINE_SELECTED:
				default:
					return;
				}
			}
		});
	}

	// This is how much space we need.
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	// Listen for menu selections and respond to them.
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals("clear"))
			clear();
		else if (command.equals("print"))
			print();
		else if (command.equals("save"))
			save();
		else if (command.equals("trace"))
			mouseState = READY_TO_DRAW_OUTLINE;
		else if (command.equals("load"))
			p.f.load();
		else if (command.equals("repaint"))
			repaint();
		else if (command.equals("cut"))
			cut();
		else if (command.equals("copy"))
			copy();
		else if (command.equals("paste"))
			paste();
		else if (command.equals("Black"))
			current_color = Color.black;
		else if (command.equals("Red"))
			current_color = Color.red;
		else if (command.equals("Green"))
			current_color = Color.green;
		else if (command.equals("Blue"))
			current_color = Color.blue;
	}

	// Fill the background with white, then paint.
	// We override this method from the Component superclass
	public void update(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getSize().width, getSize().height);
		paint(g);
	}

	// This is where the real drawing happens: the map image, then the
	// outlines, pins and labels of each region.
	public void paint(Graphics g) {
		// Labels start at x=800 when no image is loaded, otherwise 60 px right of the image. Each
		// labelled region moves y down 20 px.
		int x = 800;
		int y = 20;
		
		if (p.f.img != null) {
			g.drawImage(p.f.img, 0, 0, this);
			x = p.f.img.getWidth(this)+60;	
		}
		
		Annotation an = p.an; //shorthand
		if (an == null)
			return;
		Annotation.Region r1;
	
		/* Labels go to the right of the map. */
	
		for (int i = 0; i < an.rr.size(); i++) {
			r1 = (Annotation.Region) an.rr.elementAt(i);
			if (displayOutlines) {
				if (r1.highLight) {
					g.setColor(HIGHLIGHT_COLOR);
					// The FAT halo is drawn before the thin outline so the outline stays on top.
					drawOutline(r1, g, FAT);
				}
				
				g.setColor(SelectColor.FromString(an.oc.name));
				drawOutline(r1, g, LINE);
			}
	
			if (displayPins) {
				// A center with x or y <= 0 counts as unset. It gets no pin and no leader line.
				if (r1.center.x > 0 && r1.center.y > 0) {
					if (r1.ctrSelected) //at present there is only one "region" selected
					{
						g.setColor(HIGHLIGHT_COLOR);
						g.fillOval(r1.center.x - TARGET_SIZE / 2, r1.center.y
								- TARGET_SIZE/2, TARGET_SIZE, TARGET_SIZE);
						g.setColor(SELECT_COLOR);
						g.fillOval(r1.center.x - SELECT_SIZE / 2, r1.center.y
								- SELECT_SIZE/2, SELECT_SIZE, SELECT_SIZE);
					}
					if (r1.highLight) {
						g.setColor(HIGHLIGHT_COLOR);
						g.fillOval(r1.center.x - HIGHLIGHT_SIZE / 2, r1.center.y
								- HIGHLIGHT_SIZE/2, HIGHLIGHT_SIZE, HIGHLIGHT_SIZE);
					}
					g.setColor(SelectColor.FromString(an.pc.name));
					g.fillOval(r1.center.x - PIN/2, r1.center.y - PIN/2, PIN, PIN);
				}
			}
			
			if (displayLabels) {
				g.setColor(Color.black); //just paint the label black
				if (r1.highLight) {
					Font f = g.getFont();
					// Bold is applied only to this label. PLAIN is then set, which replaces
					// whatever style the font had before.
					f = new Font(f.getName(),Font.BOLD, f.getSize());
					g.setFont(f);
					g.drawString(r1.action, x, y);
					f = new Font(f.getName(),Font.PLAIN, f.getSize());
					g.setFont(f);
				}
				else {
					g.drawString(r1.action, x, y);
				}
				if (displayPins && r1.center.x > 0 && r1.center.y > 0){
					g.setColor(SelectColor.FromString(an.sc.name));
					// The leader line ends at (x-4, y-4), just above and left of the label's
					// baseline start.
					g.drawLine(r1.center.x, r1.center.y, x-4, y-4);
				}
				y += 20;
			}
		}
	}
	
	/**
	 * Draws the vertex list as a closed polygon. LINE joins consecutive points plus the last back
	 * to the first. FAT puts a dot at every vertex, with the first vertex's dot drawn last. A
	 * single point gives a zero-length line or one dot.
	 */
	void drawOutline(Annotation.Region cr, Graphics g, int t) {
		Annotation.Coord pt1, pt2, pt0;	
		if (cr.cc.isEmpty())
			return;
		pt0 = (Annotation.Coord) cr.cc.elementAt(0);
		pt1 = pt0;
		for (int j = 1; j < cr.cc.size(); j++) {
			pt2 = (Annotation.Coord) cr.cc.elementAt(j);
			if (t == LINE)
				g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
			else if (t == FAT)
				g.fillOval(pt2.x - HIGHLIGHT_SIZE / 2, pt2.y - HIGHLIGHT_SIZE / 2,
						HIGHLIGHT_SIZE, HIGHLIGHT_SIZE);
			pt1 = pt2;
		}
		pt2 = pt0;
		if (t == LINE)
			g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
		else if (t == FAT)
			g.fillOval(pt2.x - HIGHLIGHT_SIZE / 2, pt2.y - HIGHLIGHT_SIZE / 2,
					HIGHLIGHT_SIZE, HIGHLIGHT_SIZE);
	}

	// When we get a mouse event, check to see if it is a popup trigger event.
	// If so, then display the popup menu.

	public void processMouseEvent(MouseEvent e) {
		// Popup triggers never reach the mouse listeners, so a menu click cannot also start a
		// trace or selection.
		if (e.isPopupTrigger())
			popup.show(this, e.getX(), e.getY());
		else
			super.processMouseEvent(e);
	}

	// Erase the scribble.
	void clear() {
		lines.removeAllElements();
		repaint();
	}

	// Print the component, centered on the page.
	void print() {
		Toolkit toolkit = getToolkit();
		PrintJob job = toolkit.getPrintJob(p, "Scribble", printprefs);
		// getPrintJob returns null when the user cancels the print dialog.
		if (job == null)
			return;
		Graphics page = job.getGraphics();

		// We get the size of the image and the page
		Dimension size = getSize();
		Dimension pagesize = job.getPageDimension();

		// Center the image on the page.
		page.translate((pagesize.width - size.width) / 2,
				(pagesize.height - size.height) / 2);

		// The border sits one pixel outside the component area.
		page.drawRect(-1, -1, size.width + 1, size.height + 1);

		// Clip to the component's area.
		page.setClip(0, 0, size.width, size.height);

		// Now print the image as usual.
		this.print(page);

		// We're done with the graphics context, and with the job.
		page.dispose();
		job.end();
	}

	// Clipboard support for cut, copy and paste. We use a simple
	// Transferable implementation to transfer a vector of Lines objects
	// through the Clipboard, under a private "data flavor".

	static final DataFlavor dataFlavor = new DataFlavor(java.util.Vector.class,
			"ScribbleVectorOfLines");

	// A simple Transferable holding one object in one flavor.
	static class SimpleSelection implements Transferable, ClipboardOwner {
		protected Object selection;
		protected DataFlavor flavor;

		SimpleSelection(Object selection, DataFlavor flavor) {
			this.selection = selection;
			this.flavor = flavor;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { flavor };
		}

		public boolean isDataFlavorSupported(DataFlavor f) {
			return f.equals(this.flavor);
		}

		public Object getTransferData(DataFlavor f)
				throws UnsupportedFlavorException {
			if (f.equals(flavor))
				return selection;
			throw new UnsupportedFlavorException(f);
		}

		public void lostOwnership(Clipboard c, Transferable t) {
			// Drops the held lines once another owner takes the clipboard.
			selection = null;
		}
	}

	// Copy the lines vector to a newly cloned vector and put it on the
	// clipboard.
	void copy() {
		Clipboard c = getToolkit().getSystemClipboard();
		// Vector.clone is shallow. The clipboard gets its own vector, but it shares the Line
		// objects.
		SimpleSelection s = new SimpleSelection(lines.clone(), dataFlavor);
		c.setContents(s, s);
	}

	// Delete and copy.
	void cut() {
		copy();
		clear();
	}

	// Paste is a little trickier. We get the clipboard contents and request
	// an object of our private data flavor. If there is no object of the
	// right type there, this will throw an exception, and we'll just beep.
	//
	void paste() {
		Clipboard c = getToolkit().getSystemClipboard(); // Get the system
															// clipboard.
		Transferable t = c.getContents(this); // Get the clipboard contents.
		if (t == null) {
			this.getToolkit().beep();
			return;
		}
		try {
			// Any failure, including a wrong content type, only beeps. Pasted lines are appended,
			// not substituted.
			Vector newlines = (Vector) t.getTransferData(dataFlavor);
			for (int i = 0; i < newlines.size(); i++)
				lines.addElement(newlines.elementAt(i));
			repaint();
		} catch (UnsupportedFlavorException e) {
			this.getToolkit().beep();
		} catch (Exception e) {
			this.getToolkit().beep();
		}
	}

	// Save the current scribble. We pop up a FileDialog, then serialize the
	// lines Vector to the selected file through a GZIP stream.
	void save() {
		FileDialog f = new FileDialog(p, "Save Scribble", FileDialog.SAVE);
		f.show();
		String filename = f.getFile();
		if (filename != null)
			try (FileOutputStream fos = new FileOutputStream(new File(f.getDirectory(), filename))) {
				GZIPOutputStream gzos = new GZIPOutputStream(
						fos);
				ObjectOutputStream out = new ObjectOutputStream(gzos);

				// The whole Vector is serialized, so Line and its Color field must stay
				// Serializable.
				out.writeObject(lines);
				out.flush();
				out.close();
			} catch (IOException e) {
				System.out.println(e);
				MessageDialog m = MessageDialog.getMessageDialog(p, null, "Save Failed", "Could not write " + filename + ": " + e.getMessage());
				m.show(); m.dispose();
			}
	}

	// Restore an image previously saved with the save() method above.
	void load() {
		FileDialog f = new FileDialog(p, "Load Scribble", FileDialog.LOAD);
		f.show();
		String filename = f.getFile();
		if (filename != null)
			try (FileInputStream fis = new FileInputStream(new File(f.getDirectory(), filename))) {
				GZIPInputStream gzis = new GZIPInputStream(
						fis);
				ObjectInputStream in = new ObjectInputStream(gzis);
				// Expects a Vector as written by save(). It replaces lines instead of appending.
				Vector newlines = (Vector) in.readObject();
				in.close();

				// repaint with the new image
				lines = newlines;
				repaint();
			} catch (Exception e) {
				System.out.println(e);
			}
	}

	/**
	 * One saved stroke segment with its color. Coordinates are shorts to match last_x and save_x.
	 */
	static class Line implements Serializable {
		public short x1, y1, x2, y2;
		public Color color;

		public Line(short x1, short y1, short x2, short y2, Color c) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.color = c;
		}
	}

}
