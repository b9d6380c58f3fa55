/*
 * Shows a centred question label inside a 10-pixel margin; setMessage() can replace its text.
 */
package gjt;

import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

class YesNoPanel extends Panel {

    private Label questionLabel;

    public YesNoPanel(String question) {
        add("Center", (questionLabel = new Label(question,
						 Label.CENTER)));
    }

    public void setMessage(String question) {
        questionLabel.setText(question);
    }

    public Insets insets() {
        return new Insets(10, 10, 10, 10);
    }
}
