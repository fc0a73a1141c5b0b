/**
 * Help > About: the program's name and version, and OK.
 */
public class AboutDLG extends javax.swing.JDialog {

    /**
     * Builds the content at once; showing is left to the caller, and modal decides whether that
     * call blocks until the dialog closes.
     */
    public AboutDLG(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jLabelVersion = new javax.swing.JLabel();
        jButtonOk = new javax.swing.JButton();

        setTitle("About");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // The text comes from ServerConfig.VERSION, and the About test looks for that string in
        // this label.
        jLabelVersion.setText("Transcript server version " + ServerConfig.VERSION);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(jLabelVersion, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Row 1 puts the button under the label, which keeps the default row 0.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        getContentPane().add(jButtonOk, gridBagConstraints);

        // pack comes first so the size is known when the dialog is centred on its owner.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private javax.swing.JButton jButtonOk;
    private javax.swing.JLabel jLabelVersion;
}
