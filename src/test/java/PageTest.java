/*
 * Drives a live page window through the Gui helpers: each test gets a page from Gui.start, acts on
 * it through its menus or posted events, then waits on a condition before checking state. tearDown
 * turns exit catching off and disposes the windows, so every test starts with none open. Tests
 * that expect the program to end call Gui.catchExit(true) first and then read the status from
 * Gui.exitStatus.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** The page window and its menus: start, New Window, About, Redraw Screen, Close Window and Quit. */
public class PageTest {

	@After
	public void tearDown() {
		Gui.catchExit(false);
		Gui.disposeAll();
	}

	@Test
	public void startShowsTheFirstPage() throws Exception {
		// Reset so that the first page's title reads window 1.
		AnnoteImage.total_windows = 0;
		AtlasPage p = Gui.start();
		Gui.waitFor("the page", p::isShowing);
		assertEquals("AnnoteImage for PAIS IML1 (1) [window: 1]", p.getTitle().trim());
		MenuBar mb = p.getMenuBar();
		String menus = "";
		// Each label is followed by a space, so the expected string ends with one.
		for (int i = 0; i < mb.getMenuCount(); i++)
			menus += mb.getMenu(i).getLabel() + " ";
		assertEquals("File Edit Window Help ", menus);
		assertTrue(p.tools.isShowing());
		assertTrue(p.scribble.isShowing());
		// A fresh page has no regions, and Save Annotation File stays disabled until there is
		// something to save.
		assertTrue(p.an.rr.isEmpty());
		assertFalse(Gui.item(p, "Save Annotation File").isEnabled());
	}

	@Test
	public void newWindowOpensACascadedPage() throws Exception {
		AtlasPage p = Gui.start();
		Gui.menu(p, "New Window");
		Gui.waitFor("a second page", () -> p.a.pages.size() == 2);
		AtlasPage q = (AtlasPage) p.a.pages.lastElement();
		Gui.waitFor("the second page", q::isShowing);
		// The new page is placed 25 pixels right of and below the page it came from.
		assertEquals(new Point(p.getX() + 25, p.getY() + 25), q.getLocation());
		// The window number comes from the running total_windows count, not from a fixed 2,
		// because earlier tests may have opened windows.
		assertTrue(q.getTitle().contains("[window: " + AnnoteImage.total_windows + "]"));
		assertNotSame(p.an, q.an);
	}

	@Test
	public void aboutBoxShowsVersionAndClosesOnOk() throws Exception {
		AtlasPage p = Gui.start();
		Gui.menu(p, "About...");
		AboutBox box = Gui.window(AboutBox.class);
		String text = "";
		// The second component of the content pane holds the Label rows; joining them with "|"
		// lets one check cover the adjacent Version and Released lines.
		for (java.awt.Component c : ((java.awt.Container) box.getContentPane().getComponent(1)).getComponents())
			text += ((Label) c).getText() + "|";
		assertTrue(text, text.contains("Version:  IML1 (1)|Released:  6/2000|"));
		JButton ok = (JButton) box.getContentPane().getComponent(0);
		// The click is queued on the event thread, and the test then waits for the box to go away.
		java.awt.EventQueue.invokeLater(ok::doClick);
		Gui.waitFor("the about box to close", () -> !box.isShowing());
	}

	@Test
	public void redrawScreenRepaintsTheDrawingArea() throws Exception {
		AtlasPage p = Gui.start();
		Gui.waitFor("the page", p::isShowing);
		Thread.sleep(500);
		Robot robot = new Robot();
		Point at = p.scribble.getLocationOnScreen();
		// At (300,300) inside the drawing area, which is the centre of the 40-pixel square filled
		// from 280 to 320.
		at.translate(300, 300);
		Gui.sync();
		// Paints straight onto the component's graphics, outside its own paint code, so only a
		// real repaint removes the square.
		Graphics g = p.scribble.getGraphics();
		g.setColor(Color.black);
		g.fillRect(280, 280, 40, 40);
		java.awt.Toolkit.getDefaultToolkit().sync();
		assertEquals(Color.black, robot.getPixelColor(at.x, at.y));
		MenuItem redraw = null;
		for (int i = 0; i < p.scribble.popup.getItemCount(); i++)
			if (p.scribble.popup.getItem(i).getLabel().equals("Redraw Screen"))
				redraw = p.scribble.popup.getItem(i);
		assertTrue(redraw.isEnabled());
		// Posts the same action event that choosing the popup item would send; the test passes
		// once the pixel is no longer black.
		Gui.post(new ActionEvent(redraw, ActionEvent.ACTION_PERFORMED, redraw.getActionCommand()));
		Gui.waitFor("the repaint", () -> !Color.black.equals(robot.getPixelColor(at.x, at.y)));
	}

	@Test
	public void closeWindowAsksAndClosingTheLastEndsTheProgram() throws Exception {
		Gui.catchExit(true);
		AtlasPage p = Gui.start();
		Gui.menu(p, "New Window");
		Gui.waitFor("a second page", () -> p.a.pages.size() == 2);
		AtlasPage q = (AtlasPage) p.a.pages.lastElement();
		// A changed annotation makes Close Window ask before closing.
		q.an.setChanged(true);
		Gui.menu(q, "Close Window");
		Gui.answer(Dialogs.Modal3wayDialog.class, "Cancel");
		// Cancel keeps the page open and still registered.
		assertTrue(q.isShowing());
		assertEquals(2, p.a.pages.size());
		Gui.menu(q, "Close Window");
		// No closes without saving, and the page is removed from the pages list.
		Gui.answer(Dialogs.Modal3wayDialog.class, "No");
		Gui.waitFor("the page to close", () -> !q.isDisplayable());
		assertEquals(1, p.a.pages.size());
		assertNull(Gui.exitStatus);
		// Closing the only remaining page ends the program with status 0.
		Gui.menu(p, "Close Window");
		Gui.waitFor("the program to end", () -> Gui.exitStatus != null);
		assertEquals(0, (int) Gui.exitStatus);
	}

	@Test
	public void quitAsksAndCancelKeepsRunning() throws Exception {
		Gui.catchExit(true);
		AtlasPage p = Gui.start();
		p.an.setChanged(true);
		Gui.menu(p, "Quit");
		Gui.answer(Dialogs.Modal3wayDialog.class, "Cancel");
		assertNull(Gui.exitStatus);
		assertTrue(p.isShowing());
		// Yes, then no file chosen to save to
		Gui.menu(p, "Quit");
		Gui.answer(Dialogs.Modal3wayDialog.class, "Yes");
		// Cancelling the file dialog leaves the program running and the annotation still marked as
		// changed.
		Gui.answer(java.awt.FileDialog.class, "Cancel");
		Gui.sync();
		assertNull(Gui.exitStatus);
		assertTrue(p.an.getChanged());
		Gui.menu(p, "Quit");
		Gui.answer(Dialogs.Modal3wayDialog.class, "No");
		Gui.waitFor("the program to end", () -> Gui.exitStatus != null);
		assertEquals(0, (int) Gui.exitStatus);
	}
}
