package CalveNia;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import mas.swing.PopButton;

/**
 * TNCoutputDisplay is a PopButton for a display of the responses received.
 */

public class TNCoutputDisplay extends PopButton
{
        private static final long serialVersionUID = 1L;

        /**
         * Constructs <code>TNCoutputDisplay</code>.
         */
        public TNCoutputDisplay()
        {
                // Titled "Output Display"; the contents are only a label.
                super(new BorderLayout(), "Output Display");
                init();
        }

        /**
         * Initialize without parameters.
         */
        protected void init()
        {
                // receive() ignores its text, so the label never changes and interpreter output
                // shown here is dropped unless a subclass overrides receive.
                JLabel jl = new JLabel("This is a placeholder.");
                this.add(jl, BorderLayout.CENTER);
        }

        /**
         * Receives and handles the given text for the display. Does nothing.
         */
        public void receive(String text)
        {
                // Override this
        }
}
