/*
 * Stand-in for the phone's SMS network, which MicroEmulator lacks: the sms:// connection of the
 * Wireless Messaging API (JSR 120), found by MicroEmulator's Connector by its scheme. It is a small
 * in-memory network of this phone. "sms://:PORT" is a server connection that receives what is sent
 * to PORT; "sms://NUMBER:PORT" sends. This phone's own number is the system property sms.number
 * (default +5550000): a text sent to it is delivered to the server connection open on its port; a
 * text sent to any other number is printed on standard output, as the network would carry it away.
 * Like a phone, it holds only a few connections open at once: each must be closed to free its handle.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

  private static final String SCHEME = "sms://";

  /** The open server connections of this phone, by port. */
  private static final Hashtable servers = new Hashtable();

  /** How many connections this phone holds open at once, and how many are open. */
  private static final int HANDLES = 4;
  private static int open;

  private String port;
  private boolean closed;
  private final Vector received = new Vector();
  private MessageListener listener;

  public javax.microedition.io.Connection open(String name) throws IOException {
    Connection conn = new Connection();
    conn.port = port(name);
    synchronized (servers) {
      if (open == HANDLES) {
        throw new IOException("No free connection: " + open + " are open");
      }
      if (number(name).length() == 0) {
        if (servers.containsKey(conn.port)) {
          throw new IOException("Port " + conn.port + " is already open");
        }
        servers.put(conn.port, conn);
      }
      open++;
    }
    return conn;
  }

  public Message newMessage(String type, String address) {
    return new Text(address, null, null);
  }

  public void send(Message msg) throws IOException {
    String number = number(msg.getAddress());
    String text = ((TextMessage) msg).getPayloadText();
    if (number.length() == 0) {
      throw new IOException("No number in " + msg.getAddress());
    }
    String ownNumber = System.getProperty("sms.number", "+5550000");
    if (!number.equals(ownNumber)) {
      System.out.println("SMS to " + number + " port " + port(msg.getAddress()) + ": " + text);
      return;
    }
    Connection server = (Connection) servers.get(port(msg.getAddress()));
    if (server != null) {
      server.deliver(new Text(SCHEME + ownNumber, new Date(), text));
    }
  }

  public synchronized Message receive() throws IOException {
    while (received.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {
        throw new InterruptedIOException();
      }
    }
    Message msg = (Message) received.elementAt(0);
    received.removeElementAt(0);
    return msg;
  }

  public synchronized void setMessageListener(MessageListener listener) {
    this.listener = listener;
  }

  public void close() {
    synchronized (servers) {
      if (servers.get(port) == this) {
        servers.remove(port);
      }
      if (!closed) {
        closed = true;
        open--;
      }
    }
  }

  private synchronized void deliver(Message msg) {
    received.addElement(msg);
    notifyAll();
    final MessageListener notified = listener;
    if (notified != null) {
      new Thread() {
        public void run() {
          notified.notifyIncomingMessage(Connection.this);
        }
      }.start();
    }
  }

  private static String number(String address) {
    String rest = address.substring(SCHEME.length());
    int colon = rest.indexOf(':');
    return colon < 0 ? rest : rest.substring(0, colon);
  }

  private static String port(String address) {
    int colon = address.indexOf(':', SCHEME.length());
    return colon < 0 ? "" : address.substring(colon + 1);
  }

  private static class Text implements TextMessage {

    private final String address;
    private final Date timestamp;
    private String payload;

    Text(String address, Date timestamp, String payload) {
      this.address = address;
      this.timestamp = timestamp;
      this.payload = payload;
    }

    public String getAddress() {
      return address;
    }

    public Date getTimestamp() {
      return timestamp;
    }

    public String getPayloadText() {
      return payload;
    }

    public void setPayloadText(String data) {
      payload = data;
    }
  }
}
