/*
 * Main Swing window of a sound-analysis tool: it keeps every analysis setting in fields, lets the
 * user edit them through child windows or a text parameter file, and starts three analyses. The
 * tuner and sound-to-notes buttons get a capture line from getFirstGoodMixerTargetDataline, take
 * the sample rate from its format, pick a power-of-two buffer length, build a ContexteFlts from
 * the current fields and pass line and context to Accordeur or Sound2Scores. The WAV button reads
 * a file through GetDataWav, turns its bytes into shorts with get_buffer_short and the
 * ConversionToShort family (byte order chosen by CHOIX_BIG_ENDIAN), and opens PlotFiltersAndData
 * and PlotNotes. The fields are shared state: F_ECH and LGN_BUF are overwritten by each analysis,
 * so the order of button presses changes what later analyses receive.
 */
package PelroTia;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Each parameter lives in exactly one field here; child windows receive this frame, and every
 * analysis copies the values the fields hold at the moment its button is pressed.
 */
public class AnalyseDeSon extends JFrame {

    /**
     * Mirrors the index of jComboBoxEndian and is kept in step by its listener and by parameter
     * loading; getBigEndian turns it into the flag the converters use, where index 0 makes them
     * read the low byte of each sample first.
     */
    public int CHOIX_BIG_ENDIAN; // =0 si bigendian, 1 si little endian, 2 si on fixe par le format

    /**
     * Replaced by the format's sample rate each time an analysis starts, so the constructor value
     * only holds until the first run.
     */
    public  float F_ECH; // frequence echantillonage en Hertz
    /**
     * Starts at 2048; the tuner and sound-to-notes handlers replace it with a power of two, and
     * the WAV handler passes whatever value it holds at that moment.
     */
    public  int LGN_BUF ; // longueur du buffer en echantillons
    /**
     * The constructor resets F_MAXI to 4000 and F_MAXI_A_GARDER to match it; F_MAXI_A_GARDER is
     * not a ContexteFlts constructor argument but is set on the context afterwards.
     */
    public  float F_MINI=50,F_MAXI=3000,F_MAXI_A_GARDER=3000,F_LA=440;

    /**
     * From here to SEUIL_W_ATTENTE_RELATIVE_DEMI_TON, every field is passed to the ContexteFlts
     * constructor in this declaration order, and the integer ones are read back from files with
     * Math.round.
     */
    int NB_CEL_BES=4,NB_CEL_BUT=4;
    int NB_FILTRES=10;
    double DELTAF_DERIV=0.0025;
    float SEUIL_MODU=5;

    float SEUIL_MOD2_RELATIVE=0.0009f;// a priori idem pour tous les niveaux de filtre
    float SEUIL_PLUS_DERIVF=1.5f;
    float SEUIL_MOINS_DERIVF=.5f;
    float TEMPS_MINI_NB_OK=.05f;
    float SEUIL_NB_OK_RELATIVE_RETARD_GROUPE=1.f;
    float TEMPS_MINI_NB_ATTENTE=.025f;
    float SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE=.5f;
    float TEMPS_MINI_PREMIER_NB_OK=.05f;
    float SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE=2.f;
    float SEUIL_W_INST_RELATIVE_6DB=3.f;
    float SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS=.2f;
    float SEUIL_W_ATTENTE_RELATIVE_DEMI_TON=.5f;

    /**
     * These four go to the context through set_parametres_regroupement rather than the
     * constructor.
     */
    float SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON=.5f;
    float COEFF_RECOUVREMENT_NOTES_SYNCHRONES=.75f;

    float SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON=.5f;
    float SEUIL_TEMPS_NOTES_ASYNCHRONES=.05f;

    /**
     * Saved and loaded under the key DUREE_MIN_INTERVAL_S, not under the field name, so both
     * parameter methods must keep that spelling.
     */
    float SEUIL_DUREE_MIN_INTERVAL_S=.300f;
    float SEUIL_DISPARITION_NOTE_PREC_S=.200f;
    float SEUIL_APPARITION_HMS_S=.100f;

    int  NB_PISTES_MIN_INTERVAL=1000;

    /**
     * NB_TRACK_VALID_NOTE is written to and read from parameter files; NB_TRACK_ENERGY is not, so
     * it always keeps this initial value across a save and reload.
     */
    int  NB_TRACK_ENERGY=0,NB_TRACK_VALID_NOTE=1;
    float SEUIL_TEMPS_INTERFERENCES_S=0.f;
    float SEUIL_MOD2_RELATIVE_FOR_NOTES=.05f;
    float SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS=0.0025000002f;

    public  int nb_buffer; //nombre de buffers
    public  long startTime,stopTime;
    public  TargetDataLine line; // ligne d'acquisition de donnees
    /**
     * Set to the context built by the tuner or sound-to-notes handler, even when the format check
     * then rejects the line; the WAV handler does not touch it.
     */
    public  ContexteFlts glob_Contexte;
    
    
    /**
     * Must hold one of the combo's own item strings: getFirstGoodMixerTargetDataline tests it with
     * == against the literal "linux", and any other value takes the windows branch.
     */
    private String system_exploitation="linux";
    /**
     * Passed unchanged to PlotFiltersAndData on every WAV analysis.
     */
    boolean stocke_data_wav=false;

    /** Creates new form AnalyseDeSon */
    public AnalyseDeSon() {
        // Must run first, since the lines below use jComboBoxEndian and jButtonAccordeur, which
        // are created there.
        initComponents();
        
        // The index is copied into the field right after, so CHOIX_BIG_ENDIAN is set whether or
        // not the combo's listener fires here.
        jComboBoxEndian.setSelectedIndex(0); // 0 big endian sous linux semble vrai
        CHOIX_BIG_ENDIAN=jComboBoxEndian.getSelectedIndex();
        
        F_ECH=22050.f;
        LGN_BUF=2048;
        F_MINI=50.f;
        // Overrides the 3000 given in the field initializer.
        F_MAXI=4000.f;
        F_MAXI_A_GARDER=F_MAXI;
        F_LA=440.f ; // pour diapason
        // Same text as maj_label_accordeur builds; with F_LA at 440 it reads "Accordeur, LA4 =
        // 440Hertz".
        jButtonAccordeur.setText("Accordeur, LA4 = "+(Math.round(F_LA))+"Hertz");

        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jComboBoxsystem_exploitation = new JComboBox<>();
        jButtonFrequences = new JButton();
        jButtonParametres = new JButton();
        jButtonParametresNotes = new JButton();
        jComboBoxEndian = new JComboBox<>();
        jPanelDiapason = new JPanel();
        jButtonAccordeur = new JButton();
        jButtonSound2Scores = new JButton();
        jButtonTestFichiers = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        openMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        cutMenuItem = new JMenuItem();
        copyMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        deleteMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        contentsMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();

        // Two cells are filled: the parameter panel, then the application panel.
        getContentPane().setLayout(new GridLayout(2, 2));

        // Closing the main window ends the whole JVM, including any analysis windows still open.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Five rows with the column count left at zero, so the five controls stack in one column.
        jPanel1.setLayout(new GridLayout(5, 0));

        jPanel1.setBackground(new Color(0, 153, 51));
        jPanel1.setBorder(BorderFactory.createTitledBorder("Parametres"));
        jComboBoxsystem_exploitation.setBackground(new Color(255, 255, 255));
        // The order of these items matters: the parameter file stores the selected index, so 0
        // means linux and 1 windows when it is read back.
        jComboBoxsystem_exploitation.setModel(new DefaultComboBoxModel<>(new String[] { "linux", "windows" }));
        jComboBoxsystem_exploitation.setToolTipText("used by getFirstGoodMixerTargetDataline (the only one system dependent routine)");
        jComboBoxsystem_exploitation.setBorder(BorderFactory.createTitledBorder("Systeme d'exploitation"));
        jComboBoxsystem_exploitation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxsystem_exploitationActionPerformed(evt);
            }
        });

        jPanel1.add(jComboBoxsystem_exploitation);

        jButtonFrequences.setText("Reglage Frequences");
        jButtonFrequences.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFrequencesActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonFrequences);

        jButtonParametres.setText("Parametres avances ( bon courage..)");
        jButtonParametres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonParametresActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonParametres);

        jButtonParametresNotes.setText("Parametres des notes");
        jButtonParametresNotes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonParametresNotesActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonParametresNotes);

        // The order must match the values getBigEndian switches on and the CHOIX_BIG_ENDIAN index
        // saved in parameter files.
        jComboBoxEndian.setModel(new DefaultComboBoxModel<>(new String[] { "BigEndian => [poids faible,poids fort]", "LowEndian => [poids fort,poids faible]", "Faire Confiance au format Audio" }));
        jComboBoxEndian.setBorder(BorderFactory.createTitledBorder("Codage des donnees Audio"));
        jComboBoxEndian.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxEndianActionPerformed(evt);
            }
        });

        jPanel1.add(jComboBoxEndian);

        getContentPane().add(jPanel1);

        // Three rows for the three analysis buttons, added in that order.
        jPanelDiapason.setLayout(new GridLayout(3, 1));

        jPanelDiapason.setBackground(new Color(0, 204, 204));
        jPanelDiapason.setBorder(BorderFactory.createTitledBorder("Applications"));
        jButtonAccordeur.setText("Accordeur (LA )");
        jButtonAccordeur.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAccordeurActionPerformed(evt);
            }
        });

        jPanelDiapason.add(jButtonAccordeur);

        jButtonSound2Scores.setText("Traduit Son->Notes");
        jButtonSound2Scores.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSound2ScoresActionPerformed(evt);
            }
        });

        jPanelDiapason.add(jButtonSound2Scores);

        jButtonTestFichiers.setText("Analyser Fichier Wav");
        jButtonTestFichiers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTestFichiersTesterFichierWavActionPerformed(evt);
            }
        });

        jPanelDiapason.add(jButtonTestFichiers);

        getContentPane().add(jPanelDiapason);

        fileMenu.setText("File");
        // Loading and saving both go through GetNomFichierTxt.
        openMenuItem.setLabel("charger fichier de parametres");
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(openMenuItem);

        saveMenuItem.setLabel("Sauver Parametres");
        saveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(saveMenuItem);

        saveAsMenuItem.setText("Save As ...");
        fileMenu.add(saveAsMenuItem);

        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText("Edit");
        cutMenuItem.setText("Cut");
        editMenu.add(cutMenuItem);

        copyMenuItem.setText("Copy");
        editMenu.add(copyMenuItem);

        pasteMenuItem.setText("Paste");
        editMenu.add(pasteMenuItem);

        deleteMenuItem.setText("Delete");
        editMenu.add(deleteMenuItem);

        menuBar.add(editMenu);

        helpMenu.setText("Help");
        contentsMenuItem.setText("Contents");
        helpMenu.add(contentsMenuItem);

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // Sizes the frame to the preferred size of its two panels.
        pack();
    }//GEN-END:initComponents

    /**
     * For each known key, StrVal.SetNameAndValue is asked whether the text holds it; when it
     * answers true, its val is copied into the matching field, so keys missing from the text leave
     * their fields as they were. Integer fields are rounded, so "NB_FILTRES 10.0" gives 10. An
     * index that is out of range for a combo makes setSelectedIndex throw IllegalArgumentException
     * after the field has already been assigned, and every field read before it stays updated.
     */
    private void getParametersFromString (String Name)
    {
        StrVal NameValue=new StrVal();
        NameValue.str=Name;

        if (NameValue.SetNameAndValue("CHOIX_BIG_ENDIAN"))
        {
         // The field is assigned before the combo, so a bad index is still stored, and
         // getBigEndian later prints its warning and falls back to true.
         CHOIX_BIG_ENDIAN=Math.round(NameValue.val);
         jComboBoxEndian.setSelectedIndex(CHOIX_BIG_ENDIAN);
        }
        if (NameValue.SetNameAndValue("F_ECH"))F_ECH=NameValue.val;
        if (NameValue.SetNameAndValue("F_MINI"))F_MINI=NameValue.val;
        if (NameValue.SetNameAndValue("F_MAXI"))F_MAXI=NameValue.val;
        // Two underscores, matching the key getStringFromParameters writes.
        if (NameValue.SetNameAndValue("F__MAXI_A_GARDER"))F_MAXI_A_GARDER=NameValue.val;
        if (NameValue.SetNameAndValue("F_LA"))F_LA=NameValue.val;

        if (NameValue.SetNameAndValue("NB_CEL_BES")) NB_CEL_BES=Math.round(NameValue.val);
        if (NameValue.SetNameAndValue("NB_CEL_BUT")) NB_CEL_BUT=Math.round(NameValue.val);
        if (NameValue.SetNameAndValue("NB_FILTRES")) NB_FILTRES=Math.round(NameValue.val);
        if (NameValue.SetNameAndValue("DELTAF_DERIV")) DELTAF_DERIV=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_MODU")) SEUIL_MODU=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_MOD2_RELATIVE"))SEUIL_MOD2_RELATIVE=NameValue.val;

        if (NameValue.SetNameAndValue("SEUIL_PLUS_DERIVF")) SEUIL_PLUS_DERIVF=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_MOINS_DERIVF")) SEUIL_MOINS_DERIVF=NameValue.val;
        if (NameValue.SetNameAndValue("TEMPS_MINI_NB_OK")) TEMPS_MINI_NB_OK=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_NB_OK_RELATIVE_RETARD_GROUPE")) 
	SEUIL_NB_OK_RELATIVE_RETARD_GROUPE=NameValue.val;
        if (NameValue.SetNameAndValue("TEMPS_MINI_NB_ATTENTE")) TEMPS_MINI_NB_ATTENTE=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE")) 
	SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE=NameValue.val;

        if (NameValue.SetNameAndValue("TEMPS_MINI_PREMIER_NB_OK"))
	TEMPS_MINI_PREMIER_NB_OK=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE")) 	
        SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE=NameValue.val;               


        if (NameValue.SetNameAndValue("SEUIL_W_INST_RELATIVE_6DB")) 
        SEUIL_W_INST_RELATIVE_6DB=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS"))
        SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_W_ATTENTE_RELATIVE_DEMI_TON")) 
        SEUIL_W_ATTENTE_RELATIVE_DEMI_TON=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON")) 
        SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON=NameValue.val;
        if (NameValue.SetNameAndValue("COEFF_RECOUVREMENT_NOTES_SYNCHRONES")) 
        COEFF_RECOUVREMENT_NOTES_SYNCHRONES=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON")) 
        SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_TEMPS_NOTES_ASYNCHRONES")) 
        SEUIL_TEMPS_NOTES_ASYNCHRONES=NameValue.val;
        if (NameValue.SetNameAndValue("DUREE_MIN_INTERVAL_S")) 
        SEUIL_DUREE_MIN_INTERVAL_S=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_DISPARITION_NOTE_PREC_S"))
        SEUIL_DISPARITION_NOTE_PREC_S=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_APPARITION_HMS_S"))
        SEUIL_APPARITION_HMS_S=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_TEMPS_INTERFERENCES_S")) 
        SEUIL_TEMPS_INTERFERENCES_S=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_MOD2_RELATIVE_FOR_NOTES")) 
        SEUIL_MOD2_RELATIVE_FOR_NOTES=NameValue.val;
        if (NameValue.SetNameAndValue("SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS")) 
        SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS=NameValue.val;
        if (NameValue.SetNameAndValue("NB_PISTES_MIN_INTERVAL"))
        NB_PISTES_MIN_INTERVAL=Math.round(NameValue.val);
        if (NameValue.SetNameAndValue("NB_TRACK_VALID_NOTE"))
        NB_TRACK_VALID_NOTE=Math.round(NameValue.val);
        // Stored as a combo index, not as text; the string is then taken from the combo so that it
        // is the combo's own item object.
        if (NameValue.SetNameAndValue("system_exploitation") )
        {
         int sys_exp=Math.round(NameValue.val);
         jComboBoxsystem_exploitation.setSelectedIndex(sys_exp);
         system_exploitation=(String) jComboBoxsystem_exploitation.getSelectedItem();
      }

    }
     /**
      * Builds one "KEY value" line per parameter, using the same key spellings
      * getParametersFromString looks for, so a saved file loads back into the same fields. Floats
      * print through Java's default conversion, for example "F_ECH 22050.0" and "SEUIL_MODU 5.0".
      * The operating system is written as the combo index, 0 for linux.
      */
     private String getStringFromParameters()
     {
       String Name;
       Name="";

       Name=Name+"CHOIX_BIG_ENDIAN "+CHOIX_BIG_ENDIAN+"\n";
       Name=Name+"F_ECH "+F_ECH+"\n";
       Name=Name+"F_MINI "+F_MINI+"\n";
       Name=Name+"F_MAXI "+F_MAXI+"\n";
       Name=Name+"F__MAXI_A_GARDER "+F_MAXI_A_GARDER+"\n";
       Name=Name+"F_LA "+F_LA+"\n";

       Name=Name+"NB_CEL_BES "+NB_CEL_BES+"\n";
       Name=Name+"NB_CEL_BUT "+NB_CEL_BUT+"\n";
       Name=Name+"NB_FILTRES "+NB_FILTRES+"\n";
       Name=Name+"DELTAF_DERIV "+DELTAF_DERIV+"\n";
       Name=Name+"SEUIL_MODU "+SEUIL_MODU+"\n";
       Name=Name+"SEUIL_MOD2_RELATIVE "+SEUIL_MOD2_RELATIVE+"\n";


       Name=Name+"SEUIL_PLUS_DERIVF "+SEUIL_PLUS_DERIVF+"\n";
       Name=Name+"SEUIL_MOINS_DERIVF "+SEUIL_MOINS_DERIVF+"\n";
       Name=Name+"TEMPS_MINI_NB_OK "+TEMPS_MINI_NB_OK+"\n";
       Name=Name+"SEUIL_NB_OK_RELATIVE_RETARD_GROUPE "
	  +SEUIL_NB_OK_RELATIVE_RETARD_GROUPE+"\n";
       Name=Name+"TEMPS_MINI_NB_ATTENTE "+TEMPS_MINI_NB_ATTENTE+"\n";
       Name=Name+"SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE "
	  +SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE+"\n";

       Name=Name+"TEMPS_MINI_PREMIER_NB_OK "+TEMPS_MINI_PREMIER_NB_OK+"\n";
       Name=Name+"SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE "
	  +SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE+"\n";


       Name=Name+"SEUIL_W_INST_RELATIVE_6DB "+
          (SEUIL_W_INST_RELATIVE_6DB)+"\n";
       Name=Name+"SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS "+
          (SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS)+"\n";
       Name=Name+"SEUIL_W_ATTENTE_RELATIVE_DEMI_TON "+
          (SEUIL_W_ATTENTE_RELATIVE_DEMI_TON)+"\n";
       Name=Name+"SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON "+
          (SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON)+"\n";
       Name=Name+"COEFF_RECOUVREMENT_NOTES_SYNCHRONES "+
          (COEFF_RECOUVREMENT_NOTES_SYNCHRONES)+"\n";
       Name=Name+"SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON "+
          (SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON)+"\n";
       Name=Name+"SEUIL_TEMPS_NOTES_ASYNCHRONES "+
          (SEUIL_TEMPS_NOTES_ASYNCHRONES)+"\n";
       Name=Name+"DUREE_MIN_INTERVAL_S "+
          (SEUIL_DUREE_MIN_INTERVAL_S)+"\n";

       Name=Name+"SEUIL_DISPARITION_NOTE_PREC_S "+
          (SEUIL_DISPARITION_NOTE_PREC_S)+"\n";
       Name=Name+"SEUIL_APPARITION_HMS_S "+
          (SEUIL_APPARITION_HMS_S)+"\n";

       Name=Name+"SEUIL_TEMPS_INTERFERENCES_S "+
          (SEUIL_TEMPS_INTERFERENCES_S)+"\n";
       Name=Name+"SEUIL_MOD2_RELATIVE_FOR_NOTES "+
          (SEUIL_MOD2_RELATIVE_FOR_NOTES)+"\n";
       Name=Name+"SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS "+
          (SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS)+"\n";
       Name=Name+"NB_PISTES_MIN_INTERVAL "+
          (NB_PISTES_MIN_INTERVAL)+"\n";
       Name=Name+"NB_TRACK_VALID_NOTE "+
          NB_TRACK_VALID_NOTE+"\n";

       // The index, not the text, is saved, to match how getParametersFromString restores it.
       int sys_exp=jComboBoxsystem_exploitation.getSelectedIndex();
       Name=Name+"system_exploitation "+sys_exp+"\n";
       return Name;
     }

     /**
      * Reads the whole file in one read call into a buffer sized from the file length in bytes,
      * and parses only the chars actually returned. Every failure, including a parse or combo
      * exception caught by the outer Throwable handler, returns silently with whatever fields were
      * already set.
      */
     private void openMenuItemActionPerformed(ActionEvent evt) {
       String Name=GetNomFichierTxt();
       if (Name==null)return;

       try {

	  File fileObject= new File(Name);
	  char data[]=new char[ (int) fileObject.length()];
	  FileReader filereader;
	  try
	  {
	    filereader=new FileReader(Name);
	  }
	  catch(FileNotFoundException ex)
	  {
	    return;
	  }
	  int charsread;
	  try
	  {
	    charsread=filereader.read(data);
        }
	  catch(IOException ex)
	  {
            return;
	   }
	   // Only the charsread chars form the text, since the byte-sized buffer may be longer than
	   // the decoded content.
	   String Parameters=new String(data,0,charsread);
	   getParametersFromString(Parameters);
	   // F_LA may have changed; the listener ignores its event argument, so calling it with null
	   // refreshes the tuner button label.
	   maj_label_accordeur.windowClosed(null);
	   try
	   {
            filereader.close();
	   }
	   catch(IOException ex)
	   {            
	   return;
	   }
         }
	 catch(Throwable e){ return;}


       }

       /**
        * Uses the same chooser as loading, then writes the full parameter text, replacing any
        * existing file with that name. Errors only print to the console and no dialog is shown.
        */
       private void saveMenuItemActionPerformed(ActionEvent evt) {
          String Name=GetNomFichierTxt();
          if (Name==null)return ;

          // The test ignores case, so "reglages" becomes "reglages.txt" while "A.TXT" is kept as
          // it is.
          if (!(Name.toLowerCase().endsWith(".txt")))Name=Name+".txt";
          FileWriter filewriter;
          try
            {
              filewriter=new FileWriter(Name);
            }
          catch (IOException ex)
            {
              System.out.println("unable to get filewriter");
              return;
            }

          String data=getStringFromParameters();
          try
            {
              filewriter.write(data);
            }
          catch(IOException ex)
            {
              System.out.println("unable to write in file");
            }

          try
            {
              filewriter.close();
            }
          catch(IOException ex)
            {
               System.out.println("unable to close file");
            }


      }


    private void jButtonParametresNotesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonParametresNotesActionPerformed
        // The window receives this frame, giving it access to the parameter fields.
        ParametresNotes parametres_notes=new ParametresNotes(this);
        parametres_notes.setVisible(true);
    }//GEN-LAST:event_jButtonParametresNotesActionPerformed

    private void jComboBoxEndianActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxEndianActionPerformed
     // Keeps the field equal to the combo index; this is how the user's choice reaches the WAV
     // conversion.
     CHOIX_BIG_ENDIAN=jComboBoxEndian.getSelectedIndex();
    }//GEN-LAST:event_jComboBoxEndianActionPerformed

    private void jComboBoxsystem_exploitationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxsystem_exploitationActionPerformed
        // The string taken here is the combo's own item, which keeps the == test in
        // getFirstGoodMixerTargetDataline matching for "linux".
        system_exploitation=jComboBoxsystem_exploitation.getSelectedItem().toString();
    }//GEN-LAST:event_jComboBoxsystem_exploitationActionPerformed

    private void jButtonFrequencesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFrequencesActionPerformed
       // setParametres is called before the listener is attached, and the label refresh runs when
       // that window is disposed.
       ChoixFrequences ChoixFrequences1=new ChoixFrequences();
       ChoixFrequences1.setParametres(this);
       ChoixFrequences1.addWindowListener(maj_label_accordeur);
    }//GEN-LAST:event_jButtonFrequencesActionPerformed

    /**
     * Gets a capture line, derives the rate and buffer length from its format, builds the analysis
     * context, then checks the encoding and hands line, context and format to Sound2Scores. The
     * fields F_ECH, LGN_BUF and glob_Contexte change before the format check, so a rejected format
     * still leaves them updated.
     */
    private void jButtonSound2ScoresActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSound2ScoresActionPerformed
      
        TargetDataLine line1=getFirstGoodMixerTargetDataline();
        if (line1==null)return;

        try {
            AudioFormat format = line1.getFormat();
            // Size in bytes is frames times frame size: with 2048 frames of 16-bit stereo (4
            // bytes) that gives 8192.
            int buffer_size=LGN_BUF*format.getFrameSize();
            F_ECH=format.getSampleRate();
            line1.open(format, buffer_size );
            // plus grande puissance de 2 contenue dans 0.2 s d'echantillons
            double nb_buffer=.2*F_ECH;
            // This and the next lines compute 2^floor(log2(0.2·F_ECH)): at 44100 Hz, 8820 gives
            // exponent 13 and LGN_BUF 8192; at 22050 Hz, 4410 gives 4096.
            nb_buffer=Math.floor(Math.log(nb_buffer)/Math.log(2.d));
            nb_buffer=Math.exp(nb_buffer*Math.log(2.d));
            // Rounding absorbs the small error of exp(log) so the result is an exact power of two;
            // buffer_size above was computed from the previous LGN_BUF, and this new value stays
            // in the field for later runs.
            LGN_BUF=(int) Math.round(nb_buffer);
            System.out.println(" F_ECH="+F_ECH);
            System.out.println(" format="+format.toString());
            
            // Primitives are passed by value, so later edits to the fields do not reach this
            // context.
            ContexteFlts Contexte=new ContexteFlts(F_MINI,F_MAXI,F_ECH,
            F_LA, LGN_BUF,NB_CEL_BES,NB_CEL_BUT,NB_FILTRES,DELTAF_DERIV,SEUIL_MODU,
            SEUIL_MOD2_RELATIVE,
            SEUIL_PLUS_DERIVF,SEUIL_MOINS_DERIVF,
            TEMPS_MINI_NB_OK,
            SEUIL_NB_OK_RELATIVE_RETARD_GROUPE,
            TEMPS_MINI_NB_ATTENTE,
            SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE,
            TEMPS_MINI_PREMIER_NB_OK,
            SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE,
            SEUIL_W_INST_RELATIVE_6DB,
            SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS,
            SEUIL_W_ATTENTE_RELATIVE_DEMI_TON);
            Contexte.set_parametres_regroupement(COEFF_RECOUVREMENT_NOTES_SYNCHRONES,
                SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON,
                SEUIL_TEMPS_NOTES_ASYNCHRONES,
                SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON);
            Contexte.F_MAXI_A_GARDER=F_MAXI_A_GARDER;
            glob_Contexte=Contexte;
            System.out.println(format);
                   // The line is closed before the format check and before it is handed to
                   // Sound2Scores.
                   if (line1.isOpen())
                {line1.close();}
                 // test bon format data
            if ((format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) && 
            (format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED))
               {  System.out.println("Bad Encoding:"+format.getEncoding().toString());
                  return;
               }
            else if ((format.getSampleSizeInBits()!=16)&&
                     (format.getSampleSizeInBits()!=8)) {
                   System.out.println("Bad Sample Size:"+format.getSampleSizeInBits());
                   return;
                     }

            System.out.println("Opening Line : "+line1.toString());

            // The window size 400 by 400 is fixed here; the object is not kept by this frame.
            new Sound2Scores(this,Contexte,line1,format,400,400);

        } catch (LineUnavailableException e){

        System.out.println("Line unavailable: " + e.toString());
        // A capture failure ends the whole program with status -2.
        System.exit(-2);

         }
  

    }//GEN-LAST:event_jButtonSound2ScoresActionPerformed

    private void aboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
        // The dialog title is the menu item's own text.
        JOptionPane.showMessageDialog(this,"PelroTia : AnalyseDeSon",aboutMenuItem.getText(),JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * On linux, walks every mixer and each of its target line infos and asks the mixer for the
     * line; the first object that casts to TargetDataLine wins, and others such as port lines are
     * skipped by the ClassCastException catch. The chosen line is fetched a second time and
     * returned unopened. The windows branch instead asks AudioSystem for a line matching a fixed
     * format and opens it before returning. null means no line was found on linux.
     */
    public  TargetDataLine getFirstGoodMixerTargetDataline()
        {
            TargetDataLine line1;
            if (system_exploitation=="linux")
            {
                int ii=0;int good_ii=-1;
                int jj=0;int good_jj=-1;
                boolean line_found=false;
                Line allTargetLines[]=null;
                Line.Info allTLineInfos[]=null;
                Mixer mixer=null;
                try {
                    System.out.println("Searching Target DataLine on Mixer");
                    Mixer.Info allMixer[]= AudioSystem.getMixerInfo();
                    // The line_found test stops both loops right after a hit, so allTLineInfos
                    // still belongs to the mixer at good_ii when it is used after the loop.
                    for (ii=0;ii<allMixer.length && !line_found;ii++)
                    {
                        mixer = AudioSystem.getMixer(allMixer[ii]);
                        try {
                            allTargetLines=mixer.getTargetLines();
                            allTLineInfos=mixer.getTargetLineInfo();
                            for (jj=0; (jj<allTLineInfos.length) && !line_found;jj++)
                            {
                                // Only ClassCastException is caught here; a
                                // LineUnavailableException from getLine leaves the rest of this
                                // mixer's infos unchecked and moves on to the next mixer.
                                try{
                                    // le cast echoue si la ligne n'est pas une TargetDataLine
                                    TargetDataLine line11=(TargetDataLine) mixer.getLine(allTLineInfos[jj]);
                                    System.out.println("  Found one TargetDataLine usable");
                                    good_jj=jj;
                                    good_ii=ii;
                                    line_found=true;
                                }
                                catch(ClassCastException cce) {}
                            }
                        }
                        catch(LineUnavailableException lue)
                        {
                            System.out.println("  LineUnavailable Exception!...");
                            lue.printStackTrace();
                        }
                    }
                    // good_jj and good_ii are set together, so testing one is enough.
                    if (good_jj!=-1)
                    {
                        System.out.println("OK : TargetDataLine Founded, getting it");
                        line1=(TargetDataLine)
                        AudioSystem.getMixer(allMixer[good_ii]).getLine(allTLineInfos[good_jj]);
                    }
                    else
                        {
                        System.out.println("BAD : NO TargetDataLine Founded");
                       line1=null;
                         }


                     
                }
                catch (LineUnavailableException e){
                    System.out.println("Line unavailable: " + e.toString());
                   line1=null;
                     }
            } // fin linux
            else // windows
            {
                  // Signed 16-bit stereo at 44100 Hz with the last argument true for big-endian;
                  // the frame size is 4 bytes, 2 channels of 2 bytes each.
                  AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                                                              44100.f,
                                                              16,
                                                              2,
                                                              4,
                                                              44100.f,
                                                              true);
                  DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
                   line1 = null;
                   try {
                       line1 = (TargetDataLine) AudioSystem.getLine(info);
                       line1.open(audioFormat);
                    } catch (LineUnavailableException e) {
                         System.out.println("unable to get a recording line");
                         e.printStackTrace();
                         // On this branch a failure ends the program with status 1 instead of
                         // returning null.
                         System.exit(1);
                        }
            }
                 return line1;
            
        }
        
    /**
     * Follows the same sequence as the sound-to-notes handler but sizes the buffer from half a
     * second of samples and opens Accordeur at the end.
     */
    private void jButtonAccordeurActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAccordeurActionPerformed

        TargetDataLine line1=getFirstGoodMixerTargetDataline();
        if (line1==null)return;

        try {
            AudioFormat format = line1.getFormat();
            int buffer_size=LGN_BUF*format.getFrameSize();
            F_ECH=format.getSampleRate();
      
            line1.open(format, buffer_size);
             
            // plus grande puissance de 2 contenue dans 0.5 s d'echantillons
            double nb_buffer=.5*F_ECH;
            // At 44100 Hz, 22050 samples give exponent 14 and LGN_BUF 16384; at 22050 Hz, 11025
            // gives 8192.
            nb_buffer=Math.floor(Math.log(nb_buffer)/Math.log(2.d));
            nb_buffer=Math.exp(nb_buffer*Math.log(2.d));
            LGN_BUF=(int) Math.round(nb_buffer);
            System.out.println(" F_ECH="+F_ECH);
            System.out.println(" format="+format.toString());
            

            ContexteFlts Contexte=new ContexteFlts(F_MINI,F_MAXI,F_ECH,
            F_LA, LGN_BUF,NB_CEL_BES,NB_CEL_BUT,NB_FILTRES,DELTAF_DERIV,SEUIL_MODU,
            SEUIL_MOD2_RELATIVE,
            SEUIL_PLUS_DERIVF,SEUIL_MOINS_DERIVF,
            TEMPS_MINI_NB_OK,
            SEUIL_NB_OK_RELATIVE_RETARD_GROUPE,
            TEMPS_MINI_NB_ATTENTE,
            SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE,
            TEMPS_MINI_PREMIER_NB_OK,
            SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE,
            SEUIL_W_INST_RELATIVE_6DB,
            SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS,
            SEUIL_W_ATTENTE_RELATIVE_DEMI_TON);
            Contexte.set_parametres_regroupement(COEFF_RECOUVREMENT_NOTES_SYNCHRONES,
                SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON,
                SEUIL_TEMPS_NOTES_ASYNCHRONES,
                SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON);
            Contexte.F_MAXI_A_GARDER=F_MAXI_A_GARDER;
            glob_Contexte=Contexte;
            System.out.println(format);
                   // As in the sound-to-notes handler, the line is closed before the format check
                   // and the handover.
                   if (line1.isOpen())
                {line1.close();}
                 // test bon format data
            if ((format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) && 
            (format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED))
               {  System.out.println("Bad Encoding:"+format.getEncoding().toString());
                  return;
               }
            else if ((format.getSampleSizeInBits()!=16)&&
                     (format.getSampleSizeInBits()!=8)) {
                   System.out.println("Bad Sample Size:"+format.getSampleSizeInBits());
                   return;
                     }

            System.out.println("Opening Line : "+line1.toString());

            new Accordeur(this,Contexte,line1,format,400,400);

          
        }
          
            catch (LineUnavailableException e){

                System.out.println("Line unavailable: " + e.toString());
                // A capture failure ends the whole program with status -2.
                System.exit(-2);

                   }
  

    }//GEN-LAST:event_jButtonAccordeurActionPerformed

    /**
     * The frequency and advanced parameter windows may change F_LA when they close, and a loaded
     * parameter file too: the label then shows it rounded, for example 440.
     */
    private WindowAdapter maj_label_accordeur=new WindowAdapter() {
        // Reads only F_LA and never its event argument; windowClosed fires only when a window is
        // disposed, not when it is merely hidden.
        public void windowClosed(WindowEvent evt) {
            jButtonAccordeur.setText("Accordeur, LA4 = "+(Math.round(F_LA))+"Hertz");
        }
    };

    private void jButtonParametresActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonParametresActionPerformed
    
        // Unlike the frequency window, this one is made visible here after its parameters and
        // listener are set.
        Parametres parametres=new Parametres();
        parametres.setParametres(this);
        parametres.addWindowListener(maj_label_accordeur);
        parametres.setVisible(true);
     
    }//GEN-LAST:event_jButtonParametresActionPerformed

    /**
     * b[0] is the low byte, masked to 0..255, and b[1] the high byte, kept signed: {0x34, 0x12}
     * gives 4660 and {0x00, (byte)0xFF} gives -256. It needs at least two bytes.
     */
    public short BigEndianToShort(byte []b)
    {
         short d;
         d=(short)((b[1]*256)+(b[0]&0x00ff));
         return d;
    }
    /**
     * Reads d.length samples, stepping framesize bytes per sample and using only the first two
     * bytes of each frame, so from stereo data only the first channel is kept. b must hold at
     * least (d.length-1)·framesize+2 bytes. In 16-bit stereo (framesize 4), sample i comes from
     * bytes 4i (low) and 4i+1 (high, signed).
     */
    public void Conversion16BitsSignedBigEndianToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {
             d[i]=(short)((b[k+1])*256+(b[k]&0x00ff));//short a 0, little endian
             k+=framesize;
        }
     }
     /**
      * Same stepping, with the high signed byte first: {0x12, 0x34} gives 4660.
      */
     public void Conversion16BitsSignedLittleEndianToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {
             d[i]=(short)((b[k])*256+(b[k+1]&0x00ff));// big endian
             k+=framesize;
           }
     }

     /**
      * Unsigned samples with the low byte first, shifted so the midpoint becomes zero.
      */
     public void Conversion16BitsUnsignedBigEndianToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {


             int n=((b[k+1])<<8)|(b[k]&0xff);//short a 0, little endian

             // The shifted high byte is sign-extended, so the mask restores the 0..65535 range:
             // low 0x00 and high 0x80 give 32768, then 0 after the subtraction.
             n=n & 0xffff;
             n= n-32768;

             d[i]=(short)n;
             k+=framesize;
        }
     }

      /**
       * Maps the unsigned byte range 0..255 onto -128..127, so 128 becomes 0; the values are not
       * scaled up to 16-bit range.
       */
      public void Conversion8BitsUnsignedToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {
             int n=b[k];
             n=n&0xff;
             n= n-128;
             d[i]=(short)n;
             k+=framesize;
        }
     }

      public void Conversion8BitsSignedToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {

             // The cast sign-extends the byte, so values stay in -128..127, at a scale 256 times
             // smaller than 16-bit samples.
             d[i]=(short) b[k];
             k+=framesize;
        }
     }

      /**
       * High byte first: {0xFF, 0xFF} gives 65535 and then 32767; {0x00, 0x00} gives -32768.
       */
      public void Conversion16BitsUnsignedLittleEndianToShort(short []d,byte []b, int framesize)
    {
         int k=0;
         int LGN_BUF=d.length;
           for (int i=0;i<LGN_BUF;i++)
         {


             int n=((b[k])<<8)|(b[k+1]&0xff);//short a 0, big endian

             n=n & 0xffff;
             n= n-32768;
             d[i]=(short)n;
             k+=framesize;
        }
     }

     /**
      * Dispatches on bytes per sample, signedness and byte order. For any byte count other than 1
      * or 2 it only prints a message and leaves d untouched, which gives zeros when d comes fresh
      * from get_buffer_short.
      */
     public void ConversionToShort(short []d,byte []b, int frame_size, boolean is_big_endian,boolean is_signed,
      int  nb_bytes )
     {
        if (nb_bytes==2)
           {
          if (is_signed)
          {
            if (is_big_endian)
            {
               Conversion16BitsSignedBigEndianToShort(d,b,frame_size);
            }
            else // little endian (intel)
            {
               Conversion16BitsSignedLittleEndianToShort(d,b,frame_size); 
              
            }
          }
          else // conversion unsigned
          {
            if (is_big_endian)
            {
               Conversion16BitsUnsignedBigEndianToShort(d,b,frame_size);
            }
            else // little endian (intel)
            {
               Conversion16BitsUnsignedLittleEndianToShort(d,b,frame_size);
            }
          }
        }
        else if (nb_bytes == 1)
        {
            if (is_signed) {Conversion8BitsSignedToShort(d,b,frame_size);}
            else {Conversion8BitsUnsignedToShort(d,b,frame_size);}
        }
        else
            {
              System.out.println("unavailable format in ConversionToShort");
            }
        
    }
    /**
     * Maps the combo choice to the flag passed to ConversionToShort, true for the low byte first.
     * 0 gives true, 1 gives false, and 2 follows the format's own byte order. Any other value
     * prints a warning and falls back to true.
     */
    public boolean getBigEndian (int CHOIX_BIG_ENDIAN,AudioFormat format)
    {
        boolean is_big_endian=true;
            switch(CHOIX_BIG_ENDIAN)
             {
                 case constantes.BIG_ENDIAN:
                 {is_big_endian=true;
                 break;
                 }
                 case constantes.LOW_ENDIAN:
                 {is_big_endian=false;
                 break;
                 }
                 case constantes.FORMAT_ENDIAN:
                 {
                     // A format that declares big-endian yields false, selecting the converters
                     // that read the high byte first.
                     is_big_endian=!format.isBigEndian();
                 break;
                 }
                 default:
                 {System.out.print(" Format Endian pas valable");}
            }
        return is_big_endian;
    }

    /**
     * One short per frame, taken from the first channel. With 16-bit stereo, frame_size 4 and 2
     * channels give nb_bytes 2, and 4096 bytes give 1024 samples. A trailing partial frame is
     * dropped by the integer division.
     */
    private short[] get_buffer_short(byte []buffer_byte, AudioFormat format)
    {
        int nb_channels=format.getChannels();
        int frame_size=format.getFrameSize();
        int nb_bytes=frame_size/nb_channels;
        int l_buffer_short=buffer_byte.length/frame_size;
        boolean is_big_endian=getBigEndian(CHOIX_BIG_ENDIAN,format);
        // Any encoding other than PCM_SIGNED is converted as unsigned.
        boolean is_signed=(format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED);
        short []buffer_short=new short[l_buffer_short];
        ConversionToShort(buffer_short,buffer_byte,frame_size, is_big_endian, is_signed,nb_bytes);
        return buffer_short;
    }

   /**
    * Returns the absolute path of the chosen file, or null when the dialog is cancelled or closed;
    * every caller returns on null.
    */
   public String GetNomFichierWav()
   {

           JFileChooser chooser = new JFileChooser();
           chooser.setCurrentDirectory(new File("."));
//          fichiers .wav only
                 chooser.setFileFilter(new FileFilter()
                 {
                     public boolean accept(File f) {
                          // Directories stay visible so the user can navigate; the extension test
                          // ignores case.
                          return f.getName().toLowerCase().
				endsWith(".wav")|| f.isDirectory();
                         }
                         public String getDescription() {
                         return "Fichier Wav";
                                  }
                               });

           int r = chooser.showOpenDialog(new JFrame());
           if (r == JFileChooser.APPROVE_OPTION) {
                 String name = chooser.getSelectedFile().getAbsolutePath();
                 System.out.println(name);
                 return name;
          } else
         {
          return null;
         }
  }
   /**
    * Serves both loading and saving, and always shows an open dialog; returns null on cancel,
    * which both callers check.
    */
   public String GetNomFichierTxt()
   {

           JFileChooser chooser = new JFileChooser();
           chooser.setCurrentDirectory(new File("."));
//          fichiers .txt
                 chooser.setFileFilter(new FileFilter() {
                         public boolean accept(File f) {
                          return f.getName().
				toLowerCase().endsWith(".txt") 
				|| f.isDirectory();
                         }
                         public String getDescription() {
                        return "Fichier Texte";
                         }
                              });

           // The dialog is parented to a new, never-shown JFrame rather than to this window.
           int r = chooser.showOpenDialog(new JFrame());
           if (r == JFileChooser.APPROVE_OPTION) {
             String name = chooser.getSelectedFile().getAbsolutePath();
             System.out.println(name);
             return name;
          } else
         {
          return null;
         }
  }

    /**
     * Converts the whole file to shorts in one pass, builds a context from the current fields,
     * then opens the filter plot and the notes plot. LGN_BUF is taken as it stands, 2048 until a
     * live analysis has replaced it, and glob_Contexte is left unchanged.
     */
    private void jButtonTestFichiersTesterFichierWavActionPerformed(ActionEvent evt)
     {//GEN-FIRST:event_jButtonTestFichiersTesterFichierWavActionPerformed
       String Name=GetNomFichierWav();
       if (Name==null)return;
        
        GetDataWav gd=new GetDataWav(Name);
        byte [] samples=gd.getSamples();
        AudioFormat format=gd.getFormat();
        // F_ECH is overwritten with the file's rate before the context is built, so the filters
        // match the recording rather than the last capture line.
        F_ECH=format.getSampleRate();

        // The byte order comes from CHOIX_BIG_ENDIAN at this moment, so the endian combo must be
        // set before the file is chosen.
        short []buffer_short=get_buffer_short (samples,format);

        ContexteFlts Contexte=new ContexteFlts(F_MINI,F_MAXI,F_ECH,
        F_LA, LGN_BUF,NB_CEL_BES,NB_CEL_BUT,NB_FILTRES,DELTAF_DERIV,SEUIL_MODU,
        SEUIL_MOD2_RELATIVE,
        SEUIL_PLUS_DERIVF,SEUIL_MOINS_DERIVF,
        TEMPS_MINI_NB_OK,
        SEUIL_NB_OK_RELATIVE_RETARD_GROUPE,
        TEMPS_MINI_NB_ATTENTE,
        SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE,
        TEMPS_MINI_PREMIER_NB_OK,
        SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE,
        SEUIL_W_INST_RELATIVE_6DB,
        SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS,
        SEUIL_W_ATTENTE_RELATIVE_DEMI_TON);
        Contexte.set_parametres_regroupement(COEFF_RECOUVREMENT_NOTES_SYNCHRONES,
                SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON,
                SEUIL_TEMPS_NOTES_ASYNCHRONES,
                SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON);
        // Set after construction, as in the live handlers, because it is not a constructor
        // argument.
        Contexte.F_MAXI_A_GARDER=F_MAXI_A_GARDER;

        (new PlotFiltersAndData (Name,20,20,400,400,
        buffer_short,Contexte,stocke_data_wav)).setVisible(true);

        // PlotNotes receives this frame and the file format as well as the context.
        new PlotNotes
        ("Notes Detectees =f(t)",500,500,Contexte,this,format);

        
    }//GEN-LAST:event_jButtonTestFichiersTesterFichierWavActionPerformed

    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    private void exitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        // Ends the JVM directly, the same effect as closing the main window.
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Builds and shows the frame on the Swing event thread, where every handler above also
        // runs.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new AnalyseDeSon().setVisible(true);
            }
        });
    }

        // Variables declaration - do not modify//GEN-BEGIN:variables
        private JMenuItem aboutMenuItem;
        private JMenuItem contentsMenuItem;
        private JMenuItem copyMenuItem;
        private JMenuItem cutMenuItem;
        private JMenuItem deleteMenuItem;
        private JMenu editMenu;
        private JMenuItem exitMenuItem;
        private JMenu fileMenu;
        private JMenu helpMenu;
        private JButton jButtonAccordeur;
        private JButton jButtonFrequences;
        private JButton jButtonParametres;
        private JButton jButtonParametresNotes;
        private JButton jButtonSound2Scores;
        private JButton jButtonTestFichiers;
        private JComboBox jComboBoxEndian;
        private JComboBox jComboBoxsystem_exploitation;
        private JPanel jPanel1;
        private JPanel jPanelDiapason;
        private JMenuBar menuBar;
        private JMenuItem openMenuItem;
        private JMenuItem pasteMenuItem;
        private JMenuItem saveAsMenuItem;
        private JMenuItem saveMenuItem;
        // End of variables declaration//GEN-END:variables
}
