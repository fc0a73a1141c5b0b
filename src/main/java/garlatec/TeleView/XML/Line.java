/*
 * Holds one transcript line and renders it either as a Line XML element or as a text row added to
 * a caller's list; Page drives both for each of its lines.
 */
package garlatec.TeleView.XML;

import java.io.PrintWriter;

class Line {
	String m_sLineText;
	int m_iTimeCode;
	int m_iLineNumber;
	int m_iLineType;

	/* constructors */
	public Line() {
		m_sLineText = "";
		m_iTimeCode = 0;
		m_iLineNumber = 0;
		m_iLineType = 0;
	}
	
	public Line(int lineNumber, int timeCode, int lineType, String LineText) {
		m_iLineNumber = lineNumber ;
		m_iTimeCode = timeCode;
		m_iLineType = lineType;
		m_sLineText = LineText;
	}
	
	public void toPrintWriter(PrintWriter pw) {
		pw.println(this.toXML());
	}

	public void toAscII(java.util.List asciiList) {
		String lineNum = "";
		if (m_iLineNumber < 10)
			lineNum = " ";
		lineNum += String.valueOf(m_iLineNumber) + " ";
		asciiList.add(lineNum + m_sLineText + "\n");
		
	}
	/* mutators */
	public void setLineNumber(int lineNumber) {
		m_iLineNumber = lineNumber;
	}
	
	public void setTimeCode(int val) {
		m_iTimeCode = val;
	}
	
	public void setLineType(int val) {
		m_iLineType = val;
	}
	
	public void setLineText(String val) {
		m_sLineText = val;
	}
	
	/* accessors */
	public int getLineNumber() {
		
		return m_iLineNumber;
	}
	
	public int getTimeCode() {
		return m_iTimeCode;
		
	}
	
	public int getLineType() {
		return m_iLineType;		
	}
	
	public String getLineText() {
		return m_sLineText ;		
	}
	
	/* output methods */
	public String toXML() {
		// Ampersand is escaped first so the &lt; and &gt; entities are not escaped again; the
		// timecode keeps its trailing space inside the attribute.
		String l_sTimeCode = TeleViewTranscript.timecodeToString(m_iTimeCode);
		String xmlStr = "<Line linenumber=\"" + m_iLineNumber +
         				"\" timecode=\"" + l_sTimeCode + "\" " +
						"linetype=\"" + m_iLineType + "\">"
						+ m_sLineText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Line>";
		return xmlStr;
	}
}
