/*
 * Checks the tools bar and drawing area on a page opened with the sample annotation in a temporary
 * folder. The sample's region 0, "Heart", has its pin near (130,130), and region 1, "next", of
 * type CONTROL, has its pin near (330,330). The helpers imitate user input and read results: check
 * ticks a checkbox and posts its event, region reads a region by index, paint renders the drawing
 * area into an image, and near looks for a colour with one pixel of slack. The last test calls
 * Annotation directly, with no window.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The tools bar of a page, and the regions it makes, selects and changes in the drawing area. */
public class ToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/**
	 * setState on an AWT Checkbox sends no ItemEvent, so the posted event is what the page reacts
	 * to.
	 */
	static void check(Checkbox c) {
		c.setState(true);
		Gui.post(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(), ItemEvent.SELECTED));
	}

	static Annotation.Region region(AtlasPage p, int i) {
		return (Annotation.Region) p.an.rr.elementAt(i);
	}

	static BufferedImage paint(AtlasPage p) throws Exception {
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		// invokeAndWait paints on the event thread and returns only when the image is complete.
		EventQueue.invokeAndWait(() -> {
			Graphics g = img.getGraphics();
			p.scribble.update(g);
			g.dispose();
		});
		return img;
	}

	static boolean near(BufferedImage img, int x, int y, Color c) {
		// Looks at the 3x3 block around (x,y), so near(img,130,100,red) checks x 129..131 and y
		// 99..101; x and y must be at least 1 pixel inside the image.
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (img.getRGB(x+i, y+j) == c.getRGB())
					return true;
		return false;
	}

	/** The sample opened, pins shown, and a click at (x,y). */
	AtlasPage clickPin(int x, int y) throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		// Pins must be on for the click to land on one.
		check(p.tools.ft.pi);
		Gui.sync();
		Gui.drag(p.scribble, x, y);
		return p;
	}

	@Test
	public void displaysDrawOutlinesPinsAndLabelsInTheirColours() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		// This rendering, with every display off, is the baseline the later checks compare
		// against.
		BufferedImage none = paint(p);
		check(p.tools.ft.o);
		check(p.tools.ft.pi);
		check(p.tools.ft.l);
		Gui.waitFor("the displays", () -> p.scribble.displayLabels);
		assertTrue(p.scribble.displayOutlines && p.scribble.displayPins);
		BufferedImage all = paint(p);
		assertFalse(near(none, 130, 100, Color.red));
		assertTrue(near(all, 130, 100, Color.red));
		assertFalse(near(none, 130, 130, Color.blue));
		assertTrue(near(all, 130, 130, Color.blue));
		// the leader line from the pin at (130,130) to the label at (100,20), left of the label by 4
		assertTrue(near(all, 113, 73, Color.green));
		// Label text counts as present if some pixel in the box x 100..129, y 8..20, just above
		// the label at (100,20), is black now but was not in the baseline.
		boolean text = false;
		for (int x = 100; x < 130; x++)
			for (int y = 8; y < 21; y++)
				text |= all.getRGB(x, y) == Color.black.getRGB() && none.getRGB(x, y) != Color.black.getRGB();
		assertTrue(text);
	}

	@Test
	public void newRegionTakesTheNextDragAsItsOutline() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		Gui.press(p.tools.rt.n);
		Gui.sync();
		// The sample has two regions; New Region appends a third, makes it current and gives it an
		// empty label.
		assertEquals(3, p.an.rr.size());
		Annotation.Region r = region(p, 2);
		assertSame(r, p.an.getCurrentRegion());
		assertEquals("", r.action);
		// A rectangle dragged from (200,200) to (260,240) gives 4 points and the centre
		// ((200+260)/2, (200+240)/2) = (230,220).
		Gui.drag(p.scribble, 200, 200, 260, 200, 260, 240, 200, 240);
		assertEquals(4, r.cc.size());
		assertEquals(230, r.center.x);
		assertEquals(220, r.center.y);
		assertSame(r, p.tools.rt.r);
		assertTrue(p.an.getChanged());
	}

	@Test
	public void clickSelectsAndDragMovesThePin() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		check(p.tools.ft.pi);
		Gui.sync();
		// Pressing at (132,131) is near the pin at (130,130) and picks it; dragging by (+10,+5)
		// moves the pin to (140,135).
		Gui.mouse(p.scribble, MouseEvent.MOUSE_PRESSED, 132, 131);
		Gui.mouse(p.scribble, MouseEvent.MOUSE_DRAGGED, 142, 136);
		Gui.sync();
		Annotation.Region r = region(p, 0);
		assertTrue(r.highLight && r.ctrSelected);
		assertEquals("Heart", p.tools.rt.label.getText());
		assertEquals("1", p.tools.rt.id.getText());
		assertEquals(140, r.center.x);
		assertEquals(135, r.center.y);
		assertTrue(p.an.getChanged());
		Gui.mouse(p.scribble, MouseEvent.MOUSE_RELEASED, 142, 136);
		// A click on an empty spot at (250,50) clears the selection and the region fields.
		Gui.drag(p.scribble, 250, 50);
		assertEquals(-1, p.an.ci);
		assertFalse(r.highLight);
		assertNull(p.tools.rt.r);
		assertEquals("", p.tools.rt.label.getText());
	}

	@Test
	public void clickOnAnOutlineSelectsItsRegion() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		check(p.tools.ft.o);
		Gui.sync();
		// (330,303) lies on region 1's outline, so its segment is selected rather than its pin.
		Gui.drag(p.scribble, 330, 303);
		assertEquals(1, p.an.ci);
		assertTrue(region(p, 1).segSelected);
		assertEquals("next", p.tools.rt.label.getText());
		assertEquals("CONTROL", p.tools.rt.type.getSelectedItem());
	}

	@Test
	public void resetOutlineEmptiesItAndTheNextDragTracesItAnew() throws Exception {
		AtlasPage p = clickPin(130, 130);
		Annotation.Region r = region(p, 0);
		Gui.press(p.tools.rt.reset);
		Gui.sync();
		assertTrue(r.cc.isEmpty());
		// A centre x of -1 goes with an empty outline.
		assertEquals(-1, r.center.x);
		Gui.drag(p.scribble, 20, 20, 40, 20, 40, 60);
		assertEquals(3, r.cc.size());
		// For (20,20), (40,20), (40,60) the centre is the middle of the bounding box, (30,40), not
		// the mean of the points, which would be about (33,33).
		assertEquals(30, r.center.x);
		assertEquals(40, r.center.y);
	}

	@Test
	public void deleteRegionRemovesTheSelectedOne() throws Exception {
		AtlasPage p = clickPin(330, 330);
		Annotation.Region r = region(p, 1);
		Gui.press(p.tools.rt.d);
		Gui.sync();
		assertEquals(1, p.an.rr.size());
		assertFalse(p.an.rr.contains(r));
		assertNull(p.an.getCurrentRegion());
		assertTrue(p.an.getChanged());
	}

	@Test
	public void editedLabelTypeAndIdAreSaved() throws Exception {
		AtlasPage p = clickPin(130, 130);
		Annotation.Region r = region(p, 0);
		Tools.RegionTools rt = p.tools.rt;
		EventQueue.invokeAndWait(() -> {
			rt.label.setText("Left lung");
			rt.id.setText("9");
			rt.type.select("CONTROL");
		});
		// select() on a Choice sends no event, so one is posted; waitFor is needed because the
		// edits reach the region asynchronously.
		Gui.post(new ItemEvent(rt.type, ItemEvent.ITEM_STATE_CHANGED, "CONTROL", ItemEvent.SELECTED));
		Gui.waitFor("the edits", () -> "Left lung".equals(r.action) && "9".equals(r.id) && "CONTROL".equals(r.type));
		assertTrue(p.an.getChanged());
		Gui.menu(p, "Save Annotation File");
		// Yes writes sample.iml, which is then read back into a separate Annotation to compare the
		// fields.
		Gui.answer(Dialogs.ModalYesNoDialog.class, "Yes");
		Annotation back = new Annotation(null);
		assertTrue(back.loadIML1(new File(tmp.getRoot(), "sample.iml")));
		Annotation.Region b = (Annotation.Region) back.rr.elementAt(0);
		assertEquals("CONTROL", b.type);
		assertEquals("9", b.id);
		assertEquals("Left lung", b.action);
	}

	@Test
	public void displayingARegionDoesNotChangeIt() throws Exception {
		AtlasPage p = clickPin(130, 130);
		// Selecting another region loads its fields into the tools; the pause lets any late
		// updates arrive before checking that nothing was written back.
		Gui.drag(p.scribble, 330, 330);
		Thread.sleep(300);
		Gui.sync();
		assertEquals("Heart", region(p, 0).action);
		assertEquals("next", region(p, 1).action);
		assertFalse(p.an.getChanged());
	}

	@Test
	public void selectOutlineHitsNearASegmentOnly() {
		Annotation an = new Annotation(null);
		Annotation.Region r = an.addEmptyRegion(an);
		// A triangle (100,100), (200,100), (200,200), whose outline closes from the last point
		// back to the first.
		r.cc.addElement(an.new Coord(100, 100));
		r.cc.addElement(an.new Coord(200, 100));
		r.cc.addElement(an.new Coord(200, 200));
		// (150,130) is 30 from the top edge and about 14 from the closing edge, too far for
		// either; (240,100) lies on the top edge's line but 40 past its end.
		assertFalse(an.selectOutline(150, 130));
		assertEquals(-1, an.ci);
		assertFalse(an.selectOutline(240, 100));
		// the closing segment, from the last point back to the first
		assertTrue(an.selectOutline(146, 154));
		assertEquals(0, an.ci);
	}
}
