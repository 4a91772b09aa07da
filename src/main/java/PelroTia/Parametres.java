/*
 * Editing window for the sound-analysis settings held in an AnalyseDeSon object. setParametres
 * copies that object's fields into the combo boxes and text fields, and closing the window copies
 * them back. The frame has three columns, built once by initComponents in the constructor:
 * standard frequency and filter settings, track detection thresholds, and track grouping
 * thresholds. setParametres must run before the window is closed, since the write-back reads both
 * sender and the note table it creates. On closing, frequencies are written first, then the
 * text-field thresholds, then the filter counts, and only then is the frame hidden and disposed.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * AWT Frame hosting Swing components; an AWT Frame does not close by itself, so closing depends
 * entirely on the window listener added in initComponents.
 */
public class Parametres extends Frame    {
 
String FREQUENCES[];

private javax.swing.JMenuItem jMenuItemRESET;
private javax.swing.JMenuItem jMenuItemVALIDER;
private javax.swing.JTextField jTextFieldTEMPS_MINI_NB_ATTENTE;
private javax.swing.JTextField jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE;
private javax.swing.JPanel jPanelSeuilTEMPS;
private javax.swing.JTextField jTextFieldTEMPS_MINI_NB_OK;
private javax.swing.JTextField jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE;
private javax.swing.JTextField jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES;
private javax.swing.JTextField jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON;
private javax.swing.JTextField jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES;
private javax.swing.JTextField jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON;
private javax.swing.JTextField jTextFieldSEUIL_W_INST_RELATIVE_6DB;
private javax.swing.JTextField jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS;
private javax.swing.JTextField jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON;
private javax.swing.JTextField jTextFieldSEUIL_MODU;
/**
 * Shows the relative amplitude threshold as a plain ratio, while sender keeps its square.
 */
private javax.swing.JTextField jTextFieldSEUIL_MODU_RELATIVE;
private javax.swing.JTextField jTextFieldSEUIL_MOINS_DERIVF;
private javax.swing.JTextField jTextFieldSEUIL_PLUS_DERIVF;
private javax.swing.JPanel jPanelSeuilW;
private javax.swing.JPanel jPanelSeuilMODU;
private javax.swing.JPanel jPanelRegroup;
private javax.swing.JPanel jPanelSeuilTempEtRegroup;
private javax.swing.JPanel jPanelStandard;
private javax.swing.JPanel jPanelFiltres;
private javax.swing.JPanel jPanelFreq;
private javax.swing.JPanel jPanelDetection;
private javax.swing.JPanel jPanelSeuilDeltaF;
private javax.swing.JComboBox jComboBoxNB_CEL_BES;
private javax.swing.JComboBox jComboBoxNB_CEL_BUT;
private javax.swing.JComboBox jComboBoxNB_FILTRES;
private javax.swing.JComboBox jComboBoxStockeDataWav;
private javax.swing.JComboBox jComboBoxF_LA;
private javax.swing.JComboBox jComboBoxF_MAXI;
private javax.swing.JComboBox jComboBoxF_MINI;
private javax.swing.JPopupMenu jPopupMenu1;



/**
 * Object whose fields are read by the init methods and overwritten by the valid methods; it stays
 * null until setParametres assigns it.
 */
AnalyseDeSon sender;
/**
 * Note table built by init_constantes_son; valid_frequences uses it to turn combo indices back
 * into notes, so it must exist before the window is closed.
 */
NotesEtFrequences notes;

/**
 * Rebuilds both note lists from a NotesEtFrequences table made from sender's current F_MINI and
 * F_MAXI and the given reference pitch. It then preselects the entries for the table's current
 * minimum and maximum notes. Entry k corresponds to note NOTE_MAXI_FROM_DO_0_ABS minus k, the
 * relation valid_frequences relies on to turn an index back into a note.
 */
public void init_constantes_son(double f_la4)
{

  // Replaces the shared note table; valid_frequences later reads NOTE_MAXI_FROM_DO_0_ABS,
  // frequence_note and LA_4 from whichever table was built here.
  notes = new NotesEtFrequences(sender.F_MINI,sender.F_MAXI,f_la4);
  jComboBoxF_MAXI.removeAllItems();
  jComboBoxF_MINI.removeAllItems();
 
  // notes listees de la plus aigue a la plus grave
  int i_selected_mini=0;int i_selected_maxi=0;
  int k=0;
  // The descending loop puts the highest note at the top of each list. The absolute range bounds
  // the loop, while the _EN_COURS notes only decide which entries are selected.
  for (int i_note=notes.NOTE_MAXI_FROM_DO_0_ABS;i_note>=notes.NOTE_MINI_FROM_DO_0_ABS;i_note--) {

    double freq_note = notes.frequence_note(i_note);
    note_detaillee detail = notes.details_note(freq_note);
    // The label shows the frequency to one decimal: 261.6256 becomes round(2616.256) = 2616, then
    // 2616/10.0 = 261.6.
    jComboBoxF_MAXI.addItem(detail.nom_note_global+", freq="+
               String.valueOf(Math.round(10*freq_note)/10.0));
    jComboBoxF_MINI.addItem(detail.nom_note_global+", freq="+
               String.valueOf(Math.round(10*freq_note)/10.0));
    // Matching by note number rather than by the rounded label keeps the selection exact.
    if (i_note==notes.NOTE_MINI_FROM_DO_0_EN_COURS) {
        i_selected_mini=k; }
    if (i_note==notes.NOTE_MAXI_FROM_DO_0_EN_COURS) {
        i_selected_maxi=k; }
    k++;
  }

  // Both combos hold identical lists, so the same index means the same note in either.
  jComboBoxF_MAXI.setSelectedIndex(i_selected_maxi);
  jComboBoxF_MINI.setSelectedIndex(i_selected_mini);

}

/**
 * Fills the three filter combos and preselects sender's current values. A value absent from a list
 * falls back to index 0, so an NB_CEL_BES of 7 would show as 1 and an NB_FILTRES of 14 as 2.
 */
public void init_nb_filtres()
{ int i_selected;
  i_selected=0;

  jComboBoxNB_CEL_BES.removeAllItems();
  int i;
  for (i=1;i<=5;i++) {
    jComboBoxNB_CEL_BES.addItem(String.valueOf(i));
    // Item i sits at index i-1 because the list starts at 1: NB_CEL_BES = 4 selects index 3.
    if (i==sender.NB_CEL_BES) i_selected=i-1;
    }
  jComboBoxNB_CEL_BES.setSelectedIndex(i_selected);
 
  i_selected=0;
  jComboBoxNB_CEL_BUT.removeAllItems();
  for (i=1;i<=5;i++) {
    jComboBoxNB_CEL_BUT.addItem(String.valueOf(i));
    if (i==sender.NB_CEL_BUT) i_selected=i-1;
    }
  jComboBoxNB_CEL_BUT.setSelectedIndex(i_selected);
 
  // The per-octave counts are not contiguous, so the matching index is searched for below instead
  // of computed from the value.
  jComboBoxNB_FILTRES.removeAllItems();
  jComboBoxNB_FILTRES.addItem("2");
  jComboBoxNB_FILTRES.addItem("4");
  jComboBoxNB_FILTRES.addItem("6");
  jComboBoxNB_FILTRES.addItem("8");
  jComboBoxNB_FILTRES.addItem("10");
  jComboBoxNB_FILTRES.addItem("12");
  jComboBoxNB_FILTRES.addItem("16");
  jComboBoxNB_FILTRES.addItem("20");
  jComboBoxNB_FILTRES.addItem("24");
  
  i_selected=0;
  for (i=0;i<jComboBoxNB_FILTRES.getItemCount();i++) {
    // Items are parsed back from their text, so the labels must stay plain numbers;
    // valid_nb_filtres parses the selected one the same way.
    int k= Math.round(Float.parseFloat  (jComboBoxNB_FILTRES.getItemAt(i).toString()));
    if (k == sender.NB_FILTRES) i_selected=i;
  }
  jComboBoxNB_FILTRES.setSelectedIndex(i_selected);

}

/**
 * Copies the stored-wav choice and every threshold text field into sender. Float.parseFloat throws
 * NumberFormatException on text that is not a number, which stops the copy at that field: earlier
 * fields are already written, and later ones keep their old values.
 */
public void valid_edits() 
{
  // Index 0 is the OUI item of the two-item model set in initComponents, so OUI means true.
  sender.stocke_data_wav = jComboBoxStockeDataWav.getSelectedIndex()==0;
  sender.SEUIL_MODU = Float.parseFloat (jTextFieldSEUIL_MODU.getText());
  // The relative amplitude threshold is typed as a ratio but kept squared in sender: 0.1 becomes
  // 0.01, and init_edits takes the square root to display it.
  sender.SEUIL_MOD2_RELATIVE = Float.parseFloat (jTextFieldSEUIL_MODU_RELATIVE.getText());
  sender.SEUIL_MOD2_RELATIVE *= sender.SEUIL_MOD2_RELATIVE;
  sender.SEUIL_MOINS_DERIVF = Float.parseFloat (jTextFieldSEUIL_MOINS_DERIVF.getText());
  sender.SEUIL_PLUS_DERIVF = Float.parseFloat (jTextFieldSEUIL_PLUS_DERIVF.getText());
  sender.TEMPS_MINI_NB_OK = Float.parseFloat (jTextFieldTEMPS_MINI_NB_OK.getText());
  sender.TEMPS_MINI_NB_ATTENTE = Float.parseFloat (jTextFieldTEMPS_MINI_NB_ATTENTE.getText());
  sender.SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE = Float.parseFloat (jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE.getText());
  sender.SEUIL_NB_OK_RELATIVE_RETARD_GROUPE = Float.parseFloat (jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE.getText());
  sender.SEUIL_W_ATTENTE_RELATIVE_DEMI_TON = Float.parseFloat (jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON.getText());
  sender.SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS = Float.parseFloat (jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS.getText());
  sender.SEUIL_W_INST_RELATIVE_6DB = Float.parseFloat (jTextFieldSEUIL_W_INST_RELATIVE_6DB.getText());
  sender.COEFF_RECOUVREMENT_NOTES_SYNCHRONES = Float.parseFloat (jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES.getText());
  sender.SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON = Float.parseFloat (jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON.getText());
  sender.SEUIL_TEMPS_NOTES_ASYNCHRONES = Float.parseFloat (jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES.getText());
  sender.SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON = Float.parseFloat (jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON.getText());
}

/**
 * Reverse of valid_edits: writes sender's current values into the widgets with String.valueOf, so
 * a later valid_edits reparses what is shown.
 */
public void init_edits(){
  // Index 1 is NON in the model built by initComponents.
  if (sender.stocke_data_wav ) jComboBoxStockeDataWav.setSelectedIndex(0);
  else jComboBoxStockeDataWav.setSelectedIndex(1);

  jTextFieldSEUIL_MODU.setText (String.valueOf(sender.SEUIL_MODU));
  // The square root undoes the squaring done in valid_edits; float rounding can make a typed 0.1
  // come back with extra trailing digits.
  jTextFieldSEUIL_MODU_RELATIVE.setText (String.valueOf( Math.sqrt(sender.SEUIL_MOD2_RELATIVE)));
  jTextFieldSEUIL_MOINS_DERIVF.setText (String.valueOf( sender.SEUIL_MOINS_DERIVF));
  jTextFieldSEUIL_PLUS_DERIVF.setText (String.valueOf( sender.SEUIL_PLUS_DERIVF));
  jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE.setText (String.valueOf( sender.SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE));
  jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE.setText (String.valueOf( sender.SEUIL_NB_OK_RELATIVE_RETARD_GROUPE));
  jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON.setText (String.valueOf( sender.SEUIL_W_ATTENTE_RELATIVE_DEMI_TON));
  jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS.setText (String.valueOf( sender.SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS));
  jTextFieldSEUIL_W_INST_RELATIVE_6DB.setText (String.valueOf(sender.SEUIL_W_INST_RELATIVE_6DB));
  jTextFieldTEMPS_MINI_NB_ATTENTE.setText (String.valueOf( sender.TEMPS_MINI_NB_ATTENTE));
  jTextFieldTEMPS_MINI_NB_OK.setText (String.valueOf( sender.TEMPS_MINI_NB_OK));
  jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON.setText (String.valueOf( sender.SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON));
  jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES.setText (String.valueOf( sender.COEFF_RECOUVREMENT_NOTES_SYNCHRONES));
  jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON.setText (String.valueOf( sender.SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON));
  jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES.setText (String.valueOf( sender.SEUIL_TEMPS_NOTES_ASYNCHRONES));
}


/**
 * Binds the window to an analysis object and fills every widget from it. It must be called before
 * the window is closed, because the closing path dereferences both sender and notes.
 */
public void setParametres(AnalyseDeSon sender_) {
  sender = sender_;
  // The lists are always computed with a 440 Hz reference, whatever sender.F_LA holds;
  // valid_frequences rescales to the chosen reference on close.
  init_constantes_son(440);
  init_nb_filtres();
  init_edits();
  jComboBoxF_LA.removeAllItems();
  jComboBoxF_LA.addItem("LA 440Hz");
  jComboBoxF_LA.addItem("LA 442Hz");  
// 441 Hz is the midpoint between the two offered references, so any stored value up to it maps to
// the 440 item and anything above it maps to 442.
if (sender.F_LA<=441.0f) jComboBoxF_LA.setSelectedIndex(0);
  else jComboBoxF_LA.setSelectedIndex(1);

}


    /**
     * Builds the widgets only; they hold no analysis values until setParametres runs.
     */
    public Parametres()
    {
	
	initComponents();
    }

    /**
     * Creates every component, then nests them: three columns in a 1x3 grid, each a titled panel
     * with its own grid of sub-panels, and finally packs the frame to fit.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        jPopupMenu1 = new JPopupMenu();
        jMenuItemVALIDER = new JMenuItem();
        jMenuItemRESET = new JMenuItem();
        jPanelStandard = new JPanel();
        jPanelFreq = new JPanel();
        jComboBoxF_MINI = new JComboBox<>();
        jComboBoxF_MAXI = new JComboBox<>();
        jComboBoxF_LA = new JComboBox<>();
        jPanelFiltres = new JPanel();
        jComboBoxNB_CEL_BUT = new JComboBox<>();
        jComboBoxNB_CEL_BES = new JComboBox<>();
        jComboBoxNB_FILTRES = new JComboBox<>();
        jPanelDetection = new JPanel();
        jPanelSeuilDeltaF = new JPanel();
        jTextFieldSEUIL_PLUS_DERIVF = new JTextField();
        jTextFieldSEUIL_MOINS_DERIVF = new JTextField();
        jPanelSeuilW = new JPanel();
        jTextFieldSEUIL_W_INST_RELATIVE_6DB = new JTextField();
        jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS = new JTextField();
        jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON = new JTextField();
        jPanelSeuilMODU = new JPanel();
        jTextFieldSEUIL_MODU = new JTextField();
        jTextFieldSEUIL_MODU_RELATIVE = new JTextField();
        jComboBoxStockeDataWav = new JComboBox<>();
        jPanelSeuilTempEtRegroup = new JPanel();
        jPanelSeuilTEMPS = new JPanel();
        jTextFieldTEMPS_MINI_NB_OK = new JTextField();
        jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE = new JTextField();
        jTextFieldTEMPS_MINI_NB_ATTENTE = new JTextField();
        jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE = new JTextField();
        jPanelRegroup = new JPanel();
        jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES = new JTextField();
        jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON = new JTextField();
        jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES = new JTextField();
        jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON = new JTextField();

	jPopupMenu1.getAccessibleContext().setAccessibleParent(this);

	jMenuItemVALIDER.setText("Valider");

	jPopupMenu1.add(jMenuItemVALIDER);

	jMenuItemRESET.setText("Reset Values");

	jPopupMenu1.add(jMenuItemRESET);

	// One row of three columns, filled by the three add calls below in this order: standard
	// settings, detection thresholds, grouping thresholds.
	setLayout(new GridLayout(1, 3));

    // Closing the frame is what commits the edits: windowClosing runs MyExitForm, which writes to
    // sender and disposes the frame.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
    MyExitForm(evt);
      }public void windowOpened(WindowEvent evt) {
    formWindowOpened(evt);
      }
  });

	// Two stacked panels in the first column: frequencies on top, filter counts below.
	jPanelStandard.setLayout(new GridLayout(2, 1));

	jPanelStandard.setBorder(BorderFactory.createTitledBorder("Parametres Standard"));
	jPanelFreq.setLayout(new GridLayout(3, 1));

	jPanelFreq.setBorder(BorderFactory.createTitledBorder("Frequences"));
	jComboBoxF_MINI.setBackground(new Color(0, 204, 51));
	// This list is rebuilt by init_constantes_son when setParametres runs.
	jComboBoxF_MINI.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxF_MINI.setToolTipText("Frequence Minimum de detection\nOn indique a la fois la note et l'octave  au format Midi\nEt la frequence reelle correspondantepour un LA a 440Hz\n( cette frequence est ensuite calculee conformement \n  a la frequence du LA que vous avez retenue)");
	jComboBoxF_MINI.setBorder(BorderFactory.createTitledBorder("Frequence Minimum"));
	jPanelFreq.add(jComboBoxF_MINI);

	jComboBoxF_MAXI.setBackground(new Color(51, 204, 0));
	jComboBoxF_MAXI.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxF_MAXI.setToolTipText("Frequence Maximum de detection\nOn indique a la fois la note et l'octave  au format Midi\nEt la frequence reelle correspondantepour un LA a 440Hz\n( cette frequence est ensuite calculee conformement \n  a la frequence du LA que vous avez retenue)\n");
	jComboBoxF_MAXI.setBorder(BorderFactory.createTitledBorder("Frequence Maximum"));
	jComboBoxF_MAXI.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
    jComboBoxF_MAXIActionPerformed(evt);
      }
  });

	jPanelFreq.add(jComboBoxF_MAXI);

	jComboBoxF_LA.setBackground(new Color(51, 204, 0));
	jComboBoxF_LA.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxF_LA.setToolTipText("Frequence de reference pour la Note LA\nNormalement 440Hz,\npar contre nombreuses sont les personnes qui preferent 442Hz pour les pianos,\n a vous de voir\n");
	jComboBoxF_LA.setBorder(BorderFactory.createTitledBorder("Frequence du LA"));
	// F_LA is not applied on selection. valid_frequences reads the index on close and maps 0 to
	// 440 and 1 to 442, matching the order in which setParametres adds the two items.
	jComboBoxF_LA.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
    jComboBoxF_LAActionPerformed(evt);
      }
  });

	jPanelFreq.add(jComboBoxF_LA);

	jPanelStandard.add(jPanelFreq);

	jPanelFiltres.setLayout(new GridLayout(3, 1));

	jPanelFiltres.setBorder(BorderFactory.createTitledBorder("Filtres De Detection"));
	// Replaced by init_nb_filtres with the counts 1 to 5, index i-1 holding count i.
	jComboBoxNB_CEL_BUT.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxNB_CEL_BUT.setToolTipText("Nombre de cellules elementaires d'ordre 2,\npour chacun des filtres de decimation ( Butterworth)\nplus il y a de cellules, et plus la decimation est efficace,\net plus on augmente le temps de calcul\n4 cellules (ordre 8) est raisonnable\n");
	jComboBoxNB_CEL_BUT.setBorder(BorderFactory.createTitledBorder("Nb Cellules Butterworth"));
	jPanelFiltres.add(jComboBoxNB_CEL_BUT);

	jComboBoxNB_CEL_BES.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxNB_CEL_BES.setToolTipText("Nombre de cellules elementaires d'ordre 2,\npour chacun des filtres passe_bas apres demodulation ( Bessel)\nplus il y a de cellules, et plus lle filtrage  est efficace (temps de retard de groupe constant),\net plus on augmente le temps de calcul\n4 cellules (ordre 8) est raisonnable\n");
	jComboBoxNB_CEL_BES.setBorder(BorderFactory.createTitledBorder("Nombre de Cellules Bessel"));
	jPanelFiltres.add(jComboBoxNB_CEL_BES);

	jComboBoxNB_FILTRES.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxNB_FILTRES.setToolTipText("nombre de filtres de demodulation par octave,\nquand  ce nombre grandit , \n  1-la detection devient plus robuste au bruit et aux interferences,\nmais le temps de detection augmente, ainsi que le temps de calcul\non peut admettre raisonnablement 4 a 12 filtres / Octave\n(pour info il y a 12 notes a detecter par octave, ca ne signifie pas qu'il faut 12 filtres !...)\n ");
	jComboBoxNB_FILTRES.setBorder(BorderFactory.createTitledBorder("Nombre de Filtres par Octave"));
	jComboBoxNB_FILTRES.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
    jComboBoxNB_FILTRESActionPerformed(evt);
      }
  });

	jPanelFiltres.add(jComboBoxNB_FILTRES);

	jPanelStandard.add(jPanelFiltres);

	add(jPanelStandard);

	// Four rows: frequency-derivative ratios, frequency thresholds, amplitude thresholds and the
	// per-filter wav storage choice.
	jPanelDetection.setLayout(new GridLayout(4, 1));

	jPanelDetection.setBorder(BorderFactory.createTitledBorder("Parametres de Detection des pistes"));
	jPanelSeuilDeltaF.setLayout(new GridLayout(2, 1));

	jPanelSeuilDeltaF.setBorder(BorderFactory.createTitledBorder("seuil DFMes/DFDEMODU"));
	// Text is overwritten by init_edits from sender.SEUIL_PLUS_DERIVF.
	jTextFieldSEUIL_PLUS_DERIVF.setText("jTextField1");

	jTextFieldSEUIL_PLUS_DERIVF.setToolTipText("seuil maximum accepte sur la derivee de la frequence instantanee\npar rapport a la frequence de demodulation\n( idealement, on doit trouver une valeur de 1 pour cette grandeur,\n lorsque la frequence instantanee est exploitable)\nvaleurs raisonnables de 1.25 a 1.75\n");
	jTextFieldSEUIL_PLUS_DERIVF.setBorder(BorderFactory.createTitledBorder("max dwinst / dwmodu"));
	jPanelSeuilDeltaF.add(jTextFieldSEUIL_PLUS_DERIVF);

	jTextFieldSEUIL_MOINS_DERIVF.setText("jTextField1");

	jTextFieldSEUIL_MOINS_DERIVF.setToolTipText("seuil minimum accepte sur la derivee de la frequence instantanee\npar rapport a la frequence de demodulation\n( idealement, on doit trouver une valeur de 1 pour cette grandeur,\n lorsque la frequence instantanee est exploitable)\nvaleurs raisonnables de 0.25 a 0.75\n");
	jTextFieldSEUIL_MOINS_DERIVF.setBorder(BorderFactory.createTitledBorder("min dwinst/dwmodu"));
	jPanelSeuilDeltaF.add(jTextFieldSEUIL_MOINS_DERIVF);

	jPanelDetection.add(jPanelSeuilDeltaF);

	jPanelSeuilW.setLayout(new GridLayout(3, 1));

	jPanelSeuilW.setBorder(BorderFactory.createTitledBorder("Seuil de Detection Frequences"));
	jTextFieldSEUIL_W_INST_RELATIVE_6DB.setText("jTextField1");

	jTextFieldSEUIL_W_INST_RELATIVE_6DB.setToolTipText("seuil relatif entre la frequence maximum detectee\net la frequence de coupure a 6db du filtre\nvaleurs raisonnables entre 1 et 4");
	jTextFieldSEUIL_W_INST_RELATIVE_6DB.setBorder(BorderFactory.createTitledBorder("seuil w_inst/ w_6db"));
	jPanelSeuilW.add(jTextFieldSEUIL_W_INST_RELATIVE_6DB);

	jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS.setText("jTextField1");

	jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS.setToolTipText("ecart en frequence pour lequel on decide d'une coupure\nde piste, apres une attente, relativement a\nla bande de frequences acceptee par le filtre\n valeur raisonnable entre\n        0.05 => cree beaucoup de pistes\n        0.2   => regroupe trop de pistes  ");
	jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS.setBorder(BorderFactory.createTitledBorder("seuil w _att/w_plus"));
	jPanelSeuilW.add(jTextFieldSEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS);

	jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON.setText("jTextField1");

	jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON.setToolTipText("ecart en demi_ton au dela duquel on decide\nde separer des notes, apres attente\nvaleur raisonnable 0.25 ( un quart de demi-ton )\n ");
	jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON.setBorder(BorderFactory.createTitledBorder("seuil w_att/demi_ton"));
	jPanelSeuilW.add(jTextFieldSEUIL_W_ATTENTE_RELATIVE_DEMI_TON);

	jPanelDetection.add(jPanelSeuilW);

	jPanelSeuilMODU.setLayout(new GridLayout(2, 1));

	jPanelSeuilMODU.setBorder(BorderFactory.createTitledBorder("Seuil de Detection Amplitude"));
	jTextFieldSEUIL_MODU.setText("jTextField1");

	jTextFieldSEUIL_MODU.setToolTipText("seuil de detection sur l'amplitude du signal pour detection\n10 par defaut , \n( sachant que les signaux sont codes en general entre -32768 et 32768, c'est un seuil tres faible...)");
	jTextFieldSEUIL_MODU.setBorder(BorderFactory.createTitledBorder("seuil module"));
	jPanelSeuilMODU.add(jTextFieldSEUIL_MODU);

	jTextFieldSEUIL_MODU_RELATIVE.setText("jTextField1");

	jTextFieldSEUIL_MODU_RELATIVE.setToolTipText("Seuil de detection en amplitude, relativement a la plus grande amplitude \ndetectee\nvaleurs raisonnables entre\n 0.01 (-40db)=> les notes d'amplitude tres faibles sont detectees\n 0.3  (-10db) => seules les notes de grande amplitude sont detectees");
	jTextFieldSEUIL_MODU_RELATIVE.setBorder(BorderFactory.createTitledBorder("seuil module/module maxi"));
	jPanelSeuilMODU.add(jTextFieldSEUIL_MODU_RELATIVE);

	jPanelDetection.add(jPanelSeuilMODU);

	// OUI comes first because init_edits and valid_edits both treat index 0 as stocke_data_wav
	// true.
	jComboBoxStockeDataWav.setModel(new DefaultComboBoxModel<>(new String[] { "OUI", "NON" }));
	jComboBoxStockeDataWav.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder("Stocker Chaque filtre pour Wav")));
	jPanelDetection.add(jComboBoxStockeDataWav);

	add(jPanelDetection);

	// Third column: temporal acceptance thresholds above, track grouping thresholds below.
	jPanelSeuilTempEtRegroup.setLayout(new GridLayout(2, 1));

	jPanelSeuilTempEtRegroup.setBorder(BorderFactory.createTitledBorder("Parametres de regroupement des pistes"));
	jPanelSeuilTEMPS.setLayout(new GridLayout(4, 1));

	jPanelSeuilTEMPS.setBorder(BorderFactory.createTitledBorder("Seuil de Detection Temporels"));
	jTextFieldTEMPS_MINI_NB_OK.setText("jTextField1");

	jTextFieldTEMPS_MINI_NB_OK.setToolTipText("Temps minimum en secondes,\ndurant lequel tous les seuils de detection doivent etre respectes \npour accepter une note\nvaleur par defaut 0.1s");
	jTextFieldTEMPS_MINI_NB_OK.setBorder(BorderFactory.createTitledBorder("temps mini ok"));
	jPanelSeuilTEMPS.add(jTextFieldTEMPS_MINI_NB_OK);

	jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE.setText("jTextField1");

	jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE.setToolTipText("Temps minimum en secondes,\ndurant lequel tous les seuils de detection doivent etre respectes \npour accepter une note,\nrelativement au retard de groupe du filtre de detection concern\u00e9\nvaleurs raisonnables entre \n        0.25 ( les notes breves en haute frequence(inaudibles) risquent d'etre detectees)\net 4 ( les notes breves en basses frequence risquent de ne pas etre detectees)");
	jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE.setBorder(BorderFactory.createTitledBorder("temps min ok /retard grp"));
	jPanelSeuilTEMPS.add(jTextFieldSEUIL_NB_OK_RELATIVE_RETARD_GROUPE);

	jTextFieldTEMPS_MINI_NB_ATTENTE.setText("jTextField1");

	jTextFieldTEMPS_MINI_NB_ATTENTE.setToolTipText("Temps minimum de jonction entre 2 notes ,en secondes\n\nlorsque 2 notes tres rapprochees sont detectees, on les regroupe en une seule,\na condition que leurs frequences soient suffisamment proches,\net qu'elles soient temporellement assez proches,\nc'est ce temps que l'on regle ici, relativement au retard de groupe du filtre\n\n\nvaleurs raisonnables entre \n        0.01s ( risque de regrouper des notes qui n'auraient pas du l'etre)\net 0.5s  (risque de ne pas regrouper des notes qui auraient du l'etre)");
	jTextFieldTEMPS_MINI_NB_ATTENTE.setBorder(BorderFactory.createTitledBorder("temps mini att"));
	jPanelSeuilTEMPS.add(jTextFieldTEMPS_MINI_NB_ATTENTE);

	jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE.setText("jTextField1");

	jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE.setToolTipText("Temps minimum de jonction entre 2 notes ,\nrelativement au retard de groupe du filtre de detection concern\u00e9\nlorsque 2 notes tres rapprochees sont detectees, on les regroupe en une seule,\na condition que leurs frequences soient suffisamment proches,\net qu'elles soient temporellement assez proches,\nc'est ce temps que l'on regle ici, relativement au retard de groupe du filtre\n\n\nvaleurs raisonnables entre \n        0.1 ( risque de regrouper des notes qui n'auraient pas du l'etre)\net 0.5 (risque de ne pas regrouper des notes qui auraient du l'etre) ");
	jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE.setBorder(BorderFactory.createTitledBorder("temps mini att / retard grp"));
	jPanelSeuilTEMPS.add(jTextFieldSEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE);

	jPanelSeuilTempEtRegroup.add(jPanelSeuilTEMPS);

	// Grouping panel: one overlap coefficient and three thresholds, each copied to sender by
	// valid_edits.
	jPanelRegroup.setLayout(new GridLayout(4, 1));

	jPanelRegroup.setBorder(BorderFactory.createTitledBorder("Seuils De Regroupement des pistes"));
	jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES.setText("jTextField1");

	jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES.setToolTipText("fixe le temps relatif de recouvremetn, en dela duquel 2 pistes sont considerees  synchrones");
	jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES.setBorder(BorderFactory.createTitledBorder("Temps Relatif De Recouvrement pistes synchrones"));
	jPanelRegroup.add(jTextFieldCOEFF_RECOUVREMENT_NOTES_SYNCHRONES);

	jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON.setText("jTextField1");

	jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON.setToolTipText("seuil en demi-ton en dessous duquel 2 pistes synchrones sont regroupees");
	jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON.setBorder(BorderFactory.createTitledBorder("Seuil de Regroupement pistes synchrones en demi-ton"));
	jPanelRegroup.add(jTextFieldSEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON);

	jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES.setText("jTextField1");

	jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES.setToolTipText("tempsen secondes au dessus duquel 2 notes asynchrones ne peuvent et etre regroupees");
	jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES.setBorder(BorderFactory.createTitledBorder("temps regroupement pistes asynchrones (en secondes)"));
	jPanelRegroup.add(jTextFieldSEUIL_TEMPS_NOTES_ASYNCHRONES);

	jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON.setText("jTextField1");

	jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON.setToolTipText("Seuil frequentiel de regroupement de notes asynchrones, en demi ton");
	jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON.setBorder(BorderFactory.createTitledBorder("Seuil regroupement pistes asynchrones en demi-ton"));
	jPanelRegroup.add(jTextFieldSEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON);

	jPanelSeuilTempEtRegroup.add(jPanelRegroup);

	add(jPanelSeuilTempEtRegroup);

	// pack sizes the frame from the preferred sizes of the nested grids, so it has to follow every
	// add call.
	pack();
    }//GEN-END:initComponents

    /**
     * A selection change is not applied here; the chosen count reaches sender only through
     * valid_nb_filtres when the window closes.
     */
    private void jComboBoxNB_FILTRESActionPerformed (ActionEvent evt)
    {//GEN-FIRST:event_jComboBoxNB_FILTRESActionPerformed
    }//GEN-LAST:event_jComboBoxNB_FILTRESActionPerformed

    private void jComboBoxF_LAActionPerformed (ActionEvent evt)
    {//GEN-FIRST:event_jComboBoxF_LAActionPerformed
    }//GEN-LAST:event_jComboBoxF_LAActionPerformed

    private void jComboBoxF_MAXIActionPerformed (ActionEvent evt)
    {//GEN-FIRST:event_jComboBoxF_MAXIActionPerformed
    }//GEN-LAST:event_jComboBoxF_MAXIActionPerformed

    /**
     * Opening the window changes nothing; widget values come only from setParametres.
     */
    private void formWindowOpened (WindowEvent evt)
    {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    /**
     * Writes the reference pitch and the minimum and maximum detection frequencies back to sender.
     * The combos list notes at a 440 Hz reference, so each chosen frequency is scaled by F_LA over
     * notes.LA_4. With LA_4 at 440 and 442 chosen, a listed 261.6 Hz is stored as about 262.8 Hz.
     */
    private void valid_frequences()
    {
	
      // F_LA is set first because both conversions below scale by it.
      int i_la = jComboBoxF_LA.getSelectedIndex();
      if (i_la==0) sender.F_LA=440.0f;
      else         sender.F_LA=442.0f;
      
      
      // Inverts the listing order of init_constantes_son: index 0 is NOTE_MAXI_FROM_DO_0_ABS, and
      // index 3 is the note three steps below it.
      int i_note_F_MAXI = notes.NOTE_MAXI_FROM_DO_0_ABS - jComboBoxF_MAXI.getSelectedIndex();
      double freq_note = notes.frequence_note(i_note_F_MAXI);
      sender.F_MAXI = (float) (freq_note*sender.F_LA/ notes.LA_4);

      int i_note_F_MINI = notes.NOTE_MAXI_FROM_DO_0_ABS - jComboBoxF_MINI.getSelectedIndex();
      freq_note = notes.frequence_note(i_note_F_MINI);
      sender.F_MINI =  (float) (freq_note*sender.F_LA/  notes.LA_4);

    }

    /**
     * Parses the selected item of each filter combo back to an int. Double.parseDouble followed by
     * Math.round returns the plain labels 1 to 5 and 2 to 24 unchanged. The cast to String holds
     * because every item added by init_nb_filtres is a String.
     */
    private void valid_nb_filtres()
    { double d;
      d = Double.parseDouble(  (String ) jComboBoxNB_CEL_BES.getSelectedItem());
      sender.NB_CEL_BES = (int) Math.round(d);
      d = Double.parseDouble(  (String ) jComboBoxNB_CEL_BUT.getSelectedItem());
      sender.NB_CEL_BUT = (int) Math.round(d);
      d = Double.parseDouble(  (String ) jComboBoxNB_FILTRES.getSelectedItem());
      sender.NB_FILTRES = (int) Math.round(d);
    }

    /**
     * A NumberFormatException in valid_edits stops this sequence. The frequencies are already
     * written, the filter counts are skipped, and the frame is neither hidden nor disposed.
     */
    private void MyExitForm(WindowEvent evt)
    {
      valid_frequences ();
      valid_edits();
      valid_nb_filtres();
      // dispose releases the native window resources; sender keeps the values written above.
      this.setVisible(false);
      this.dispose();
    }
}
