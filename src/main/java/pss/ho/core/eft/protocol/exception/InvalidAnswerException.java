/*
 * Exception carrying remote error code "120" from ProtocolManager.InvalidAnswerException;
 * checkResponseFields throws it when a reply's terminal or trace does not match.
 */
package pss.ho.core.eft.protocol.exception;

import pss.core.tools.PssException;
import pss.ho.core.eft.protocol.ProtocolManager;

public class InvalidAnswerException extends PssException {
  static final long serialVersionUID = 101010101482L;

  public InvalidAnswerException(String _msg, Throwable _cause) {
    super(ProtocolManager.InvalidAnswerException, _msg, _cause);
  }

  public InvalidAnswerException(String _msg) {
    super(ProtocolManager.InvalidAnswerException, _msg);
  }
}
