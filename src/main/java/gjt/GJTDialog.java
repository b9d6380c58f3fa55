/*
 * Keeps the DialogClient that subclasses tell when they are dismissed; the client may be null, and
 * setClient lets one shared dialog be reused for a different client.
 */
package gjt;

import java.awt.Dialog;
import java.awt.Frame;

//-----------------------------------------------------------------------------
// class -- GJTDialog
//
// Purpose: A dialog that tells its client when it is dismissed
//-----------------------------------------------------------------------------
public class GJTDialog extends Dialog {
  /**
   * Read by subclasses when they close; null means no one is told.
   */
  protected DialogClient client;

  //---------------------------------------------------------------------------
  // GJTDialog() 
  //---------------------------------------------------------------------------
  public GJTDialog(Frame frame, String title, DialogClient client, boolean modal) {
    super(frame, title, modal);
    setClient(client);
  }

  //---------------------------------------------------------------------------
  // setClient() 
  //---------------------------------------------------------------------------
  public void setClient(DialogClient client) {
    this.client = client;
  }
}
