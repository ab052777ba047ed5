package org.jpos.apps.qsp;

import java.io.IOException;

/**
 * jPOS QSP
 */
public interface QSPMBean {
    /**
     * sets QSP config file
     * @param cfgFile path to configuration file
     */
    public void setConfigFile (String cfgFile) throws IOException;

    /**
     * @return configuration file
     */
    public String getConfigFile ();

    /**
     * @return monitor config interval
     */
    public long getMonitorConfigInterval ();

    /**
     * sets the monitor config interval
     */
    public void setMonitorConfigInterval (long interval);

    /**
     * @return elapsed time
     */
    public long  getElapsed();

    /**
     * shutdown this QSP
     */
    public void shutdown ();
}
