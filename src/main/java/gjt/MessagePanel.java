/*
 * Displays one centred message label inside a 10-pixel margin; setMessage() replaces the text in
 * place.
 */
package gjt;

import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

class MessagePanel extends Panel {

  private Label messageLabel;

  // ---------------------------------------------------------------------------
  // constructor()
  // ---------------------------------------------------------------------------
  public MessagePanel(String message) {
    // Panel's default flow layout ignores the "Center" name and centres the label on its own.
    add("Center", (messageLabel = new Label(message,Label.CENTER)));
  }


  // ---------------------------------------------------------------------------
  // setMessage() 
  // ---------------------------------------------------------------------------
  public void setMessage(String message) {
    messageLabel.setText(message);
  }


  // ---------------------------------------------------------------------------
  // insets() 
  // ---------------------------------------------------------------------------
  public Insets insets() {
    // A new Insets object is built on each call, so no caller can change the panel's margin
    // through the returned value.
    return new Insets(10,10,10,10);
  }
}
