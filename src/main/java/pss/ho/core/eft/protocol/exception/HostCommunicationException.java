package pss.ho.core.eft.protocol.exception;

import pss.core.tools.PssException;

public class HostCommunicationException extends PssException {
  static final long serialVersionUID = 101010101481L;

  public HostCommunicationException(String _msg, Throwable _cause) {
    // "91" matches ProtocolManager.HostCommunicationException.
    super("91", _msg, _cause);
  }

  public HostCommunicationException(String _msg) {
    super("91", _msg);
  }
}
