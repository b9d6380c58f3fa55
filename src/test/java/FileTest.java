/*
 * Drives a fresh atlas page through its File menu with the Gui helpers, in a temporary folder, and
 * checks the annotation, the page and the files on disk. Files are picked in the file dialog and
 * modal questions answered by pressing their buttons; each test ends by disposing every window.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Annotation files: create, open, save and save as, and the IML1 layout they share. */
public class FileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	@Test
	public void createAsksForTheFileThenTheImage() throws Exception {
		// The file dialog comes up twice: first the name "brain", which gains .iml and is created
		// on disk before the image is asked for, then the 40x30 image written by Gui.image.
		File dir = tmp.getRoot();
		File img = Gui.image(dir, "brain.gif");
		AtlasPage p = Gui.start();
		Gui.menu(p, "Create New Annotation File...");
		Gui.choose(dir, "brain");
		assertTrue(new File(dir, "brain.iml").isFile());
		Gui.choose(img, "brain.gif");
		Gui.waitFor("the image", () -> p.f.img != null);
		assertEquals(40, p.f.img.getWidth(null));
		assertTrue(p.getTitle().endsWith("brain.iml"));
		assertTrue(Gui.item(p, "Save Annotation File").isEnabled());
		assertTrue(Gui.item(p, "Save Annotation File As...").isEnabled());
		// The image path is stored relative to the annotation file, and the three colours start as
		// YELLOW.
		assertEquals("img/brain.gif", p.an.h.path);
		assertEquals("GIF", p.an.h.type);
		assertEquals("YELLOW", p.an.oc.name);
		assertEquals("YELLOW", p.an.pc.name);
		assertEquals("YELLOW", p.an.sc.name);
	}

	@Test
	public void createTakesAnImageOutsideTheFileFolder() throws Exception {
		// The image sits in tmp/img while the annotation goes to tmp/sub, so the stored path
		// climbs one folder: "../img/brain.gif".
		File img = Gui.image(tmp.getRoot(), "brain.gif");
		AtlasPage p = Gui.start();
		Gui.menu(p, "Create New Annotation File...");
		Gui.choose(tmp.newFolder("sub"), "brain");
		Gui.choose(img, "brain.gif");
		Gui.waitFor("the image", () -> p.f.img != null);
		assertEquals("../img/brain.gif", p.an.h.path);
		assertEquals(40, p.f.img.getWidth(null));
	}

	@Test
	public void openLoadsRegionsAndImage() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		assertTrue(p.getTitle().endsWith("sample.iml"));
		// The sample has two regions; the first is "Heart" with centre x 130 and four outline
		// points, the second takes "next" from its action attribute, and a freshly opened file is
		// not marked changed.
		assertEquals(2, p.an.rr.size());
		Annotation.Region r = (Annotation.Region) p.an.rr.elementAt(0);
		assertEquals("Heart", r.action);
		assertEquals(130, r.center.x);
		assertEquals(4, r.cc.size());
		assertEquals("next", ((Annotation.Region) p.an.rr.elementAt(1)).action);
		assertEquals("RED", p.an.oc.name);
		assertEquals("sample", p.an.fi.string);
		assertFalse(p.an.getChanged());
	}

	@Test
	public void saveOverwritesOnlyAfterYes() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		File f = new File(tmp.getRoot(), "sample.iml");
		((Annotation.Region) p.an.rr.elementAt(0)).action = "Brain";
		// an outline that was reset and not traced again
		((Annotation.Region) p.an.rr.elementAt(0)).cc.removeAllElements();
		p.an.setChanged(true);
		Gui.menu(p, "Save Annotation File");
		// Answering No leaves the file byte for byte as written and the annotation still changed;
		// only Yes writes, and the reload shows the new label with both regions, one of them now
		// with no outline.
		Gui.answer(Dialogs.ModalYesNoDialog.class, "No");
		assertEquals(Gui.SAMPLE, new String(Files.readAllBytes(f.toPath())));
		assertTrue(p.an.getChanged());
		Gui.menu(p, "Save Annotation File");
		Gui.answer(Dialogs.ModalYesNoDialog.class, "Yes");
		Gui.waitFor("the save", () -> !p.an.getChanged());
		Annotation back = new Annotation(null);
		assertTrue(back.loadIML1(f));
		assertEquals("Brain", ((Annotation.Region) back.rr.elementAt(0)).action);
		assertEquals(2, back.rr.size());
	}

	@Test
	public void aSaveThatCannotWriteKeepsTheChanges() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		File f = new File(tmp.getRoot(), "sample.iml");
		// A directory in place of the file makes the write fail, so both Save and Save As to that
		// name show an error and keep the annotation marked changed.
		f.delete();
		f.mkdir();
		p.an.setChanged(true);
		Gui.menu(p, "Save Annotation File");
		Gui.answer(Dialogs.ModalYesNoDialog.class, "Yes");
		Gui.answer(gjt.MessageDialog.class, "Ok");
		assertTrue(p.an.getChanged());
		Gui.menu(p, "Save Annotation File As...");
		Gui.choose(tmp.getRoot(), "sample.iml");
		Gui.answer(gjt.MessageDialog.class, "Ok");
		assertTrue(p.an.getChanged());
	}

	@Test
	public void saveAsAddsTheExtensionAndWrites() throws Exception {
		AtlasPage p = Gui.openSample(tmp.getRoot());
		Gui.menu(p, "Save Annotation File As...");
		// The name "copy" gains .iml, and the page then names the new file.
		Gui.choose(tmp.getRoot(), "copy");
		File f = new File(tmp.getRoot(), "copy.iml");
		Gui.waitFor("the copy", f::isFile);
		assertEquals("copy.iml", p.f.getFFName());
		Annotation back = new Annotation(null);
		assertTrue(back.loadIML1(f));
		assertEquals(2, back.rr.size());
	}

	@Test
	public void writeThenReadGivesTheSameRegions() throws Exception {
		Annotation an = new Annotation(null);
		assertTrue(an.loadIML1(Gui.write(tmp.newFile("in.iml"), Gui.SAMPLE)));
		// A third region of type MOVIE is added and the first region's id set to null; after
		// writing and reading back, type, id, centre and every outline point match, the null id
		// stays null, and the MOVIE region's label comes back null.
		Annotation.Region movie = an.addEmptyRegion(an);
		movie.type = "MOVIE";
		movie.id = "3";
		movie.action = "not kept";
		((Annotation.Region) an.rr.elementAt(0)).id = null;
		File out = tmp.newFile("out.iml");
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(out)) {
			an.writeIML1(o);
		}
		Annotation back = new Annotation(null);
		assertTrue(back.loadIML1(out));
		assertEquals(an.h.path, back.h.path);
		assertEquals("sample", back.fi.string);
		assertEquals("GREEN", back.sc.name);
		assertEquals("BLUE", back.pc.name);
		assertEquals(3, back.rr.size());
		for (int i = 0; i < 3; i++) {
			Annotation.Region a = (Annotation.Region) an.rr.elementAt(i), b = (Annotation.Region) back.rr.elementAt(i);
			assertEquals(a.type, b.type);
			assertEquals(a.id, b.id);
			assertEquals(a.center.x, b.center.x);
			assertEquals(a.center.y, b.center.y);
			assertEquals(a.cc.size(), b.cc.size());
			for (int j = 0; j < a.cc.size(); j++) {
				assertEquals(((Annotation.Coord) a.cc.elementAt(j)).x, ((Annotation.Coord) b.cc.elementAt(j)).x);
				assertEquals(((Annotation.Coord) a.cc.elementAt(j)).y, ((Annotation.Coord) b.cc.elementAt(j)).y);
			}
		}
		assertEquals("Heart", ((Annotation.Region) back.rr.elementAt(0)).action);
		assertEquals("next", ((Annotation.Region) back.rr.elementAt(1)).action);
		assertNull(((Annotation.Region) back.rr.elementAt(2)).action);
	}

	@Test
	public void notWellFormedFileIsRefused() throws Exception {
		// An unclosed Frame element is not well-formed, so loadIML1 returns false.
		assertFalse(new Annotation(null).loadIML1(Gui.write(tmp.newFile("bad.iml"), "<Frame image=\"x\">")));
	}
}
