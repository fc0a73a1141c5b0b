/*
 * Shows a fixed-size window with an animated image next to a large read-only message that asks the
 * user to wait while a key is sought. The constructor builds the components once. After that,
 * listeners move the window each time it is shown and end the whole JVM when it is closed. main
 * only creates and shows it, so the window stays up until the user closes it or other code hides
 * it.
 */
import java.awt.Color;

import javax.swing.JFrame;

public class LookingForKeyWarning
    extends JFrame {
  public LookingForKeyWarning() {
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() { //GEN-BEGIN:initComponents
    jLabel1 = new javax.swing.JLabel();
    jTextArea1 = new javax.swing.JTextArea();
    getContentPane().setLayout(new java.awt.GridBagLayout());

    setTitle("Teleview");
    setBackground(new java.awt.Color(255, 255, 255));
    setForeground(java.awt.Color.black);
    setResizable(false);
    // The shown listener runs every time the window becomes visible, not only the first time, so
    // the fixed position is reapplied after each hide and show.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {
        formComponentShown(evt);
      }
    });

    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm(evt);
      }
    });

    // The image is looked up at the classpath root, so the gif must be packaged at the top level
    // of the resources.
    jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/animated_parallel_usb.gif")));
    java.awt.GridBagConstraints gridBagConstraints1;

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
    getContentPane().add(jLabel1, gridBagConstraints1);

    jTextArea1.setEditable(false);
    jTextArea1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 36));
    jTextArea1.setText("Teleview is looking for a key.\nPlease wait.");
    jTextArea1.setMinimumSize(new java.awt.Dimension(50, 50));
    // A fresh constraints object is needed here; with no gridx or gridy set, the text area takes
    // the next relative cell, to the right of the image in the same row.
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    getContentPane().add(jTextArea1, gridBagConstraints1);

    // pack sizes the frame to the image and the 36-point text, and the frame cannot be resized
    // afterwards.
    pack();
  } //GEN-END:initComponents

  private void formComponentShown(java.awt.event.ComponentEvent evt) { //GEN-FIRST:event_formComponentShown
    getContentPane().setBackground(new Color(255, 255, 255));
    setLocation(100, 100);
  } //GEN-LAST:event_formComponentShown

  /** Exit the Application */
  private void exitForm(java.awt.event.WindowEvent evt) { //GEN-FIRST:event_exitForm
    // Ends the whole process with status 0, not just this window.
    System.exit(0);
  } //GEN-LAST:event_exitForm


  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    new LookingForKeyWarning().show();
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JLabel jLabel1;
  private javax.swing.JTextArea jTextArea1;
  // End of variables declaration//GEN-END:variables
}
