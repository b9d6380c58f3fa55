/*
 * Provides the single-selection list shown in a ListDialog, widened to three times its normal
 * preferred width. Items arrive through addItem() or addVector(). An action on the list, such as a
 * double-click on an item, makes the owning dialog move focus to its OK button, and the selected
 * item is read back with getItem().
 */
package gjt;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.List;
import java.util.Enumeration;
import java.util.Vector;

//-----------------------------------------------------------------------------
// class -- ItemList
//
// Purpose: The list of items shown in a ListDialog
//-----------------------------------------------------------------------------
class ItemList extends List {
    private ListDialog dialog;
    private int inset = 10;
    // o listDialog -  list dialogs that own this item list
    // o listSize -   size of this item list
    public String getItem()
    {
      // Returns null while no item is selected.
      return(getSelectedItem());
    }

    public ItemList(ListDialog dialog, int listSize) {
        // Shows at least two rows: a listSize of 0 or 1 gives 2, and 20 gives 20. The false
        // argument allows only one selected item.
        super(Math.max(listSize, 2), false);
        this.dialog = dialog;
    }


    // ---------------------------------------------------------------------------
    // addItem() 
    // ---------------------------------------------------------------------------
    public void addItem(String item) {
        // Null items are dropped instead of being added to the list.
        if (item == null)
            return;
        super.addItem(item);
    }


    // ---------------------------------------------------------------------------
    // addVector() 
    // ---------------------------------------------------------------------------
    public void addVector( Vector items)
    {
      Enumeration items_elems = items.elements();
      while (items_elems.hasMoreElements())
      {
        // Each element is cast to String, so the vector must hold only strings.
        super.addItem((String) items_elems.nextElement());
      }
    }
    // ---------------------------------------------------------------------------
    // action() 
    // ---------------------------------------------------------------------------
    public boolean action(Event event, Object what) {
        dialog.returnInList();
        // Returning false lets the AWT 1.0 event model pass the event on to the containing
        // ListDialog's action().
        return false;
    }

    // ---------------------------------------------------------------------------
    // getMinimumSize() 
    // ---------------------------------------------------------------------------
    public Dimension getMinimumSize() {
        // Minimum equals preferred, so the layout cannot shrink the list below its widened size.
        return getPreferredSize();
    }

    // ---------------------------------------------------------------------------
    // getPreferredSize() 
    // ---------------------------------------------------------------------------
    public Dimension getPreferredSize() {
        Dimension normal = super.getPreferredSize();
        if (normal == null)
            return null;
        else
            return new Dimension(3 * normal.width, normal.height);
    }

    // ---------------------------------------------------------------------------
    // insets() 
    // ---------------------------------------------------------------------------

    public Insets insets() {
        return new Insets(inset, inset, inset, inset);
    }
}
