/*
 * Builds and sends test card transactions over the ISO8583 pump protocol, one at a time or from a
 * looping thread, and prints each reply. The constructor sets both protocol class names and port
 * 9997. The static tx helpers fill a client for one kind of transaction, such as echo, purchase,
 * void or refund. sendtx builds a fresh client per send, fills trace, account, information and
 * amount, and sends it. prePackMessage hands the tank flags to the protocol manager before
 * packing. The static result counter and the thread recorded by start are shared across instances.
 */
package pss.ho.core.eft.siracfleet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Random;

import pss.core.tools.JDateTools;
import pss.core.tools.JTools;
import pss.ho.core.eft.protocol.implementation.ISO8583.pump.ISO8583PumpClient;
import pss.ho.transaction.BizTransaction;

public class TxClient extends pss.ho.core.eft.client.TxClient implements Serializable {

	public static int MSG_BUFFER_SIZE=256;


	/**
	 * The static idx is shadowed by the local counters in startSendTx and sendtx, so neither of
	 * them changes it.
	 */
	public static int idx =0;
	/**
	 * Lowered by one after each send whose sendTransaction call returns without throwing.
	 */
	public static int result;
	static final long serialVersionUID   = 1010101011001L;
	
	/**
	 * Each client that sendtx builds copies both tank flags, and prePackMessage passes them to the
	 * pump protocol.
	 */
	public boolean isTankTransaction = false;
	public boolean isTankDelivery = false;
	
	public TxClient() throws Exception{
    	super();
    	protocol="pss.ho.core.eft.protocol.implementation.ISO8583.pump.ISO8583PumpClient";
    	protocol2="pss.ho.core.eft.protocol.implementation.ISO8583.pump.ISO8583PumpClient";
    	port=9997;
    }
	
    /**
     * txCard runs first, so the fixed amount of 58.68 and original ticket 150 replace the random
     * amount it sets.
     */
    public static void txVoid(TxClient client) throws Exception{
    	txCard(client);
    	client.setVoid();
    	client.setAmount(new BigDecimal(58.68).doubleValue());
    	client.setOriginalTicket(new Long("150"));
    }
    public static void txRefund(TxClient client) throws Exception{
    	txCard(client);
    	client.setRefund();
    	client.setAmount(new BigDecimal(33.16).doubleValue());
    	client.setOriginalTicket(new Long("28"));
    }
    
    public static void txAdministrative(TxClient client) throws Exception{
    	client.setAdministrative();
    }
    public static void txEcho(TxClient client) throws Exception{
    	client.setEcho();
    }
    public static void txPreauthorization(TxClient client) throws Exception{
    	txCard(client);
    	client.setPreauthorization();
    }
    public static void txPurchase(TxClient client) throws Exception{
    	txCard(client);
    	client.setPurchase();
    }
    public static void txDefaultPresentation(TxClient client) throws Exception{
    	client.setInformation("S");
    	
    }
    public static void txPresentation(TxClient client) throws Exception{
    	txDefaultPresentation(client);
    	client.setPresentation();
    }
    public static void txShortPresentation(TxClient client) throws Exception{
    	txDefaultPresentation(client);
    	client.setShortPresentation();
    }
   
    /**
     * Clears the card, plan, currency and date fields. Any exception from setLocalTime is
     * swallowed, so setAcquirerInfo still runs.
     */
    public static void txOperatorCheck(TxClient client) throws Exception{
    	client.setPlainTrack2(null);
    	client.setPlainTrack1(null);
    	client.setPlan(null);
    	client.setPlainSecurityCode(null);
    	client.setCurrency(null);
    	client.setLocalDate(null);
    	try {client.setLocalTime(null);}catch (Exception e) {}
    	client.setAcquirerInfo();
    }
    public static void txCard(TxClient client) throws Exception{
    	int bin = new Random((new Date()).getTime()).nextInt(5);
    	if (bin==1) {
    		client.setAccountNumber("00000A000138");
    	}else if (bin==2){
    		client.setAccountNumber("00000A000138");
    	}else if (bin==3){
    		client.setAccountNumber("00000A000138");
    	}else {
    		client.setAccountNumber("00000A000119");
    	}
    	client.setAccountNumber("000001000001");
    	client.setPlan("0");
    	client.setInstallments(new Long(1));
    	Random rand = new Random((new Date()).getTime());
    	// Gives a whole part from 0 to 100 and cents from 0 to 99; draws of 42 and 7 give 42.07.
    	client.setAmount(rand.nextInt(100+1)+rand.nextInt(100)/100.0);
    	client.setCurrency("PA");
    	client.setLocalDate(new Date());
    	// Local time is formatted as HHmmss, so 14:05:09 becomes "140509". A failure here is
    	// ignored.
    	try {client.setLocalTime(JDateTools.DateToString(new Date(), "HHmmss"));}catch (Exception e) {}
    }
    
	/**
	 * Clears the shared loop flag and interrupts the thread that start recorded last.
	 */
	public static void doShutdown(String[] args) throws Exception{
		bLoop = false;
		currthread.interrupt();
		
	}
	/**
	 * Sends a single transaction as terminal "98765432", and any exception is dropped.
	 */
	public static void main(String[] args) {
		
		try {
			TxClient txc = new TxClient();
			txc.sendtx("98765432");
		} catch (Exception e) {
		}
	}
	

	public void start(String pDevice) {
		// The thread is named after the device, and run passes that name on, so it becomes the
		// terminal id of each send.
		Thread t = new Thread() {
			public void run () {
				startSendTx(getName());
			}
		};
		t.setName(pDevice);
		currthread = t;
		t.start();	
	}

	private void startSendTx(String pDevice) {
		
		try {
			// Each thread started by start counts its own sends up to the 50000 limit.
			int idx = 0;
			while (idx < 50000)  {
				sendtx(pDevice);
				// Waits 100 or 200 ms between sends, since nextInt(2)+1 is 1 or 2.
				Thread.sleep((new Random((new Date()).getTime()).nextInt(2)+1)*100);
				idx++;
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Only true flags are passed on; a false flag leaves the manager's setting as it was.
	 */
	protected void prePackMessage() {
		if (mgr instanceof ISO8583PumpClient) {
			ISO8583PumpClient pumpClient = (ISO8583PumpClient) mgr;
			
			if (isTankDelivery()) {
				pumpClient.setTankDelivery(true);
			}
			if (isTankTransaction()) {
				pumpClient.setTankTransaction(true);
			}
			
		}
	}

	private boolean isTankTransaction() {
		return isTankTransaction;
	}

	private boolean isTankDelivery() {
		return isTankDelivery;
	}

	public void sendtx(String pDevice) throws Exception {
        try {
        	// Each send builds a new client that takes the tank flags of this instance.
        	TxClient txc = new TxClient();
        	txc.setHost(System.getProperty("siracfleet.host", "203.0.113.24"));
        	txc.isTankTransaction = isTankTransaction;
        	txc.isTankDelivery = isTankDelivery;

        	txEcho(txc);
            long trans = (new Date()).getTime();
            // trace number is taken from digits of the current time in millis
            String traceText = trans+"";
            // Drops the last three millisecond digits and keeps the six before them; 1700000123456
            // gives "000123", which becomes 123, so the trace repeats every million seconds.
            traceText = traceText.substring(traceText.length()-9, traceText.length()-3);
            txc.setTrace(new Long(traceText));
            txc.setDate(new Date());
            txc.setLocalDate(new Date());
            txc.setTerminal(pDevice);
            
            // The digit 0..8 is appended to the 11-character prefix, so a draw of 3 gives the
            // account "000005000003".
            int bin = new Random((new Date()).getTime()).nextInt(9);
            
            String pAcc = "00000500000";
            pAcc +=bin;
            
            txc.setAccountNumber(pAcc);
            
            // Uses a fresh time-seeded Random, so within one millisecond this can repeat the same
            // value as the account digit draw. It is 1..49, so field 06 and the amount are never 0.
            int idx = new Random((new Date()).getTime()).nextInt(49) + 1;
            
            String info = "";
            info += "03=1|";
            info += "04=3|";
            // idx here is the local 1..49 draw, shadowing the static loop counter; 10 gives
            // 05=5.9, 06 around 4.8 and an amount of 28.3.
            info += "05="+JTools.rd(idx * .59, 2)+"|";
            // Field 06 is the total divided by field 05, which is close to 2.83/0.59.
            info += "06="+JTools.rd(idx * 2.83, 2)/JTools.rd(idx * .59, 2)+"|";
            info += "12=1|";
            info += "13="+JDateTools.DateToString(new Date(), "yyyyMMdd")+"|";
            info += "23=1|";
            info += "17=1";
            
            
            txc.setInformation(info);
            txc.setAmount(JTools.rd((idx * 2.83), 2));

            // The elapsed time printed below starts before the client was filled, so it includes
            // building the message as well as the round trip.
            BizTransaction tranr = txc.sendTransaction(true);
            long now = (new Date()).getTime();
            result--;
            System.out.println("total transaction time: " + (now-trans));

            if (tranr!=null) {
                System.out.println("Response Code : " + tranr.getResponseCode());
                System.out.println("Host Message  : " + tranr.getHostMessage());
                System.out.println("Authoriz      : " + tranr.getAuthNum());
                System.out.println("Information   : " + tranr.getInformation());
                System.out.println("amount        : " + tranr.getAmount());
            }
            System.out.println("finished ...");
        }catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

	/**
	 * These overrides read and write the inherited timeout, host, port and protocol fields
	 * directly.
	 */
	@Override
	public int getTimeout() {
		return timeout;
	}
	@Override
	public void setTimeout(int pTimeout) {
		timeout = pTimeout;
	}


	@Override
	public String getHost() {
		return host;
	}
	@Override
	public void setHost(String pHost) {
		host=pHost;
	}
	

	@Override
	public int getPort() {
		return port;
	}
	@Override
	public void setPort(int pPort) {
		port=pPort;
	}


	@Override
	public String getProtocol() {
		return protocol;
	}
	@Override
	public void setProtocol(String pProtocol) {
		protocol=pProtocol;
	}

}
