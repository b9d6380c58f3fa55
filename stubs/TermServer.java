// Stand-in for the Foundational Model term server, a Lisp server that cannot be had here.
// It answers only what if_termserv and FMfind use: a sign-on banner, (kb-find-term "TEXT" 0)
// and quit. The terms come from a text file, one a line.
//
// Start: java stubs/TermServer.java [port] [terms file]   (defaults: 2323 stubs/terms.txt)

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TermServer {
	static final char END_DATA = 3, START_DATA = 4;
	static final Pattern FIND = Pattern.compile("\\(kb-find-term \"(.*)\" 0\\)");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2323;
		List<String> terms = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/terms.txt"));
		ServerSocket server = new ServerSocket(port);
		System.out.println("term server stand-in on port " + port + ", " + terms.size() + " terms");
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s, terms)).start();
		}
	}

	static void serve(Socket s, List<String> terms) {
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			send(out, "FM term server stand-in" + END_DATA);
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.equals("quit"))
					return;
				Matcher m = FIND.matcher(line);
				if (m.matches())
					send(out, START_DATA + find(terms, m.group(1)) + END_DATA);
				else
					send(out, "error: unknown command " + line + END_DATA);
			}
		} catch (Exception e) {
			System.out.println("connection ended: " + e);
		}
	}

	// a Lisp list of the terms that contain text, ignoring case
	static String find(List<String> terms, String text) {
		StringBuilder list = new StringBuilder("(");
		for (String t : terms) {
			if (!t.isBlank() && t.toLowerCase().contains(text.toLowerCase()))
				list.append(list.length() > 1 ? " \"" : "\"").append(t.trim()).append('"');
		}
		return list.append(')').toString();
	}

	static void send(OutputStream out, String text) throws Exception {
		out.write(text.getBytes());
		out.flush();
	}
}
