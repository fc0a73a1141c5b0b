/*
 * Runs the Swing main window of a server: it builds the form, loads settings from a properties
 * file in the working directory, works out how many views may be served, and starts or stops the
 * TinyHttpd server on a background thread. The constructor settles the serve count in a fixed
 * order: HaspCheck's local check, then its network check, and if neither returns 42, noKey falls
 * back to a stored passcode, a demo choice or a passcode dialog. The count and a checksum go into
 * m_sProps, which saveProps writes as XML and getPasscount later verifies. The frame, its table
 * model fed by setConnectionData, and the static m_oTinyHttpd share this state, and the close and
 * Quit paths both confirm through shutDownWarn before exiting.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Main configuration frame; it owns the settings in m_sProps, the view count and the server
 * lifecycle, and it passes itself to TinyHttpd, ChatBackFrame and the option dialogs.
 */
public class ServerConfig extends javax.swing.JFrame {
    /**
     * Static and public, so other classes can reach the running server through the class; it is
     * assigned only at the end of the constructor, so handlers that use it rely on construction
     * having finished.
     */
    public static TinyHttpd m_oTinyHttpd=null;
    private Thread serveThread;
    /**
     * Set by checkConfig to describe why the server could not start; only its exception path also
     * shows the text in an ErrorAlert.
     */
    private String returnStatus = "";
    /**
     * Password handed out by getPassword; it is refreshed from the password field when that field
     * loses focus, and checkConfig resets it to "test" when the field is empty.
     */
    private String m_sPassword="test";
    public static final String VERSION = "2.9.9";
    /**
     * Number of views allowed; -1 while the constructor is still deciding, then at least 1 once
     * any branch has run.
     */
    public int m_iServeCount  = 0;
    /**
     * Port the server is started on; it changes only through the port field handlers, which accept
     * 80 or 1024-65535.
     */
    public int        m_iServerPort = 80;
    public boolean    m_bDemoMode = false;
    public String m_sJobdirectory="";    
    private String    m_sSourceDir   = null;
    /**
     * All persisted settings: client colours, SourceDir, the serve count pair SYSVEX/IPMASK and
     * CPUMSK; saveProps writes the whole set back to PROPSFILE.
     */
    private Properties  m_sProps=null;
    /**
     * True once the start handler has launched the server thread; while set, clicks on the CIC
     * file field are ignored.
     */
    private boolean   m_bServerRunning=false;
    
    /**
     * Relative path, so the file is read and written in the process's current working directory.
     */
    private static final String PROPSFILE   = "TeleViewServer.prop";

    /**
     * Client display settings; the constructor overwrites them from the properties, and
     * setOptionVal changes them at run time.
     */
    public int m_iForgroundColor  = 4;
    public int m_iBackgroundColor = 0;
    public int m_iRightMarginHint = 60;
    public int m_iHighlightColor  = 1;
    public int m_iQLabelColor  = 12;
    public int m_iALabelColor  = 5;
    public int m_iSLabelColor  = 10;
    

    /**
     * Creates new form ServerConfig
     */
    public ServerConfig() {
        // Builds the widgets first, because later steps write into jLabelIPAddress and read the
        // table model that initComponents installs.
        initComponents();
        Random m_oRng = new Random();
        //Random key stored with the props
        String m_sSecKey=String.valueOf(m_oRng.nextInt(65535));
        
        this.setSize(700,300);
        m_sProps = new Properties();
        // loadProps reads the file as XML; the plain-format load that follows reads the same file
        // into the same Properties object, so for a key both loads find, the plain-format value is
        // the one kept.
        loadProps();
		try { 
				FileInputStream in= new FileInputStream(PROPSFILE);
		        m_sProps.load(in);
		        in.close();
		}
		catch(FileNotFoundException e){
			// A missing file is not fatal: the getProperty defaults below then supply every client
			// colour.
			System.err.println("teleview props not found");
	
		}
		catch (IOException e ) {
			e.printStackTrace();
		}
        try {
        	// If any one of the six values fails to parse, the catch resets all six, including
        	// those that parsed; for example "4", "x", "50" ends with every field at its default,
        	// not just the bad one.
        	m_iForgroundColor=Integer.parseInt(m_sProps.getProperty("clientForColor",String.valueOf(4)));
        	m_iBackgroundColor=Integer.parseInt(m_sProps.getProperty("clientBackColor",String.valueOf(0)));
        	// When clientFontHint is absent the default used here is 50, which replaces the
        	// field's initial 60.
        	m_iRightMarginHint=Integer.parseInt(m_sProps.getProperty("clientFontHint",String.valueOf(50)));
        	m_iHighlightColor=Integer.parseInt(m_sProps.getProperty("clientCursorColor",String.valueOf(1)));
        	m_iQLabelColor=Integer.parseInt(m_sProps.getProperty("clientQLabelColor",String.valueOf(12)));
        	m_iALabelColor=Integer.parseInt(m_sProps.getProperty("clientALabelColor",String.valueOf(5)));
        }
        catch(NumberFormatException e) {
        	m_iForgroundColor=4;
        	m_iBackgroundColor=0;
        	m_iRightMarginHint=50;
        	m_iHighlightColor=1;
        	m_iQLabelColor=12;
        	m_iALabelColor=5;
        }
        // Marks the count as undecided until one of the branches below sets it.
        m_iServeCount=-1;

        boolean networkkey=false;
        try {
            // The warning window stays up through the checks; it is hidden on the no-key path
            // before any dialog appears and disposed on both paths.
            LookingForKeyWarning lkw = new LookingForKeyWarning();
            lkw.show();
        	int i_keyCode=0;
        	try {
        		// A failure of the local check leaves i_keyCode at 0, so control goes on to the
        		// network check instead of stopping.
        		i_keyCode=new HaspCheck().is_Eclipse();
        	}
        	catch (Exception e) {
        		new ErrorAlert("keycode failed to load");
        	}
        	// Only the value 42 counts as success; any other local result falls through to the
        	// network check, and networkkey records which check succeeded so the matching
        	// serve-count call is used.
        	if (i_keyCode==42) {
          	}
          	else {
          		i_keyCode=new HaspCheck().net_is_Eclipse();
          		if (i_keyCode==42) {
          			networkkey=true;
          		}
          	}
          	if (i_keyCode==42) {
	            if (networkkey==false) {
	            	m_iServeCount=new HaspCheck().serve_Count();
	            }
	            else {
	           		m_iServeCount=new HaspCheck().net_serve_Count();
	            }
	            // A count of 0 or less from the check ends at one view; the second assignment
	            // overrides the first, so 5 never takes effect.
	            if (m_iServeCount<1) {
	            	m_iServeCount=5;
	            	m_iServeCount=1;
		            m_bDemoMode=false;
		            this.setTitle("TeleView 30 Minute Demo Mode 1 View");
	            }
	            else {
		            this.setTitle("TeleView Server "+ String.valueOf(m_iServeCount) + " views");
	            }
	            // Stores the count in octal with a checksum of 65442 minus the count; getPasscount
	            // accepts the count only while both still agree, so these two keys must always be
	            // written together.
	            m_sProps.setProperty("SYSVEX",Integer.toOctalString(m_iServeCount));//serve count
	            m_sProps.setProperty("IPMASK",Integer.toOctalString(65442-m_iServeCount));//serve count checksum
	            // Stores the random key generated at the start of the constructor. Without a key it
	            // is stored before noKey() when missing; PasscodeDLG reads it for its challenge.
	            m_sProps.setProperty("CPUMSK",m_sSecKey);
          }
          else {
        	  System.err.println("No key");
              lkw.hide();
              // An existing CPUMSK is kept, so the challenge key stays the same across runs that
              // have no key.
              if (m_sProps.getProperty("CPUMSK") == null) {
                  m_sProps.setProperty("CPUMSK",m_sSecKey);
              }
              // Errors from the dialogs are logged and startup goes on, leaving whatever count and
              // title noKey had set before the error.
              try {
        	     noKey();
              }
              catch (Exception e) {
            	  	System.err.println("No key tossed an error");
            	  	e.printStackTrace(System.err);
              }
          }
          lkw.dispose();
          // The chat-back frame is created after licensing so that formComponentMoved, which reads
          // m_oChatBack, has an object once the window can be moved.
          m_oChatBack=new ChatBackFrame(this);
          String defaultLNF = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(defaultLNF);
          // Shows this host's address as the local resolver reports it, which may differ from the
          // address seen from outside.
          InetAddress local =InetAddress.getLocalHost();
          jLabelIPAddress.setText(local.getHostAddress());
          // TinyHttpd gets this frame, so it can read settings such as the port, colours and job
          // directory that the frame holds.
          m_oTinyHttpd=new TinyHttpd(this);
        }
        catch (Exception e) {
            // Any exception in the block, including one from the look-and-feel or address lookup,
            // ends the program after an alert.
            e.printStackTrace(System.err);
            new ErrorAlert("Program failed to load");
            System.exit(0);
        }
    }
    /**
     * Licence path when neither key check returned 42; it always leaves m_iServeCount at 1 or more
     * and sets the title to match.
     */
    private void noKey() {
    
    	System.err.println("++++++++++++++++NOKEY++++++++++++++++++++++++");
    	// A passcode already stored in the properties is tried first, with no dialog shown.
    	if(PasscodeDLG.checkPasscode(m_sProps)) {
           // getPasscount returns 0 when the SYSVEX/IPMASK pair does not agree, and that 0 is then
           // raised to 3 views.
           m_iServeCount=this.getPasscount();
           m_bDemoMode=false;
	       if (m_iServeCount<=0) {
	            m_iServeCount=3;
	       }
           this.setTitle("TeleView Server " + String.valueOf(m_iServeCount)+ " views Passcode");
        }
    	else {
    		DemoModeDLG dmDLG=new DemoModeDLG(null);
    		// The demo dialog's m_bDemoMode field carries the user's choice; a demo run is limited
    		// to one view.
    		if (dmDLG.m_bDemoMode) {
	            m_iServeCount=1;
	            m_bDemoMode=true;
	            this.setTitle("TeleView Server 30 Minute Demo Mode 1 View");
    		}
    		else {
	            PasscodeDLG pcodeDLG = new PasscodeDLG(null, "TEST", m_sProps);
	            pcodeDLG.show();
	            // Only after a passcode is accepted in the dialog are the dialog's properties
	            // adopted and saved, so a failed attempt leaves the file as it was.
	            if (pcodeDLG.CheckPasscode(0)) {
		            m_iServeCount=this.getPasscount();
		            m_bDemoMode=false;
		            if (m_iServeCount<=0) {
		                m_iServeCount=3;
		            }
		            this.setTitle("TeleView Server " + String.valueOf(m_iServeCount)+ " views Passcode");
		            //Save all properties here
		            m_sProps=pcodeDLG.getProps();
		            saveProps();
	            }          
	            else {
	                m_iServeCount=1;
	                m_bDemoMode=true;
	                this.setTitle("TeleView Server 30 Minute Demo Mode 1 View");
	            }
	            pcodeDLG.dispose();
    		}
    		// The demo dialog is disposed on both the passcode and the demo path.
    		dmDLG.dispose();
         }
    }
      
    /**
     * Read by other classes to learn whether the operator ticked the captioning display box.
     */
    public boolean capDisplay () {
        return jCheckBoxcapDisplay.isSelected();
    }

    
    public String getPassword () {

    	return m_sPassword ;
    }
    
    /**
     * Tells the table to re-read the row count and every cell from its current connection Vector;
     * the cast holds because initComponents installs myTableModel.
     */
    public void changeConnection() {
				 ((AbstractTableModel)jTable1.getModel()).fireTableDataChanged();
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabelIPAddress = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldCICName = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldIPPort = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextField3password = new javax.swing.JTextField();
        jToggleButtonStartServer = new javax.swing.JToggleButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jCheckBoxcapDisplay = new javax.swing.JCheckBox();
        jToggleButtonAscII = new javax.swing.JToggleButton();
        jButtonSetOptions = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemViewManual = new javax.swing.JMenuItem();
        jMenuAbout = new javax.swing.JMenuItem();
        jMenuTools = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();

        // Closing the window does nothing by itself; exitForm decides, after confirmation, whether
        // to save and exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("TeleView Server");
        setBackground(java.awt.Color.white);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("IP Address:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints1);

        jLabelIPAddress.setText("000.000.000.000");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(jLabelIPAddress, gridBagConstraints1);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("CIC File:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints1);

        jTextFieldCICName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextFieldCICNameMouseClicked(evt);
            }
        });
        jTextFieldCICName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldCICNameActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // The wide internal padding keeps the file and password fields long enough to show full
        // paths.
        gridBagConstraints1.ipadx = 500;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 2);
        getContentPane().add(jTextFieldCICName, gridBagConstraints1);

        jButtonBrowse.setMnemonic('B');
        jButtonBrowse.setText("Browse");
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        getContentPane().add(jButtonBrowse, gridBagConstraints1);

        jLabel4.setText("Port 80, 1024-65532:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        getContentPane().add(jLabel4, gridBagConstraints1);

        // Matches the initial m_iServerPort of 80, so the field and the field value agree before
        // any edit.
        jTextFieldIPPort.setText("80");
        jTextFieldIPPort.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextFieldIPPortFocusLost(evt);
            }
        });
        jTextFieldIPPort.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextFieldIPPortKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldIPPortKeyReleased(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        getContentPane().add(jTextFieldIPPort, gridBagConstraints1);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Password:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        getContentPane().add(jLabel5, gridBagConstraints1);

        jTextField3password.setText("test");
        jTextField3password.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextField3passwordActionPerformed(evt);
            }
        });
        jTextField3password.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextField3passwordFocusLost(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 500;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 2);
        getContentPane().add(jTextField3password, gridBagConstraints1);

        jToggleButtonStartServer.setText("Run Server");
        jToggleButtonStartServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonStartServerActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 3, 0);
        getContentPane().add(jToggleButtonStartServer, gridBagConstraints1);

        jPanel1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Connection", "User", "Address"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // This model replaces the one set just above, so column names and rows come from
        // myTableModel and the connection Vector given to setConnectionData.
        jTable1.setModel(new myTableModel());
        jTable1.setDoubleBuffered(true);
        jScrollPane2.setViewportView(jTable1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jScrollPane2, gridBagConstraints1);


        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 200;
        gridBagConstraints1.ipady = 50;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints1);

        jCheckBoxcapDisplay.setText("Captioning Display Available");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        getContentPane().add(jCheckBoxcapDisplay, gridBagConstraints1);

        jToggleButtonAscII.setText("Ascii/HTML not available");
        jToggleButtonAscII.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonAscIIActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        getContentPane().add(jToggleButtonAscII, gridBagConstraints1);

        jButtonSetOptions.setText("Set Options");
        jButtonSetOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetOptionsActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        getContentPane().add(jButtonSetOptions, gridBagConstraints1);

        jMenu1.setMnemonic('P');
        jMenu1.setText("Program");
        jMenuItem2.setText("Quit");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });

        jMenu1.add(jMenuItem2);

        jMenuBar1.add(jMenu1);

        jMenuHelp.setMnemonic('H');
        jMenuHelp.setText("Help");
        jMenuItemViewManual.setText("View Manual");
        jMenuItemViewManual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemViewManualActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemViewManual);

        jMenuAbout.setText("About");
        jMenuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuAboutActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuAbout);

        jMenuBar1.add(jMenuHelp);

        jMenuTools.setMnemonic('T');
        jMenuTools.setText("Tools");
        jMenuItem1.setText("Check IP address");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItem1);

        jMenuBar1.add(jMenuTools);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    private void jTextFieldIPPortKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldIPPortKeyPressed
	   // Forwards to the form-wide key handler, which currently does nothing.
	   formKeyPressed(evt);
    }//GEN-LAST:event_jTextFieldIPPortKeyPressed
    private void formKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
    }//GEN-LAST:event_formKeyPressed

    private void jMenuItemViewManualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemViewManualActionPerformed
        (new ViewManual()).show();
    }//GEN-LAST:event_jMenuItemViewManualActionPerformed

    private void jMenuAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuAboutActionPerformed
        (new AboutDLG(this,true)).show();
    }//GEN-LAST:event_jMenuAboutActionPerformed
    
    /**
     * Writes every property as XML, replacing the file's previous contents; a failure is logged
     * and the in-memory settings remain unchanged.
     */
    public void saveProps() {
		try { 
			FileOutputStream out= new FileOutputStream(PROPSFILE);
			m_sProps.storeToXML(out,"TeleViewServer");
			out.close();
		}
		catch (Exception e) {
			System.err.println("Could not save props");
			e.printStackTrace();
		}
    }
    /**
     * Reads the XML format that saveProps writes; on a missing or unreadable file the error is
     * logged and the properties keep whatever they already held.
     */
    public void loadProps() {
		System.err.println("LOAD PROPS!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		// try-with-resources closes the stream even when parsing throws.
		try (FileInputStream in= new FileInputStream(PROPSFILE)) {
			m_sProps.loadFromXML(in);
			System.err.println(m_sProps);
		}
		catch (Exception e) {
			System.err.println("Could not Load props");
			e.printStackTrace();
		}
    }

    private void jButtonSetOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetOptionsActionPerformed
        (new OptionsDLG(this)).show();
    }//GEN-LAST:event_jButtonSetOptionsActionPerformed

    private void jToggleButtonAscIIActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonAscIIActionPerformed
        // The toggle state is the source of truth; the flag m_bAsciiAvail is updated whether or
        // not a CIC server exists to be told.
        if (jToggleButtonAscII.isSelected()) {
            //Tell the CIC server that Ascii/HTML mode is available
            jToggleButtonAscII.setText(" Ascii/HTML is available");
            // Only a connected CIC server can receive the command; without one, the setting is
            // only recorded locally.
            if (m_oTinyHttpd.m_oCICServer != null) {
               m_oTinyHttpd.m_oCICServer.sendCommand("setAsciiMode","true");
            }
            m_bAsciiAvail=true;
        }
        else {
            jToggleButtonAscII.setText("Ascii/HTML not available");
            if (m_oTinyHttpd.m_oCICServer != null) {
               m_oTinyHttpd.m_oCICServer.sendCommand("setAsciiMode","false");
            }
            m_bAsciiAvail=false;
        }
    }//GEN-LAST:event_jToggleButtonAscIIActionPerformed

    /** The ports the server may take: 80, or 1024-65535. */
    private static boolean isAllowedPort(int port) {
        // Example: 80 and 8080 pass, while 443 and 70000 fail, so an accepted port is never below
        // 1024 except 80.
        return port == 80 || (port >= 1024 && port <= 65535);
    }

    /**
     * On Enter, a port is accepted only if it parses and is 80 or 1024-65535. Otherwise the previous
     * port stays. The field is then rewritten to show the port actually in use.
     */
    private void jTextFieldIPPortKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldIPPortKeyReleased
	   // Only Enter commits: "8080" sets the port to 8080, while "500" or "abc" leave it
	   // unchanged, and either way the field is rewritten with the port in use, so a rejected
	   // entry disappears.
	   if (evt.getKeyCode() == evt.VK_ENTER) {
	       try {
	           int serverPort = Integer.parseInt(jTextFieldIPPort.getText().trim());
	           if (isAllowedPort(serverPort)) {
	               m_iServerPort = serverPort;
	           }
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        }
	        // Rewriting the field also normalises input such as " 8080 " to "8080".
	        jTextFieldIPPort.setText(String.valueOf(m_iServerPort));
	    }
    }//GEN-LAST:event_jTextFieldIPPortKeyReleased

    /**
     * Same rule as pressing Enter, so leaving the field cannot store a port outside the allowed
     * set.
     */
    private void jTextFieldIPPortFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextFieldIPPortFocusLost
       try {
           int serverPort = Integer.parseInt(jTextFieldIPPort.getText().trim());
           if (isAllowedPort(serverPort)) {
               m_iServerPort = serverPort;
           }
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
     	jTextFieldIPPort.setText(String.valueOf(m_iServerPort));
    }//GEN-LAST:event_jTextFieldIPPortFocusLost

    private void formComponentMoved(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentMoved
        // The main window's moves are passed on only while the chat-back frame is locked and
        // visible.
        if(m_oChatBack.isLocked &&m_oChatBack.isShowing() ) {
            m_oChatBack.lockMove();
        }
    }//GEN-LAST:event_formComponentMoved

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        // Exits without saving properties, unlike the window close path through exitForm.
        if (shutDownWarn())
            System.exit(0);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        IPCheckWeb ipw = new IPCheckWeb();
      	// A null result means no address came back from the lookup service, and the user is told
      	// so.
      	String s_checkip = ipw.CheckAddress("http://ipcheck.example/cgi/tvip.cgi");
        if (s_checkip == null) {
            JOptionPane.showMessageDialog(this , "Could not locate IP server");
        }
        else {
            JOptionPane.showMessageDialog(this , "Your IP is " + s_checkip); 
        }
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jTextField3passwordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextField3passwordActionPerformed
    }//GEN-LAST:event_jTextField3passwordActionPerformed

    private void jTextFieldCICNameMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldCICNameMouseClicked
        // Once the server runs, the source file may not be changed by clicking the field.
        if(m_bServerRunning) {
            return;//cant change when connected
        }
        // Compares modifiers for equality, so a right click with a modifier key held counts as a
        // left click and opens the browser.
        if(evt.getModifiers() == evt.BUTTON3_MASK) {
            //Right click fills in a test file
            jTextFieldCICName.setText("c:\\work\\data\\newcart.law");
            jTextField3password.setText("test");
            jTextField3password.requestFocus();
        }
        else {
            BrowseCICFile();//else browse CICFile
            jTextField3password.setText("test");
            jTextField3password.requestFocus();
        }
    }//GEN-LAST:event_jTextFieldCICNameMouseClicked

    private void jTextFieldCICNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldCICNameActionPerformed
    }//GEN-LAST:event_jTextFieldCICNameActionPerformed

    private void jTextField3passwordFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextField3passwordFocusLost
       // The password is captured only on focus loss; the start handler then makes the field
       // read-only.
       m_sPassword = jTextField3password.getText();
    }//GEN-LAST:event_jTextField3passwordFocusLost

    /**
     * Updates the seven colour and layout fields in memory only; setOptionProps must be called to
     * persist them.
     */
    public void setOptionVal(int forcolor,int backcolor,int fonthint,int cursorcolor,int QCol,int ACol,int SCol) {
        m_iForgroundColor = forcolor ;
        m_iBackgroundColor = backcolor;
        m_iRightMarginHint = fonthint;
        m_iHighlightColor  = cursorcolor;
        m_iQLabelColor     = QCol;
        m_iALabelColor     = ACol;
        m_iSLabelColor     = SCol;
    }
    
    /**
     * Six of the seven option values are stored; m_iSLabelColor has no key here and is not read by
     * the constructor, so it starts at 10 on every run.
     */
    public void setOptionProps() {
    	m_sProps.setProperty("clientForColor",String.valueOf(m_iForgroundColor ));
    	m_sProps.setProperty("clientBackColor",String.valueOf(m_iBackgroundColor));
    	m_sProps.setProperty("clientFontHint",String.valueOf(m_iRightMarginHint));
    	m_sProps.setProperty("clientCursorColor",String.valueOf(m_iHighlightColor));
    	m_sProps.setProperty("clientQLabelColor",String.valueOf(m_iQLabelColor));
    	m_sProps.setProperty("clientALabelColor",String.valueOf(m_iALabelColor));
    	saveProps();
    }
    
    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowseActionPerformed
        BrowseCICFile();
    }//GEN-LAST:event_jButtonBrowseActionPerformed

/**
 * Lets the user pick a .law file, starting in the last directory used, then stores that directory
 * in SourceDir and saves the properties right away.
 */
private void BrowseCICFile() {
    JFileChooser chooser = new JFileChooser();
    System.err.println("Path=[" + m_sProps.getProperty("SourceDir") + "]");
    // SourceDir is only present after a successful browse; without it the chooser opens in its own
    // default directory.
    if (m_sProps.getProperty("SourceDir", null) != null) {
    	File curdir=new File(m_sProps.getProperty("SourceDir"));
    	if (curdir != null) {
    		chooser.setCurrentDirectory(curdir);
    	}
    }
    chooser.setFileFilter(new lawFilter());
    int result = chooser.showOpenDialog(this);
    // Only cancel returns early; the selected file is then read inside the try, so an error result
    // or missing file ends in an ErrorAlert.
    if ( result == JFileChooser.CANCEL_OPTION ) {
        return ;
    }
    try {
        File file = chooser.getSelectedFile();
        String fname = file.toString() ;
        //Strip down to directory
        m_sSourceDir=fname.substring(0,fname.lastIndexOf(File.separatorChar)+1);
        m_sProps.setProperty("SourceDir",m_sSourceDir);
        saveProps();
        jTextFieldCICName.setText(fname);
    }
    catch (Exception e)   {
        new ErrorAlert("Browse for file " +  e.toString()) ;
    }

    }
    
    /**
     * Set when the user starts the server; doPortForward acts only while it is true.
     */
    boolean mb_server=false;
    /**
     * Whether the user wants port forwarding requested; mb_portFWdSet records whether the last
     * request or port check succeeded.
     */
    boolean mb_setPortFwd=false;
    boolean mb_portFWdSet=false;

    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonSetOptions;
    private javax.swing.JCheckBox jCheckBoxcapDisplay;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabelIPAddress;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuItem jMenuAbout;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItemViewManual;
    private javax.swing.JMenu jMenuTools;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextField3password;
    private javax.swing.JTextField jTextFieldCICName;
    private javax.swing.JTextField jTextFieldIPPort;
    private javax.swing.JToggleButton jToggleButtonAscII;
    private javax.swing.JToggleButton jToggleButtonStartServer;
    // End of variables declaration//GEN-END:variables

 
private void jToggleButtonStartServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonStartServerActionPerformed
        // Selected means start, unselected means stop; each branch reverts the toggle when the
        // action does not happen, so the button keeps matching the server state.
        if(jToggleButtonStartServer.isSelected()) {
           mb_server = true;
            if (checkConfig()) {
                // The transcript directory is created before the server thread starts, so
                // m_sJobdirectory is set by the time the server might read it.
                createJobDir(jTextFieldCICName.getText());
                // set up port forwarding
                if (mb_setPortFwd) {
                	uPnP p = new uPnP();
                	int rval = p.PortForward(m_iServerPort,this);
                	// Only a result of 3 counts as forwarding set; any other value clears the flag
                	// while the server still starts.
                	if (rval == 3) {
                		mb_portFWdSet = true;
                	}
                	else {
                		mb_portFWdSet= false;
                	}
                }

                // startServer runs on its own thread rather than on the Swing event thread that
                // called this handler.
                serveThread= new Thread(new Runnable() {
                   public void run() {
                           m_oTinyHttpd.startServer(jTextFieldCICName.getText(),m_iServerPort ,"PASSWORD");
                   }
                });
                serveThread.start();
                // Inputs that shape the running server are locked once it starts, so port, file
                // and password cannot change under it.
                jTextFieldIPPort.setEnabled(false);
                jTextFieldCICName.setEditable(false);
                jButtonBrowse.setEnabled(false);
                jTextField3password.setEditable(false);
                jToggleButtonStartServer.setText("Stop Server");
                m_bServerRunning=true;
            }  
           else {
                // checkConfig failed, so the toggle is unselected again and nothing else changes.
                jToggleButtonStartServer.setSelected(false);
            }
        }
        //stop the server
        else {
           // Properties are saved before the server is ended; if the user declines, the toggle is
           // reselected so it still shows the server as running.
           if(shutDownWarn()) {
               saveProps(); 
               m_oTinyHttpd.endServer();
           }
           else {
               jToggleButtonStartServer.setSelected(true);
           }
        }
    }//GEN-LAST:event_jToggleButtonStartServerActionPerformed

    /**
     * Reached from the window's close button; since the default close operation does nothing,
     * declining keeps the window open.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
       if(shutDownWarn()) {
           saveProps();
           System.exit(0);
       } 
    }//GEN-LAST:event_exitForm

    /**
     * Applies the forwarding wish for the running server: with forwarding wanted it requests it
     * and treats only 3 as success, otherwise mb_portFWdSet takes the result of PortClosed.
     */
    private void doPortForward() {
    	if (mb_server) {
	    	uPnP p = new uPnP();
	    	int rval = 0;
	    	if (mb_setPortFwd) {
	    		rval = p.PortForward(m_iServerPort,this);
	    		if (rval == 3) {
	    			mb_portFWdSet = true;
	    		}
	    		else {
	    			mb_portFWdSet = false;
	    		}
	    	}
	    	else {
	    		mb_portFWdSet = p.PortClosed(m_iServerPort,this);
	    	}
    	}
    }
    
    public static void main(String args[]) {
        (new ServerConfig()).show() ;
    }

    /**
     * Hands the table a new connection Vector and fires a full refresh; the table keeps the
     * reference, so changes made to that Vector later appear only after changeConnection or
     * another call here.
     */
    public void setConnectionData(Vector v) {
        myTableModel tm = (myTableModel) jTable1.getModel();
        tm.setDataVector(v);
    }
    /**
     * Read-only view of a Vector of TinyHttpdConnection objects, one row per connection, with ID,
     * user name and address columns.
     */
    public class myTableModel extends AbstractTableModel {
        
        Vector  m_oConnectionData = null;
        String[] m_sColName = { "UserID","Name","IP"};
        public myTableModel() {
        }

        public void setDataVector(Vector v) {
            m_oConnectionData = v;
            fireTableDataChanged();
        }

        public String getColumnName(int col) {
            return m_sColName[col];
        }
        public Object getValueAt(int row,int col) {
            // With no data or a row past the end it returns an empty string rather than throwing,
            // which covers a Vector that shrank between getRowCount and painting.
            if (m_oConnectionData == null||row >= m_oConnectionData.size()) {
                return "";
            }
            else {
                // Each element must be a TinyHttpdConnection; any other type fails the cast when
                // the row is painted.
                TinyHttpdConnection thc = (TinyHttpdConnection)m_oConnectionData.elementAt(row);
                switch (col) {
                    case 0: return String.valueOf(thc.getIDnum());
                    case 1: return thc.m_sUserName;
                    case 2: return thc.m_sIPAddress;
                }
            }
            // Reached only for a column outside 0-2.
            return "";
        }
        /**
         * A null Vector means no rows, matching getValueAt's empty result for that case.
         */
        public int getRowCount() {
            if (m_oConnectionData == null) {
                return 0;
            }
            else {
                return m_oConnectionData.size();
            }
        }
        public int getColumnCount() {
            return 3;
        }

    }

    /**
     * Returns true only when the chosen file can be read; on false, returnStatus holds the reason,
     * and an alert appears only when checking throws.
     */
    public final boolean checkConfig() {
        boolean    retval = true;
        String filename = jTextFieldCICName.getText();
        try {
            File f = new File(filename);
            retval = f.canRead();
            if (!retval) {
                returnStatus = "Could not open file" ;
            }
        }
        catch (Exception e) {
            retval = false;
            returnStatus = "Could not start server" + '\n' + ' ' + e.toString();
            new ErrorAlert(returnStatus);
        }
        // An empty password is replaced with "test" in both the field and m_sPassword, even when
        // the file check failed.
        if(jTextField3password.getText().length() == 0) {
            jTextField3password.setText("test");
            m_sPassword = "test"; 
        }
        return retval;
    }

    
    /**
     * Chooser filter that lists directories, so the user can navigate, and files whose names end
     * in ".law" in any letter case, such as "JOB.LAW".
     */
    public class lawFilter extends FileFilter {
        public boolean accept(File file) {
           if(file.isDirectory()) {
                 return true;
             }
             if(file.getName().toLowerCase().endsWith(".law")) {
                 return true;
             }
           return false;
        }
        
        public String  getDescription() {
            return "Total Eclipse CIC Files";
        }
        

    }
    /**
     * Creates Transcripts/<name> from the file name without path or extension and stores that path
     * in m_sJobdirectory; a clash with a file or a failed mkdir ends the program.
     */
    public void createJobDir(String jobname) {
        checkTranscriptDir();//check to make sure Transcripts exist
        File jobDir = new File(jobname);//remove the path and extension
        jobname = jobDir.getName();
        // Cuts at the first dot after position 0: "job.law" becomes "job", "a.b.law" becomes "a",
        // and ".law" stays whole because its dot is at 0.
        if (jobname.indexOf(".") > 0 ) {
            jobname= jobname.substring(0,jobname.indexOf("."));
        }
        jobDir = new File("Transcripts" + File.separator +jobname );//make path from filename
        // An existing directory is reused as it is, so restarting the same job keeps its earlier
        // transcripts.
        if (!jobDir.isDirectory()) {//check to make sure path exist
            if (jobDir.isFile()) {
                 new ErrorAlert("There is a file already called " );
                 System.exit(0);
            }
            else {//create
                if (!jobDir.mkdir()) {
                    new ErrorAlert("Could not create dir " + "Transcripts"  + File.separator + jobname);
                    System.exit(0);
                }
            }
        }
        m_sJobdirectory = ("Transcripts" + File.separator + jobname );
        System.err.println(m_sJobdirectory);
    }
    
    /**
     * Makes sure a Transcripts directory exists in the working directory; a plain file with that
     * name, or a failed mkdir, ends the program, and createJobDir relies on this running first.
     */
    private void checkTranscriptDir() {
        File dir = new File("Transcripts");
        if (!dir.isDirectory()) {//check to make sure path exist        
            if (dir.isFile()) {
                 new ErrorAlert("There is a file already called Transcripts" );
                 System.exit(0);
            }
            else {//create
                if (!dir.mkdir()) {
                    new ErrorAlert("Could not create dir Transcripts" );
                    System.exit(0);
                }
            }
        }
    }
	public boolean shutDownWarn() {
	    // Only Yes returns true; No, Cancel or closing the dialog all return false, so callers
	    // keep running.
	    int choice = JOptionPane.showConfirmDialog(this,"Exit the TeleView Server");
	    if(choice== JOptionPane.YES_OPTION) {
	    	return true;
	    }
		return false;
	}
	/**
	 * Created in the constructor after licensing; formComponentMoved reads it, so it stays null if
	 * construction failed before that point.
	 */
	public ChatBackFrame m_oChatBack=null;
	/**
	 * Records the Ascii/HTML toggle state for other classes to read.
	 */
	public boolean m_bAsciiAvail=false;
	
	/**
	 * Decodes SYSVEX and IPMASK from octal and returns the count only when IPMASK equals 65442
	 * minus it; for example a count of 10 must come with 65432 in IPMASK, and any mismatch gives
	 * 0.
	 */
	private int getPasscount(){
		int rval=0;
        int passcount=PasscodeDLG.octalToInt(m_sProps.getProperty("SYSVEX"));
        if (65442-passcount == PasscodeDLG.octalToInt(m_sProps.getProperty("IPMASK"))) {
        	rval=passcount;
        }
        else {
        	System.err.println("CHECKSUMERROR");
        }
        
		return rval;
	}
}
