package pss.ho.core.eft.protocol.exception;

import pss.core.tools.PssException;

public class InvalidAnswerException extends PssException {
  static final long serialVersionUID = 101010101482L;

  public InvalidAnswerException(String _msg, Throwable _cause) {
    // "120" matches ProtocolManager.InvalidAnswerException.
    super("120", _msg, _cause);
  }

  public InvalidAnswerException(String _msg) {
    super("120", _msg);
  }
}
