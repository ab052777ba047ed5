/*
 * Turns the current transaction into a jPOS ISOMsg packed with ISO87BPackager and reads replies
 * back into it. pack chooses the MTI and processing code from the transaction type, reversal flag
 * and transmit mode, fills the fields each type needs, and stores the packed bytes in requirement.
 * makeRequirement then puts a fixed header before those bytes. unpack takes the reply text last
 * given to setMessage, drops its first five bytes, and copies response code, host message,
 * authorization and reference numbers into the transaction. beforePack and afterUnpack are empty
 * hooks run just before packing and just after unpacking.
 */
package pss.ho.core.eft.protocol.implementation.ISO8583;

import java.math.BigDecimal;
import java.util.Date;

import org.jpos.iso.ISODate;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.ISO87BPackager;

import pss.core.tools.JDateTools;
import pss.core.tools.JTools;
import pss.core.tools.PssLogger;
import pss.ho.core.eft.protocol.ProtocolManager;

/*
 * ISO 8583 protocol manager packing messages with the jPOS ISO87B packager.
 */
public class ISO8583Default extends ProtocolManager {
  /**
   * The message being packed; pack() starts a new one, so no field of a previous pack is resent.
   */
  protected ISOMsg m = new ISOMsg();

  public ISO8583Default() throws Exception {
    super();
  }

  @Override
  public byte[] makeRequirement() throws Exception {
    // Fixed header prepended to the packed message
    String header = "6000060000";
    // The header is converted from hex through hexStr2bin and then getBytes with the platform
    // charset; changing header changes every outgoing frame.
    byte[] headerBytes = JTools.hexStr2bin(header, 10).getBytes();

    // The frame is the header bytes followed by requirement, so pack or setMessage must have set
    // requirement first.
    byte[] frame = new byte[requirement.length + headerBytes.length];
    int i = 0;
    for(; i < headerBytes.length; i++) {
      frame[i] = headerBytes[i];
    }
    // i continues from the header length, so this loop writes the message right after the header.
    for(int from = 0; i < frame.length; i++) {
      frame[i] = requirement[from++];
    }
    return frame;
  }

  /**
   * Sets the field, ignoring null or empty values.
   * 
   * @param fno
   * @param value
   * @throws Exception
   */
  public void setField(int fno, String value) throws Exception {
    // Null or empty values leave the field unset.
    if(value == null) return;
    if(value.length() == 0) return;
    m.set(fno, value);
  }

  /**
   * Gets the specified Field value.
   * 
   * @param fno The Field number identifying the desired data.
   * @return the Value for Field <code>fno</code>, or null if it is not set.
   * @throws Exception
   */
  public Object getField(int fno) throws Exception {
    // Reads from the message built by the last pack, or from the empty message before any pack.
    return m.getValue(fno);
  }

  protected String getAmount() throws Exception {
    return getAmount(currentTransaction.getAmount());
  }

  /**
   * Rounds to whole cents, e.g. 12.34 becomes 1234.0, then "1234", padded to "000000001234". The
   * plain form keeps the dot and no exponent, also from 1e7 cents on.
   */
  protected String getAmount(double d) throws Exception {
    String samount = BigDecimal.valueOf(JTools.rd(d * 100, 0)).setScale(1).toPlainString();
    int idx = samount.indexOf(".");
    samount = samount.substring(0, idx);
    return JTools.lpad(samount, "0", 12);
  }

  @Override
  public String pack() throws Exception {
    PssLogger.logDebug("TxType : (" + currentTransaction.getTransactionType() + ")");

    m = new ISOMsg();
    // The MTI comes from type, reversed flag and transmit mode, e.g. an online purchase gives
    // "0200".
    m.setMTI(generateMTI());

    // A batch upload resends an earlier transaction, so its processing code uses the original
    // type, e.g. an original refund with isDebit false gives "200000".
    if(!isBatchUpload()) {
      PssLogger.logDebug("procCode : (" + generateProcessingCode(currentTransaction.getTransactionType()) + ")");
      setField(3, generateProcessingCode(currentTransaction.getTransactionType()));
    } else {
      PssLogger.logDebug("procCode Orig : (" + generateProcessingCode(currentTransaction.getOriginalTransType()) + ")");
      setField(3, generateProcessingCode(currentTransaction.getOriginalTransType()));
    }

    // Field 7 is the time at packing as MMddHHmmss, not a time stored in the transaction.
    setField(7, JDateTools.DateToString(new Date(), "MMddHHmmss"));
    setField(24, "211");
    setField(ProtocolManager.ACCEPTORTERMINAL, currentTransaction.getAcceptorTerminal());
    setField(60, "TIT10");

    // Echoes carry no trace or merchant, and checkResponseFields skips the trace check for them.
    if(!isEcho()) {
      setField(ProtocolManager.TRACENUM, currentTransaction.getTrace() + "");
      setField(ProtocolManager.MERCHANTID, currentTransaction.getMerchant());
    }

    // Card, amount and date fields go only on transactions that are neither batch close nor echo.
    if(!isBatchClose() && !isEcho()) {
      // Account number and expiry date are sent only for manual entry; other modes rely on the
      // track fields below.
      if(isManualTransaction()) {
        setField(ProtocolManager.ACCOUNTNUMBER, currentTransaction.getPlainAccountNumber());
        setField(ProtocolManager.EXPDATE, currentTransaction.getPlainExpDate());
      }
      // Field 4 is left out when the amount is zero or negative.
      if(currentTransaction.getAmount() > 0) setField(ProtocolManager.AMOUNT, getAmount());
      setField(ProtocolManager.TIME, ISODate.getTime(JDateTools.StringToDate(currentTransaction.getLocalTime(), "HHmmss")));
      setField(ProtocolManager.DATE, ISODate.getDate(currentTransaction.getLocalDate()));
      setField(22, getInputMode());
      setField(25, getPOSCondition());
      // The reference number is sent only for voids and batch uploads.
      if(isVoid() || isBatchUpload()) {
        setField(ProtocolManager.REFERNCENUM, currentTransaction.getReferenceNum());
      }
      setField(ProtocolManager.AUTHNUM, currentTransaction.getAuthNum());

      setField(ProtocolManager.TRACK2, currentTransaction.getPlainTrack2());

      // Track 1 is sent only when it has at least two characters.
      String track1 = currentTransaction.getPlainTrack1();
      if((track1 != null) && (track1.length() > 1)) {
        setField(ProtocolManager.TRACK1, track1);
      }

      // Field 46 is set to "1" when no track 1 is present, except in a batch upload.
      if((currentTransaction.getPlainTrack1() == null) && (!isBatchUpload())) {
        setField(46, "1");
      }

      // Every message reaching this branch gets currency "032"; the security code is left out of
      // voids.
      setField(ProtocolManager.CURRENCY, "032");
      if(!isVoid()) setField(ProtocolManager.SECCODE, currentTransaction.getPlainSecurityCode());

      setField(ProtocolManager.TICKETNUM, currentTransaction.getTicket() + "");

      // A batch upload's field 63 is the original MTI, built as not reversed with the original
      // transmit mode, plus the original trace padded to six digits, e.g. an original online
      // purchase with trace 123 gives "0200000123".
      if(isBatchUpload()) {
        setField(ProtocolManager.INSTALLMENTS, getField48(currentTransaction.getOriginalTransType()));
        setField(ProtocolManager.HOSTMESSAGE, generateMTI(currentTransaction.getOriginalTransType(), false, currentTransaction.getOrigTransmitMode()) + JTools.lpad(currentTransaction.getOriginalTransTrace() + "", "0", 6));
      } else {
        setField(ProtocolManager.INSTALLMENTS, getField48());
      }

    } else if(isBatchClose()) {
      // A batch close instead carries today's date in field 15 and the transaction information in
      // field 63.
      setField(15, ISODate.getDate(new Date()));
      setField(ProtocolManager.HOSTMESSAGE, currentTransaction.getInformation());
    }

    m.setPackager(new ISO87BPackager());

    // beforePack runs after every field and the packager are set, so an override sees the complete
    // message and may change it before packing.
    this.beforePack();

    // The packed bytes are kept in requirement for makeRequirement; the method itself returns
    // null.
    requirement = m.pack();

    return null;
  }

  @Override
  public void unpack() throws Exception {
    // Parses into a new message with its own packager, leaving m as the last packed request; the
    // reply text must have reached setMessage before this runs.
    ISOMsg me = new ISOMsg();
    me.setPackager(new ISO87BPackager());
    // the reply given to setMessage
    response = JTools.stringToByteArray(currentMsg);
    // skip the 5-byte header
    byte[] bResponse = new byte[response.length];
    for(int i = 5; i < response.length; i++) {
      bResponse[i - 5] = response[i];
    }
    me.unpack(bResponse);

    PssLogger.logDebug("MTI received: " + me.getMTI());

    // Field 39 text is parsed as a Long, so non-digit text throws; an echo reply without it is
    // taken as code 0, which isApproved reports as approved.
    if(me.getValue(ProtocolManager.RESPONSECODE) != null) {
      currentTransaction.setResponseCode(new Long((String)me.getValue(ProtocolManager.RESPONSECODE)));
    } else {
      if(this.isEcho()) {
        currentTransaction.setResponseCode(0L);
      }
    }
    // Without field 63 the host message defaults to "OK".
    String shm = (String)me.getValue(ProtocolManager.HOSTMESSAGE);
    if(shm != null) {
      currentTransaction.setHostMessage(shm);
    } else {
      currentTransaction.setHostMessage("OK");
    }

    // Authorization and reference numbers are overwritten only when the reply has them; otherwise
    // the request values stay.
    if(me.getValue(ProtocolManager.AUTHNUM) != null) {
      currentTransaction.setAuthNum((String)me.getValue(ProtocolManager.AUTHNUM));
    }
    if(me.getValue(ProtocolManager.REFERNCENUM) != null) {
      currentTransaction.setReferenceNum((String)me.getValue(ProtocolManager.REFERNCENUM));
    }

    afterUnpack();
  }

  public String getField48() throws Exception {
    return getField48(currentTransaction.getTransactionType());
  }

  public String getField48(String trxType) throws Exception {
    // Purchase, preauthorization and void send the plan followed by two-digit installments, e.g.
    // plan "P" with 3 installments gives "P03".
    if(trxType.equalsIgnoreCase(PURCHASE) || trxType.equalsIgnoreCase(PREAUTHORIZATION) || trxType.equalsIgnoreCase(VOID)) { return currentTransaction.getPlan() + JTools.lpad("" + currentTransaction.getInstallments(), "0", 2); }
    if(trxType.equalsIgnoreCase(REFUND)) { // plan
                                           // installs: 2 pos
                                           // origtkt: 4 pos
                                           // origdate: 6 pos
                                           // ddMMyy
      return (currentTransaction.getPlan() + JTools.lpad("" + currentTransaction.getInstallments(), "0", 2) + JTools.lpad("" + currentTransaction.getOriginalTicket(), "0", 4) + JTools.lpad(JDateTools.DateToString(currentTransaction.getOriginalDate(), "ddMMyy"), "0", 6));
    }
    // Any other type yields null, which setField ignores, so field 48 is left out.
    return null;
  }

  public String getPOSCondition() throws Exception {
    // pack calls this only for other types, so there it always gives "00".
    if(isEcho() || isBatchClose()) { return null; }
    return ("00");
  }

  public String getInputMode() throws Exception {
    // Manual entry gives "011" for debit and "012" otherwise, card reader "021" or "022",
    // e-commerce "810"; any other mode returns null and field 22 is not sent.
    if(isManualTransaction()) {
      if(isDebit()) { return "011"; }
      return "012";
    } else if(isBandTransaction()) {
      if(isDebit()) { return "021"; }
      return "022";
    } else if(isECommerceTransaction()) { return "810"; }
    return null;
  }

  public String generateMTI() throws Exception {
    return (generateMTI(currentTransaction.getTransactionType(), currentTransaction.getReversed(), currentTransaction.getTransmitMode()));
  }

  /**
   * Builds four digits: version 0, class, origin and function 0. Reversals take class 4 and stay
   * online, so a reversed offline purchase gives "0400"; an offline purchase gives "0220", a batch
   * upload not reversed "0320", an online echo "0800" and an online batch close "0500".
   */
  public String generateMTI(String transactionType, boolean isReversed, String transmitMode) {
    String smti = "0"; // versión del MTI

    if(isReversed) {
      smti += "4"; // tipo de mensaje : reversa
    } else {
      if(transactionType.equalsIgnoreCase(BATCH_CLOSE))
        smti += "5"; // tipo de mensaje : conciliación
      else if(transactionType.equalsIgnoreCase(BATCHUPLOAD))
        smti += "3";
      else if(transactionType.equalsIgnoreCase(ECHO))
        smti += "8"; // tipo de mensaje : mensaje de red
      else if(transactionType.equalsIgnoreCase(BALANCECHECK) || transactionType.equalsIgnoreCase(PREAUTHORIZATION))
        smti += "1"; // tipo de mensaje : autorización
      else
        smti += "2"; // tipo de mensaje : financiero terminal
    }

    if(transmitMode.equalsIgnoreCase(MODE_OFF) || transactionType.equalsIgnoreCase(BATCHUPLOAD)) {
      if(isReversed)
        smti += "0"; // las reversas SIEMPRE están ONLINE
      else
        smti += "2"; // protocolo 2 : offline
    } else {
      smti += "0"; // protocolo 0 : online
    }

    smti += "0"; // función 0 : request/response

    return (smti);
  }

  /**
   * Six digits: a two-digit type code, a third digit 1 for debit and 0 otherwise, then "000". A
   * debit purchase gives "001000", a credit void of a refund "220000", and a forced credit batch
   * close "960000". A type matching none of the branches leaves the code empty.
   */
  public String generateProcessingCode(String transactionType) throws Exception {

    String code = "";
    String incomingOutgoing = "0";
    String encryptionAccountType = "000";

    if(isDebit())
      incomingOutgoing = "1";
    else
      incomingOutgoing = "0";
    if(transactionType.equalsIgnoreCase(PURCHASE) || (transactionType.equalsIgnoreCase(PREAUTHORIZATION))) {
      code = "00" + incomingOutgoing + encryptionAccountType;
    } else if(transactionType.equalsIgnoreCase(REFUND)) {
      code = "20" + incomingOutgoing + encryptionAccountType;
    } else if(transactionType.equalsIgnoreCase(VOID)) {
      if(currentTransaction.isOrigTransRefund()) {
        code = "22" + incomingOutgoing + encryptionAccountType;
      } else {
        code = "02" + incomingOutgoing + encryptionAccountType;
      }
    } else if(transactionType.equalsIgnoreCase(BATCH_CLOSE)) {
      if(isForcedBatchClose()) {
        code = "96" + incomingOutgoing + encryptionAccountType;
      } else {
        code = "92" + incomingOutgoing + encryptionAccountType;
      }
    } else if(transactionType.equalsIgnoreCase(ECHO)) {
      code = "99" + incomingOutgoing + encryptionAccountType;
    } else if(transactionType.equalsIgnoreCase(BALANCECHECK)) {
      code = "31" + incomingOutgoing + encryptionAccountType;
    }
    // When more transactions follow, the last digit becomes 1, e.g. a normal credit batch close
    // "920000" becomes "920001".
    if(hasMoreTransactions())
      return code.substring(0, 5) + "1";
    else
      return code;
  }

  /**
   * Empty here; unpack calls afterUnpack once the reply fields are copied into the transaction, so
   * an override sees the updated transaction.
   */
  public void afterUnpack() throws Exception {
  }

  public void beforePack() throws Exception {
  }
}
