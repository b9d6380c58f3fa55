/*
 * Starts the program by opening one page window. Each new page increments a shared window count
 * and receives a title built from the version text, that count and an optional suffix.
 */
import java.util.Vector;

public class AnnoteImage {
	static final String VERSION = "IML1 (1)";
	static final String DATE = "6/2000";

	private static String UserDir;
	private static String fs = "\\";
	Globals g = new Globals(); // system level globals
	Vector pages = new Vector();
	/**
	 * Increases with each new page; it numbers titles, and AtlasPage uses it to cascade window
	 * positions.
	 */
	static int total_windows = 0;

	public static void main(String[] args) { new AnnoteImage(); }

	public AnnoteImage() { newPage(); }

	String title(String s) {
		String t = new String("AnnoteImage for PAIS IML1 (1)" + " [window: " + total_windows + "]" 
								+ "  ");
		if (s != null) t += s; 
		return t;
	}

	String title() { return title (null); }

	void newPage() {
		AtlasPage p;
		
		total_windows++;
		p = new AtlasPage(title(), this, g);
		pages.addElement(p);
	}

}
