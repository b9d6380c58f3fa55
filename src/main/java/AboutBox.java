/*
 * Shows a modal or modeless dialog with a centred single column of text lines above an OK button.
 * The constructor builds the components, fills the text panel, then positions, packs and shows the
 * dialog. Both the OK button and the window's close box end in dispose().
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class AboutBox extends JDialog {
    private JButton jbOK;
    private JPanel jpTextPanel;

	public AboutBox(Frame parent, boolean modal) {
		super(parent, modal);
		// initComponents must run first because it creates jpTextPanel, which initTextPanel fills.
		initComponents();
		initTextPanel();
		setLocation(300,200);
		requestFocus();
		// pack runs after the labels are added, so the dialog is sized to fit every line.
		pack();
		show();
	}
	
	private void initComponents() {
		jbOK = new JButton();
		jpTextPanel = new JPanel();

        // Closing through the window frame takes the same dispose path as the OK button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });


		jbOK.setText("OK");
		jbOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbOKActionPerformed(evt);

			}

		});

		getContentPane().add(jbOK, BorderLayout.SOUTH);

		// Zero rows with one column lets the grid grow one equal-height row per label added.
		jpTextPanel.setLayout(new GridLayout(0,1));
		
		getContentPane().add(jpTextPanel, BorderLayout.CENTER);

	}

	private void jbOKActionPerformed(ActionEvent evt) {
		closeDialog();
	} 


    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        closeDialog();
    }

    private void closeDialog() {
        dispose();
    }

    private void initTextPanel() {
    	// Labels holding a single space act as blank spacer rows between the groups of text.
    	jpTextPanel.add(new Label(" ", Label.CENTER));
    	jpTextPanel.add(new Label("Version:  "+AnnoteImage.VERSION, Label.CENTER));
    	jpTextPanel.add(new Label("Released:  "+AnnoteImage.DATE, Label.CENTER));
    	jpTextPanel.add(new Label(" ", Label.CENTER));
        jpTextPanel.add(new Label("Jane Doe", Label.CENTER));
        jpTextPanel.add(new Label("Sample Research Group", Label.CENTER));
        jpTextPanel.add(new Label("Department of Sample Sciences", Label.CENTER));
        jpTextPanel.add(new Label("Example University", Label.CENTER));
        jpTextPanel.add(new Label(" ", Label.CENTER));
        jpTextPanel.add(new Label("Comments to:", Label.CENTER));
        jpTextPanel.add(new Label(" ", Label.CENTER));
        jpTextPanel.add(new Label("jane.doe@mail.example", Label.CENTER));
        jpTextPanel.add(new Label(" ", Label.CENTER));
        jpTextPanel.add(new Label("(c) 1998, 1999, 2000 Example University", Label.CENTER));
        jpTextPanel.add(new Label("all rights reserved", Label.CENTER));
    	jpTextPanel.add(new Label(" ", Label.CENTER));
    }
}
