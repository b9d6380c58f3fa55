import java.awt.FileDialog;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Paths;

import gjt.MessageDialog;

/**
 * Holds the current annotation file name and moves the annotation between disk and page; load, new
 * and quit first offer to save changes.
 */
public class FileIO {
	private AtlasPage p = null;
	
	private Settings s = null;
	private Annotation an = null;
        
        String frameFileName = null;    // name of the current annotation file
        private String fs = null;
        Image img = null;
        
        /**
         * Results of saveExistingFile; these differ from Dialogs.CANCEL, which is -1.
         */
        public static final int OK = 0;
        public static final int CANCEL = 1;

	FileIO(AtlasPage pp, Settings ss, Annotation a) {
		p = pp;
		s = ss;
		an = a;
	}

	void load( ) {
            
		int id = 0;
		
		// Stops if the user cancels the save prompt, so unsaved changes stay in memory.
		if(this.saveExistingFile() == CANCEL) return;		
		
		FileDialog f = new FileDialog(p, "Select Annotation File", FileDialog.LOAD);
		f.setDirectory( s.getWorkingDir() );
                f.setFile( "*.iml" );
                f.setLocation( 125, 175 );
                f.show();
                // Paths below are the working directory plus a file name with no separator added,
                // so the directory string must end in one.
                s.setWorkingDir( f.getDirectory() );
	
		if( f.getFile() != null ) {
                    frameFileName = f.getFile();
			File annote = new File( s.getWorkingDir() + frameFileName );
                        
			if( annote.isFile() ) {
                            
				// A parse failure, or a name that is not a file, ends the program with status 0.
				if ( !an.loadIML1( annote ) ) {
					System.out.println( "FileIO.load:  Error parsing Annotation file :" + s.getWorkingDir() + frameFileName );
					System.exit(0);
                                }
                                
                                // Runs after parsing so the page shows the loaded annotation; the
                                // image path comes from its header, relative to the working
                                // directory.
                                p.setupAnnotation();
				
				MediaTracker mt = new MediaTracker( p.scribble );
				Toolkit tk = s.getToolkit();
				img = tk.getImage( s.getWorkingDir() + an.h.path );
				tk.prepareImage( img, -1, -1, p.pane );
				// Waits until the image finishes loading or fails, so it can be drawn at once; an
				// interrupt only ends the wait early.
				mt.addImage( img, id );
				try {
					mt.waitForID(id);
				}
				catch( InterruptedException e ) {}
					
				mt.removeImage(img);
			} else {
				System.out.println( "FileIO.load: Filename is bad - " + frameFileName );
				System.exit(0);
			}
		}
        return;
	}
	
   void newFrame() {
       
       if(this.saveExistingFile() == CANCEL) return;
		
       // Sets the default name and lets the user pick a file through the Save dialog without
       // writing any content.
       this.fakeSaveAs("NEW ANNOTATION.iml");

		int id = 0;
		FileDialog f = new FileDialog(p, "Select Image to Annotate", FileDialog.LOAD);
		f.setDirectory( s.getWorkingDir() );
		f.setFilenameFilter( new GifJpgFilter() );
		f.setLocation( 125, 175 );
		f.show();
		
                if( f.getFile() != null ) {

                    // Stores the image directory relative to the working directory by cutting off
                    // its prefix; working dir /a/ and image dir /a/img/ give img/. An image
                    // elsewhere gets a path up through .., so /a/b/ and /a/img/ give ../img/.
                    String wd = s.getWorkingDir(), dir = f.getDirectory();
                    s.setImagePath( dir.startsWith( wd ) ? dir.substring( wd.length() )
                                    : Paths.get( wd ).relativize( Paths.get( dir ) ) + s.getFS() );
			
                    System.out.print(s.getWorkingDir() + "==" + frameFileName + "==" + s.getImagePath());

                    // set up a fresh annotation on the page and fill in the image header
                    an = p.setupAnnotation();

                    // Header path is relative directory plus file name, e.g. img/brain.gif.
                    an.h.path = new String( s.getImagePath() + f.getFile() );

                    // Text after the last dot, uppercased: brain.jpg gives JPG; with no dot
                    // lastIndexOf is -1 and the whole name is used.
                    String ext = f.getFile().substring( f.getFile().lastIndexOf(".") +1 );
                    an.h.type = ext.toUpperCase();

                    an.fi.string = null;
                    
                    an.oc.name = "YELLOW";
                    an.pc.name = "YELLOW";
                    an.sc.name = "YELLOW";

		
                    MediaTracker mt = new MediaTracker( p.scribble );
                    Toolkit tk = s.getToolkit();
                    img = tk.getImage( s.getWorkingDir() + an.h.path );
                    tk.prepareImage( img, -1, -1, p.pane );
                    mt.addImage( img, id );
                    
                    try {
                        mt.waitForID(id);
                    }
                    catch( InterruptedException e ) {}
                    
                    mt.removeImage(img);
		}
	}
	
        int saveExistingFile( ) 
        //does not save a new file unless there is something to put in it 
        // must be run before overwriting an or switching an since it needs
        // a valid an.getChanged() to know whether or not a save is required
        {
            if(an != null && an.getChanged()) {
                Dialogs.Modal3wayDialog query = new Dialogs.Modal3wayDialog(p,"Save changed annotation file: " + frameFileName + "?");
			
                query.setTitle("WARNING - Annotation File Changed");
                query.setLocation( 300, 300 );
                query.show();
			
                // Yes saves through saveAs, which still asks for a file name; No, or a Yes whose
                // save was made, returns OK so the caller goes on.
                if(query.answer() == Dialogs.CANCEL)
                    return(CANCEL);
                
                if(query.answer() == Dialogs.YES) {
                    this.saveAs(true);
                    if(an.getChanged()) return(CANCEL);
                }
                return(OK);
            }
            return(OK);
        }

	void save( ) {
		File annote = new File( s.getWorkingDir() + frameFileName );
		
		try {
		
			// Declining the overwrite returns before the changed flag is cleared.
			if( annote.exists() ) {

				Dialogs.ModalYesNoDialog query = new Dialogs.ModalYesNoDialog(p,"OK to overwrite Annotation file: " + frameFileName + "?");
			
		  		query.setTitle("WARNING - Output File Exists");
		  		query.setLocation( 300, 300 );
		  		query.show();
            			
		  		if(query.answer() == Dialogs.NO) return;
			}
			
                        OutputStream out = this.openAnnoteIML( annote );
			// A file that cannot be written ends the program with status 0.
			if( out == null ) {
				System.out.println( "Error opening " + frameFileName + " for writing" );
				System.exit(0);
			}
			
			try ( out ) {
                        an.writeIML1( out );
			out.flush();
			}
		}
		catch( IOException e ) {
			// A failed write keeps the changed flag, so the changes are still offered for saving.
			MessageDialog m = MessageDialog.getMessageDialog( p, null, "Save Failed", "Could not write " + frameFileName + ": " + e.getMessage() );
			m.show(); m.dispose();
			return;
		}
		
                //all changes have been saved, flag page as unchanged
                an.setChanged(false);
	}
	
        void fakeSaveAs(String name)
        // saveAs without writing file, just setting filename
        {
            frameFileName=name;
            this.saveAs(false);
        }
        
	/**
	 * With reallyWrite false the chosen file is still opened, so it is created or emptied, and the
	 * changed flag is cleared.
	 */
	void saveAs( boolean reallyWrite ) {
            
            FileDialog f = new FileDialog(p, "Create New Annotation File", FileDialog.SAVE);
            f.setDirectory( s.getWorkingDir() );
            f.setFile(frameFileName);
            f.setLocation( 125, 175 );
            f.show();

            String name = f.getFile();                
            if( name != null ) {
		
                s.setWorkingDir( f.getDirectory() );
				
                // Adds .iml unless the name ends in .iml or .IML; atlas becomes atlas.iml,
                // Atlas.Iml becomes Atlas.Iml.iml.
                if( !name.endsWith(".iml") && !name.endsWith(".IML") )
                    name = name.concat(".iml");

                frameFileName = name;
			
		File annote = new File( s.getWorkingDir() + frameFileName );
			
                try {
                    OutputStream out = this.openAnnoteIML( annote );

                    if( out == null ) {
                        System.out.println( "Error opening " + frameFileName + " for writing" );
                        System.exit(0);
                    }
                    try ( out ) {
                    if(reallyWrite) an.writeIML1( out );
                    out.flush();
                    }
                }
                catch( IOException e ) {
                    MessageDialog m = MessageDialog.getMessageDialog( p, null, "Save Failed", "Could not write " + frameFileName + ": " + e.getMessage() );
                    m.show(); m.dispose();
                    return;
                }
	      
                //all changes have been saved, flag page as unchanged
                an.setChanged(false);
            }
	}
        
	PrintWriter openAnnote( File fi ) throws IOException {
		// true turns on autoflush for println; the file is created by FileWriter before canWrite
		// is checked.
		PrintWriter p = new PrintWriter( new BufferedWriter( new FileWriter( fi ) ), true );

		if( !fi.canWrite() )
			return( null );
		else
			return( p );
	}
        
	OutputStream openAnnoteIML( File fi ) throws IOException {
            
            // FileOutputStream creates or truncates the file before canWrite is checked.
            OutputStream out = new FileOutputStream( fi );
		if( !fi.canWrite() )
			return( null );
		else
			return( out );
	}
        
        String getFFName()
       // let interested parties know frame file name
        {
            return frameFileName;
        }
}
