/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members
 * that ESMS calls only. org.microemu.cldc.sms.Connection implements it.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

  Message newMessage(String type, String address);

  void send(Message msg) throws IOException;

  Message receive() throws IOException;

  void setMessageListener(MessageListener listener) throws IOException;
}
