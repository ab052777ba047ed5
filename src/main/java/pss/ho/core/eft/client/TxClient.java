/*
 * Builds a payment transaction, packs it with a protocol class loaded by name, sends it over TCP
 * and unpacks the reply into it. Callers first set the fields and transaction type, often through
 * the static tx* helpers, then call sendTransaction, which runs send: load the protocol, run the
 * prePackMessage hook, pack, connect, send and receive, unpack, and close the socket. The proxy
 * settings are static, so they are shared by every instance, while host, port, timeout and mgr
 * belong to each instance. sendtx drives one transaction from command-line arguments.
 */
package pss.ho.core.eft.client;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

import pss.core.connectivity.message.TcpMessage;
import pss.core.connectivity.tcp.TcpClient;
import pss.core.tools.JDateTools;
import pss.core.tools.PssLogger;
import pss.ho.core.eft.protocol.ProtocolManager;
import pss.ho.transaction.BizTransaction;

public class TxClient extends BizTransaction implements Serializable {
	public static int MSG_BUFFER_SIZE = 256;
	static final long serialVersionUID = 1010101011001L;
	static protected boolean bLoop = true;
	static protected boolean first = true;
	static protected Thread currthread;
	static protected String hostname = "203.0.113.10";
	static protected int hostport = 9997;
	/**
	 * When true, send routes every instance's connection through proxyhostname and proxyport.
	 */
	static protected boolean proxy = false ;
	static protected String proxyhostname = "172.16.44.231";
	static protected int proxyport = 8080;
	static protected String terminal = "01";
	static protected boolean keepconnection = true;
	static boolean manual = false;

	/**
	 * send connects to these instance fields, not to the static hostname and hostport.
	 */
	protected String host = "localhost" ;
	protected int port = 9998;
	protected int timeout = 80000;
	protected TcpClient tcpclient = new TcpClient();
	/**
	 * Fully qualified class names for getProtocolInstance; protocol is the default, and protocol2
	 * is used when sendTransaction(true) is called.
	 */
	protected String protocol = "pss.ho.core.eft.protocol.implementation.smart.SmartProtocol";
	protected String protocol2 = "pss.ho.core.eft.protocol.implementation.ISO8583.pump.ISO8583PumpClient";
	/**
	 * Replaced on each send and holds the last protocol instance used.
	 */
	protected ProtocolManager mgr =  null ;

	public TxClient() throws Exception{
		super() ;
	}
	
	// ADMINISTRATIVE TRANSACTIONS TYPES --
	public void setAdminPricePeriodChange() throws Exception 
	{
		// Administrative subtypes go in the information field, not in the transaction type.
		setInformation("000008");
	}
	public void setAdminPriceChange() throws Exception 
	{
		setInformation("000005");
	}
	
	public void setAdminAckPriceChange() throws Exception 
	{
		setInformation("000006");
	}
	
	public void setAdminTankInit() throws Exception
	{
		setInformation("000003");
	}
	
	public void voidAdminPricePeriodChange() throws Exception
	{
		setInformation("000009");
	}
	// -- END ADMINISTRATIVE TRANSACTIONS

	public void setEcho() throws Exception { setTransactionType("E"); }

/**
 * One-letter type codes; send compares E, C, O, N and M when it computes toAdd.
 */
public void setAdministrative() throws Exception { setTransactionType("A"); }
	
	public void setQuery() throws Exception { setTransactionType("Q"); }
	
	public void setPreauthorization() throws Exception { setTransactionType("P"); }
	
	public void setPurchase() throws Exception { setTransactionType("S"); }
	
	public void setPresentation() throws Exception { setTransactionType("M"); }
	
	public void setShortPresentation() throws Exception { setTransactionType("N"); }
	
	public void setAcquirerInfo() throws Exception { setTransactionType("O"); }
	
	public void setVoid() throws Exception { setTransactionType("V"); } 	
	
	public void setRefund() throws Exception { setTransactionType("R"); } 
	
	public void setBatchClose() throws Exception { setTransactionType("C"); } 	
	
	/**
	 * Marks a reversal with a flag and leaves the transaction type as it is.
	 */
	public void setReverse() throws Exception { setReversed(true); } 
	
	public BizTransaction sendTransaction() throws Exception{ return sendTransaction(false); }
	
	public BizTransaction sendTransaction(boolean bSecond) throws Exception{ 
		String prot = this.protocol ;
		if (bSecond) prot = this.protocol2 ;
		// bRev is always false on this path.
		return send(this,false,prot); 
	}
	
	protected ProtocolManager getProtocolInstance(String prot) throws Exception{
		// Needs a public no-arg constructor and a class that implements ProtocolManager, or it
		// throws.
		return (ProtocolManager) Class.forName(prot).newInstance();
	}
	

	protected BizTransaction send(TxClient tx,boolean bRev, String proto) throws Exception {
				
		// Errors from loading, packing or connecting are raised before the try block, so they
		// reach the caller instead of producing null.
		mgr = this.getProtocolInstance(proto);	
		// Runs before setTransaction and pack, so a subclass can change fields that will be
		// packed.
		prePackMessage() ;
		mgr.setTransaction(tx);
		String       strmsg = mgr.pack() ;
		
		long t0 = new Date().getTime();		
				
		if( proxy){
			PssLogger.logDebug("using proxy : " + proxyhostname + " - " + proxyport) ;
			tcpclient.setProxy(proxyhostname,proxyport);
		}
		
		PssLogger.logDebug("connecting to : " + host + " - " + port) ;
		tcpclient.connect(this.host,this.port);		
		PssLogger.logDebug("connected to : " + host + " - " + port) ;
		

		// Set only after connect has returned.
		tcpclient.setSocketTimeout(this.timeout);		
		
		TcpMessage     tcpmsg       =  null ;			
		StringBuffer     respmsg     =  null ;
		long tf = new Date().getTime() ;
		
		System.out.println("tcpclient time: " + (tf-t0) ) ;	
		
		try {
			
			// True for non-reversal transactions other than echo, batch close, acquirer info,
			// presentation and short presentation. For example purchase "S" gives true and echo
			// "E" gives false. A null type throws here, which leads to the null return.
			boolean toAdd = ! bRev 
			&& ! tx.getTransactionType().equalsIgnoreCase("E")  
			&& ! tx.getTransactionType().equalsIgnoreCase("C")
			&& ! tx.getTransactionType().equalsIgnoreCase("O")
			&& ! tx.getTransactionType().equalsIgnoreCase("N")
			&& ! tx.getTransactionType().equalsIgnoreCase("M");
			
			if ( toAdd ){
				System.out.println("saving reverse transaction ...") ;				
			}
			long th1 = new Date().getTime() ;					

			tcpmsg     = new TcpMessage() ;	
			// Disable encryption
			tcpmsg.setSocket(tcpclient.getSocket()) ;
			tcpmsg.setEncrypted(false);
			tcpmsg.sendMessage(strmsg) ;
			// Waits for the reply, bounded by the socket timeout.
			respmsg = tcpmsg.recvMessage() ;
			
			
			long th2 = new Date().getTime() ;
			System.out.println("msg time: " + (th2-th1)) ;
			String strresp = respmsg.toString() ;
			mgr.setMessage(strresp) ;
			mgr.unpack() ;
		}
		catch (Exception e) { 
			PssLogger.logError(e);
			return null;
		} 
		finally {
			// Runs on the null-return path as well, so the socket is closed either way.
			tcpclient.getSocket().close();
		}
		
		if (!bRev){
			System.out.println("removing reverse ...") ;
		}
		else{
			System.out.println("is a reverse so we do not need to remove it ...") ;
		}
		
		// Returns what the protocol manager holds after unpack, which was first set from tx.
		return mgr.getTransaction() ;
	}
	
	
	public int getTimeout() { return timeout; } 

	public void setTimeout(int timeout) { this.timeout = timeout ; }

	public String getHost() { return host;	}
	public void setHost(String host) { this.host = host; }

	public int getPort() { return port;	}
	public void setPort(int port) { this.port = port; }

	public String getProtocol() { return protocol; }
	public void setProtocol(String protocol) { this.protocol = protocol; }

						
	/**
	 * The helpers only fill in fields; the caller must still call sendTransaction.
	 */
	static public void txBatchclose(TxClient tx,String Acquirer) throws Exception{		
		tx.setBatchClose() ;
		tx.setCurrency("PA") ;		
		tx.setAcquirer(Acquirer) ;
	}

	static public void txVoid(TxClient tx,String amount,String ticket) throws Exception{
		// txCard sets a random amount first, and the given amount then overwrites it. A ticket
		// that is not numeric throws NumberFormatException.
		txCard(tx) ;	
		tx.setVoid() ;
		tx.setAmount(new Double(amount)) ;
		tx.setOriginalTicket(new Long(ticket)) ;
	}

	static public void txRefund(TxClient tx,String amount,String ticket) throws Exception{
		txCard(tx) ;	
		tx.setRefund() ;
		tx.setAmount(new Double(amount)) ;
		tx.setOriginalTicket(new Long(ticket)) ;
	}
	
	static public void txAdministrative(TxClient tx) throws Exception{		
		tx.setAdministrative() ;
	}
	
	static public void txEcho(TxClient tx,String Acquirer) throws Exception{
		tx.setEcho() ;		
		tx.setCurrency("PA") ;		
		tx.setAcquirer(Acquirer) ;
	}
	
	static public void txPreauthorization(TxClient tx) throws Exception{		
		txCard(tx) ;
		tx.setPreauthorization() ;
	}
	
	static public void txPurchase(TxClient tx) throws Exception{		
		txCard(tx) ;	
		tx.setPurchase() ;
	}
	
	/**
	 * The parsed Amount replaces the random amount set by txCard.
	 */
	static public void txPurchase(TxClient tx,String Amount) throws Exception{
		txPurchase(tx) ;
		tx.setAmount(new Double(Amount)) ;
	}

	static public void txDefaultPresentation(TxClient tx) throws Exception{		
		// Fixed presentation data: information "S", a terminal and an account number.
		tx.setInformation("S") ;
		tx.setTerminal("123456") ;
		tx.setAccountNumber("4507990000004905") ;
	}
	
	static public void txPresentation(TxClient tx) throws Exception{		
		txDefaultPresentation(tx) ;
		tx.setPresentation() ;		
	}
	
	static public void txShortPresentation(TxClient tx) throws Exception{
		txDefaultPresentation(tx) ;
		tx.setShortPresentation() ;
	}
	

	/**
	 * Clears the card, plan, currency and local date and time fields before switching to the
	 * acquirer-info type; a failure in setLocalTime is ignored.
	 */
	static public void txOperatorCheck(TxClient tx) throws Exception{
		tx.setPlainTrack2(null) ;
		tx.setPlainTrack1(null) ;
		tx.setPlan(null) ;
		tx.setPlainSecurityCode(null) ;
		tx.setCurrency(null) ;
		tx.setLocalDate(null) ;
		try{			
			tx.setLocalTime(null) ;
		}
		catch(Exception e) {
		}
		tx.setAcquirerInfo() ;
	}
	
	static public void txCard(TxClient tx) throws Exception{
		
		tx.setPlan("3") ;
		tx.setInstallments(new Long(1)) ;
		// Seeded from the current milliseconds.
		Random rand = new Random(new Date().getTime()) ;		
		// The whole part is 0–100 and the cents are 0–0.99, giving 0.00 to 100.99; draws of 42 and
		// 7 give 42.07.
		tx.setAmount(rand.nextInt(101) + (rand.nextInt(100)/100.0)) ;
		tx.setCurrency("PA") ;
		tx.setLocalDate(new java.util.Date()) ;
		try{			
			tx.setLocalTime(JDateTools.DateToString(new java.util.Date(),"HHmmss")) ;
		}
		catch(Exception e) {
			
		}
	}

	/**
	 * currthread must be set first, since calling interrupt on null throws.
	 */
	static public void doShutdown(String args[]) throws Exception {
			bLoop = false ;
			currthread.interrupt() ;
	}

	/**
	 * Every exception is silently dropped.
	 */
	public static void main(String args[]) {
			try{
				new TxClient().sendtx(args);
			}
			catch (Exception e) {
			}
	}
	/**
	 * args[0] picks test card data (T11, T14, T10 tracks, T15 account and expiry). args[1] is C
	 * for a purchase of args[2], V for a void of amount args[2] with ticket args[5], or B for a
	 * batch close of acquirer args[2]. Optional args[3] gives installments and args[4] gives the
	 * plan. Missing arguments throw and end up in the catch below.
	 */
	public void sendtx(String args[]) throws Exception{

		try{
			// Builds a separate instance, so settings on this object are not used.
			TxClient tx = new TxClient() ;
		
			tx.setHost("localhost") ;
			tx.setDate(new Date()) ;
			
			tx.setTime(JDateTools.CurrentTime("HHmmss")) ;
		
			tx.setLocalDate(new Date()) ;
			tx.setLocalTime(JDateTools.CurrentTime("HHmmss")) ;
	
			if(args[0].equals("T11")){
				tx.setPlainTrack2("341111597242513=161220112011234500000") ;			
				tx.setPlainTrack1("B341111597242513^AN AEIPS 11               ^1612201120112345");
			}else if(args[0].equals("T14")){
				tx.setPlainTrack2("374245455400001=161220112011234500000") ;			
				tx.setPlainTrack1("B374245455400001^an aeips 14               ^1612201120112345");
			}else if(args[0].equals("T10")){
				tx.setPlainTrack2("374245455400001=161220110091234500000") ;			
				tx.setPlainTrack1("B374245455400001^AN AEIPS 10               ^1612201100912345");
			}else if(args[0].equals("T15")){
				tx.setAccountNumber("373953192351004");
				tx.setExpDate("1612");
			}

			if(args[1].equals("C")){
				txPurchase(tx,args[2]) ;
			}
			else{			
				if(args[1].equals("V"))
					txVoid(tx,args[2],args[5]) ;
				else if(args[1].equals("B"))
					txBatchclose(tx,args[2]) ;
			}

			// Resets the plan and installments that the type helpers set, before the optional
			// arguments override them.
			tx.setPlan("3");
			tx.setInstallments(1L);
		
			if (args.length > 3) tx.setInstallments(Long.parseLong(args[3])) ;
			if (args.length > 4) tx.setPlan(args[4]) ;

			tx.setSecurityCode("2234");
		
			long tiempo = new Date().getTime() ;
			tx.setTerminal("01") ;
			
			BizTransaction trans = tx.sendTransaction(false) ;
			
			long transtime = new Date().getTime() ;
			System.out.println("total transaction time: " + (transtime - tiempo)) ;
			if (trans != null){
				// The working key and pin block are read from tx, not from the returned
				// transaction.
				System.out.println(" wk: " + tx.getWorkingKey());
				System.out.println(" slot: " + tx.getPinBlock());
				
				System.out.println("Response Code : " + trans.getResponseCode());
				System.out.println("Host Message  : " + trans.getHostMessage());
				System.out.println(" acc: " + trans.getPlainAccountNumber());
				System.out.println("ticket:" + trans.getTicket());
				System.out.println("trace :" + trans.getTrace());
			}
			else System.out.println("coud not send transaction ...") ;
			
			System.out.println("finished ...") ;	

		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	
	/**
	 * Hook that does nothing here; it is called from send before pack.
	 */
	protected void prePackMessage() {
		
	}

}
