/*
 * Groups Line objects under a page number and renders them in insertion order, either nested
 * inside a Page XML element or as text rows after a page-number row.
 */
package garlatec.TeleView.XML;

import java.io.PrintWriter;

class Page {
	private java.util.List m_lLines;
	private int m_iPageNumber;
	
	public Page() {
		m_lLines = new java.util.ArrayList();
		m_iPageNumber = 0;		
	}
	
	public Page(int PageNumber) {
		m_lLines = new java.util.ArrayList();
		m_iPageNumber = PageNumber;		
	}
	
	/* constructors/methods */
	public void addLine() {
		m_lLines.add(new Line());
	}
	
	public void addLine(Line line) {
		m_lLines.add(line);
	}
	
	/**
	 * Stores the given list itself, so later changes to it show in this page; it must hold only
	 * Line objects or the render loops fail their casts.
	 */
	public void setLines(java.util.List lines) {
		m_lLines = lines;
	}
	
	public java.util.List getLines() {
		return m_lLines;
	}

	public void setPageNumber(int pagenum) {
		m_iPageNumber = pagenum;
	}
	
	public int getPageNumber() {
		return m_iPageNumber;
	}
	
	public void addLine(int lineNumber, int timeCode, int lineType, String LineText) {
		m_lLines.add(new Line(lineNumber, timeCode, lineType, LineText));
	}
	
	public void toPrintWriter(PrintWriter pw)
	{
		pw.print("<Page pagenumber=\"" + m_iPageNumber +"\">\n");
		
		for(int ii = 0; ii < m_lLines.size(); ii++)
		{
			Line currentLine = (Line)m_lLines.get(ii);
			currentLine.toPrintWriter(pw);
		}        
		
		pw.print("</Page>\n");        
	}
	
	public void toAscII(java.util.List asciiList)
	{
		asciiList.add(m_iPageNumber +"\n");
		
		for(int ii = 0; ii < m_lLines.size(); ii++)
		{
			Line currentLine = (Line)m_lLines.get(ii);
			currentLine.toAscII(asciiList);
		}
		// Character 12 is the ASCII form feed, ending each page in the text output.
		asciiList.add(String.valueOf((char)12));
	}
	
}
