/*
 * Accumulates a byte stream and feeds each byte to a CiCDoc, so the raw bytes and the document
 * built from them grow together. Raw bytes can be read back by index or by range. The document
 * side answers isInRefresh and is exported as an XML transcript or as ASCII lines. It can also be
 * written to dumpcic.xml or dumpcic.txt in a given folder. add, get and the getArray methods
 * synchronize on this instance.
 */
import garlatec.TeleView.CICDoc.CiCDoc;
import garlatec.TeleView.XML.TeleViewTranscript;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

public class NewByteVector
{

  public boolean isInRefresh()
  {
    return m_oCICDoc.isCommandMode();
  }

  private Vector m_oByteVec = new Vector();
  private CiCDoc m_oCICDoc = new CiCDoc();

  public NewByteVector()
  {
  }

  public synchronized void add(byte value)
  {
    // Both stores are updated inside one synchronized call, so other synchronized readers see them
    // in step.
    m_oByteVec.add(new ByteOBJ(value));
    m_oCICDoc.addToText(value);
  }

  public synchronized void add(byte[] b)
  {
    for (int ii = 0; ii < b.length; ++ii)
    {
      // Each byte goes through the single-byte add so the document receives them in array order;
      // the lock is re-entrant, so the nested call does not block.
      add(b[ii]);
    }
  }

  public synchronized byte get(int inx)
  {
    return ((ByteOBJ) m_oByteVec.get(inx)).get();
  }

  private synchronized byte[] getSubArray(int offset, int end)
  {
    int inx = 0;
    // Bounds are clamped rather than checked: with 10 bytes, (8, 13) yields bytes 8 and 9, and an
    // offset of 12 gives max(0, -2) = 0, an empty array.
    if (offset < 0) offset = 0;
    if (end > m_oByteVec.size()) end = m_oByteVec.size();
    byte[] retArray = new byte[Math.max(0, end - offset)];
    for (int ii = offset; ii < end; ++ii)retArray[inx++] = get(ii);
    return retArray;
  }

  public synchronized byte[] getArray(int offset, int length)
  {
    return getSubArray(offset, offset + length);
  }

  public synchronized byte[] getArray()
  {
    return getSubArray(0, m_oByteVec.size());
  }

  public synchronized byte[] getArray(int offset)
  {
    return getSubArray(offset, m_oByteVec.size());
  }

  public int size()
  {
    return m_oByteVec.size();
  }

  public void dumpToFile(String filepath)
  {
    try (FileOutputStream fo = new FileOutputStream(filepath + File.separatorChar + "dumpcic.xml"))
    {
      // A PrintWriter over a raw stream buffers its output, so the flush is needed before the try
      // closes only the file stream.
      PrintWriter pw = new PrintWriter(fo);
      TeleViewTranscript tv = m_oCICDoc.toXML();
      tv.toPrintWriter(pw);
      pw.flush();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void dumpToAscii(String filepath)
  {
    try (FileOutputStream fo = new FileOutputStream(filepath + File.separatorChar + "dumpcic.txt"))
    {
      PrintWriter pw = new PrintWriter(fo);
      TeleViewTranscript tv = m_oCICDoc.toXML();
      java.util.List asciiList = tv.toAscII();
      for(int i=0; i<asciiList.size(); ++i)
      {
        pw.print(asciiList.get(i));
      }
      pw.flush();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public java.util.List getAscii()
  {
    // Each call converts the whole document afresh through toXML.
    TeleViewTranscript tv = m_oCICDoc.toXML();
    return tv.toAscII();
  }

  /**
   * Mutable holder for one byte, used as the element type of the byte list.
   */
  private class ByteOBJ
  {
    public byte dataByte;
    public ByteOBJ(byte value)
    {
      dataByte = value;
    }

    protected synchronized void add(byte value)
    {
      dataByte = value;
    }

    protected synchronized byte get()
    {
      return dataByte;
    }

  }
}
