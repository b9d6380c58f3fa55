import java.io.File;
import java.io.FilenameFilter;

/**
 * Passes the image files an atlas page can show: .gif and .jpg, in either case.
 */
class GifJpgFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		name = name.toLowerCase();
		return name.endsWith(".gif") || name.endsWith(".jpg");
	}
}
