import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Drives the program's windows from a test thread as a person would: menu items, buttons and mouse
 * events go through the event queue, and modal dialogs are answered while they are up.
 */
class Gui {
	/** A 40x30 atlas image in img/, and two regions: STRUCT "Heart" and CONTROL "next". */
	static final String SAMPLE = "<Frame image=\"img/atlas.gif\"><Info>sample</Info>"
		+ "<Colors string_color=\"GREEN\" outline_color=\"RED\" pin_color=\"BLUE\" />"
		+ "<Region type=\"STRUCT\" id=\"1\"><label>Heart</label><center><pt x=\"130\" y=\"130\" /></center>"
		+ "<outline><pt x=\"100\" y=\"100\" /><pt x=\"160\" y=\"100\" /><pt x=\"160\" y=\"160\" /><pt x=\"100\" y=\"160\" /></outline></Region>"
		+ "<Region type=\"CONTROL\" id=\"2\" action=\"next\"><center><pt x=\"330\" y=\"330\" /></center>"
		+ "<outline><pt x=\"300\" y=\"300\" /><pt x=\"360\" y=\"300\" /></outline></Region></Frame>";

	static volatile Integer exitStatus;

	static void post(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	static void sync() throws Exception {
		EventQueue.invokeAndWait(() -> {});
	}

	static void waitFor(String what, BooleanSupplier ok) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
		sync();
	}

	static <T extends Window> T window(Class<T> c) throws Exception {
		Window[] found = new Window[1];
		waitFor(c.getName(), () -> {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return (found[0] = w) != null;
			return false;
		});
		return c.cast(found[0]);
	}

	static AtlasPage start() {
		AnnoteImage a = new AnnoteImage();
		return (AtlasPage) a.pages.lastElement();
	}

	static MenuItem item(Frame f, String label) {
		MenuBar mb = f.getMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			Menu m = mb.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++)
				if (label.equals(m.getItem(j).getLabel()))
					return m.getItem(j);
		}
		throw new AssertionError("no menu item " + label);
	}

	static void menu(Frame f, String label) {
		MenuItem it = item(f, label);
		post(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
	}

	static Button button(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && label.equals(((Button) k).getLabel()))
				return (Button) k;
			if (k instanceof Container) {
				Button b = button((Container) k, label);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static void press(Component b) {
		post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b instanceof Button ? ((Button) b).getLabel() : ""));
	}

	/** Presses the button of that label in the dialog of class c once it is up. */
	static void answer(Class<? extends Window> c, String label) throws Exception {
		Window w = window(c);
		press(button(w, label));
		waitFor(label + " closing the dialog", () -> !w.isShowing());
	}

	/** Picks a file in the FileDialog that is up: sets the folder and name, presses OK. */
	static void choose(File dir, String name) throws Exception {
		FileDialog fd = window(FileDialog.class);
		EventQueue.invokeAndWait(() -> {
			fd.setDirectory(dir.getPath() + File.separator);
			fd.setFile(name);
		});
		// the dialog's first button is its OK (Save) button
		for (Component k : fd.getComponents())
			if (k instanceof Container && button((Container) k, "Filter") != null)
				press(((Container) k).getComponent(0));
		waitFor("the file dialog to close", () -> !fd.isShowing());
	}

	static void mouse(Component c, int id, int x, int y) {
		post(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** A press at the first point, drags through the others, a release at the last. */
	static void drag(Component c, int... xy) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
		// one at a time, since the event queue merges drags that wait in it together
		for (int i = 2; i < xy.length; i += 2) {
			sync();
			mouse(c, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i+1]);
		}
		mouse(c, MouseEvent.MOUSE_RELEASED, xy[xy.length-2], xy[xy.length-1]);
		sync();
	}

	static File write(File f, String text) throws Exception {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	static File image(File dir, String name) throws Exception {
		File img = new File(dir, "img");
		img.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", new File(img, name));
		return img;
	}

	/** A new page with the sample annotation opened through File > Open. */
	static AtlasPage openSample(File dir) throws Exception {
		image(dir, "atlas.gif");
		write(new File(dir, "sample.iml"), SAMPLE);
		AtlasPage p = start();
		menu(p, "Open Annotation File...");
		choose(dir, "sample.iml");
		waitFor("the image", () -> p.f.img != null);
		return p;
	}

	/** System.exit records its status and throws instead, until exits are allowed again. */
	static void catchExit(boolean on) {
		exitStatus = null;
		System.setSecurityManager(!on ? null : new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	static void disposeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
