/*
 * A Swing panel that lays its components out in a rows by cols grid for a QSP instance; showUp
 * places it in its own window.
 */
package org.jpos.apps.qsp;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * provides a simple control panel for QSP
 */

public class ControlPanel extends JPanel {
    QSP qsp;

    /**
     * Static, so every panel shares one frame reference and a later showUp replaces it.
     */
    static JFrame frame;

    public ControlPanel (QSP qsp, int rows, int cols) {
        super();
        this.qsp = qsp;
        setLayout (new GridLayout (rows, cols));
    }

    public void showUp () {
        frame = new JFrame ("jPOS QSP");
        frame.addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent e) {
                // Closing the window ends the whole JVM, not just this panel.
                System.exit(0);
            }
        });
        // Option panes opened without a parent attach to this frame.
        JOptionPane.setRootFrame (frame);
        frame.getContentPane().setLayout (new BorderLayout());
        frame.getContentPane().add (this, BorderLayout.CENTER);
        frame.show();
        frame.pack();
    }
}
