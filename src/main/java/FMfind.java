import java.awt.Frame;

public class FMfind
{
  if_termserv TS=null;
  Frame f=null;
    
  FMfind(Frame ff)
  {
    f = ff;
  }
    
  boolean open()
  // opens a connection to the FM term server
  {
    String host =  new String(System.getProperty("termserver.host", "termserver.example"));

    // Without a parent frame no connection is made and TS stays null, so search() must follow a
    // true open().
    if (f == null)
      return false;
        
    int port = 2323;
        
    TS = new if_termserv(f, host, port);
    if (!TS.connect())
      {
	return false;
      }
        
    return true;
  }
    
  String search(String str)
  // sends a kb-find-term query for the given string, returns the server's reply
  {
    // For str heart the command is (kb-find-term "heart" 0); str is inserted as given.
    String cmd = "(kb-find-term \"";
    cmd=cmd.concat(str);
    cmd=cmd.concat("\" 0)");
    return TS.cmd(cmd);
  }
    
}
