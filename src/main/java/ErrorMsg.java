public class ErrorMsg {

	// Call on warnings, Does not exit

	public static void warn(String msg) {
		display_msg(msg);
	}

	// Call on *serious* errors. Exits
	
	public static void die(String msg) {
		display_msg(msg);
		// Status 1 signals failure; this method never returns.
		System.exit(1);
	}

	private static void display_msg(String msg) {
		System.out.println(msg);
	}
}
