/*
 * Keeps an ordered list of pages and writes them as a TeleViewTranscript XML document or as text
 * rows, with each page in turn rendering its lines. Timecodes are frame counts at 30 per second,
 * formatted by timecodeToString. loadXML reads such a document back but only prints page and line
 * numbers with text.
 */
package garlatec.TeleView.XML;

import java.io.PrintWriter;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TeleViewTranscript {
    private java.util.List m_lPages;

    /**
     * Frames per second; MIN and HOUR are frames per minute and per hour.
     */
    private static final int SEC = 30;
    private static final int MIN =  SEC * 60;
    private static final int HOUR = MIN * 60;

    public TeleViewTranscript() {
	m_lPages = new java.util.ArrayList();
    }

    public void addPage(int pagenum) {
	m_lPages.add(new Page(pagenum));
    }

    public void addPage(Page page) {
	m_lPages.add(page);
    }

    public java.util.List getPages() {
	return m_lPages;
    }

    public void setPages(java.util.List pages) {
	m_lPages = pages;
    }

    /**
     * Always adds to the last page; with no pages, get(-1) throws, the exception is printed and
     * the line is dropped.
     */
    public void appendLine(int lineNumber, int timeCode, int lineType, String lineText) {
	try {
		Page currentPage = (Page)m_lPages.get(m_lPages.size()-1);
		currentPage.addLine(lineNumber, timeCode, lineType, lineText);
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}

    }

    /**
     * Peels off hours, minutes, seconds and leftover frames, each zero-padded to two digits; 54030
     * gives 0 hours, 30 minutes, remainder 30, so 1 second and 0 frames: "00:30:01.00 " with a
     * trailing space.
     */
    public static String timecodeToString(int timecode) {
	String retval = "";

	int hour = timecode/HOUR;
	timecode = timecode % HOUR;
	int min = timecode/MIN;
	timecode = timecode % MIN;
	int sec = timecode/SEC;
	int frames = timecode % SEC;

	if (hour <10)
	    retval = "0";
	retval += String.valueOf(hour) + ":";
	if (min <10)
	    retval += "0";
	retval += String.valueOf(min) + ":";
	if (sec <10)
	    retval += "0";
	retval += String.valueOf(sec) + ".";
	if (frames <10)
	    retval += "0";
	retval += String.valueOf(frames) + " ";
	return retval;	
    }
    
    /**
     * Each page is written between the opening and closing root tags, in list order.
     */
    public void toPrintWriter(PrintWriter pw)
    {
	// generate the XML header stuff
	pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	pw.print("<!DOCTYPE TeleViewTranscript>\n");
	pw.print("<TeleViewTranscript>\n");	
	
	// iterate over the pages
	for(int ii = 0; ii < m_lPages.size(); ii++)
	{
	    Page currentPage = (Page)m_lPages.get(ii);
	    currentPage.toPrintWriter(pw);
	}        
	pw.print("</TeleViewTranscript>\n");

    }


    public java.util.List toAscII()
    {
        java.util.List retList = new java.util.ArrayList();
        
        for(int ii = 0; ii < m_lPages.size(); ii++)
	{
	    Page currentPage = (Page)m_lPages.get(ii);
	    currentPage.toAscII(retList);
	}
        
        return retList;
    }
    
    /**
     * Prints the rows from toAscII to standard error in order.
     */
    public void dumpAscII()
    {
        java.util.List ascii = this.toAscII();
        
        for (int i = 0; i < ascii.size(); i++)
        {
            System.err.print(ascii.get(i));
        }
    }


    public void loadXML(String filename) 
    {
	try {
	    SAXBuilder sb = new SAXBuilder();
	    // keep the DOCTYPE readable but never resolve external entities or DTDs
	    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    Document doc = sb.build(filename);
	    // Pages and lines are only printed to standard output; m_lPages is not changed.
	    List pages = doc.getRootElement().getChildren("Page");
	    
	    for (int i = 0; i < pages.size(); i++) {
		String pagenum = ((Element)pages.get(i)).getAttributeValue("pagenumber");
		System.out.println(" Page " + pagenum);
		List lines = ((Element)pages.get(i)).getChildren("Line");
		
		for (int j = 0; j < lines.size(); j++)	{
		    String linenum = ((Element)lines.get(j)).getAttributeValue("linenumber");
		    System.out.println(linenum + " " + ((Element)lines.get(j)).getText());
		    
		}
	    }
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}// TeleViewTranscript
