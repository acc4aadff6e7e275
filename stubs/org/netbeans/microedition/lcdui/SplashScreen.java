/*
 * Stand-in for the splash screen of the NetBeans MIDP components library, which no registry
 * serves: a Canvas that paints its image centred on a blank screen and, once its timeout has run
 * from the moment it is shown, or at once on a key press, calls its listener with DISMISS_COMMAND.
 * Only the members that ESMS calls.
 */
package org.netbeans.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {

  public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

  private final Display display;
  private CommandListener listener;
  private Image image;
  private int timeout;
  private Timer timer;

  public SplashScreen(Display display) {
    this.display = display;
  }

  public void setCommandListener(CommandListener listener) {
    super.setCommandListener(listener);
    this.listener = listener;
  }

  public void setImage(Image image) {
    this.image = image;
    repaint();
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  protected void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (image != null) {
      g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  protected void showNotify() {
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        dismiss();
      }
    }, timeout);
  }

  protected void hideNotify() {
    timer.cancel();
  }

  protected void keyPressed(int keyCode) {
    dismiss();
  }

  private void dismiss() {
    display.callSerially(new Runnable() {
      public void run() {
        if (isShown() && listener != null) {
          listener.commandAction(DISMISS_COMMAND, SplashScreen.this);
        }
      }
    });
  }
}
