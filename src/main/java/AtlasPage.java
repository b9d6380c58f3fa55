/*
 * One top-level window for an annotated image. The constructor wires together settings, the
 * annotation model, file I/O, the menu, a scroll pane holding the drawing canvas and a tool bar,
 * then cascades its position by window count. Closing first offers to save, and the last page to
 * close exits the program.
 */
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AtlasPage extends Frame {
	AnnoteImage a;
	Settings s;

	private String frameFileName = null;
	private String frameFilePath = null;
	
	Annotation an = null;
	FileIO f;
	private MainMenu mm;
	ScrollPane pane;
	Scribble scribble;
	Tools tools;

	AtlasPage(String title, AnnoteImage aa, Globals g) {
		super (title);
		a = aa;
		s = new Settings(g);
		// The Annotation is created before FileIO, and FileIO before MainMenu, because each
		// receives the previous object.
		an = new Annotation(this);
		f = new FileIO(this,s,an);
		mm = new MainMenu(this, f);
		setMenuBar(mm.getMenuBar());
		
		pane = new ScrollPane();
		pane.setSize(s.pane.width, s.pane.height);
		add(pane, "Center");

		scribble = new Scribble(this, s.scribble.width, s.scribble.height);
		pane.add(scribble);

		tools = new Tools(this);
		tools.setSize(s.pane.width, 0);
		add(tools, "North");

		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) { close(); }
			} 
		);

		// The window is offset 25 pixels per earlier window; the second window gets an offset of
		// 25 and is placed at (50,100).
		int offset = (AnnoteImage.total_windows-1) * 25;
		setLocation(25+offset,75+offset);
		setVisible(true);
		setSize(950,700);
		// The settings record the frame size only after setSize has taken effect.
		s.page = getSize();
	}

	void close() {
       	// Cancel keeps the window open with nothing removed.
       	if (f.saveExistingFile() == FileIO.CANCEL)
       		return;         	    
       	
       	// remove the page
       	a.pages.removeElement(this);
       	if (a.pages.size() == 0)
       		System.exit(0);
       	else
       		dispose();
	}

	Annotation setupAnnotation() {
		// Refreshes the title, tools and menu after a file is loaded, then clears the dirty flag
		// so the fresh data does not count as unsaved.
		setTitle(a.title(f.frameFileName));
		tools.ft.setup(an);
		tools.rt.displayR(null);
		mm.s.setEnabled(true);
		mm.sa.setEnabled(true);
		an.setChanged(false);
		an.draw();
        return an;
	}

}
