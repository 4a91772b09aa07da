/*
 * Lets the user edit the note-detection thresholds held as public fields on an AnalyseDeSon owner,
 * with one titled text field per value. The constructor builds the fields, keeps the owner, then
 * copies the owner's current values into the fields through init_edits. Nothing is written back
 * until the window is closed: the closing listener runs MyExitForm, which parses every field
 * through valid_edits and then disposes of the window. The super tracks threshold travels in two
 * forms, a square on the owner and its square root in the field, so the two conversion methods
 * must stay inverses of each other.
 */
package PelroTia;

import java.awt.Frame;

public class ParametresNotes extends Frame {

  /** Creates new form ParametresNotes */
  private AnalyseDeSon sender; 
  /**
   * The order matters: init_edits reads both the text fields created by initComponents and the
   * owner, so it must run after both are set, or it would dereference null.
   */
  public ParametresNotes(AnalyseDeSon owner) {
    initComponents();
    sender = owner;
    init_edits();
    // pack() ran on the empty fields: widen the window so that titles and values can be read.
    setSize(500, getHeight());
  }

  /** Copies the edited values back into the owner; the super tracks threshold is stored squared. */
  public void valid_edits() {

    // Each field is parsed with Float.parseFloat, so an empty or non-numeric entry throws
    // NumberFormatException. The assignments run top to bottom, so the owner's fields before the
    // bad one are already changed and the rest keep their old values.
    sender.SEUIL_DUREE_MIN_INTERVAL_S = Float.parseFloat(jTextFieldDUREE_MIN_INTERVAL_S.getText());
    sender.SEUIL_DISPARITION_NOTE_PREC_S = Float.parseFloat(jTextFieldSEUIL_DISPARITION_NOTE_PREC_S.getText());
    sender.SEUIL_APPARITION_HMS_S = Float.parseFloat(jTextFieldSEUIL_APPARITION_HMS_S.getText());
    sender.SEUIL_TEMPS_INTERFERENCES_S = Float.parseFloat(jTextFieldSEUIL_TEMPS_INTERFERENCES_S.getText());
    sender.SEUIL_MOD2_RELATIVE_FOR_NOTES = Float.parseFloat(jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES.getText());

    sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS = Float.parseFloat(jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS.getText());
    // Squaring undoes the square root shown by init_edits: typing 0.5 stores 0.25, and reopening
    // the window shows sqrt(0.25) = 0.5 again.
    sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS = sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS*sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS;  
    // Counts are typed as decimals and rounded: 2.6 becomes 3, and 2.5 also becomes 3 because
    // Math.round rounds halves up.
    sender.NB_PISTES_MIN_INTERVAL = Math.round(Float.parseFloat(jTextFieldNB_PISTES_MIN_INTERVAL.getText()));
    sender.NB_TRACK_VALID_NOTE = Math.round(Float.parseFloat(jTextFieldNB_TRACK_VALID_NOTE.getText()));

  }
  private void initComponents()//GEN-BEGIN:initComponents
{
  jTextFieldDUREE_MIN_INTERVAL_S = new javax.swing.JTextField();
  jTextFieldSEUIL_APPARITION_HMS_S = new javax.swing.JTextField();
  jTextFieldSEUIL_DISPARITION_NOTE_PREC_S = new javax.swing.JTextField();
  jTextFieldNB_PISTES_MIN_INTERVAL = new javax.swing.JTextField();
  jTextFieldNB_TRACK_VALID_NOTE = new javax.swing.JTextField();
  jTextFieldSEUIL_TEMPS_INTERFERENCES_S = new javax.swing.JTextField();
  jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES = new javax.swing.JTextField();
  jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS = new javax.swing.JTextField();

  // A vertical BoxLayout stacks the fields in the order they are added below; each field's titled
  // border is its only label.
  setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

  addWindowListener(new java.awt.event.WindowAdapter()
  {
    public void windowClosing(java.awt.event.WindowEvent evt)
    {
      // exitForm is empty. MyExitForm is what applies the edits, and closing the window is the
      // only path that does it.
      exitForm(evt);
      MyExitForm(evt);
    }
  });

  jTextFieldDUREE_MIN_INTERVAL_S.setBorder(javax.swing.BorderFactory.createTitledBorder("Duree minimum d'une note en s"));
  add(jTextFieldDUREE_MIN_INTERVAL_S);

  jTextFieldSEUIL_APPARITION_HMS_S.setBorder(javax.swing.BorderFactory.createTitledBorder("temps max d'apparition des harmoniques"));
  add(jTextFieldSEUIL_APPARITION_HMS_S);

  jTextFieldSEUIL_DISPARITION_NOTE_PREC_S.setBorder(javax.swing.BorderFactory.createTitledBorder("temps max de disparition des notes precedentes"));
  add(jTextFieldSEUIL_DISPARITION_NOTE_PREC_S);

  jTextFieldNB_PISTES_MIN_INTERVAL.setBorder(javax.swing.BorderFactory.createTitledBorder("nb de pistes simultanees min. pour oublier pistes precedentes "));
  add(jTextFieldNB_PISTES_MIN_INTERVAL);

  jTextFieldNB_TRACK_VALID_NOTE.setBorder(javax.swing.BorderFactory.createTitledBorder("nombre de pistes minimal pour validation note"));
  // Pressing Enter in this field, or in the three fields below, fires an action listener whose
  // handler leaves the owner untouched; values reach the owner only when the window closes.
  jTextFieldNB_TRACK_VALID_NOTE.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      jTextFieldNB_TRACK_VALID_NOTEActionPerformed(evt);
    }
  }
  );
  add(jTextFieldNB_TRACK_VALID_NOTE);

  jTextFieldSEUIL_TEMPS_INTERFERENCES_S.setBorder(javax.swing.BorderFactory.createTitledBorder("temps d'interfences entre pistes"));
  jTextFieldSEUIL_TEMPS_INTERFERENCES_S.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      jTextFieldSEUIL_TEMPS_INTERFERENCES_SActionPerformed(evt);
    }
  }
  );
  add(jTextFieldSEUIL_TEMPS_INTERFERENCES_S);

  jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES.setBorder(javax.swing.BorderFactory.createTitledBorder("ne garder que les notes dont le poids relatif est superieur a "));
  jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTESActionPerformed(evt);
    }
  }
  );
  add(jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES);

  jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS.setBorder(javax.swing.BorderFactory.createTitledBorder("ne garder que les super pistes d amplitude relative superieure a "));
  jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKSActionPerformed(evt);
    }
  }
  );
  add(jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS);

  pack();
}//GEN-END:initComponents

  private void jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKSActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKSActionPerformed
  {//GEN-HEADEREND:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKSActionPerformed
  }//GEN-LAST:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKSActionPerformed

  private void jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTESActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTESActionPerformed
  {//GEN-HEADEREND:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTESActionPerformed
  }//GEN-LAST:event_jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTESActionPerformed

  private void jTextFieldSEUIL_TEMPS_INTERFERENCES_SActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextFieldSEUIL_TEMPS_INTERFERENCES_SActionPerformed
  {//GEN-HEADEREND:event_jTextFieldSEUIL_TEMPS_INTERFERENCES_SActionPerformed
  }//GEN-LAST:event_jTextFieldSEUIL_TEMPS_INTERFERENCES_SActionPerformed

  private void jTextFieldNB_TRACK_VALID_NOTEActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextFieldNB_TRACK_VALID_NOTEActionPerformed
  {//GEN-HEADEREND:event_jTextFieldNB_TRACK_VALID_NOTEActionPerformed
  }//GEN-LAST:event_jTextFieldNB_TRACK_VALID_NOTEActionPerformed

  /** Saves the edits and closes the window */
  private void MyExitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm0
  {//GEN-HEADEREND:event_exitForm0
    // valid_edits runs before the window is hidden, so if a field fails to parse, the exception
    // leaves this method early and the window stays open and undisposed.
    valid_edits();
    setVisible(false);
    // dispose releases the frame's native resources; the edited values live on in the owner, so a
    // new ParametresNotes picks them up again through init_edits.
    dispose();

  }//GEN-LAST:event_exitForm0
  private void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
  {//GEN-HEADEREND:event_exitForm

  }//GEN-LAST:event_exitForm
  /**
   * Public, so it can also refresh the fields after the owner's values change. Numbers are
   * converted with String.valueOf, so small floats appear in Java's default format, such as
   * 1.0E-4, which Float.parseFloat reads back unchanged.
   */
  public void init_edits() {
    jTextFieldDUREE_MIN_INTERVAL_S.setText(String.valueOf(sender. SEUIL_DUREE_MIN_INTERVAL_S));
    jTextFieldNB_PISTES_MIN_INTERVAL.setText(String.valueOf(sender. NB_PISTES_MIN_INTERVAL));
    jTextFieldNB_TRACK_VALID_NOTE.setText(String.valueOf(sender. NB_TRACK_VALID_NOTE));
    jTextFieldSEUIL_APPARITION_HMS_S.setText(String.valueOf(sender. SEUIL_APPARITION_HMS_S));
    jTextFieldSEUIL_DISPARITION_NOTE_PREC_S.setText(String.valueOf(sender. SEUIL_DISPARITION_NOTE_PREC_S));    
    jTextFieldSEUIL_TEMPS_INTERFERENCES_S.setText(String.valueOf(sender. SEUIL_TEMPS_INTERFERENCES_S));    

    jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES.setText(String.valueOf(sender. SEUIL_MOD2_RELATIVE_FOR_NOTES));
    // shown as the square root, rounded to 4 decimals
    jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS.setText(String.valueOf(
			   1.0f*Math.round(10000*Math.sqrt(sender. SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS))/10000.0f));
  }
// Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JTextField jTextFieldDUREE_MIN_INTERVAL_S;
  private javax.swing.JTextField jTextFieldNB_PISTES_MIN_INTERVAL;
  private javax.swing.JTextField jTextFieldNB_TRACK_VALID_NOTE;
  private javax.swing.JTextField jTextFieldSEUIL_APPARITION_HMS_S;
  private javax.swing.JTextField jTextFieldSEUIL_DISPARITION_NOTE_PREC_S;
  private javax.swing.JTextField jTextFieldSEUIL_MOD2_RELATIVE_FOR_NOTES;
  private javax.swing.JTextField jTextFieldSEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS;
  private javax.swing.JTextField jTextFieldSEUIL_TEMPS_INTERFERENCES_S;
  // End of variables declaration//GEN-END:variables
}
