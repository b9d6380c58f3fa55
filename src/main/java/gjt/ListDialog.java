/*
 * Shows a modal dialog in which the user picks one string from an ItemList and confirms with OK.
 * Items are added with addItem() or addVector() before show(). When the dialog closes it is
 * hidden, disposed and reported to the client, which reads getAnswer() and, when a selection was
 * required, wasCancelled(). With mustSelect set, OK is refused until an item is selected, and a
 * Cancel button offers the other way out.
 */
package gjt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.util.Vector;

//-----------------------------------------------------------------------------
// class --- ListDialog
//
// Purpose: Lets the user pick an item from a list
//-----------------------------------------------------------------------------
public class  ListDialog extends GJTDialog {
    /**
     * Defaults used by the shorter constructors: 20 visible rows and a required selection.
     */
    private static int _defaultListSize = 20;
    private static boolean _defMustSelect = true;
    private Button okButton, cancelButton;
    private ItemList itemList;
    /**
     * Only action() writes this, and only when mustSelect is true, so it stays false for dialogs
     * without a Cancel button.
     */
    private boolean wasCancelled;
    private boolean mustSelect;

    private ButtonPanel buttonPanel = new ButtonPanel();
    // o boolean   mustSelect - The user must select a value on the item list.
    //                          Determines if there will be a cancel button and
    //                          implicitly the value returned by wasCancelled();

    public ListDialog(Frame frame, DialogClient client, String title) {
      this(frame, client, title, _defaultListSize, _defMustSelect);
    }

    public ListDialog(Frame frame, DialogClient client, String title, int listSize) {
      this(frame, client, title, listSize, _defMustSelect);
    }

    public ListDialog(Frame frame, DialogClient client, String title, boolean mustSelect) {
      this(frame, client, title, _defaultListSize, mustSelect);
    }

  public ListDialog(Frame frame,
                    DialogClient client,
                    String title,
                    int listSize,
                    boolean mustSelect) {
    super(frame, title, client, true);
    this.mustSelect = mustSelect;
    okButton = buttonPanel.add("Ok");
    
    // Require a cancel if the user must make a selection in the item list
    if (mustSelect) {
      cancelButton = buttonPanel.add("Cancel");
    }

    setLayout(new BorderLayout());
    // The list is given this dialog so its action events can move focus to the OK button.
    add("North", (itemList = new ItemList(this, listSize)));
    add("South", buttonPanel);
    pack();
  }


  //---------------------------------------------------------------------------
  // returnInList() - moves the focus to the ok button; called by ItemList
  //   when the user acts on the item list.
  //---------------------------------------------------------------------------
  public void returnInList() {
      okButton.requestFocus();
  }


  //---------------------------------------------------------------------------
  // getList() 
  //---------------------------------------------------------------------------
  public List getList() {
    return itemList;
  }

  //---------------------------------------------------------------------------
  // wasCancelled() 
  //---------------------------------------------------------------------------
  public boolean wasCancelled() {
      return wasCancelled;
  }

  //---------------------------------------------------------------------------
  // addItem() 
  //---------------------------------------------------------------------------
  public void addItem(String item) {
      itemList.addItem(item);
  }

  //---------------------------------------------------------------------------
  // addVector() 
  //---------------------------------------------------------------------------
  public void addVector( Vector items)
  {
    itemList.addVector(items);
  }

  //---------------------------------------------------------------------------
  // getAnswer() 
  //---------------------------------------------------------------------------
    public String getAnswer() {
      // Returns the selected item or null without consulting wasCancelled(), so a cancelled dialog
      // still reports any item that was selected.
      return itemList.getItem();
    }

    //---------------------------------------------------------------------------
    // show() 
    //---------------------------------------------------------------------------
    public void show() {
        itemList.requestFocus();
        super.show();
    }

    //---------------------------------------------------------------------------
    // action() 
    //---------------------------------------------------------------------------
    public boolean action(Event event, Object what) {
        // With mustSelect set, pressing OK with nothing selected keeps the dialog open and sends
        // focus back to the list.
        if ( ((event.target == okButton) && (getAnswer() == null) && mustSelect)) {
            itemList.requestFocus();
            return true;
        }

        // Any action other than Cancel counts as acceptance, including one passed up from the
        // list.
        if (mustSelect) {
            if (event.target == cancelButton)
                wasCancelled = true;
            else
                wasCancelled = false;
        }
        hide();
        // Unlike ChildSibDialog, this dialog is disposed after hiding, which releases its native
        // resources.
        dispose();

        // client may be null, in which case the caller reads the result only after the modal
        // show() returns.
        if (client != null)
            client.dialogDismissed(this);

        return true;
    }
}
