/*
 * A modal dialog that edits the display options of a ServerConfig: six colors picked from a fixed
 * list of 14 names, and a numeric right margin hint. When opened with a ServerConfig, it fills the
 * lists and the hint from that object's fields. Apply writes the selected indices and the hint
 * back through setOptionVal; Save does the same and then calls setOptionProps; Cancel discards.
 * When opened with only a parent frame, the lists stay empty and Apply and Save are disabled. The
 * hint is normalized whenever its field loses focus, and the color index order is shared by
 * setColorList and both convertChoiceToColor methods.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class OptionsDLG
    extends javax.swing.JDialog
{
  public OptionsDLG(Frame parent, boolean modal)
  {
    // The modal flag decides whether showing the dialog blocks its caller until it closes.
    super(parent, modal);
    initComponents();
    // Without a ServerConfig there is nothing to write to, so myInit disables Apply and Save,
    // which keeps their handlers away from the null field.
    myInit(null);
  }

  public OptionsDLG(ServerConfig sc)
  {
    super(sc, true);
    // Must be set before myInit, which reads the right margin hint from this field rather than
    // from its argument.
    m_oServerConfig = sc;
    initComponents();
    myInit(sc);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel();
    jLabelTitle = new javax.swing.JLabel();
    jLabelRightMarginHint = new javax.swing.JLabel();
    jTextFieldRMHint = new javax.swing.JTextField();
    jLabel4 = new javax.swing.JLabel();
    jComboBoxForground = new javax.swing.JComboBox();
    jLabelBackGround = new javax.swing.JLabel();
    jComboBoxBackground = new javax.swing.JComboBox();
    jLabelHighLight = new javax.swing.JLabel();
    jLabelQColor = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jComboBoxHLight = new javax.swing.JComboBox();
    jComboBoxQColor = new javax.swing.JComboBox();
    jComboBoxAColor = new javax.swing.JComboBox();
    jLabel1 = new javax.swing.JLabel();
    jComboBoxSpeakerColor = new javax.swing.JComboBox();
    jPanel3 = new javax.swing.JPanel();
    jButtonSave = new javax.swing.JButton();
    jButtonApply = new javax.swing.JButton();
    jButtonCancle = new javax.swing.JButton();

    addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        closeDialog(evt);
      }
    }
    );

    // The content pane has two cells: the bordered options panel and, below it, the button row.
    getContentPane().setLayout(new java.awt.GridBagLayout());

    jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.RAISED));
    jPanel1.setLayout(new java.awt.GridBagLayout());

    jLabelTitle.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 18));
    jLabelTitle.setText("Options");
    // The options panel is a two-column grid, with labels in column 0, editors in column 1, and
    // rows 1 to 7 below the title.
    java.awt.GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    // The title has no grid position, so as the first child it takes row 0, column 0.
    gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 0);
    jPanel1.add(jLabelTitle, gridBagConstraints1);

    jLabelRightMarginHint.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabelRightMarginHint.setText("Right Margin Hint");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabelRightMarginHint, gridBagConstraints1);

    // The hint is validated only when focus leaves the field, so typing alone does not change
    // m_iRMHint.
    jTextFieldRMHint.addFocusListener(new java.awt.event.FocusAdapter()
    {
      public void focusLost(java.awt.event.FocusEvent evt)
      {
        jTextFieldRMHintFocusLost(evt);
      }
    }
    );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    // HORIZONTAL fill stretches the text field to the column width set by the wider combo boxes
    // below.
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(3, 2, 0, 10);
    jPanel1.add(jTextFieldRMHint, gridBagConstraints1);

    jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel4.setText("Foreground");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    // Labels anchor EAST so each sits right-aligned against its editor in column 1.
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabel4, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 0, 10);
    jPanel1.add(jComboBoxForground, gridBagConstraints1);

    jLabelBackGround.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabelBackGround.setText("Background");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabelBackGround, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 0, 10);
    jPanel1.add(jComboBoxBackground, gridBagConstraints1);

    jLabelHighLight.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabelHighLight.setText("Highlight");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabelHighLight, gridBagConstraints1);

    jLabelQColor.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabelQColor.setText("Q Color");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabelQColor, gridBagConstraints1);

    jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel2.setText("A Color");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
    jPanel1.add(jLabel2, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 0, 0);
    jPanel1.add(jComboBoxHLight, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 0, 0);
    jPanel1.add(jComboBoxQColor, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 0, 0);
    jPanel1.add(jComboBoxAColor, gridBagConstraints1);

    jLabel1.setText("Speaker Color");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    // The last row gets a 5-pixel bottom inset to keep it off the panel border.
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 5, 0);
    jPanel1.add(jLabel1, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 3, 5, 0);
    jPanel1.add(jComboBoxSpeakerColor, gridBagConstraints1);

    // No grid position is set, so the panel takes the first relative cell, row 0, above the button
    // panel placed in row 1.
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 10);
    getContentPane().add(jPanel1, gridBagConstraints1);

    jButtonSave.setText("Save");
    jButtonSave.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonSaveActionPerformed(evt);
      }
    }
    );

    // jPanel3 keeps the default FlowLayout of JPanel, so the buttons appear left to right in the
    // order they are added.
    jPanel3.add(jButtonSave);

    jButtonApply.setText("Apply");
    jButtonApply.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonApplyActionPerformed(evt);
      }
    }
    );

    jPanel3.add(jButtonApply);

    jButtonCancle.setText("Cancel");
    jButtonCancle.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonCancleActionPerformed(evt);
      }
    }
    );

    jPanel3.add(jButtonCancle);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 10);
    getContentPane().add(jPanel3, gridBagConstraints1);

    pack();
  }//GEN-END:initComponents

  private void jButtonCancleActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jButtonCancleActionPerformed
    // Cancel drops all edits, because nothing reaches the ServerConfig until Apply or Save.
    dispose();
  }//GEN-LAST:event_jButtonCancleActionPerformed

  private void jTextFieldRMHintFocusLost(FocusEvent evt)
  {//GEN-FIRST:event_jTextFieldRMHintFocusLost
    // Common letter-for-digit slips are mapped before parsing, so "l2O" becomes "120"; trim then
    // removes surrounding spaces.
    String rmh = jTextFieldRMHint.getText();
    rmh = rmh.replace('l', '1');
    rmh = rmh.replace('o', '0');
    rmh = rmh.replace('O', '0');
    try
    {
      m_iRMHint = Integer.parseInt(rmh.trim());
    }
    catch (NumberFormatException e)
    {
      // Unparsable text falls back to 60, the same default as the field initializer.
      m_iRMHint = 60;
    }

    // Accepted range is 20 to 160 inclusive; "15" or "200" becomes 60.
    if (m_iRMHint < 20 || m_iRMHint > 160)
    {
      m_iRMHint = 60;
    }
    // Writes the normalized value back, so after focus loss the field shows what Apply or Save
    // would use.
    jTextFieldRMHint.setText(String.valueOf(m_iRMHint));
  }//GEN-LAST:event_jTextFieldRMHintFocusLost

  private void jButtonApplyActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jButtonApplyActionPerformed
    // Passes list positions, not Color objects; each index follows the order in setColorList, for
    // example 4 for black.
    m_oServerConfig.setOptionVal(jComboBoxForground.getSelectedIndex(), jComboBoxBackground.getSelectedIndex(),
                                 m_iRMHint, jComboBoxHLight.getSelectedIndex(),
                                 jComboBoxQColor.getSelectedIndex(), jComboBoxAColor.getSelectedIndex(),
                                 jComboBoxSpeakerColor.getSelectedIndex());
    dispose();
  }//GEN-LAST:event_jButtonApplyActionPerformed

  private void jButtonSaveActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jButtonSaveActionPerformed
    m_oServerConfig.setOptionVal(jComboBoxForground.getSelectedIndex(), jComboBoxBackground.getSelectedIndex(),
                                 m_iRMHint, jComboBoxHLight.getSelectedIndex(),
                                 jComboBoxQColor.getSelectedIndex(), jComboBoxAColor.getSelectedIndex(),
                                 jComboBoxSpeakerColor.getSelectedIndex());
    // Order matters here: setOptionProps runs only after setOptionVal has put the new values in
    // place.
    m_oServerConfig.setOptionProps();
    dispose();

  }//GEN-LAST:event_jButtonSaveActionPerformed

  /** Closes the dialog */
  private void closeDialog(java.awt.event.WindowEvent evt)
  {//GEN-FIRST:event_closeDialog
    // Hides the window, then releases its native resources.
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog

  /**
     * @param args the command line arguments
     */
  public static void main(String args[])
  {
    // Uses the frame-only constructor, so the dialog opens with empty color lists and disabled
    // Apply and Save; show blocks here because the dialog is modal.
    new OptionsDLG(new JFrame(), true).show();
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButtonApply;
  private javax.swing.JButton jButtonCancle;
  private javax.swing.JButton jButtonSave;
  private javax.swing.JComboBox jComboBoxAColor;
  private javax.swing.JComboBox jComboBoxBackground;
  private javax.swing.JComboBox jComboBoxForground;
  private javax.swing.JComboBox jComboBoxHLight;
  private javax.swing.JComboBox jComboBoxQColor;
  private javax.swing.JComboBox jComboBoxSpeakerColor;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabelBackGround;
  private javax.swing.JLabel jLabelHighLight;
  private javax.swing.JLabel jLabelQColor;
  private javax.swing.JLabel jLabelRightMarginHint;
  private javax.swing.JLabel jLabelTitle;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JTextField jTextFieldRMHint;
  // End of variables declaration//GEN-END:variables

  private void myInit(ServerConfig sc)
  {
    // With a ServerConfig, each list is filled and set to the stored index; an index below -1 or
    // above 13 makes setSelectedIndex throw IllegalArgumentException.
    if (sc != null)
    {
      setColorList(jComboBoxBackground, sc.m_iBackgroundColor);
      setColorList(jComboBoxForground, sc.m_iForgroundColor);

      setColorList(jComboBoxAColor, sc.m_iALabelColor);
      setColorList(jComboBoxHLight, sc.m_iHighlightColor);
      setColorList(jComboBoxQColor, sc.m_iQLabelColor);
      setColorList(jComboBoxSpeakerColor, sc.m_iSLabelColor);

      // m_oServerConfig and sc are the same object here, because the ServerConfig constructor sets
      // the field before calling myInit.
      m_iRMHint = m_oServerConfig.m_iRightMarginHint;
      jTextFieldRMHint.setText(String.valueOf(m_oServerConfig.m_iRightMarginHint));
    }

    // In the frame-only case the hint field shows 60, matching the initial value of m_iRMHint.
    if (sc == null)
    {
      jButtonApply.setEnabled(false);
      jButtonSave.setEnabled(false);
      jTextFieldRMHint.setText("60");
    }
    // Packs again because the lists and the hint text were filled after initComponents had already
    // packed.
    pack();
  }

  /**
   * Fills the list and then selects the stored position, so inx indexes the 14 names below.
   */
  private void setColorList(JComboBox jCombo, int inx)
  {
    setColorList(jCombo);
    jCombo.setSelectedIndex(inx);
  }

  /**
   * The order of these names defines the color indices used across the dialog, 0 white through 13
   * dark blue. Items are appended, so calling this twice on one list doubles its entries.
   */
  private void setColorList(JComboBox jCombo)
  {
    jCombo.addItem("white");
    jCombo.addItem("light gray");
    jCombo.addItem("gray");
    jCombo.addItem("dark gray");
    jCombo.addItem("black");
    jCombo.addItem("red");
    jCombo.addItem("pink");
    jCombo.addItem("orange");
    jCombo.addItem("yellow ");
    jCombo.addItem("green");
    jCombo.addItem("magenta");
    jCombo.addItem("cyan");
    jCombo.addItem("blue");
    jCombo.addItem("dark blue");
  }

  /**
   * A single shared instance, so the identity test in the Color-to-index method can match it.
   */
  private static final Color DARKBLUE = new Color(0, 0, 100);

  /**
   * Maps a list position to its Color in the same order as setColorList; any other position,
   * including -1 for no selection, stays white.
   */
  private static Color convertChoiceToColor(Choice colorChoice)
  {
    Color retVal = Color.white;
    switch (colorChoice.getSelectedIndex())
    {
      case 0:
        retVal = Color.white;
        break;
      case 1:
        retVal = Color.lightGray;
        break;
      case 2:
        retVal = Color.gray;
        break;
      case 3:
        retVal = Color.darkGray;
        break;
      case 4:
        retVal = Color.black;
        break;
      case 5:
        retVal = Color.red;
        break;
      case 6:
        retVal = Color.pink;
        break;
      case 7:
        retVal = Color.orange;
        break;
      case 8:
        retVal = Color.yellow;
        break;
      case 9:
        retVal = Color.green;
        break;
      case 10:
        retVal = Color.magenta;
        break;
      case 11:
        retVal = Color.cyan;
        break;
      case 12:
        retVal = Color.blue;
        break;
      case 13:
        retVal = DARKBLUE;
        break;
    }
    return retVal;
  }

  private static int convertChoiceToColor(Color theColor)
  {
    // Compares by identity, so only the constants themselves match; an equal color built
    // separately, such as new Color(0, 0, 100), falls back to 0.
    int retVal = 0;
    if (theColor == Color.white) retVal = 0;
    if (theColor == Color.lightGray) retVal = 1;
    if (theColor == Color.gray) retVal = 2;
    if (theColor == Color.darkGray) retVal = 3;
    if (theColor == Color.black) retVal = 4;
    if (theColor == Color.red) retVal = 5;
    if (theColor == Color.pink) retVal = 6;
    if (theColor == Color.orange) retVal = 7;
    if (theColor == Color.yellow) retVal = 8;
    if (theColor == Color.green) retVal = 9;
    if (theColor == Color.magenta) retVal = 10;
    if (theColor == Color.cyan) retVal = 11;
    if (theColor == Color.blue) retVal = 12;
    if (theColor == DARKBLUE) retVal = 13;
    return retVal;
  }

  private void getFontList(JComboBox jCombo)
  {

    // Names before the first one equal to dialog, ignoring case, are skipped; that name and all
    // later ones are added.
    String[] fontNameList = Toolkit.getDefaultToolkit().getFontList();

    int currentfont = 0;

    // only the fonts from "dialog" onwards are added to the list
    boolean _startFonts = false;
    for (int i = 0; i < fontNameList.length; i++)
    {
      if (!_startFonts && fontNameList[i].equalsIgnoreCase("dialog"))
      {
        _startFonts = true;
      }
      if (_startFonts)
      {
        jCombo.addItem(fontNameList[i]);
      }
      if (fontNameList[i].equalsIgnoreCase("serif"))
      {
        currentfont = i;
      }
    }
    // The selected index is the position of serif in the toolkit's full list, or 0 if no such name
    // appears.
    jCombo.setSelectedIndex(currentfont);
  }

  /**
   * Stays null when the dialog is opened with only a parent frame; Apply and Save write through
   * it.
   */
  private ServerConfig m_oServerConfig = null;
  /**
   * Holds the last validated hint and starts at 60.
   */
  private int m_iRMHint = 60;
}
