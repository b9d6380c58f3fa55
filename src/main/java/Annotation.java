/*
 * Holds the annotation for one image page: an image header, three colour names, a frame string and
 * a list of regions, each with a centre point and an outline of points. It reads a parenthesised
 * key-value text format through a recursive descent over StreamTokenizer, in which getPair walks
 * the lists and storeValue routes each pair by the key of its enclosing list. It also reads an XML
 * form through JDOM, and it writes both formats back. Clicks are hit-tested against centres and
 * outlines, and the chosen region's index is kept in ci, which getCurrentRegion and the selection
 * methods share.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class Annotation {
	Header 				h = null;
	Vector rr = null;
	FrameInfo 			fi = null;
	OutlineColor 		oc = null;
	StringColor 		sc = null;
	PinColor 			pc = null;
	private AtlasPage p = null;
	/**
	 * Dirty flag read through getChanged; zeroCurrentOutline sets it, and callers reset it through
	 * setChanged.
	 */
	private boolean changeFlg = false;
	/**
	 * Index into rr of the current region, or -1 when none is selected.
	 */
	int ci = -1;

	class Header {
		String type = null;
		String path = null;
	}
	
	class Region {
		String type = null;
		String action = null;
		String id = null;
		Coord center = null;
		Vector cc = null;
		boolean highLight = false;
		/**
		 * Selection flags; setCurrentRegion and deselectCurrentRegion clear ctrSelected and
		 * segSelected together with highLight.
		 */
		boolean ctrSelected = false;
		boolean segSelected = false;
		Annotation.Coord start, end;

		public Region() { center = new Coord(); cc = new Vector(100,50); }
	}

	class FrameInfo
	{
		String string = null;
	}
	
	class OutlineColor {
		String name = null;
	}

	class StringColor {
		String name = null;
	}

	class PinColor	{
		String name = null;
	}	

	class Coord { 
		/**
		 * -1 marks an unset point; zeroCurrentOutline resets centres to this value.
		 */
		int x = -1; int y = -1; 
		Coord() {}
		Coord(int xx, int yy) { x = xx; y = yy; } 
	}
	
	class Pair { String key; String value; 
		void Pair(String k, String v) { key = new String(k); value = new String(v); } }
		
	static class EndOfFileException extends Exception {
		EndOfFileException() {}
		EndOfFileException(String msg) { super(msg); }
	}
	
	static class WrongTokenException extends Exception {
		WrongTokenException() {}
		WrongTokenException(String msg) { super(msg); }
	}

	Annotation(AtlasPage pp) { 
		p = pp;
		h = new Header(); 
		rr = new Vector(20,10); 
		fi = new FrameInfo();
		oc = new OutlineColor();
		sc = new StringColor();
		pc = new PinColor();
		changeFlg = false;
		ci = -1;
	}
	
	/**
	 * Click tolerance in pixels, shared with the canvas highlight size so that a visible highlight
	 * and a hit agree.
	 */
	static int NEARBY = Scribble.HIGHLIGHT_SIZE;

	/**
	 * Returns the first region in list order whose centre lies within NEARBY; for example, a
	 * centre at (10,10) and a click at (13,14) give a distance of 5. ci changes only on a hit.
	 */
	boolean selectCenter(int x, int y) {
		for (int i = 0; i < rr.size(); i++) {
			Annotation.Region r = (Annotation.Region) rr.elementAt(i);
			if (distance(x,y,r.center.x, r.center.y) <= NEARBY) {
				ci = i;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Picks the first region in list order whose outline, closed back to its first point, passes
	 * near enough. ci changes only on a hit.
	 */
	boolean selectOutline(int x, int y) {
		for (int i = 0; i < rr.size(); i++) {
			Annotation.Region r = (Annotation.Region) rr.elementAt(i);
			for (int j = 0; j < r.cc.size(); j++) {
				Coord c1 = (Coord) r.cc.elementAt(j);
				Coord c2 = (Coord) r.cc.elementAt((j+1) % r.cc.size());
				if (segmentDistance(x, y, c1, c2) <= NEARBY) {
					ci = i;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Distance from (x,y) to the nearest point of the segment c1-c2.
	 */
	private int segmentDistance(int x, int y, Coord c1, Coord c2) {
		int dx = c2.x - c1.x, dy = c2.y - c1.y;
		double t = 0;
		// A zero-length segment keeps t at 0 and measures to c1, avoiding division by zero.
		if (dx != 0 || dy != 0)
			t = Math.max(0, Math.min(1, ((x-c1.x)*dx + (y-c1.y)*dy) / (double) (dx*dx + dy*dy)));
		return distance(x, y, (int) Math.round(c1.x + t*dx), (int) Math.round(c1.y + t*dy));
	}
	
	private int distance(int x1, int y1, int x2, int y2) {
		// The cast truncates, so sqrt(8) = 2.83 counts as 2, which makes hits slightly more
		// generous.
		return (int) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	} 
	
	/**
	 * Clears only the flags; ci keeps pointing at the same region.
	 */
	void deselectCurrentRegion() {
		Annotation.Region r = getCurrentRegion();
		if (r != null) {
			r.highLight = false;
			r.segSelected = false;
			r.ctrSelected = false;
		}
	}
	
	/**
	 * Turns the next token into a string. Numbers are truncated to int, so 12.7 becomes "12". A
	 * quoted string yields its contents without the quotes, and any other character comes back as
	 * a one-character string such as "(". End of input is signalled by EndOfFileException rather
	 * than a return value.
	 */
	String getTok(StreamTokenizer st) throws EndOfFileException, IOException {
		int type = -1;
		type = st.nextToken();
		switch (type) {
			case StreamTokenizer.TT_EOF:
				throw new EndOfFileException();
			case StreamTokenizer.TT_EOL:
				return null;
			case StreamTokenizer.TT_NUMBER:
				return String.valueOf((int)st.nval);
			case StreamTokenizer.TT_WORD:
				return st.sval;
			default:
				if (type == '\"') 
					return st.sval;
				return String.valueOf((char)type);
		} // end switch
	} // end getTok

	/**
	 * Reads one "(key value)" pair, then recurses. If the value is "(", the pair opens a nested
	 * list, and that "(" is pushed back so that the inner call parses the list under this key.
	 * Otherwise a ")" must follow, and the token after it is peeked: "(" starts a sibling under
	 * the same enclosing key, while ")" ends the list and is left for the outer level to skip. For
	 * example, (IMAGE (TYPE "GIF") (PATH "x")) stores type and path with enclKey "image". Each
	 * sibling is one deeper call, so a long coordinate list nests as deeply as it is long.
	 */
	Pair getPair(StreamTokenizer st, String enclKey) 	throws WrongTokenException, EndOfFileException, IOException
	{
		Pair p = new Pair();		
		
		// get a key-value pair
		while (!getTok(st).equals("(")) {}
	
		p.key = getTok(st);
		p.value = getTok(st);
		storeValue(p, enclKey);

		if (p.value.equals("("))
		{
			st.pushBack();
			getPair(st, p.key);
		}
		else {
			String tk = getTok(st);
			if (!tk.equals(")"))
			{
				throw new WrongTokenException();
			}

			tk = getTok(st);
			st.pushBack();
			
			if (tk.equals("("))
			{
				getPair(st, enclKey);
			}
			else if (!tk.equals(")")) 
			{
				throw new WrongTokenException();
			}
		}
		
		return p;		
	}
	
	/**
	 * Routes a pair by its enclosing key. Only a top-level "region" key creates a Region, and the
	 * coord-list, centre-pt and region branches write into the last region added. Those branches
	 * therefore need a preceding region, and numbers that fail to parse throw
	 * NumberFormatException. Keys arrive lower-cased from load, while quoted values keep their
	 * case.
	 */
	void storeValue(Pair p, String enclKey)	{
		Region region = null;
		Coord coord = null;
		
		if (enclKey == null) {
			if (p.key.equals("region")) {	
				// Regions are appended to rr without clearing it, so loading adds to any regions
				// already present.
				rr.addElement(region = new Region()); 
				region.highLight = false;
			}
		} else	if (enclKey.equals("coord-list")) {
			region = (Region) rr.lastElement();
			region.cc.addElement(coord = new Coord());
			coord.x = Integer.parseInt(p.key);
			coord.y = Integer.parseInt(p.value);
		}
		else if (enclKey.equals("center-pt")) {
			region = (Region) rr.lastElement();
			region.center.x = Integer.parseInt(p.key);
			region.center.y = Integer.parseInt(p.value);
		}
		else if (enclKey.equals("region")) {
			region = (Region) rr.lastElement();
			if (p.key.equals("type")) {
				region.type = new String(p.value); 
			} else if (p.key.equals("action")) {
				 region.action = new String(p.value); 
			} else if (p.key.equals("id")) {
				region.id = new String(p.value);
			}
		}
		else if (enclKey.equals("image")) {
			if (p.key.equals("type")) {
				h.type = new String(p.value); 
			} else if (p.key.equals("path")) {
				 h.path = new String(p.value); 
			}
		}
		else if (enclKey.equals("frame-info")) {
			if (p.key.equals("string")) {
				fi.string = new String(p.value);
			}
		}
		else if (enclKey.equals("outline-color")) {
			if (p.key.equals("name")) {
				oc.name = new String(p.value);
			}
		}
		else if (enclKey.equals("string-color")) {
			if (p.key.equals("name")) {
				sc.name = new String(p.value);
			}
		}
		else if (enclKey.equals("pin-color")) {
			if (p.key.equals("name")) {
				pc.name = new String(p.value);
			}
		}
	}

	boolean load(File f)
	{
		StreamTokenizer st = null;
		BufferedReader in;

		try {
			// The CRLF filter wraps the file before tokenising, and the reader is closed by the
			// try-with-resources below.
			st = new StreamTokenizer(in = new BufferedReader(new Filters.CrlfFilterReader(new FileReader(f))));
			// Lower-case mode lets storeValue compare keys such as "image" regardless of how the
			// file spells them.
			st.lowerCaseMode(true);
			st.eolIsSignificant(false);
			// StreamTokenizer treats '/' as a comment start by default; making it ordinary keeps
			// paths containing slashes intact.
			st.ordinaryChar('/');
		} catch (FileNotFoundException e) {
			return false;
		}

		try (in) {
			// Parsing runs until the tokenizer hits end of input, which is the normal success
			// exit. End of input in the middle of a pair also returns true, keeping whatever was
			// stored.
			while (true)
				getPair(st,null);
		} catch (IOException e) {
			return false;
		} catch (Annotation.EndOfFileException e) {
			return true;
		} catch (Annotation.WrongTokenException e) {
			return false;
		}
	}
   
   /**
    * Returns false only if the file cannot be opened or parsed. A region's type, id, action, label
    * and outline may be absent; a missing Colors or center element, or a bad number, later ends
    * loading silently, keeps what was read, and still returns true.
    */
   public boolean loadIML1(File f)
   {
        Region region = null;
        Coord coord = null;
        BufferedReader in = null;

        try {
        	in = new BufferedReader(new FileReader(f));
        } catch (FileNotFoundException e) {
        	return false;
        }

		LoadJDOM bj = new LoadJDOM();

		Document doc = bj.load(in);
		if (doc == null) {
			return false;
		}
        
		try {
			Element frame = doc.getRootElement();       
			// A Frame without an image attribute throws here, and the outer catch then keeps
			// nothing.
			h.path = frame.getAttribute("image").getValue();
			// The type is fixed to GIF, since the XML form carries no image type.
			h.type = "GIF";
			
			Element info = null;
			try {	
				info = frame.getChild("Info");
			} catch (Exception e) {
			}
            
			if (info != null) { 
				fi.string = info.getText();
			}
		
			Element colors = frame.getChild("Colors");
 		               
			sc.name = colors.getAttribute("string_color").getValue();
			oc.name = colors.getAttribute("outline_color").getValue();
			pc.name = colors.getAttribute("pin_color").getValue();		
		
			List all_regions = frame.getChildren("Region");	
		
			Iterator i = all_regions.iterator();

			Iterator j = null;
        
			while (i.hasNext()) {
				Element r = (Element)  i.next();

				rr.addElement(region = new Region()); 
				region.highLight = false;
                
				region.type = r.getAttributeValue("type");
				region.id = r.getAttributeValue("id");
            
				// Region needs a center/pt child; without one the throw ends loading, leaving this
				// half-filled region in rr.
				Element cpt = r.getChild("center").getChild("pt");
				region.center.x = cpt.getAttribute("x").getIntValue();
				region.center.y = cpt.getAttribute("y").getIntValue();

				Element outline = r.getChild("outline");
				List pts = outline == null ? new Vector() : outline.getChildren("pt");
				j = pts.iterator();
				
				while (j.hasNext()) {
					Element pt = (Element) j.next();
					region.cc.addElement(coord = new Coord());
					coord.x = pt.getAttribute("x").getIntValue();
					coord.y = pt.getAttribute("y").getIntValue();
				}

				// The action comes from the action attribute for CONTROL regions and from the
				// label child's text for STRUCT regions; writeIML1 mirrors this split.
				if ("CONTROL".equals(region.type)) {
					region.action = r.getAttributeValue("action");
				} else if ("STRUCT".equals(region.type)) {
                    region.action = r.getChildText("label");
				}
			}        
		} catch (Exception e) {}
  
		return (true);
    }
        
	void draw() { p.scribble.repaint(); }

	/**
	 * Writes the parenthesised format read by load; null fields are left out. The path, frame
	 * string, action and id go through quote(), so they read back unchanged.
	 */
	void write(PrintWriter out) throws IOException { 
		boolean nullProtect = true;

		if (nullProtect) {		
			// The IMAGE list is written only when at least one of its fields is set.
			if (h.type != null || h.path != null) {
				out.println("(IMAGE ");
				if (h.type != null) {
					out.println("\t(TYPE \"" + h.type + "\")");
				}
				if (h.path != null) {
					out.println("\t(PATH \"" + quote(h.path) + "\")");
				}
				out.println(")");
			}
			if (oc.name != null) out.println("(OUTLINE-COLOR (NAME \"" + oc.name + "\"))");
			if (sc.name != null) out.println("(STRING-COLOR (NAME \"" + sc.name + "\"))");
			if (pc.name != null) out.println("(PIN-COLOR (NAME \"" + pc.name + "\"))");
			if (fi.string != null) out.println("(FRAME-INFO (STRING \"" + quote(fi.string) + "\"))");
			for (int i = 0; i < rr.size(); i++) {
				Annotation.Region cr = (Annotation.Region) rr.elementAt(i);
				// Region's constructor creates center, so unless it has been set to null this test
				// passes and CENTER-PT is written, as (-1 -1) after zeroCurrentOutline.
				if (cr.type != null || cr.action != null || cr.id != null || cr.center != null || (!cr.cc.isEmpty())) {
					out.println("(REGION ");
					if (cr.type != null) {
						out.println("\t(TYPE \"" + cr.type + "\")"); 				
					}
					if (cr.action != null) {
						out.println("\t(ACTION \"" + quote(cr.action) + "\")"); 				
					}
					if (cr.id != null) {
						out.println("\t(ID \"" + quote(cr.id) + "\")"); 				
					}
					if (cr.center != null) {
						out.println("\t(CENTER-PT (" + cr.center.x + " " + cr.center.y + "))"); 				
					}
					if (!cr.cc.isEmpty()) {
						out.print("\t(COORD-LIST ");
						for (int j = 0; j < cr.cc.size(); j++) {
							Annotation.Coord c = (Annotation.Coord) cr.cc.elementAt(j);
							out.print("(" + c.x + " " + c.y + ") " ); 
						}
						out.println(")"); 
					}
					// The embedded newline leaves a blank line between regions.
					out.println(")\n"); 
				}
			}
		} else {
			out.print("(IMAGE (TYPE \"");
			out.println(h.type + "\")");
			out.print("       (PATH \"");
			out.println(h.path + "\"))");
			out.print("(OUTLINE-COLOR (NAME \"");
			out.println(oc.name + "\"))");
			out.print("(STRING-COLOR (NAME \"");
			out.println(sc.name + "\"))");
			out.print("(PIN-COLOR (NAME \"");
			out.println(pc.name + "\"))");
			out.print("(FRAME-INFO (STRING \"");
			out.println(fi.string + "\"))");
			for (int i = 0; i < rr.size(); i++) {
				Region cr = (Region) rr.elementAt(i);
				out.print("(REGION (TYPE \"");
				out.println(cr.type + "\")");
				out.print("        (ACTION \"");
				out.println(cr.action + "\")");
				out.print("        (ID ");
				out.println(cr.id + ")"); 				
				if (cr.center != null) {
					out.println("\t(CENTER-PT (" + cr.center.x + " " + cr.center.y + "))"); 				
				}
				out.print("        (COORD-LIST ");
				for (int j = 0; j < cr.cc.size(); j++) {
					Coord c = (Coord) cr.cc.elementAt(j);
					out.print("(" + c.x + " " + c.y + ") " ); 
				}
				out.println("))");
				out.print('\n');
			}
		}
	}
			
	/**
	 * Escapes backslashes and double quotes, which StreamTokenizer reads back inside a quoted string.
	 */
	static String quote(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

	public void writeIML1(OutputStream out) throws IOException {
		Element frame = null;
		Element pt = null;
        
		// Frame is the root element that loadIML1 reads back as the document root.
		Document doc = new Document(frame = new Element("Frame"));

		if (h.path != null) {
			frame.addAttribute("image", h.path);
		}
		
		if (fi.string != null) {
			Element info = new Element("Info");
			info.setText(fi.string);
			frame.addContent(info);
		}
        
		Element colors = new Element("Colors");
		colors.addAttribute("string_color",sc.name);
		colors.addAttribute("outline_color",oc.name);
		colors.addAttribute("pin_color", pc.name);
		frame.addContent(colors);

		for (int i = 0; i < rr.size(); i++) {
			Annotation.Region cr = (Annotation.Region) rr.elementAt(i);
			if (cr.type != null || cr.action != null || cr.id != null || cr.center != null || (!cr.cc.isEmpty())) {
				Element region = new Element("Region");
				frame.addContent(region);
                
				if (cr.type != null) {
					region.addAttribute("type", cr.type);
				}
                
				// Other types, including MOVIE, write no action.
				if ("CONTROL".equals(cr.type)) {
					if (cr.action != null) {
						region.addAttribute("action", cr.action);
					}
				} else if ("STRUCT".equals(cr.type)) {
					if (cr.action != null) {
						Element label = new Element("label");
						region.addContent(label);
						label.setText(cr.action);
					}
				} else if ("MOVIE".equals(cr.type)) {
					// store the TOC in something
				}
                
				if (cr.id != null) { 
					region.addAttribute("id", cr.id);
				}
                
				// The centre is written as center/pt with x and y attributes, which is the path
				// loadIML1 requires.
				if (cr.center != null) {
					Element center = new Element("center");
					pt = new Element("pt");
					region.addContent(center);
					center.addContent(pt);
					pt.addAttribute("x", String.valueOf(cr.center.x));
					pt.addAttribute("y", String.valueOf(cr.center.y));
				}
                
				if (!cr.cc.isEmpty()) {
					Element outline = new Element("outline");
					region.addContent(outline);
					for (int j = 0; j < cr.cc.size(); j++) {
						Coord c = (Coord) cr.cc.elementAt(j);
						pt = new Element("pt");
						outline.addContent(pt);
						pt.addAttribute("x", String.valueOf(c.x));
						pt.addAttribute("y", String.valueOf(c.y));
					}
				}
			}
		}
        
		XMLOutputter outputter = new XMLOutputter();
		outputter.output(doc, out);		
	}

	/**
	 * Appends the drawn segments to the outline: the first line's start point, then each line's
	 * end point, so n lines give n+1 points. The centre becomes the midpoint of the bounding box
	 * of those points. For example, lines (0,0)-(10,0) and (10,0)-(10,6) add (0,0), (10,0) and
	 * (10,6), with x from 0 to 10 and y from 0 to 6, giving a centre of (5,3). An empty vector
	 * leaves the region untouched, and existing points are kept rather than cleared.
	 */
	void storeLines(Region cr, Vector lines) {
		if (lines.isEmpty())
			return;
		else
		{
			int xmin, xmax, ymin, ymax, j;
			Scribble.Line l = (Scribble.Line)(lines.elementAt(0));
			cr.cc.addElement(new Coord(l.x1,l.y1));
			xmin = xmax = l.x1; 
			ymin = ymax = l.y1;
			for (j = 0; j < lines.size(); j++) {
				l = (Scribble.Line)(lines.elementAt(j));
				cr.cc.addElement(new Coord(l.x2,l.y2));
				xmin = Math.min(xmin, l.x2);  // with BB center algorithm
				xmax = Math.max(xmax, l.x2);
				ymin = Math.min(ymin, l.y2);
				ymax = Math.max(ymax, l.y2);
			}
			cr.center.x = (xmin+xmax)/2;  // with BB center algorithm
			cr.center.y = (ymin+ymax)/2;
		}
	}
		
	Annotation.Region getCurrentRegion() {
		if (ci == -1) return null;
		return (Annotation.Region)rr.elementAt(ci);
	}

	/**
	 * Only the upper bound is checked, so i must be non-negative. The previously selected region
	 * keeps its highlight unless the caller deselects it first.
	 */
	boolean setCurrentRegion(int i) {
		if (i >= rr.size()) return false;
		ci = i;
		Annotation.Region r = (Annotation.Region) rr.elementAt(i);
		r.ctrSelected = false;
		r.segSelected = false;
		r.highLight = true;
		return true;
	}
		
	
	void zeroCurrentOutline() {
		Annotation.Region r = getCurrentRegion();
		// The page is marked changed even when no region is current.
		changeFlg = true;
		if (r != null) {
			r.cc.removeAllElements();
			r.center.x =-1;
			r.center.y =-1;
		}
	}
	
	/**
	 * Adds to the given annotation's list, which need not be this one; ci and the dirty flag are
	 * left unchanged.
	 */
	Region addEmptyRegion(Annotation an) {
		Region region;
		an.rr.addElement(region = new Region()); 
		return region;
	}
	
	void deleteRegion(Annotation an, Region r) {
		// Removal matches the first element by equals. ci is not adjusted, so the caller must
		// reset it if it pointed at or past the removed region.
		an.rr.removeElement(r);
	}

	void setscale() { };
	
	void setChanged(boolean flg) { changeFlg = flg; }

	boolean getChanged() { return changeFlg; }

}
