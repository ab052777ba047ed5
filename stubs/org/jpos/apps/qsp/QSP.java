/*
 * Stand-in for the QSP host that loads ControlPanel. The real host comes with org.jpos:jpos, which
 * this project may not use (AGPL), so this plain host keeps only what the panel and its example
 * need. Its main() is the example: it builds a ControlPanel with a few labelled components in a
 * grid and shows it.
 */
package org.jpos.apps.qsp;

import javax.swing.JButton;
import javax.swing.JLabel;

public class QSP implements QSPMBean {
    String configFile;
    long monitorConfigInterval;
    final long start = System.currentTimeMillis();

    public void setConfigFile (String cfgFile) {
        configFile = cfgFile;
    }
    public String getConfigFile () {
        return configFile;
    }
    public long getMonitorConfigInterval () {
        return monitorConfigInterval;
    }
    public void setMonitorConfigInterval (long interval) {
        monitorConfigInterval = interval;
    }
    public long getElapsed () {
        return System.currentTimeMillis() - start;
    }
    public void shutdown () {
        System.exit (0);
    }

    public static void main (String[] args) {
        ControlPanel panel = new ControlPanel (new QSP(), 2, 2);
        panel.add (new JLabel ("Channel"));
        panel.add (new JLabel ("connected"));
        panel.add (new JLabel ("Transactions"));
        panel.add (new JButton ("Reset"));
        panel.showUp ();
    }
}
