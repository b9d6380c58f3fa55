/*
 * Exercises the toolkit dialogs with a client that records each dismissed dialog in order, so a
 * test checks both the answer and that the right dialog told its client.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Vector;

import gjt.ChildSibDialog;
import gjt.DialogClient;
import gjt.ListDialog;

import org.junit.After;
import org.junit.Test;

/** The toolkit dialogs: a modal list, and the child / sibling question. */
public class GjtTest {
	Frame frame = new Frame("gjt");
	Vector<Dialog> told = new Vector<Dialog>();
	DialogClient client = new DialogClient() {
		public void dialogDismissed(Dialog d) { told.add(d); }
	};

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	@Test
	public void listDialogReturnsTheSelectedItem() throws Exception {
		ListDialog d = new ListDialog(frame, client, "Pick", 5, true);
		d.addItem("Heart");
		d.addItem("Brain");
		EventQueue.invokeLater(d::show);
		Gui.waitFor("the list", d::isShowing);
		// With mustSelect on, Ok with nothing chosen leaves the dialog up and the client untold;
		// after item 1 is selected, Ok returns "Brain".
		Gui.press(Gui.button(d, "Ok"));
		Gui.sync();
		assertTrue(d.isShowing());
		assertTrue(told.isEmpty());
		EventQueue.invokeAndWait(() -> d.getList().select(1));
		Gui.answer(ListDialog.class, "Ok");
		assertEquals("Brain", d.getAnswer());
		assertFalse(d.wasCancelled());
		assertSame(d, told.get(0));
	}

	@Test
	public void listDialogCancel() throws Exception {
		// The three-argument constructor still shows Cancel, and pressing it sets wasCancelled.
		ListDialog d = new ListDialog(frame, client, "Pick");
		d.addVector(new Vector<String>(java.util.List.of("Heart")));
		EventQueue.invokeLater(d::show);
		Gui.answer(ListDialog.class, "Cancel");
		assertTrue(d.wasCancelled());
		assertSame(d, told.get(0));
	}

	@Test
	public void childSibDialogAnswers() throws Exception {
		String[] labels = { "Sibling", "Child", "Top Level", "Cancel" };
		int[] answers = { 0, 1, 2, -1 };
		for (int i = 0; i < labels.length; i++) {
			// Each pass asks the factory again, and every button's answer is checked: Sibling 0,
			// Child 1, Top Level 2, Cancel -1, with the i-th dismissal reported for that same
			// dialog.
			ChildSibDialog d = ChildSibDialog.getChildSibDialog(frame, client, "Where", "Add as?");
			EventQueue.invokeLater(d::show);
			Gui.answer(ChildSibDialog.class, labels[i]);
			assertEquals(labels[i], answers[i], d.getAnswer());
			assertSame(d, told.get(i));
		}
	}
}
