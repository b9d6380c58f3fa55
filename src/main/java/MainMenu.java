/*
 * Builds the window's menu bar and wires each working item to the page or to FileIO. Creating or
 * opening an annotation repaints the drawing area afterwards so the new image shows. Quit first
 * offers to save a changed annotation and exits only when that prompt is not cancelled. The Edit
 * and Window menus are disabled, and their items do nothing. The Help item is disabled, while
 * About opens an about box. The caller gets the finished bar through getMenuBar.
 */
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

class MainMenu {

  private AtlasPage p = null;
  private FileIO f = null;
	
  private MenuBar m = null;
  MenuItem n;
  MenuItem n1;
  MenuItem c;
  MenuItem o;
  MenuItem d;
  MenuItem oa;
  MenuItem s;
  MenuItem sa;
	MenuItem q;

  MainMenu(AtlasPage pp, FileIO ff) {
    p = pp;
    f = ff;
    m = new MenuBar();
		
    Menu file = new Menu("File");
    m.add( file );

    file.add( n = new MenuItem("New Window") );

    file.addSeparator();

    // MenuShortcut pairs the key with the platform's menu shortcut modifier, such as Ctrl or
    // Command.
    file.add( n1 = new MenuItem("Create New Annotation File...", new MenuShortcut( KeyEvent.VK_N ) ) );
    file.add( o = new MenuItem("Open Annotation File...", new MenuShortcut( KeyEvent.VK_O ) ) );
		
    file.addSeparator();

		file.add( s = new MenuItem("Save Annotation File") );
    // Both save items start disabled.
    s.setEnabled( false );

    file.add( sa = new MenuItem("Save Annotation File As...") );
    sa.setEnabled( false );

    file.addSeparator();

    file.add( c = new MenuItem("Close Window", new MenuShortcut( KeyEvent.VK_W ) ) );

    file.addSeparator();

    file.add( q = new MenuItem("Quit", new MenuShortcut( KeyEvent.VK_Q ) ) );

    n.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          p.a.newPage();
        }
      }
    );

    n1.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The repaint runs even when the user cancels, since newFrame and load simply return in
          // that case.
          f.newFrame(); p.scribble.repaint();
        }
      }
    );

    o.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          f.load(); p.scribble.repaint();
        }
      }
    );

    s.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          f.save();
        }
      }
    );

    sa.addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
          // true makes saveAs write the annotation, unlike the name-only call made when a new
          // annotation is started.
          f.saveAs(true);
  	}
      }
    );	
    
		c.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					p.close();
				}
			}
		);

		q.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
          // saveExistingFile returns CANCEL when the user cancels its prompt or when a chosen save
          // left the annotation still changed. Quitting then stops so unsaved edits stay open.
          if((f.saveExistingFile()) == FileIO.CANCEL) {
										return;
									}
									System.exit( 0 );
								}
							}
						);
						
						Menu edit = new Menu("Edit");
						m.add( edit );
				
			  	MenuItem nr;
			  	edit.add( nr = new MenuItem("New Region") );
			  	MenuItem np;
			  	edit.add( np = new MenuItem("New Pin") );
			  	
			  	edit.addSeparator();
			  	
			  	MenuItem es;
			  	edit.add( es = new MenuItem("Edit Selected") );
			  	MenuItem ds;
			  	edit.add( ds = new MenuItem("Delete Selected") );

					edit.addSeparator();

					MenuItem op;
				  edit.add( op = new MenuItem("Options") );
				  
				  // Disabling the menu blocks every item in it, and their listeners are empty.
				  edit.setEnabled(false);
				  
				  nr.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					 	}
					);
	
				  np.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					  	}
					);
	
				  es.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					  	}
					);
	
				  ds.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					  	}
					);
	
				  op.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					  	}
					);
	
					Menu window = new Menu("Window");
					m.add( window );
				
				  MenuItem wl;
				  window.add( wl = new MenuItem("Dynamically Added") );
				  
				  window.setEnabled(false);
				  
				  Menu help = new Menu("Help");
					m.add( help );
				
				  MenuItem nh;
				  help.add( nh = new MenuItem("Help") );
				  MenuItem ab;
				  help.add( ab = new MenuItem("About...") );
				  
				  nh.setEnabled(false);
				  
				  ab.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {
                                new AboutBox(p, true);
								 }
					 	}
					);
	
				  nh.addActionListener(
					  	new ActionListener() {
					  		public void actionPerformed( ActionEvent e ) {}
					  	}
					);
		}

		/**
		 * Returns the same bar on every call.
		 */
		MenuBar getMenuBar() {
			return( m );
		}
	}
