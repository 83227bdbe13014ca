package CalveNia;

import quaneTro.BasicInterpreter;

/**
 * Interpreter for the TNC terminal.
 */
public class TNCinterpreter extends BasicInterpreter
{
        protected TNCoutputDisplay tncOutputDisplay;

        /**
         * Constructs <code>TNCinterpreter</code>.
         */
        public TNCinterpreter(CalveNia_2 tnct)
        {
                super(tnct);
                // The reference is copied only once, here. If the terminal's display is replaced
                // or still null at this point, sendToDisplay uses the old value or throws.
                tncOutputDisplay = tnct.tncOutputDisplay;
        }

        /**
         * Displays given text.
         */
        public void sendToDisplay(String text)
        {
                tncOutputDisplay.receive(text);
        }

        /**
         * Overriding to return the text unchanged.
         */
        @Override
        protected String decipherThis(String text)
        {
                // Returns the text unchanged, with no decoding.
                return text;
        }
}
