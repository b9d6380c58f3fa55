/*
 * Shows a modal dialog with a question and four buttons (Sibling, Child, Top Level and Cancel) and
 * records which one closed it as an int answer. Callers get the single shared instance through
 * getChildSibDialog(). The first call builds it, and later calls only swap its client, title and
 * question text. When a button is pressed, action() stores its code, hides the dialog and notifies
 * the client, which then reads getAnswer().
 */
package gjt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;

//-----------------------------------------------------------------------------
// class --- ChildSibDialog 
// 
// Purpose: Asks the user to choose between Child, Sibling, and Top Level 
//          options.
//-----------------------------------------------------------------------------
public class  ChildSibDialog extends GJTDialog {
  /**
   * Shared instance reused by every call to getChildSibDialog(); the frame passed on later calls
   * is ignored because only the first call constructs the dialog.
   */
  private static ChildSibDialog _theChildSibDialog;
  private Button ChildButton, SibButton, TopButton, CancelButton;
  /**
   * Codes: -1 for Cancel, 0 for Sibling, 1 for Child, 2 for Top Level. Nothing resets it between
   * showings, so it keeps the last choice until another button sets it.
   */
  private int answer = 0;

  private ButtonPanel buttonPanel = new ButtonPanel();
  private ChildSibPanel childSibPanel;

  //---------------------------------------------------------------------------
  // ChildSibDialog() 
  //---------------------------------------------------------------------------
  private ChildSibDialog(Frame frame,
                         DialogClient client,
                         String title,
                         String question) {
    super(frame,title,client,true);
    SibButton = buttonPanel.add("Sibling");
    ChildButton = buttonPanel.add("Child");
    TopButton = buttonPanel.add("Top Level");
    CancelButton = buttonPanel.add("Cancel");
    setLayout(new BorderLayout());
    add("Center", childSibPanel = new ChildSibPanel(question));
    add("South", buttonPanel);
    pack();
  }


  //---------------------------------------------------------------------------
  // setMessage() 
  //---------------------------------------------------------------------------
  private void setMessage(String question) {
    childSibPanel.setMessage(question);
  }


  //---------------------------------------------------------------------------
  // getAnswer() 
  //---------------------------------------------------------------------------
  public int getAnswer() {
      return answer;
  }


  //---------------------------------------------------------------------------
  // show() 
  //---------------------------------------------------------------------------
  public void show() {
      // Cancel gets the focus each time the dialog opens; pack() runs again because setMessage()
      // may have changed the length of the question.
      CancelButton.requestFocus();
      pack();
      super.show();
  }


  //---------------------------------------------------------------------------
  // action() 
  //---------------------------------------------------------------------------
  public boolean action(Event event, Object what) {
    // Each button maps to one code; an action from any other component leaves answer unchanged but
    // still closes the dialog below.
    if (event.target == CancelButton) {
	answer = -1;
    } if (event.target == SibButton) {
      answer = 0;
    } if (event.target == ChildButton) {
      answer = 1;
    } if (event.target == TopButton) {
      answer = 2;
    }
    // Hiding ends the modal show() call; the dialog is not disposed, so the shared instance can be
    // shown again.
    hide();
    if (client != null) {
      client.dialogDismissed(this);
    }
    return true;
  }

  
  //---------------------------------------------------------------------------
  // getChildSibDialog() -- Builds a Child/Sib/Top Level dialog for a particular situation;
  // Set parent, client to null if there are none.
  //---------------------------------------------------------------------------
  public static ChildSibDialog getChildSibDialog(Frame frame,
                                                 DialogClient client,
                                                 String title,
                                                 String question) {
    if (_theChildSibDialog == null) {
      _theChildSibDialog = new ChildSibDialog(frame,client,title,question);
    } else {
      _theChildSibDialog.setClient(client);
      _theChildSibDialog.setTitle(title);
      _theChildSibDialog.setMessage(question);
    }
    return _theChildSibDialog;
  }
}
