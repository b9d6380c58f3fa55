import java.awt.Dialog;
import java.awt.Frame;

import gjt.ChildSibDialog;
import gjt.DialogClient;
import gjt.ListDialog;

//-----------------------------------------------------------------------------
// class --- ToolkitExample
//
// Purpose: Shows the gjt toolkit dialogs to a program of its own: a list of
//          terms to pick from, then the child / sibling question.
//          After the build: java -cp target/classes examples/ToolkitExample.java
//-----------------------------------------------------------------------------
public class ToolkitExample implements DialogClient {

  //---------------------------------------------------------------------------
  // dialogDismissed() - told by each dialog when it is closed
  //---------------------------------------------------------------------------
  public void dialogDismissed(Dialog d) {
    System.out.println("dismissed: " + d.getTitle());
  }

  public static void main(String[] args) {
    ToolkitExample client = new ToolkitExample();
    Frame frame = new Frame("gjt toolkit example");
    frame.setSize(300, 100);
    frame.setVisible(true);

    // mustSelect: Ok needs a chosen term, and a Cancel button is shown
    ListDialog list = new ListDialog(frame, client, "Pick a term", 5, true);
    list.addItem("Heart");
    list.addItem("Brain");
    list.addItem("Liver");
    list.addItem("Left kidney");
    list.setVisible(true);
    if (list.wasCancelled())
      System.out.println("the list was cancelled");
    else
      System.out.println("chosen: " + list.getAnswer());

    ChildSibDialog where = ChildSibDialog.getChildSibDialog(frame, client,
        "Where", "Add the term as a sibling, a child or at the top level?");
    where.setVisible(true);
    System.out.println("answer: " + where.getAnswer()
        + " (0 Sibling, 1 Child, 2 Top Level, -1 Cancel)");

    frame.dispose();
    System.exit(0);
  }
}
