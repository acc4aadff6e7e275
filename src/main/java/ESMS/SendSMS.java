package ESMS;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SendSMS extends Thread implements Runnable {

  private final ESMS_2 main;

  /**
   * Set only inside run, and cleared again after the success alert is queued.
   */
  private boolean terkirim = false;
  private String PhoneNumb;
  private String Messg;

  SendSMS(ESMS_2 main) {
    this.main = main;
  }

  public void setSendAttribute(String noHP, String msg) {
    PhoneNumb = noHP;
    Messg = msg;
  }

  public void run() {
    String almt = new StringBuffer().append("sms://").append(PhoneNumb).append(":").append(main.port).toString();
    MessageConnection conn = null;

    try {
      conn = (MessageConnection) Connector.open(almt);
      TextMessage textmsg = (TextMessage) conn.newMessage("text", almt);
      textmsg.setPayloadText(Messg);
      conn.send(textmsg);
      terkirim = true;
    } catch (Exception e) {
      // The alerts are shown on the event thread, after the switch to the menu.
      Display.getDisplay(main).callSerially(new Runnable() {
        public void run() {
          main.setAlert("Kesalahan", "Pesan gagal dikirim\n", null, AlertType.ERROR);
          main.switchDisplayable(main.getAlert(), main.getListMenu());
        }
      });
      terkirim = false;
    } finally {
      // Closes the connection, whether the send worked or not.
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e) {
        }
      }
    }

    if (terkirim) {
      Display.getDisplay(main).callSerially(new Runnable() {
        public void run() {
          main.setAlert("Info", "Pesan terkirim\n", null, AlertType.INFO);
          // After a success the alert returns to whatever screen is showing when this runs.
          main.switchDisplayable(main.getAlert(), Display.getDisplay(main).getCurrent());
        }
      });
      terkirim = false;
    }

  }

}
