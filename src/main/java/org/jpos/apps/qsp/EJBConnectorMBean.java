/*
 * Management interface exposing host, port, adapter and protocol as readable and writable
 * attributes through matching getter and setter pairs.
 */
package org.jpos.apps.qsp;

public interface EJBConnectorMBean {
    public void setHost (String host);
    public String getHost ();
    public void setPort (int port);
    public int getPort ();
    public void setAdapter (String adapter);
    public String getAdapter ();
    public void setProtocol (String protocol);
    public String getProtocol ();
}
