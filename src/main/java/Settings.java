/*
 * Holds screen sizes taken from a Globals object plus path settings: the working directory from
 * user.dir, an image path starting empty, the platform file separator and the default AWT toolkit.
 */
import java.awt.Dimension;
import java.awt.Toolkit;

class Settings {

	Dimension page, pane, scribble;
	String UserDir = "\\", fs;
	Toolkit tk;
	private String workingDir;
	private String imagePath;

	Settings(Globals g) {
		pane = g.pane;
		scribble = g.scribble;
		fs = "\\";  // default to windows; correct below.
    	workingDir = System.getProperty("user.dir"); 
    	imagePath = "";
    	// This overwrites the backslash default set above with the platform's separator.
    	fs = System.getProperty("file.separator");
    	tk = Toolkit.getDefaultToolkit();
		}
	
	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getFS() {
		return fs;
	}

	public Toolkit getToolkit() {
		return tk;
	}

}
