/**
 * Help > View Manual: shows the manual page shipped with the program.
 */
public class ViewManual extends javax.swing.JFrame {

    public ViewManual() {
        initComponents();
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPaneManual = new javax.swing.JEditorPane();

        setTitle("Transcript server manual");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jEditorPaneManual.setEditable(false);
        try {
            // Loaded from the class-path root, so manual.html must be packaged with the classes;
            // on failure the pane stays empty and an alert is shown.
            jEditorPaneManual.setPage(getClass().getResource("/manual.html"));
        }
        catch (Exception e) {
            new ErrorAlert("Manual not found " + e.toString());
        }
        jScrollPane1.setViewportView(jEditorPaneManual);
        getContentPane().add(jScrollPane1);

        // setSize rather than pack, so the window does not depend on the page's preferred size.
        setSize(600, 500);
    }

    private javax.swing.JEditorPane jEditorPaneManual;
    private javax.swing.JScrollPane jScrollPane1;
}
