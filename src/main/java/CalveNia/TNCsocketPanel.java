package CalveNia;

import quaneTro.BasicSocketPanel;
import quaneTro.QuaneTroServer;

import java.awt.event.ActionEvent;

/**
 * TNCsocketPanel is in charge of dealing with user actions with the
 * connection part of the terminal.
 */

public class TNCsocketPanel extends BasicSocketPanel
{
        private static final long serialVersionUID = 1L;

        /**
         * Constructor to create a panel for the given server, host and socket.
         */
        public TNCsocketPanel(QuaneTroServer bfe, String newHost, int newSocket)
        {
                // specialActions is overridden with no body, so this panel adds no actions beyond
                // those of the base panel.
                super(bfe, newHost, newSocket);
        }

        // ************ actions ******************
        @Override
        protected void specialActions(ActionEvent e)
        {
        }
}
