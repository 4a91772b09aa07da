/*
 * A window that edits a caracteristiques_intervalle in place. The constructor builds one checkbox
 * per interval, labelled from NotesEtFrequences.NOM_INTERVALLE and preset from the object. It adds
 * checkboxes for ascending, descending and start-on-fundamental, plus a text field for the note
 * count, then shows itself. When the window is closed, valid_selected_intervals copies the widget
 * states back into the same object before the frame is disposed. Nothing is built or shown if the
 * object or its intervalles array is null, or if that array's length differs from
 * INTERVALLE_MAX+1.
 */
package PelroTia;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

class choix_intervalles extends JFrame
{
	private choix_intervalles f;	 
	private NotesEtFrequences notes;
	private JCheckBox [] boutons=null;
	JPanel PanelIntervalles; // les checkbox des intervalles à tester
	private JPanel PanelAscendantDescendant; //les checkbox de ctrl notes ascendantes/descendantes
	private JCheckBox bouton_descendant,bouton_ascendant,bouton_begin_at_0;
	private JTextField jTextFieldNbNotes;
	public caracteristiques_intervalle c_it=null;   // autorisation dictee/solfège des intervalles
													// seuls les intervalles true sont autorisés
	
	public choix_intervalles(caracteristiques_intervalle c_it_)
	{
		if (c_it_==null) return;
		// mise à jour intervalles de caract_it 
		
		c_it=c_it_;
		
		if (c_it.intervalles==null) return;
		
		
		// Used only for INTERVALLE_MAX and the interval names.
		notes=new NotesEtFrequences(10.,20.,440.); if (notes==null) return;
		
		
		boutons=new JCheckBox[notes.INTERVALLE_MAX+1];
		
		if (boutons.length!=c_it.intervalles.length) return;
		
		
		for (int i=0;i<boutons.length;i++)
		{
			boutons[i]=new JCheckBox();
			boutons[i].setText(notes.NOM_INTERVALLE[i]);
			
			boutons[i].setSelected(c_it.intervalles[i]);
			
		}
		
		
		
		
							
		 f=this;
		 
		 f.setName("parametres dictee musicale");
		 f.setTitle("Dictees Musicales et Accordeur ");
	 	 f.setSize(500,500);
	 

		 // actions qui ferme la fenêtre 
		 	f.addWindowListener
            (
              new WindowAdapter() // informations sur l'aparition, l'iconification
                                  //  ou le fermeture de la fenêtre
                {
                  // Saving happens on close: the selections are written to the field c_it, then
                  // the frame is hidden and released.
                  public void windowClosing(WindowEvent e) // fermeture de la fenêtre
                        {
                          f.valid_selected_intervals(c_it);  
                          f.setVisible(false); f.dispose();
                        }         
                }
            );


		 Container c=f.getContentPane();
		 // The left column holds the direction options and the note count, the right column the
		 // interval list.
		 c.setLayout(new GridLayout(1,2));

				// panneaux à lignes
				PanelAscendantDescendant=new JPanel(); 
				PanelAscendantDescendant.setLayout(new GridLayout(4,1));
				
				bouton_descendant=new JCheckBox();
				bouton_descendant.setText("autotiser les intervalles descendants");
				bouton_descendant.setSelected(c_it_.descendant);
				
				bouton_ascendant=new JCheckBox();
				bouton_ascendant.setText("autotiser les intervalles ascendants");
				bouton_ascendant.setSelected(c_it.ascendant);
				
				bouton_begin_at_0=new JCheckBox();
				bouton_begin_at_0.setText("toujours commencer par la fondamentale");
				bouton_begin_at_0.setSelected(c_it.begin_at_0);
				
				jTextFieldNbNotes=new JTextField();
				
				jTextFieldNbNotes.setBorder(BorderFactory.createTitledBorder("nombres de notes"));
				jTextFieldNbNotes.setText(String.valueOf(c_it.nb_notes));
				
				PanelAscendantDescendant.add(bouton_ascendant);
				PanelAscendantDescendant.add(bouton_descendant);
				PanelAscendantDescendant.add(bouton_begin_at_0);
				
				PanelAscendantDescendant.setAutoscrolls(true);
				
				PanelAscendantDescendant.add(jTextFieldNbNotes);
				
				c.add(PanelAscendantDescendant);

			
			// panneaux à lignes
			PanelIntervalles=new JPanel(); 
			PanelIntervalles.setName("parametres de la dictee musicale");
			
			PanelIntervalles.setAutoscrolls(true);
			PanelIntervalles.setLayout(new GridLayout(boutons.length,1));
			for (int i=0;i<boutons.length;i++)
			{
				PanelIntervalles.add(boutons[i]);
				
			}
			 c.add(PanelIntervalles);

			 	 f.setVisible(true);
		 
	
		 	
	}// end constructeur
	
	
	// valide/ l'invalide les intervalles
	
	public void valid_selected_intervals(caracteristiques_intervalle c_it)
	{
		if (notes==null) return;
		
		if (boutons==null) return;
		
		if (c_it==null) return;
		
		if (boutons.length!=c_it.intervalles.length) return;
		
		 for (int i=0;i<boutons.length;i++)
         {
           c_it.intervalles[i]=boutons[i].isSelected();
         }
		 
	   c_it.ascendant=bouton_ascendant.isSelected();
	   c_it.descendant=bouton_descendant.isSelected();
	   c_it.begin_at_0=bouton_begin_at_0.isSelected();
	   int nb_notes;
	   try
	   {
		   // The count is parsed as a float and rounded: 3.6 gives 4.
		   nb_notes=Math.round( Float.parseFloat(jTextFieldNbNotes.getText()));
	   } catch (NumberFormatException ex)
	   {
		   // saisie invalide : on conserve le nombre de notes précédent
		   return;
	   }
	   
	   // Counts below 2 are ignored and the previous value is kept.
	   if (nb_notes>=2)
	   {   c_it.nb_notes=nb_notes;}
	   
	
	}
	
}
