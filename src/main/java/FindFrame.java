import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FindFrame extends Frame
// FM term finding frame
{
    /**
     * Set by the list's item listener; null until an item is selected.
     */
    String term;               // selected term

    AtlasPage p;
    
  	FindFrame( AtlasPage pp ) {
		super( "Foundational Model Term Finder" );
                
                p = pp;
                FindTools ft = new FindTools (this);
                add (ft, "Center");
                setSize( 300, 400 );
 		setLocation( 300, 200 );
                setVisible( true );
		addWindowListener(
		  new WindowAdapter() {
				
			// Closing the window disposes the frame without storing a term.
			public void windowClosing( WindowEvent e ) {
                                close();
			}
		  }
		);
	}
  
  /**
   * Called on a list double click or Enter, just before close.
   */
  void store()
  // hands the selected term to the page tools label
  {
    p.tools.rt.changeLabel(term);
  }
    
  void close()
  // dispose of dialog
  {
    dispose();
  }
}
