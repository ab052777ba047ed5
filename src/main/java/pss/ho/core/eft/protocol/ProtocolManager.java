/*
 * Holds one payment transaction and the raw bytes exchanged for it, and defines the shared codes:
 * transaction type letters, field numbers, input and transmit modes, and the remote error codes
 * that the exception classes hand to PssException. Every is* predicate reads the current
 * BizTransaction, so setTransaction must come first when a caller wants answers about another
 * transaction. The message cycle runs through setMessage, which stores reply text and its bytes,
 * then pack, which fills requirement in subclasses. After that, makeRequirement returns those
 * bytes, and unpack lets subclasses parse currentMsg. Here pack and unpack do nothing, and the
 * policy hooks return fixed answers for subclasses to override.
 */
package pss.ho.core.eft.protocol;

import pss.ho.core.eft.protocol.exception.InvalidAnswerException;
import pss.ho.transaction.BizTransaction;

public class ProtocolManager implements Cloneable {

  /*
   * Transaction Types
   */
  public static final String REFUND = "R";
  public static final String VOID = "V";
  public static final String PREAUTHORIZATION = "P";
  public static final String PURCHASE = "S";
  public static final String BATCH_CLOSE = "C";
  public static final String BATCHUPLOAD = "U";
  public static final String ACQUIRERINFO = "O";
  public static final String BALANCECHECK = "B";
  public static final String ECHO = "E";
  public static final String PRESENTATION = "M";
  public static final String SHORTPRESENTATION = "N";
  public static final String QUERY = "Q";
  public static final String ADMINISTRATIVE = "A";
  /**
   * ADMINPRICECHANGE shares the letter of ADMINISTRATIVE, so isAdministrative answers true for
   * both and the type alone cannot tell them apart.
   */
  public static final String ADMINPRICECHANGE = "A";

  public static final int REVERSED = 3;

  /*
   * Transaction Fields
   */
  public static final int TRANTYPE = 0;
  /**
   * These numbers are used as message field numbers; ISO8583Default passes them to setField and
   * getValue, so changing one moves its data to another field of the packed message.
   */
  public static final int TRACENUM = 11;
  public static final int ACCOUNTNUMBER = 2;
  public static final int AMOUNT = 4;
  public static final int TIME = 12;
  public static final int DATE = 13;
  public static final int EXPDATE = 14;
  public static final int REFERNCENUM = 37;
  public static final int MERCHANTID = 42;
  public static final int RESPONSECODE = 39;
  public static final int AUTHNUM = 38;
  public static final int ACCEPTORTERMINAL = 41;
  public static final int TRACK1 = 45;
  public static final int TRACK2 = 35;
  public static final int PIN_WORKINGKEY = 52;
  public static final int SECCODE = 55;
  public static final int INSTALLMENTS = 48;
  public static final int HOSTMESSAGE = 63;
  public static final int TICKETNUM = 62;
  public static final int BANKACCOUNT = 34;
  public static final int INFORMATION = 59;
  public static final int CURRENCY = 49;

  /* Transit Transaction Fields */
  public static final int TRANSIT_TERMINAL = 80;
  public static final int TRANSIT_PLAN = 81;
  public static final int TRANSIT_ORIG_TKT = 82;
  public static final int TRANSIT_LOC_DATE = 83;
  public static final int TRANSIT_LOC_TIME = 84;
  public static final int TRANSIT_ACQUIRER = 85;
  public static final int TRANSIT_CARD = 86;
  public static final int TRANSIT_DEBITCARD = 87;
  public static final int TRANSIT_PERSONALID = 88;
  public static final int TRANSIT_PIN = 89;
  public static final int TRANSIT_WORKINGKEY = 90;
  public static final int TRANSIT_BATCHNUMBER = 91;
  public static final int TRANSIT_ACCOUNT_TYPE = 92;

  /* Remote Errors */
  public static final String ReverseNotFoundException = "00";
  /**
   * Some codes repeat: two constants share "00" and two share "0", so those codes alone do not say
   * which error occurred. The exception classes pass these strings on, e.g.
   * HostCommunicationException sends "91".
   */
  public static final String TransactionAlreadyVoidedException = "00";
  public static final String OfflineTransactionException = "0";
  public static final String EmptyBatchException = "0";
  public static final String InvalidProtocolException = "101";
  public static final String InvalidTransactionTypeException = "112";
  public static final String SystemError = "99";
  public static final String InvalidTerminalException = "113";
  public static final String OriginalTransactionNotFoundException = "114";
  public static final String InvalidCardException = "104";
  public static final String InvalidCvcException = "105";
  public static final String InvalidAcquirerException = "100";
  public static final String InvalidAcceptorTerminalException = "103";
  public static final String CouldNotLockTerminalException = "80";
  public static final String HostCommunicationException = "91";
  public static final String CardExpiredException = "102";
  public static final String InvalidInstallmentException = "106";
  public static final String InvalidMerchantException = "107";
  public static final String InvalidPlanException = "108";
  public static final String InvalidPrefixException = "109";
  public static final String CvcRequiredException = "110";
  public static final String PinRequiredException = "111";
  public static final String InvalidAnswerException = "120";
  public static final String InvalidCurrencyException = "116";

  public static final String InvalidAuthNumberException = "117";
  public static final String TransactionNotAllowed = "121";

  public static final String ExpDateRequiredException = "122";

  /**
   * response holds the last reply bytes, filled by unpack in ISO8583Default; requirement holds the
   * outgoing bytes, set by setMessage or by a subclass pack.
   */
  protected byte[] response = null;
  protected byte[] requirement = null;
  protected String sreq = null;
  /**
   * Both flags are read when ISO8583Default builds a processing code: moreTransactions turns its
   * last digit into 1, and forcedBatchClose picks code 96 over 92 for a batch close.
   */
  protected boolean moreTransactions = false;
  protected boolean forcedBatchClose = false;

  /**
   * Keeps the text last given to setMessage; ISO8583Default.unpack parses it as the reply.
   */
  protected String currentMsg = null;

  /**
   * Each manager starts with its own new BizTransaction; setTransaction replaces it, and every
   * predicate below follows the replacement.
   */
  protected BizTransaction currentTransaction = new BizTransaction();

  public ProtocolManager() throws Exception {

  }

  public void showFields() throws Exception {
    currentTransaction.showFields();
  }

  public boolean isPurchase() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(PURCHASE);
  }

  public boolean isOperatorCheck() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(ACQUIRERINFO);
  }

  public boolean isPresentation() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(PRESENTATION);
  }

  public boolean isShortPresentation() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(SHORTPRESENTATION);
  }

  public boolean isBatchUpload() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(BATCHUPLOAD);
  }

  public boolean isBalanceCheck() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(BALANCECHECK);
  }

  public boolean isEcho() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(ECHO);
  }

  public boolean isAdministrative() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(ADMINISTRATIVE);
  }

  public boolean isVoid() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(VOID);
  }

  /**
   * Reads the voided flag of the transaction, unlike isVoid, which tests whether the type is the
   * void letter.
   */
  public boolean isVoided() throws Exception {
    return getTransaction().getVoided();
  }

  public boolean isRefund() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(REFUND);
  }

  public boolean isQuery() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(QUERY);
  }

  public boolean isBatchClose() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(BATCH_CLOSE);
  }

  /**
   * The manual, band and e-commerce checks compare the transaction mode with "M", "R" and "E"
   * ignoring case, so a mode matching none of them makes all three false.
   */
  public boolean isManualTransaction() throws Exception {
    return isManualTransaction(getTransaction());
  }

  public boolean isBandTransaction(BizTransaction trans) throws Exception {
    return trans.getTransactionMode().equalsIgnoreCase(ProtocolManager.INPUT_CARD_READER);
  }

  public boolean isManualTransaction(BizTransaction trans) throws Exception {
    return trans.getTransactionMode().equalsIgnoreCase(ProtocolManager.INPUT_MANUAL);
  }

  public boolean isBandTransaction() throws Exception {
    return isBandTransaction(getTransaction());
  }

  public boolean isECommerceTransaction() throws Exception {
    return getTransaction().getTransactionMode().equalsIgnoreCase(ProtocolManager.INPUT_ECOMMERCE);
  }

  /**
   * @return Returns the moreTransactions.
   */
  public boolean hasMoreTransactions() {
    return moreTransactions;
  }

  /**
   * @param moreTransactions The moreTransactions to set.
   */
  public void setMoreTransactions(boolean moreTransactions) {
    this.moreTransactions = moreTransactions;
  }

  /**
   * @return Returns the forcedBatchClose.
   */
  public boolean isForcedBatchClose() {
    return forcedBatchClose;
  }

  /**
   * @param forcedBatchClose The forcedBatchClose to set.
   */
  public void setForcedBatchClose(boolean forcedBatchClose) {
    this.forcedBatchClose = forcedBatchClose;
  }

  public boolean isDebit() throws Exception {
    return getTransaction().getIsDebit();
  }

  public boolean isPreauthorization() throws Exception {
    return getTransaction().getTransactionType().equalsIgnoreCase(PREAUTHORIZATION);
  }

  /**
   * Reads the reversed flag rather than a type letter; no transaction type marks a reversal.
   */
  public boolean isReverse() throws Exception {
    return getTransaction().getReversed();
  }

  /**
   * isOnline and isOffline compare the transmit mode with "ON" and "OFF" ignoring case, so any
   * other text makes both false.
   */
  public boolean isOnline() throws Exception {
    return getTransaction().getTransmitMode().equalsIgnoreCase(MODE_ON);
  }

  public boolean isOffline() throws Exception {
    return getTransaction().getTransmitMode().equalsIgnoreCase(MODE_OFF);
  }

  public void setOffline() throws Exception {
    getTransaction().setTransmitMode(ProtocolManager.MODE_OFF);
  }

  public BizTransaction getTransaction() {
    return currentTransaction;
  }

  public void setTransaction(BizTransaction transaction) {
    this.currentTransaction = transaction;
  }

  /**
   * Each char is narrowed to its low eight bits, so characters above code 255 are altered; for
   * example 'A' (65) becomes byte 65. The text itself stays in currentMsg for unpack.
   */
  public void setMessage(String sMessage) {
    currentMsg = sMessage;
    char[] chars = sMessage.toCharArray();
    byte[] bytes = new byte[chars.length];
    for(int i = 0; i < chars.length; i++) {
      bytes[i] = (byte)chars[i];
    }
    requirement = bytes;
  }

  /**
   * Returns the bytes last stored by setMessage or pack, or null if neither ran; a subclass may
   * wrap them, as ISO8583Default adds a header.
   */
  public byte[] makeRequirement() throws Exception {
    return requirement;
  }

  /**
   * Accepts every value here; a subclass may override it to reject one.
   */
  public void validateAuthNumber(String sreq) throws Exception {
  }

  /**
   * A missing response code counts as not approved and only code 0 approves, so 5 gives false and
   * 0 gives true.
   */
  public boolean isApproved() throws Exception {
    Long responseCode = currentTransaction.getResponseCode();
    if(responseCode == null)
      return false;
    return responseCode.longValue() == 0;
  }

  /**
   * Matches this transaction against the one held by pm: the acceptor terminal must be equal
   * ignoring case, and the trace must be equal except for echoes, which ISO8583Default.pack sends
   * without a trace. A mismatch throws InvalidAnswerException with code "120".
   */
  public void checkResponseFields(ProtocolManager pm) throws Exception {
    if(!getTransaction().getAcceptorTerminal().equalsIgnoreCase(pm.getTransaction().getAcceptorTerminal())) {
      throw new InvalidAnswerException("Terminal inválida : " + getTransaction().getAcceptorTerminal());
    }
    if(!isEcho() && (getTransaction().getTrace() != pm.getTransaction().getTrace())) {
      throw new InvalidAnswerException("Trace inválido : " + getTransaction().getTrace());
    }
  }

  /**
   * Object.clone copies fields shallowly, so the clone shares currentTransaction and the byte
   * arrays with this manager until one of them calls setTransaction or stores new bytes.
   */
  @Override
  public ProtocolManager clone() throws CloneNotSupportedException {
    return (ProtocolManager)super.clone();
  }

  public static final String MODE_ON = "ON";
  public static final String MODE_OFF = "OFF";

  public static final String INPUT_CARD_READER = "R";
  public static final String INPUT_MANUAL = "M";
  public static final String INPUT_ECOMMERCE = "E";

  /**
   * Policy hooks with fixed answers here: no trace reset after a batch close, every transaction
   * sent in batch upload, none forced offline, and no action on a communication error.
   */
  public boolean hasToResetTraceNumberAfterBatchClose() {
    return false;
  }

  /**
   * Returns null and leaves requirement untouched; ISO8583Default overrides it to build the
   * message and keeps the result in requirement rather than returning it.
   */
  public String pack() throws Exception {
    return null;
  }

  public void unpack() throws Exception {

  }

  public boolean mustSendInBatchUpload() throws Exception {
    return true;
  }

  public boolean mustSendItOffline() {
    return false;
  }

  public void onCommError() {
  }
}
