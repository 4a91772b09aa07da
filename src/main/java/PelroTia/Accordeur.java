/*
 * Builds a window split into two equal rows: a control strip with three titled groups
 * (applications, display, parameters) above an AccordeurPlotPanel made from the given analyser,
 * context, capture line and format. Each launch button stops the panel and waits for it, copies
 * the current checkbox states and zone fractions into its public fields, then restarts it with a
 * mode constant. Dictee settings live in caract_intervalles, an object the parameters dialog
 * receives and the dictee launch reads afresh each time. The treble and bass checkboxes are kept
 * opposite, and closing the window calls stop_tache on the panel before the frame is disposed.
 */
package PelroTia;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window with a control strip on top and the plot panel below. The two application buttons restart
 * that panel in mode DICTEE_MUSICALE or ACCORDEUR.
 */
public class Accordeur extends JFrame 
{  	
   
    /**
     * Passed only to the plot panel's constructor; the frame itself is sized to 640 by 480 further
     * down, whatever these hold.
     */
    int width, height;   
    ContexteFlts Contexte;
    
    AnalyseDeSon sender ;
    
    JFrame f;
    JButton jButton_dictee_2_notes_ascendant, jButton_accordeur, jButton_choix_intervalles;
    JCheckBox jCheckBox_cle_de_sol,jCheckBox_cle_de_fa, jCheckBox_piano, jCheckBox_recale;
    
    AccordeurPlotPanel accordeur;
    JPanel PanelApplications,PanelAff,PanelParam,PanelHaut;
    public caracteristiques_intervalle caract_intervalles = null;
    
    public Accordeur(AnalyseDeSon sender_,ContexteFlts Contexte_,TargetDataLine line1,AudioFormat format,int w,int h) 
    {
        width = w ;
        height = h;
        Contexte = Contexte_;
        sender = sender_;

        f = this;
        // The title is built once, from the analyser's F_MINI and F_MAXI_A_GARDER at construction
        // time; later changes to those fields do not update it.
        f.setTitle("ACCORDEUR DE F0="+String.valueOf(sender.F_MINI)+"Hz a F1="+String.valueOf(sender.F_MAXI_A_GARDER)+" Hz");

        f.addWindowListener(new WindowAdapter()
            {
                // Before the frame is hidden and disposed, stops the panel: its thread then stops
                // and closes the line.
                public void windowClosing(WindowEvent e)  
                {
                    accordeur.stop_tache();
                    f.setVisible(false);
                    f.dispose();		            
                    
                }
            } );   


        // Used here only for its INTERVALLE_MAX and seconde_majeure values, which size and preset
        // the interval table.
        NotesEtFrequences notes = new NotesEtFrequences(10,20,440.0) ;    // la 440 par defaut
        
        // This object is the single store of dictee settings: the parameters dialog receives it,
        // and each dictee launch reads it afresh.
        caract_intervalles = new caracteristiques_intervalle();
        // One flag per interval index from 0 to INTERVALLE_MAX inclusive, hence the +1; by default
        // only index 0 and seconde_majeure are on, ascending only, two notes per exercise.
        caract_intervalles.intervalles = new boolean[notes.INTERVALLE_MAX+1];
        for(int i=0;i<caract_intervalles.intervalles.length;i++) caract_intervalles.intervalles[i]=false;
        caract_intervalles.intervalles[0] = true;
        caract_intervalles.intervalles[notes.seconde_majeure] = true;
        caract_intervalles.ascendant = true;  // ascendant par defaut
        caract_intervalles.descendant = false;
        caract_intervalles.dune_note_a_la_suivante=false;
        caract_intervalles.nb_notes = 2;
        caract_intervalles.begin_at_0 = true ;
                   
        jButton_dictee_2_notes_ascendant = new JButton();
        jButton_dictee_2_notes_ascendant.setText("Lancer Dictee d intervalles");
        jButton_dictee_2_notes_ascendant.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jButton_dictee_2_notes_ascendant_ActionPerformed(evt);
            }
        });         
 
        jButton_choix_intervalles = new JButton();
        jButton_choix_intervalles.setText("Parametres de la Dictee d intervalles");
        jButton_choix_intervalles.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                 jButton_choix_intervalles_ActionPerformed(evt);
            }
        });         

        jButton_accordeur = new JButton();
        jButton_accordeur.setText("Accordeur");
        jButton_accordeur.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jButton_accordeur_ActionPerformed(evt);
            }
        });         

        jCheckBox_cle_de_sol = new JCheckBox();
        jCheckBox_cle_de_sol.setText(" affichage notes en cle de sol");
        jCheckBox_cle_de_sol.setSelected(true);
        jCheckBox_cle_de_sol.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jCheckBox_cle_de_sol_ActionPerformed(evt);
            }
        });         

        jCheckBox_cle_de_fa = new JCheckBox();
        jCheckBox_cle_de_fa.setText(" affichage notes en cle de fa");
        jCheckBox_cle_de_fa.setSelected(false);
        jCheckBox_cle_de_fa.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jCheckBox_cle_de_fa_ActionPerformed(evt);
            }
        });         

        // The piano and recale boxes have no listener; their state is read only when an
        // application button is pressed, so toggling them changes nothing until the next launch.
        jCheckBox_piano = new JCheckBox();
        jCheckBox_piano.setText(" affichage clavier piano");
        jCheckBox_piano.setSelected(true);


        jCheckBox_recale = new JCheckBox();
        jCheckBox_recale.setText("recaler hms/note pour dictee");
        jCheckBox_recale.setSelected(true);

        PanelApplications =  new JPanel();
        // Four rows for two buttons, so the lower half of this group stays empty; the
        // interval-settings button sits in the Parametres group instead.
        PanelApplications.setLayout(new GridLayout(4,1));
        PanelApplications.setBorder(BorderFactory.createTitledBorder("Applications"));       
        PanelApplications.add(jButton_accordeur);
        PanelApplications.add(jButton_dictee_2_notes_ascendant); 

        PanelAff =  new JPanel();
        PanelAff.setBorder(BorderFactory.createTitledBorder("Affichage"));       
        //gridLayout demande le nombre de lignes puis le nombre de colonnes
        PanelAff.setLayout(new GridLayout(4,1));
        PanelAff.add(jCheckBox_cle_de_sol);
        PanelAff.add(jCheckBox_cle_de_fa);
        PanelAff.add(jCheckBox_piano);

        PanelParam =  new JPanel();        
        PanelParam.setBorder(BorderFactory.createTitledBorder("Parametres"));
        //gridLayout demande le nombre de lignes puis le nombre de colonnes
        PanelParam.setLayout(new GridLayout(4,1));
        PanelParam.add(jButton_choix_intervalles);
        PanelParam.add(jCheckBox_recale);
        
        PanelHaut = new JPanel();
        PanelHaut.setLayout(new GridLayout(1,3));
        PanelHaut.add(PanelApplications);
        PanelHaut.add(PanelAff);
        PanelHaut.add(PanelParam);



        
        
        // The closing listener above reads this field, which is set here before the frame is
        // shown, so the panel exists by the time the window can be closed.
        accordeur =new AccordeurPlotPanel(sender,Contexte,line1,format,width,height);

        Container c1 = f.getContentPane();
        // Two equal rows: the control strip takes the top half of the content pane and the plot
        // panel the bottom half.
        c1.setLayout(new GridLayout(2,1)) ;
        c1.add(PanelHaut);
        c1.add(accordeur);

        f.pack();
                
        // setSize after pack overrides the packed size, so the window opens at 640 by 480.
        f.setSize(640,480);
        f.setLocation(20, 20);
        f.setVisible(true); 

    }

    /**
     * Launches dictee mode. The panel is stopped and waited on before any of its fields change,
     * then restarted in mode DICTEE_MUSICALE with the new settings.
     */
    private void jButton_dictee_2_notes_ascendant_ActionPerformed(java.awt.event.ActionEvent evt) 
    {                                                                     
        accordeur.stop_and_wait();
        accordeur.setName(jButton_dictee_2_notes_ascendant.getText());
        // Zone bounds are values between 0 and 1; dictee widens the partition to 0.9 and starts it
        // at 0.1 vertically, and leaves the module and decal bounds as the last tuner launch set
        // them.
        accordeur.x0_partition_relative = 0.01f;
        accordeur.x1_partition_relative = 0.9f;
        accordeur.y0_partition_relative = 0.1f;
        accordeur.y1_partition_relative = 0.9f;
        
        // Reset to 0 first so an unchecked box clears the value left by a previous launch; a
        // checked box gives 0.25.
        accordeur.COEFF_PIANO = 0.0f;
        if (jCheckBox_piano.isSelected())  accordeur.COEFF_PIANO = 0.25f;
        
        // Bass clef is used only when the treble box is unchecked; the two boxes are kept
        // exclusive below.
        accordeur.TYPE_CLE = ctes_notes.CLE_DE_FA;       // cle de fa par defaut
        if (jCheckBox_cle_de_sol.isSelected())  accordeur.TYPE_CLE= ctes_notes.CLE_DE_SOL;
        
        accordeur.RECALE_HMS = jCheckBox_recale.isSelected();
  
        // A fresh NotesDictee on each launch, so interval choices made in the parameters dialog
        // since the last launch are picked up here; the note count goes to the panel rather than
        // to nd.
        NotesDictee nd = new NotesDictee();
        nd.descendant =  caract_intervalles.descendant;
        nd.ascendant =  caract_intervalles.ascendant;
        nd.begin_at_0 =  caract_intervalles.begin_at_0;
        accordeur.nb_notes_a_chanter = caract_intervalles.nb_notes;
        nd.set_intervalles(caract_intervalles.intervalles);
        accordeur.notes_dictee = nd;   
   
        accordeur.restart(accordeur.DICTEE_MUSICALE);

    }                                                                    

    private void jButton_choix_intervalles_ActionPerformed(java.awt.event.ActionEvent evt) 
    {                                                                     
        // No restart happens here: the dialog gets the shared caract_intervalles object, and
        // whatever that object holds is read at the next dictee launch.
        new choix_intervalles(caract_intervalles);
    }                                                                    
    /**
     * Launches tuner mode: stops and waits for the panel, lays out its zones, then restarts it in
     * mode ACCORDEUR.
     */
    private void jButton_accordeur_ActionPerformed(java.awt.event.ActionEvent evt) 
    {                                                                     
        accordeur.stop_and_wait();
        accordeur.x0_partition_relative = 0.01f;
        accordeur.x1_partition_relative = 0.4f;
        accordeur.y0_partition_relative = 0.01f;
        accordeur.y1_partition_relative = 0.9f;
        
        // Zones follow each other left to right: partition 0.01 to 0.4, module 0.4 to 0.5, a 0.05
        // gap, then decal from 0.55 to 0.99.
        accordeur.x0_module_relative = accordeur.x1_partition_relative;
        accordeur.x1_module_relative = accordeur.x0_module_relative + 0.1f;
        accordeur.x0_decal_relative = accordeur.x1_module_relative + 0.05f;
        accordeur.x1_decal_relative = 0.99f;


        accordeur.COEFF_PIANO = 0.0f;
        if (jCheckBox_piano.isSelected())  accordeur.COEFF_PIANO = 0.25f;

        // Same clef choice as in the dictee handler: treble when its box is checked, bass
        // otherwise.
        accordeur.TYPE_CLE = ctes_notes.CLE_DE_FA;       // cle de fa par defaut
        if (jCheckBox_cle_de_sol.isSelected())  accordeur.TYPE_CLE= ctes_notes.CLE_DE_SOL;
        
        accordeur.RECALE_HMS = jCheckBox_recale.isSelected();
 
        accordeur.setName(jButton_accordeur.getText());
        accordeur.restart(accordeur.ACCORDEUR);
    }                                                                    

    private void jCheckBox_cle_de_sol_ActionPerformed(java.awt.event.ActionEvent evt) 
    {                                                                     
        // setSelected fires no ActionEvent, so the two clef listeners do not trigger each other;
        // starting from treble on and bass off, exactly one box stays checked after any click.
        jCheckBox_cle_de_fa.setSelected(!jCheckBox_cle_de_sol.isSelected());
    }                                                                    

    private void jCheckBox_cle_de_fa_ActionPerformed(java.awt.event.ActionEvent evt) 
    {                                                                     
        jCheckBox_cle_de_sol.setSelected(!jCheckBox_cle_de_fa.isSelected());
    }                                                                    





 }// fin de la classe
