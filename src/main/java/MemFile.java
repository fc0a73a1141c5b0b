/*
 * Preloads a set of classpath resources into memory as byte arrays and serves them by name. The
 * constructor reads an index file named dir.txt in the given resource folder, one resource name
 * per line. It loads each named resource in full and stores it under that bare name. getFile later
 * looks entries up and falls back to one named errorpage.html.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class MemFile
{
  public MemFile(String fileDir)
  {
    // fileDir is joined directly, so it must end with a slash; for example "html/" gives
    // "/html/dir.txt".
    String filename = "/" + fileDir + "dir.txt";
    try
    {
      InputStream ris = MemFile.class.getResourceAsStream(filename);
      if (ris == null) throw new FileNotFoundException();
      InputStreamReader isr = new InputStreamReader(ris);
      BufferedReader fnl = new BufferedReader(isr);
      String nameOfFile;
      while((nameOfFile = fnl.readLine())!=null)
      {
        filename = "/" + fileDir + nameOfFile;
        InputStream webPageRIS = MemFile.class.getResourceAsStream(filename);
        if (webPageRIS==null) throw new FileNotFoundException();
        // available only sets the starting capacity; the loop reads to end of stream and grows the
        // buffer by 1024 whenever it is full, so 1500 bytes from a zero start grow it to 1024,
        // then 2048.
        int size = webPageRIS.available();
        byte []data = new byte[size];
        int readsize = 0;
        int rdata;
        while ((rdata = webPageRIS.read()) > -1)
        {
          if (readsize == data.length) data = java.util.Arrays.copyOf(data, readsize + 1024);
          data[readsize] = (byte)rdata;
          ++readsize;
        }
        webPageRIS.close();
        // Reports through ErrorAlert when fewer bytes arrived than available promised; the shorter
        // data is still stored.
        if(size > readsize)new ErrorAlert(filename + " Read Failed " + size + " " + readsize);
        // Trims the buffer to the bytes actually read; a duplicate name in the index replaces the
        // earlier entry.
        m_oMemFiles.put(nameOfFile,java.util.Arrays.copyOf(data, readsize));
      }
      fnl.close();
    }
    catch (FileNotFoundException e)
    {
      // Any missing resource leaves the loop, so later names are not loaded while earlier ones
      // stay; filename holds the path that failed.
      new ErrorAlert(filename + " not found");
    }
    catch (IOException e)
    {
      System.err.println(filename);
      System.err.println(e.toString());
      new ErrorAlert("MemFile " + e.toString() + "\n" + filename);
    }

  }

  public static void main(String[] args)
  {
    new MemFile("html/");
  }

  public byte []getFile(String filename) throws java.io.FileNotFoundException
  {
    byte [] data = (byte[])m_oMemFiles.get(filename);
    if(data!=null)return data;
    // Unknown names get the errorpage.html entry if the index listed one; FileNotFoundException is
    // thrown only when neither exists.
    data = (byte[])m_oMemFiles.get("errorpage.html");
    if (data != null)return data;
    throw new java.io.FileNotFoundException();
  }

  private Hashtable m_oMemFiles = new Hashtable();
}
