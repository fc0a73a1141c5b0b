/*
 * Returns the SHA digest of the string's UTF-8 bytes; if hashing fails, it prints the stack trace
 * and returns the array set before the try.
 */
import java.security.MessageDigest;

public class PWHash
{

  public static byte[] getHash(String s)
  {
    byte[]pwhash = "".getBytes();
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA");
      md.update(s.getBytes("UTF8"));
      pwhash = md.digest();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return pwhash;
  }

}
