/*
 * Shows a modal dialog with a four-letter challenge built from the SECCODE property and takes a
 * six-letter pass code, which it checks against the current day number. CheckPasscode turns the
 * entered letters into a 24-bit value through the m_sCL alphabet and accepts it if it matches a
 * day within a small window. For an EXE-type code it also writes an expiry day and its checksum
 * into the caller's Properties. The static checkPasscode later rereads those properties to tell
 * whether the expiry day is still ahead. Numbers are stored as octal strings and read back by
 * octalToInt.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.swing.JFrame;

public class PasscodeDLG extends javax.swing.JDialog 
{
	/**
	 * Set true when the dialog closes through Ok or a six-character Enter, false on Cancel.
	 */
	private boolean m_bOk = false;
	/**
	 * Text captured on Ok or Enter; set to null if reading the field fails.
	 */
	public String m_sPassStr;

    /**
     * Sixteen-letter alphabet where a letter's index stands for one 4-bit value, used both to show
     * the challenge and to read the pass code.
     */
    private static String m_sCL = "CXEGYIRKALOQHUJW";

    public static final int PC_EXE    = 0x00;
    public static final int PC_UPSN   = 0x01;
    public static final int PC_SCHOOL = 0x02;
    
    private static final int PCD_2DAY     = 0x00; /* 2 day */
    private static final int PCD_1WEEK    = 0x01; /* 1 week */
	private static final int PCD_2WEEK    = 0x02; /* 2 weeks */
	private static final int PCD_PAYMENT  = 0x03; /* payment */

    /**
     * Security code read from SECCODE in the constructor; its four nibbles form the challenge and
     * it is XORed into every date check.
     */
    private short m_ncode = 0;
    
    public static final String EXPERDATESTR 		= "ALTAVEC";
    public static final String VERIFYVALSTR 		= "SSEVEC";	
    public static final String CCLIENT 				= "SYSVEX";	
    public static final String CCLIENTCHECK		 	= "IPMASK";	
    public static final String SECCODE			 	= "CPUMSK";	
    
    public static final int CHECKINT				= 65442;

    private Properties m_oProps;

	/** Creates new form PasscodeDLG */
	public PasscodeDLG(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
	}

	public PasscodeDLG(java.awt.Frame parent, String challenge, Properties props)
	{
		super(new JFrame(), true);

		// The same Properties object is kept, so expiry values written by CheckPasscode land in
		// the caller's properties.
		m_oProps = props;
		
		initComponents();
		
		// A missing SECCODE property makes octalToInt throw a NullPointerException here; the value
		// is cut to 16 bits.
		m_ncode = (short) octalToInt(props.getProperty(SECCODE));
		String xch;
		// Each nibble of the code, highest first, picks one letter; e.g. 0x1234 shows the letters
		// at index 1, 2, 3 and 4 of m_sCL.
		xch = m_sCL.substring((m_ncode >> 12) & 0xf, ((m_ncode >> 12) & 0xf) + 1);
		xch += m_sCL.substring((m_ncode >> 8) & 0xf, ((m_ncode >> 8) & 0xf) + 1);
		xch += m_sCL.substring((m_ncode >> 4) & 0xf, ((m_ncode >> 4) & 0xf) + 1);
		xch += m_sCL.substring((m_ncode & 0xf), (m_ncode & 0xf) + 1);
				
		jL_Challenge.setText(xch);
	}

    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        jL_Challenge = new javax.swing.JLabel();
        jT_PassStr = new javax.swing.JTextField();
        jB_Ok = new javax.swing.JButton();
        jB_Can = new javax.swing.JButton();


        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("PassCode");
        jLabel1.setText("Pass code for:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(jLabel1, gridBagConstraints);

        jL_Challenge.setText("PASS");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        getContentPane().add(jL_Challenge, gridBagConstraints);

        jT_PassStr.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jT_PassStrActionPerformed(evt);
            }
        });
        jT_PassStr.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                jT_PassStrComponentShown(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 2);
        getContentPane().add(jT_PassStr, gridBagConstraints);

        jB_Ok.setMnemonic('O');
        jB_Ok.setText("Ok");
        jB_Ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okAction(evt);
            }
        });
        jB_Ok.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(java.awt.event.KeyEvent evt)
            {
                jB_OkKeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 0);
        getContentPane().add(jB_Ok, gridBagConstraints);
        jB_Ok.getAccessibleContext().setAccessibleDescription("Select to for OK");

        jB_Can.setMnemonic('C');
        jB_Can.setText("Cancel");
        jB_Can.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jB_CanActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 3);
        getContentPane().add(jB_Can, gridBagConstraints);

        pack();

    }//GEN-END:initComponents

    private void jB_OkKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jB_OkKeyTyped
    {
        // Enter on the Ok button closes the dialog, counting as accepted only if a pass code
        // string was already captured.
        if(evt.getKeyChar() == '\r')
        {
            if(m_sPassStr != null)
                m_bOk = true;
            else
                m_bOk = false;
            hide();
        }
    }//GEN-LAST:event_jB_OkKeyTyped

    private void jT_PassStrActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jT_PassStrActionPerformed
    {
        try
        {
            m_sPassStr = jT_PassStr.getText();
            // Enter in the field closes the dialog only for exactly six characters; otherwise
            // focus moves to Cancel and the dialog stays open.
            if(m_sPassStr.length() == 6)
            {
				m_bOk = true;
                hide();
            }
        }catch(Exception e)
        {
            m_sPassStr = null;
        }
        jB_Can.requestFocus();
    }//GEN-LAST:event_jT_PassStrActionPerformed

    private void jT_PassStrComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_jT_PassStrComponentShown
    {
        jT_PassStr.requestFocus();
    }//GEN-LAST:event_jT_PassStrComponentShown

    private void jB_CanActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jB_CanActionPerformed
    {
        m_bOk = false;
        hide();
    }//GEN-LAST:event_jB_CanActionPerformed

    private void okAction(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jB_OkActionPerformed
    {
        try
        {
            m_sPassStr = jT_PassStr.getText();
        }catch(Exception e)
        {
            m_sPassStr = null;
        }
        // Clicking Ok marks the dialog accepted whatever was typed; the length check is left to
        // CheckPasscode.
        m_bOk = true;
        hide();
    }//GEN-LAST:event_jB_OkActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jB_Can;
    private javax.swing.JButton jB_Ok;
    private javax.swing.JLabel jL_Challenge;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jT_PassStr;

    // End of variables declaration//GEN-END:variables

	private static final int GetLDate() 
	/* return date as a day number */
	{
	    Calendar TM = new GregorianCalendar();
	    // Day number = (year - 1999) * 384 + zero-based month * 31 + day of month, so 5 January
	    // 2000 gives 384 + 0 + 5 = 389; since month * 31 + day stays below 384, a later date
	    // always gives a larger number.
	    return ((TM.get(Calendar.YEAR)-1999)*384+
	            TM.get(Calendar.MONTH)*31+
	            TM.get(Calendar.DAY_OF_MONTH));
	}

	public Properties getProps()
	{
		return(m_oProps);
	}

	public final boolean CheckPasscode(int nType)
	{
		short nCode = m_ncode;
		String passcode = jT_PassStr.getText();
		boolean retval = false;
		// Any length other than six returns false without decoding.
		if(passcode.length() == 6)
		{
			int i,nDigit;
			int nPC,nPCSave;
			int nTM,nExpire;
			int nPCType,nPCData;
			passcode = passcode.toUpperCase();
	
			/* remove passcode letters, build nPC number */
			nPC = 0;
			for( i=0; i<6; i++ )
			{
		    	// Each letter's index in m_sCL becomes one nibble, the first letter filling bits
		    	// 20-23 and the sixth bits 0-3; a letter outside the alphabet rejects the code.
		    	nDigit = m_sCL.indexOf(passcode.charAt(i));
		    	if (nDigit==-1) return false;
		    	nPC |= nDigit << (4*(5-i));
			}
			nPCSave = nPC;
	
			/* find valid passcode for date,system */
			boolean bOK=false;
			// Tries the day numbers from yesterday to two days ahead, so a code made for any of
			// those four days is accepted.
			for(i=-1; i<3&&!bOK; i++)
			{
		    	nTM = GetLDate() + i;
		    	// The day is XORed with the security code and kept to 12 bits, then XORed out of
		    	// both the upper and the lower 12 bits of the entered value.
		    	nTM ^= nCode;
		    	nTM &= 0x0fff;
				nPC = (nPCSave) ^ (nTM<<12);
		    	nPC ^= nTM;
		    	// The decoded value is valid when its top byte XOR its middle byte equals its low
		    	// byte; the loop then stops with nPC still holding that decoded value.
		    	bOK = (((nPC>>16) & 0xff) ^ ((nPC>>8) & 0xff)) == (nPC & 0xff);
			}
	
			if(!bOK)	// didn't find
				return false;
	
			/* determine passcode type and date */
			nPCType = (nPC>>20) & 0x0f;
			// The type comes from bits 20-23 and the data from bits 16-19 of the decoded value.
			nPCData = (nPC>>16) & 0x0f;
	
			switch (nType)
			{
			case PC_EXE:
		   		if (nPCType==PC_EXE)
		   		{
					// The data nibble picks the run length in days; unknown values give one day.
					switch(nPCData)
					{
					case PCD_PAYMENT: 	nTM = 35;								break;
					case PCD_2WEEK: 	nTM = 14;								break;
					case PCD_1WEEK: 	nTM = 7;								break;
					case PCD_2DAY: 		nTM = 2;								break;
					default:			nTM = 1;								break;
					}
					
					/* add code and date to expire string */
					nExpire = GetLDate() + nTM;
	
					// Stores the expiry day XORed with the code and a checksum of both, as octal
					// strings; checkPasscode recomputes the same checksum from these properties.
					m_oProps.setProperty(EXPERDATESTR, Integer.toOctalString(nExpire^nCode));
					m_oProps.setProperty(VERIFYVALSTR, Integer.toOctalString(((nExpire>>8)^(nCode&0x0ff))+
															   		((nExpire&0x0ff)^(nCode>>8))));
	
					return(true);
				}
			   	   
			    // When the EXE type is asked for, a SCHOOL code is also accepted but writes no
			    // expiry properties.
			    if(nPCType==PC_SCHOOL)
			    	return true;
				return false;

			case PC_UPSN:
				if (nPCType!=PC_UPSN)	return false;
		   		return true;
	
			case PC_SCHOOL:
			    if(nPCType == PC_SCHOOL)
			    	return true;
				return false;

			default:
		   		return false;
			}
		}
		return retval;
	}

    public static final boolean checkPasscode(Properties props)
    {
    	boolean retval = false;
    	try
		{
    		// A missing property throws and is caught here, giving false; a value that is not all
    		// digits is read as 0.
    		int seccode = octalToInt(props.getProperty(SECCODE));
			int runtodate = octalToInt(props.getProperty(EXPERDATESTR));
			runtodate ^= seccode;
			int checksum = octalToInt(props.getProperty(VERIFYVALSTR));
			// Valid only if the stored checksum matches and today's day number is still below the
			// expiry day, so the code stops working on the expiry day itself.
			if(checksum == (((runtodate>>8) ^ (seccode&0xFF)) + ((runtodate&0xFF) ^ (seccode>>8))) &&
			   GetLDate() < runtodate)
				retval = true;
		}catch(Exception e)
		{
			retval = false;
		}    	
		return retval;
    }

	public static final int octalToInt(String pval)
	{
		int rval = 0;
		String val = pval;
		
		// An empty string gives 0; a null one throws NullPointerException because length() is
		// called outside the try.
		if(val.length() > 0)
		{
			try
			{
				// Digits are read from the right, each weighted by the next power of 8, e.g. "17"
				// gives 7 + 1 * 8 = 15; any non-digit is reported on stderr and gives 0.
				rval = Integer.parseInt(val.substring(val.length() - 1));
				val = val.substring(0, val.length() - 1);
	
				int workint = 0;
				int factor = 8;
				while(val.length() > 0)
				{
					rval += (Integer.parseInt(val.substring(val.length() - 1))*factor);
					val = val.substring(0, val.length() - 1);
					factor *= 8;
				}
			}catch(Exception e)
			{
				System.err.print(pval + " " + val + " ");
				System.err.flush();
				e.printStackTrace(System.err);
				rval = 0;
			}
		}
		return(rval);
	}

    public static void main(String args[]) 
    {
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                // Opens the dialog on its own, showing the default challenge text.
                new PasscodeDLG(new JFrame(), true).setVisible(true);
            }
        });
    }

}
