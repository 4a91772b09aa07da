/*
 * Shows pitch tracks detected in live sound-card audio as a scrolling score, and also drives the
 * acquisition. The constructor sizes the buffers from Contexte and the audio format, then opens
 * and starts the line. start() runs run() on its own thread, which reads buffers through
 * un_pas_acquisition and steps etat through a high-pass settling wait, a noise measurement and the
 * WORKING loop, requesting a repaint after each buffer. paintComponent drains
 * Contexte.infos_tracks under the panel's lock, keeps the tracks of the last NB_LISTE_A_AFFICHER
 * paints, draws them and labels the lowest recent super-track. Once Contexte.running is false, all
 * drained tracks go to a PlotNotes window.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////////////////
// Analyse du buffer de données brutes
//////////////////////////////////////////////////////////////////////
public class Sound2ScoresPlotPanel extends JPanel implements Runnable
{	
	//////////////////////////////////////////////////////////////////////
	// échelles de la fenêtre graphique
	//////////////////////////////////////////////////////////////////////
			
		//////////////////////////////////////////////////////////////////////
		// échelle de partition
		//////////////////////////////////////////////////////////////////////

		echelle_graphique echelle_x_module=null;

	
		//////////////////////////////////////////////////////////////////////
		// accès en dehors de la classe
		//////////////////////////////////////////////////////////////////////
				
	

			////////////////////////////////////////
			// paramètres généraux
			////////////////////////////////////////

			
			ContexteFlts Contexte;
			/**
			 * Snapshot of Contexte.infos_tracks taken in paintComponent; its non-null entries are
			 * appended to local_infos_ok by met_a_jour_debut_fin_liste.
			 */
			Object [] tab_infos_ok;
			/**
			 * Tracks still inside the display window, oldest first; the ranges in debut_fin_liste
			 * index into it, so removing from its front means shifting every range by the same
			 * amount.
			 */
			LinkedList local_infos_ok;
			
						
			//  informations pour l'acquisition 

			TargetDataLine line_acquisition;
			
			// format audio et caractéristiques du flux audio
			AudioFormat format; // format << data >>
	
	
	//////////////////////////////////////////////////////////////////////
	// acquisition 
	//////////////////////////////////////////////////////////////////////

	
		// source=TargetDataLine associée à une carte son
	
		// nombre d'octets dans un buffer
		int buffer_size;
	
		// nombre de trames dans un buffer
		// (buffer_size,LGN_BUF et frame_size liés par la relation 
		// frame_size*LGN_BUF=buffer_size)
		
		int 		LGN_BUF;			
									
	
		// buffer temporaire (donnée brute)
		byte[] 		buffer_byte;
		/**
		 * One value per frame, LGN_BUF long; handed to Contexte through set_new_source and
		 * refilled in place by each conversion.
		 */
		short[] 	buffer_short;
	
		// informations sur le son (frame_size=nb bytes par trame)
		int frame_size;
		/**
		 * Byte order chosen by sender.getBigEndian from its CHOIX_BIG_ENDIAN setting and the
		 * format; passed with is_signed and nb_bytes to every conversion.
		 */
		boolean is_big_endian;
		
		AnalyseDeSon sender;
		
		int nb_plot;

	long refresh_time_ms;
	
	NotesEtFrequences notes;
	
	/**
	 * Sets the vertical range of the score in whole semitones counted from do0, so that both
	 * threshold frequencies of every detection memory marked in interval fit. Also starts an empty
	 * session track list and resets max_module. Needs Contexte.F_MINI, F_MAXI, F_LA and
	 * tab_memoire_detect to be set.
	 */
	public void init_info_ok_detection(ContexteFlts Contexte)
	
	{
					
		// Inverted start values, so the first frequency found replaces both bounds.
		max_frequence_en_demi_ton=-1000;min_frequence_en_demi_ton=1000;max_module=1;
		
		global_infos_ok = new LinkedList();
		
		notes=new NotesEtFrequences(Contexte.F_MINI,Contexte.F_MAXI,Contexte.F_LA);
				
		 
		//////////////////////////////////////////////////////////////////////
		// min/max des fréquences des notes 
		//////////////////////////////////////////////////////////////////////

		MemoireClcDetect [] tab=Contexte.tab_memoire_detect;
		
		if (tab!=null)
		{
			// Entry 0 of tab_memoire_detect is skipped.
			for (int i=1;i<tab.length;i++)
	       	{
				MemoireClcDetect mem=tab[i];
				if (mem.is_in_interval)
				{
	       			// Frequency at the upper threshold: seuil_plus_w_inst scaled by
	       			// freq_reelle_sur_w_inst, offset by the real centre frequency of the
	       			// detection.
	       			float f_reelle=(mem.seuil_plus_w_inst*mem.freq_reelle_sur_w_inst+mem.info_detection.FCentraleReelle); 
	       				float f_reelle_en_demi_ton=(float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
				
		   			// mise a jour des min/max des fréquences
					max_frequence_en_demi_ton=Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
					min_frequence_en_demi_ton=Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
					
						
				
					// Same with the lower threshold, so the range covers both edges of each band.
					f_reelle=(mem.seuil_moins_w_inst*mem.freq_reelle_sur_w_inst+mem.info_detection.FCentraleReelle);
					f_reelle_en_demi_ton=(float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
					
					max_frequence_en_demi_ton=Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
					min_frequence_en_demi_ton=Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
				}
			}
		}

		// With no entry in interval, or a single point, the range defaults to one semitone around
		// do0, which the rounding below widens to -1..1.
		if (max_frequence_en_demi_ton<=min_frequence_en_demi_ton)
		{
			max_frequence_en_demi_ton=0.5f;
			min_frequence_en_demi_ton=-0.5f;
		}

		// Widen outwards to whole semitones: 47.3 and 59.6 become 47 and 60; these integers bound
		// the score drawn by notes.
		min_frequence_en_demi_ton=(float)Math.floor(min_frequence_en_demi_ton);
		max_frequence_en_demi_ton=(float)Math.ceil(max_frequence_en_demi_ton);
		
		i_min_log_frequence=Math.round(min_frequence_en_demi_ton);
		i_max_log_frequence=Math.round(max_frequence_en_demi_ton);
		
		
	}
	
	public void init_liste_aff()
		{
			// Number of buffers covering DUREE_AFFICHAGE seconds: with 6 s, LGN_BUFFER 4096 and
			// F_ECH 44100 a buffer lasts about 0.093 s, so ceil(64.6) gives 65 slots.
			NB_LISTE_A_AFFICHER=(int)Math.ceil(DUREE_AFFICHAGE/(Contexte.LGN_BUFFER/Contexte.F_ECH));
				
			
			// Only a negative count is forced to 1.
			if (NB_LISTE_A_AFFICHER<0) 
				NB_LISTE_A_AFFICHER=1;
			
			debut_fin_liste=new min_max_int[NB_LISTE_A_AFFICHER];
			for (int i=0;i<debut_fin_liste.length;i++)
			{
				debut_fin_liste[i]=new min_max_int();
				debut_fin_liste[i].max_data=0;
				// min above max marks a slot as empty, so it is ignored until a batch of tracks is
				// stored in it.
				debut_fin_liste[i].min_data=1;
			}
			
		}	
	
	/**
	 * The display slots and the score range are built from Contexte first, then the buffers are
	 * sized and the line is opened and started. init_liste_aff runs before init_acquisition copies
	 * the format's sample rate into Contexte.F_ECH, so it uses the F_ECH that Contexte already
	 * holds. Reading only begins when start() is called.
	 */
	public Sound2ScoresPlotPanel(AnalyseDeSon sender_,ContexteFlts Contexte_,TargetDataLine line_acquisition_,
										AudioFormat format_,int w,int h)
	{
		
		sender=sender_;
		Contexte=Contexte_;
		line_acquisition=line_acquisition_;
		format=format_;
	
		
		local_infos_ok=new LinkedList();
					
		// Twice TEMPS_MAXI_NB_OK seconds, in milliseconds, raised to at least 500: a value of 0.1
		// gives 200, which becomes 500.
		refresh_time_ms=Math.round(2.*Contexte.TEMPS_MAXI_NB_OK*1000.);
		if (refresh_time_ms<500) {refresh_time_ms=500;}
		
		
		init_liste_aff();
		init_info_ok_detection(Contexte);
		nb_plot=0;
		
		init_acquisition();
		start_acquisition();
	
	
	}

	//////////////////////////////////////////////////////////////////////
	// plot à l'écran	 
	//////////////////////////////////////////////////////////////////////
	
	double DUREE_AFFICHAGE=6; // en secondes	
	/**
	 * debut_fin_liste is a ring of NB_LISTE_A_AFFICHER slots, one per paint, each holding the
	 * inclusive index range in local_infos_ok of the tracks that paint took in.
	 */
	min_max_int [] n0_n1,debut_fin_liste;
	
	/**
	 * Stores the non-null tracks of one drained batch in the current slot and advances the ring.
	 * It then drops from the front of local_infos_ok every track no longer covered by any slot,
	 * which are those of the slot just overwritten, and shifts all ranges. It also records where
	 * the newest batch starts, which is used when choosing the best super-track.
	 */
	public void met_a_jour_debut_fin_liste(Object [] tab_infos_ok)
	{
		
		
		
		min_max_int df=debut_fin_liste[numero_liste_aff];
		df.min_data=local_infos_ok.size();

		int i,k=0;
		for (i=0;i<tab_infos_ok.length;i++)
		{
			if (tab_infos_ok[i]!=null) 
			{
				local_infos_ok.add(tab_infos_ok[i]);	
				k++;
			}
		}
		
		// An empty batch leaves max one below min, so the slot counts as empty.
		df.max_data=local_infos_ok.size()-1;
		
		dernier_debut_liste_ok=df.min_data;
		
		// Advance cyclically; after NB_LISTE_A_AFFICHER paints the oldest slot is reused.
		numero_liste_aff++;
		if (numero_liste_aff>=NB_LISTE_A_AFFICHER) numero_liste_aff=0;
		
		// Union of all non-empty ranges; these start values make an all-empty ring fail the test
		// below.
		max_indice_liste_ok=-1;min_indice_liste_ok=local_infos_ok.size()+1;
		for (i=0;i<debut_fin_liste.length;i++)
		{
			df=debut_fin_liste[i];
			if (df.max_data>=df.min_data)
			{
				min_indice_liste_ok=(min_indice_liste_ok<df.min_data?min_indice_liste_ok:df.min_data);
				max_indice_liste_ok=(max_indice_liste_ok>df.max_data?max_indice_liste_ok:df.max_data);
			}
		}
		
			// Example with three slots holding [0,4], [5,7] and [8,9]: a batch of two lands in
			// slot 0 as [10,11], so the union starts at 5. Five tracks are removed and the slots
			// become [5,6], [0,2] and [3,4].
			if ((min_indice_liste_ok>0)&&(min_indice_liste_ok<=max_indice_liste_ok))
			{
				/////////////////////////////////////////////////////////////
				// a chaque iteration on elimine le min de l'interval
				// en conservant les références à la fin de la liste
				/////////////////////////////////////////////////////////////
				int a_eliminer=min_indice_liste_ok;
				
				for (i=0;i<a_eliminer;i++)
				{local_infos_ok.removeFirst();}
			
			
			for (i=0;i<debut_fin_liste.length;i++)
			{
				df=debut_fin_liste[i];
				if (df.max_data>=df.min_data)
				{
					df.max_data-=a_eliminer;
					df.min_data-=a_eliminer;
				}
			}
			
			min_indice_liste_ok-=a_eliminer;
			max_indice_liste_ok-=a_eliminer;
			dernier_debut_liste_ok-=a_eliminer;
		}	
		
	}
	
	/**
	 * Grows for the whole session: every non-null track drained in paintComponent is appended and
	 * never removed, and run hands it to Contexte.infos_tracks after stopping.
	 */
	private LinkedList global_infos_ok=null; // tous les (noms de notes et leur harmoniques) entre l'origine des temps
									// et la dernière trame
	echelle_graphique echelle_x_n0_n1=null;
	
	/**
	 * Layout as fractions of the panel: the score spans 0 to 0.8 of the width and 0.05 to 0.95 of
	 * the height; the deviation band spans 0.5 to 0.9 of the width for -0.5 to +0.5 semitone.
	 */
	float x0_partition_relative=0,x1_partition_relative=0.8f;  
	float y0_partition_relative=0.05f,y1_partition_relative=0.95f;
	float x0_decal_relative=0.5f,x1_decal_relative=0.9f;
	float decal_min_demi_ton=-0.5f,decal_max_demi_ton=0.5f;
	private float max_frequence_en_demi_ton,min_frequence_en_demi_ton;
	/**
	 * Integer semitone bounds from do0 of the drawn score, set by init_info_ok_detection.
	 */
	int i_min_log_frequence,i_max_log_frequence;
	
	float max_module=0.5f;
	
	float last_f_reelle=0;
	int last_y0=0;
	float last_f_reelle_en_demi_ton=0;
	float last_decal_f_reelle_en_demi_ton=0;
	float last_int_f_reelle_en_demi_ton=0;

	/**
	 * Best super-track of the most recent batch that had one; it is kept across paints, so the
	 * label stays while later batches bring none.
	 */
	InfoTrack last_info_ok=null;

	/**
	 * Stage of run, written by the acquisition thread and read by paintComponent to choose what to
	 * draw.
	 */
	public int etat;							
	
  	final int ATTENTE_LANCEMENT=1; 		// attente de l'initialisation de la carte son 
  	final int ATTENTE_FLT_PASSE_HAUT=2; //attente du temps de réponse du filtre passe-haut (donc silence souhaité)
  	final int MESURE_NOISE=3; 			// mesure des niveaux sonores du fond (facteur ajustable et donc silence souhaité)
  	final int WORKING=4;				// l'ensemble les filtres & techniques de détection sont utilisées (de mesure du bruit de fond seuil)

  	int  NB_LISTE_A_AFFICHER;
  	 /**
  	  * numero_liste_aff is the ring slot to fill next; min and max_indice_liste_ok bound the
  	  * displayed tracks in local_infos_ok; dernier_debut_liste_ok is where the newest batch
  	  * starts.
  	  */
  	 private int numero_liste_aff,max_indice_liste_ok,dernier_debut_liste_ok,min_indice_liste_ok;

  	private boolean component_has_been_painted;
  	private boolean is_signed;
  	private int nb_bytes;
	
	/**
	 * Painting is where the tracks are drained: Contexte.infos_tracks is copied into both lists
	 * and then cleared. Swing may merge several repaint requests, so one paint can take tracks
	 * from several buffers. The acquisition thread adds tracks under the same lock, so none come
	 * in during a paint.
	 */
	public synchronized void paintComponent(Graphics g)  
	{
	
		int y0=0;
		float f_reelle_en_demi_ton=0,int_f_reelle_en_demi_ton=0,decal_f_reelle_en_demi_ton=0;
		
		int w=getWidth();
		int h=getHeight();
	
		
		//////////////////////////////////////////////////////
		// remplissage du fond du panel 
		//////////////////////////////////////////////////////

	    g.setColor(Color.GRAY); // couleur du fond
		g.fillRect(0,0,w,h);
		
		
		
		g.setColor(Color.BLUE);// couleur du texte
	
		if (Contexte==null)
		{
			g.drawString("PAS DE CONTEXTE DEFINI",20,50);
			return;
		}
		
	
		if (!Contexte.running)
		{
			g.drawString("ATTENTE DEMARRAGE ACQUISITION",20,50);
			return;
		}
		
	
		// Only the settling and noise stages replace the score with a text; ATTENTE_LANCEMENT and
		// the initial value 0 fall through to full drawing.
		if (etat==ATTENTE_FLT_PASSE_HAUT)
		{
			g.drawString("ATTENTE FIN REGIME TRANSITOIRE FILTRE PASSE_HAUT",20,50);
			g.drawString("SILENCE SVP!.. L'EVALUATION DES NIVEAUX DE BRUIT VA COMMENCER ",20,50+2*g.getFontMetrics().getHeight());
			
			return;
		}
		
	
		if (etat==MESURE_NOISE)
		{
			g.drawString("SILENCE SVP!.. EVALUATION DES NIVEAUX DE BRUIT EN COURS ",20,50);
			return;		
		}
		
		int  height_chars=g.getFontMetrics().getHeight();

		
		//////////////////////////////////////////////////////////////
		// determination des compteurs de départ et de fin du buffer
		//////////////////////////////////////////////////////////////
	
	f_reelle_en_demi_ton=0;int_f_reelle_en_demi_ton=0;
		decal_f_reelle_en_demi_ton=0;
		
		// Maps a deviation from -0.5 to +0.5 semitone onto 0.5 to 0.9 of the width; x1 starts at
		// the pixel of zero deviation.
		echelle_graphique echelle_decal_x=new echelle_graphique(x0_decal_relative,x1_decal_relative,1,w-1,decal_min_demi_ton,decal_max_demi_ton);
		
		int x0=0,x1=echelle_decal_x.getPixel(0);
		
		// Called before the snapshot, so whatever it sets on the pending tracks is seen by the
		// drawing below.
		Contexte.compute_super_tracks(Contexte.infos_tracks);
		
		
		tab_infos_ok=Contexte.infos_tracks.toArray();
		int i_tab;
		for (i_tab=0;i_tab<tab_infos_ok.length;i_tab++)
		{
			if (tab_infos_ok[i_tab]!=null) 
			{
				global_infos_ok.add(tab_infos_ok[i_tab]);	
			}
		}
		Contexte.infos_tracks.clear();
		
		met_a_jour_debut_fin_liste(tab_infos_ok);
		
		
		notes.init_echelles_partition(i_min_log_frequence,i_max_log_frequence,
							w,h,x0_partition_relative,y0_partition_relative,
							x1_partition_relative,y1_partition_relative,
							0.25f);
		
		// Horizontal time axis in sample indices, covering the last NB_LISTE_A_AFFICHER buffers:
		// with nb_trames 100, 65 slots and LGN_BUFFER 4096 it runs from 143360 to 409600.
		echelle_x_n0_n1=new echelle_graphique(notes.x0_partition_relative,notes.x1_partition_relative,1,w-1,(Contexte.nb_trames-NB_LISTE_A_AFFICHER)*Contexte.LGN_BUFFER,Contexte.nb_trames*Contexte.LGN_BUFFER);
			
		// EFFACEMENT de L'ECRAN
		g.setColor(Color.WHITE);   
		g.fillRect(notes.echelle_x_partition.x0,notes.echelle_y_partition.x0,notes.echelle_x_partition.largeur,notes.echelle_y_partition.largeur); 
		
		//////////////////////////////////////////////////////////////
		// affichage de la valeur rms
		//////////////////////////////////////////////////////////////

		
		g.setColor(Color.CYAN);
		// Square root of Contexte.mod_square_moy, rounded to an integer.
		g.drawString(" Ecart type signal ="+String.valueOf((Math.round(Math.sqrt(Contexte.mod_square_moy)))),1,1+height_chars);
		
		//////////////////////////////////////////////////////////////
		// affichage de la partition et du tachimètre
		//////////////////////////////////////////////////////////////
		
		notes.draw_partition(g,i_min_log_frequence,i_max_log_frequence);

		//////////////////////////////////////////////////////////////
		// génération tableau des harmoniques reconnues
		//////////////////////////////////////////////////////////////
	
		g.setColor(Color.LIGHT_GRAY);
		
		  f_reelle_en_demi_ton=i_min_log_frequence;
		  
		  y0=notes.echelle_y_partition.x0;
		  int y1=notes.echelle_y_partition.x1;		  			
		  
		  g.fillRect(echelle_decal_x.x0,y0,echelle_decal_x.largeur,(y0-y1));
		  
		  // tracé des pistes de la fenêtre d'affichage et choix de la meilleure
		  // super-piste parmi la dernière liste reçue
		  	
			  g.setColor(Color.BLUE);
			  
			 
			  InfoTrack best_info_ok=null;
			 
			  // Walks only the displayed range; listIterator starts at min_indice_liste_ok rather
			  // than indexing the LinkedList from its head for each element.
			  if (min_indice_liste_ok<=max_indice_liste_ok)
			  {
				  Iterator it=local_infos_ok.listIterator(min_indice_liste_ok);
				  
				  for (int i=min_indice_liste_ok;((it.hasNext())&&(i<=max_indice_liste_ok));i++)
				  {
						Object O=it.next();
							
					  	if (O!=null)
					  	{
					  	
								InfoTrack info_ok=(InfoTrack)O;
								
				
	
								// Each track is a blue horizontal segment from its start sample to
								// its end sample, at its pitch in semitones from do0.
								f_reelle_en_demi_ton=(float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle);
								
								x0=echelle_x_n0_n1.getPixel(info_ok.n0_reel);
								x1=echelle_x_n0_n1.getPixel(info_ok.n1_reel);
								
								y0=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
								y1=y0;
								
								g.setColor(Color.BLUE);
								g.drawLine(x0,y0,x1,y1);
								
								decal_f_reelle_en_demi_ton=(float)Math.IEEEremainder(f_reelle_en_demi_ton,1);
								int_f_reelle_en_demi_ton=f_reelle_en_demi_ton-decal_f_reelle_en_demi_ton;
								
								
		          			 // Super-tracks grouping more than one track are drawn again in red,
		          			 // over their whole span and at their own frequency.
		          			 if (info_ok.is_a_super_track)
		          			 {	
		          				 if (info_ok.nb_tracks_in_super_track>1)
		          				 {
									
									g.setColor(Color.RED);
	          						
									x0=echelle_x_n0_n1.getPixel(info_ok.n0_reel_super_track);
									x1=echelle_x_n0_n1.getPixel(info_ok.n1_reel_super_track);
									f_reelle_en_demi_ton=(float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track);
									
									y0=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
		          						y1=y0;
		          						g.drawLine(x0,y0,x1,y1);
		          					  	
		          				 
		          				  	// Only tracks from the batch just drained compete, and the
		          				  	// lowest f_reelle_super_track wins: of two super-tracks at 220
		          				  	// Hz and 440 Hz, the 220 Hz one is labelled.
		          				  	if (i>=dernier_debut_liste_ok)
		          				  	{
		          				  		if (best_info_ok==null) best_info_ok=info_ok;
		          				
		          				  		else if (info_ok.f_reelle_super_track<best_info_ok.f_reelle_super_track) 
		          				  		{
		          				  			best_info_ok=info_ok;
		          				  		}
		          				  	}
		          				}
		          			}
					  	}
				  }
			  }
 
		if (best_info_ok!=null) 		last_info_ok=best_info_ok;
		
		int note_en_demi_ton;
			  	 if (last_info_ok!=null)
				  {
				  		  note_detaillee detail=notes.details_note(last_info_ok.f_reelle_super_track);

		         			g.setColor(Color.RED);
		         			
		         			// Rebuilds the pitch from the note details: if NB_NOTES_PAR_OCTAVE is
		         			// 12, octave 4, note 9 and a deviation of 0.2 give 57.2 semitones.
		         			note_en_demi_ton=notes.NB_NOTES_PAR_OCTAVE*detail.octave+detail.note_modulo_octave;

		         			f_reelle_en_demi_ton=note_en_demi_ton+detail.decalage_en_demi_ton;
				         	
		         			notes.draw_touche_piano_active(g,f_reelle_en_demi_ton);
		         						         			
		         			y0=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
		         			
		         						         			
		         						         			
		         			y1=y0+5;
		         			int y_0=y0-5;
		         						         			
		         					         			
		         			g.setColor(Color.RED);
		         			// Label to the right of the score: the note name and its frequency
		         			// rounded to 0.1 Hz, so 440.04 is shown as 440.0 Hz.
		         			g.drawString(detail.nom_note_global+","+
		         					String.valueOf((Math.round((10.*detail.frequence_note))/10.)+" Hz"),
		         					notes.echelle_x_partition.x1+2,y_0+height_chars/2);
						 
				  }
		  
			  Contexte.infos_tracks.clear();
	}  // public void paintComponent(Graphics g) 


	/**
	 * Reads one buffer from the line and runs detection on it; it returns true in every case, so
	 * the callers' branches always execute.
	 */
	public boolean un_pas_acquisition()
	{
		
		int count=0;
		
		
			while (count==0)
			{
				
				// read blocks until the whole buffer is filled unless the line is stopped, flushed
				// or closed; a zero count is retried.
				count=line_acquisition.read(buffer_byte,0,buffer_byte.length);
								
				// The blocking read stays outside the lock so that painting is not held up;
				// conversion, detection and nb_trames change inside it because paintComponent
				// reads their results.
				if (count > 0) 
				synchronized (this)
				{
					
					
			 	   	 	sender.ConversionToShort(buffer_short,buffer_byte,frame_size,is_big_endian,is_signed,nb_bytes);
			 	   		Contexte.execute_instructions(Contexte.instructions);			 	   		
			 	   		Contexte.nb_trames++;
				}
			}
		
		
		return true;
	}
	
	
	
	/**
	 * Sizes the buffers for LGN_BUFFER frames of the line's format, records the sample rate and
	 * sample layout used for conversion, registers buffer_short with Contexte and marks
	 * acquisition as running. It must run before start_acquisition, which opens the line with
	 * buffer_size.
	 */
	public void init_acquisition()
	{
	
		// dimensionnement des buffers temporaires
		// (buffer_size=LGN_BUF*frame_size)
		
				LGN_BUF=Contexte.LGN_BUFFER;
				
				// Example: 4096 frames of 16-bit stereo at 4 bytes per frame give 16384 bytes.
				buffer_size=LGN_BUF*format.getFrameSize();
				
					// mise a jour de la fréquence d'acquisition
					Contexte.F_ECH=format.getSampleRate();
				
				// dimension du buffer d'acquisition
				buffer_byte=new byte[buffer_size];
				buffer_short=new short[LGN_BUF];
				frame_size=format.getFrameSize();
				is_big_endian=sender.getBigEndian(sender.CHOIX_BIG_ENDIAN,format);
							
				is_signed=(format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED);
				int nb_channels=format.getChannels();
				// nombre de bytes par échantillon d'un canal
				nb_bytes=frame_size/nb_channels;
								
				Contexte.set_new_source(buffer_short,0);
		
		// Until this is true, paintComponent only shows a waiting message; run's final loop lasts
		// as long as it stays true.
		Contexte.running=true;
		
		System.out.print("Line Running : ");System.out.println(line_acquisition.isRunning());
		System.out.print("Buffer Length : ");System.out.println(buffer_byte.length);
		
		Contexte.execution_en_cours=true;
		
	
	}
	
	public void start_acquisition()
	{
			try
			{
				// buffer_size is used as the line's internal buffer size. A
				// LineUnavailableException is only printed, and the line is not started.
				line_acquisition.open(format,buffer_size);
			} catch (LineUnavailableException ex) 
			{ 
				ex.printStackTrace();
				return;
			}
	
			line_acquisition.start();
	}	

	public void stop_acquisition()
	{
		// Arrêt/fermeture descripteur son
		line_acquisition.stop(); line_acquisition.close();
		System.out.println("DETECTION TERMINEE");
		
	
	}
	
	/**
	 * Starts run on a new thread; call it after the constructor has opened the line.
	 */
	public void start(){
	  
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * Each stage keeps reading buffers. Tracks found during the settling and noise stages are
	 * discarded, and only in WORKING does each buffer trigger a repaint.
	 */
	public void run()
	{
		etat=ATTENTE_LANCEMENT;
	
		// Both stages are set back to back and repaint only queues a request, so ATTENTE_LANCEMENT
		// may never be drawn.
		repaint();
		
	
		etat=ATTENTE_FLT_PASSE_HAUT;
		repaint();
		
		// Five times 1/(2π·fc), in ms: fc = 20 Hz gives about 39.8 ms, so the 2000 ms floor
		// applies; only a cutoff below about 0.4 Hz waits longer.
		double temps_attente_ms=1000*5/(2*Math.PI*Contexte.FREQU_COUPURE_PASSE_HAUT); // temps mort en ms pour attendre la fin du regime transitoire 
		temps_attente_ms=Math.max(temps_attente_ms,2000);
		
		
	
		// ATTENTE
		long previous_time=System.currentTimeMillis();
		
		while ((System.currentTimeMillis()-previous_time)<=temps_attente_ms)
		{
			
				if (un_pas_acquisition())
				{
					Contexte.infos_tracks.clear();
				}
			
		}	
		
		
		// Called before the 3 s noise stage, with met_a_jour_seuils_sur_bruit after it, so the
		// thresholds come from the buffers read during those 3 s.
		Contexte.reset_max_mod_square_and_seuil_mod2();
		etat=MESURE_NOISE;
		repaint();
		
		previous_time=System.currentTimeMillis();
		temps_attente_ms=3000;
		
		previous_time=System.currentTimeMillis();
	
		while ((System.currentTimeMillis()-previous_time)<=temps_attente_ms)
		{
			
			if (un_pas_acquisition())
			{
				
				Contexte.infos_tracks.clear();
			}
		}	
		
		Contexte.met_a_jour_seuils_sur_bruit();
		
		
		Contexte.infos_tracks.clear();
		
		// comptage
		etat=WORKING;
				
		previous_time=System.currentTimeMillis();
		
		
		// Each buffer requests a repaint; the loop ends only when Contexte.running becomes false.
		while (Contexte.running)
       	{
       		if (un_pas_acquisition()) 
       		{repaint();}
       	}
		
		// ARRET
	    stop_acquisition();
	    
	    Contexte.infos_tracks.clear();
	    
	    // Contexte.infos_tracks is replaced by the whole-session list, which PlotNotes then gets
	    // along with Contexte.
	    Contexte.infos_tracks=global_infos_ok;
		
	    new PlotNotes("Notes Detectees =f(t)",500,500,Contexte,this.sender,this.format);
	
	}	
	
}  // end class Sound2ScoresPlotPanel
