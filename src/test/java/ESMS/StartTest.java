/*
 * Checks what the MIDlet shows on a fresh start: a splash screen, then a menu of four items with
 * images, and an inbox with no message commands. Phone starts the MIDlet only once per JVM, so
 * these checks need to run before other classes add messages.
 */
package ESMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.microedition.lcdui.SplashScreen;

/** A MIDlet started afresh, with an empty inbox. */
public class StartTest {

  private static ESMS_2 midlet;

  @BeforeClass
  public static void start() throws Exception {
    midlet = Phone.start();
  }

  @Test
  public void startShowsTheSplashThenTheMenu() throws Exception {
    assertTrue(Phone.firstScreen instanceof SplashScreen);
    assertEquals("Enkripsi-SMS", Phone.firstScreen.getTitle());
    // Phone.start measures this from when the splash was first seen until the menu showed, so the
    // splash must stay up at least three seconds.
    assertTrue("menu after " + Phone.millisToMenu + " ms", Phone.millisToMenu >= 3000);
    List menu = midlet.getListMenu();
    assertEquals("E-SMS", menu.getTitle());
    String[] items = {"Buat Pesan Baru", "Kotak Masuk", "Tentang Aplikasi", "Keluar"};
    assertEquals(items.length, menu.size());
    for (int i = 0; i < items.length; i++) {
      assertEquals(items[i], menu.getString(i));
      assertNotNull(menu.getImage(i));
    }
  }

  @Test
  public void emptyInboxHasNoMessageCommands() throws Exception {
    // The empty store gives zero entries, and then the list offers only Kembali, none of the four
    // message commands.
    Vector commands = Phone.commands(Phone.inbox(0));
    assertFalse(commands.contains(midlet.getCmdBuka()));
    assertFalse(commands.contains(midlet.getCmdBalas()));
    assertFalse(commands.contains(midlet.getCmdHapus()));
    assertFalse(commands.contains(midlet.getCmdDetail()));
    assertTrue(commands.contains(midlet.getCmdBack()));
  }
}
