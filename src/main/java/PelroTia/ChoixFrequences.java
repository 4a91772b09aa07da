/*
 * Settings window for the sound analyser: five combo boxes choose the minimum, maximum and
 * maximum-to-keep frequencies, the reference A (440 or 442 Hz) and the number of filters. The
 * constructor builds the widgets with placeholder items and shows the frame; setParametres must
 * then attach an AnalyseDeSon, fill the note lists from its current values and preselect them. The
 * note lists run from highest to lowest, so a selected index maps straight back to a note number.
 * Nothing is written while the user picks; on closing, valid_frequences and valid_nb_filtres store
 * the choices in the analyser's public fields.
 */
package PelroTia;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

    public class ChoixFrequences extends JFrame {
        String[] FREQUENCES ;
		/**
		 * Set by setParametres; its public fields supply the preselected values and receive the
		 * chosen ones when the window closes, so setParametres must run before the window is
		 * closed.
		 */
		AnalyseDeSon sender;
		/**
		 * Rebuilt by init_constantes_son; valid_frequences reuses it to turn list indexes back
		 * into notes, so it must be the instance that filled the lists.
		 */
		NotesEtFrequences notes;
        
        // Variables declaration - do not modify                     
        private JComboBox jComboBoxF_LA;
        private JComboBox jComboBoxF_MAXI;
        private JComboBox jComboBoxF_MAXI_A_GARDER;
        private JComboBox jComboBoxF_MINI;
        private JComboBox jComboBoxNB_FILTRES;

        private JMenuItem jMenuItemRESET;
        private JMenuItem jMenuItemVALIDER;
        private JPanel jPanelStandard;
        private JPopupMenu jPopupMenu1;
        // End of variables declaration                   

        /**
         * init des listes de frequences haute et basse de detection
         * @param f_la4 frequence du LA4
         */
        
        public void init_constantes_son(double f_la4) {
            
            // Built from the analyser's current F_MINI and F_MAXI with the given A; its note
            // bounds decide how many entries the lists get and which are preselected.
            notes  = new NotesEtFrequences(sender.F_MINI,sender.F_MAXI,f_la4);          
               
            // Emptied first so that calling this again replaces the entries rather than appending
            // to them.
            jComboBoxF_MAXI.removeAllItems() ;
            jComboBoxF_MAXI_A_GARDER.removeAllItems() ;
            jComboBoxF_MINI.removeAllItems() ;

            
            // Index 0 is the highest note, so any bound that matches no list entry falls back to
            // the top of the list.
            int i_selected_mini = 0;
            int i_selected_maxi = 0;
            int k=0;
            int i_selected_maxi_a_garder = 0;
            // F_MAXI_A_GARDER is a frequency; it is turned into a note number and rounded to the
            // nearest integer so the exact comparison inside the loop can match it.
            int i_f_maxi_a_garder = (int)Math.round(notes.frequence_note_from_do0_en_demi_ton(sender.F_MAXI_A_GARDER));
            
            // Notes run from highest to lowest while k counts up, so entry k stands for note
            // NOTE_MAXI_FROM_DO_0_ABS minus k; valid_frequences relies on this to map a selection
            // back, e.g. entry 3 is the note three steps below the top one.
            for(int i_note = notes.NOTE_MAXI_FROM_DO_0_ABS;i_note>=notes.NOTE_MINI_FROM_DO_0_ABS;i_note--) 
            {
                 double freq_note = notes.frequence_note(i_note);
                 note_detaillee detail = notes.details_note(freq_note);           
                 // Frequencies are shown to one decimal: 261.6256 becomes 2616.256, rounds to 2616
                 // and prints as 261.6; the three lists get identical labels.
                 jComboBoxF_MAXI.addItem(detail.nom_note_global+", freq="+(String.valueOf(Math.round(10*freq_note)/10.0)));
                 jComboBoxF_MAXI_A_GARDER.addItem(detail.nom_note_global + ", freq="+(String.valueOf(Math.round(10*freq_note)/10.0)));
                 jComboBoxF_MINI.addItem(detail.nom_note_global+ ", freq="+(String.valueOf(Math.round(10*freq_note)/10.0)));
                 if (i_note == notes.NOTE_MINI_FROM_DO_0_EN_COURS) i_selected_mini = k;
                 if (i_note == notes.NOTE_MAXI_FROM_DO_0_EN_COURS) i_selected_maxi= k;
                 if (i_note == i_f_maxi_a_garder) i_selected_maxi_a_garder=k;
                 k++;
            }
            
            
            jComboBoxF_MAXI.setSelectedIndex(i_selected_maxi) ;
            jComboBoxF_MAXI_A_GARDER.setSelectedIndex(i_selected_maxi_a_garder) ;
             jComboBoxF_MINI.setSelectedIndex(i_selected_mini) ;
          
            
        }
 
        
       /**
        * Fixed choices from 2 to 24; the one equal to the analyser's NB_FILTRES is preselected,
        * and if none matches, the first entry stays selected and 2 is written back on close.
        */
       public void init_nb_filtres()
       {
        jComboBoxNB_FILTRES.removeAllItems() ;
        jComboBoxNB_FILTRES.addItem("2") ;
         jComboBoxNB_FILTRES.addItem("4") ;
          jComboBoxNB_FILTRES.addItem("6") ;
          jComboBoxNB_FILTRES.addItem("8") ;
           jComboBoxNB_FILTRES.addItem("10") ;
            jComboBoxNB_FILTRES.addItem("12") ;
             jComboBoxNB_FILTRES.addItem("16") ;
              jComboBoxNB_FILTRES.addItem("20") ;
               jComboBoxNB_FILTRES.addItem("24") ;
            int i_selected= 0;
            for(int i=0 ; i<jComboBoxNB_FILTRES.getItemCount();i++)
            {
                // Each label is parsed back to a number, so "16" gives 16 for comparison with
                // NB_FILTRES.
                int k = Math.round(Float.parseFloat(jComboBoxNB_FILTRES.getItemAt(i).toString()));
                if (k==sender.NB_FILTRES)  i_selected = i;        
            }
            jComboBoxNB_FILTRES.setSelectedIndex(i_selected);
       }

      /**
       * Reads the chosen label and stores it as the filter count; the cast holds because every
       * entry was added as a String.
       */
      private void valid_nb_filtres()
        {
                String s;

                // remplissage  nb_filtres
                s  = (String)jComboBoxNB_FILTRES.getSelectedItem();
                double d =Double.parseDouble(s) ;
                sender.NB_FILTRES = (int)Math.round(d);

        }
        
        public void setParametres(AnalyseDeSon sender_) {
        	sender = sender_;
            // Lists are always labelled with 440 Hz frequencies, whatever F_LA holds; the chosen A
            // is applied only when values are written back.
            init_constantes_son(440);
    
            jComboBoxF_LA.removeAllItems();
            jComboBoxF_LA.addItem("LA 440Hz");
            jComboBoxF_LA.addItem("LA 442Hz");
            // Anything up to 441 shows as 440 Hz and anything above as 442 Hz, so a stored 440.5
            // displays as the first entry and 442 as the second.
            if (sender.F_LA <=441) {
            	jComboBoxF_LA.setSelectedIndex(0);
            }else {
            	jComboBoxF_LA.setSelectedIndex(1);
            }
            
            
            init_nb_filtres() ;
            // sized once the lists are filled
            pack();

        }
        
        /**
         * The frame is shown with placeholder entries; setParametres then fills the real lists and
         * packs the window.
         */
        public ChoixFrequences() {	
             initComponents();
             this.setVisible(true);
           }
       
               
       
        private void initComponents() {
            jPopupMenu1 = new JPopupMenu();
            jMenuItemVALIDER = new JMenuItem();
            jMenuItemRESET = new JMenuItem();
            jPanelStandard = new JPanel();
            jComboBoxF_MINI = new JComboBox();
            jComboBoxF_MAXI = new JComboBox();
            jComboBoxF_MAXI_A_GARDER = new JComboBox();
            jComboBoxF_LA = new JComboBox();
            jComboBoxNB_FILTRES = new JComboBox();

            jPopupMenu1.getAccessibleContext().setAccessibleParent(this);

            jMenuItemVALIDER.setText("Valider");
            jPopupMenu1.add(jMenuItemVALIDER);


            jMenuItemRESET.setText("Reset Values");
            jPopupMenu1.add(jMenuItemRESET);

            getContentPane().setLayout(new java.awt.GridLayout(1, 1));

            addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    MyExitForm(evt);
                }
                public void windowOpened(java.awt.event.WindowEvent evt) {
                    formWindowOpened(evt);
                }
            });

            // Five rows, one per combo box, in the order they are added below.
            jPanelStandard.setLayout(new GridLayout(5,1));

            jPanelStandard.setBorder(BorderFactory.createTitledBorder("Parametres Standard"));
            jComboBoxF_MINI.setBackground(new java.awt.Color(255, 255, 255));
            // Placeholder items, replaced once setParametres runs.
            jComboBoxF_MINI.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            jComboBoxF_MINI.setToolTipText("Frequence Minimum de detection\nOn indique a la fois la note et l'octave  au format Midi\nEt la frequence reelle correspondantepour un LA a 440Hz\n( cette frequence est ensuite calculee conformement \n  a la frequence du LA que vous avez retenue)");
            jComboBoxF_MINI.setBorder(BorderFactory.createTitledBorder("Frequence Minimum"));
            jPanelStandard.add(jComboBoxF_MINI);

            jComboBoxF_MAXI.setBackground(new java.awt.Color(255, 255, 255));
            jComboBoxF_MAXI.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            jComboBoxF_MAXI.setToolTipText("Frequence Maximum de detection\nOn indique a la fois la note et l'octave  au format Midi\nEt la frequence reelle correspondantepour un LA a 440Hz\n( cette frequence est ensuite calculee conformement \n  a la frequence du LA que vous avez retenue)\n");
            jComboBoxF_MAXI.setBorder(BorderFactory.createTitledBorder("Frequence Maximum d 'analyse"));
            jComboBoxF_MAXI.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jComboBoxF_MAXIActionPerformed(evt);
                }
            });
            jPanelStandard.add(jComboBoxF_MAXI);

            jComboBoxF_MAXI_A_GARDER.setBackground(new java.awt.Color(255, 255, 255));
            jComboBoxF_MAXI_A_GARDER.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            jComboBoxF_MAXI_A_GARDER.setToolTipText("Frequence Maximum de detection\nOn indique a la fois la note et l'octave  au format Midi\nEt la frequence reelle correspondantepour un LA a 440Hz\n( cette frequence est ensuite calculee conformement \n  a la frequence du LA que vous avez retenue)\n");
            jComboBoxF_MAXI_A_GARDER.setBorder(BorderFactory.createTitledBorder("Frequence Maximum a retenir pour les notes"));
            jComboBoxF_MAXI_A_GARDER.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jComboBoxF_MAXI_A_GARDERActionPerformed(evt);
                }
            });
            jPanelStandard.add(jComboBoxF_MAXI_A_GARDER);
            
            jComboBoxF_LA.setBackground(new java.awt.Color(255, 255, 255));
            jComboBoxF_LA.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            jComboBoxF_LA.setToolTipText("Frequence de reference pour la Note LA\nNormalement 440Hz,\npar contre nombreuses sont les personnes qui preferent 442Hz pour les pianos,\n a vous de voir\n");
            jComboBoxF_LA.setBorder(BorderFactory.createTitledBorder("Frequence du LA4"));
            jComboBoxF_LA.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jComboBoxF_LAActionPerformed(evt);
                }
            });
            jPanelStandard.add(jComboBoxF_LA);

            jComboBoxNB_FILTRES.setBackground(new java.awt.Color(255, 255, 255));
            jComboBoxNB_FILTRES.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            jComboBoxNB_FILTRES.setToolTipText("Frequence de reference pour la Note LA\nNormalement 440Hz,\npar contre nombreuses sont les personnes qui preferent 442Hz pour les pianos,\n a vous de voir\n");
            jComboBoxNB_FILTRES.setBorder(BorderFactory.createTitledBorder("Nombre de Filtres d analyse / Octave")) ;
            jComboBoxNB_FILTRES.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jComboBoxNB_FILTRESActionPerformed(evt);
                }
            });
            jPanelStandard.add(jComboBoxNB_FILTRES);
            
            
            getContentPane().add(jPanelStandard);
        }

        /**
         * The selection handlers do nothing; choices are read only when the window closes.
         */
        private void jComboBoxNB_FILTRESActionPerformed(java.awt.event.ActionEvent evt) {          
            
        }                                                  

        private void jComboBoxF_MAXI_A_GARDERActionPerformed(java.awt.event.ActionEvent evt) {                                                         
      
        }                                                        

        private void jComboBoxF_LAActionPerformed(java.awt.event.ActionEvent evt) {                                              
            
        }                                             

        private void jComboBoxF_MAXIActionPerformed(java.awt.event.ActionEvent evt) {                                              
                       
        }                                             

        private void formWindowOpened(java.awt.event.WindowEvent evt) {                                  

        }


        /**
         * Writes the choices back to the analyser. F_LA is set first because each frequency is
         * scaled by F_LA divided by LA_4: with 442 chosen and LA_4 at 440, a list note of 220 Hz
         * is stored as 221 Hz.
         */
        private void valid_frequences() 
        {
                int i_la =jComboBoxF_LA.getSelectedIndex();
                if (i_la==0) sender.F_LA = 440.0f;
                else sender.F_LA = 442.0f;
                
                // Inverse of the fill loop: selected index i is note NOTE_MAXI_FROM_DO_0_ABS minus
                // i.
                int i_note_F_MAXI = notes.NOTE_MAXI_FROM_DO_0_ABS -jComboBoxF_MAXI.getSelectedIndex();
                double freq_note =notes.frequence_note(i_note_F_MAXI);                            
                sender.F_MAXI = (float)(freq_note *sender.F_LA / notes.LA_4);
 
                int i_note_F_MAXI_A_GARDER = notes.NOTE_MAXI_FROM_DO_0_ABS -jComboBoxF_MAXI_A_GARDER.getSelectedIndex();
                freq_note =notes.frequence_note(i_note_F_MAXI_A_GARDER);                            
                sender.F_MAXI_A_GARDER = (float)(freq_note *sender.F_LA / notes.LA_4);
 
                int i_note_F_MINI = notes.NOTE_MAXI_FROM_DO_0_ABS -jComboBoxF_MINI.getSelectedIndex();
                freq_note =notes.frequence_note(i_note_F_MINI);                            
                sender.F_MINI = (float)(freq_note *sender.F_LA / notes.LA_4);
                
        }

        /**
         * Closing is the only path that commits: frequencies and filter count are written to the
         * analyser, then the frame is hidden and disposed, so the window cannot be closed without
         * applying its choices.
         */
        private void MyExitForm(java.awt.event.WindowEvent evt)      
        {                                     
            valid_frequences();
            valid_nb_filtres() ;
             // maj des variables concernees
            setVisible(false);
            dispose();
        }                                    
        
        
        
    }// fin de la classe
