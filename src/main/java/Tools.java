/*
 * Builds the tool bar of an atlas page and routes its edits into the page's annotation and drawing
 * area. Tools stacks two panels: FrameTools, whose three check boxes set Scribble's display flags,
 * and RegionTools, which shows one region's label, type and id and writes edits back to it. Both
 * inner panels reach the page only through owner.p, using its scribble and an fields. RegionTools
 * keeps the shown region in r, so displayR must be called whenever the current region changes, or
 * edits go to the old region. Every real edit ends in changed(), which marks the annotation
 * changed and repaints.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class Tools extends Panel
// Tools bar across the top of an atlas page
//  display switches for the drawing area, and the selected region's fields and commands
{

    /**
     * The page whose an and scribble fields the tools read each time a listener fires.
     */
    AtlasPage p;         // parent page and owner class
    FrameTools ft;       // the sub tools
    RegionTools rt;

    Tools (AtlasPage pp)
    {
	super (new BorderLayout (0, 1));
        p=pp;
        add (ft = new FrameTools (this), "North");
        add (rt = new RegionTools (this), "Center");
    }

      // show the region picked in the drawing area
    void displayRegion (Annotation.Region r)
    {
      // Goes straight to RegionTools; FrameTools keeps no region.
      rt.displayR(r);
    }

    static class FrameTools extends Panel
// what the drawing area shows
    {
	Checkbox o;            // outlines
        Checkbox pi;           // pins
        Checkbox l;            // labels
        final Tools owner;

	FrameTools (Tools c)
	{
            super (new FlowLayout (FlowLayout.LEFT, 4, 4));
            owner = c;
            add (o = new Checkbox ("Outlines"));
            add (pi = new Checkbox ("Pins"));
            add (l = new Checkbox ("Labels"));
            // One listener serves all three boxes and copies every box's state each time, so the
            // flags match the boxes whichever one changed; ticking Pins with Outlines already on
            // leaves both drawn.
            ItemListener display = new ItemListener ()
              {
                public void itemStateChanged (ItemEvent e)
                {
                  Scribble s = owner.p.scribble;
                  s.displayOutlines = o.getState();
                  s.displayPins = pi.getState();
                  s.displayLabels = l.getState();
                  s.repaint();
                }
              };
            o.addItemListener (display);
            pi.addItemListener (display);
            l.addItemListener (display);
        }

          // a new or opened annotation: pins and outlines can be clicked
        void setup (Annotation an)
        {
          // Sets the mouse mode only; the annotation passed in is not read here.
          owner.p.scribble.mouseState = Scribble.READY_TO_SELECT;
        }
    }

    static class RegionTools extends Panel
// the selected region: label, type and id, and the region commands
    {
        TextField label;
        Choice type;
        TextField id;
        Button n, reset, d, find;
        /**
         * The region shown, which edits go to; null when none is shown.
         */
        Annotation.Region r;
        final Tools owner;

        RegionTools (Tools c)
	{
            super (new FlowLayout (FlowLayout.LEFT, 4, 4));
            owner = c;
            add (new Label ("Label"));
            add (label = new TextField (24));
            add (new Label ("Type"));
            add (type = new Choice ());
            // the region types writeIML1 knows
            type.add ("STRUCT");
            type.add ("CONTROL");
            type.add ("MOVIE");
            add (new Label ("Id"));
            add (id = new TextField (6));
            add (n = new Button ("New Region"));
            add (reset = new Button ("Reset Outline"));
            add (d = new Button ("Delete Region"));
            add (find = new Button ("Find Term..."));

            // A text event also follows displayR's setText; the region then already holds the
            // text, so nothing is stored.
            label.addTextListener
                (
                 new TextListener ()
                 {
                   public void textValueChanged (TextEvent e)
                   {
                     storeLabel (label.getText());
                   }
                 }
                );
            id.addTextListener
                (
                 new TextListener ()
                 {
                   public void textValueChanged (TextEvent e)
                   {
                     // Same comparison as storeLabel: only a real change of id is stored and marks
                     // the annotation changed, and with no region shown the typing stays only in
                     // the field.
                     if (r != null && !id.getText().equals(r.id))
                     {
                       r.id = id.getText();
                       changed();
                     }
                   }
                 }
                );
            type.addItemListener
                (
                 new ItemListener ()
                 {
                   public void itemStateChanged (ItemEvent e)
                   {
                     // Unlike label and id there is no comparison here: any item event stores the
                     // selection and marks the annotation changed, even when it equals r.type.
                     if (r != null)
                     {
                       r.type = type.getSelectedItem();
                       changed();
                     }
                   }
                 }
                );
            n.addActionListener
                (
                 new ActionListener ()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     Annotation an = owner.p.an;
                     // Deselecting first leaves no earlier region highlighted; the new region is
                     // taken to be the last of rr, so with three regions before it,
                     // setCurrentRegion gets index 3.
                     an.deselectCurrentRegion();
                     Annotation.Region nr = an.addEmptyRegion(an);
                     // Scribble.paint draws every label, and loadIML1 needs a type and id.
                     nr.action = "";
                     // Item 0 is STRUCT, the first type added above.
                     nr.type = type.getItem(0);
                     nr.id = "";
                     an.setCurrentRegion(an.rr.size()-1);
                     displayR(nr);
                     changed();
                     // the next drag becomes its outline
                     owner.p.scribble.mouseState = Scribble.READY_TO_DRAW_OUTLINE;
                   }
                 }
                );
            reset.addActionListener
                (
                 new ActionListener ()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     // Only the current region's outline is cleared; its label, type and id stay,
                     // and the next drag traces a new outline.
                     owner.p.an.zeroCurrentOutline();
                     owner.p.scribble.repaint();
                     owner.p.scribble.mouseState = Scribble.READY_TO_DRAW_OUTLINE;
                   }
                 }
                );
            d.addActionListener
                (
                 new ActionListener ()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     Annotation an = owner.p.an;
                     Annotation.Region cr = an.getCurrentRegion();
                     // With no current region the press does nothing.
                     if (cr == null)
                       return;
                     an.deleteRegion(an, cr);
                     // ci of -1 leaves no region current, and displayR(null) empties the fields so
                     // later typing has no region to go to.
                     an.ci = -1;
                     displayR(null);
                     changed();
                   }
                 }
                );
            find.addActionListener
                (
                 new ActionListener ()
                 {
                   public void actionPerformed (ActionEvent e)
                   {
                     // Each press opens a new finder window for this page.
                     new FindFrame(owner.p);
                   }
                 }
                );
	}

          // show a region's fields; null empties them
        void displayR (Annotation.Region cr)
        {
          // r is set before the setText calls, so the text events they raise compare against the
          // new region's own values and store nothing; set afterwards, the old region would take
          // the new one's label and id.
          r = cr;
          if (cr == null)
          {
            // With r null the emptied fields store nothing; the type choice keeps its last
            // selection.
            label.setText("");
            id.setText("");
            return;
          }
          // Null action and id show as empty text; a null type leaves the choice as it was.
          label.setText(cr.action == null ? "" : cr.action);
          if (cr.type != null)
            type.select(cr.type);
          id.setText(cr.id == null ? "" : cr.id);
        }

          // the term chosen in the FM term finder becomes the label
        void changeLabel (String term)
        {
          if (r == null)
            return;
          // storeLabel is called directly too, so the term is stored even if no text event
          // follows; if one does, it finds the text equal and stores nothing.
          label.setText(term);
          storeLabel(term);
        }

        void storeLabel (String s)
        {
          // Stores only a real difference: with r.action "Heart", storing "Heart" does nothing,
          // while storing "Brain" sets it and marks the change.
          if (r != null && !s.equals(r.action))
          {
            r.action = s;
            changed();
          }
        }

        void changed ()
        {
          // The repaint follows so the drawing area shows the edit at once.
          owner.p.an.setChanged(true);
          owner.p.scribble.repaint();
        }
    }
}
