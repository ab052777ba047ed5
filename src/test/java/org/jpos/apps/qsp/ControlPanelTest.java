/*
 * Checks that showUp places the panel as the first component of the static QSP frame, titled "jPOS
 * QSP". It also checks that the panel's GridLayout has the rows and columns given to the
 * constructor.
 */
package org.jpos.apps.qsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.GridLayout;

import org.junit.Test;

public class ControlPanelTest {
    @Test
    public void showUpPutsThePanelInItsGridInTheQspFrame () {
        ControlPanel panel = new ControlPanel (new QSP(), 3, 2);
        panel.showUp ();
        try {
            assertEquals ("jPOS QSP", ControlPanel.frame.getTitle());
            assertSame (panel, ControlPanel.frame.getContentPane().getComponent (0));
            GridLayout layout = (GridLayout) panel.getLayout();
            assertEquals (3, layout.getRows());
            assertEquals (2, layout.getColumns());
        } finally {
            // The frame is static and shared, so it is disposed even when an assertion fails.
            ControlPanel.frame.dispose ();
        }
    }
}
