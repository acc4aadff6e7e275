/*
 * Picks Keluar from the shared MIDlet's menu and polls for up to ten seconds until MicroEmulator
 * drops its MIDlet context.
 */
package ESMS;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void keluarEndsTheMIDlet() throws Exception {
    ESMS_2 midlet = Phone.start();
    Phone.menu("Keluar");
    for (int i = 0; i < 1000 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
      Thread.sleep(10);
    }
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}
