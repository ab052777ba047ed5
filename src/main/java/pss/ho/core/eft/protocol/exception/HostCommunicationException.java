/*
 * Exception carrying remote error code "91" from ProtocolManager.HostCommunicationException, with
 * or without a cause, through PssException.
 */
package pss.ho.core.eft.protocol.exception;

import pss.core.tools.PssException;
import pss.ho.core.eft.protocol.ProtocolManager;

public class HostCommunicationException extends PssException {
  static final long serialVersionUID = 101010101481L;

  public HostCommunicationException(String _msg, Throwable _cause) {
    super(ProtocolManager.HostCommunicationException, _msg, _cause);
  }

  public HostCommunicationException(String _msg) {
    super(ProtocolManager.HostCommunicationException, _msg);
  }
}
