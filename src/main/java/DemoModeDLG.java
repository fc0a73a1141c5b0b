/**
 * Asked when no key and no valid passcode is found: run in demo mode, or enter a passcode.
 * The dialog is modal and shown by the constructor, so m_bDemoMode holds the answer when
 * the constructor returns. Closing the dialog counts as asking for a passcode.
 */
public class DemoModeDLG extends javax.swing.JDialog {

    /**
     * Stays false unless Demo Mode is pressed; the close box only hides the dialog and leaves it
     * false, which counts as a request for a passcode.
     */
    public boolean m_bDemoMode = false;

    public DemoModeDLG(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        // setVisible must stay last: the listeners are attached in initComponents, and a modal
        // show before them would block with buttons that do nothing.
        setVisible(true);
    }

    private void initComponents() {
        jLabelMessage = new javax.swing.JLabel();
        jButtonDemo = new javax.swing.JButton();
        jButtonPasscode = new javax.swing.JButton();

        setTitle("Transcript server");
        // HIDE_ON_CLOSE rather than dispose, so closing ends the modal wait just as the buttons do
        // and the field can still be read.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jLabelMessage.setText("No key found. Run the 30 minute demo or enter a passcode.");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // The message spans both button columns of row 1, so it sits centred above the two
        // buttons.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(jLabelMessage, gridBagConstraints);

        jButtonDemo.setMnemonic('D');
        jButtonDemo.setText("Demo Mode");
        jButtonDemo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Set before hiding, since hiding ends the modal wait and the caller reads the
                // field right after.
                m_bDemoMode = true;
                setVisible(false);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 5);
        getContentPane().add(jButtonDemo, gridBagConstraints);

        jButtonPasscode.setMnemonic('P');
        jButtonPasscode.setText("Passcode");
        jButtonPasscode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Writes false explicitly rather than relying on the default, so the last button
                // pressed decides.
                m_bDemoMode = false;
                setVisible(false);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 10, 10);
        getContentPane().add(jButtonPasscode, gridBagConstraints);

        pack();
        // null centres the dialog on the screen, whatever parent was passed to super.
        setLocationRelativeTo(null);
    }

    private javax.swing.JButton jButtonDemo;
    private javax.swing.JButton jButtonPasscode;
    private javax.swing.JLabel jLabelMessage;
}
