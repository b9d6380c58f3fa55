import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import gjt.MessageDialog;

import java.awt.Frame;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

//-----------------------------------------------------------------------------
// class -- if_termserv
//
// Purpose: Maintains the Interface to a lisp term server for Dybas
//-----------------------------------------------------------------------------
class if_termserv  {
  // Server timeout, in seconds
  protected int ts_timeout = 600;

  // End-of-data and start-of-data marker characters
  protected int end_data = 3;
  /**
   * These are compared as character codes through String.indexOf(int) on the text received from
   * the server.
   */
  protected int start_data = 4;

  protected String server_host = null;
  protected int server_port = -1;
  private Socket server_sock = null;
  private InputStream server_In;
  private OutputStream server_Out;
  private String resultBuf = new String();
  private PatternMatcher lisp_matcher = new Perl5Matcher();
  private Pattern lisp_pattern;
  public Frame parent_frame;
  //---------------------------------------------------------------------------
  // if_termserv() -- constructor
  //---------------------------------------------------------------------------
  public if_termserv(Frame parent_frame) {
    this.parent_frame = parent_frame;
    PatternCompiler compiler = new Perl5Compiler();
    try
    {
      // Each match captures exactly one of four groups: 1 the text inside double quotes (backslash
      // escapes kept as-is), 2 a digit run, 3 "t", 4 "nil". A match must start at "(" or right
      // where the last one ended (\G), and must be followed by whitespace or ")". For ("ab" 12 t
      // nil) the matches yield ab, 12, t, nil in order.
      lisp_pattern = compiler.compile("(?:\\(|\\G)(?:\"([^\\\"\\\\]*(?:\\\\.[^\\\"\\\\]*)*)\"|([0-9]+)|(t)|(nil))(?:\\s+|\\))");
    } catch (MalformedPatternException e)
    {
      // The pattern is a constant, so this is reached only if the literal above is edited into an
      // invalid regex.
      ErrorMsg.die("Bad Pattern: " + e);
    }
  }

  //---------------------------------------------------------------------------
  // if_termserv() -- constructor
  //---------------------------------------------------------------------------
  public if_termserv(Frame parent_frame, String host, int port) {
    this( parent_frame );
    // A null host throws NullPointerException from the String constructor.
    server_host = new String(host);
    server_port = port;
  }

  //---------------------------------------------------------------------------
  // set_host() -- set the hostname for the lisp termserv
  //---------------------------------------------------------------------------
  public void set_host(String host) {
    server_host = new String(host);
  }

  //---------------------------------------------------------------------------
  // get_host() -- return the hostname for the lisp termserv
  //---------------------------------------------------------------------------
  public String get_host() { return server_host; }

  //---------------------------------------------------------------------------
  // set_port() -- set the port number for the lisp termserv
  //---------------------------------------------------------------------------
  public void set_port(int port) {
    server_port = port;
  }

  //---------------------------------------------------------------------------
  // get_port() -- return the port number for the lisp termserv
  //---------------------------------------------------------------------------
  public int get_port() { return server_port; }

  //---------------------------------------------------------------------------
  // connect() -- open a connection to the lisp termserv
  //---------------------------------------------------------------------------
  public boolean connect(String host, int port) {
    // Host and port are stored even when already connected, but connect() then keeps the open
    // socket, so they take effect only after disconnect().
    server_host = new String(host);
    server_port = port;
    return connect();
  }

  //---------------------------------------------------------------------------
  // connect() -- open a connection to the lisp termserv
  //---------------------------------------------------------------------------
  public boolean connect() {
    // An open socket counts as connected; no new one is made.
    if (server_sock != null) {
      return true;
    }
    // open a socket
    try {
      server_sock = new Socket(server_host, server_port);
    } catch (UnknownHostException e) {
      ErrorMsg.die("Unknown host: " + server_host);
      return false;
    } catch (Exception e) {
      ErrorMsg.die("Unable to form socket: " + e);
      return false;
    }
    // setup the streams
    try {
      server_Out = server_sock.getOutputStream();
      server_In = server_sock.getInputStream();
    } catch (Exception e) {
      ErrorMsg.die("Unable to setup server streams: " + e);
      return false;
    }
    // get the signon banner
    String signon_banner = receiveFromServer().trim();
    ErrorMsg.warn(signon_banner);
    return true;
  }

  //---------------------------------------------------------------------------
  // is_connected() -- return true if there's a connection to the lisp termserv
  //---------------------------------------------------------------------------
  public boolean is_connected()  {
    return server_sock != null;
  }

  //---------------------------------------------------------------------------
  // disconnect() -- close the connection to the lisp termserv
  //---------------------------------------------------------------------------
  public void disconnect() {
    if (server_sock == null) {
      return;
    }
    // ask the lisp termserv to go away, and close the socket
    try {
      // Sent while server_sock is still set, because cmd() refuses when it is null. cmd() waits
      // for a reply, so this can block up to ts_timeout.
      cmd("quit");
      (server_sock).close();
    } catch (Exception e) {
      ErrorMsg.warn("Error closing socket: " + e);
    }
    // Cleared even if close failed, so is_connected() is false and connect() can open a new
    // socket.
    server_sock = null;
  }

  //---------------------------------------------------------------------------
  // cmd() -- send a command to the lisp termserv, returning the results as a
  // string
  //---------------------------------------------------------------------------
  public String cmd(String cmd) {
    if (server_sock == null) {
      ErrorMsg.warn("Connection not open.");
      // Every failure in cmd() returns "", which cmd_vec() turns into null.
      return "";
    }
    // Check to see if there's any left over crap on the input socket.  
    // If so, nuke it before we send the next command to the server.
    try {
      // Drops bytes left over, for example a late reply to an earlier timed-out command, so they
      // are not read as this command's reply. Only bytes that have already arrived are dropped.
      int num_bytes = server_In.available();
      if (num_bytes > 0) {
        server_In.skip(num_bytes);
        ErrorMsg.warn("Skipping " + num_bytes + " bytes of garbage on server socket.");
      }
    } catch (Exception e) {
      ErrorMsg.warn("Error discarding bytes on input socket: " + e);
      return "";
    }
    // Send the command to the lisp server
    try {
      // The trailing newline ends the command. getBytes() uses the platform default charset.
      byte[] cmdBytes = (cmd + "\n").getBytes();
      (this.server_Out).write(cmdBytes);
    } catch (Exception e) {
      ErrorMsg.warn("Write failure on server socket: " + e);
      return "";
    }
    // Now get the response
    String results = receiveFromServer().trim();
    return results;
  }

  //---------------------------------------------------------------------------
  // cmd_vec() -- send a command to the lisp termserv, returning the results as
  // a vector of strings.
  //---------------------------------------------------------------------------
  public Vector cmd_vec(String cmd) {
    String lisp_str = cmd(cmd);
    // An empty reply gives null, not an empty Vector. The timeout string "nil" has nothing after
    // it, so it fails the pattern's trailing whitespace-or-")" rule and gives an empty Vector.
    if (lisp_str.length() > 0) {
      Vector rtn = new Vector();
      PatternMatcherInput regex_pos = new PatternMatcherInput(lisp_str);
      while (lisp_matcher.contains(regex_pos,lisp_pattern)) {
        // Finds the single group this match captured.
        int group = 1;
        MatchResult result = lisp_matcher.getMatch();
        int groups = result.groups();
        while ((group <= groups) && (result.group(group) == null)) {
          group += 1;
        }
        if (result.group(group) == null) {
          break;
        }
        String atom = new String(result.group(group));
        // nil becomes "", and so does a quoted "nil", since only the captured text is compared.
        if (atom.equals("nil")) {
          rtn.addElement("");
        } else {
          rtn.addElement(atom);
        }
      }
      return rtn;
    }
    return null;
  }

  //---------------------------------------------------------------------------
  // cmd_string() -- send a command to the lisp termserv, returning a string
  //---------------------------------------------------------------------------
  public String cmd_string(String cmd)  {
    Vector lisp_vec = cmd_vec(cmd);
    // A null or empty vector and a nil first element all come back as "".
    if (lisp_vec == null || lisp_vec.isEmpty()) {
      return "";
    } 
    return((String) lisp_vec.firstElement());
  }

  //---------------------------------------------------------------------------
  // cmd_int() -- send a command to the lisp termserv, returning an int
  //---------------------------------------------------------------------------
  public int cmd_int(String cmd) {
    String lisp_str = cmd_string(cmd);
    int rtn;
    try {
      // Non-numeric text, "" and digit runs above 2147483647 all throw here and give 0, which
      // cannot be told apart from a real 0.
      rtn = Integer.parseInt(lisp_str);
    } catch (NumberFormatException e) {
      rtn = 0;
    }
    return rtn;
  }

  //---------------------------------------------------------------------------
  // cmd_bool() -- send a command to the lisp termserv, returning a boolean
  //---------------------------------------------------------------------------
  public boolean cmd_bool(String cmd) {
    String lisp_str = cmd_string(cmd);
    // Only the exact atom t is true. Anything else, including a timeout or no connection, is
    // false.
    if (lisp_str.equals("t")) {
      return true;
    } 
    return false;
  }

  //---------------------------------------------------------------------------
  // receiveFromServer() -- process the server's response
  //
  // Note: the response is read up to the end-of-data marker, then:
  //
  //  starts with the start-of-data marker -- the data after the marker
  //  starts with "error:"                  -- the error text after "error:"
  //  otherwise                             -- the whole response
  //
  // On timeout, "nil" is returned.
  //---------------------------------------------------------------------------
  public String receiveFromServer () {
    int endptr; 
    int dataptr;
    int errptr;
    String outstr;  

    // Each call starts with an empty buffer, so text from an earlier reply is never returned.
    buf_reset();
    while ((endptr = resultBuf.indexOf(end_data)) ==  -1) {
      // receiveChars() returns 0 on timeout or error, which ends the wait with endptr still -1.
      if (receiveChars() == 0) {
        break;
      }
    }
    if (endptr == -1) {
      // There was no end-of-data marker in the returned buffer, return exceptionally
      if (parent_frame != null)
      {
        MessageDialog failed = 
          MessageDialog.getMessageDialog(parent_frame,null,"TermServ Timeout","Timeout in Term Server");
        failed.show(); failed.dispose();
      }
      ErrorMsg.warn("Server timeout");
      // A timeout returns the text "nil", not null, so callers' trim() and string tests still
      // work.
      return("nil");
    }
    // Anything after the first end-of-data marker, such as the start of a following reply, is
    // discarded.
    resultBuf = resultBuf.substring(0,endptr); // Strip off the end-of-data marker and what follows
    if ((dataptr = resultBuf.indexOf(start_data)) != -1){
      outstr = resultBuf.substring(dataptr+1); // Skip past the start-of-data marker
      // The marker counts only at index 0. Found elsewhere, the whole text is returned, marker
      // included.
      if (dataptr == 0) {
        return outstr;
      } else {
        return resultBuf;
      }
    }
    if ((errptr = resultBuf.indexOf("error:")) != -1) {
      // 6 is the length of "error:". The error text comes back the same way as normal data.
      outstr = resultBuf.substring(6); // Skip the "error:" string
      if (errptr == 0) {
        return outstr;
      } else {
        return resultBuf;
      }
    }
    outstr = null;
    return resultBuf;
  }

  //---------------------------------------------------------------------------
  // receiveChars() -- copy characters from the server socket to the return
  // buffer.  Returns the number of bytes read from the server, or '0' 
  // on timeout or if there was any error.
  //---------------------------------------------------------------------------
  private int receiveChars() {
    byte[] inBytes;
    int bytesComing;
    int total = 0;
    long startTime = System.currentTimeMillis();

    try	{
      do {
        // Polls available() in a busy loop until data arrives or ts_timeout runs out.
        if ((bytesComing = server_In.available()) != 0) {
          // Once data arrives, it reads only what is available right now and returns.
          // receiveFromServer() loops until the end marker. The timeout restarts on each call, so
          // a slowly trickling reply can take longer than ts_timeout in total.
          total=0;
          while ((bytesComing = server_In.available()) > 0) {
            inBytes = new byte[bytesComing];
            server_In.read(inBytes);
            buf_putstr(new String(inBytes));
            total += bytesComing;
          }
          return total;
        }
      } while ((System.currentTimeMillis() - startTime) <= (ts_timeout*1000));
    } catch (Exception e) {
      ErrorMsg.warn("receiveChars(): " + e);
      // An error returns 0, which receiveFromServer() reports as a timeout.
      total = 0;
    }
    return total;
  }

  //---------------------------------------------------------------------------
  // buf_reset() -- clear the return buffer.
  //---------------------------------------------------------------------------
  private void buf_reset() {
    resultBuf = new String("");
  }

  //---------------------------------------------------------------------------
  // buf_putstr()  -- add the contents of the string s to the to end of the
  // return buffer.
  //---------------------------------------------------------------------------
  private void buf_putstr(String s) {
    resultBuf = resultBuf + s;
  }
}
