/*
 * Receives SMS messages on the port from the ReceiverPort application property and sends text
 * messages to the port from SMS-Port. The constructor opens a server MessageConnection and starts
 * a worker thread whose run loop blocks in receive. Each message becomes an SmsRecord that is
 * appended to the GoalInbox store through RmsStore.appendRecord. It is then added under child 0 of
 * AppState.itemList and announced with an alert on the owning MainCanvas.
 */
package unnamed;

import com.evnorio.app.gui.AppState;
import com.evnorio.app.gui.ExitConfirmScreen;
import com.evnorio.app.gui.MainCanvas;
import com.evnorio.app.gui.Resources;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Xu ly sms trong he thong, bao gom ca nhan, gui
 */
public final class SmsHandler implements Runnable, MessageListener
{
    private Thread worker;
    private MainCanvas owner;
    /**
     * Static, so each new handler overwrites the value for all instances.
     */
    private static String receiverPort;
    private MessageConnection connection;
    /**
     * Written by the worker thread on each receive and read only in run.
     */
    private Message lastMessage;
    private String smsPort;

    public SmsHandler(MainCanvas owner) {
        this.owner = owner;
        receiverPort = owner.midlet.getAppProperty("ReceiverPort");
        smsPort = owner.midlet.getAppProperty("SMS-Port");
        // An address with no host opens a server connection listening on receiverPort. If opening
        // fails, the exception is only printed and connection stays null.
        String conString = "sms://:" + receiverPort;
        if (connection == null) {
            try {
                connection = (MessageConnection) Connector.open(conString);                
                connection.setMessageListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Start listener thread
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Gui SMS
     */
    public final int sendSms(String to, String body) {
        // Return codes: 0 when opening throws IOException, 1 for a SecurityException or any other
        // error while opening, 2 when building or sending fails, and -1 after a successful send.
        MessageConnection smsCon = null;
        try {
            String url = "sms://" + to + ":" + smsPort;
            System.out.println("host=" +url);
            smsCon = (MessageConnection) Connector.open(url);
        } catch (IOException ex) {        	
            ex.printStackTrace();
            return 0;

        } catch (java.lang.SecurityException ex) {
            ex.printStackTrace();
            return 1;

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            return 1;
        }
        try {
            String address = "sms://" + to;
            TextMessage txtMsg = (TextMessage) smsCon.newMessage("text", address);
            txtMsg.setPayloadText(body);
            smsCon.send(txtMsg);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            return 2;
        } finally {
            // The connection is closed whether or not sending worked.
            if (smsCon != null) {
				try {
					smsCon.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
        }		
        return -1;
    }

    /**
     * Nhan SMS
     */
    public final void run() {
        String body;
        // Runs forever on the blocking receive. Each exception is printed and the loop continues,
        // so one bad message does not stop reception.
        while (true) {
            try {
                lastMessage = connection.receive();
                if (lastMessage == null) {
                    continue;
                }
                body = null;
                if (lastMessage instanceof TextMessage) {
                    body = ((TextMessage) lastMessage).getPayloadText();
                } else {
                    // Any message that is not text is treated as binary, and its bytes are decoded
                    // with the platform default encoding.
                    byte[] chars = ((BinaryMessage) lastMessage).getPayloadData();
                    body = new String(chars);
                }
                if (body != null) {
                    String number = lastMessage.getAddress();
                    // strip the "sms://" prefix
                    String phone = number.substring(6);

                    // Date.toString starts with weekday, month and day, so characters 4 to 6 hold
                    // the three-letter month and 8 to 9 the zero-padded day.
                    String date = (new Date()).toString();                 
                    String month = date.substring(4, 7);
                    String day = date.substring(8,10);

                    // Maps the English month abbreviation to two digits, so Mar becomes 03; an
                    // abbreviation not listed is kept as is.
                    if(month.equals("Oct")){
                       month = "10";
                    }else if(month.equals("Sep")){
                        month = "09";
                    }else if(month.equals("Nov")){
                        month = "11";
                    }else if(month.equals("Dec")){
                        month = "12";
                    }else if(month.equals("Jan")){
                        month = "01";
                    }else if(month.equals("Feb")){
                        month = "02";
                    }else if(month.equals("Mar")){
                        month = "03";
                    }else if(month.equals("Apr")){
                        month = "04";
                    }else if(month.equals("May")){
                        month = "05";
                    }else if(month.equals("Jun")){
                        month = "06";
                    }else if(month.equals("Jul")){
                        month = "07";
                    }else if(month.equals("Aug")){
                        month = "08";
                    }

                    SmsRecord sms = new SmsRecord(phone,body);
                    // The in-memory copy uses day/month, while the stored copy below uses
                    // day-month, which is what loadInbox later sets.
                    sms.setDate(day +"/" +month);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);

                    // The field order sender, body, date must match what RmsStore.loadInbox reads.
                    dos.writeUTF(phone);
                    dos.writeUTF(body);
                    dos.writeUTF(day +"-" +month);

                    dos.flush();
                    dos.close();

                    // id is the new GoalInbox record id, or -1 if the append failed.
                    int id = RmsStore.appendRecord("GoalInbox", baos);
                    sms.setId(id);

                    System.out.println("add sms into rms id:"+sms.getId());
                    ((TreeNode)AppState.itemList.getChild(0)).addChild(sms);

                    // Each received message hands a new ExitConfirmScreen with the SMS title and
                    // text to owner.setAlert, then asks for a repaint.
                    ExitConfirmScreen alert = new ExitConfirmScreen(this.owner);
                    alert.setTitle(Resources.smsAlertTitle);
                    alert.setText(Resources.smsAlertText);
                    owner.setAlert(alert);
                    owner.repaint();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called by the messaging API when a message arrives. It starts a thread only when worker is
     * null, which the constructor has already set. The message itself is picked up by the blocking
     * receive in run.
     */
    public final void notifyIncomingMessage(MessageConnection conn) {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
       
    }

}
