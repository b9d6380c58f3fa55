/*
 * Builds two modal AWT dialogs and records which button was pressed as one of the shared YES, NO
 * and CANCEL codes. One dialog has Yes and No buttons, and the other adds Cancel. A caller
 * constructs a dialog and calls show, which blocks until the dialog is disposed, then reads
 * answer(). Each dialog listens to its own buttons. Its handler stores the code and disposes the
 * window, which ends the blocking show.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Dialogs.java:  modal dialog support classes
//

class Dialogs {
  static int YES = 1;
  static int NO = 0;
  static int CANCEL = -1;

  // ModalYesNoDialog package support class - general boolean query
  static class ModalYesNoDialog extends Dialog implements ActionListener {

    /**
     * Starts as NO, so the answer stays NO if the dialog goes away without a button handler
     * running.
     */
    private int answer = NO;

    ModalYesNoDialog (Frame frame, String msg) {
      super (frame, true);
      Label label = new Label (msg);
      add ("Center", label);
      Panel yn = new Panel();
      Button button = new Button ("Yes");
      button.addActionListener (this);
      yn.add (button);
      button = new Button ("No");
      button.addActionListener (this);
      yn.add (button);
      add ("South", yn);
      // button holds the last button added, so focus is asked for No here and for Cancel in the
      // three-way dialog.
      button.requestFocus ();
      pack ();
    }

    public synchronized int answer () {
      return (answer);
    }

    public synchronized void actionPerformed (ActionEvent e) {
      // An AWT Button's action command defaults to its label, so these strings must match the
      // labels above. Any other command leaves answer unchanged.
      if (e.getActionCommand ().equals ("Yes"))
        answer = YES;
      if (e.getActionCommand ().equals ("No"))
        answer = NO;
      dispose ();
    }

  }

  // Modal3wayDialog package support class - yes / no / cancel query for saving changes
  static class Modal3wayDialog extends Dialog implements ActionListener {

    /**
     * Starts as CANCEL, so a dismissal without a button press reads as cancel to callers such as
     * the save prompt.
     */
    private int answer = CANCEL;

    Modal3wayDialog (Frame frame, String msg) {
      super (frame, true);
      Label label = new Label (msg);
      add ("Center", label);
      Panel yn = new Panel();
      Button button = new Button ("Yes");
      button.addActionListener (this);
      yn.add (button);
      button = new Button ("No");
      button.addActionListener (this);
      yn.add (button);
      button = new Button ("Cancel");
      button.addActionListener (this);
      yn.add (button);
      add ("South", yn);
      button.requestFocus ();
      pack ();
    }

    public synchronized int answer () {
      return (answer);
    }

    public synchronized void actionPerformed (ActionEvent e) {
      if (e.getActionCommand ().equals ("Yes"))
        answer = YES;
      if (e.getActionCommand ().equals ("No"))
        answer = NO;
      if (e.getActionCommand ().equals ("Cancel"))
        answer = CANCEL;
      dispose ();
    }

  }
}
