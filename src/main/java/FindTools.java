/*
 * Lays out the term finder: a search row on top, a result list in the middle and a count and Quit
 * bar at the bottom. Pressing Search reads the text box and clears the list. It then opens a
 * connection through FMfind, sends the query and fills the list from the double-quoted strings in
 * the reply, then refreshes the count label. If the connection or the query fails, the finder
 * frame is closed. Selecting an entry copies it into the frame's term and the text box; a double
 * click or Enter stores the term and closes the frame. The sub-panels share the text box and count
 * through their owner.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FindTools extends Panel
// Support Code for FindFrame
//  Provides list selection win for the Foundational Model find term function
{

    FindFrame f;         // parent frame and owner class
    SearchTools st;      // the sub tools
    ListTools lt;
    ExitTools et;
	
    TextField t;               // input box
    /**
     * Raised by populate for each entry added and set back to 0 by clear; ExitTools displays it.
     */
    int cnt=0;                 // number found
    
    FindTools (FindFrame ff)
    {
	super (new BorderLayout (0, 1));
        f=ff;
	// SearchTools touches lt and et only inside its listeners, which run after construction, so
	// both exist by the time they are used even though lt is created last.
	add (et = new ExitTools (this), "South");
        add (st = new SearchTools (this), "North");
	add (lt = new ListTools (this), "Center");
    }

    static class SearchTools extends Panel
// search string input, search button
    {
	AnnoteImage a;
	
	Button s;              // search
        String ss;             // search string typed by user
        final FindTools owner;
	
	SearchTools (FindTools c)
	{
            super (new FlowLayout (FlowLayout.LEFT, 4, 4));
            owner = c;
            // The text box is stored on the owner so the list's item listener and the search
            // handler can both read and overwrite it.
            add (owner.t=new TextField("enter search string here",30));
            owner.t.addActionListener
                (
                 new ActionListener ()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     ss=owner.t.getText();
                   }
                 }
                );
            owner.t.addFocusListener
                (
                 new FocusListener ()
                 {
                   public void focusGained (FocusEvent e)
                   {
                     // Clears the prompt on focus. This also wipes a status message or a term
                     // copied in by a list selection.
                     owner.t.setText("");
                   }
                   public void focusLost (FocusEvent e)
                   {
                     ss=owner.t.getText();
                   }
                 }
                );
            add (s = new Button( "Search" ));
            s.addActionListener
                (
                 new ActionListener()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     String list;
                     // Reads the box again at press time, so the query matches what is shown now
                     // rather than the last Enter or focus change.
                     ss=owner.t.getText();
                     owner.lt.clear();
                     owner.t.setText("opening connection to FM server...");
                     FMfind fm=new FMfind(owner.f);
                     // On a failed connect here, or a null reply below, the finder frame is closed
                     // and the search ends.
                     if (fm.open()==false)
                     {
                       owner.f.close();
                       return;
                     }
                     owner.t.setText("searching...");
                     list=fm.search(ss);
                     if (list == null)
                     {
                       owner.f.close();
                       return;
                     }
                     owner.t.setText("done...");
                     // populate list
                     owner.lt.populate(list);
                     owner.et.newcount();
                   }
                 }
                );
        }
    }
        
    static class ListTools extends Panel
// list tools with select handler also handles double clicks and cr as select
    {
        List l;
        final FindTools owner;

        ListTools (FindTools c)
	{
		super (new FlowLayout (FlowLayout.LEFT, 4, 4));
                owner = c;
                add (l=new List (24));
                l.addActionListener
		  (
		   new ActionListener()
		     {
		       // An AWT List fires an action event on a double click or Enter on an item. store
		       // hands over the term last set by the item listener below.
		       public void actionPerformed (ActionEvent e)
		       {
                         owner.f.store();
                         owner.f.close();
		       }
		     }
		  );

                l.addItemListener
		  (
		   new ItemListener()
		     {
		       public void itemStateChanged (ItemEvent e)
		       {
                         owner.f.term=l.getSelectedItem();
                         owner.t.setText(l.getSelectedItem());
		       }
		     }
		   );
	}
	
          // populate list with search
        void populate (String str)
        //   search results are the double-quoted strings in str
        {
          int beg=0;
          int end=0;
          // Worked case: for ("heart" "lung"), beg starts just past the first quote and end stops
          // at the second, so heart is added. beg then moves past the third quote and lung is
          // added. The next search for an opening quote returns -1 and the loop breaks. With no
          // quote at all, beg becomes 0 and nothing is found. An unpaired trailing quote adds
          // nothing.
          beg=str.indexOf("\"",0)+1; // first term
          while ((end=str.indexOf("\"",beg)) != -1)
          {
            // found a string
            l.add(str.substring(beg,end));
            owner.cnt++;
            // setup next time
            beg=str.indexOf("\"", end+1);
            if (beg == -1) // no more terms
              break;
            beg++;          // we were at the " that started next term
          }
        }
        
          // empty list, reset cnt
        void clear ()
        {
          l.removeAll();
          owner.cnt=0;
        }
	
    }


 	
// exit bar - mostly visual info display
    static class ExitTools extends Panel
// close tools        
    {
	Button s;
        Label l;
        String c;
        final FindTools owner;
        
	ExitTools (FindTools c)
	{
            super (new FlowLayout (FlowLayout.LEFT, 4, 4));
            owner = c;
            add (l=new Label());
            // cnt is still 0 here because the panel is built before any search.
            l.setText(String.valueOf(owner.cnt)+" terms, double click to select one, or ...");
            add (s = new Button( "Quit" ));
            s.addActionListener
                (
                 new ActionListener()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     owner.f.close();
                   }
                 }
                );
            requestFocus();
            
	}

        /**
         * Called after populate so the label shows the count of the latest search.
         */
        void newcount()
        { // reset list count
          l.setText(String.valueOf(owner.cnt)+" terms, double click select one, or ...");
        }
	
    }
	

}
