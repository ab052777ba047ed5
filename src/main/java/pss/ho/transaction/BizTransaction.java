/*
 * Holds one card payment transaction as a set of typed field objects (JString, JLong, JDate,
 * JBoolean, JFloat, JPassword, JDateTime). Each field has a getter and setter that unwraps it to a
 * plain Java type, and no setter validates or converts beyond what the field classes do
 * themselves. A few description fields override preset to derive their value from other fields, so
 * those source fields must be filled before preset runs. showFields writes the current state to
 * the log with card data and keys masked. cloneTx returns a shallow copy that shares every field
 * object with the original.
 */
package pss.ho.transaction;

import java.lang.reflect.Field;
import java.util.Date;

import pss.core.services.fields.JBoolean;
import pss.core.services.fields.JDate;
import pss.core.services.fields.JDateTime;
import pss.core.services.fields.JFloat;
import pss.core.services.fields.JLong;
import pss.core.services.fields.JPassword;
import pss.core.services.fields.JString;
import pss.core.tools.JTools;
import pss.core.tools.PssLogger;

/**
 * Implements Cloneable so that the Object.clone call inside cloneTx does not throw
 * CloneNotSupportedException.
 */
public class BizTransaction implements Cloneable {

	/**
	 * Unlike the J* wrappers, these two are plain Java fields: a new instance starts with trace 0
	 * and type null, and clone copies them by value rather than sharing an object.
	 */
	private long OriginalTransTrace;
	private String OriginalTransType;
	
	public long getOriginalTransTrace() {
		return OriginalTransTrace;
	}

	public void setOriginalTransTrace(long originalTransTrace) {
		OriginalTransTrace = originalTransTrace;
	}
	
	public String getOriginalTransType() {
		return OriginalTransType;
	}

	public void setOriginalTransType(String originalTransType) {
		OriginalTransType = originalTransType;
	}


	// Fields (properties)
	protected JLong				pNid				= new JLong();
	protected JString			pVcountry           = new JString();
	protected JString			pVcompany           = new JString();
	protected JString			pVstore             = new JString();
	protected JString			pVterminal          = new JString();
	protected JString			pVservice_type      = new JString();
	protected JDate				pDdate				= new JDate();
	protected JString			pVtime              = new JString();
	protected JDate				pDlocal_date		= new JDate();
	protected JString			pVlocal_time        = new JString();
	protected JDate				pDsent_date			= new JDate();
	protected JString			pVsent_time         = new JString();
	protected JFloat			pFamount			= new JFloat();
	protected JString			pVplan              = new JString();
	protected JLong				pNinstallments		= new JLong();
	protected JString			pVtransaction_type  = new JString();
	protected JString			pVtransaction_mode  = new JString();
	protected JString			pVtransmit_mode     = new JString();
	protected JBoolean			pBvoided			= new JBoolean();
	protected JBoolean			pBreversed			= new JBoolean();
	protected JBoolean			pBsent				= new JBoolean();
	protected JBoolean			pBexported			= new JBoolean();
	protected JBoolean			pBprocesed			= new JBoolean();
	protected JBoolean			pBis_debit			= new JBoolean();
	protected JLong				pNresponse_code		= new JLong();
	protected JString			pVhost_message      = new JString();
	protected JString			pVcard              = new JString();
	protected JString			pVacquirer          = new JString();
	/**
	 * The account number, both tracks, the security code and the expiry date are JPassword fields,
	 * while the pin block and the partial digits are JString; showFields masks values by matching
	 * the field name, not the field type.
	 */
	protected JPassword			pVaccount_number    = new JPassword();
	protected JString           pVbank_account_number    = new JString();
	/**
	 * The last and first digits are the only inputs to pDescrCard, which joins them into the
	 * masked card text.
	 */
	protected JString           pVaccount_lastdigits    = new JString();
	protected JString           pVaccount_firstdigits    = new JString();
	protected JPassword			pVtrack1            = new JPassword();
	protected JPassword			pVtrack2            = new JPassword();
	protected JPassword			pVsecurity_code     = new JPassword();
	protected JPassword			pVexp_date          = new JPassword();
	protected JString			pVpinblock          = new JString();
	protected JString			pVcurrency          = new JString();
	protected JString			pVacceptor_terminal = new JString();
	protected JString			pVmerchant          = new JString();
	protected JLong				pNbatch_number      = new JLong();
	protected JLong				pNticket            = new JLong();
	protected JLong				pNtrace             = new JLong();
	protected JString			pVauth_num          = new JString();
	protected JString			pVreference_num    = new JString();
	protected JDate				pDoriginal_date    = new JDate();
	protected JString			pVoriginal_time    = new JString();
	protected JLong				pNoriginal_ticket  = new JLong();
	protected JBoolean        pBorig_trans_refund   = new JBoolean();
	protected JString         pBorig_transmit_mode   = new JString();
	protected JString			pVemployee         = new JString();
	protected JString           pVinvoice_num      = new JString();
	protected JString			pVpersonal_id_type      = new JString();
	protected JString			pVpersonal_id_number    = new JString();
	protected JString			pVinformation           = new JString();
	protected JLong				pNoriginal_id    = new JLong();
	/**
	 * Because this name carries no two-letter prefix, showFields matches it from position 0 when
	 * deciding whether to mask it.
	 */
	protected JString		    workingKey          = new JString();
	protected JDateTime		    pDateTime = new JDateTime();
	protected JDate reconciliationDate = new JDate();
	protected JString appVersion = new JString();
	protected JString accountType = new JString();
	
	// Cleared when there is no response code
	protected JString pDescrResponse = new JString() {
		@Override
		public void preset() throws Exception {
			// The check is isNull, not a value test, so a response code that was explicitly set to
			// 0 keeps its description, and only an unset code clears it.
			if (pNresponse_code.isNull())
				pDescrResponse.setValue(null);
			}
	};

	/**
	 * The empty preset override means nothing is derived for this description, and the same holds
	 * for the transaction-type, country, company and store descriptions below; their values are
	 * whatever was last set on them.
	 */
	protected JString pDescrInput = new JString() {
		@Override
		public void preset() throws Exception {
		}
	};

	// Masked card: first digits + "..." + last digits
	protected JString pDescrCard = new JString() {
		@Override
		public void preset() throws Exception {
			// With first digits "450799" and last digits "1234", the result is "450799...1234";
			// both digit fields are read at preset time, so setting them afterwards leaves a stale
			// description.
			pDescrCard.setValue(pVaccount_firstdigits.getValue()+"..."+pVaccount_lastdigits.getValue());
		}
	};

	protected JString pDescrTrxType = new JString() {
		@Override
		public void preset() throws Exception {
		}
	};

	protected JString pDescrCountry = new JString() {
		@Override
		public void preset() throws Exception {
		}
	};

	protected JString pDescrCompany = new JString() {
		@Override
		public void preset() throws Exception {
		}
	};

	protected JString pDescrStore  = new JString() {
		@Override
		public void preset() throws Exception {
		}};

		/**
		 * Every field is created by its own initializer, so the constructor has no work to do.
		 */
		public BizTransaction() throws Exception {
		}

		public String getWorkingKey() throws Exception{
			return workingKey.getValue();
		}

		public void setWorkingKey(String workingKey){
			this.workingKey.setValue(workingKey);
		}

		public void setId(long Nid) throws Exception {
			pNid.setValue(Nid);
		}

		public long getId() throws Exception {
			return pNid.getValue();
		}

		public void setCountry(String Vcountry) throws Exception {
			pVcountry.setValue(Vcountry);
		}

		public String getCountry() throws Exception {
			return pVcountry.getValue();
		}

		public void setCompany(String Vcompany) throws Exception {
			pVcompany.setValue(Vcompany);
		}

		public String getCompany() throws Exception {
			return pVcompany.getValue();
		}

		public void setStore(String Vstore) throws Exception {
			pVstore.setValue(Vstore);
		}

		public String getStore() throws Exception {
			return pVstore.getValue();
		}

		public void setTerminal(String Vterminal) throws Exception {
			pVterminal.setValue(Vterminal);
		}

		public String getTerminal() throws Exception {
			return pVterminal.getValue();
		}

		public void setServiceType(String Vservice_type) throws Exception {
			pVservice_type.setValue(Vservice_type);
		}

		public String getServiceType() throws Exception {
			return pVservice_type.getValue();
		}

		/**
		 * Only the date goes in pDdate; the time of day for the same moment is kept separately as
		 * text through setTime, and nothing here combines the two or checks that they agree.
		 */
		public void setDate(Date Ddate) throws Exception {
			pDdate.setValue(Ddate);
		}

		public Date getDate() throws Exception {
			return pDdate.getValue();
		}

		/**
		 * This writes pDateTime, a separate JDateTime field, so calling setDate and setDateTime
		 * updates two independent values.
		 */
		public void setDateTime(Date Ddate) throws Exception {
			pDateTime.setValue(Ddate);
		}

		public Date getDateTime() throws Exception {
			return pDateTime.getValue();
		}

		/**
		 * The time is kept as a free string; its format is whatever the caller supplies.
		 */
		public void setTime(String Vtime) throws Exception {
			pVtime.setValue(Vtime);
		}

		public String getTime() throws Exception {
			return pVtime.getValue();
		}

		public void setLocalDate(Date Dlocal_date) throws Exception {
			pDlocal_date.setValue(Dlocal_date);
		}

		public Date getLocalDate() throws Exception {
			return pDlocal_date.getValue();
		}

		public void setReconciliationDate(Date Dreconciliation_date) throws Exception {
			reconciliationDate.setValue(Dreconciliation_date);
		}

		public Date getReconciliationDate() throws Exception {
			return reconciliationDate.getValue();
		}

		public void setAppVersion(String appVersion) throws Exception {
			this.appVersion.setValue(appVersion);
		}

		public String getAppVersion() throws Exception {
			return this.appVersion.getValue();
		}

		public void setLocalTime(String Vlocal_time) throws Exception {
			pVlocal_time.setValue(Vlocal_time);
		}

		public String getLocalTime() throws Exception {
			return pVlocal_time.getValue();
		}

		public void setSentDate(Date Dsent_date) throws Exception {
			pDsent_date.setValue(Dsent_date);
		}

		public Date getSentDate() throws Exception {
			return pDsent_date.getValue();
		}

		public void setSentTime(String Vsent_time) throws Exception {
			pVsent_time.setValue(Vsent_time);
		}

		public String getSentTime() throws Exception {
			return pVsent_time.getValue();
		}

		/**
		 * The amount is stored in a JFloat but exposed as a double in both directions.
		 */
		public void setAmount(double Famount) throws Exception {
			pFamount.setValue(Famount);
		}

		public double getAmount() throws Exception {
			return pFamount.getValue();
		}

		public void setPlan(String Vplan) throws Exception {
			pVplan.setValue(Vplan);
		}

		public String getPlan() throws Exception {
			return pVplan.getValue();
		}

		public void setInstallments(long Ninstallments) throws Exception {
			pNinstallments.setValue(Ninstallments);
		}

		public long getInstallments() throws Exception {
			return pNinstallments.getValue();
		}

		public void setTransactionType(String Vtransaction_type) throws Exception {
			pVtransaction_type.setValue(Vtransaction_type);
		}

		public String getTransactionType() throws Exception {
			return pVtransaction_type.getValue();
		}

		public void setTransactionMode(String Vtransaction_mode) throws Exception {
			pVtransaction_mode.setValue(Vtransaction_mode);
		}

		public String getTransactionMode() throws Exception {
			return pVtransaction_mode.getValue();
		}

		/**
		 * Shorthand that writes the literal "OFF" through setTransmitMode, so getTransmitMode then
		 * returns "OFF".
		 */
		public void setTransmitOffline() throws Exception{
			this.setTransmitMode("OFF");
		}
		public void setTransmitMode(String Vtransmit_mode) throws Exception {
			pVtransmit_mode.setValue(Vtransmit_mode);
		}

		public String getTransmitMode() throws Exception {
			return pVtransmit_mode.getValue();
		}

		public void setVoided(boolean Bvoided) throws Exception {
			pBvoided.setValue(Bvoided);
		}

		public boolean getVoided() throws Exception {
			return pBvoided.getValue();
		}

		public void setReversed(boolean Breversed) throws Exception {
			pBreversed.setValue(Breversed);
		}

		public boolean getReversed() throws Exception {
			return pBreversed.getValue();
		}

		public void setSent(boolean Bsent) throws Exception {
			pBsent.setValue(Bsent);
		}

		public boolean getSent() throws Exception {
			return pBsent.getValue();
		}

		public void setExported(boolean Bexported) throws Exception {
			pBexported.setValue(Bexported);
		}

		public boolean getExported() throws Exception {
			return pBexported.getValue();
		}

		public void setProcesed(boolean Bprocesed) throws Exception {
			pBprocesed.setValue(Bprocesed);
		}

		public boolean getProcesed() throws Exception {
			return pBprocesed.getValue();
		}

		public void setIsDebit(boolean Bis_debit) throws Exception {
			pBis_debit.setValue(Bis_debit);
		}

		public boolean getIsDebit() throws Exception {
			return pBis_debit.getValue();
		}

		/**
		 * Setting a code, even 0, keeps pDescrResponse from being cleared on its next preset.
		 */
		public void setResponseCode(long Nresponse_code) throws Exception {
			pNresponse_code.setValue(Nresponse_code);
		}

		public long getResponseCode() throws Exception {
			return pNresponse_code.getValue();
		}

		public void setHostMessage(String Vhost_message) throws Exception {
			pVhost_message.setValue(Vhost_message);
		}

		public String getHostMessage() throws Exception {
			return pVhost_message.getValue();
		}

		public void setCard(String Vcard) throws Exception {
			pVcard.setValue(Vcard);
		}

		public String getCard() throws Exception {
			return pVcard.getValue();
		}

		public void setAcquirer(String Vacquirer) throws Exception {
			pVacquirer.setValue(Vacquirer);
		}

		public String getAcquirer() throws Exception {
			return pVacquirer.getValue();
		}

		/**
		 * The setPlainAccountNumber and getPlainAccountNumber methods delegate here, so both paths
		 * write and read this same JPassword field.
		 */
		public void setAccountNumber(String Vaccount_number) throws Exception {
			pVaccount_number.setValue(Vaccount_number);
		}

		public String getAccountNumber() throws Exception {
			return pVaccount_number.getValue();
		}

		/**
		 * The account type lives in the accountType field, which is separate from the bank account
		 * number stored below.
		 */
		public void setBankAccountType(String accountType) throws Exception{
			this.accountType.setValue(accountType);
		}

		public String getBankAccountType() throws Exception{
			return this.accountType.getValue();
		}

		public void setBankAccountNumber(String Vbank_account_number) throws Exception{
			pVbank_account_number.setValue(Vbank_account_number);
		}

		public String getBankAccountNumber() throws Exception{
			return this.pVbank_account_number.getValue();
		}

		/**
		 * Needed before the pDescrCard preset runs, together with the last digits.
		 */
		public void setAccountFirstDigits(String Vaccount_firstdigits) throws Exception {
			pVaccount_firstdigits.setValue(Vaccount_firstdigits);
		}

		public String getAccountFirstDigits() throws Exception {
			return pVaccount_firstdigits.getValue();
		}



		public void setAccountLastDigits(String Vaccount_lastdigits) throws Exception {
			pVaccount_lastdigits.setValue(Vaccount_lastdigits);
		}

		public String getAccountLastDigits() throws Exception {
			return pVaccount_lastdigits.getValue();
		}

		public void setTrack1(String Vtrack1) throws Exception {
			pVtrack1.setValue(Vtrack1);
		}

		public String getTrack1() throws Exception {
			return pVtrack1.getValue();
		}

		public void setTrack2(String Vtrack2) throws Exception {
			pVtrack2.setValue(Vtrack2);
		}

		public String getTrack2() throws Exception {
			return pVtrack2.getValue();
		}

		public void setSecurityCode(String Vsecurity_code) throws Exception {
			pVsecurity_code.setValue(Vsecurity_code);
		}

		public String getSecurityCode() throws Exception {
			return pVsecurity_code.getValue();
		}

		public void setExpDate(String Vexp_date) throws Exception {
			pVexp_date.setValue(Vexp_date);
		}

		public String getExpDate() throws Exception {
			return pVexp_date.getValue();
		}

		public void setPinBlock(String Vpinblock) throws Exception {
			pVpinblock.setValue(Vpinblock);
		}

		public String getPinBlock() throws Exception {
			return pVpinblock.getValue();
		}

		public void setCurrency(String Vcurrency) throws Exception {
			pVcurrency.setValue(Vcurrency);
		}

		public String getCurrency() throws Exception {
			return pVcurrency.getValue();
		}

		public void setAcceptorTerminal(String Vacceptor_terminal) throws Exception {
			pVacceptor_terminal.setValue(Vacceptor_terminal);
		}

		public String getAcceptorTerminal() throws Exception {
			return pVacceptor_terminal.getValue();
		}

		public void setMerchant(String Vmerchant) throws Exception {
			pVmerchant.setValue(Vmerchant);
		}

		public String getMerchant() throws Exception {
			return pVmerchant.getValue();
		}

		public void setBatchNumber(long Nbatch_number) throws Exception {
			pNbatch_number.setValue(Nbatch_number);
		}

		public long getBatchNumber() throws Exception {
			return pNbatch_number.getValue();
		}

		public void setTicket(long Nticket) throws Exception {
			pNticket.setValue(Nticket);
		}

		public long getTicket() throws Exception {
			return pNticket.getValue();
		}

		/**
		 * This pair lets a caller tell "no trace" apart from a trace of 0. Because getTrace
		 * returns a primitive long, test isTraceNull first whenever the trace may be unset.
		 */
		public void setTraceToNull() throws Exception{
			pNtrace.setNull();
		}

		public boolean isTraceNull() throws Exception{
			return pNtrace.isNull();
		}

		/**
		 * This sets the field's value, so isTraceNull no longer reports the trace as unset.
		 */
		public void setTrace(long trace) throws Exception {
			pNtrace.setValue(trace);
		}

		public long getTrace() throws Exception {
			return pNtrace.getValue();
		}

		public void setAuthNum(String Vauth_num) throws Exception {
			pVauth_num.setValue(Vauth_num);
		}

		public String getAuthNum() throws Exception {
			return pVauth_num.getValue();
		}

		public void setReferenceNum(String reference_num) throws Exception {
			pVreference_num.setValue(reference_num);
		}

		public String getReferenceNum() throws Exception {
			return pVreference_num.getValue();
		}
		public void setOriginalDate(Date origDate) throws Exception{
			pDoriginal_date.setValue(origDate);
		}
		/**
		 * isNull is checked first so that an unset original date comes back as Java null, whatever
		 * JDate.getValue would yield for an empty field.
		 */
		public Date getOriginalDate() throws Exception {
			if (pDoriginal_date.isNull())
				return null;
			else
				return pDoriginal_date.getValue();
		}

		public void setOriginalTime(String Voriginal_time) throws Exception {
			pVoriginal_time.setValue(Voriginal_time);
		}

		public String getOriginalTime() throws Exception {
			return pVoriginal_time.getValue();
		}

		/**
		 * Together with the original date, time, refund flag, transmit mode and id, this describes
		 * the earlier transaction that the current one refers to.
		 */
		public void setOriginalTicket(long originalTicket) throws Exception {
			pNoriginal_ticket.setValue(originalTicket);
		}

		public long getOriginalTicket() throws Exception{
			return pNoriginal_ticket.getValue();
		}

		public void setOrigTransRefund(boolean Borig_trans_refund) throws Exception {
		    pBorig_trans_refund.setValue(Borig_trans_refund);
		}

		public boolean isOrigTransRefund() throws Exception {
		 	return pBorig_trans_refund.getValue();
		}

		public void setOrigTransmitMode(String Borig_transmit_mode) throws Exception {
		    pBorig_transmit_mode.setValue(Borig_transmit_mode);
		}

		public String getOrigTransmitMode() throws Exception {
		 	return pBorig_transmit_mode.getValue();
		}

		public void setEmployee(String employee) throws Exception {
			pVemployee.setValue(employee);
		}

		public String getEmployee() throws Exception {
			return pVemployee.getValue();
		}

		public void setInvoiceNum(String invoice_num) throws Exception {
			pVinvoice_num.setValue(invoice_num);
 		}

		public String getInvoiceNum() throws Exception {
 			return pVinvoice_num.getValue();
		}

		public void setPersonalIdType(String personal_id_type) throws Exception {
			pVpersonal_id_type.setValue(personal_id_type);
 		}

		public String getPersonalIdType() throws Exception {
 			return pVpersonal_id_type.getValue();
		}

		public void setPersonalIdNumber(String personal_id_number) throws Exception {
			pVpersonal_id_number.setValue(personal_id_number);
 		}

		public String getPersonalIdNumber() throws Exception {
 			return pVpersonal_id_number.getValue();
		}

		public void setInformation(String information) throws Exception {
			pVinformation.setValue(information);
 		}

		public String getInformation() throws Exception {
 			return pVinformation.getValue();
		}
		/**
		 * This is separate from the plain OriginalTransTrace and OriginalTransType fields at the
		 * top of the class; setting one does not touch the others.
		 */
		public void setOriginalId(long original_id) throws Exception{
			pNoriginal_id.setValue(original_id);
		}
		public long getOriginalId() throws Exception{
			return pNoriginal_id.getValue();
		}

		/**
		 * The body is empty, so calling it has no effect unless a subclass overrides it; the same
		 * applies to createProperties.
		 */
		public void createFixedProperties() throws Exception {

		}

		public void createProperties() throws Exception {

		}

		/**
		 * Returns a constant string; the name does not depend on any field value.
		 */
		public String GetTable(){
			return "ssf_eft_transaction";
		};

		// Logs every non-empty declared field, masking sensitive card data and keys
		public void showFields() throws Exception{
			// getClass() yields the runtime class, so for a subclass instance only the fields
			// declared in that subclass are listed, not the ones declared here.
			Field[] declaredFields = getClass().getDeclaredFields();

			for (int i = 0; i < declaredFields.length; i++){
				// The name is padded to 30 characters with spaces so the log lines align, and the
				// padded, lowercased name is what the masking test searches.
				String currentFieldName = JTools.rpad(declaredFields[i].getName(), " ",30);
				// Field.get boxes primitives, so the long OriginalTransTrace shows up as a Long
				// and, with toString giving "0", is logged even when never set.
				Object currentFieldValue = declaredFields[i].get(this);
				// Null field objects, such as an unset OriginalTransType, are skipped without
				// logging.
				if(currentFieldValue!=null){
					String currentValue = currentFieldValue.toString();
					// Fields whose text form is empty are skipped as well, so the log shows only
					// fields whose value prints as non-empty text.
					if(currentValue.length()==0)
						continue;

					String currentFieldNameLower = currentFieldName.toLowerCase();

					// Most fields begin with a two-letter prefix, so a match at index 0 is
					// impossible and > 0 catches them; for example, "pvaccount_number" matches at
					// 2, and "pvbank_account_number" matches too. "workingkey" has no prefix and
					// starts at 0, hence >= 0. The names "pvaccount_lastdigits" and
					// "pvaccount_firstdigits" contain no listed word and are logged in clear.
					if( currentFieldNameLower.indexOf("track1")> 0 || currentFieldNameLower.indexOf("track2")>0 ||
							currentFieldNameLower.indexOf("account_number") > 0 ||
							currentFieldNameLower.indexOf("security_code") > 0 ||
							currentFieldNameLower.indexOf("exp_date") > 0 ||
							currentFieldNameLower.indexOf("pinblock")>0 ||
							currentFieldNameLower.indexOf("workingkey") >= 0){

						// A fixed-length replacement is used, so the log does not reveal the
						// length of the hidden value.
						currentValue = "XXXXXXXXXXXXXX";
					}
					// Each line has the form field <padded name> = (<value>), with the value in
					// parentheses so leading or trailing spaces stay visible.
					PssLogger.logInfo("field "+ currentFieldName+ " = (" + currentValue + ")");
				}
			}
		}
		/**
		 * Each Plain setter and getter calls the matching ordinary method, so plain and ordinary
		 * access read and write the same field with no transformation in this class.
		 */
		public void setPlainTrack2(String track2) throws Exception {
			setTrack2(track2);
		}

		/**
		 * Unlike getPlainTrack1, which goes through getTrack1, this reads pVtrack2 directly, so a
		 * subclass override of getTrack2 does not change what it returns.
		 */
		public String getPlainTrack2() throws Exception {
			return pVtrack2.getValue();
		}

		public void setPlainTrack1(String track1) throws Exception {
			setTrack1(track1);
		}

		public String getPlainTrack1() throws Exception {
			return getTrack1();
		}

		public void setPlainAccountNumber(String accountNumber) throws Exception{
			setAccountNumber(accountNumber);
		}

		public String getPlainAccountNumber() throws Exception {
			return getAccountNumber();
		}

		public void setPlainSecurityCode(String securityCode) throws Exception {
			setSecurityCode(securityCode);
		}

		public String getPlainSecurityCode() throws Exception {
			return getSecurityCode();
		}
		
		public void setPlainExpDate(String expDate) throws Exception {
			setExpDate(expDate);
		}

		public String getPlainExpDate() throws Exception {
			return getExpDate();
		}

		/**
		 * Object.clone makes a shallow copy: the clone gets the same J* field objects as the
		 * original, so a setter called on either instance changes both. The anonymous description
		 * fields still refer to the original instance's fields.
		 */
		public BizTransaction cloneTx() throws Exception{
			return (BizTransaction)this.clone();
		}

}
