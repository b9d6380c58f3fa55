/*
 * Holds the centred question label for ChildSibDialog and lets the dialog replace its text when
 * the shared dialog is reused.
 */
package gjt;

import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

class ChildSibPanel extends Panel {

  private Label questionLabel;

  // ---------------------------------------------------------------------------
  // constructor() 
  // ---------------------------------------------------------------------------
  public ChildSibPanel(String question) {
    add("Center", (questionLabel = new Label(question,Label.CENTER)));
  }


  // ---------------------------------------------------------------------------
  // setMessage() 
  // ---------------------------------------------------------------------------
  public void setMessage(String question) {
    // Changing the text does not resize the panel; ChildSibDialog.show() repacks the dialog to fit
    // the new question.
    questionLabel.setText(question);
  }


  // ---------------------------------------------------------------------------
  // insets() 
  // ---------------------------------------------------------------------------
  public Insets insets() {
    // Leaves a 10-pixel margin on every side of the label.
    return new Insets(10,10,10,10);
  }
}
