/*
 * Turns a byte stream of caption text and framed control commands into a list of timecoded lines
 * that can be written out as XML. Each byte goes through addToText: printable bytes extend the
 * current line, while byte 2 opens a command that procCommand collects byte by byte, keyed by its
 * letter, until byte 3 closes it or a per-command byte limit is reached. Commands start numbered
 * lines, set page numbers, timecodes and paragraph types, run search and replace, and delete the
 * last character. A start-refresh command diverts new lines into a separate list, and the matching
 * end-refresh splices that list into the main document in place of the lines whose timecodes fall
 * in the given range. DumpAsFile and toXML then walk the main list, grouping consecutive lines by
 * page number.
 */
package garlatec.TeleView.CICDoc;

import garlatec.TeleView.XML.TeleViewTranscript;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

public class CiCDoc {
	/**
	 * Letter of the command being collected, or 0 when no command is open or only the start byte
	 * has arrived.
	 */
	private byte m_BCommand = 0;
	//	 Time Code Variables
	private byte m_BHours = 0;
	private byte m_BMins = 0;
	private byte m_BSecs = 0;
	private byte m_BFrames = 0;
	private byte m_Bwork = 0;
	/**
	 * Start and end framing bytes of a command.
	 */
	public static final byte SC = 2;
	public static final byte EC = 3;

	private int lastcommand = 255;
	/**
	 * Bytes of the current command counted so far: the start byte is count 1 and the letter is
	 * count 2, so the first data byte is count 3.
	 */
	private int m_iCommandCount = 0;
	private int m_iParaFormat = 0;
	/**
	 * Upper bound on the count; each command case sets its own length, and once the bound is
	 * reached the next byte abandons the command.
	 */
	private int m_iMaxCommandCount = 0;
	private int m_iPageNum = 0;
	private int m_iLineNum = 0;
	private boolean m_bCommandMode = false;
	private boolean m_bInRefresh = false;
	private byte[] ma_BCadiData = null;
	/**
	 * Eight refresh bytes: start hours, minutes, seconds and frames, then the same four for the
	 * end.
	 */
	private byte[] ma_BrefreshData = new byte[8];
	public String m_sProcComandStr;

	public boolean m_bIsInRefresh = false;
	private CicLine m_oCurrentCICLine = null;
	private CicLine m_oCurrentRefreshLine;
	private byte[] m_bRefreshTCs = new byte[8];
	/**
	 * Main list of lines in arrival order; cicRefreshDoc holds lines built during a refresh until
	 * endRefresh splices them in.
	 */
	public Vector cicDocument;
	public Vector cicRefreshDoc;

	/**
	 * Frame counts at 30 frames per second: 60 × 30 = 1800 per minute and 60 × 1800 = 108000 per
	 * hour.
	 */
	private static final int SEC = 30;
	private static final int MIN = 1800;
	private static final int HOUR = 108000;
	/**
	 * Search-and-replace bytes indexed by count minus 1, sized to match that command's 4096-byte
	 * limit.
	 */
	private byte[] m_bSnRData = new byte[4096];

	public CiCDoc() {
		super();
		CicDocInit();
	}

	public void addToText(byte b) {
		// Once a command is open, every byte goes to procCommand, including bytes below 32.
		if (b == SC || m_bCommandMode) {
			procCommand(b);
		} else {
			// Bytes are signed, so values 128-255 are negative and, like control bytes, never
			// reach the text.
			if (b > 31) {
				addText(String.valueOf((char) b));
			}
		}
	}

	/**
	 * During a refresh, text is dropped until a line-number command has made a refresh line;
	 * otherwise a line numbered 0 is created on demand, so text before any line number is kept.
	 */
	private void addText(String s) {

		if (m_bIsInRefresh) {
			if (m_oCurrentRefreshLine != null)
				m_oCurrentRefreshLine.addText(s, m_bIsInRefresh);
		} else {
			if (m_oCurrentCICLine != null) {
				m_oCurrentCICLine.addText(s, m_bIsInRefresh);
			} else {
				m_oCurrentCICLine = new CicLine();
				cicDocument.addElement(m_oCurrentCICLine);
				m_oCurrentCICLine.addText(s, m_bIsInRefresh);
			}
		}
	}

	/**
	 * Replaces both line lists and zeroes the search buffer; the constructor relies on it.
	 */
	public void CicDocInit() {
		cicRefreshDoc = new Vector();
		cicDocument = new Vector();
		Arrays.fill(m_bSnRData, (byte) 0);
	}

	/**
	 * Returns null for an index outside the list instead of throwing.
	 */
	public CicLine getCicLine(int inx) {
		CicLine retval = null;
		if (inx >= 0 && inx < cicDocument.size()) {
			retval = (CicLine) cicDocument.elementAt(inx);
		}
		return retval;
	}

	public CicLine getRefreshCicLine(int inx) {
		CicLine retval = null;
		if (inx >= 0 && inx < cicRefreshDoc.size()) {
			retval = (CicLine) cicRefreshDoc.elementAt(inx);
		}
		return retval;
	}

	private void procCommand(byte b) {
		// A start byte opens a command only when no letter is pending, so a data byte of value 2
		// stays data.
		if (m_BCommand == (byte) 0 && b == SC) {
			m_iCommandCount = 1;
			m_bCommandMode = true;
			m_iMaxCommandCount = 3;
		} else {
			if (m_iCommandCount < m_iMaxCommandCount) {
				m_iCommandCount++;

				// The first byte after the start byte becomes the letter; later bytes are data for
				// the case it selects.
				if (m_BCommand == (byte) 0)
					m_BCommand = b;
				switch (m_BCommand) {
				// Byte 3 is the format, and an EC at byte 4 applies it to the current line. A
				// non-EC fourth byte leaves the command open until the next byte hits the limit.
				case 'F':// set paraigraph type
					m_iMaxCommandCount = 4;

					if (m_iCommandCount == 3)
						m_iParaFormat = b;
					if (m_iCommandCount == 4 && b == EC) {
						CicLine line = m_bIsInRefresh ? m_oCurrentRefreshLine : m_oCurrentCICLine;
						if (line != null)
							line.setParagraphType(m_iParaFormat);
					}
					if (m_iCommandCount >= 4 && b == EC) {
						clearCommand();
					}
					break;
				// The 4096 limit lets both strings arrive; an end byte runs the replacement only
				// after updateSnRData reports both complete.
				case 'G':// search and replace
					m_iMaxCommandCount = 4096;
					if (updateSnRData(b) && b == EC) {
						dumpSnRData();
						Arrays.fill(m_bSnRData, (byte) 0);
						clearCommand();
					}

					break;
				// Bytes 3 to 6 are hours, minutes, seconds and frames. Byte 7 always ends the
				// command, but only an EC there applies the timecode.
				case 'T':// Set time
					m_iMaxCommandCount = 7;
					if (m_iCommandCount == 3)
						m_BHours = b;
					if (m_iCommandCount == 4)
						m_BMins = b;
					if (m_iCommandCount == 5)
						m_BSecs = b;
					if (m_iCommandCount == 6)
						m_BFrames = b;
					if (m_iCommandCount == 7 && b == EC) {
						setTimeCode(m_BHours, m_BMins, m_BSecs, m_BFrames);
					}
					if (m_iCommandCount >= 7) {
						clearCommand();
					}
					break;

				// A one-byte line number, kept signed; the EC at byte 4 starts a new line carrying
				// it.
				case 'N':// set line number
					m_iMaxCommandCount = 4;
					if (m_iCommandCount == 3)
						m_iLineNum = b;
					if (m_iCommandCount == 4 && b == EC) {
						setLineNumber(m_iLineNum);
					}
					if (m_iCommandCount >= 4) {
						clearCommand();
					}
					break;

				// Example: bytes 0x2C then 0x01 give 44 + 1 × 256 = 300. Lines created afterwards
				// take this page.
				case 'P':// set page number (low byte, then high byte)
					m_iMaxCommandCount = 5;
					if (m_iCommandCount == 3)
						m_iPageNum = b & 0xFF;
					if (m_iCommandCount == 4)
						m_iPageNum += (b & 0xFF) * 256;
					if (m_iCommandCount == 5 && b == EC) {
						setPageNumber(m_iPageNum);
					}
					if (m_iCommandCount >= 5) {
						clearCommand();
					}
					break;
				// Characters after the letter are gathered until EC, which passes them to
				// commandHandler.
				case 'M':// Macro's
					m_iMaxCommandCount = 4096;
					if (m_iCommandCount == 2)
						m_sProcComandStr = "";
					else if (b != EC)
						m_sProcComandStr += (char) b;
					if (b == EC) {

						commandHandler(m_sProcComandStr);

						m_sProcComandStr = "";
						clearCommand();
					}
					break;
				case 'S':// Size Format
					m_iMaxCommandCount = 9;
					if (m_iCommandCount < m_iMaxCommandCount && b != EC) {
					}

					if (b == EC) {
						clearCommand();
					}
					break;

				// Takes no data: an EC at the third byte acts, and the command is cleared at that
				// byte either way.
				case 'D':// backspace
					m_iMaxCommandCount = 3;
					if (m_iCommandCount == 3 && b == EC) {
						sendBackSpace();
					}
					if (m_iCommandCount >= 3) {
						clearCommand();
					}

					break;

				case 'E':// End Refresh
					m_iMaxCommandCount = 3;
					if (m_iCommandCount == 3 && b == EC) {
						endRefresh();
					}
					if (m_iCommandCount >= 3) {
						clearCommand();
					}

					break;
				// Counts 3 to 10 fill ma_BrefreshData[0..7]; at count 11 an EC starts the refresh,
				// and the command is cleared either way.
				case 'R':// start refresh
					m_iMaxCommandCount = 11;
					if (m_iCommandCount < m_iMaxCommandCount) {
						if (m_iCommandCount > 2) {
							ma_BrefreshData[m_iCommandCount - 3] = b;
						}

					} else {
						if (b == EC) {
							// start Refresh
							startRefresh(ma_BrefreshData);
						}
						clearCommand();
					}
					break;

				case 'B':
					m_iMaxCommandCount = 3;
					if (m_iCommandCount == 3 && b == EC) {
					}
					if (m_iCommandCount >= 3) {
						clearCommand();
					}
					break;

				// The limit is only raised to 5 on entry, so it is not shrunk once the length is
				// known. Counts 3 and 4 give a little-endian length, and the payload follows.
				// Example: length 2 sets the limit to 7, and counts 5 and 6 fill indices 0 and 1.
				case 'g':// load cadi data
					if (m_iMaxCommandCount < 5)
						m_iMaxCommandCount = 5;
					if (m_iCommandCount == 3)
						m_Bwork = b;
					if (m_iCommandCount == 4) {
						int cadiSize = (m_Bwork & 0xFF) + ((b & 0xFF) * 256);
						m_iMaxCommandCount = cadiSize + 5;
						ma_BCadiData = new byte[cadiSize];
					}
					if (m_iCommandCount > 4 && m_iCommandCount < m_iMaxCommandCount) {
						ma_BCadiData[m_iCommandCount - 5] = b;
					}
					if (m_iCommandCount == m_iMaxCommandCount && b == EC) {

					}
					if (m_iCommandCount >= m_iMaxCommandCount) {
						clearCommand();
					}
					break;
				// An unknown letter keeps the limit of 3, so it is dropped at its third byte, or
				// at the fourth if the third is not EC.
				default:
					if (b == EC) {
						clearCommand();
					}
					break;
				}
			} else {// max count reached clear command arrays
				clearCommand();
			}
		}
	}

	/**
	 * Restores the default limit of 3 used right after a start byte.
	 */
	private void clearCommand() {
		m_BCommand = (byte) 0;
		m_bCommandMode = false;
		m_iCommandCount = 0;
		m_iMaxCommandCount = 3;
	}

	private boolean updateSnRData(byte b) {
		/*
		 * The SNR data command has the following form: Source String Length,
		 * Source String bytes, Target String Length, Target String bytes.
		 * Returns true once both strings have been received completely.
		 */
		boolean retval = false;
		int startloc = 3;
		// Example: SC 'G' 2 'a' 'b' 1 'x' EC fills indices 1-7; at the EC, count 8 exceeds both 2
		// + 3 and 1 + 2 + 3, so true is returned.
		m_bSnRData[m_iCommandCount - 1] = b;
		int ssize = m_bSnRData[2] & 0xFF;
		// Before the target length arrives, this reads the zero-filled buffer; the count check
		// below keeps that early value from mattering.
		int tsize = m_bSnRData[ssize + startloc] & 0xFF;
		// With a source length of 0, every byte returns false, so the command ends only at the
		// 4096 limit.
		if (ssize > 0 && m_iCommandCount > ssize + startloc) {
			if (m_iCommandCount > (tsize + ssize + startloc))
				return true;
		} else {
			return false;
		}

		return retval;
	}

	private void dumpSnRData() {
		int startloc = 3;
		int ssize = m_bSnRData[2] & 0xFF;
		int tsize = m_bSnRData[ssize + startloc] & 0xFF;

		String Source = "";
		String Target = "";
		for (int i = startloc; i < startloc + ssize; i++) {
			Source += (char) m_bSnRData[i];

		}
		// Skips the source bytes and the target length byte; in the example above the target
		// starts at index 6, giving "x".
		startloc = startloc + ssize + 1;
		for (int i = startloc; i < (startloc + tsize); i++) {
			Target += (char) m_bSnRData[i];

		}
		searchAndReplace(Source, Target);
	}

	public void sendBackSpace() {
		if (m_bIsInRefresh) {
			if (m_oCurrentRefreshLine != null)
				m_oCurrentRefreshLine.sendBackSpace();
		} else {
			if (m_oCurrentCICLine != null)
				m_oCurrentCICLine.sendBackSpace();
		}
	}

	public void setPageNumber(int pn) {
		if (m_bIsInRefresh) {
			if (m_oCurrentRefreshLine != null) {
				m_oCurrentRefreshLine.setPageNumber(pn);
			}
		} else {
			if (m_oCurrentCICLine != null) {
				m_oCurrentCICLine.setPageNumber(pn);
			}

		}
	}

	public void setTimeCode(byte h, byte m, byte s, byte f) {
		if (m_bIsInRefresh) {
			if (m_oCurrentRefreshLine != null) {
				m_oCurrentRefreshLine.setTC(h, m, s, f, m_bIsInRefresh);
			}
		} else {
			if (m_oCurrentCICLine != null) {
				m_oCurrentCICLine.setTC(h, m, s, f, m_bIsInRefresh);
			}
		}
	}

	public void setMargin(String commandSTR) {
	}

	/**
	 * An array of any length but 8 is ignored; the copied range waits for endRefresh.
	 */
	public void startRefresh(byte[] rdata) {
		if (rdata.length == 8) {
			for (int i = 0; i < 8; i++) {
				m_bRefreshTCs[i] = rdata[i];
			}
			m_bIsInRefresh = true;
		}
	}

	/**
	 * Leaves refresh mode before splicing, so later text goes back to the main list.
	 */
	public void endRefresh() {
		m_bIsInRefresh = false;
		replaceRange();
	}

	/**
	 * Appends a new line to the refresh list during a refresh, otherwise to the main list; it
	 * becomes the target of later text and settings.
	 */
	public void setLineNumber(int ln) {
		if (m_bIsInRefresh) {
			if (m_oCurrentRefreshLine != null) {
				m_oCurrentRefreshLine.addText("", true);
			}

			m_oCurrentRefreshLine = new CicLine(ln);
			cicRefreshDoc.addElement(m_oCurrentRefreshLine);

		} else {
			if (m_oCurrentCICLine != null) {
				m_oCurrentCICLine.addText("", false);
			}
			m_oCurrentCICLine = new CicLine(ln);
			cicDocument.addElement(m_oCurrentCICLine);
		}
	}

	private void replaceRange() {
		replaceRange(m_bRefreshTCs[0], m_bRefreshTCs[1], m_bRefreshTCs[2], m_bRefreshTCs[3], m_bRefreshTCs[4],
				m_bRefreshTCs[5], m_bRefreshTCs[6], m_bRefreshTCs[7], cicRefreshDoc);
	}

	private void replaceRange(byte StartH, byte StartM, byte StartS, byte StartF, byte EndH, byte EndM, byte EndS,
			byte EndF, Vector editdata) {

		replaceRange(TimeBytesToFrames(StartH, StartM, StartS, StartF), TimeBytesToFrames(EndH, EndM, EndS, EndF),
				editdata);
	}

	private void replaceRange(int start, int end, Vector editdata) {
		// Walks up from the bottom to the last line timed in 1..end. A line below end is itself
		// replaced, so the bound is one past it; a line exactly at end is kept.
		int i = cicDocument.size() - 1;
		int iBottomBlock = -1;
		while (i >= 0 && i < cicDocument.size()) {
			CicLine cicline = getCicLine(i);
			// Lines with timecode 0 are skipped by both scans but removed when they lie inside the
			// range.
			if (cicline.m_iTimeCode <= end && cicline.m_iTimeCode > 0) {
				if (cicline.m_iTimeCode < end) {
					i++;
				}
				break;
			} else {
				i--;
			}
		}
		// When no line qualifies, nothing is removed and the refresh lines go in at the top.
		if (i > -1) {
			iBottomBlock = i;
		} else {
			System.err.println("!!replace range Error ");
			iBottomBlock = 0;
		}
		// Looks above that bound for the last line at or before start; a line exactly at start is
		// replaced, and one before start is kept.
		i = iBottomBlock - 1;
		while (i >= 0 && i < cicDocument.size()) {
			CicLine cicline = getCicLine(i);
			if (cicline.m_iTimeCode <= start && cicline.m_iTimeCode > 0) {
				if (cicline.m_iTimeCode < start) {
					i++;
				}
				break;
			} else {
				i--;
			}
		}
		if (i < 0)
			i = 0;
		// Example: timecodes 100, 200, 300, 400 with start 200 and end 350 give bottom 3 and top
		// 1, so 200 and 300 are removed and the refresh lines go in at index 1.
		for (int j = i; j < iBottomBlock; j++) {
			cicDocument.removeElementAt(i);
		}
		for (int j = i; j < (cicRefreshDoc.size() + i); j++) {
			cicDocument.insertElementAt(cicRefreshDoc.elementAt(j - i), j);
		}
		// Emptied so the next refresh starts with no pending lines.
		cicRefreshDoc.removeAllElements();
	}

	/**
	 * Touches only the main list; each occurrence is replaced as literal text, not as a pattern.
	 */
	private void searchAndReplace(final String Source, final String Target) {
		for (int i = 0; i < cicDocument.size(); i++) {
			CicLine cicline = getCicLine(i);
			if (cicline.m_sLineText.contains(Source)) {
				cicline.searchandreplace(Source, Target);
			}
		}
	}

	/**
	 * Example: 01:02:03.04 gives 4 + 90 + 3600 + 108000 = 111694 frames. Byte values above 127
	 * count as negative.
	 */
	public static int TimeBytesToFrames(byte hours, byte mins, byte secs, byte frames) {
		int retval = frames;
		retval += (secs * SEC);
		retval += (mins * MIN);
		retval += (hours * HOUR);
		return retval;
	}

	/**
	 * A page element opens whenever a line's page differs from the previous line's, so a page that
	 * recurs later gets a second element. Output goes only to pw; the returned string is empty.
	 */
	public String DumpAsFile(PrintWriter pw) {
		String RetVal = "";
		pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		pw.print("<!DOCTYPE TeleViewTranscript>\n");
		pw.print("<TeleViewTranscript>\n"); // XML ROOT
		int pagenumber = -1;
		for (int ii = 0; ii < cicDocument.size(); ii++) {
			CicLine cicLine = (CicLine) cicDocument.get(ii);
			if (pagenumber > -1 && cicLine.getPageNum() != pagenumber) {
				pw.print("</page>\n");
			}
			if (cicLine.getPageNum() != pagenumber) {
				pagenumber = cicLine.getPageNum();
				pw.print("<page pagenumber=\"" + pagenumber + "\">\n");
			}
			pw.print(cicLine.toFileFormat());
		}
		if (pagenumber > -1) {
			pw.print("</page>\n");
		}
		pw.print("</TeleViewTranscript>\n");
		return RetVal;
	}

	/**
	 * Calls addPage each time the page changes between consecutive lines, then adds every line in
	 * list order.
	 */
	public TeleViewTranscript toXML() {
		TeleViewTranscript tvXML = new TeleViewTranscript();

		int pagenumber = -1;
		for (int ii = 0; ii < cicDocument.size(); ii++) {
			CicLine cicLine = (CicLine) cicDocument.get(ii);
			if (cicLine.getPageNum() != pagenumber) {
				pagenumber = cicLine.getPageNum();
				tvXML.addPage(pagenumber);
			}
			cicLine.toXMLFragment(tvXML);
		}
		return tvXML;
	}

	/**
	 * Reverses TimeBytesToFrames: 111694 gives "01:02:03.04 ", with each field padded to two
	 * digits and a trailing space.
	 */
	public static String timecodeToString(int timecode) {
		String retval = "";

		int hour = timecode / HOUR;
		timecode = timecode % HOUR;
		int min = timecode / MIN;
		timecode = timecode % MIN;
		int sec = timecode / SEC;
		int frames = timecode % SEC;
		if (hour < 10) {
			retval = "0";
		}
		retval += (String.valueOf(hour) + ":");
		if (min < 10) {
			retval += "0";
		}
		retval += (String.valueOf(min) + ":");
		if (sec < 10) {
			retval += "0";
		}
		retval += (String.valueOf(sec) + ".");
		if (frames < 10) {
			retval += "0";
		}
		retval += (String.valueOf(frames) + " ");

		return retval;
	}

	/**
	 * Tells callers whether the bytes now arriving are being consumed as a command.
	 */
	public boolean isCommandMode() {
		return m_bCommandMode;
	}

	// Escapes markup characters so line text cannot break the XML output.
	private static String escapeXml(String text) {
		// & is replaced first so the entities added for < and > are not escaped again; quotes are
		// left as they are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Splits at the first '='. The data is trimmed and kept only when wrapped in double quotes,
	 * which are stripped; otherwise it becomes empty. Example: Command = "Data" gives Command and
	 * Data.
	 */
	private static void commandHandler(String rawCommand) {
		String command;
		String commandData = "";
		
		if (rawCommand.indexOf('=') > -1) {
			command = rawCommand.substring(0, rawCommand.indexOf('='));
			commandData = rawCommand.substring(rawCommand.indexOf('=') + 1).trim();
			if(commandData.length() >= 2 && commandData.charAt(0)=='"' && commandData.charAt(commandData.length()-1)=='"'){
				commandData = commandData.substring(1, commandData.length()-1);
			}
			else { // data not quoted
				commandData="";
			}
		} 
		else {
			command = rawCommand;
		}
		command=command.trim();
	}
	/**
	 * Runs commandHandler on a quoted assignment and on a bare name.
	 */
	public static void main(String[] args) {
		
		commandHandler("Command = \"Data\"");
		commandHandler("Command");
		
	}

	/**
	 * Inner class: its constructors read the outer m_iPageNum, so each line records the page set
	 * before it was created.
	 */
	private class CicLine {
		/**
		 * Both constructors set this to 0, which replaceRange treats as a line without a timecode.
		 */
		private int m_iTimeCode = -1;

		private int m_iParagraphFMT = 0;
		private String m_sLineText = "";
		boolean m_bGotTimeCode = true;

		private int m_iLineNUM = 0;
		private int m_iPageNUM = 0;

		protected void setTC(byte h, byte m, byte s, byte f) {
			m_iTimeCode = TimeBytesToFrames(h, m, s, f);

			m_bGotTimeCode = true;
		}

		protected boolean backSpaceText() {
			if (m_sLineText.length() > 0) {
				m_sLineText = m_sLineText.substring(0, m_sLineText.length() - 1);
			}
			return true;
		}

		/**
		 * The refresh flag is not used; both overloads store the frame count.
		 */
		protected void setTC(byte h, byte m, byte s, byte f, boolean refresh) {
			m_iTimeCode = TimeBytesToFrames(h, m, s, f);

			m_bGotTimeCode = true;
		}

		protected void setParagraphType(int b) {
			m_iParagraphFMT = b;
		}

		protected void searchandreplace(final String Source, final String Target) {

			m_sLineText = m_sLineText.replace(Source, Target);
		}

		protected void setPageNumber(int p) {
		}

		public CicLine(int lnum) {
			m_iLineNUM = lnum;
			m_iPageNUM = m_iPageNum;
			m_iTimeCode = 0;
		}

		public CicLine() {
			m_iLineNUM = 0;
			m_iTimeCode = 0;

			m_iPageNUM = m_iPageNum;
		}

		protected void addText(String s) {
			m_sLineText += s;
		}

		/**
		 * A newline is appended only when the line does not already end with one, so repeated
		 * newlines collapse; other text is appended as is.
		 */
		protected void addText(String s, boolean refresh) {
			if (s.equalsIgnoreCase("\n")) {
				if (!m_sLineText.endsWith("\n")) {
					m_sLineText += s;
				}
			} else {

				m_sLineText += s;
			}

		}

		protected int getPageNum() {
			return m_iPageNUM;
		}

		/**
		 * Removes the last character; an empty line is left unchanged.
		 */
		protected void sendBackSpace() {
			int i;
			if ((i = m_sLineText.length()) > 0) {
				m_sLineText = m_sLineText.substring(0, i - 1);
			}
		}

		protected void sendBackSpace(boolean refresh) {
			int i;
			if ((i = m_sLineText.length()) > 0) {
				m_sLineText = m_sLineText.substring(0, i - 1);
			}
		}

		/**
		 * The timecode attribute keeps the trailing space from timecodeToString; only the text is
		 * escaped.
		 */
		public String toFileFormat() {
			String retVal = "<Line " + "linenumber=\"" + m_iLineNUM + "\" " + "TimeCode=\""
							+ timecodeToString(m_iTimeCode) + "\" "
							+ "linetype=\"" + m_iParagraphFMT + "\">" 
							+ escapeXml(m_sLineText)
							+ "</Line>\n";
			return retVal;
		}
		
		/**
		 * Passes the unescaped text to the transcript along with the number, timecode and format.
		 */
		public void toXMLFragment(TeleViewTranscript tv) {
			tv.appendLine(m_iLineNUM,m_iTimeCode,m_iParagraphFMT,m_sLineText);
		}
	}
}
