/*
 * Keeps inbox messages in the record store "esms" and feeds them to the main MIDlet's inbox list
 * and detail form. Each record is a string whose first character is a flag, followed by the sender
 * address up to the first ';' and a second field up to the next ';'. addListInbox, DeleteRecord
 * and DetailMessage reopen the store before use, while ListRecord and AddRecord expect it to be
 * open already. Store errors are turned into alerts shown through main.
 */
package ESMS;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ESMSRecord {

  private final ESMS_2 main;

  /**
   * Stays null if opening fails, so later calls throw and fall into their catch blocks.
   */
  RecordStore recordstore = null;
  public RecordEnumeration recordEnumeration;
  /**
   * Holds record ids in list order, starting at index 1; slot 0 is never filled.
   */
  public int[] messageIdArray;

  private int numberOfMessages;
  public int msgId;

  private String inboxaddr;
  private String inboxdate;
  private String inboxmsg;

  public ESMSRecord(ESMS_2 main) {
    this.main = main;
  }

  public void OpenRecord() {
    try {
      // The second argument creates the store on first use; a failure is ignored and leaves the
      // previous value in place.
      recordstore = RecordStore.openRecordStore("esms", true);
    } catch (Exception rse) {
    }
  }

  public void CloseRecord() {
    try {
      recordstore.closeRecordStore();
    } catch (Exception rse) {
    }
  }

  public void AddRecord(String record) throws RecordStoreException {
    try {
      byte[] byteOutputData = record.getBytes();
      recordstore.addRecord(byteOutputData, 0, byteOutputData.length);
    } catch (Exception rse) {
      // Also when the store did not open: the caller tells that the message was not stored.
      throw new RecordStoreException(rse.toString());
    }
  }

  public void DeleteRecord(int recordId) {
    // Reopens the store first, as addListInbox does, since receiving a message closes it.
    OpenRecord();
    try {
      recordstore.deleteRecord(recordId);
      main.setAlert("Info", "Pesan dihapus", null, AlertType.INFO);
      addListInbox();
      main.switchDisplayable(main.getAlert(), main.getListInbox());
    } catch (Exception e) {
      main.setAlert("Kesalahan", "Pesan gagal dihapus", null, AlertType.ERROR);
      addListInbox();
      main.switchDisplayable(main.getAlert(), Display.getDisplay(main).getCurrent());
    }
  }

  public void addListInbox() {
    OpenRecord();
    try {
      // An empty store removes the inbox commands, and the list is filled only when records exist.
      if (recordstore.getNumRecords() == 0) {
        main.removeCmdListInbox();
      } else if (recordstore.getNumRecords() > 0) {
        main.addCmdListInbox();
        ListRecord();
      }
    } catch (Exception rse) {
    }
  }

  public void ListRecord() {
    try {
      numberOfMessages = recordstore.getNumRecords();
      // Has one extra slot because i is raised before it is used: with 3 records the ids land in
      // slots 1, 2 and 3.
      messageIdArray = new int[numberOfMessages + 1];
      // With no filter, no comparator and no tracking of later changes, records come in whatever
      // order the enumeration yields.
      recordEnumeration = recordstore.enumerateRecords(null, null, false);
      int i = 0;

      while (recordEnumeration.hasNextElement()) {
        i++;
        int id = recordEnumeration.nextRecordId();
        String msg = new String(recordstore.getRecord(id));
        String pesanbaru = "1";
        // A leading '1' marks a new message and gets the new-message icon; any other flag gets the
        // plain icon.
        if (msg.substring(0, 1).equals(pesanbaru)) {
          main.listInboxAppend(msg.substring(1, msg.indexOf(";")), main.getImageSMSNew());
        } else {
          main.listInboxAppend(msg.substring(1, msg.indexOf(";")), main.getImageSMS());
        }

        messageIdArray[i] = id;
      }
    } catch (RecordStoreException rse) {
      main.setAlert("Kesalahan", "List pesan tidak dapat ditampilkan", null, AlertType.ERROR);
      main.switchDisplayable(main.getAlert(), main.getListMenu());
    }
  }

  public void DetailMessage(int recordId) {
    OpenRecord();
    try {
      String msg = new String(recordstore.getRecord(recordId));
      inboxaddr = msg.substring(1, msg.indexOf(";"));
      // Takes the text between the first and second ';': for "0555;x;hi" the address is "555" and
      // this field is "x".
      inboxdate = msg.substring(msg.indexOf(";") + 1, msg.indexOf(";", msg.indexOf(";") + 1));
      main.formDetailAppend(inboxaddr, inboxdate);
      main.switchDisplayable(null, main.getFormDetail());

    } catch (Exception e) {
      main.setAlert("Kesalahan", "Gagal membaca detail pesan\n", null, AlertType.ERROR);
      main.switchDisplayable(main.getAlert(), main.getListMenu());

    }

  }

}
