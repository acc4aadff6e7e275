/*
 * Drives the single running MIDlet through Phone as a user would: composing, sending, receiving,
 * opening, viewing details, replying and deleting. Each test first returns to the menu on the
 * event thread. It then adds its own messages by sending to this phone's own number, which the
 * in-memory network delivers back to the MIDlet. Store and inbox keep their contents across tests,
 * so tests compare counts taken before and after.
 */
package ESMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that start from the menu of one running MIDlet; each test adds its own messages. */
public class MessageTest {

  private static final String KEY = "kunci";
  /**
   * The key field is expected to show the key padded with spaces to sixteen characters; at one
   * byte each under ISO-8859-1, that is also the 128-bit key the check below decrypts with.
   */
  private static final String PADDED_KEY = "kunci           ";

  /**
   * Set once before the first test, so screens and commands are compared by identity.
   */
  private static ESMS_2 midlet;

  @BeforeClass
  public static void start() throws Exception {
    midlet = Phone.start();
  }

  @Before
  public void backToTheMenu() throws Exception {
    // Screen changes must run on the event thread; onEventThread blocks until that has happened,
    // and only then does the wait for the menu begin.
    Phone.onEventThread(() -> midlet.switchDisplayable(null, midlet.getListMenu()));
    Phone.waitFor(midlet.getListMenu());
  }

  /** Sends a message to this phone through the MIDlet and waits until the inbox lists it. */
  private static List receiveOwnMessage(String text) throws Exception {
    // Taken before sending, so the wait below expects exactly one more entry, whatever earlier
    // tests stored.
    int count = Phone.store().getNumRecords();
    assertEquals("Pesan terkirim\n", Phone.send(Phone.OWN_NUMBER, KEY, text));
    return Phone.inbox(count + 1);
  }

  @Test
  public void aboutShowsTheFormAndKembaliReturns() throws Exception {
    Phone.menu("Tentang Aplikasi");
    Form about = (Form) Phone.waitFor(midlet.getFormAbout());
    assertEquals("Tentang Aplikasi", about.getTitle());
    assertEquals(3, about.size());
    assertNotNull(((ImageItem) about.get(0)).getImage());
    assertTrue(((StringItem) about.get(1)).getText().startsWith("E-SMS v1.0"));
    assertNotNull(((ImageItem) about.get(2)).getImage());
    Phone.press(midlet.getCmdBack());
    Phone.waitFor(midlet.getListMenu());
  }

  @Test
  public void composeShowsTheAesCiphertextAndBatalGoesBack() throws Exception {
    Phone.compose(Phone.OWN_NUMBER, KEY, "halo dunia");
    assertEquals("Pesan Baru", Phone.current().getTitle());
    assertEquals(Phone.OWN_NUMBER, midlet.getTxtKeEnc().getString());
    assertEquals(PADDED_KEY, midlet.getTxtPassEnc().getString());
    // Uses the JDK's AES in ECB mode with PKCS5 padding, which for 16-byte blocks matches AES128's
    // unchained AESEngine with PKCS7 padding, so the ciphertext is checked apart from the MIDlet's
    // code.
    Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PADDED_KEY.getBytes("ISO-8859-1"), "AES"));
    byte[] plain = aes.doFinal(Hex.decode(midlet.getTxtPesanEnc().getString()));
    assertEquals("halo dunia", new String(plain, "UTF-8"));

    // The first Batal returns to the compose form with the text kept; the second returns to the
    // menu, and the asserts below show that all three fields were cleared.
    Phone.press(midlet.getCmdBatal());
    Phone.waitFor(midlet.getFormNewSMS());
    assertEquals("halo dunia", midlet.getTxtPesan().getString());
    Phone.press(midlet.getCmdBatal());
    Phone.waitFor(midlet.getListMenu());
    assertEquals("", midlet.getTxtKe().getString());
    assertEquals("", midlet.getTxtPassEn().getString());
    assertEquals("", midlet.getTxtPesan().getString());
  }

  @Test
  public void sendShowsItsAlertOverTheMenu() throws Exception {
    // More sends than the phone has connections: each send frees its own.
    for (int i = 0; i < 4; i++) {
      assertEquals("Pesan terkirim\n", Phone.send("+5551234", KEY, "halo"));
    }
    assertEquals("Pesan gagal dikirim\n", Phone.send("", KEY, "halo"));
  }

  @Test
  public void receiveStoresTheCiphertextAndRefreshesTheShownInbox() throws Exception {
    int count = Phone.store().getNumRecords();
    Phone.compose(Phone.OWN_NUMBER, KEY, "pesan masuk");
    String cipher = midlet.getTxtPesanEnc().getString();
    Phone.press(midlet.getCmdBatal());
    Phone.waitFor(midlet.getFormNewSMS());
    Phone.press(midlet.getCmdBatal());
    // The inbox stays shown while the message arrives, so the growing count proves that the shown
    // list refreshes itself.
    List inbox = Phone.inbox(count);

    Phone.arrive(cipher);
    Phone.waitForSize(inbox, count + 1);
    RecordStore store = Phone.store();
    // The newest record's ID is one below the next ID RMS will assign, since nothing was added in
    // between.
    String stored = new String(store.getRecord(store.getNextRecordID() - 1));
    String day = "(Minggu|Senin|Selasa|Rabu|Kamis|Jumat|Sabtu)";
    // A record is the digit 1, the sender, an Indonesian weekday with day-month-year and
    // hour:minute:second, and the ciphertext unchanged, all joined by semicolons.
    assertTrue(stored, stored.matches("1\\+5550000;" + day + ", \\d+-\\d+-\\d{4} \\d+:\\d+:\\d+;" + cipher));
  }

  @Test
  public void inboxListsEachMessageBySenderWithItsIcon() throws Exception {
    List inbox = receiveOwnMessage("halo");
    assertEquals(Phone.store().getNumRecords(), inbox.size());
    assertEquals(Phone.OWN_NUMBER, inbox.getString(0));
    assertSame(midlet.getImageSMSNew(), inbox.getImage(0));
    assertTrue(Phone.commands(inbox).contains(midlet.getCmdBuka()));
  }

  @Test
  public void openDecryptsAndMarksTheMessageRead() throws Exception {
    receiveOwnMessage("pesan rahasia");
    Phone.open(KEY);
    Phone.waitFor(midlet.getFormPesanInbox());
    assertEquals("Isi Pesan", Phone.current().getTitle());
    assertEquals(Phone.OWN_NUMBER, midlet.getTxtInboxDari().getString());
    assertEquals("pesan rahasia", midlet.getTxtInboxPesan().getString());
    Phone.press(midlet.getCmdBack());
    List inbox = (List) Phone.waitFor(midlet.getListInbox());
    // Reading swaps the message's image for the read one, and the list shown after Kembali already
    // carries it.
    assertSame(midlet.getImageSMS(), inbox.getImage(0));
  }

  @Test
  public void openWithAWrongKeyOrBatalReturnsToTheInbox() throws Exception {
    receiveOwnMessage("pesan rahasia");
    // With a different key decryption fails, and the alert text starts with the failure prefix.
    Phone.open("salah");
    assertTrue(Phone.waitForAlert().startsWith("Dekripsi pesan gagal, "));
    Phone.press(Alert.DISMISS_COMMAND);
    Phone.waitFor(midlet.getListInbox());

    Phone.select(0);
    Phone.waitFor(midlet.getFormInputPassword());
    Phone.press(midlet.getCmdBatal());
    Phone.waitFor(midlet.getListInbox());
  }

  @Test
  public void detailShowsSenderAndTimeAndKembaliReturnsWhereItCameFrom() throws Exception {
    List inbox = receiveOwnMessage("halo");
    inbox.setSelectedIndex(0, true);
    Phone.press(midlet.getCmdDetail());
    Form detail = (Form) Phone.waitFor(midlet.getFormDetail());
    String text = ((StringItem) detail.get(0)).getText();
    assertTrue(text, text.startsWith("Pengirim : \n+5550000\n\nWaktu Pesan : \n"));
    Phone.press(midlet.getCmdBack());
    Phone.waitFor(midlet.getListInbox());

    // Detail is also offered on an opened message, and there Kembali returns to that message, not
    // to the inbox.
    Phone.open(KEY);
    Phone.waitFor(midlet.getFormPesanInbox());
    Phone.press(midlet.getCmdDetail());
    Phone.waitFor(midlet.getFormDetail());
    Phone.press(midlet.getCmdBack());
    Phone.waitFor(midlet.getFormPesanInbox());
  }

  @Test
  public void balasOnAnOpenedMessageFillsKeWithTheSender() throws Exception {
    receiveOwnMessage("halo");
    Phone.open(KEY);
    Phone.waitFor(midlet.getFormPesanInbox());
    Phone.press(midlet.getCmdBalas());
    Phone.waitFor(midlet.getFormNewSMS());
    assertEquals(Phone.OWN_NUMBER, midlet.getTxtKe().getString());
    Phone.press(midlet.getCmdBatal());
  }

  @Test
  public void hapusOnAnOpenedMessageDeletesItAfterAnotherMessageArrived() throws Exception {
    int count = receiveOwnMessage("hapus aku").size();
    Phone.open(KEY);
    Phone.waitFor(midlet.getFormPesanInbox());
    RecordStore store = Phone.store();
    // A second message arrives while the first is shown open, so the store and the list change
    // underneath it.
    Phone.arrive("lain");
    // Waits until the MIDlet has stored it and closed the store, as it does after each message.
    try {
      for (int i = 0; i < 1000; i++) {
        store.getNumRecords();
        Thread.sleep(10);
      }
    } catch (RecordStoreNotOpenException closed) {
    }
    // Worked through: if count is 5, the arrival makes 6 records, and deleting the opened message
    // brings both store and list back to 5, so exactly one record went.
    Phone.press(midlet.getCmdHapus());
    assertEquals("Pesan dihapus", Phone.waitForAlert());
    List inbox = (List) Phone.waitFor(midlet.getListInbox());
    assertEquals(count, Phone.store().getNumRecords());
    assertEquals(count, inbox.size());
  }
}
