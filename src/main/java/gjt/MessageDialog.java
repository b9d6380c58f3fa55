/*
 * Shows a modal message with one Ok button, through a single instance shared by all callers.
 * getMessageDialog builds it on the first call, and later calls only set the client, title and
 * message on that same instance, so a caller's text holds until the next caller changes it.
 * Pressing Ok hides the dialog and then tells the client, if there is one.
 */
package gjt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;

//-----------------------------------------------------------------------------
// class --- MessageDialog
//
// Purpose: Shows a message with an Ok button
//-----------------------------------------------------------------------------
public class MessageDialog extends GJTDialog {
  /**
   * One dialog instance is shared by every caller.
   */
  private static MessageDialog _theMessageDialog;
  private Button okButton;

  /**
   * Built with the field, before the constructor body adds the Ok button to it.
   */
  private ButtonPanel buttonPanel = new ButtonPanel();
  private MessagePanel messagePanel;

  //---------------------------------------------------------------------------
  // MessageDialog() 
  //---------------------------------------------------------------------------
  private MessageDialog(Frame frame,
                        DialogClient client,
                        String title,
                        String message) {
    super(frame,title,client,true);
    okButton = buttonPanel.add("Ok");
    setLayout(new BorderLayout());
    add("Center", messagePanel = new MessagePanel(message));
    add("South", buttonPanel);
    pack();
  }

  //---------------------------------------------------------------------------
  // show() 
  //---------------------------------------------------------------------------
  public void show() {
      // pack runs again because a reused dialog may carry a longer or shorter message than when it
      // was built.
      okButton.requestFocus();
      pack();
      super.show();
  }

  //---------------------------------------------------------------------------
  // action() 
  //---------------------------------------------------------------------------
  public boolean action(Event event, Object what) {
    // Any action event closes the dialog; Ok is the only button it adds.
    hide();
    if (client != null) {
      client.dialogDismissed(this);
    }
    return true;
  }

  //---------------------------------------------------------------------------
  // getMessageDialog() -- Builds a message dialog; set parent, client to null
  // if there are none.
  //---------------------------------------------------------------------------
  public static MessageDialog getMessageDialog(Frame frame,
                                               DialogClient client,
                                               String title,
                                               String message) {
    // frame is used only on this first call; later calls keep the first owner frame.
    if (_theMessageDialog == null) {
      _theMessageDialog = new MessageDialog(frame,client,title,message);
    } else {
      _theMessageDialog.setClient(client);
      _theMessageDialog.setTitle(title);
      _theMessageDialog.messagePanel.setMessage(message);
    }
    return _theMessageDialog;
  }
}
