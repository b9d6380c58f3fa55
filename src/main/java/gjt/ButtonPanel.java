package gjt;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;

//-----------------------------------------------------------------------------
// class -- ButtonPanel
//
// Purpose: A row of buttons; their actions go on to the enclosing dialog
//-----------------------------------------------------------------------------
public class ButtonPanel extends Panel {

  public ButtonPanel() {
    super(new FlowLayout(FlowLayout.CENTER));
  }

  //---------------------------------------------------------------------------
  // add() -- adds a button with the given label at the end of the row
  //---------------------------------------------------------------------------
  public Button add(String label) {
    Button button = new Button(label);
    add(button);
    return button;
  }
}
