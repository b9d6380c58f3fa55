/*
 * Tests the term finder against a term server run as a separate Java process from
 * stubs/TermServer.java. The class setup starts it, points the termserver.host property at
 * localhost and waits until port 2323 accepts a connection; the class teardown kills the process
 * and disposes every window.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.Frame;
import java.net.ServerSocket;
import java.net.Socket;

import gjt.MessageDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The FM term finder, asking the term server stand-in of stubs/. */
public class FinderTest {
	static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ProcessBuilder("java", "stubs/TermServer.java").inheritIO().start();
		System.setProperty("termserver.host", "localhost");
		Gui.waitFor("the term server", () -> {
			try (Socket s = new Socket("localhost", 2323)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		Gui.disposeAll();
	}

	@Test
	public void searchListsTermsAndDoubleClickLabelsTheRegion() throws Exception {
		AtlasPage p = Gui.start();
		// New Region makes a current region for the chosen term to label.
		Gui.press(p.tools.rt.n);
		Gui.sync();
		Annotation.Region r = p.an.getCurrentRegion();
		Gui.press(p.tools.rt.find);
		FindFrame f = Gui.window(FindFrame.class);
		assertEquals("Foundational Model Term Finder", f.getTitle());
		FindTools ft = (FindTools) f.getComponent(0);
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> ft.t.setText("HEART"));
		Gui.press(ft.st.s);
		// Searching "HEART" must list more than two terms, each containing "heart", and the status
		// text starts with their count.
		Gui.waitFor("the terms", () -> ft.lt.l.getItemCount() > 0);
		String[] terms = ft.lt.l.getItems();
		assertTrue(terms.length > 2);
		for (String t : terms)
			assertTrue(t, t.toLowerCase().contains("heart"));
		assertTrue(ft.et.l.getText().startsWith(terms.length + " terms"));
		EventQueue.invokeAndWait(() -> ft.lt.l.select(1));
		// An item event then an action event on the list act as a double click on item 1, which
		// closes the finder and labels the region, marking the annotation changed.
		Gui.post(new ItemEvent(ft.lt.l, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
		Gui.press(ft.lt.l);
		Gui.waitFor("the finder to close", () -> !f.isDisplayable());
		assertEquals(terms[1], r.action);
		assertEquals(terms[1], p.tools.rt.label.getText());
		assertTrue(p.an.getChanged());

		Gui.press(p.tools.rt.find);
		FindFrame g = Gui.window(FindFrame.class);
		// In a second finder the Quit button closes it.
		Gui.press(((FindTools) g.getComponent(0)).et.s);
		Gui.waitFor("Quit to close the finder", () -> !g.isDisplayable());
	}

	@Test
	public void serverTimeoutIsShownAndAnswersNil() throws Exception {
		// The socket accepts but never replies; with a timeout of 1, connect and cmd each show a
		// modal message, so they run on their own thread while the test presses Ok twice, and the
		// reply becomes "nil".
		try (ServerSocket silent = new ServerSocket(0)) {
			if_termserv ts = new if_termserv(new Frame(), "localhost", silent.getLocalPort());
			ts.ts_timeout = 1;
			String[] reply = new String[1];
			Thread t = new Thread(() -> reply[0] = ts.connect() ? ts.cmd("(kb-find-term \"x\" 0)") : null);
			t.start();
			// once for the sign-on banner, once for the reply
			Gui.answer(MessageDialog.class, "Ok");
			Gui.answer(MessageDialog.class, "Ok");
			t.join(10000);
			assertEquals("nil", reply[0]);
		}
	}

	@Test
	public void replyWithNoTermsListsNone() {
		FindTools ft = new FindTools(null);
		// An empty reply "()" lists no terms and leaves the count at 0; the finder is built with
		// no page.
		ft.lt.populate("()");
		assertEquals(0, ft.lt.l.getItemCount());
		assertEquals(0, ft.cnt);
	}
}
