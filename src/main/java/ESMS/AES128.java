package ESMS;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * AES (Rijndael) 128 bit with the key's 16 bytes and PKCS7 padding. The ciphertext is hex text, so
 * that it survives an SMS text payload.
 */
public class AES128 {

  private final ESMS_2 main;

  public AES128(ESMS_2 main) {
    this.main = main;
  }

  public String encrypt(String msg, String pass) throws Exception {
    return new String(Hex.encode(process(true, msg.getBytes("UTF-8"), pass)));
  }

  /**
   * Throws on a text that is no ciphertext, and on a wrong key as good as always (through the
   * padding check).
   */
  public String decrypt(String msg, String pass) throws Exception {
    return new String(process(false, Hex.decode(msg), pass), "UTF-8");
  }

  private byte[] process(boolean encrypting, byte[] input, String pass) throws Exception {
    // PaddedBufferedBlockCipher pads with PKCS7 unless told otherwise.
    PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new AESEngine());
    // One byte a character, so that a key of 16 characters gives the 16 bytes of AES-128.
    cipher.init(encrypting, new KeyParameter(pass.getBytes("ISO-8859-1")));
    byte[] output = new byte[cipher.getOutputSize(input.length)];
    int length = cipher.processBytes(input, 0, input.length, output, 0);
    length += cipher.doFinal(output, length);
    byte[] result = new byte[length];
    System.arraycopy(output, 0, result, 0, length);
    return result;
  }
}
