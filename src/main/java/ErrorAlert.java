/**
 * Shows an error message in a small window with an OK button and prints it to System.err.
 * The window is not modal, so the caller goes on at once.
 */
public class ErrorAlert extends javax.swing.JDialog {

    public ErrorAlert(String message) {
        // A null owner means the alert needs no window at hand, so callers such as CICServer and
        // uPnP can raise it with only a message.
        super((java.awt.Frame) null, false);
        // Printed before any Swing work, so the message reaches System.err even if building the
        // window fails.
        System.err.println(message);
        initComponents(message);
        setVisible(true);
    }

    private void initComponents(String message) {
        jTextAreaMessage = new javax.swing.JTextArea(message);
        jButtonOk = new javax.swing.JButton();

        setTitle("Error");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // A read-only text area rather than a label keeps the line breaks of multi-line messages;
        // setOpaque(false) lets the dialog background show through.
        jTextAreaMessage.setEditable(false);
        jTextAreaMessage.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
        getContentPane().add(jTextAreaMessage, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        getContentPane().add(jButtonOk, gridBagConstraints);

        pack();
        // null centres the alert on the screen.
        setLocationRelativeTo(null);
    }

    private javax.swing.JButton jButtonOk;
    private javax.swing.JTextArea jTextAreaMessage;
}
