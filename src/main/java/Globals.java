import java.awt.Dimension;

/**
 * System level sizes shared by every page: the scroll pane inside the 950x700 page, and the
 * drawing area, room for an atlas image plus the label column drawn to its right.
 */
class Globals {
	Dimension pane = new Dimension(930, 600);
	Dimension scribble = new Dimension(1600, 1200);
}
