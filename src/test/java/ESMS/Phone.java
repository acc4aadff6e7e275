package ESMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs ESMS_2 in MicroEmulator, windowless, once a test JVM, and acts on it as a user would: each
 * press goes through the host's event thread, and each wait polls the screen the host shows.
 */
final class Phone {

  static final String OWN_NUMBER = "+5550000";

  static ESMS_2 midlet;
  /** The first screen the MIDlet showed, and how long it took from there to the menu. */
  static Displayable firstScreen;
  static long millisToMenu;

  static ESMS_2 start() throws Exception {
    if (midlet == null) {
      Headless.main(new String[] {"--appclassloader", "system", "ESMS.ESMS_2"});
      midlet = (ESMS_2) MIDletBridge.getCurrentMIDlet();
      firstScreen = waitFor(null);
      long shown = System.currentTimeMillis();
      waitFor(midlet.getListMenu());
      millisToMenu = System.currentTimeMillis() - shown;
    }
    return midlet;
  }

  /** The MIDlet's record store, opened anew, since the MIDlet closes it after each message. */
  static RecordStore store() throws Exception {
    return RecordStore.openRecordStore("esms", true);
  }

  /** An SMS from the network arrives on this phone's port 55281. */
  static void arrive(String text) throws Exception {
    String address = "sms://" + OWN_NUMBER + ":55281";
    MessageConnection network = (MessageConnection) Connector.open(address);
    TextMessage sms = (TextMessage) network.newMessage("text", address);
    sms.setPayloadText(text);
    network.send(sms);
    network.close();
  }

  static Displayable current() {
    return midlet.getDisplay().getCurrent();
  }

  /** Waits until the screen shown is the one given (any screen, for null). */
  static Displayable waitFor(Displayable screen) throws InterruptedException {
    for (int i = 0; i < 1000; i++) {
      Displayable shown = current();
      if (shown != null && (screen == null || shown == screen)) {
        return shown;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("not shown: " + title(screen) + "; shown: " + title(current()));
  }

  /** Waits until an alert is shown and returns its text. */
  static String waitForAlert() throws InterruptedException {
    for (int i = 0; i < 1000; i++) {
      Displayable shown = current();
      if (shown instanceof Alert) {
        return ((Alert) shown).getString();
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no alert; shown: " + title(current()));
  }

  /** Presses a command on the screen shown, as the keypad does: one that the screen has. */
  static void press(final Command command) throws Exception {
    final Displayable shown = current();
    if (command != List.SELECT_COMMAND && !commands(shown).contains(command)) {
      throw new AssertionError(command.getLabel() + " is not on " + title(shown));
    }
    onEventThread(new Runnable() {
      public void run() {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, shown);
      }
    });
  }

  /** Selects an item of the list shown and presses select. */
  static void select(int index) throws Exception {
    ((List) current()).setSelectedIndex(index, true);
    press(List.SELECT_COMMAND);
  }

  /** Goes from the menu to one of its items. */
  static void menu(String item) throws Exception {
    List menu = (List) waitFor(midlet.getListMenu());
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getString(i).equals(item)) {
        select(i);
        return;
      }
    }
    throw new AssertionError("no menu item " + item);
  }

  /** The commands that a screen shows. */
  static Vector commands(Displayable screen) throws Exception {
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    return (Vector) commands.invoke(screen);
  }

  /** Composes a message from the menu and presses Ok. */
  static void compose(String to, String key, String text) throws Exception {
    menu("Buat Pesan Baru");
    waitFor(midlet.getFormNewSMS());
    midlet.getTxtKe().setString(to);
    midlet.getTxtPassEn().setString(key);
    midlet.getTxtPesan().setString(text);
    press(midlet.getCmdOk());
    waitFor(midlet.getFormPesanEnkripsi());
  }

  /** Composes and sends a message, and returns the alert that the send shows. */
  static String send(String to, String key, String text) throws Exception {
    compose(to, key, text);
    press(midlet.getCmdKirim());
    String alert = waitForAlert();
    waitFor(midlet.getListMenu());
    return alert;
  }

  /** Goes from the menu to the inbox and waits until it lists the count of messages given. */
  static List inbox(int count) throws Exception {
    menu("Kotak Masuk");
    return waitForSize((List) waitFor(midlet.getListInbox()), count);
  }

  /** Waits until the list shown lists the count of entries given. */
  static List waitForSize(List list, int count) throws InterruptedException {
    for (int i = 0; i < 1000 && list.size() != count; i++) {
      Thread.sleep(10);
    }
    assertEquals(count, list.size());
    return list;
  }

  /** Opens the newest message of the inbox shown with the key given and presses Ok. */
  static void open(String key) throws Exception {
    select(0);
    waitFor(midlet.getFormInputPassword());
    midlet.getTxtPassDec().setString(key);
    press(midlet.getCmdOk());
  }

  static void onEventThread(Runnable action) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    midlet.getDisplay().callSerially(() -> {
      try {
        action.run();
      } finally {
        done.countDown();
      }
    });
    assertTrue("the event thread did not run the action", done.await(10, TimeUnit.SECONDS));
  }

  private static String title(Displayable screen) {
    return screen == null ? "any" : screen.getClass().getName() + " \"" + screen.getTitle() + "\"";
  }
}
