/*
 * Builds and parses ISO 8583 messages for a pump client with the jPOS ISO87APackagerBBitmap
 * packager. pack picks the MTI and processing code from the transaction-kind checks, then copies
 * values from currentTransaction into numbered fields and returns the packed bytes as a String.
 * unpack does the reverse: it reads the reply held in currentMsg and writes the type, transmit
 * mode and reply fields back into currentTransaction. The two tank flags are plain state set
 * before pack, and nothing here clears them.
 */
package pss.ho.core.eft.protocol.implementation.ISO8583.pump;

import java.math.BigDecimal;

import org.jpos.iso.ISODate;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.ISO87APackagerBBitmap;

import pss.core.tools.JDateTools;
import pss.core.tools.JTools;
import pss.ho.core.eft.protocol.implementation.ISO8583.ISO8583Default;

public class ISO8583PumpClient extends ISO8583Default {

	public ISO8583PumpClient() throws Exception {
		super();
	}

	/**
	 * When true, pack sends MTI 0200 with processing code 000100 unless the message is an echo;
	 * the flag stays set until set back to false.
	 */
	boolean tankTransaction=false;
	private boolean isTankTransaction(){
		return tankTransaction;}
	public void setTankTransaction(boolean isTankTransaction){
		tankTransaction = isTankTransaction;}
	//entrega de combustible
	boolean tankDelivery=false;
	private boolean isTankDelivery(){
		return tankDelivery;}
	public void setTankDelivery(boolean isTankDelivery){
		tankDelivery = isTankDelivery;}

	@Override
	public String pack() throws Exception {

		// A new ISOMsg each time means fields from an earlier pack are not carried into this one.
		m = new ISOMsg();
		m.setPackager(new ISO87APackagerBBitmap());

		String mti;
		String processingCode;

		// The order of checks decides ties: echo wins over the tank flags, tank transaction over
		// tank delivery, and both tank flags over purchase.
		if (isEcho()) {
			mti = "0800";
			processingCode = "990000";
		} else if(isTankTransaction()){
			mti = "0200";
			processingCode = "000100";
		} else if(isTankDelivery()){
			mti = "0200";
			processingCode = "000101";
		} else if (isPurchase()) {
			mti = "0200";
			processingCode = "000000";
			// An offline purchase keeps processing code 000000 but goes as an 0220 advice instead
			// of 0200.
			if(isOffline())
				mti = "0220"; 
		} else if (isPreauthorization()) {
			mti = "0100";
			processingCode = "003000";

		} else if (isAdministrative()){
			// For administrative messages the processing code is the information value, which is
			// also sent in field 48.
			processingCode = currentTransaction.getInformation();
			mti = "0600";
		} else if(isBatchClose()){

			mti = "0500";
			processingCode = "920000";
		} else
			throw new Exception("Transaccion invalida: " + currentTransaction.getTransactionType());

		m.setMTI(mti);
		setField(2,currentTransaction.getAccountNumber());
		setField(3,processingCode);
		setField(11,"" + currentTransaction.getTrace());
		setField(12,ISODate.getTime(currentTransaction.getLocalDate()));
		setField(13,ISODate.getDate(currentTransaction.getLocalDate()));
		// Field 4 is set only for a positive amount, so a zero or negative amount sends no amount
		// field.
		if (currentTransaction.getAmount() > 0){
			// For 12.5 the value is 1250 cents, the scale-1 plain string is "1250.0", the part
			// before the dot is "1250", and field 4 becomes "000000001250"; setScale(1) makes sure
			// there is always a dot to cut at.
			String amountString = BigDecimal.valueOf(JTools.rd(currentTransaction.getAmount()*100,0)).setScale(1).toPlainString();
			// The plain form keeps the dot and no exponent, also from 100000 (1.0E7 cents) on.
			setField(4,JTools.lpad(amountString.substring(0,amountString.indexOf(".")),"0",12));
		}
		setField(8,JDateTools.DateToString(currentTransaction.getReconciliationDate(),"yyyyMMdd"));
		setField(38,currentTransaction.getAuthNum());
		setField(41,currentTransaction.getTerminal());
		setField(48,currentTransaction.getInformation());
		setField(59, currentTransaction.getBankAccountType());
		setField(60, currentTransaction.getAppVersion());
		setField(62, "" + currentTransaction.getTicket());

		// Field 63 carries the original id only when it is positive; in the reply, field 63 is
		// read as the host message instead.
		if (currentTransaction.getOriginalId() > 0)
			setField(63,""+currentTransaction.getOriginalId());

		requirement = m.pack();
		return new String(JTools.byteToChar(requirement));
	}

	@Override
	public void unpack() throws Exception {

		ISOMsg msg = new ISOMsg();
		msg.setPackager(new ISO87APackagerBBitmap());
		response = JTools.stringToByteArray(currentMsg);
		msg.unpack(response);
		System.out.println("Mti: " + msg.getMTI());
		String value = (String)msg.getValue(3);

		// Any code not listed here leaves the transaction type as it was, so the tank codes 000100
		// and 000101 are not mapped back.
		if (value.equalsIgnoreCase("000000"))
			currentTransaction.setTransactionType(PURCHASE);
		else if (value.equalsIgnoreCase("003000"))
			currentTransaction.setTransactionType(PREAUTHORIZATION);
		else if (value.equalsIgnoreCase("020000"))
			currentTransaction.setTransactionType(VOID);
		else if (value.equalsIgnoreCase("990000"))
			currentTransaction.setTransactionType(ECHO);

		// Processing codes 000001 to 000009 all mark the reply as administrative.
		if (value.equalsIgnoreCase("000001") || value.equalsIgnoreCase("000002")  || value.equalsIgnoreCase("000003") 
				|| value.equalsIgnoreCase("000004") || value.equalsIgnoreCase("000005") || value.equalsIgnoreCase("000006") 
				|| value.equalsIgnoreCase("000007") || value.equalsIgnoreCase("000008") || value.equalsIgnoreCase("000009"))
			currentTransaction.setTransactionType(ADMINISTRATIVE);

		currentTransaction.setReversed(false);

		// The MTI is parsed as a number, so "0230" matches 230; every other MTI leaves the
		// transmit mode unchanged and the transaction not reversed.
		int mtiNumber = Integer.parseInt(msg.getMTI());
		switch (mtiNumber) {
		case 230: //envio offline
			currentTransaction.setTransmitMode(MODE_OFF);
			break;
		case 410: //reverso
			currentTransaction.setReversed(true);
			currentTransaction.setTransmitMode(MODE_OFF);
			break;
		default:
		}
		
		// Trace and ticket replace the current values only when the reply has them.
		String trace = (String)msg.getValue(11);
		if (trace != null){
			currentTransaction.setTrace(Long.parseLong(trace));
		}

		String ticket = (String)msg.getValue(62);
		if (ticket != null){
			currentTransaction.setTicket(Long.parseLong(ticket));
		}

		//Reconciliation date
		if (msg.getValue(8) != null)
			currentTransaction.setReconciliationDate(JDateTools.StringToDate((String)msg.getValue(8), "yyyyMMdd"));
		if (msg.getValue(12) != null)
			currentTransaction.setLocalTime((String)msg.getValue(12));
		// Field 13 holds month and day only; the year is this year
		if (msg.getValue(13) != null)
			currentTransaction.setLocalDate(JDateTools.StringToDate(JDateTools.DateToString(new java.util.Date(), "yyyy") + msg.getValue(13), "yyyyMMdd"));
		// Unlike the fields above, these are copied even when the reply lacks them.
		currentTransaction.setInformation((String)msg.getValue(48));
		currentTransaction.setPinBlock((String)msg.getValue(52));
		currentTransaction.setAccountNumber((String)msg.getValue(2));
		currentTransaction.setAcceptorTerminal((String)msg.getValue(41));
		// Field 41 fills both the acceptor terminal and the terminal.
		currentTransaction.setTerminal((String)msg.getValue(41));
		// Field 39 is trimmed before parsing, so a padded code such as " 0" still reads as 0.
		currentTransaction.setResponseCode(new Long(((String)msg.getValue(39)).trim()));
		currentTransaction.setHostMessage((String)msg.getValue(63));
		currentTransaction.setAuthNum((String)msg.getValue(38));
		// The field 4 digits are cents, so a reply amount of 1250 is stored as 12.50.
		if (msg.getValue(4) != null) {
			BigDecimal amount = new BigDecimal((String)msg.getValue(4)).movePointLeft(2);
			currentTransaction.setAmount(JTools.rd(amount.doubleValue(),2));
		}

	}

}
