/*
 * Reads and writes a text protocol in which each field is a two-digit number, then its value, then
 * "|". pack writes currentTransaction values in a fixed order and leaves out null or empty ones.
 * unpack first resets the transaction to defaults with the current date and time, then sets each
 * field it finds, and finally builds the date-time from the local date and time. Both methods log
 * the message through maskForLog, which hides card and PIN fields. The track methods drop the
 * leading and trailing sentinel characters before storing track data.
 */
package pss.ho.core.eft.protocol.implementation.smart;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import pss.core.tools.JDateTools;
import pss.core.tools.JTools;
import pss.core.tools.PssLogger;
import pss.ho.core.eft.protocol.ProtocolManager;

public class SmartProtocol extends ProtocolManager {

	public SmartProtocol() throws Exception {

	}

	/**
	 * Used both to end each field in buildMsgField and to split messages in unpack and maskForLog.
	 */
	public static String FS = "|";

	/**
	 * Field 4 with 12.5 gives "04" + "12.5" + "|" = "0412.5|"; a Date value is written as
	 * yyyyMMdd, and a null or empty value gives "", so that field is left out of the message
	 * entirely.
	 */
	private String buildMsgField(int field, Object value) throws Exception {

		if (value == null)
			return "";

		String originalValue = value.toString();
		if (originalValue.length() == 0)
			return "";

		if (value instanceof Date)
			originalValue = JDateTools.DateToString((Date)value, "yyyyMMdd");

		return JTools.lpad("" + field, "0", 2) + originalValue + FS;
	}
	@Override
	public String pack() throws Exception {

		// Fields are written in this order rather than in number order, for example 11 after 34;
		// unpack reads them in any order. Fields 52 and 90 both carry the working key.
		String msg = "" + buildMsgField(0,currentTransaction.getTransactionType());
		msg += buildMsgField(2,currentTransaction.getPlainAccountNumber());
		// The reversed flag is always sent, as "S" or "N".
		msg += buildMsgField(3,currentTransaction.getReversed()?"S":"N");
		msg += buildMsgField(4,currentTransaction.getAmount());
		msg += buildMsgField(12,currentTransaction.getTime());
		msg += buildMsgField(13,currentTransaction.getDate());
		msg += buildMsgField(14,currentTransaction.getPlainExpDate());
		msg += buildMsgField(34,currentTransaction.getBankAccountNumber());
		msg += buildMsgField(11,currentTransaction.getTrace());
		msg += buildMsgField(35,currentTransaction.getPlainTrack2());
		msg += buildMsgField(45,currentTransaction.getPlainTrack1());
		msg += buildMsgField(37,currentTransaction.getReferenceNum());
		msg += buildMsgField(38,currentTransaction.getAuthNum());
		msg += buildMsgField(39,currentTransaction.getResponseCode());
		msg += buildMsgField(41,currentTransaction.getAcceptorTerminal());
		msg += buildMsgField(42,currentTransaction.getMerchant());
		msg += buildMsgField(48,currentTransaction.getInstallments());
		msg += buildMsgField(49,currentTransaction.getCurrency());
		msg += buildMsgField(52,currentTransaction.getWorkingKey());
		msg += buildMsgField(55,currentTransaction.getPlainSecurityCode());
		msg += buildMsgField(59,currentTransaction.getInformation());
		msg += buildMsgField(62,currentTransaction.getTicket());
		// Any "|" in the host message is changed to "&" so it cannot split the field; an unset
		// host message is left out like any other empty field.
		msg += buildMsgField(63,currentTransaction.getHostMessage()==null?null:currentTransaction.getHostMessage().replace("|", "&"));
		msg += buildMsgField(80,currentTransaction.getTerminal());
		msg += buildMsgField(81,currentTransaction.getPlan());
		msg += buildMsgField(82,currentTransaction.getOriginalTicket());
		// The local date is formatted here, so field 83 reaches buildMsgField already as a
		// yyyyMMdd string.
		msg += buildMsgField(83,JDateTools.DateToString(currentTransaction.getLocalDate(),"yyyyMMdd"));
		msg += buildMsgField(84,currentTransaction.getLocalTime());
		msg += buildMsgField(85,currentTransaction.getAcquirer());
		msg += buildMsgField(86,currentTransaction.getCard());
		msg += buildMsgField(87,currentTransaction.getIsDebit()?"S":"N");
		msg += buildMsgField(88,currentTransaction.getPersonalIdNumber());
		msg += buildMsgField(89,currentTransaction.getPinBlock());
		msg += buildMsgField(90,currentTransaction.getWorkingKey());
		msg += buildMsgField(91,currentTransaction.getBatchNumber());

		PssLogger.logDebug("Msg resp:(" + maskForLog(msg) + ")");
		return msg;		
	}

	@Override
	public void unpack() throws Exception {

		PssLogger.logDebug("Msg req:(" + maskForLog(currentMsg) + ")");

		// Without returnDelims the tokenizer skips empty tokens, so a doubled "|" does not yield
		// an empty field.
		StringTokenizer tokenizer= new StringTokenizer(currentMsg,FS);
		// These defaults hold unless a field below changes them: field 38 sets offline mode, field
		// 35 sets card-reader input, and field 3 sets reversed.
		currentTransaction.setTransmitMode(MODE_ON);
		currentTransaction.setVoided(false);
		currentTransaction.setReversed(false);
		currentTransaction.setProcesed(false);
		currentTransaction.setTransactionMode(INPUT_MANUAL); //Manual por default
		currentTransaction.setServiceType("ALL");

		String stringTime = JDateTools.DateToString(new Date(),"HHmmss");
		Date today = new Date();
		currentTransaction.setTime(stringTime);
		currentTransaction.setDate(today);
		currentTransaction.setLocalTime(stringTime);
		currentTransaction.setLocalDate(today);

		while (tokenizer.hasMoreTokens()){
			String field = tokenizer.nextToken();			
			if (field == null || field.length() == 0)
				continue;
			// The first two characters are the field number, so a token shorter than two
			// characters makes substring throw; numbers that no case lists are ignored.
			int fieldNumber 	= Integer.parseInt(field.substring(0,2));
			String value 		= field.substring(2);

			switch (fieldNumber) {
			case 92:
				currentTransaction.setBankAccountType(value);
				break;
			case 91:
				currentTransaction.setBatchNumber(Long.parseLong(value));
				break;
			case 90:
				currentTransaction.setWorkingKey(value);
				break;
			case 89:
				currentTransaction.setPinBlock(value);
				break;
			case 82:
				// The original ticket is kept only when it is positive, so "0" leaves it unset.
				long ot = new Long(value);
				if (ot > 0)
					currentTransaction.setOriginalTicket(ot);
				break;
			case 2:
				currentTransaction.setPlainAccountNumber(value);
				break;
			case 3:
				// Only "S", in either case, marks the transaction as reversed; any other value
				// clears the flag.
				currentTransaction.setReversed(value.equalsIgnoreCase("S"));
				break;
			case 0:
				currentTransaction.setTransactionType(value);
				break;
			case 4:
				// The amount is decimal text, such as "12.50" read as 12.5, with no cents scaling.
				currentTransaction.setAmount(new BigDecimal(value).doubleValue());
				break;
			case 59:
				currentTransaction.setInformation(value);
				break;
			case 12:
				currentTransaction.setTime(value);
				break;
			case 13:
				// MMdd without year: prepend the current year
				if (value.length() == 4)
					value = Calendar.getInstance().get(Calendar.YEAR) + value;
				currentTransaction.setDate(JDateTools.StringToDate(value,"yyyyMMdd"));
				break;
			case 14:
				currentTransaction.setPlainExpDate(value);
				break;
			case 11:
				currentTransaction.setTrace(new Long(value));
				break;
			case 84:
				currentTransaction.setLocalTime(value);
				break;
			case 83:
				currentTransaction.setLocalDate(JDateTools.StringToDate(value,"yyyyMMdd"));
				break;
			case 62:
				currentTransaction.setTicket(new Long(value));
				break;
			case 37:
				currentTransaction.setReferenceNum(value);
				break;
			case 38:
				// An authorization number in the request switches the transaction to offline mode.
				currentTransaction.setTransmitMode(MODE_OFF);
				currentTransaction.setAuthNum(value);
				break;
			case 39:
				currentTransaction.setResponseCode(new Long(value));
				break;
			case 41:
				currentTransaction.setAcceptorTerminal(value);
				break;
			case 48:
				currentTransaction.setInstallments(new Long(value));
				break;
			case 35:
				currentTransaction.setTransactionMode(INPUT_CARD_READER);
				analyzeTrack2(value);
				break;
			case 45:
				analyzeTrack1(value);
				break;
			case 49:
				currentTransaction.setCurrency(value);
				break;
			case 52:
				currentTransaction.setPinBlock(value);
				break;
			case 42:
				currentTransaction.setMerchant(value);
				break;
			case 55:
				currentTransaction.setPlainSecurityCode(value);
				break;
			case 63:
				currentTransaction.setHostMessage(value);
				break;
			case 81:
				currentTransaction.setPlan(value);
				break;
			case 34:
				currentTransaction.setBankAccountNumber(value);
				break;
			case 80:
				currentTransaction.setTerminal(value);
				break;
			case 86:
				currentTransaction.setCard(value);
				break;
			case 85:
				currentTransaction.setAcquirer(value);
				break;
			case 88:
				currentTransaction.setPersonalIdNumber(value);
				break;
			}
		}
		// The local date and time are either the defaults set above or values from fields 83 and
		// 84.
		currentTransaction.setDateTime(JDateTools.DateTimeToDate(currentTransaction.getLocalDate(), currentTransaction.getLocalTime(),"HHmmss"));
	}

	/**
	 * Runs both track parsers on sample track strings.
	 */
	public static void main(String[] args) {
		try {
			SmartProtocol p = new SmartProtocol();
			p.analyzeTrack2("%4507990000004905=12031015700000000?");
			p.analyzeTrack1(";B4507990000004905&PRUEBA-IMPRE         &120310199999        00570000000_");
		} catch(Exception e) {

		}
	}

	/**
	 * The track is cut to 37 characters before the sentinels are removed, so a longer track loses
	 * its tail, including any end sentinel.
	 */
	public void analyzeTrack2(String track) throws Exception{

		track = removeExtraCharacters(track.length()>37?track.substring(0, 37):track);
		currentTransaction.setPlainTrack2(track);

	}

	/**
	 * Same as analyzeTrack2, with a 77-character limit.
	 */
	public void analyzeTrack1(String track) throws Exception{


		track = removeExtraCharacters(track.length()>77?track.substring(0, 77):track);
		currentTransaction.setPlainTrack1(track);

	}

	/**
	 * With returnDelims true, each "|" is kept as a token of its own, so the field layout
	 * survives. Tokens for fields 02, 14, 35, 45, 52, 55, 89 and 90 become their number plus
	 * "****": "024507990000004905|" logs as "02****|". The length check stops the one-character
	 * "|" tokens from being matched.
	 */
	private static String maskForLog(String msg) {
		if (msg == null)
			return null;
		StringBuilder sb = new StringBuilder();
		StringTokenizer tk = new StringTokenizer(msg, FS, true);
		while (tk.hasMoreTokens()) {
			String token = tk.nextToken();
			if (token.length() > 2 && ",02,14,35,45,52,55,89,90,".contains("," + token.substring(0, 2) + ","))
				sb.append(token.substring(0, 2)).append("****");
			else
				sb.append(token);
		}
		return sb.toString();
	}

	/**
	 * One leading "%" or ";" and one trailing "?" or "_" are removed, so "%123?" becomes "123".
	 */
	private String removeExtraCharacters(String track){

		if (track.substring(0,1).equals("%") || track.substring(0,1).equals(";"))
			track = track.substring(1);

		if ((track.substring(track.length()-1)).equals("?") || (track.substring(track.length()-1)).equals("_"))
			track = track.substring(0,track.length()-1);

		return track;

	}
}
