/*
 * Turns a color name into an AWT Color by case-insensitive substring match, testing names in fixed
 * order and returning pink when none match.
 */
import java.awt.Color;

class SelectColor {
	static Color FromString(String name) {
		name = name.toLowerCase();
		// The first match wins, so "whitered" yields white.
		if (name.indexOf("white") != -1)
			return Color.white;
		if (name.indexOf("yellow") != -1)
			return Color.yellow;
		if (name.indexOf("black") != -1)
			return Color.black;
		if (name.indexOf("green") != -1)
			return Color.green;
		if (name.indexOf("red") != -1)
			return Color.red;
		if (name.indexOf("blue") != -1)
			return Color.blue;
		if (name.indexOf("cyan") != -1)
			return Color.cyan;
		if (name.indexOf("magenta") != -1)
			return Color.magenta;
		return Color.pink;
	}

}
