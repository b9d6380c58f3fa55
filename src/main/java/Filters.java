import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

class Filters
{
        // CrlfFilterReader class -- reads from another reader,
	// converting carriage returns and line feeds to blanks. 

	static class CrlfFilterReader extends FilterReader {
		protected Reader in;			// Filter on this Reader.

		CrlfFilterReader(Reader in) {
			super(in);
			this.in = in;
		}

		// Read and return a single character
		public int read() throws IOException {
			int i = in.read();
			return convert(i);
		}

		// Read a sequence of characters.
		public int read(char[] cbuf, int off, int len) throws IOException {
			// Every slot from off to off+len goes through convert, whatever num says; num is -1 at
			// end of stream.
			int num = in.read(cbuf, off, len);

			for (int i = off; i < off+len; i++) {
				cbuf[i] = (char) convert(cbuf[i]);
			}
			
			return num;
		}

		/**
		 * Each CR and LF becomes one space, so CRLF gives two spaces; -1 for end of stream passes
		 * through unchanged.
		 */
		private int convert(int i) {
			switch(i) {
			case '\n': // line feed
			case '\r': // carriage return
				return ' '; // convert to space
			default:
				return i; // otherwise keep
			}
		}
	}
        
}
