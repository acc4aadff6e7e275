/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members
 * that ESMS calls only.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

  String getAddress();

  Date getTimestamp();
}
