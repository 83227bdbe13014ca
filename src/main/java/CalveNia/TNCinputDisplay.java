package CalveNia;

import java.awt.BorderLayout;

import mas.swing.PopButton;

/**
 * TNCinputDisplay is a PopButton for a display of the commands sent.
 */
public class TNCinputDisplay extends PopButton
{
        private static final long serialVersionUID = 1L;
        protected CalveNia_2 terminal;

        // **** constructors, build methods, initializers***************
        public TNCinputDisplay(CalveNia_2 tncterm)
        {
                super(new BorderLayout(), "Input Display");
                init(tncterm);
        }

        protected void init(CalveNia_2 tncterm)
        {
                // Must be set before send is called; both send methods delegate to this terminal.
                terminal = tncterm;
        }

        // ********* delegation methods for easy calling ************
        protected void send(StringBuffer text)
        {
                // Passes the buffer object itself; only the terminal decides what happens to it.
                terminal.send(text);
        }

        protected void send(StringBuffer text, boolean endOfLine)
        {
                terminal.send(text, endOfLine);
        }
}
